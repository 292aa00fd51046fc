package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one user of the organisation, from UserAccount/read. Add_Farm joins the chosen
 * ids with commas.
 */
public class UsersModel {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("full_names")
    @Expose
    private String fullNames;

    /**
     * No args constructor for use in serialization
     */
    public UsersModel() {
    }

    public String getId() {
        return id;
    }

    public String getFullNames() {
        return fullNames;
    }

}
