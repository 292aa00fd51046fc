/*
 * Shows one conversation between the session user and the partner described by the "chat_model"
 * JSON extra, combining paged REST history with live socket events. History pages and incoming
 * socket messages go into one list drawn in reverse, so index 0 is the newest message at the
 * bottom and older pages are appended at the end. Typing in the box emits a typing event on every
 * change and, two seconds after the last edit, a stopped-typing event; incoming typing events show
 * or hide the indicator. Sending goes through the REST API, and the message is added locally only
 * once the server answers with type "success". onCreate must parse userData and chatModel before
 * setUpViews, because the adapter, the fetch and the watcher all read them.
 */
package agro.navisat.ams.activities;

import agro.navisat.ams.R;
import agro.navisat.ams.adapters.MessageAdapter;
import agro.navisat.ams.models.ChatModel;
import agro.navisat.ams.models.MessageModel;
import agro.navisat.ams.models.UserData;
import agro.navisat.ams.network.APIHelper;
import agro.navisat.ams.network.API_Service;
import agro.navisat.ams.network.Is_Online;
import agro.navisat.ams.network.REST_Client;
import agro.navisat.ams.network.Socket_Manager;
import agro.navisat.ams.utils.EndlessRecyclerViewScrollListener;
import agro.navisat.ams.utils.Session_Manager;
import agro.navisat.ams.utils.listItemDecoration;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click and refresh listener; socket callbacks are kept in fields so onDestroy can
 * remove exactly these instances.
 */
