/*
 * Fills a RecyclerView with one card per NewChatModel entry, showing the user's name, the entry's
 * description and a circular photo loaded with Picasso. onCreateViewHolder inflates the card
 * layout, and the myViewHolder constructor looks up its views once; onBindViewHolder then writes
 * one entry into those views each time a card is reused. Tapping a card builds a ChatModel holding
 * only the user and user name, turns it into JSON with Gson, and starts Chat_View with that JSON
 * as the "chat_model" extra.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.Chat_View;
import agro.navisat.ams.models.ChatModel;
import agro.navisat.ams.models.NewChatModel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewChatAdapter extends RecyclerView.Adapter<NewChatAdapter.myViewHolder> implements PopupMenu.OnMenuItemClickListener {

    /**
     * Kept by reference, not copied. getItemCount and onBindViewHolder read the caller's list
     * directly, so changes show once the caller notifies the adapter.
     */
    private List<NewChatModel> data;
    private Context context;
    /**
     * Prefix for profile photo URLs. Each entry's photo path is appended with no separator added,
     * so the prefix's trailing slash is what joins the two.
     */
    private String Base_URL = "https://app.example/";
    /**
     * Set in onAttachedToRecyclerView to the list this adapter is attached to.
     */
    private RecyclerView recyclerView;

    public NewChatAdapter(List<NewChatModel> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_chat_card, viewGroup, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder myViewHolder, int i) {

        final NewChatModel newChatModel = data.get(i);
        // Only the user and user name are copied across, so Chat_View receives no other field of
        // the entry.
        final ChatModel chatModel = new ChatModel();
        chatModel.setUser(newChatModel.getUser());
        chatModel.setUserName(newChatModel.getUserName());

        myViewHolder.name.setText(newChatModel.getUserName());

        myViewHolder.chatContent.setText(newChatModel.getDescription());

        // Made on every bind and captured by the click listener below, which needs a final
        // reference.
        final Gson gson = new Gson();

        myViewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Chat_View.class);
                // The receiving activity must read the "chat_model" key and parse the JSON back
                // into a ChatModel.
                intent.putExtra("chat_model", gson.toJson(chatModel));
                context.startActivity(intent);

            }
        });

        // The placeholder shows until the image arrives. resize with centerInside scales the photo
        // to fit inside a 300 by 300 box and keeps its aspect ratio.
        Picasso.with(context)
                .load(Base_URL + newChatModel.getUserPhoto())
                .placeholder(context.getResources().getDrawable(R.drawable.prof_pic_))
                .centerInside()
                .resize(300, 300)
                .into(myViewHolder.profile);


    }

    /**
     * Turns a 24-hour "HH:mm:ss" time into 12-hour "h:mm a"; for example "14:05:00" becomes "2:05"
     * followed by the default locale's afternoon marker. On a ParseException it returns the empty
     * string. A null input throws NullPointerException from parse.
     */
    private String dateFormatter(String dateString) {
        String val = "";
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            Date date = formatter.parse(dateString);
            SimpleDateFormat newFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
            val = newFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("", "dateFormatter:  " + val);

        return val;
    }


    /**
     * Caches the card's views so findViewById runs once per inflated card, not on every bind.
     */
    class myViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profile;
        TextView name, chatContent;
        CardView container;


        myViewHolder(View itemView) {
            super(itemView);
            chatContent = itemView.findViewById(R.id.chat_content);
            name = itemView.findViewById(R.id.name);
            // The card root with id new_chat is the tap target that opens the chat.
            container = itemView.findViewById(R.id.new_chat);
            profile = itemView.findViewById(R.id.profile_image);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returning false reports the menu item click as not handled.
        return false;
    }
}
