/*
 * Describes one farm activity type record as JSON mapped by Gson. It carries the fertilizer
 * program and fertilizer ids, the soil tester, audit fields, an inputs flag and a publish flag.
 * Each field's @SerializedName gives the exact snake_case key, and @Expose keeps the field in a
 * Gson built to skip unexposed fields. Gson creates the object with the empty constructor and
 * assigns the fields directly, so the getters return whatever text the JSON held, or null for keys
 * it lacked. Nothing is parsed: ids, dates and flags all stay Strings.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subactivity {
    /**
     * Mapping follows the annotation string, so renaming this field is harmless. Editing the key
     * string breaks both reading and writing of this value.
     */
    @SerializedName("farm_activity_type_id")
    @Expose
    private String farmActivityTypeId;
    @SerializedName("farm_activity_type")
    @Expose
    private String farmActivityType;
    @SerializedName("activity_fertilizer_program_id")
    @Expose
    private String activityFertilizerProgramId;
    @SerializedName("activity_fertilizer_id")
    @Expose
    private String activityFertilizerId;
    @SerializedName("activity_soil_tester")
    @Expose
    private String activitySoilTester;
    @SerializedName("farm_activity_type_description")
    @Expose
    private String farmActivityTypeDescription;
    @SerializedName("farm_activity_type_date_created")
    @Expose
    private String farmActivityTypeDateCreated;
    @SerializedName("farm_activity_type_user_created")
    @Expose
    private String farmActivityTypeUserCreated;
    @SerializedName("farm_activity_type_last_update_date")
    @Expose
    private String farmActivityTypeLastUpdateDate;
    @SerializedName("farm_activity_type_last_update_id")
    @Expose
    private String farmActivityTypeLastUpdateId;
    /**
     * Gson's String handling turns a JSON number or boolean into its text, so "has_inputs": 1
     * arrives as "1" and true arrives as "true". Code comparing this flag must match the exact
     * text the JSON sends.
     */
    @SerializedName("has_inputs")
    @Expose
    private String hasInputs;
    /**
     * Like has_inputs, this is raw text; no value is checked here, and any comparison is left to
     * the callers.
     */
    @SerializedName("publish")
    @Expose
    private String publish;

    /**
     * Gson calls this before it assigns fields from the JSON, so fields whose keys are missing
     * stay null.
     */
    public Subactivity() {
    }

    /**
     * Twelve String arguments are stored in declared order without checks. Because all share one
     * type, a misordered call compiles and silently puts, for example, a fertilizer id into the
     * program id field.
     */
    public Subactivity(String farmActivityTypeId, String farmActivityType, String activityFertilizerProgramId, String activityFertilizerId, String activitySoilTester, String farmActivityTypeDescription, String farmActivityTypeDateCreated, String farmActivityTypeUserCreated, String farmActivityTypeLastUpdateDate, String farmActivityTypeLastUpdateId, String hasInputs, String publish) {
        super();
        this.farmActivityTypeId = farmActivityTypeId;
        this.farmActivityType = farmActivityType;
        this.activityFertilizerProgramId = activityFertilizerProgramId;
        this.activityFertilizerId = activityFertilizerId;
        this.activitySoilTester = activitySoilTester;
        this.farmActivityTypeDescription = farmActivityTypeDescription;
        this.farmActivityTypeDateCreated = farmActivityTypeDateCreated;
        this.farmActivityTypeUserCreated = farmActivityTypeUserCreated;
        this.farmActivityTypeLastUpdateDate = farmActivityTypeLastUpdateDate;
        this.farmActivityTypeLastUpdateId = farmActivityTypeLastUpdateId;
        this.hasInputs = hasInputs;
        this.publish = publish;
    }

    /**
     * The getters return the stored reference as is, null included, and none of them supplies a
     * default.
     */
    public String getFarmActivityTypeId() {
        return farmActivityTypeId;
    }

    public void setFarmActivityTypeId(String farmActivityTypeId) {
        this.farmActivityTypeId = farmActivityTypeId;
    }

    public String getFarmActivityType() {
        return farmActivityType;
    }

    public void setFarmActivityType(String farmActivityType) {
        this.farmActivityType = farmActivityType;
    }

    public String getActivityFertilizerProgramId() {
        return activityFertilizerProgramId;
    }

    public void setActivityFertilizerProgramId(String activityFertilizerProgramId) {
        this.activityFertilizerProgramId = activityFertilizerProgramId;
    }

    public String getActivityFertilizerId() {
        return activityFertilizerId;
    }

    public void setActivityFertilizerId(String activityFertilizerId) {
        this.activityFertilizerId = activityFertilizerId;
    }

    public String getActivitySoilTester() {
        return activitySoilTester;
    }

    public void setActivitySoilTester(String activitySoilTester) {
        this.activitySoilTester = activitySoilTester;
    }

    public String getFarmActivityTypeDescription() {
        return farmActivityTypeDescription;
    }

    public void setFarmActivityTypeDescription(String farmActivityTypeDescription) {
        this.farmActivityTypeDescription = farmActivityTypeDescription;
    }

    public String getFarmActivityTypeDateCreated() {
        return farmActivityTypeDateCreated;
    }

    public void setFarmActivityTypeDateCreated(String farmActivityTypeDateCreated) {
        this.farmActivityTypeDateCreated = farmActivityTypeDateCreated;
    }

    public String getFarmActivityTypeUserCreated() {
        return farmActivityTypeUserCreated;
    }

    public void setFarmActivityTypeUserCreated(String farmActivityTypeUserCreated) {
        this.farmActivityTypeUserCreated = farmActivityTypeUserCreated;
    }

    public String getFarmActivityTypeLastUpdateDate() {
        return farmActivityTypeLastUpdateDate;
    }

    public void setFarmActivityTypeLastUpdateDate(String farmActivityTypeLastUpdateDate) {
        this.farmActivityTypeLastUpdateDate = farmActivityTypeLastUpdateDate;
    }

    public String getFarmActivityTypeLastUpdateId() {
        return farmActivityTypeLastUpdateId;
    }

    public void setFarmActivityTypeLastUpdateId(String farmActivityTypeLastUpdateId) {
        this.farmActivityTypeLastUpdateId = farmActivityTypeLastUpdateId;
    }

    public String getHasInputs() {
        return hasInputs;
    }

    public void setHasInputs(String hasInputs) {
        this.hasInputs = hasInputs;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

}
