/*
 * Holds one soil texture record exchanged as JSON through Gson. Each field is bound to a
 * snake_case key by its @SerializedName annotation and flagged with @Expose, so a Gson instance
 * that skips unexposed fields still reads and writes all nine of them. Gson fills an instance
 * through the no-argument constructor and then sets the fields directly. Code that builds a record
 * itself can use the nine-argument constructor or the setters instead. Every value, the dates and
 * the publish flag included, is kept as a raw String with no parsing or checks.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoilTextureModel {
    /**
     * Mapping follows the key string in the annotation, not the Java field name. A field can
     * therefore be renamed freely, but changing this string stops records that use the old key
     * from being read into it.
     */
    @SerializedName("soil_texture_id")
    @Expose
    private String soilTextureId;
    @SerializedName("soil_texture_name")
    @Expose
    private String soilTextureName;
    @SerializedName("soil_texture_status")
    @Expose
    private String soilTextureStatus;
    @SerializedName("soil_texture_organisation")
    @Expose
    private String soilTextureOrganisation;
    @SerializedName("soil_texture_added_by")
    @Expose
    private String soilTextureAddedBy;
    /**
     * This key and the soil_texture_date_eddited key are matched character for character, spelling
     * included. JSON that sends a differently spelled key leaves the field null.
     */
    @SerializedName("soil_texture_id_editted_by")
    @Expose
    private String soilTextureIdEdittedBy;
    @SerializedName("soil_texture_date_added")
    @Expose
    private String soilTextureDateAdded;
    @SerializedName("soil_texture_date_eddited")
    @Expose
    private String soilTextureDateEddited;
    @SerializedName("publish")
    @Expose
    private String publish;

    /**
     * Gson uses this constructor when deserializing, so any key absent from the JSON leaves its
     * field null rather than empty.
     */
    public SoilTextureModel() {
    }

    /**
     * Arguments are stored in declared order with no checks. Because all of them are Strings,
     * swapping two adjacent arguments still compiles and silently mislabels the record.
     */
    public SoilTextureModel(String soilTextureId, String soilTextureName, String soilTextureStatus, String soilTextureOrganisation, String soilTextureAddedBy, String soilTextureIdEdittedBy, String soilTextureDateAdded, String soilTextureDateEddited, String publish) {
        super();
        this.soilTextureId = soilTextureId;
        this.soilTextureName = soilTextureName;
        this.soilTextureStatus = soilTextureStatus;
        this.soilTextureOrganisation = soilTextureOrganisation;
        this.soilTextureAddedBy = soilTextureAddedBy;
        this.soilTextureIdEdittedBy = soilTextureIdEdittedBy;
        this.soilTextureDateAdded = soilTextureDateAdded;
        this.soilTextureDateEddited = soilTextureDateEddited;
        this.publish = publish;
    }

    public String getSoilTextureId() {
        return soilTextureId;
    }

    public void setSoilTextureId(String soilTextureId) {
        this.soilTextureId = soilTextureId;
    }

    public String getSoilTextureName() {
        return soilTextureName;
    }

    public void setSoilTextureName(String soilTextureName) {
        this.soilTextureName = soilTextureName;
    }

    public String getSoilTextureStatus() {
        return soilTextureStatus;
    }

    public void setSoilTextureStatus(String soilTextureStatus) {
        this.soilTextureStatus = soilTextureStatus;
    }

    public String getSoilTextureOrganisation() {
        return soilTextureOrganisation;
    }

    public void setSoilTextureOrganisation(String soilTextureOrganisation) {
        this.soilTextureOrganisation = soilTextureOrganisation;
    }

    public String getSoilTextureAddedBy() {
        return soilTextureAddedBy;
    }

    public void setSoilTextureAddedBy(String soilTextureAddedBy) {
        this.soilTextureAddedBy = soilTextureAddedBy;
    }

    public String getSoilTextureIdEdittedBy() {
        return soilTextureIdEdittedBy;
    }

    public void setSoilTextureIdEdittedBy(String soilTextureIdEdittedBy) {
        this.soilTextureIdEdittedBy = soilTextureIdEdittedBy;
    }

    public String getSoilTextureDateAdded() {
        return soilTextureDateAdded;
    }

    public void setSoilTextureDateAdded(String soilTextureDateAdded) {
        this.soilTextureDateAdded = soilTextureDateAdded;
    }

    public String getSoilTextureDateEddited() {
        return soilTextureDateEddited;
    }

    public void setSoilTextureDateEddited(String soilTextureDateEddited) {
        this.soilTextureDateEddited = soilTextureDateEddited;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

}
