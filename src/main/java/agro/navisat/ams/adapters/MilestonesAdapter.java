/*
 * Builds a feed of milestone notifications and picks each row's text and actions from the table
 * name of the record it describes. Activity rows open MilestoneDetails. Milestone rows group their
 * attached files by type and offer batch downloads through DownloadManager. Follow rows show text
 * only. While binding, the adapter also reads the attached RecyclerView's layout manager and
 * reports the year and month of the row just below the first fully visible one to the Milestones
 * screen, so onAttachedToRecyclerView must run before any bind.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.activities.MilestoneDetails;
import agro.navisat.ams.activities.Milestones;
import agro.navisat.ams.models.AssetModel;
import agro.navisat.ams.models.MilestoneModel;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class MilestonesAdapter extends RecyclerView.Adapter<MilestonesAdapter.myViewHolder> implements
        PopupMenu.OnMenuItemClickListener {

    private List<MilestoneModel> data;
    /**
     * Download root: the files_url string resource followed by uploads/farmer_milestone/. Each
     * asset url is appended to it.
     */
    String Base_URL;
    int lastReadEntry = 0;
    /**
     * Type, "1" to "3", of the last file group whose download dialog was opened. It is set after
     * the dialog is shown.
     */
    String caller;
    private Context context;
    /**
     * Needed by onBindViewHolder for the scroll check, and set in onAttachedToRecyclerView.
     */
    private RecyclerView recyclerView;

    public MilestonesAdapter(List<MilestoneModel> data, Context context) {
        this.data = data;
        this.context = context;
        this.Base_URL = context.getString(R.string.files_url) + "uploads/farmer_milestone/";
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.milestone_card_view, parent, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, int position) {
        final MilestoneModel model = data.get(position);
        // Per-row lists filled below and captured by the icon click listeners, so each icon
        // downloads only this row's files of its own type.
        final List<AssetModel> typeOneAssets = new ArrayList<>();
        final List<AssetModel> typeTwoAssets = new ArrayList<>();
        final List<AssetModel> typeThreeAssets = new ArrayList<>();

        // An unparsable date gives an empty string, and the first nextToken then throws
        // NoSuchElementException.
        String date = dateFormatter(model.getDATECREATED());
        StringTokenizer st = new StringTokenizer(date, " ");

        // tokens: day, date, month, year, time, am/pm
        String day = st.nextToken();
        String d = st.nextToken();
        // Month and year are kept here because the scroll check at the end reports them.
        String m = st.nextToken();
        String y = st.nextToken();
        String t = st.nextToken();
        String ampm = st.nextToken();

        String dateText = day + ", " + d;
        String timeText = t + ampm;
        String notificationText = "";

        String tableName = model.getOBJECTTABLENAME();

        // A null table name throws in the string switch. An unknown name leaves the text empty and
        // adds no action. A reused row first hides the action and file icons of its earlier row.
        holder.action.setVisibility(View.GONE);
        holder.containerTwo.setVisibility(View.GONE);
        holder.typeOne.setVisibility(View.GONE);
        holder.typeTwo.setVisibility(View.GONE);
        holder.typeThree.setVisibility(View.GONE);
        switch (tableName) {

            case "scheduled_activities":

                // Both activity cases open MilestoneDetails with the scheduled activity id. Only
                // their text differs.
                notificationText = model.getActivityDerivedName() + " done by " + model.getFullNames();
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MilestoneDetails.class);
                        intent.putExtra("id", model.getScheduledActivityId());
                        context.startActivity(intent);
                    }
                });
                break;

            case "following":

                // Follow rows get text only, with no action and no files.
                notificationText = model.getRNames() + " wants to follow you ";

                break;

            case "milestone":

                notificationText = model.getFullNames() + " created a Milestone.";

                // getAssets() must be non-null. With no assets, the file container and icons stay
                // hidden.
                if (model.getAssets().size() > 0) {

                    holder.containerTwo.setVisibility(View.VISIBLE);
                    for (int i = 0; i < model.getAssets().size(); i++) {

                        AssetModel modelItem = model.getAssets().get(i);

                        // Types "1" and "2" go to their own lists, and every other value goes to
                        // type three. E.g. types 1, 2, 2, 5 give lists of 1, 2 and 1 files and
                        // show all three icons. getFileType() must be non-null.
                        if (modelItem.getFileType().equals("1")) {
                            holder.typeOne.setVisibility(View.VISIBLE);
                            typeOneAssets.add(modelItem);
                        } else if (modelItem.getFileType().equals("2")) {
                            holder.typeTwo.setVisibility(View.VISIBLE);
                            typeTwoAssets.add(modelItem);
                        } else {
                            holder.typeThree.setVisibility(View.VISIBLE);
                            typeThreeAssets.add(modelItem);
                        }

                    }

                    Log.e("TypeTwoSize", String.valueOf(typeTwoAssets.size()));

                    // Listeners are set on all three icons even when one stays GONE. A GONE view
                    // gets no clicks, so an empty list never reaches the dialog from a tap.
                    holder.typeOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog("1", typeOneAssets);
                            caller = "1";
                        }
                    });

                    holder.typeTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog("2", typeTwoAssets);
                            caller = "2";
                        }
                    });

                    holder.typeThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog("3", typeThreeAssets);
                            caller = "3";
                        }
                    });
                }

                break;

            case "activity_requests":

                notificationText = model.getFullNames() + " created " + model.getActivityDerivedName() + " request" +
                        " to " + model.getRNames();

                holder.action.setVisibility(View.VISIBLE);
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MilestoneDetails.class);
                        intent.putExtra("id", model.getScheduledActivityId());
                        context.startActivity(intent);
                    }
                });

                break;


        }

        holder.date.setText(dateText);
        holder.time.setText(timeText);
        holder.name.setText(notificationText);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // for scrolling position
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The cast requires a LinearLayoutManager. findFirstCompletelyVisibleItemPosition returns
        // -1 when no row is fully visible, and that value skips the update below.
        int index = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        Log.e("firstvisible", index + "");
        Log.e("position", position + "");
        // Fires only when this row sits right below the first fully visible one. E.g. first
        // visible 4 while binding 5 sends this row's year and month tokens to
        // Milestones.instance.setYearMonth.
        if (index != -1 && index == position - 1) {
            Milestones.instance.setYearMonth(y, m);
        }
    }

    /**
     * Asks before enqueuing. Yes starts one download per asset in list order, and No just closes
     * the dialog. The message shows the list size.
     */
    private void showDialog(String type, final List<AssetModel> urls) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setMessage("You are about to download " + urls.size() + " files. Are you sure you?");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        for (int i = 0; i < urls.size(); i++) {

                            // The asset url serves both as the download title and as the file name
                            // under the public Downloads directory.
                            startDownload(urls.get(i).getUrl(), urls.get(i).getUrl());

                        }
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


    /**
     * Queues one request with the system DownloadManager. The notification stays visible while the
     * download runs and after it completes, and the file is offered to the media scanner.
     */
    private void startDownload(String url, String title) {

        Uri uri = Uri.parse(this.Base_URL + url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("Downloading your file...");
        request.setTitle(title);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }


    /**
     * Same parsing as in the follow list: patterns use the device locale, and a ParseException
     * gives an empty string.
     */
    private String dateFormatter(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "EEE dd MMMM yyyy hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());

        String str = "";

        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("", "dateFormatter:  " + str);
        return str;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Holds the text views, action, file container and three file-type icons of a milestone card.
     */
    class myViewHolder extends RecyclerView.ViewHolder {
        TextView date, time, name, action;
        LinearLayout container, containerTwo;
        ImageView typeOne, typeTwo, typeThree;

        myViewHolder(View itemView) {
            super(itemView);

            this.date = itemView.findViewById(R.id.date);
            this.time = itemView.findViewById(R.id.time);
            this.name = itemView.findViewById(R.id.description);
            this.container = itemView.findViewById(R.id.clickable_layout);
            this.action = itemView.findViewById(R.id.action);
            this.containerTwo = itemView.findViewById(R.id.file_container);
            this.typeOne = itemView.findViewById(R.id.type_one);
            this.typeTwo = itemView.findViewById(R.id.type_two);
            this.typeThree = itemView.findViewById(R.id.type_three);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Uses OBJECTID as the row id. A non-numeric or null id makes parseLong throw
     * NumberFormatException.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(data.get(position).getOBJECTID());
    }

    /**
     * Reports every menu click as not handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
