package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for an event's details, the "message" object of MyEvents/moreInfo. Every value is
 * kept as the server's text.
 */
public class EventDetailsModel {
    @SerializedName("field")
    @Expose
    private String field;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("start")
    @Expose
    private String start;
    @SerializedName("observation")
    @Expose
    private String observation;

    /**
     * No args constructor for use in serialization
     */
    public EventDetailsModel() {
    }

    public String getField() {
        return field;
    }

    public String getLocation() {
        return location;
    }

    public String getDuration() {
        return duration;
    }

    public String getStart() {
        return start;
    }

    public String getObservation() {
        return observation;
    }

}
