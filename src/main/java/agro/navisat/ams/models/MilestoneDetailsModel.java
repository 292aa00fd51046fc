package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a milestone's details, the "message" object of MyEvents/moreInfo. The keys are
 * those of EventDetailsModel plus status. Every value is kept as the server's text.
 */
public class MilestoneDetailsModel {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("field")
    @Expose
    private String field;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("start")
    @Expose
    private String start;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("observation")
    @Expose
    private String observation;

    /**
     * No args constructor for use in serialization
     */
    public MilestoneDetailsModel() {
    }

    public String getStatus() {
        return status;
    }

    public String getField() {
        return field;
    }

    public String getLocation() {
        return location;
    }

    public String getStart() {
        return start;
    }

    public String getDuration() {
        return duration;
    }

    public String getObservation() {
        return observation;
    }

}
