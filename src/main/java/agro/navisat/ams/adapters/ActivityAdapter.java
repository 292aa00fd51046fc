package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.EventDetails;
import agro.navisat.ams.activities.MilestoneDetails;
import agro.navisat.ams.models.ActivityModel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Shows one card per activity-feed entry. The entry's table name decides the wording and which
 * screen opens on tap.
 */
public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.myViewHolder>
{
    List<ActivityModel> data = new ArrayList <>();
    Context context;
    int caller = 0;
    ActivityModel activityModel;

    public ActivityAdapter(List<ActivityModel> data, Context context)
    {
        this.data = data;
        this.context = context;
    }

    /**
     * The two-argument constructor leaves caller at 0.
     */
    public ActivityAdapter(List<ActivityModel> data, Context context, int caller)
    {
        this.data = data;
        this.context = context;
        this.caller = caller;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.milestone_card_view, parent, false);
        return new myViewHolder(view);
    }

    /**
     * This is used to specify what is to be drawn to the screen using the ViewHolder class and position of that item
     */
    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, int position)
    {
        final ActivityModel model = data.get(position);
        String activity = "";

        /*
         Date as seen on the screen has a format of "EEE dd MMMM yyyy hh:mm a"
         this is split into tokens to extract only the Date and Time
        */
        String date = dateFormatter(model.getTimestamp());
        // This assumes the default locale produces six space-separated tokens: day name, day,
        // month, year, clock time and AM/PM marker. If the timestamp fails to parse, the string is
        // empty and the first nextToken throws.
        StringTokenizer stringTokenizer = new StringTokenizer(date, " ");
        // For example, the tokens "Mon" and "05" become "Mon, 05". The month and year tokens are
        // then read and dropped.
        date = stringTokenizer.nextToken() + ", " + stringTokenizer.nextToken();
        stringTokenizer.nextToken();
        stringTokenizer.nextToken();
        // The time and marker are joined with no space, so "02:30" and "PM" give "02:30PM".
        String time = stringTokenizer.nextToken() + stringTokenizer.nextToken();

        // A table name not listed here leaves the description empty. Only events and milestones
        // open a screen on tap; other rows, reused ones too, open nothing.
        holder.container.setOnClickListener(null);
        switch (model.getObjTable())
        {
            case "scheduled_activities":
                activity = model.getFullNames() + " has scheduled " + model.getActivityDerivedName();
                holder.container.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(context, EventDetails.class);
                        // Both detail screens receive only the object id, under the key "id".
                        intent.putExtra("id", model.getObjId());
                        context.startActivity(intent);
                    }
                });
                break;
            case "milestone":
                activity = model.getFullNames() + " created a Milestone. Tap to view more details.";
                holder.container.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(context, MilestoneDetails.class);
                        intent.putExtra("id", model.getObjId());
                        context.startActivity(intent);
                    }
                });
                break;
            case "activity_requests":
                activity = model.getFullNames() + " has requested your services for " + model.getData().getActivityName();
                if(caller == 0)
                {

                }
                else
                {
                }

                break;
            case "following":
                // Follow entries only show text and open nothing on tap.
                activity = model.getFullNames() + " has accepted your follow request.";
                break;

        }

        holder.date.setText(date);
        holder.time.setText(time);
        holder.name.setText(activity);
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" timestamp into "EEE dd MMMM yyyy hh:mm a" text. When
     * parsing fails it returns an empty string.
     */
    private String dateFormatter(String oldDate)
    {
        String dateString = "";

        /*
          The string fetched in oldDate has a format of "yyyy-MM-dd HH:mm:ss" with the time
          this is passed to the sdf
        */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try
        {
            Date date = sdf.parse(oldDate);

            /* Here the fetched date is re-formatted
            giving it a format of "EEE dd MMMM yyyy hh:mm a"
            */
            sdf = new SimpleDateFormat("EEE dd MMMM yyyy hh:mm a", Locale.getDefault());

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

    class myViewHolder extends RecyclerView.ViewHolder
    {
        TextView date;
        TextView time;
        TextView name;
        LinearLayout container;


        myViewHolder(View view)
        {
            super(view);
            date = view.findViewById(R.id.date);
            time = view.findViewById(R.id.time);
            name = view.findViewById(R.id.description);
            container = view.findViewById(R.id.clickable_layout);

        }
    }

    public ActivityModel getActivityModel()
    {
        return activityModel;
    }

    public void setActivityModel(ActivityModel activityModel)
    {
        this.activityModel = activityModel;
    }
}
