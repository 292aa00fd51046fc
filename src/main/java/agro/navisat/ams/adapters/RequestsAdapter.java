/*
 * Lists request cards, each showing an activity name, a title, one shared field name, a response
 * count, and start and end dates rewritten from "yyyy-MM-dd" to "dd MMM yyyy". The constructor
 * takes two parallel lists: data.get(i) and responseList.get(i) must describe the same row, and
 * binding throws if responseList is shorter than data. The count badge turns grey for "0" and red
 * otherwise, and the status icon follows the row's status string. Tapping the requests area opens
 * Responses for that request. The overflow button stores the tapped row's position and model
 * before showing a popup menu, so getPosition and getRequestsModel return the last row whose menu
 * was opened.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.Responses;
import agro.navisat.ams.models.RequestsModel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RequestsAdapter extends RecyclerView.Adapter<RequestsAdapter.myViewHolder> implements PopupMenu.OnMenuItemClickListener {

    /**
     * These empty lists are only initial values; the constructor replaces both with the caller's
     * lists by reference.
     */
    List<RequestsModel> data = new ArrayList<>();
    List<String> responseList = new ArrayList<>();
    Context context;
    /**
     * Written only by the "more" button handler. It stays 0, and requestsModel stays null, until a
     * menu has been opened.
     */
    int position;
    RequestsModel requestsModel;
    /**
     * The same field name goes on every card and is passed to Responses.
     */
    String fieldName;

    public RequestsAdapter(List<RequestsModel> data, Context context, List<String> responseList, String fieldName) {
        this.data = data;
        this.context = context;
        this.responseList = responseList;
        this.fieldName = fieldName;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.request_layout_card, viewGroup, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder myViewHolder, final int i) {

        final RequestsModel model = data.get(i);

        // The badge text is read at the same index as the model, so it throws
        // IndexOutOfBoundsException when responseList has fewer entries than data.
        final String reqCount = responseList.get(i);


        myViewHolder.activityName.setText(model.getActivityName());
        myViewHolder.titleName.setText(model.getTitle());
        myViewHolder.fieldName.setText(fieldName);
        myViewHolder.requestCount.setText(reqCount);
        // dateFormatter returns the empty string for a value it cannot parse, so that card shows a
        // blank date.
        String start_date = dateFormatter(model.getStartDate());
        myViewHolder.startDate.setText(start_date);
        String end_date = dateFormatter(model.getEndDate());
        myViewHolder.endDate.setText(end_date);


        myViewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores this row's index and model before the menu opens, so a menu handler can
                // tell which row it belongs to.
                setPosition(i);
                setRequestsModel(model);
                showPopUpMenu(myViewHolder.more);
            }
        });

        myViewHolder.requests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Responses receives three extras: "field_name", "id" and "activity_name".
                Intent intent = new Intent(context, Responses.class);
                intent.putExtra("field_name", fieldName);
                intent.putExtra("id", model.getId());
                intent.putExtra("activity_name", model.getActivityName());
                context.startActivity(intent);

            }
        });

        // Only the exact string "0" is grey; "00" or " 0" turns red.
        if (reqCount.equals("0")) {
            // Recolours the badge's existing background drawable in place; setUpBackgroundColor
            // decides whether its type can be recoloured.
            setUpBackgroundColor(myViewHolder.requestCount.getBackground(), Color.GRAY);
        } else {
            setUpBackgroundColor(myViewHolder.requestCount.getBackground(), Color.RED);
        }

        // "In Progress" turns the progress icon; any other status shows a still schedule icon, and
        // a reused card stops its earlier row's turning. A null status throws NullPointerException.
        myViewHolder.status.animate().cancel();
        // Sets the icon upright again, because a cancelled spin can leave it at any angle.
        myViewHolder.status.setRotation(0);
        if (model.getStatus().equals("Scheduled")) {

            myViewHolder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule));

            myViewHolder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule));

        } else if (model.getStatus().equals("In Progress")) {

            myViewHolder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.progress));

            myViewHolder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.progress));
            // Each finished turn starts another one-second full turn with this same runnable as
            // its end action, so the icon keeps spinning. The loop ends only when
            // animate().cancel() runs on a later bind, because an end action does not run after a
            // cancel.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // withEndAction needs API 16 (JELLY_BEAN); below that the progress icon is
                    // shown without spinning.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        myViewHolder.status.animate().rotationBy(360).setDuration(1000).withEndAction(this).start();
                        myViewHolder.status.animate().rotationBy(360).setDuration(1000).withEndAction(this).start();
                    }

                }
            };

            // Start your animation...
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                myViewHolder.status.animate().rotationBy(360).setDuration(1000).withEndAction(runnable).start();
                myViewHolder.status.animate().rotationBy(360).setDuration(1000).withEndAction(runnable).start();
            }

        } else {
            myViewHolder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule));
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Rewrites a "yyyy-MM-dd" value as a two-digit day, the month's short name in the default
     * locale, and a four-digit year. parse reads from the start of the string and ignores trailing
     * text, so a time part after the date is dropped. It returns the empty string on a
     * ParseException, and a null input throws NullPointerException.
     */
    private String dateFormatter(String dateString) {
        String val = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = formatter.parse(dateString);
            SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            val = newFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("", "dateFormatter:  " + val);

        return val;
    }

    /**
     * Caches the card's views so findViewById runs once per inflated card.
     */
    class myViewHolder extends RecyclerView.ViewHolder {

        TextView activityName, fieldName, requestCount, startDate, endDate, titleName;
        ImageButton more;
        ImageView status;
        RelativeLayout requests;


        myViewHolder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            activityName = itemView.findViewById(R.id.activity_name);
            fieldName = itemView.findViewById(R.id.field_name);
            more = itemView.findViewById(R.id.more);
            requests = itemView.findViewById(R.id.requests);
            requestCount = itemView.findViewById(R.id.count_message);
            endDate = itemView.findViewById(R.id.end_date);
            startDate = itemView.findViewById(R.id.start_date);
            titleName = itemView.findViewById(R.id.title_name);
        }
    }

    /**
     * Builds a popup from request_menu and attaches it to the given view, with clicks going to
     * onMenuItemClick. Before showing it, reflection finds PopupMenu's private mPopup field and
     * calls setForceShowIcon(true) on it so item icons appear. If any step fails, the exception is
     * printed and the menu shows without icons.
     */
    private void showPopUpMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(context, view);

        // Force the popup menu to show its icons
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();

            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    // Resolves the helper's concrete runtime class, so getMethod finds its public
                    // setForceShowIcon(boolean).
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", Boolean.TYPE);
                    setForceIcons.invoke(menuPopupHelper, true);
                    // Only one field can match the name, so the search stops here.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is set before show, so every click on the menu reaches this adapter.
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.request_menu);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    /**
     * Recolours only ShapeDrawable, GradientDrawable and ColorDrawable backgrounds. A null
     * background or any other drawable type is left unchanged.
     */
    private void setUpBackgroundColor(Drawable drawable, int color) {
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        }
    }

    /**
     * Returns the index stored by the last "more" tap, or 0 before any tap.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns the model stored by the last "more" tap, or null before any tap.
     */
    public RequestsModel getRequestsModel() {
        return requestsModel;
    }

    public void setRequestsModel(RequestsModel requestsModel) {
        this.requestsModel = requestsModel;
    }
}
