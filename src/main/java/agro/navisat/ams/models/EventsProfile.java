/*
 * Holds one farm event as Gson reads it from JSON. It carries its own id, id fields naming a
 * season, activity, field, crop and fertilizer program, start and end dates, color and textColor
 * values, status and publish flags, and descriptive text such as crop name, variety and field
 * name. Every field is a String bound to the exact key in its @SerializedName, so dates,
 * durations, quantities and flags arrive unparsed and unchecked. Gson creates instances through
 * the no-args constructor, and code may instead pass all twenty-seven values to the full
 * constructor. The getters and setters each read or write a single field, with no rule linking one
 * field to another.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventsProfile {

    /**
     * id and ref_id are separate keys that Gson fills independently, and either may be null if its
     * key is missing.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("ref_id")
    @Expose
    private String refId;
    @SerializedName("season_id")
    @Expose
    private String seasonId;
    @SerializedName("activity_id")
    @Expose
    private String activityId;
    /**
     * Start and end dates stay as raw text. Comparing them as strings orders them correctly only
     * if the sender uses a fixed-width format with the most significant part first.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    /**
     * estimated_time and duration are separate keys, and this class derives neither from the dates
     * or from the other.
     */
    @SerializedName("estimated_time")
    @Expose
    private String estimatedTime;
    /**
     * The JSON key is capitalized as Observation. Gson matches keys case-sensitively, so a payload
     * that sends observation in lower case leaves this field null.
     */
    @SerializedName("Observation")
    @Expose
    private String observation;
    @SerializedName("field_id")
    @Expose
    private String fieldId;
    @SerializedName("crop_id")
    @Expose
    private String cropId;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * A string, not a boolean, so callers must compare its text rather than test it as true or
     * false.
     */
    @SerializedName("has_inputs")
    @Expose
    private String hasInputs;
    @SerializedName("fertilizer_program_id")
    @Expose
    private String fertilizerProgramId;
    /**
     * color and textColor are opaque strings passed through as sent, with no format checked.
     */
    @SerializedName("color")
    @Expose
    private String color;
    /**
     * This key is the camelCase textColor, unlike the snake_case keys around it, and must be sent
     * exactly so to bind.
     */
    @SerializedName("textColor")
    @Expose
    private String textColor;
    @SerializedName("publish")
    @Expose
    private String publish;
    @SerializedName("last_update_date")
    @Expose
    private String lastUpdateDate;
    @SerializedName("last_update_id")
    @Expose
    private String lastUpdateId;
    @SerializedName("farm_activity_type_description")
    @Expose
    private String farmActivityTypeDescription;
    @SerializedName("crop_season_end_date")
    @Expose
    private String cropSeasonEndDate;
    /**
     * Quantity and unit come as two separate strings. A JSON number is read as its literal text,
     * so 2.50 arrives as "2.50", and the caller must parse it and handle null or non-numeric text.
     */
    @SerializedName("crop_season_expected_yield_qty")
    @Expose
    private String cropSeasonExpectedYieldQty;
    @SerializedName("crop_season_expected_yield_unit")
    @Expose
    private String cropSeasonExpectedYieldUnit;
    @SerializedName("crop_variety")
    @Expose
    private String cropVariety;
    @SerializedName("crop_name")
    @Expose
    private String cropName;
    /**
     * Held as a single String even though the name is plural. A JSON number or boolean here is
     * read as its text, but an array or object makes Gson fail to read the record.
     */
    @SerializedName("requests")
    @Expose
    private String requests;
    @SerializedName("field_name")
    @Expose
    private String fieldName;
    @SerializedName("duration")
    @Expose
    private String duration;

    /**
     * No args constructor for use in serialization
     *
     */
    public EventsProfile() {
    }

    /**
     * Parameters follow field declaration order. Since all twenty-seven are Strings, a swapped
     * pair at a call site compiles without complaint and lands in the wrong fields.
     */
    public EventsProfile(String id, String refId, String seasonId, String activityId, String startDate, String endDate, String estimatedTime, String observation, String fieldId, String cropId, String status, String hasInputs, String fertilizerProgramId, String color, String textColor, String publish, String lastUpdateDate, String lastUpdateId, String farmActivityTypeDescription, String cropSeasonEndDate, String cropSeasonExpectedYieldQty, String cropSeasonExpectedYieldUnit, String cropVariety, String cropName, String requests, String fieldName, String duration) {
        super();
        this.id = id;
        this.refId = refId;
        this.seasonId = seasonId;
        this.activityId = activityId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.estimatedTime = estimatedTime;
        this.observation = observation;
        this.fieldId = fieldId;
        this.cropId = cropId;
        this.status = status;
        this.hasInputs = hasInputs;
        this.fertilizerProgramId = fertilizerProgramId;
        this.color = color;
        this.textColor = textColor;
        this.publish = publish;
        this.lastUpdateDate = lastUpdateDate;
        this.lastUpdateId = lastUpdateId;
        this.farmActivityTypeDescription = farmActivityTypeDescription;
        this.cropSeasonEndDate = cropSeasonEndDate;
        this.cropSeasonExpectedYieldQty = cropSeasonExpectedYieldQty;
        this.cropSeasonExpectedYieldUnit = cropSeasonExpectedYieldUnit;
        this.cropVariety = cropVariety;
        this.cropName = cropName;
        this.requests = requests;
        this.fieldName = fieldName;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Returns the raw date text as received, or null when start_date was absent.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHasInputs() {
        return hasInputs;
    }

    public void setHasInputs(String hasInputs) {
        this.hasInputs = hasInputs;
    }

    public String getFertilizerProgramId() {
        return fertilizerProgramId;
    }

    public void setFertilizerProgramId(String fertilizerProgramId) {
        this.fertilizerProgramId = fertilizerProgramId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getLastUpdateId() {
        return lastUpdateId;
    }

    public void setLastUpdateId(String lastUpdateId) {
        this.lastUpdateId = lastUpdateId;
    }

    public String getFarmActivityTypeDescription() {
        return farmActivityTypeDescription;
    }

    public void setFarmActivityTypeDescription(String farmActivityTypeDescription) {
        this.farmActivityTypeDescription = farmActivityTypeDescription;
    }

    public String getCropSeasonEndDate() {
        return cropSeasonEndDate;
    }

    public void setCropSeasonEndDate(String cropSeasonEndDate) {
        this.cropSeasonEndDate = cropSeasonEndDate;
    }

    public String getCropSeasonExpectedYieldQty() {
        return cropSeasonExpectedYieldQty;
    }

    public void setCropSeasonExpectedYieldQty(String cropSeasonExpectedYieldQty) {
        this.cropSeasonExpectedYieldQty = cropSeasonExpectedYieldQty;
    }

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

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getRequests() {
        return requests;
    }

    public void setRequests(String requests) {
        this.requests = requests;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Sets the value with no check, so null or any text is stored as given.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

}
