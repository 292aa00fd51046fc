/*
 * Lets a signed-in user record a milestone: they choose one of their fields, then one of that
 * field's activities, attach one or more picked files, and send everything as a multipart upload.
 * On start the field list is fetched. Choosing a field clears the activity list and fetches it
 * again. Each list feeds a spinner whose first entry is a placeholder. Picked files are kept in
 * filesToUpload and shown as removable rows in container. Submitting checks the choices and the
 * files, then the storage permission, and only then uploads; the JSON reply appears in a snackbar
 * and, on success, ends the screen with result 10000.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.models.MilestoneActivityModel;
import agro.navisat.ams.models.MilestoneFieldModel;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.utils.Session_Manager;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The activity is its own listener for button clicks, the swipe gesture and popup menu items, so
 * onClick, onRefresh and onMenuItemClick do all the dispatching.
 */
public class Add_Milestone extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener {

    Button addFile;
    /**
     * Tags the file picker launched by performFileSearch, so onActivityResult acts only on that
     * result.
     */
    private static final int READ_REQUEST_CODE = 42;
    SwipeRefreshLayout swipeRefreshLayout;
    Button profile;
    RelativeLayout chat;
    Button loadMore;
    Button addMilestone;
    Button home;
    /**
     * Multipart file parts sent by uploadMilestone, rebuilt from filesToUpload on each submit.
     */
    List<MultipartBody.Part> files = new ArrayList<>();
    /**
     * Files picked so far, in pick order. Each has one row in container whose remove button takes
     * it out again, and validateDetails needs at least one.
     */
    List<File> filesToUpload = new ArrayList<>();

    Session_Manager sessionManager;
    LinearLayout container;
    View inflatedView;
    Spinner fieldSpinner;
    Spinner activitySpinner;
    ArrayAdapter<String> fieldAdapter;
    ArrayAdapter<String> activityAdapter;
    /**
     * fieldList and fieldString run in parallel, offset by one. fieldString starts with the
     * "Select Field" placeholder, so spinner position p maps to fieldList index p - 1.
     * activityList and activityString follow the same rule.
     */
    List<MilestoneFieldModel> fieldList;
    List<MilestoneActivityModel> activityList;
    List<String> fieldString;
    List<String> activityString;

    /**
     * Chosen activity, or null while the placeholder shows or after the field changes.
     * validateDetails and uploadMilestone read it through getActivityField.
     */
    MilestoneActivityModel activityField;
    /**
     * Chosen field, or null while the placeholder is selected. Its id filters getActivities and is
     * sent as a form part of the upload.
     */
    MilestoneFieldModel selectedField;


