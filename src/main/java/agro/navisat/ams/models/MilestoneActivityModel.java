package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one activity of a field that a milestone can be added to, from
 * Milestone/readFieldsActivities with field_id.
 */
public class MilestoneActivityModel {
    /**
     * Sent as field_activity when the milestone is uploaded.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("farm_activity_type_description")
    @Expose
    private String farmActivityTypeDescription;

    /**
     * No args constructor for use in serialization
     */
    public MilestoneActivityModel() {
    }

    public String getId() {
        return id;
    }

    public String getFarmActivityTypeDescription() {
        return farmActivityTypeDescription;
    }

}
