package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one service of a category, from the marketplace's Service/getSubCatData.
 */
public class SpecificServiceModel {
    /**
     * Sent as field_specific_service of a request.
     */
    @SerializedName("sub_cat_id")
    @Expose
    private String subCatId;
    /**
     * Sent as the payload of Service/getServiceProviders.
     */
    @SerializedName("sub_cat_name")
    @Expose
    private String subCatName;

    /**
     * No args constructor for use in serialization
     */
    public SpecificServiceModel() {
    }

    public String getSubCatId() {
        return subCatId;
    }

    public String getSubCatName() {
        return subCatName;
    }

}
