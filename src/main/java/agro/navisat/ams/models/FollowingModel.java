package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one following record. JSON keys come from the annotations, not the accessors, so
 * names like getNId/setNId have no effect on mapping. A key missing from the response leaves its
 * field null.
 */
public class FollowingModel {
    /**
     * This key is camelCase while the rest are snake_case, and the string must match the JSON
     * exactly.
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
    /**
     * The timestamp stays as the server's text. Nothing here parses it or checks its format.
     */
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("obj_table")
    @Expose
    private String objTable;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("full_names")
    @Expose
    private String fullNames;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;

    /**
     * No args constructor for use in serialization
     *
     */
    public FollowingModel() {
    }

    /**
     *
     * @param objId
     * @param userId
     * @param timestamp
     * @param objTable
     * @param userPhoto
     * @param fullNames
     * @param status
     * @param nId
     */
    public FollowingModel(String nId, String objId, String userId, String timestamp, String objTable, String status, String fullNames, String userPhoto) {
        // Eight String parameters, assigned in declaration order. Swapped arguments compile
        // silently, so call sites must follow the signature, not the differently ordered @param
        // list above.
        this.nId = nId;
        this.objId = objId;
        this.userId = userId;
        this.timestamp = timestamp;
        this.objTable = objTable;
        this.status = status;
        this.fullNames = fullNames;
        this.userPhoto = userPhoto;
    }

    /**
     *
     * @return
     * The nId
     */
    public String getNId() {
        return nId;
    }

    /**
     *
     * @param nId
     * The nId
     */
    public void setNId(String nId) {
        this.nId = nId;
    }

    /**
     *
     * @return
     * The objId
     */
    public String getObjId() {
        return objId;
    }

    /**
     *
     * @param objId
     * The obj_id
     */
    public void setObjId(String objId) {
        this.objId = objId;
    }

    /**
     *
     * @return
     * The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     *
     * @param userId
     * The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     *
     * @return
     * The timestamp
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     *
     * @param timestamp
     * The timestamp
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     *
     * @return
     * The objTable
     */
    public String getObjTable() {
        return objTable;
    }

    /**
     *
     * @param objTable
     * The obj_table
     */
    public void setObjTable(String objTable) {
        this.objTable = objTable;
    }

    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The fullNames
     */
    public String getFullNames() {
        return fullNames;
    }

    /**
     *
     * @param fullNames
     * The full_names
     */
    public void setFullNames(String fullNames) {
        this.fullNames = fullNames;
    }

    /**
     *
     * @return
     * The userPhoto
     */
    public String getUserPhoto() {
        return userPhoto;
    }

    /**
     *
     * @param userPhoto
     * The user_photo
     */
    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

}
