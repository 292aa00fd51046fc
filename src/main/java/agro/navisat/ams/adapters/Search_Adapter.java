/*
 * Lists search results as cards showing each person's full name, email, phone and a circular
 * profile photo loaded from Base_URL plus the person's photo path. Tapping a card turns the whole
 * SearchModel into JSON with Gson and opens UserProfile with it as the "user_model" extra. Views
 * are looked up once per inflated card, and onBindViewHolder refills them each time the card is
 * reused.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.UserProfile;
import agro.navisat.ams.models.SearchModel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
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

import java.util.List;

public class Search_Adapter extends RecyclerView.Adapter<Search_Adapter.myViewHolder> implements PopupMenu.OnMenuItemClickListener {

    /**
     * Kept by reference; the item count and every bind read the caller's list directly.
     */
    private List<SearchModel> data;
    private Context context;
    /**
     * Photo paths are appended to this prefix with no separator added, so the prefix's trailing
     * slash joins them.
     */
    private String Base_URL = "https://app.example/";
    /**
     * Set in onAttachedToRecyclerView to the list this adapter is attached to.
     */
    private RecyclerView recyclerView;

    public Search_Adapter(List<SearchModel> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_card_view, viewGroup, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder myViewHolder, int i) {

        final SearchModel searchModel = data.get(i);

        myViewHolder.name.setText(searchModel.getFullNames());
        myViewHolder.email.setText(searchModel.getEmail());
        myViewHolder.phone.setText(searchModel.getTelephone());


        new TypeToken<SearchModel>() {
        }.getType();

        // Made on every bind and captured by the click listener, which needs a final reference.
        final Gson gson = new Gson();

        myViewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserProfile.class);
                // Unlike NewChatAdapter, the whole model is sent, so UserProfile gets every field
                // and must parse "user_model" back into a SearchModel.
                intent.putExtra("user_model", gson.toJson(searchModel));
                context.startActivity(intent);

            }
        });

        // The placeholder shows until loading finishes. The photo is scaled to fit inside a 300 by
        // 300 box with its aspect ratio kept.
        Picasso.with(context)
                .load(Base_URL + searchModel.getUserPhoto())
                .placeholder(context.getResources().getDrawable(R.drawable.prof_pic_))
                .centerInside()
                .resize(300, 300)
                .into(myViewHolder.profile);


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class myViewHolder extends RecyclerView.ViewHolder {

        TextView name, phone, email;
        CircleImageView profile;
        LinearLayout container;


        myViewHolder(View itemView) {
            super(itemView);
            phone = itemView.findViewById(R.id.phone);
            email = itemView.findViewById(R.id.email);
            name = itemView.findViewById(R.id.name);
            // The layout with id chat_layout is the tap target that opens the profile.
            container = itemView.findViewById(R.id.chat_layout);
            profile = itemView.findViewById(R.id.profile_image);
        }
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
