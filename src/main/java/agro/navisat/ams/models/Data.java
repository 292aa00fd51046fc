package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the nested "data" object of an ActivityModel notification.
 */
public class Data {
    @SerializedName("activity_name")
    @Expose
    private String activityName;

    /**
     * No args constructor for use in serialization
     */
    public Data() {
    }

    public String getActivityName() {
        return activityName;
    }

}
