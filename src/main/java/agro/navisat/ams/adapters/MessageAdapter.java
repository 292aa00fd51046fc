/*
 * Renders chat messages and puts each one on the outgoing or incoming side, depending on whether
 * its sender equals the userID given to the constructor. Every row holds both sides and hides the
 * unused one. The send time is reformatted to a short clock time.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.models.MessageModel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.myViewHolder> implements
        PopupMenu.OnMenuItemClickListener {

    private List<MessageModel> data;
    private Context context;
    /**
     * Set when the adapter is attached to a RecyclerView, and null before that.
     */
    private RecyclerView recyclerView;
    private String userID;

    public MessageAdapter(List<MessageModel> data, Context context, String userID) {
        this.data = data;
        this.context = context;
        this.userID = userID;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_layout, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position) {
        final MessageModel model = data.get(position);

        populateViews(holder, position, model);
    }

    /**
     * Both visibilities are set on every bind because holders are reused. A row that last showed
     * an outgoing message must hide that side before it shows an incoming one. getSender() must be
     * non-null.
     */
    private void populateViews(myViewHolder holder, int position, MessageModel model) {

        if (model.getSender().equals(userID)) {
            holder.containerIn.setVisibility(View.GONE);
            holder.containerOut.setVisibility(View.VISIBLE);

            holder.chatOut.setText(model.getMessage());
            holder.timeOut.setText(dateFormatter(model.getTime()));
        } else {
            holder.containerOut.setVisibility(View.GONE);
            holder.containerIn.setVisibility(View.VISIBLE);

            holder.chatIn.setText(model.getMessage());
            holder.timeIn.setText(dateFormatter(model.getTime()));
        }
    }

    /**
     * Turns a 24-hour "HH:mm:ss" time into "h:mm a", e.g. "14:07:00" becomes "2:07 PM" in an
     * English locale. An unparsable time is printed and gives an empty label.
     */
    private String dateFormatter(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "h:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());

        String str = "";

        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("", "dateFormatter:  " + str);
        return str;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up both message bubbles and their time labels once per inflated row.
     */
    class myViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profile;
        TextView chatIn, chatOut, timeIn, timeOut;
        LinearLayout containerIn, containerOut;

        myViewHolder(View itemView) {
            super(itemView);

            this.chatIn = itemView.findViewById(R.id.in_message);
            this.chatOut = itemView.findViewById(R.id.out_message);
            this.timeIn = itemView.findViewById(R.id.in_time);
            this.timeOut = itemView.findViewById(R.id.out_time);
            this.containerIn = itemView.findViewById(R.id.in_layout);
            this.containerOut = itemView.findViewById(R.id.out_layout);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Reports every menu click as not handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
