/*
 * Represents one crop season profile decoded by Gson, with each of its twenty-two String fields
 * bound to a snake_case key by @SerializedName. The record holds descriptive names (field, crop,
 * organisation) alongside the matching ids, plus season dates, expected and actual yields, crop
 * details, audit data and status flags, all as plain text. Gson creates instances through the
 * no-argument constructor and fills the fields by reflection; the full constructor and the setters
 * let other code assemble or edit a profile. No method parses, validates or links these values, so
 * names and ids can disagree without anything noticing.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeasonsProfile {

    /**
     * Display names are stored beside the ids at field_id and crop_id as independent strings;
     * changing one does not update the other.
     */
    @SerializedName("field_name")
    @Expose
    private String fieldName;
    @SerializedName("crop_name")
    @Expose
    private String cropName;
    /**
     * crop_technology_description and crop_technology are separate keys and fields, and nothing
     * ties the description to the technology value.
     */
    @SerializedName("crop_technology_description")
    @Expose
    private String cropTechnologyDescription;
    @SerializedName("organization_name")
    @Expose
    private String organizationName;
    /**
     * The season id is text, so ids compare as strings; "10" sorts before "9" in a plain string
     * ordering.
     */
    @SerializedName("crop_season_id")
    @Expose
    private String cropSeasonId;
    @SerializedName("field_id")
    @Expose
    private String fieldId;
    @SerializedName("crop_id")
    @Expose
    private String cropId;
    /**
     * Season start and end dates stay as received text; checking that the end follows the start
     * requires parsing both.
     */
    @SerializedName("crop_season_start_date")
    @Expose
    private String cropSeasonStartDate;
    @SerializedName("crop_season_end_date")
    @Expose
    private String cropSeasonEndDate;
    /**
     * Expected and actual yields are both text. To compare an expected "40" with an actual "35.5",
     * both must be parsed before the shortfall of 4.5 can be computed, and a blank or null value
     * fails that parse.
     */
    @SerializedName("crop_season_expected_yield_qty")
    @Expose
    private String cropSeasonExpectedYieldQty;
    @SerializedName("crop_season_actual_yield_qty")
    @Expose
    private String cropSeasonActualYieldQty;
    /**
     * The class has a unit field only for the expected quantity; there is no separate unit for the
     * actual quantity.
     */
    @SerializedName("crop_season_expected_yield_unit")
    @Expose
    private String cropSeasonExpectedYieldUnit;
    @SerializedName("crop_variety")
    @Expose
    private String cropVariety;
    @SerializedName("crop_brand")
    @Expose
    private String cropBrand;
    @SerializedName("crop_technology")
    @Expose
    private String cropTechnology;
    @SerializedName("crop_season_yield_remarks")
    @Expose
    private String cropSeasonYieldRemarks;
    /**
     * The creator, creation date, last-update id and last-update date are all kept as raw text,
     * exactly as the server sent them.
     */
    @SerializedName("crop_season_user_created")
    @Expose
    private String cropSeasonUserCreated;
    @SerializedName("crop_season_date_created")
    @Expose
    private String cropSeasonDateCreated;
    @SerializedName("crop_season_last_update_id")
    @Expose
    private String cropSeasonLastUpdateId;
    @SerializedName("crop_season_last_update_date")
    @Expose
    private String cropSeasonLastUpdateDate;
    /**
     * The status and publish flags are stored as received, so "1" and "true" stay different
     * values.
     */
    @SerializedName("crop_season_status")
    @Expose
    private String cropSeasonStatus;
    @SerializedName("publish")
    @Expose
    private String publish;

    /**
     * Gson uses this constructor, and any key missing from the JSON leaves its field null.
     */
    public SeasonsProfile() {
    }

    /**
     * The twenty-two String parameters mirror the field order. Because they all share one type, a
     * misplaced argument, such as the expected and actual yield swapped, compiles without error.
     */
    public SeasonsProfile(String fieldName, String cropName, String cropTechnologyDescription, String organizationName, String cropSeasonId, String fieldId, String cropId, String cropSeasonStartDate, String cropSeasonEndDate, String cropSeasonExpectedYieldQty, String cropSeasonActualYieldQty, String cropSeasonExpectedYieldUnit, String cropVariety, String cropBrand, String cropTechnology, String cropSeasonYieldRemarks, String cropSeasonUserCreated, String cropSeasonDateCreated, String cropSeasonLastUpdateId, String cropSeasonLastUpdateDate, String cropSeasonStatus, String publish) {
        super();
        this.fieldName = fieldName;
        this.cropName = cropName;
        this.cropTechnologyDescription = cropTechnologyDescription;
        this.organizationName = organizationName;
        this.cropSeasonId = cropSeasonId;
        this.fieldId = fieldId;
        this.cropId = cropId;
        this.cropSeasonStartDate = cropSeasonStartDate;
        this.cropSeasonEndDate = cropSeasonEndDate;
        this.cropSeasonExpectedYieldQty = cropSeasonExpectedYieldQty;
        this.cropSeasonActualYieldQty = cropSeasonActualYieldQty;
        this.cropSeasonExpectedYieldUnit = cropSeasonExpectedYieldUnit;
        this.cropVariety = cropVariety;
        this.cropBrand = cropBrand;
        this.cropTechnology = cropTechnology;
        this.cropSeasonYieldRemarks = cropSeasonYieldRemarks;
        this.cropSeasonUserCreated = cropSeasonUserCreated;
        this.cropSeasonDateCreated = cropSeasonDateCreated;
        this.cropSeasonLastUpdateId = cropSeasonLastUpdateId;
        this.cropSeasonLastUpdateDate = cropSeasonLastUpdateDate;
        this.cropSeasonStatus = cropSeasonStatus;
        this.publish = publish;
    }

    /**
     * Getters return the stored references unchanged, and a key absent from the JSON yields null.
     */
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getCropTechnologyDescription() {
        return cropTechnologyDescription;
    }

    public void setCropTechnologyDescription(String cropTechnologyDescription) {
        this.cropTechnologyDescription = cropTechnologyDescription;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getCropSeasonId() {
        return cropSeasonId;
    }

    public void setCropSeasonId(String cropSeasonId) {
        this.cropSeasonId = cropSeasonId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getCropId() {
        return cropId;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public String getCropSeasonStartDate() {
        return cropSeasonStartDate;
    }

    public void setCropSeasonStartDate(String cropSeasonStartDate) {
        this.cropSeasonStartDate = cropSeasonStartDate;
    }

    public String getCropSeasonEndDate() {
        return cropSeasonEndDate;
    }

    public void setCropSeasonEndDate(String cropSeasonEndDate) {
        this.cropSeasonEndDate = cropSeasonEndDate;
    }

    /**
     * Returns the expected yield text, for example "40", which callers must parse before doing any
     * arithmetic.
     */
    public String getCropSeasonExpectedYieldQty() {
        return cropSeasonExpectedYieldQty;
    }

    public void setCropSeasonExpectedYieldQty(String cropSeasonExpectedYieldQty) {
        this.cropSeasonExpectedYieldQty = cropSeasonExpectedYieldQty;
    }

    /**
     * Returns the actual yield text, which can be null before a yield has been recorded in the
     * payload.
     */
    public String getCropSeasonActualYieldQty() {
        return cropSeasonActualYieldQty;
    }

    public void setCropSeasonActualYieldQty(String cropSeasonActualYieldQty) {
        this.cropSeasonActualYieldQty = cropSeasonActualYieldQty;
    }

    /**
     * Returns the unit text that accompanies the expected yield.
     */
    public String getCropSeasonExpectedYieldUnit() {
        return cropSeasonExpectedYieldUnit;
    }

    public void setCropSeasonExpectedYieldUnit(String cropSeasonExpectedYieldUnit) {
        this.cropSeasonExpectedYieldUnit = cropSeasonExpectedYieldUnit;
    }

    public String getCropVariety() {
        return cropVariety;
    }

    public void setCropVariety(String cropVariety) {
        this.cropVariety = cropVariety;
    }

    public String getCropBrand() {
        return cropBrand;
    }

    public void setCropBrand(String cropBrand) {
        this.cropBrand = cropBrand;
    }

    public String getCropTechnology() {
        return cropTechnology;
    }

    public void setCropTechnology(String cropTechnology) {
        this.cropTechnology = cropTechnology;
    }

    public String getCropSeasonYieldRemarks() {
        return cropSeasonYieldRemarks;
    }

    public void setCropSeasonYieldRemarks(String cropSeasonYieldRemarks) {
        this.cropSeasonYieldRemarks = cropSeasonYieldRemarks;
    }

    public String getCropSeasonUserCreated() {
        return cropSeasonUserCreated;
    }

    public void setCropSeasonUserCreated(String cropSeasonUserCreated) {
        this.cropSeasonUserCreated = cropSeasonUserCreated;
    }

    public String getCropSeasonDateCreated() {
        return cropSeasonDateCreated;
    }

    public void setCropSeasonDateCreated(String cropSeasonDateCreated) {
        this.cropSeasonDateCreated = cropSeasonDateCreated;
    }

    public String getCropSeasonLastUpdateId() {
        return cropSeasonLastUpdateId;
    }

    public void setCropSeasonLastUpdateId(String cropSeasonLastUpdateId) {
        this.cropSeasonLastUpdateId = cropSeasonLastUpdateId;
    }

    public String getCropSeasonLastUpdateDate() {
        return cropSeasonLastUpdateDate;
    }

    public void setCropSeasonLastUpdateDate(String cropSeasonLastUpdateDate) {
        this.cropSeasonLastUpdateDate = cropSeasonLastUpdateDate;
    }

    /**
     * Returns the raw status text, compared exactly when checked with equals.
     */
    public String getCropSeasonStatus() {
        return cropSeasonStatus;
    }

    public void setCropSeasonStatus(String cropSeasonStatus) {
        this.cropSeasonStatus = cropSeasonStatus;
    }

    public String getPublish() {
        return publish;
    }

    /**
     * Replaces the publish text with no checks, accepting null or empty strings.
     */
    public void setPublish(String publish) {
        this.publish = publish;
    }


}
