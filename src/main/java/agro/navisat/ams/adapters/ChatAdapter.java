package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.Chat_View;
import agro.navisat.ams.models.ChatModel;

import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists chat threads. Tapping a card opens Chat_View for that thread.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.myViewHolder> implements PopupMenu.OnMenuItemClickListener
{

    private RecyclerView recyclerView;
    private List <ChatModel> data;
    private Context context;
    private String Base_URL = "https://ams.example/";
    private int caller = 0;

    public ChatAdapter(List <ChatModel> data, Context context)
    {
        this.data = data;
        this.context = context;
    }

    public ChatAdapter(List <ChatModel> data, Context context, int caller)
    {
        this.data = data;
        this.context = context;
        this.caller = caller;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_card_view, parent, false);
        return new myViewHolder(view);
    }

    /**
     * This is used to specify what is to be drawn to the screen using the ViewHolder class and position of that item
     * keep in mind that not all models have all the data in place so always have a rainy day plan when it comes accessing data in the list
     */
    @Override
    public void onBindViewHolder(myViewHolder holder, int position)
    {
        final ChatModel model = data.get(position);
        holder.name.setText(model.getUserName());
        holder.chatContent.setText(model.getMessage());
        holder.time.setText(dateFormatter(model.getTime()));

        new TypeToken <ChatModel>()
        {
        }.getType();

        final Gson gson = new Gson();

        holder.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(context, Chat_View.class);
                // The thread goes to Chat_View as a Gson JSON string under "chat_model", with
                // this adapter's caller.
                intent.putExtra("chat_model", gson.toJson(model));
                intent.putExtra("caller", caller);
                context.startActivity(intent);
            }
        });


        // The photo path is appended to Base_URL. The placeholder shows until loading finishes,
        // and the image is then resized to 300 by 300 and centred inside.
        Picasso.with(context).load(Base_URL + model.getUserPhoto())
                .placeholder(context.getResources().getDrawable(R.drawable.prof_pic_)).centerInside()
                .resize(300, 300).into(holder.profile);
    }

    /**
     * Converts a "HH:mm:ss" time into "h:mm a". When parsing fails it returns an empty string, so
     * the card shows no time.
     */
    private String dateFormatter(String oldDate)
    {
        String dateString = "";

        /*
          The string fetched in oldDate has a format of "HH:mm:ss"
          this is passed to the sdf
        */
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        try
        {
            // The input is on the 24-hour clock: "09:05:00" becomes "9:05 AM" and "12:00:00"
            // becomes "12:00 PM".
            Date date = sdf.parse(oldDate);

            /* Here the fetched time is re-formatted
            giving it a format of "h:mm a"
            */
            sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());

            /* The reformatted date object is then turned back into a string by use of
            * the format function of SimpleDateFormat class
            */
            dateString = sdf.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        Log.e("", "dateFormatter:  " + dateString );
        return dateString;
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        // Returning false reports the menu click as not handled.
        return false;
    }

    class myViewHolder extends RecyclerView.ViewHolder
    {
        TextView chatContent;
        TextView time;
        TextView name;
        LinearLayout container;
        TextView count;
        CircleImageView profile;


        myViewHolder(View view)
        {
            super(view);
            chatContent = view.findViewById(R.id.chat_content);
            time = view.findViewById(R.id.date_time);
            name = view.findViewById(R.id.name);
            container = view.findViewById(R.id.chat_layout);
            count = view.findViewById(R.id.message_count);
            profile = view.findViewById(R.id.profile_image);
        }
    }
}