public class Chat_View extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static Chat instance;
    RecyclerView recyclerView;
    TextWatcher textWatcher;
    List<MessageModel> chatList;
    EditText typedMessage;
    TextView typing;
    ChatModel chatModel;
    /**
     * Holds the message most recently built by validateText or received from the socket;
     * sendMessage reads its time when it builds the request.
     */
    MessageModel model;
    Type type;
    UserData userData;
    MessageAdapter adapter;
    Session_Manager sessionManager;
    EndlessRecyclerViewScrollListener scrollListener;
    ProgressBar pbar;
    Gson gson;
    ImageButton sendButton;
    Socket mSocket;
    /**
     * The last typing event built in onTextChanged. The delayed stopped-typing task reuses this
     * same object, so it sends whatever was built last.
     */
    JSONObject jsonObject;
    /**
     * Created together with the activity on the UI thread, so the delayed typing task runs there.
     */
    Handler handle = new Handler();
    int caller = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_view_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new Session_Manager(this);
        caller = getIntent().getIntExtra("caller", 0);
        // caller picks which session record counts as "me": 0 the user, 1 the agronomist.
        if (caller == 0)
            userData = sessionManager.getUserData();
        else if (caller == 1)
            userData = sessionManager.getAgronomistData();
        gson = new Gson();
        type = new TypeToken<ChatModel>() {
        }.getType();
        // The partner's id comes from getUser and is used as the other party in every request and
        // event; getUserName becomes the title.
        chatModel = gson.fromJson(getIntent().getStringExtra("chat_model"), type);
        model = new MessageModel();
        getSupportActionBar().setTitle(chatModel.getUserName());
        setUpViews();//setting up Views
        // The socket is set up after the views because its listeners write to typing, chatList and
        // adapter.
        setUpSocketConnection();
    }

    private void setUpSocketConnection() {
        mSocket = ((Socket_Manager) getApplication()).getSocket();
        // These listeners are added to the socket held by the Application, and connect is then
        // called on it.
        mSocket.on("message_pong", newMessage);
        mSocket.on("typing", onTyping);
        mSocket.connect();
    }


    /**
     * Socket.IO calls this off the UI thread, so all work is posted through runOnUiThread.
     */
    public Emitter.Listener newMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Chat_View.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = (JSONObject) args[0];
                    Log.e("SocketData", jsonObject.toString());
                    try {
                        // The event's "message" object carries a "payload" string that is itself
                        // JSON.
                        JSONObject object = jsonObject.getJSONObject("message");
                        // The payload is a JSON string with escaped quotes, and one level of
                        // escaping is undone before parsing. For example, {\"message\":\"hi\"}
                        // becomes {"message":"hi"}. Quotes and backslashes inside the message text
                        // are kept.
                        String payload = (String) new JSONTokener("\"" + object.getString("payload") + "\"").nextValue();
                        Log.e("payload", payload);
                        JSONObject jSon = new JSONObject(payload);
                        // Only messages whose sender_id equals this partner's id are added. For
                        // example, a message from another user is skipped, yet the toast below
                        // still appears.
                        if (chatModel.getUser().equals(jSon.getString("sender_id"))) {
                            model = new MessageModel();
                            model.setMessage(jSon.getString("message"));
                            model.setTime(jSon.getString("time"));
                            model.setSender(chatModel.getUser());
                            model.setReceiver(userData.getId());
                            // Inserted at index 0 so it shows as the newest message at the bottom
                            // of the reversed list.
                            chatList.add(0, model);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Shown for every message_pong event, whether or not it was added or could be
                    // parsed.
                    Toast.makeText(Chat_View.this, "You have a new message", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    private Emitter.Listener onTyping = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Chat_View.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = (JSONObject) args[0];
                    Log.e("SocketData", jsonObject.toString());
                    try {
                        // Payload 1 shows the indicator and 0 hides it; any other value leaves it
                        // as it is.
                        if (jsonObject.getInt("payload") == 1) {
                            typing.setVisibility(View.VISIBLE);
                        } else if (jsonObject.getInt("payload") == 0) {
                            typing.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    private void setUpViews() {
        typing = findViewById(R.id.typing);
        pbar = findViewById(R.id.pbar);
        recyclerView = findViewById(R.id.chat_recycler);
        setUpRecycler();
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Non-empty text shows the send button and emits a typing event with payload 1 on
                // every change; empty text only hides the button.
                if (typedMessage.getText().toString().length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    jsonObject = new JSONObject();
                    try {
                        // The room is the same application id string followed by the partner's id,
                        // and the partner is also named as receiver.
                        jsonObject.put("room", "YOUR_APPLICATION_ID" + chatModel.getUser());
                        jsonObject.put("event_name", "typing");
                        jsonObject.put("receiver_name", chatModel.getUser());
                        jsonObject.put("sender_id", userData.getId());
                        jsonObject.put("application_id", "YOUR_APPLICATION_ID");
                        jsonObject.put("payload", 1);
                        jsonObject.put("handler", "typing");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSocket.emit("ping_pong", jsonObject);
                    Log.e("Emit", jsonObject.toString());
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sends a "stopped typing" event two seconds after the last edit; the one
                // an earlier edit set up is dropped.
                handle.removeCallbacksAndMessages(null);
                // Runs two seconds after the last edit, because each edit cancels the task
                // scheduled before it.
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            jsonObject.getInt("payload");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Overwrites payload in the same object, so the typing event is sent
                            // again with 0.
                            jsonObject.put("payload", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mSocket.emit("ping_pong", jsonObject);
                        Log.e("Emit", jsonObject.toString());

                    }
                }, 2000);

            }
        };
        typedMessage = findViewById(R.id.message);
        typedMessage.addTextChangedListener(textWatcher);
    }

    private void setUpRecycler() {
        // A fresh list on each onCreate, shared with MessageAdapter and filled in by getChats and
        // the socket listener.
        chatList = new ArrayList<>();
        adapter = new MessageAdapter(chatList, this, userData.getId());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dividerThree);
        recyclerView.addItemDecoration(new listItemDecoration(spacingInPixels));
        // Reverse layout puts item 0 at the bottom and opens there. Newest messages therefore go
        // at index 0, and older pages appended at the end appear above them.
        linearLayoutManager.setReverseLayout(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // No off-screen views are cached and no view type 0 views are pooled, so rows are built
        // fresh rather than reused.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The number of loaded messages becomes the next offset. For example, 10 shown means
        // getChats(10) asks for the next 10 older ones.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getChats(totalItemsCount);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        getChats(0);
    }

    private void getChats(int start) {
        if (new Is_Online(this).Is_Connected()) {
            API_Service apiService = new REST_Client().getClientLog().create(API_Service.class);
            // Asks for 10 messages between the session user and the partner, starting at start.
            Call<ResponseBody> getChatsCall = apiService.getParticularChats(getResources().getString(R.string.security_token), start, 10, "", userData.getId(), chatModel.getUser());
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(getChatsCall, 2, (new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            JSONArray jsonArray = jsonObject.getJSONArray("message");
                            // Each message is appended at the end, which in the reversed layout
                            // places older history above what is already shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String model = String.valueOf(jsonArray.getJSONObject(i));
                                Type type = new TypeToken<MessageModel>() {
                                }.getType();
                                MessageModel messageModel = new Gson().fromJson(model, type);
                                chatList.add(messageModel);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else
                        Toast.makeText(Chat_View.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Chat_View.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }));
        } else
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            validateText();
        }
    }

    /**
     * A 24-hour clock, written with Latin digits in any device locale. For example, 2:05:09 PM
     * becomes "14:05:09".
     */
    private String getCurrentDate() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        return sdf.format(now);

    }

    private void validateText() {
        // The text is trimmed first, so input made only of spaces counts as empty and is rejected.
        if (!TextUtils.isEmpty(typedMessage.getText().toString().trim())) {
            model = new MessageModel();
            model.setMessage(typedMessage.getText().toString().trim());
            model.setSender(userData.getId());
            model.setReceiver(chatModel.getUser());
            model.setTime(getCurrentDate());
            model.setReceiverName(chatModel.getUserName());
            model.setSenderName(userData.getFullNames());
            model.setUserPhoto(userData.getUserPhoto());
            // The trimmed text is sent both as the message argument and inside the model that is
            // shown locally on success.
            sendMessage(typedMessage.getText().toString().trim(), model);
        } else
            Toast.makeText(Chat_View.this, "Message cannot be empty", Toast.LENGTH_SHORT).show();
    }

    private void sendMessage(String message, MessageModel messageModel) {
        if (new Is_Online(this).Is_Connected()) {
            API_Service apiService = new REST_Client().getClientLog().create(API_Service.class);
            // The time comes from the model field, which is the same object validateText built and
            // passed in.
            Call<ResponseBody> sendChat = apiService.sendChat(getResources().getString(R.string.security_token), message, messageModel.getReceiver(), messageModel.getReceiverName(), messageModel.getSenderName(), messageModel.getUserPhoto(), model.getTime(), userData.getId());
            pbar.setVisibility(View.VISIBLE);
            APIHelper.enqueueWithRetry(sendChat, 2, (new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    pbar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        try {
                            JSONObject myResponse = new JSONObject(response.body().string());
                            // Only a "success" type adds the message; any other type leaves the
                            // screen unchanged without a message.
                            if (myResponse.getString("type").equals("success")) {
                                chatList.add(0, messageModel);
                                adapter.notifyDataSetChanged();
                                // Clearing the box fires the text watcher, which hides the send
                                // button and schedules the stopped-typing event.
                                typedMessage.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else
                        Toast.makeText(Chat_View.this, response.code() + ": Something went wrong", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    pbar.setVisibility(View.GONE);
                    Toast.makeText(Chat_View.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }));
        } else
            Toast.makeText(this, "Check your Connection", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes this screen's listeners off the socket shared through the Application.
        mSocket.off("message_pong", newMessage).off("typing", onTyping);
    }

    @Override
    public void onRefresh() {
        // Recreate runs onDestroy, which removes these socket listeners, then onCreate, which adds
        // new ones and reloads from offset 0.
        recreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is read but not used, and every item, including the up arrow, is handed to the
        // superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

}
