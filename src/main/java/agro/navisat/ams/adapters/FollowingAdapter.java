/*
 * Shows follow requests as notification rows and lets the user answer pending ones through a
 * confirmation dialog. Each bind formats the request timestamp, splits it into date and time
 * parts, and shows the action button only when the status is "0". Tapping the action stores that
 * row's model in followingModel. The dialog buttons later read that field to send an accept (1) or
 * a reject (-1) to the Notifications screen.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.Notifications;
import agro.navisat.ams.models.FollowingModel;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class FollowingAdapter extends RecyclerView.Adapter<FollowingAdapter.myViewHolder> {

    List<FollowingModel> data = new ArrayList<>();
    Context context;
    /**
     * Request chosen by the last action tap, read by the dialog callbacks.
     */
    FollowingModel followingModel;

    public FollowingAdapter(List<FollowingModel> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.milestone_card_view, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, int position) {
        final FollowingModel model = data.get(position);

        // Only status "0" counts as pending, and any other value hides the button. getStatus()
        // must be non-null, or equals throws.
        if (model.getStatus().equals("0")) {
            holder.action.setVisibility(View.VISIBLE);
        } else {
            holder.action.setVisibility(View.GONE);
        }
        holder.action.setText(R.string.accept_reject);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setFollowingModel(model);
                showDialog();
            }
        });

        // dateFormatter returns an empty string when the timestamp does not parse, and the first
        // nextToken call then throws NoSuchElementException. In an English locale each pattern
        // field is one token, so the fixed token positions below hold.
        String date = dateFormatter(model.getTimestamp());
        StringTokenizer st = new StringTokenizer(date, " ");

        // tokens: day, date, month, year, time, am/pm
        String day = st.nextToken();
        String d = st.nextToken();
        st.nextToken();
        st.nextToken();
        String t = st.nextToken();
        String ampm = st.nextToken();

        String dateText = day + ", " + d;
        // Time and marker are joined without a space, e.g. 02:07 and PM give "02:07PM".
        String timeText = t + ampm;
        String notificationText = "You have received a friend request from " + model.getFullNames();

        holder.date.setText(dateText);
        holder.time.setText(timeText);
        holder.name.setText(notificationText);
    }

    /**
     * Both buttons send an answer: Yes sends 1 and No sends -1, so No is a rejection rather than a
     * dismissal. Closing the dialog with back or an outside tap sends nothing.
     * Fields.instance-style access means Notifications.instance must be non-null when a button is
     * pressed.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setMessage("Are you sure you want to accept this follow request?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Notifications.instance.acceptRejectRequest(
                                1, getFollowingModel());
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Notifications.instance.acceptRejectRequest(
                                -1, getFollowingModel());

                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Parses and reformats using the device default locale for both patterns. A ParseException is
     * printed and leaves the result as an empty string.
     */
    private String dateFormatter(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "EEE dd MMMM yyyy hh:mm a";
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
     * Holds the milestone card views, which are reused here for request rows.
     */
    class myViewHolder extends RecyclerView.ViewHolder {
        TextView date, time, name, action;
        LinearLayout container;

        myViewHolder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.description);
            container = itemView.findViewById(R.id.clickable_layout);
            action = itemView.findViewById(R.id.action);
        }
    }

    /**
     * Accessors for the request picked by the last action tap. The getter is null before any tap.
     */
    public FollowingModel getFollowingModel() {
        return followingModel;
    }

    public void setFollowingModel(FollowingModel followingModel) {
        this.followingModel = followingModel;
    }
}
