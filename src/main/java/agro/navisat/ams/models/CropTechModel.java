/*
 * Carries one crop technology record between JSON and Java through Gson, with each field bound to
 * the snake_case key named in its @SerializedName. Every value, including the created and last
 * update dates and the publish flag, is kept as a String exactly as received. Any date parsing,
 * status check or numeric id comparison therefore happens in calling code. Gson fills it through
 * the no-args constructor, and code may instead use the eight-argument constructor and the
 * setters.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CropTechModel {

    /**
     * Held as a String, so ids compare as text: "10" and "010" are different values here.
     */
    @SerializedName("crop_technology_id")
    @Expose
    private String cropTechnologyId;
    @SerializedName("crop_technology_description")
    @Expose
    private String cropTechnologyDescription;
    @SerializedName("crop_technology_status")
    @Expose
    private String cropTechnologyStatus;
    /**
     * Dates stay in whatever text form the JSON sends, since no format is enforced, and a missing
     * key leaves null.
     */
    @SerializedName("crop_technology_date_created")
    @Expose
    private String cropTechnologyDateCreated;
    @SerializedName("crop_technology_user_created")
    @Expose
    private String cropTechnologyUserCreated;
    @SerializedName("crop_technology_last_update_date")
    @Expose
    private String cropTechnologyLastUpdateDate;
    @SerializedName("crop_technology_last_update_id")
    @Expose
    private String cropTechnologyLastUpdateId;
    /**
     * Kept as a string rather than a boolean, so any test on it must compare text, not truth
     * values.
     */
    @SerializedName("publish")
    @Expose
    private String publish;

    /**
     * No args constructor for use in serialization
     *
     */
    public CropTechModel() {
    }

    /**
     * Assigns arguments in declaration order. Because all eight are Strings, swapping two at a
     * call site still compiles and stores the values in the wrong fields.
     */
    public CropTechModel(String cropTechnologyId, String cropTechnologyDescription, String cropTechnologyStatus, String cropTechnologyDateCreated, String cropTechnologyUserCreated, String cropTechnologyLastUpdateDate, String cropTechnologyLastUpdateId, String publish) {
        super();
        this.cropTechnologyId = cropTechnologyId;
        this.cropTechnologyDescription = cropTechnologyDescription;
        this.cropTechnologyStatus = cropTechnologyStatus;
        this.cropTechnologyDateCreated = cropTechnologyDateCreated;
        this.cropTechnologyUserCreated = cropTechnologyUserCreated;
        this.cropTechnologyLastUpdateDate = cropTechnologyLastUpdateDate;
        this.cropTechnologyLastUpdateId = cropTechnologyLastUpdateId;
        this.publish = publish;
    }

    public String getCropTechnologyId() {
        return cropTechnologyId;
    }

    public void setCropTechnologyId(String cropTechnologyId) {
        this.cropTechnologyId = cropTechnologyId;
    }

    public String getCropTechnologyDescription() {
        return cropTechnologyDescription;
    }

    public void setCropTechnologyDescription(String cropTechnologyDescription) {
        this.cropTechnologyDescription = cropTechnologyDescription;
    }

    public String getCropTechnologyStatus() {
        return cropTechnologyStatus;
    }

    public void setCropTechnologyStatus(String cropTechnologyStatus) {
        this.cropTechnologyStatus = cropTechnologyStatus;
    }

    public String getCropTechnologyDateCreated() {
        return cropTechnologyDateCreated;
    }

    public void setCropTechnologyDateCreated(String cropTechnologyDateCreated) {
        this.cropTechnologyDateCreated = cropTechnologyDateCreated;
    }

    public String getCropTechnologyUserCreated() {
        return cropTechnologyUserCreated;
    }

    public void setCropTechnologyUserCreated(String cropTechnologyUserCreated) {
        this.cropTechnologyUserCreated = cropTechnologyUserCreated;
    }

    public String getCropTechnologyLastUpdateDate() {
        return cropTechnologyLastUpdateDate;
    }

    public void setCropTechnologyLastUpdateDate(String cropTechnologyLastUpdateDate) {
        this.cropTechnologyLastUpdateDate = cropTechnologyLastUpdateDate;
    }

    public String getCropTechnologyLastUpdateId() {
        return cropTechnologyLastUpdateId;
    }

    public void setCropTechnologyLastUpdateId(String cropTechnologyLastUpdateId) {
        this.cropTechnologyLastUpdateId = cropTechnologyLastUpdateId;
    }

    public String getPublish() {
        return publish;
    }

    /**
     * Stores the value with no check, so any string or null is accepted.
     */
    public void setPublish(String publish) {
        this.publish = publish;
    }

}
