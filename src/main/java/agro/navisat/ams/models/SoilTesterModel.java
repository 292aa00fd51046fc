package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one soil tester from UserAccount/readSoilTester.
 */
public class SoilTesterModel {
    @SerializedName("full_names")
    @Expose
    private String fullNames;

    /**
     * No args constructor for use in serialization
     */
    public SoilTesterModel() {
    }

    public String getFullNames() {
        return fullNames;
    }

}
