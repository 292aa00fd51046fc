/*
 * Binds a list of Field_Profile entries to field cards in a RecyclerView and routes each card's
 * buttons to other screens. The seasons and info buttons start activities right away with the
 * row's field id. The more button opens a popup menu whose choices act on the profile held in the
 * shared fieldProfile field. That field is written when the more button is tapped and read later
 * in onMenuItemClick and in the dialog callbacks, so the actions target the row whose menu was
 * opened last.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.Add_Fields;
import agro.navisat.ams.activities.Field_Details;
import agro.navisat.ams.activities.Fields;
import agro.navisat.ams.activities.Seasons;
import agro.navisat.ams.models.Field_Profile;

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

public class FieldsAdapter extends RecyclerView.Adapter<FieldsAdapter.myViewHolder> implements
        PopupMenu.OnMenuItemClickListener {

    /**
     * Backing list. The constructor replaces this initial empty list with the caller's list, which
     * is held by reference, so later changes to it show only once the caller notifies the adapter.
     */
    List<Field_Profile> data = new ArrayList<>();
    Context context;
    /**
     * Profile of the row whose more-options button was tapped last. It is null until the first tap
     * and is shared by every menu and dialog action below.
     */
    Field_Profile fieldProfile;

    public FieldsAdapter(List<Field_Profile> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * Handles a choice from the field popup menu. The three known ids return true to mark the
     * click as consumed, and any other id returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.edit:


                // Edit hands Add_Fields the complete profile as a Gson JSON string together with
                // caller 2. The profile is read at click time, so it is the one stored by the last
                // more-options tap.
                String json = new Gson().toJson(getFieldProfile());
                Intent intent = new Intent(context, Add_Fields.class);
                intent.putExtra("caller", 2);
                intent.putExtra("field_profile", json);
                context.startActivity(intent);
                return true;


            case R.id.coordinate:

                // The location is set only after confirmation. Yes reads the profile again inside
                // the callback and passes its field id and record id to the static
                // Fields.instance, which must be non-null at that moment.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                builder.setMessage("Set this as the location of this field?");
                builder.setCancelable(true);
                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Fields.instance.setFieldLocation(
                                        getFieldProfile().getFieldId(), getFieldProfile().getId());

                            }
                        });

                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog locationDialog = builder.create();
                locationDialog.show();

                return true;

            case R.id.delete:

                // Delete uses the same confirm pattern: Yes hands the whole profile to
                // Fields.instance.deleteField, and No only cancels the dialog. The adapter's own
                // list is not changed here.
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                deleteBuilder.setMessage("Are you sure?");
                deleteBuilder.setCancelable(true);
                deleteBuilder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Fields.instance.deleteField(
                                        getFieldProfile());

                            }
                        });

                deleteBuilder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog deleteDialog = deleteBuilder.create();
                deleteDialog.show();

                return true;
        }
        return false;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates a card without attaching it, because RecyclerView adds the view to the parent
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.field_card_view, parent, false);
        return new myViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final myViewHolder holder, int position) {

        // Listeners are attached again on every bind, and each captures this row's model. A
        // recycled holder therefore acts on the field it shows now, not the one it was created
        // for.
        final Field_Profile model = data.get(position);

        holder.fieldName.setText(model.getFieldName());
        holder.soilType.setText(model.getSoilTextureName());
        // Area and unit are joined by one space, e.g. area 2.5 and unit ha give "2.5 ha".
        holder.expectedYield.setText(model.getFieldArea() + " " + model.getAreaMetric());

        holder.seasons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seasons receives the field id and name plus caller 2.
                Intent intent = new Intent(context, Seasons.class);
                intent.putExtra("field_id", model.getFieldId());
                intent.putExtra("field_name", model.getFieldName());
                intent.putExtra("caller", 2);
                context.startActivity(intent);
            }
        });

        holder.moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, Field_Details.class);
                intent.putExtra("field_id", model.getFieldId());
                context.startActivity(intent);
            }
        });

        holder.moreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is shown before the profile is stored. This works because
                // onMenuItemClick runs only after the user picks an item, and setFieldProfile has
                // run by then.
                showPopUpMenu(holder.moreOptions);
                setFieldProfile(model);
            }
        });

    }

    /**
     * Builds and shows the field popup menu anchored to the given view, with this adapter as its
     * item listener.
     */
    private void showPopUpMenu(View view) {

        final PopupMenu wrapper = new PopupMenu(context, view);

        // force the popup menu to show its icons
        try {
            // Reflection reaches PopupMenu's private mPopup helper and calls its
            // setForceShowIcon(true), and the loop stops at the first match. If the field or
            // method is absent, or any reflective call fails, the exception is printed and the
            // menu is still shown without forced icons.
            Field[] fields = wrapper.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(wrapper);
                    // Class.forName on the object's own class name gives its runtime class, so
                    // getMethod searches that class's public methods.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        wrapper.setOnMenuItemClickListener(this);

        wrapper.inflate(R.menu.field_menu);
        wrapper.show();

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the three buttons and three text views of a field card, looked up once per inflated
     * view.
     */
    class myViewHolder extends RecyclerView.ViewHolder {

        ImageButton seasons, moreInfo, moreOptions;
        TextView fieldName, soilType, expectedYield;

        myViewHolder(View itemView) {
            super(itemView);

            this.seasons = itemView.findViewById(R.id.seasons);
            this.moreInfo = itemView.findViewById(R.id.info);
            this.moreOptions = itemView.findViewById(R.id.more);

            this.fieldName = itemView.findViewById(R.id.field_name);
            this.soilType = itemView.findViewById(R.id.soil_type);
            this.expectedYield = itemView.findViewById(R.id.expected_yield);
        }
    }

    /**
     * Accessors for the shared selected profile. The getter returns null before any more-options
     * tap.
     */
    public Field_Profile getFieldProfile() {
        return fieldProfile;
    }

    public void setFieldProfile(Field_Profile fieldProfile) {
        this.fieldProfile = fieldProfile;
    }
}
