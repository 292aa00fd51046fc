package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one service request placed on an event, as listed by myRequests with id.
 */
public class RequestsModel {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("activity_name")
    @Expose
    private String activityName;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Dates are "yyyy-MM-dd" text; RequestsAdapter reformats them.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    /**
     * Free text such as "Scheduled" or "In Progress"; RequestsAdapter needs it non-null.
     */
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * No args constructor for use in serialization
     */
    public RequestsModel() {
    }

    public String getId() {
        return id;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }

}
