package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one file attached to a milestone, read from the "assets" list of MilestoneModel.
 */
public class AssetModel {
    /**
     * Relative to the milestone upload folder; callers append it to their base address.
     */
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * "1", "2" or anything else (a third kind); kept as text.
     */
    @SerializedName("file_type")
    @Expose
    private String fileType;

    /**
     * No args constructor for use in serialization
     */
    public AssetModel() {
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getFileType() {
        return fileType;
    }

}
