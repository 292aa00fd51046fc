package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one user found by index/getCompositeData. It is also passed to UserProfile as
 * Gson JSON under "user_model".
 */
public class SearchModel {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("full_names")
    @Expose
    private String fullNames;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;

    /**
     * No args constructor for use in serialization
     */
    public SearchModel() {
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

    public String getTelephone() {
        return telephone;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

}
