/*
 * Binds a list of FarmProfile items to farm cards showing the farm name, type and account name.
 * The geofence button starts Create_Geofence for a result, passing the farm's geofence as JSON, or
 * an empty string when there is none, together with the farm id. The fields button opens Fields
 * for that farm. The overflow button stores the farm in the farmProfile field and opens a popup
 * menu; the menu handler reads that field to start Add_Farm with the farm as JSON, or to confirm
 * and then call Farms.instance.deleteFarm.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.Add_Farm;
import agro.navisat.ams.activities.Create_Geofence;
import agro.navisat.ams.activities.Farms;
import agro.navisat.ams.activities.Fields;
import agro.navisat.ams.models.FarmProfile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FarmAdapter extends RecyclerView.Adapter<FarmAdapter.myViewHolder> implements PopupMenu.OnMenuItemClickListener {
    List<FarmProfile> data = new ArrayList<>();
    Context context;
    /**
     * The farm whose overflow button was tapped last; both menu actions read it through
     * getFarmProfile.
     */
    FarmProfile farmProfile;

    public FarmAdapter(List<FarmProfile> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.edit:
                Type farmProfileType = new TypeToken<FarmProfile>() {
                }.getType();
                // Gson serialises the selected farm so that Add_Farm receives it as a single
                // string extra.
                String farmProf = new Gson().toJson(FarmAdapter.this.getFarmProfile());

                Intent intent = new Intent(context, Add_Farm.class);
                intent.putExtra("caller", 2);
                intent.putExtra("farm_profile", farmProf);
                context.startActivity(intent);
                break;

            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                builder.setMessage("Are you sure you?");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Reads the stored farm when Yes is tapped, not when the dialog is
                                // built.
                                Farms.instance.deleteFarm(FarmAdapter.this.getFarmProfile());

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
                break;

            default:
                // Unknown ids return false so the click is left for other handlers; handled cases
                // fall through to return true.
                return false;
        }
        return true;
    }

    class myViewHolder extends RecyclerView.ViewHolder {

        ImageButton geoFence, viewFields, moreOptions;
        TextView farmName, cropType, accountName;

        public myViewHolder(View itemView) {
            super(itemView);

            geoFence = itemView.findViewById(R.id.geofence);
            viewFields = itemView.findViewById(R.id.view_fields);
            moreOptions = itemView.findViewById(R.id.more);

            farmName = itemView.findViewById(R.id.farm_name);
            cropType = itemView.findViewById(R.id.crop_type);
            accountName = itemView.findViewById(R.id.account_name);
        }
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.farm_card_view, viewGroup, false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final myViewHolder holder, int position) {

        final FarmProfile model = data.get(position);
        holder.farmName.setText(model.getFarmName());
        holder.cropType.setText(model.getFarmType());
        holder.accountName.setText(model.getAccountName());
        holder.geoFence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, Create_Geofence.class);
                Gson gson = new Gson();

                // A farm with a geofence sends its JSON; one without sends an empty string, so the
                // receiving screen always finds the extra.
                if (model.getGeofence() != null) {
                    String json = gson.toJson(model.getGeofence());
                    intent.putExtra("geofence", json);

                } else {
                    intent.putExtra("geofence", "");
                    // In this branch the geofence is null, so Gson writes the text null, and that
                    // is what gets logged.
                    String json = gson.toJson(model.getGeofence());
                    Log.e("cooordinates", json);
                }

                intent.putExtra("farmID", model.getId());

                ((Activity) context).startActivityForResult(intent, 10000);
            }
        });
        holder.viewFields.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Fields.class);
                intent.putExtra("org_farm_id", model.getId());
                context.startActivity(intent);
            }
        });
        holder.moreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is shown before the farm is stored. This works because a menu item can
                // only be clicked after this click handler has returned, and by then
                // setFarmProfile has run.
                showPopUpMenu(holder.moreOptions);
                setFarmProfile(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Forces the popup to draw item icons by calling setForceShowIcon(true), through reflection,
     * on the helper held in PopupMenu's mPopup field; any failure is printed and the plain menu is
     * shown instead.
     */
    private void showPopUpMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.farm_menu);
        popupMenu.show();
    }

    public FarmProfile getFarmProfile() {
        return farmProfile;
    }

    public void setFarmProfile(FarmProfile farmProfile) {
        this.farmProfile = farmProfile;
    }
}
