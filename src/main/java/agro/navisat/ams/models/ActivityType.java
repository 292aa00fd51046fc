/*
 * Maps one activity entry from JSON, made of an id and a name plus a list of sub-entries; Gson
 * fills it through the no-args constructor, or code can build it directly.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityType {

    @SerializedName("activity_id")
    @Expose
    private String activityId;
    @SerializedName("activity_name")
    @Expose
    private String activityName;
    /**
     * Stays null, not empty, when the JSON omits subactivity, so callers that iterate it must
     * check for null first.
     */
    @SerializedName("subactivity")
    @Expose
    private List<Subactivity> subactivity = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public ActivityType() {
    }

    public ActivityType(String activityId, String activityName, List<Subactivity> subactivity) {
        super();
        this.activityId = activityId;
        this.activityName = activityName;
        this.subactivity = subactivity;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this object.
     */
    public List<Subactivity> getSubactivity() {
        return subactivity;
    }

    public void setSubactivity(List<Subactivity> subactivity) {
        this.subactivity = subactivity;
    }

}
