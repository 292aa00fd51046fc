/*
 * Binds each SeasonsProfile in the list to a season card showing crop, variety, date range and
 * field name. The card's info button opens Season_Details with that profile as Gson JSON, and its
 * options button opens an Edit/Delete popup. Before any menu choice is made, the tapped card's
 * profile is stored in seasonsProfile, and onMenuItemClick reads it back. Edit starts Add_Season
 * for a result; Delete asks for confirmation and then passes the profile to Seasons.instance.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.Add_Season;
import agro.navisat.ams.activities.Season_Details;
import agro.navisat.ams.activities.Seasons;
import agro.navisat.ams.models.SeasonsProfile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for season cards. It also acts as the listener for the options popup, so every menu
 * action applies to the profile stored in seasonsProfile.
 */
public class SeasonsAdapter extends RecyclerView.Adapter<SeasonsAdapter.myViewHolder> implements
        PopupMenu.OnMenuItemClickListener {

    /**
     * The constructor replaces this empty list with the caller's list, held by reference, so
     * positions and the item count follow that list.
     */
    List<SeasonsProfile> data = new ArrayList<>();
    /**
     * Used for intents, dialogs and popups; the Edit action casts it to Activity, so it must be
     * one.
     */
    Context context;
    /**
     * Shown as the field of every card; when null each card shows its season's own field name.
     */
    String fieldName;
    /**
     * Holds the profile of the card whose options button was tapped last.
     */
    SeasonsProfile seasonsProfile;

    public SeasonsAdapter(List<SeasonsProfile> data, Context context, String fieldName) {
        this.data = data;
        this.context = context;
        this.fieldName = fieldName;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Only the Edit and Delete ids are handled; the profile read here is the one set by the
        // last options tap.
        switch (item.getItemId()) {

            case R.id.edit:

                Intent intent = new Intent(context, Add_Season.class);
                intent.putExtra("caller", 2);
                // The whole profile travels as JSON text, and the field id is also sent as its own
                // extra.
                intent.putExtra("season_profile", new Gson().toJson(getSeasonsProfile()));
                intent.putExtra("field_id", getSeasonsProfile().getFieldId());
                ((Activity) context).startActivityForResult(intent, 10000);
                return true;

            case R.id.delete:

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                builder.setMessage("Are you sure?");
                builder.setCancelable(true);
                // Nothing is deleted until Yes is tapped; No or tapping outside only closes the
                // dialog.
                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The list's own object, so Seasons can remove it from the list.
                                Seasons.instance.deleteSeason(getSeasonsProfile());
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

                return true;
        }
        // Unhandled items return false, so the click is not consumed.
        return false;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.season_card_view, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final myViewHolder holder, int position) {

        // Captured as final so the click listeners below act on this position's profile.
        final SeasonsProfile model = data.get(position);

        holder.cropName.setText(model.getCropName());
        holder.cropVariety.setText(model.getCropVariety());
        // Shows both dates as the server's text joined by " - ", with no reformatting.
        holder.dates.setText(model.getCropSeasonStartDate() + " - " + model.getCropSeasonEndDate());
        holder.fieldName.setText(fieldName != null ? fieldName : model.getFieldName());

        holder.moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Season_Details.class);
                intent.putExtra("season_profile", new Gson().toJson(model));
                context.startActivity(intent);
            }
        });

        // The popup is shown before the profile is recorded, but menu clicks arrive only after
        // this handler returns, so they see this card's profile.
        holder.moreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopUpMenu(holder.moreOptions);
                setSeasonsProfile(model);
            }
        });
    }

    private void showPopUpMenu(View view) {

        final PopupMenu wrapper = new PopupMenu(context, view);

        // force the popup menu to show its icons
        try {
            // Only fields declared on the runtime PopupMenu class are searched; if none is named
            // mPopup, the loop ends and icons stay hidden.
            Field[] fields = wrapper.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(wrapper);
                    // The helper's own runtime class is used, so setForceShowIcon is found on
                    // whatever concrete helper the platform supplies.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            // Any reflection failure is only logged, and the menu is still shown, without icons.
            e.printStackTrace();
        }

        // Item clicks go back to this adapter's onMenuItemClick.
        wrapper.setOnMenuItemClickListener(this);

        // farm_menu holds exactly the Edit and Delete items a season card needs.
        wrapper.inflate(R.menu.farm_menu);
        wrapper.show();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up every view once per inflated card, so binding only sets text and listeners.
     */
    class myViewHolder extends RecyclerView.ViewHolder {

        ImageButton moreInfo, moreOptions;
        TextView cropName, cropVariety, dates, fieldName;

        myViewHolder(View itemView) {
            super(itemView);

            this.moreInfo = itemView.findViewById(R.id.info);
            this.moreOptions = itemView.findViewById(R.id.more);

            this.cropName = itemView.findViewById(R.id.crop_name);
            this.cropVariety = itemView.findViewById(R.id.crop_variety);
            this.dates = itemView.findViewById(R.id.dates);
            this.fieldName = itemView.findViewById(R.id.field_name);
        }
    }

    public SeasonsProfile getSeasonsProfile() {
        return seasonsProfile;
    }

    public void setSeasonsProfile(SeasonsProfile seasonsProfile) {
        this.seasonsProfile = seasonsProfile;
    }
}
