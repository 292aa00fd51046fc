package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one person the user can start a chat with, from user_profile/getUserFollowing.
 */
public class NewChatModel {
    /**
     * The person's user id.
     */
    @SerializedName("user_id")
    @Expose
    private String user;
    /**
     * The person's full names.
     */
    @SerializedName("full_names")
    @Expose
    private String userName;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;
    /**
     * The line shown under the name.
     */
    @SerializedName("description")
    @Expose
    private String description;

    /**
     * No args constructor for use in serialization
     */
    public NewChatModel() {
    }

    public String getUser() {
        return user;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getDescription() {
        return description;
    }

}
