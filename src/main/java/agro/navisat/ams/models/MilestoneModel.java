/*
 * Holds one milestone record as Gson decodes it from JSON, with each field bound to its JSON key
 * through @SerializedName. Gson creates the object with the no-argument constructor and fills the
 * fields by reflection; the all-argument constructor and the setters let other code build or
 * change a record itself. Most values stay as raw strings. Four fields are typed Object and take
 * whatever JSON shape arrives, and assets holds a nested list of AssetModel entries. No method
 * checks or converts any value.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MilestoneModel {

    @SerializedName("logger_id")
    @Expose
    private String loggerId;
    @SerializedName("request_activity_name")
    @Expose
    private String requestActivityName;
    @SerializedName("month")
    @Expose
    private String month;
    /**
     * Gson matches keys exactly, case included, so only an upper-case DATE_CREATED key fills this
     * field; a payload sending date_created leaves it null.
     */
    @SerializedName("DATE_CREATED")
    @Expose
    private String dATECREATED;
    @SerializedName("OBJECT_ID")
    @Expose
    private String oBJECTID;
    @SerializedName("OBJECT_TABLE_NAME")
    @Expose
    private String oBJECTTABLENAME;
    @SerializedName("scheduled_activity_id")
    @Expose
    private String scheduledActivityId;
    @SerializedName("activity_derived_name")
    @Expose
    private String activityDerivedName;
    @SerializedName("activity_name")
    @Expose
    private String activityName;
    @SerializedName("request_service_provider")
    @Expose
    private String requestServiceProvider;
    /**
     * As an Object field it gets whatever Gson produces for the JSON value: a String for text, a
     * Double for a number (7 arrives as 7.0), a map for an object, a list for an array, or null.
     * Code reading it must check the type before casting.
     */
    @SerializedName("internal_request_id")
    @Expose
    private Object internalRequestId;
    @SerializedName("response_service_provider")
    @Expose
    private Object responseServiceProvider;
    @SerializedName("milestone_activity_id")
    @Expose
    private String milestoneActivityId;
    @SerializedName("milestone_user_id")
    @Expose
    private String milestoneUserId;
    @SerializedName("full_names")
    @Expose
    private String fullNames;
    /**
     * fNames and rNames follow the same Object rule as internalRequestId, so their runtime type
     * depends on each payload.
     */
    @SerializedName("f_names")
    @Expose
    private Object fNames;
    @SerializedName("r_names")
    @Expose
    private Object rNames;

    /**
     * Gson turns each element of the JSON assets array into an AssetModel. If the key is missing
     * or null, the field stays null rather than becoming an empty list, so check for null before
     * iterating.
     */
    @SerializedName("assets")
    @Expose
    private List<AssetModel> assets = null;

    /**
     * Gson uses this constructor, so any field whose key is absent from the JSON keeps its default
     * of null.
     */
    public MilestoneModel() {
    }

    /**
     * Arguments are assigned in the order the fields are declared. Because most of them are
     * Strings, passing two of them in swapped positions still compiles and silently stores each
     * value in the wrong field.
     */
    public MilestoneModel(String loggerId, String requestActivityName, String month, String dATECREATED, String oBJECTID, String oBJECTTABLENAME, String scheduledActivityId, String activityDerivedName, String activityName, String requestServiceProvider, Object internalRequestId, Object responseServiceProvider, String milestoneActivityId, String milestoneUserId, String fullNames, Object fNames, Object rNames, List<AssetModel> assets) {
        super();
        this.loggerId = loggerId;
        this.requestActivityName = requestActivityName;
        this.month = month;
        this.dATECREATED = dATECREATED;
        this.oBJECTID = oBJECTID;
        this.oBJECTTABLENAME = oBJECTTABLENAME;
        this.scheduledActivityId = scheduledActivityId;
        this.activityDerivedName = activityDerivedName;
        this.activityName = activityName;
        this.requestServiceProvider = requestServiceProvider;
        this.internalRequestId = internalRequestId;
        this.responseServiceProvider = responseServiceProvider;
        this.milestoneActivityId = milestoneActivityId;
        this.milestoneUserId = milestoneUserId;
        this.fullNames = fullNames;
        this.fNames = fNames;
        this.rNames = rNames;
        this.assets = assets;
    }

    /**
     * Like every getter here, this returns the stored value as read or set, with no trimming,
     * defaulting or null substitution.
     */
    public String getLoggerId() {
        return loggerId;
    }

    public void setLoggerId(String loggerId) {
        this.loggerId = loggerId;
    }

    public String getRequestActivityName() {
        return requestActivityName;
    }

    public void setRequestActivityName(String requestActivityName) {
        this.requestActivityName = requestActivityName;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * The creation date comes back as the exact text received; any date arithmetic needs the
     * caller to parse it first.
     */
    public String getDATECREATED() {
        return dATECREATED;
    }

    public void setDATECREATED(String dATECREATED) {
        this.dATECREATED = dATECREATED;
    }

    public String getOBJECTID() {
        return oBJECTID;
    }

    public void setOBJECTID(String oBJECTID) {
        this.oBJECTID = oBJECTID;
    }

    public String getOBJECTTABLENAME() {
        return oBJECTTABLENAME;
    }

    public void setOBJECTTABLENAME(String oBJECTTABLENAME) {
        this.oBJECTTABLENAME = oBJECTTABLENAME;
    }

    public String getScheduledActivityId() {
        return scheduledActivityId;
    }

    public void setScheduledActivityId(String scheduledActivityId) {
        this.scheduledActivityId = scheduledActivityId;
    }

    public String getActivityDerivedName() {
        return activityDerivedName;
    }

    public void setActivityDerivedName(String activityDerivedName) {
        this.activityDerivedName = activityDerivedName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getRequestServiceProvider() {
        return requestServiceProvider;
    }

    public void setRequestServiceProvider(String requestServiceProvider) {
        this.requestServiceProvider = requestServiceProvider;
    }

    /**
     * Returns the raw Object described at the field, so its class can differ from one record to
     * the next.
     */
    public Object getInternalRequestId() {
        return internalRequestId;
    }

    public void setInternalRequestId(Object internalRequestId) {
        this.internalRequestId = internalRequestId;
    }

    public Object getResponseServiceProvider() {
        return responseServiceProvider;
    }

    public void setResponseServiceProvider(Object responseServiceProvider) {
        this.responseServiceProvider = responseServiceProvider;
    }

    public String getMilestoneActivityId() {
        return milestoneActivityId;
    }

    public void setMilestoneActivityId(String milestoneActivityId) {
        this.milestoneActivityId = milestoneActivityId;
    }

    public String getMilestoneUserId() {
        return milestoneUserId;
    }

    public void setMilestoneUserId(String milestoneUserId) {
        this.milestoneUserId = milestoneUserId;
    }

    public String getFullNames() {
        return fullNames;
    }

    public void setFullNames(String fullNames) {
        this.fullNames = fullNames;
    }

    public Object getFNames() {
        return fNames;
    }

    public void setFNames(Object fNames) {
        this.fNames = fNames;
    }

    public Object getRNames() {
        return rNames;
    }

    public void setRNames(Object rNames) {
        this.rNames = rNames;
    }

    /**
     * Returns the list object itself, so elements added or removed through it change this model's
     * contents.
     */
    public List<AssetModel> getAssets() {
        return assets;
    }

    /**
     * Keeps a reference to the caller's list rather than copying it, so later changes the caller
     * makes to that list show up here too.
     */
    public void setAssets(List<AssetModel> assets) {
        this.assets = assets;
    }


}
