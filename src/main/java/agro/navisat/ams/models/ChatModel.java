package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one inbox conversation: the partner and the last message. It is also passed to
 * Chat_View as Gson JSON under "chat_model".
 */
public class ChatModel {
    /**
     * The partner's user id.
     */
    @SerializedName("user_id")
    @Expose
    private String user;
    /**
     * The partner's full names.
     */
    @SerializedName("full_names")
    @Expose
    private String userName;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Text in "HH:mm:ss", as Chat_View sends it.
     */
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;

    /**
     * No args constructor for use in serialization
     */
    public ChatModel() {
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

}
