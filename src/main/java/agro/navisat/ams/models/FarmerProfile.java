package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one farmer an agronomist follows, from user_profile/getUserFollowing.
 */
public class FarmerProfile {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("full_names")
    @Expose
    private String fullNames;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;
    /**
     * Passed on to Log_In for logging in as this farmer.
     */
    @SerializedName("password")
    @Expose
    private String password;

    /**
     * No args constructor for use in serialization
     */
    public FarmerProfile() {
    }

    public String getId() {
        return id;
    }

    public String getFullNames() {
        return fullNames;
    }

    public String getEmail() {
        return email;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getPassword() {
        return password;
    }

}
