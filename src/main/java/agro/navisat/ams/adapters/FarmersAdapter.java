/*
 * Lists farmers as cards showing a profile photo, the full name and the email address. Picasso
 * loads each photo from a fixed base address joined with the farmer's photo path. Tapping a card
 * stores that farmer in the farmerProfile field and opens a confirmation dialog. Choosing Yes
 * starts Log_In in a fresh task with the farmer's id, password and a caller value of 1.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.Log_In;
import agro.navisat.ams.models.FarmerProfile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FarmersAdapter extends RecyclerView.Adapter<FarmersAdapter.myViewHolder> {

    private List<FarmerProfile> data;
    private Context context;
    /**
     * The photo path from each model is appended directly to this prefix, so the prefix's trailing
     * slash is what separates the two parts.
     */
    private String Base_URL = "https://farm-portal.example/";
    private FarmerProfile farmerProfile;

    public FarmersAdapter(List<FarmerProfile> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public FarmersAdapter.myViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.farmer_layout_card, viewGroup, false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FarmersAdapter.myViewHolder holder, int pos) {
        final FarmerProfile model = data.get(pos);

        // The placeholder shows until the download finishes. The image is then scaled down into a
        // 300 by 300 box with centerInside, keeping its aspect ratio.
        Picasso.with(context)
                .load(Base_URL + model.getUserPhoto())
                .placeholder(context.getResources().getDrawable(R.drawable.prof_pic_))
                .centerInside()
                .resize(300, 300)
                .into(holder.profileImage);

        holder.name.setText(model.getFullNames());

        Log.e("name", model.getFullNames());

        // The view named location is filled with the farmer's email.
        holder.location.setText(model.getEmail());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Must be stored before attemptLogIn, because both the dialog message and the Yes
                // handler read the farmer back through getFarmerProfile.
                FarmersAdapter.this.setFarmerProfile(model);

                FarmersAdapter.this.attemptLogIn();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class myViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profileImage;
        TextView name, location;
        CardView container;

        public myViewHolder(View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.profile_image);
            name = itemView.findViewById(R.id.farmer_name);
            location = itemView.findViewById(R.id.farmer_location);


            container = itemView.findViewById(R.id.container);
        }


    }

    public FarmerProfile getFarmerProfile() {
        return farmerProfile;
    }

    public void setFarmerProfile(FarmerProfile farmerProfile) {
        this.farmerProfile = farmerProfile;
    }

    private void attemptLogIn() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        // Builds the question from the stored farmer's full name, so this is called only after
        // setFarmerProfile.
        builder.setMessage("Are you sure you want to log in as " + getFarmerProfile().getFullNames());
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent profileIntent = new Intent(context, Log_In.class);

                        profileIntent.putExtra("id", getFarmerProfile().getId());
                        profileIntent.putExtra("password", getFarmerProfile().getPassword());
                        profileIntent.putExtra("caller", 1);
                        // NEW_TASK together with CLEAR_TASK clears the current task, so Log_In
                        // becomes the only screen and Back does not return to this list.
                        profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(profileIntent);

                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
}
