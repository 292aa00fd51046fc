package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one crop type from CropTypes/read. The id is a String, so compare it with
 * equals().
 */
public class CropTypeModel {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("crop_name")
    @Expose
    private String cropName;

    /**
     * No args constructor for use in serialization
     */
    public CropTypeModel() {
    }

    public String getId() {
        return id;
    }

    public String getCropName() {
        return cropName;
    }

}
