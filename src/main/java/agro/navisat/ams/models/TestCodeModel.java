/*
 * Carries one test code record: the code, name, determinations made and a publish flag. Gson binds
 * each field to its JSON key through @SerializedName, and @Expose keeps the field under
 * exposed-only serialization. Gson builds the object through the empty constructor, while other
 * code can use the four-argument constructor or the setters; every value stays an unchecked
 * String.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestCodeModel {
    @SerializedName("test_code")
    @Expose
    private String testCode;
    @SerializedName("test_name")
    @Expose
    private String testName;
    /**
     * The value is kept as one String exactly as received, with no splitting or trimming.
     */
    @SerializedName("determinations_made")
    @Expose
    private String determinationsMade;
    @SerializedName("publish")
    @Expose
    private String publish;

    public TestCodeModel() {
    }

    public TestCodeModel(String testCode, String testName, String determinationsMade, String publish) {
        super();
        this.testCode = testCode;
        this.testName = testName;
        this.determinationsMade = determinationsMade;
        this.publish = publish;
    }

    public String getTestCode() {
        return testCode;
    }

    public void setTestCode(String testCode) {
        this.testCode = testCode;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getDeterminationsMade() {
        return determinationsMade;
    }

    public void setDeterminationsMade(String determinationsMade) {
        this.determinationsMade = determinationsMade;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

}