    /**
     * Tags the storage permission request, so onRequestPermissionsResult acts only on this one.
     */
    private int PERMISSION_REQUEST_CODE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__milestone);
        // Session_Manager supplies the user id sent with every request and also handles log out.
        sessionManager = new Session_Manager(this);
        // The Up arrow shown here is handled in onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        setUpViews();
    }

    /**
     * Binds every view and routes their clicks to onClick. It builds the spinners last, which also
     * starts the field fetch.
     */
    private void setUpViews() {
        addMilestone = findViewById(R.id.add_milestone);
        addMilestone.setOnClickListener(this);

        container = findViewById(R.id.container);

        addFile = findViewById(R.id.add_file);
        addFile.setOnClickListener(this);
        addFile.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.attach), null, null, null);

        fieldSpinner = findViewById(R.id.field_spinner);
        activitySpinner = findViewById(R.id.activity_spinner);
        profile = findViewById(R.id.profile);
        profile.setOnClickListener(this);

        chat = findViewById(R.id.chat);
        chat.setOnClickListener(this);

        loadMore = findViewById(R.id.load_more);
        loadMore.setOnClickListener(this);

        home = findViewById(R.id.home);
        home.setOnClickListener(this);

        swipeRefreshLayout = findViewById(R.id.scrollView);
        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        // A pull-down calls onRefresh, which rebuilds the whole activity.
        swipeRefreshLayout.setOnRefreshListener(this);

        setUpSpinners();


    }

    /**
     * Both adapters wrap the string lists directly. Clearing or adding to those lists and then
     * calling notifyDataSetChanged is how the spinners get updated.
     */
    private void setUpSpinners() {


        fieldString = new ArrayList<>();
        fieldList = new ArrayList<>();
        fieldAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, fieldString);
        fieldAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        fieldSpinner.setAdapter(fieldAdapter);

        // Position 0 is the placeholder and clears the choice. For any position p above 0 the
        // field is fieldList.get(p - 1), so position 3 picks the third field, at index 2.
        fieldSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    setSelectedField(fieldList.get(position - 1));
                    // Activities belong to one field. The old entries and the chosen activity are
                    // cleared, the spinner set back to its placeholder and hidden before the new
                    // fetch, so an activity from the previously chosen field can't stay selected.
                    // The spinner shows again only when the new list arrives.
                    activityList.clear();
                    activityString.clear();
                    activityAdapter.notifyDataSetChanged();
                    setActivityField(null);
                    activitySpinner.setSelection(0);
                    if (activitySpinner.getVisibility() == View.VISIBLE) {
                        activitySpinner.setVisibility(View.GONE);
                    }
                    getActivities(getSelectedField().getFieldId());
                } else {
                    setSelectedField(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The activity lists below are built right after this call starts the fetch. The field
        // listener touches them only for a position above 0, and such a position exists only once
        // the fetched fields arrive in the callback.
        getFields();


        activityString = new ArrayList<>();
        activityList = new ArrayList<>();
        activityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, activityString);
        activityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        activitySpinner.setAdapter(activityAdapter);

        // Follows the same placeholder rule as the field spinner: position 0 leaves no activity
        // chosen.
        activitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    setActivityField(activityList.get(position - 1));
                } else {
                    setActivityField(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Fetches the activities available to the user for one field. Without a connection only a
     * toast is shown, and the activity spinner is not made visible.
     */
    private void getActivities(String fieldId) {
        if (new Is_Online(this).Is_Connected()) {
            REST_Client client = new REST_Client();
            Retrofit retrofit = client.getClientLog();
            API_Service service = retrofit.create(API_Service.class);

            String token = getResources().getString(R.string.security_token);
            String userId = sessionManager.getUserData().getId();
            Call<List<MilestoneActivityModel>> call = service.getAvailableActivities(token, fieldId, userId);

            // The indicator runs while the call is pending, and each callback path turns it off.
            swipeRefreshLayout.setRefreshing(true);
            // The call goes to APIHelper.enqueueWithRetry with the count 2, and the callback below
            // receives the outcome.
            APIHelper.enqueueWithRetry(call, 2, new retrofit2.Callback<List<MilestoneActivityModel>>() {
                @Override
                public void onResponse(Call<List<MilestoneActivityModel>> call, Response<List<MilestoneActivityModel>> response) {

                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        List<MilestoneActivityModel> list = response.body();
                        // Only the reply for the field chosen now fills the lists, in place of any
                        // earlier reply, so fast field switches don't mix two fields' activities.
                        if (getSelectedField() == null || !fieldId.equals(getSelectedField().getFieldId())) {
                            return;
                        }
                        activityList.clear();
                        activityString.clear();
                        activityList.addAll(list);

                        // The placeholder goes in first, so activityString index i + 1 names
                        // activityList index i. This matches the listener's position - 1.
                        activityString.add("Select Activity");
                        activityAdapter.notifyDataSetChanged();
                        for (int i = 0; i < activityList.size(); i++) {

                            activityString.add(activityList.get(i).getFarmActivityTypeDescription());
                            activityAdapter.notifyDataSetChanged();
                        }
                        // Reveals the spinner that was hidden when the field changed, now filled
                        // with the new field's activities.
                        activitySpinner.setVisibility(View.VISIBLE);
                    } else {

                        // On a non-success status the activity lists stay empty and the spinner is
                        // not shown.
                        Toast.makeText(Add_Milestone.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<MilestoneActivityModel>> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(Add_Milestone.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the fields available to the user. It runs once per activity instance; a swipe
     * refresh recreates the activity to fetch them again.
     */
    private void getFields() {

        if (new Is_Online(this).Is_Connected()) {
            REST_Client client = new REST_Client();
            Retrofit retrofit = client.getClientLog();
            API_Service service = retrofit.create(API_Service.class);

            String token = getResources().getString(R.string.security_token);
            String userId = sessionManager.getUserData().getId();
            Call<List<MilestoneFieldModel>> call = service.getAvailableFields(token, userId);

            swipeRefreshLayout.setRefreshing(true);
            APIHelper.enqueueWithRetry(call, 2, new retrofit2.Callback<List<MilestoneFieldModel>>() {
                @Override
                public void onResponse(Call<List<MilestoneFieldModel>> call, Response<List<MilestoneFieldModel>> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        List<MilestoneFieldModel> list = response.body();

                        // Entries are appended, not replaced. The lists start empty because
                        // setUpSpinners creates them just before this single call.
                        fieldList.addAll(list);

                        // The placeholder goes first, so fieldString index i + 1 names fieldList
                        // index i.
                        fieldString.add("Select Field");
                        fieldAdapter.notifyDataSetChanged();

                        for (int i = 0; i < fieldList.size(); i++) {

                            fieldString.add(fieldList.get(i).getFieldName());
                            fieldAdapter.notifyDataSetChanged();

                        }
                    } else {
                        Toast.makeText(Add_Milestone.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<List<MilestoneFieldModel>> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);

                    Toast.makeText(Add_Milestone.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

                }
            });
        } else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Views are matched by identity against the fields bound in setUpViews. Any other view is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == profile) {
            startActivity(new Intent(this, Profile.class));
        } else if (v == chat) {
            startActivity(new Intent(this, Chat.class));
        } else if (v == loadMore) {
            showPopUpMenu(loadMore);
        } else if (v == home) {
            startActivity(new Intent(this, Launcher.class));
        } else if (v == addFile) {
            performFileSearch();
        } else if (v == addMilestone) {
            validateDetails();

        }
    }

    /**
     * Checks run in the order field, activity, files and stop at the first gap. A missing choice
     * opens that spinner's drop-down and focuses it, while missing files give a toast. Only a
     * complete form goes on to the permission check.
     */
    private void validateDetails() {

        boolean valid = true;
        View focusView = null;
        if (getSelectedField() == null) {
            focusView = fieldSpinner;
            valid = false;
            fieldSpinner.performClick();
        } else if (getActivityField() == null) {
            focusView = activitySpinner;
            valid = false;
            activitySpinner.performClick();
        } else if (filesToUpload.size() == 0) {
            Toast.makeText(Add_Milestone.this, "Please select a file", Toast.LENGTH_SHORT).show();
            valid = false;

        }

        if (valid) {
            checkRequestPermission();
        } else if (focusView != null) {
            focusView.requestFocus();
        }
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, the upload starts at once. Otherwise the
     * system prompt appears, and the upload resumes from onRequestPermissionsResult if the user
     * grants it.
     */
    private void checkRequestPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            uploadMilestone();


        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Only the first entry of the result is checked, since only one permission is requested. Empty
     * arrays, as when the prompt is interrupted, do nothing, so the user must tap submit again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (permissions.length > 0 && grantResults.length > 0) {
                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Re-reads the grant from the system before uploading. If it is not held, the
                    // method returns without a message.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    uploadMilestone();

                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Needs a chosen field and activity, which validateDetails ensures on every path that reaches
     * here. Both ids, the user id and the security token are sent as text/plain parts.
     */
    private void uploadMilestone() {
        if (new Is_Online(this).Is_Connected()) {
            RequestBody fieldId = RequestBody.create(MediaType.parse("text/plain"), getSelectedField().getFieldId());
            RequestBody activityId = RequestBody.create(MediaType.parse("text/plain"), getActivityField().getId());
            RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), sessionManager.getUserData().getId());
            RequestBody token = RequestBody.create(MediaType.parse("text/plain"), getResources().getString(R.string.security_token));

            // Parts of an earlier submit that failed or was refused are dropped, so each picked
            // file is sent once.
            files.clear();
            for (int i = 0; i < filesToUpload.size(); i++) {
                File file = filesToUpload.get(i);

                RequestBody fileReqBody = RequestBody.create(MediaType.parse(getMimeType(file)), file);
                String fileName = file.getName();
                Log.e("Final File", fileName);
                // Every file uses the same form name "file[]", so the parts arrive as one repeated
                // field. Each part's filename is the file's own name, and its type comes from
                // getMimeType.
                MultipartBody.Part part = MultipartBody.Part.createFormData("file[]", fileName, fileReqBody);
                files.add(part);
            }

            REST_Client client = new REST_Client();
            Retrofit retrofit = client.getClientLog();
            API_Service service = retrofit.create(API_Service.class);

            Call<ResponseBody> call = service.addMilestone(token, fieldId, activityId, userId, files);

            swipeRefreshLayout.setRefreshing(true);
            APIHelper.enqueueWithRetry(call, 2, new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        try {
                            // The body is expected to be JSON with "type" and "message" keys. If
                            // either is absent, or the body can't be read, the exception is printed
                            // and the user is told something went wrong.
                            JSONObject object = new JSONObject(response.body().string());

                            String type = object.getString("type");

                            String msg = object.getString("message");
                            // The snackbar stays until "Okay" is tapped. Only a type of exactly
                            // "success" then sets result 10000 and finishes. Any other type just
                            // dismisses the snackbar and keeps the form for another try.
                            Snackbar.make(addMilestone, msg, Snackbar.LENGTH_INDEFINITE)
                                    .setAction("Okay", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            if (type.equals("success")) {
                                                // The caller receives 10000 as the result code if it
                                                // started this screen for a result.
                                                setResult(10000);
                                                finish();
                                            }

                                        }
                                    }).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Add_Milestone.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(Add_Milestone.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // This branch covers a non-success HTTP status, where the body is not
                        // parsed at all.
                        Toast.makeText(Add_Milestone.this, "Oops! Something went wrong", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);

                    Toast.makeText(Add_Milestone.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fires an intent to spin up the "file chooser" UI and select a file.
     */
    public void performFileSearch() {

        // ACTION_GET_CONTENT lets the user pick a file from any available provider.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Accept any type of file.
        intent.setType("*/*");

        // The choice comes back in onActivityResult under READ_REQUEST_CODE. Only one file is read
        // per pick, so several files need several picks.
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    /**
     * Builds the overflow menu from popup_menu, anchored to the given view. Its item clicks go to
     * onMenuItemClick.
     */
    private void showPopUpMenu(View anchor) {

        PopupMenu popup = new PopupMenu(this, anchor);

        try {
            // Reflection apis to enforce show icon
            Field[] fields = popup.getClass().getDeclaredFields();
            // mPopup is looked up by name among the popup's declared fields, and
            // setForceShowIcon(true) is called on it reflectively. If any step throws, the trace
            // is printed and the menu still shows, just without forced icons.
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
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
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popup_menu);
        popup.show();
    }

    /**
     * Returns true for the three handled items so the click counts as consumed. Any other id
     * returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                shareApplication();
                return true;
            case R.id.about:
                startActivity(new Intent(this, About.class));
                return true;
            case R.id.log_out:
                logOut();
                return true;


            default:
                return false;
        }
    }

    /**
     * Hands a plain-text message to an app that handles ACTION_SEND.
     */
    private void shareApplication() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this App: AMS on App Store");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }

    /**
     * Asks for confirmation first, and only "Yes" calls sessionManager.logOut. Because
     * setCancelable(true) is set, back or a tap outside also dismisses the dialog.
     */
    private void logOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Add_Milestone.this);

        builder.setMessage("Are you sure you want to log out? All your data will be wiped.");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sessionManager.logOut();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Resolves a URI to a path: a content URI through the first row's "_data" column, a file URI
     * through its own path. Any exception in the query, such as a missing column or a null cursor,
     * is swallowed and null is returned, as it is for any other scheme.
     */
    public static String getPath(Context con, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = con.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            } finally {
                // Closes the cursor on every path, including the early return from inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * Resolves a content URI through the MediaStore DATA column and a file URI through its path.
     * It returns null for other schemes, or when the query gives no cursor, no rows or no DATA
     * column (as for some documents and downloads providers).
     */
    public String getRealPathFromURI(Uri contentUri) {
        String filePath;
        String[] projection = {MediaStore.Images.Media.DATA};

        if ("content".equalsIgnoreCase(contentUri.getScheme())) {


            Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex gives -1 rather than throwing when the provider has no DATA
                // column, so that case also ends as null.
                filePath = column_index == -1 ? null : cursor.getString(column_index);

            } else {
                filePath = null;
            }
            // The cursor is closed before returning in both branches, since no finally block is
            // used here.
            cursor.close();
            return filePath;
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        return null;

    }

    /**
     * Acts only on an OK result from the picker. A cancelled pick or another request code changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == READ_REQUEST_CODE && resultCode == RESULT_OK) {

            Uri selectedFileUri = resultData.getData();

            // The picked URI is turned into a filesystem path through the "_data" column. A "file"
            // URI uses its own path. Any other scheme, or a provider that gives no path, gives
            // null: the file is then not attached and the user is told.
            String picturePath = getRealPathFromURI(selectedFileUri);
            if (picturePath == null) {
                Toast.makeText(this, "Could not read the selected file", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.e("picturePath", picturePath);

            File file = new File(picturePath);


            // The same File goes to both the list and its row, so the row's remove button takes it
            // out by File equality, which compares paths. Picking the same file twice adds two
            // entries and two rows.
            filesToUpload.add(file);
            setUpFileUploadsView(file.getName(), getMimeType(file), file);


        }


    }

    @NonNull
    static String getMimeType(@NonNull File file) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (mimeType == null) {
            mimeType = "*/*";
        }
        return mimeType;
    }

    /**
     * Adds one removable row for a picked file to container. Each call overwrites inflatedView, so
     * the click handler keeps its own row in the final local row.
     */
    private void setUpFileUploadsView(String name, String type, final File file) {
        LayoutInflater inflater = LayoutInflater.from(this);
        inflatedView = inflater.inflate(R.layout.uploaded_layout, null, false);
        final View row = inflatedView;

        int count;
        // The child count taken before this row is added decides whether spacers are needed.
        count = container.getChildCount();

        TextView fileName = inflatedView.findViewById(R.id.file_name);
        ImageView fileImage = inflatedView.findViewById(R.id.file_image);
        final ImageButton remove = inflatedView.findViewById(R.id.remove_file);

        fileName.setText(name);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filesToUpload.remove(file);
                int position = container.indexOfChild(row);
                container.removeView(row);
                // A row after the first has a spacer above and below it.
                if (position != 0) {
                    // Example: container holds [row0, spacerA, row1, spacerB], and row1 at index 2
                    // is removed, leaving [row0, spacerA, spacerB]. removeViewAt(2) then drops
                    // spacerB, which shifted into that index, and removeViewAt(1) drops spacerA.
                    container.removeViewAt(position);
                    container.removeViewAt(position - 1);
                }

            }
        });


        // Any image type, PDF and Word get a specific icon. Any other MIME type keeps the icon
        // defined in uploaded_layout.
        switch (type.startsWith("image/") ? "image/*" : type) {
            case "image/*":
                fileImage.setImageDrawable(getResources().getDrawable(R.drawable.image));
                break;
            case "application/pdf":

                fileImage.setImageDrawable(getResources().getDrawable(R.drawable.pdf));
                break;
            case "application/msword":
                fileImage.setImageDrawable(getResources().getDrawable(R.drawable.word));
                break;

        }

        // Every row after the first is added as spacer, row, spacer. Each spacer is 10dp high,
        // converted to pixels for the screen density; at density 2.0 that is 20 pixels.
        if (count > 0) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            View spacerAbove;
            spacerAbove = new View(this);
            spacerAbove.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding));
            View spacerBelow;
            spacerBelow = new View(this);
            spacerBelow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding));

            container.addView(spacerAbove);
            // Adding at getChildCount() appends to the end, after the spacer just added.
            container.addView(inflatedView, container.getChildCount());
            container.addView(spacerBelow, container.getChildCount());
        } else {
            container.addView(inflatedView);
        }

    }


    /**
     * recreate() builds a new instance, so fields are fetched again, and this instance's choices
     * and picked files are dropped.
     */
    @Override
    public void onRefresh() {
        recreate();
    }

    /**
     * Only the Up arrow is handled here, and it finishes this screen rather than starting another.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Respond to a click on the "Up" arrow button in the app bar
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null means the field placeholder is selected or no field has been chosen yet.
     */
    public MilestoneFieldModel getSelectedField() {
        return selectedField;
    }

    public void setSelectedField(MilestoneFieldModel selectedField) {
        this.selectedField = selectedField;
    }

    /**
     * Null until an activity is picked, and reset to null whenever the field changes.
     */
    public MilestoneActivityModel getActivityField() {
        return activityField;
    }

    public void setActivityField(MilestoneActivityModel activityField) {
        this.activityField = activityField;
    }


}
