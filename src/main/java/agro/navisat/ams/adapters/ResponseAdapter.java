/*
 * Lists response cards for one activity and field. Each card shows the player's username, the
 * start and end dates exactly as received, and a status icon chosen from the response status. A
 * card's download button opens a confirmation dialog; on "Yes", startDownload passes the file URL
 * to the system DownloadManager, which saves the file under the public Downloads directory with
 * the response's file name. Base_URL is built once in the constructor from the files_url string
 * resource, so each model's file URL is read as relative to the farmer milestone uploads folder.
 */
package agro.navisat.ams.adapters;

import agro.navisat.ams.R;
import agro.navisat.ams.models.ResponseModel;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ResponseAdapter extends RecyclerView.Adapter<ResponseAdapter.myViewHolder> implements PopupMenu.OnMenuItemClickListener {

    /**
     * Kept by reference; getItemCount and onBindViewHolder read the caller's list directly.
     */
    List<ResponseModel> data;
    Context context;
    /**
     * Set only through setPosition and setResponseModel. No code here calls them, so they hold
     * what a caller last stored.
     */
    int position;
    ResponseModel ResponseModel;
    String fieldName;
    String activity;

    /**
     * Fixed in the constructor and joined with each file URL in startDownload.
     */
    String Base_URL;

    public ResponseAdapter(List<ResponseModel> data, Context context, String fieldName, String activity) {
        this.data = data;
        this.context = context;
        this.fieldName = fieldName;
        this.activity = activity;
        // Nothing is inserted between the resource value and "uploads/", so files_url must end
        // with its own slash.
        this.Base_URL = context.getString(R.string.files_url) + "uploads/farmer_milestone/";
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.response_layout_card, viewGroup, false);
        return new myViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final myViewHolder myViewHolder, final int position) {

        final ResponseModel model = data.get(position);

        // The activity and field name come from the constructor, so every card shows the same two
        // values.
        myViewHolder.activityName.setText(activity);
        myViewHolder.fieldName.setText(fieldName);
        // Unlike RequestsAdapter, the dates are not reformatted; the card shows the strings the
        // model holds.
        myViewHolder.startDate.setText(model.getServiceResponseStartDate());
        myViewHolder.endDate.setText(model.getServiceResponseEndDate());
        myViewHolder.playerName.setText(model.getPlayerUserUsername());

        myViewHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener captures this row's file URL and file name, so a download always
                // belongs to the card that was tapped.
                showDialog(model.getServiceResponseFileUrl(),model.getServiceResponseFileName());

                Log.e("filename",model.getServiceResponseFileName());
            }
        });


        // Status "1" shows the spinning progress icon, and "0" or any other value the still scheduled
        // icon; a reused card stops its earlier row's spinning. A null status throws
        // NullPointerException.
        myViewHolder.status.animate().cancel();
        myViewHolder.status.setRotation(0);
        // Only the exact strings "0" and "1" are tested, so values such as "2" fall through to the
        // final branch and show the schedule icon.
        if (model.getServiceResponseStatus().equals("0")) {

            myViewHolder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule));

            myViewHolder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.schedule));

        } else if (model.getServiceResponseStatus().equals("1")) {

            myViewHolder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.progress));

            myViewHolder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.progress));
            // Each finished turn starts another one-second turn with this runnable as its end
            // action. The spin ends only when animate().cancel() runs on a later bind.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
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

    /**
     * Only "Yes" starts the download. "No", the back button and a tap outside (the dialog is
     * cancelable) all close the dialog without downloading.
     */
    private void showDialog(final String serviceResponseFileUrl, final String serviceResponseFileName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setMessage("Are you sure you?");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        startDownload(serviceResponseFileUrl,serviceResponseFileName);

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
     * Builds the full URL as Base_URL followed by the model's relative path; for example, the path
     * "a/b.pdf" is appended straight after the uploads folder. The file name serves both as the
     * notification title and as the file's name in Downloads.
     */
    private void startDownload(String serviceResponseFileUrl, String serviceResponseFileName) {
        String URL = Base_URL+serviceResponseFileUrl;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(URL));
        request.setDescription("Downloading your file...");
        request.setTitle(serviceResponseFileName);

        request.allowScanningByMediaScanner();

        // Keeps the system notification visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Saves into the shared public Downloads folder, not into app-private storage.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, serviceResponseFileName);

// get download service and enqueue file
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is not kept, so this adapter cannot query or cancel the
        // download later.
        manager.enqueue(request);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Same conversion as in RequestsAdapter: a "yyyy-MM-dd" value becomes "dd MMM yyyy" in the
     * default locale. It returns the empty string on a ParseException and throws
     * NullPointerException on null input.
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
     * Caches the card's views once per inflated card. As an inner class it can read the adapter's
     * context.
     */
    class myViewHolder extends RecyclerView.ViewHolder {

        TextView activityName, fieldName, startDate, endDate, playerName;
        Button download;
        ImageView status;
        RelativeLayout requests;


        myViewHolder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            activityName = itemView.findViewById(R.id.activity_name);
            fieldName = itemView.findViewById(R.id.field_name);
            download = itemView.findViewById(R.id.download);
            // Puts the download icon above the button text, using the adapter's context to load
            // the drawable.
            download.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.drawable.download), null, null);
            requests = itemView.findViewById(R.id.requests);
            endDate = itemView.findViewById(R.id.end_date);
            startDate = itemView.findViewById(R.id.start_date);
            playerName=itemView.findViewById(R.id.player_name);
        }
    }

    /**
     * Uses reflection to force icons on a request_menu popup, as in RequestsAdapter. If the
     * reflection fails, the menu shows without icons.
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
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", Boolean.TYPE);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.request_menu);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    /**
     * Recolours ShapeDrawable, GradientDrawable and ColorDrawable; any other type, or null, is
     * left as it is.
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns whatever setResponseModel last stored, or null if it was never called.
     */
    public ResponseModel getResponseModel() {
        return ResponseModel;
    }

    public void setResponseModel(ResponseModel model) {
        ResponseModel = model;
    }
}
