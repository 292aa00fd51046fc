package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one organisation from Organization/read; Add_Season lists these as brands. The
 * id is a String, so compare it with equals().
 */
public class OrgModel {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("organization_name")
    @Expose
    private String organizationName;

    /**
     * No args constructor for use in serialization
     */
    public OrgModel() {
    }

    public String getId() {
        return id;
    }

    public String getOrganizationName() {
        return organizationName;
    }

}
