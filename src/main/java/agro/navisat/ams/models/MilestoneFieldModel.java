package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one field a milestone can be added to, from Milestone/readFieldsActivities
 * without field_id.
 */
public class MilestoneFieldModel {
    @SerializedName("field_id")
    @Expose
    private String fieldId;
    @SerializedName("field_name")
    @Expose
    private String fieldName;

    /**
     * No args constructor for use in serialization
     */
    public MilestoneFieldModel() {
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

}
