/*
 * Binds a list of EventsProfile items to event cards in a RecyclerView. Each card shows the
 * reformatted start and end dates, a request-count badge, the activity and crop texts, and a
 * status icon that spins while the event is in progress. Tapping a card's overflow button stores
 * that row's profile and position in adapter fields and then opens a popup menu. onMenuItemClick
 * reads those fields back to delete the event through Events.instance, open its details, edit it,
 * or place a request, so the fields must be set before the menu is shown.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.Edit_Event;
import agro.navisat.ams.activities.EventDetails;
import agro.navisat.ams.activities.Events;
import agro.navisat.ams.activities.Place_Request;
import agro.navisat.ams.activities.Requests;
import agro.navisat.ams.models.EventsProfile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.myViewHolder> implements PopupMenu.OnMenuItemClickListener {
    /**
     * Replaced by the caller's list in the constructor; getItemCount and onBindViewHolder read it
     * directly, so changes to that list reach the screen only after the adapter is notified.
     */
    List<EventsProfile> data = new ArrayList<>();
    Context context;
    /**
     * The last row whose overflow button was tapped; showPopUpMenu, onMenuItemClick and the delete
     * dialog read these instead of receiving the row as an argument.
     */
    EventsProfile eventsProfile;
    int position;

    public EventsAdapter(List<EventsProfile> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_card_view, viewGroup, false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final myViewHolder holder, final int position) {

        final EventsProfile model = data.get(position);
        // dateFormatter turns a yyyy-MM-dd string into day, short month and year separated by
        // spaces, so the first token is the day number and the second the month abbreviation; the
        // year token is never read. An unparseable date comes back as an empty string, which has
        // no tokens, so nextToken throws NoSuchElementException.
        String start = dateFormatter(model.getStartDate());
        StringTokenizer stringTokenizer = new StringTokenizer(start, " ");
        String startDay = stringTokenizer.nextToken();
        String startDayMonth = stringTokenizer.nextToken();

        // The count is stored as a String, so it is shown as text rather than looked up as a
        // string resource id.
        holder.requestCount.setText(model.getRequests());
        holder.requests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Requests.class);
                intent.putExtra("event_id", model.getId());
                intent.putExtra("field_name", model.getFieldName());
                context.startActivity(intent);

            }
        });

        // The comparison is on text: only exactly "0" gives a gray badge, and every other value,
        // including an empty string, turns it red.
        if (model.getRequests().equals("0")){
            setUpBackgroundColor(holder.requestCount.getBackground(), Color.GRAY);
        }else {
            setUpBackgroundColor(holder.requestCount.getBackground(), Color.RED);
        }
        holder.startDate.setText(startDay);
        holder.startDateMonth.setText(startDayMonth);


        String end = dateFormatter(model.getEndDate());
        StringTokenizer endDateToken = new StringTokenizer(end, " ");
        String endDay = endDateToken.nextToken();
        String endDayMonth = endDateToken.nextToken();

        holder.endDate.setText(endDay);
        holder.endDateMonth.setText(endDayMonth);

        holder.activityName.setText(model.getFarmActivityTypeDescription());
        holder.cropType.setText(model.getCropName());
        holder.cropVariety.setText(model.getCropVariety());
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values must be stored before the menu opens, because showPopUpMenu checks
                // the stored status and the menu handler acts on the stored id and position.
                setEventsProfile(model);
                setPosition(position);
                showPopUpMenu(holder.more);
            }
        });


        // A reused card stops its earlier row's turning; a status other than these two (Complete)
        // shows the card's first look.
        holder.statusView.animate().cancel();
        holder.status.animate().cancel();
        holder.statusView.setRotation(0);
        holder.status.setRotation(0);
        if (model.getStatus().equals("Scheduled")) {
            holder.statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule));
            holder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule));
            holder.progressView.setBackgroundColor(context.getResources().getColor(R.color.amber));
        } else if (model.getStatus().equals("In Progress")) {
            // The runnable re-queues itself as the end action of both icons, so each finished
            // 360-degree, 1000 ms turn starts another; the spin stops only when the animations are
            // cancelled on a later bind.
            final Runnable rotateIn = new Runnable() {
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.statusView.animate().rotationBy(360).setDuration(1000)
                                .withEndAction(this).start();
                        holder.status.animate().rotationBy(360).setDuration(1000)
                                .withEndAction(this).start();
                    }
                }
            };

            holder.statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.progress));
            holder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.progress));
            holder.progressView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));


            // withEndAction on a view animator needs API 16 (JELLY_BEAN), so on older devices the
            // in-progress icon is shown without turning.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.statusView.animate().rotationBy(360)
                        .setDuration(1000)
                        .withEndAction(rotateIn)
                        .start();

                holder.status.animate().rotationBy(360)
                        .setDuration(1000)
                        .withEndAction(rotateIn)
                        .start();
            }
        } else {
            holder.statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule));
            holder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule));
            holder.progressView.setBackgroundColor(Color.parseColor("#BDBDBD"));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Parses and formats with the device's default locale, so the month abbreviation follows the
     * device language. A parse failure prints the stack trace and yields an empty string instead
     * of propagating.
     */
    private String dateFormatter(String stringDate) {
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date formatedDate = sdf.parse(stringDate);
            SimpleDateFormat finalSdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

            date = finalSdf.format(formatedDate);

        } catch (ParseException e) {
            e.printStackTrace();
            date = "";
        }
        Log.e("", "dateFormatter:  " + date);
        return date;
    }

    /**
     * Uses reflection to find PopupMenu's declared field mPopup, makes it accessible and calls
     * setForceShowIcon(true) on the helper it holds, so the menu items' icons are drawn. Any
     * exception along the way is only printed, and the menu is still shown without forced icons.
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
        popupMenu.inflate(R.menu.event_menu);
        Menu menu = popupMenu.getMenu();
        EventsProfile eventsProfile = EventsAdapter.this.getEventsProfile();
        // Completed events lose the edit and place-request items; this reads the profile stored by
        // the overflow click, so that click must run setEventsProfile first.
        if (eventsProfile.getStatus().equals("Complete")){
            menu.removeItem(R.id.edit);
            menu.removeItem(R.id.place_request);
        }

        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Unknown ids return false so other listeners can handle them; each handled case breaks
        // out to the final return true.
        switch (menuItem.getItemId()) {
            default:
                return false;

            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                builder.setMessage("Are you sure you?");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Runs only when Yes is tapped, and then reads whatever profile
                                // and position the adapter fields hold at that moment.
                                Events.instance.deleteEvent(EventsAdapter.this.getEventsProfile().getId(), EventsAdapter.this.getPosition());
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

            case R.id.info:
                Intent intent = new Intent(context, EventDetails.class);
                intent.putExtra("id", EventsAdapter.this.getEventsProfile().getId());
                context.startActivity(intent);
                break;

            case R.id.edit:
                intent = new Intent(context, Edit_Event.class);
                // Only the has_inputs flag is passed to the edit screen; no event id goes with it.
                intent.putExtra("has_inputs", EventsAdapter.this.getEventsProfile().getHasInputs());
                context.startActivity(intent);
                break;

            case R.id.place_request:

                intent = new Intent(context, Place_Request.class);
                // The whole profile is sent as Gson JSON. It is started for a result with request
                // code 10000, so context must be an Activity or the cast throws
                // ClassCastException.
                intent.putExtra("event_model", new Gson().toJson(EventsAdapter.this.getEventsProfile()));
                ((Activity) context).startActivityForResult(intent, 10000);
                break;


        }
        return true;
    }

    /**
     * Looks up every card view once when the holder is created, so onBindViewHolder only sets
     * values on views it already holds.
     */
    class myViewHolder extends RecyclerView.ViewHolder {

        ImageView statusView, status;
        TextView startDate, startDateMonth, endDate, endDateMonth, activityName, cropType, cropVariety, requestCount;
        View progressView;
        LinearLayout eventLayout;
        ImageButton more;
        RelativeLayout requests;


        public myViewHolder(View itemView) {
            super(itemView);

            statusView = itemView.findViewById(R.id.status_view);
            status = itemView.findViewById(R.id.status);
            startDate = itemView.findViewById(R.id.start_date);
            startDateMonth = itemView.findViewById(R.id.start_date_month);
            endDate = itemView.findViewById(R.id.end_date);
            endDateMonth = itemView.findViewById(R.id.end_date_month);
            activityName = itemView.findViewById(R.id.activity_name);
            cropType = itemView.findViewById(R.id.crop_type);
            cropVariety = itemView.findViewById(R.id.crop_variety);
            progressView = itemView.findViewById(R.id.progress_view);
            eventLayout = itemView.findViewById(R.id.clickable_layout);
            more = itemView.findViewById(R.id.load_more);
            this.requests = itemView.findViewById(R.id.requests);
            requestCount = itemView.findViewById(R.id.count_request);

        }
    }


    /**
     * Recolours the badge's existing background in place according to its drawable type; any other
     * drawable type is left unchanged.
     */
    private void setUpBackgroundColor(Drawable background, int value) {
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(value);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(value);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(value);
        }
    }

    public EventsProfile getEventsProfile() {
        return eventsProfile;
    }

    public void setEventsProfile(EventsProfile eventsProfile) {
        this.eventsProfile = eventsProfile;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
