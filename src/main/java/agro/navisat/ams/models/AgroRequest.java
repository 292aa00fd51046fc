package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one service request addressed to an agronomist, as listed by myRequests with
 * coreId. The requesting user's details come nested under "user".
 */
public class AgroRequest {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("farmer_id")
    @Expose
    private String farmerId;
    /**
     * Gson builds a UserData object from the nested "user" value. A missing or null key leaves
     * this field null.
     */
    @SerializedName("user")
    @Expose
    private UserData user;
    @SerializedName("activity_name")
    @Expose
    private String activityName;
    /**
     * Dates stay as the server's text.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;
    /**
     * A number, unlike the other models' status strings: 0 means pending. A missing key reads
     * as 0.
     */
    @SerializedName("request_status")
    @Expose
    private int requestStatus;

    /**
     * No args constructor for use in serialization
     */
    public AgroRequest() {
    }

    public String getId() {
        return id;
    }

    public String getFarmerId() {
        return farmerId;
    }

    public UserData getUser() {
        return user;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

}
