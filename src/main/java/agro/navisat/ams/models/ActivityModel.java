/*
 * Holds one activity or notification record that Gson reads from or writes to JSON, with each
 * @SerializedName giving the exact JSON key its field binds to. Gson builds it through the no-args
 * constructor and fills fields by reflection. Code can instead build it with either full
 * constructor and then use the plain getters and setters. Every value except the nested data
 * object is kept as a raw string, so timestamps, ids and status codes get no parsing or checking
 * here.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityModel {

    /**
     * The JSON key nId keeps its mixed case. Gson matches keys exactly, so a payload that sends
     * nid or n_id leaves this field null.
     */
    @SerializedName("nId")
    @Expose
    private String nId;
    @SerializedName("obj_id")
    @Expose
    private String objId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("ref_user_id")
    @Expose
    private String refUserId;
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("obj_table")
    @Expose
    private String objTable;
    @SerializedName("full_names")
    @Expose
    private String fullNames;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;
    @SerializedName("notification_status")
    @Expose
    private String notificationStatus;
    /**
     * This is the only nested object, and its shape comes from the Data type. It stays null when
     * the key is absent or the JSON value is null.
     */
    @SerializedName("data")
    @Expose
    private Data data;
    /**
     * The ten-argument constructor does not pass this value, so objects built that way carry null
     * here until setActivityDerivedName is called.
     */
    @SerializedName("activity_derived_name")
    @Expose
    private String activityDerivedName;

    /**
     * No args constructor for use in serialization
     *
     */
    public ActivityModel() {
    }

    /**
     * Leaves activityDerivedName null; use the eleven-argument form when that value is known.
     */
    public ActivityModel(String nId, String objId, String userId, String refUserId, String timestamp, String objTable, String fullNames, String userPhoto, String notificationStatus, Data data) {
        super();
        this.nId = nId;
        this.objId = objId;
        this.userId = userId;
        this.refUserId = refUserId;
        this.timestamp = timestamp;
        this.objTable = objTable;
        this.fullNames = fullNames;
        this.userPhoto = userPhoto;
        this.notificationStatus = notificationStatus;
        this.data = data;
    }

    public ActivityModel(String nId, String objId, String userId, String refUserId, String timestamp, String objTable, String fullNames, String userPhoto, String notificationStatus, Data data, String activityDerivedName) {
        super();
        this.nId = nId;
        this.objId = objId;
        this.userId = userId;
        this.refUserId = refUserId;
        this.timestamp = timestamp;
        this.objTable = objTable;
        this.fullNames = fullNames;
        this.userPhoto = userPhoto;
        this.notificationStatus = notificationStatus;
        this.data = data;
        this.activityDerivedName = activityDerivedName;
    }

    public String getNId() {
        return nId;
    }

    public void setNId(String nId) {
        this.nId = nId;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRefUserId() {
        return refUserId;
    }

    public void setRefUserId(String refUserId) {
        this.refUserId = refUserId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getObjTable() {
        return objTable;
    }

    public void setObjTable(String objTable) {
        this.objTable = objTable;
    }

    public String getFullNames() {
        return fullNames;
    }

    public void setFullNames(String fullNames) {
        this.fullNames = fullNames;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public Data getData() {
        return data;
    }

    /**
     * Stores the reference as given, so later changes to that Data object show through getData.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Returns null for objects built by the ten-argument constructor and for JSON that lacks
     * activity_derived_name.
     */
    public String getActivityDerivedName() {
        return activityDerivedName;
    }

    public void setActivityDerivedName(String activityDerivedName) {
        this.activityDerivedName = activityDerivedName;
    }

}
