/*
 * Binds each AgroRequest to a card showing the requesting user's photo, name, email and country,
 * the requested activity and its date range, and wires the card's buttons. Tapping the card opens
 * the user's profile, and the call button opens the phone dialer with the user's number. Accepting
 * asks for confirmation before passing the whole request, serialized to JSON with Gson, to the
 * accept screen. The request status picks the status icon and whether accept is offered, and both
 * branches set these again on every bind because RecyclerView reuses cards across rows.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.Accept_Request;
import agro.navisat.ams.activities.UserProfile;
import agro.navisat.ams.models.AgroRequest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AgroRequestAdapter extends RecyclerView.Adapter<AgroRequestAdapter.myViewHolder>
{
    /**
     * The list is kept by reference, not copied, and getItemCount reads its size, so later changes
     * to it appear only after the adapter is notified.
     */
    List<AgroRequest> data;
    Context context;

    public AgroRequestAdapter(List<AgroRequest> data, Context context)
    {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.agro_request_card, parent, false);
        return new myViewHolder(view);
    }

    /**
     * This is used to specify what is to be drawn to the screen using the ViewHolder class and position of that item
     */
    @Override
    public void onBindViewHolder(final myViewHolder holder, int position)
    {
        final AgroRequest model = data.get(position);
        // One Gson per bind, captured by the dialog listener so the model is serialized only when
        // Yes is pressed.
        final Gson gson = new Gson();

        // The photo path is appended to the base address. Picasso's centerInside needs a target
        // size, so resize(300, 300) must stay with it, and the placeholder shows until the image
        // arrives.
        Picasso.with(context).load("https://ams.example/" + model.getUser().getUserPhoto())
                .placeholder(context.getResources().getDrawable(R.drawable.prof_pic_)).centerInside()
                .resize(300, 300).into(holder.profPic);

        holder.farmerName.setText(model.getUser().getFullNames());
        holder.farmerEmail.setText(model.getUser().getEmail());
        // The activity name and country keep a leading space before their text.
        holder.farmerRequest.setText(" " + model.getActivityName());
        holder.farmLocation.setText(" " + model.getUser().getCountry());
        holder.startDate.setText(model.getStartDate());
        holder.endDate.setText(model.getExpiryDate());

        /* Clicking the card redirects to the user's profile,
            * the profile page uses the name sent to the UserProfile class via intent
        */
        holder.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // No user id is sent; only the full name under "query" and caller value 1 tell the
                // profile screen which user to show.
                Intent intent = new Intent(context, UserProfile.class);
                intent.putExtra("query", model.getUser().getFullNames());
                intent.putExtra("caller", 1);
                context.startActivity(intent);
            }
        });

        holder.callFarmer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The number goes to callMessenger as is, and that method handles a missing
                // number.
                callMessenger(model.getUser().getTelephone());
            }
        });

        holder.acceptRequest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dialog uses MyDialogTheme, and nothing opens until the user confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

                // Set the message shown in the dialog
                builder.setMessage("Are you sure you want to accept this request?");

                // Allow the dialog to be dismissed
                builder.setCancelable(true);

                // Set the positive button; confirming opens the accept screen with the request
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(context, Accept_Request.class);
                        // The whole request, nested user included, travels as one JSON string,
                        // which the receiving screen has to read back as JSON.
                        intent.putExtra("model", gson.toJson(model));
                        context.startActivity(intent);
                    }
                });

                // Set the negative button
                builder.setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // If user click no then dialog box is canceled.
                        dialog.cancel();
                    }
                });

                // Create the Alert dialog
                AlertDialog alertDialog = builder.create();
                // Show the Alert Dialog box
                alertDialog.show();

            }
        });

        holder.rejectRequest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        // Pending requests get a continuously rotating status icon
        if (model.getRequestStatus()==0)
        {
            // Status 0 means pending; any other value takes the else branch.
            holder.acceptRequest.setVisibility(View.VISIBLE);
            holder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.pending));

            // The runnable passes itself as the end action, so each 1000 ms turn of 360 degrees
            // starts the next, and the icon keeps spinning until animate().cancel() runs on a
            // later bind. The JELLY_BEAN check guards withEndAction; on older versions the icon
            // stays still.
            Runnable rotateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.status.animate()
                                .rotationBy(360F)
                                .setDuration(1000)
                                .withEndAction(this)
                                .start();
                    }
                }
            };

            // Starts the first turn; the runnable chains every turn after it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.status.animate()
                        .rotationBy(360F)
                        .setDuration(1000)
                        .withEndAction(rotateRunnable)
                        .start();
            }

        }
        else
        {
            // A reused card stops the turning pending icon of its earlier row.
            holder.status.animate().cancel();
            // Cancelling alone leaves the icon at whatever angle the spin had reached, so rotation
            // is reset to show it upright.
            holder.status.setRotation(0);
            holder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule));
            // GONE takes the accept button out of the layout for non-pending rows; since a reused
            // card may come from such a row, the pending branch sets VISIBLE again.
            holder.acceptRequest.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Views are looked up once when the holder is created, and each bind only changes their
     * contents.
     */
    class myViewHolder extends RecyclerView.ViewHolder
    {
        CircleImageView profPic;
        TextView farmerName;
        TextView farmerEmail;
        TextView farmerRequest;
        TextView farmLocation;
        TextView startDate;
        TextView endDate;
        ImageView status;
        ImageButton callFarmer;
        ImageButton acceptRequest;
        ImageButton rejectRequest;
        LinearLayout container;

        myViewHolder(View view)
        {
            super(view);
            profPic = view.findViewById(R.id.profile_image);
            farmerName = view.findViewById(R.id.farmer_name);
            farmerEmail = view.findViewById(R.id.email);
            farmerRequest = view.findViewById(R.id.request);
            farmLocation = view.findViewById(R.id.location);

            startDate = view.findViewById(R.id.start_date);
            endDate = view.findViewById(R.id.end_date);

            status = view.findViewById(R.id.status);
            callFarmer =view.findViewById(R.id.call);
            acceptRequest =view.findViewById(R.id.accept_request);
            rejectRequest =view.findViewById(R.id.reject_request);
            container = view.findViewById(R.id.container);
        }
    }

    private void callMessenger(String number)
    {
        // TextUtils.isEmpty treats both null and "" as empty, so a user with no telephone gets a
        // toast instead of an intent.
        if (!TextUtils.isEmpty(number))
        {
            String dial = "tel:" + number;
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call, so no call permission is needed.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(dial)));
        }
        else
        {
            Toast.makeText(context, "Enter a phone number", Toast.LENGTH_SHORT).show();
        }
    }
}
