/*
 * Maps one farm record from JSON through Gson. It holds identity and owner fields, the name, code,
 * type, country and area values, a list of geofence entries, and several loosely typed values.
 * Fields typed Object take whatever JSON shape arrives, so Gson's default handling decides their
 * runtime class and callers must check it before casting. Gson fills instances through the no-args
 * constructor, while code can use the full constructor, whose geofence argument comes last even
 * though that field is declared first.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FarmProfile {

    /**
     * Initialized to null, not an empty list, and stays null when the geofence key is missing, so
     * callers must check before iterating.
     */
    @SerializedName("geofence")
    @Expose
    private List<Geofence> geofence = null;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("owner_id")
    @Expose
    private String ownerId;
    @SerializedName("account_name")
    @Expose
    private String accountName;
    @SerializedName("area_unit")
    @Expose
    private String areaUnit;
    @SerializedName("area_metric")
    @Expose
    private String areaMetric;
    @SerializedName("farm_code")
    @Expose
    private String farmCode;
    @SerializedName("farm_name")
    @Expose
    private String farmName;
    @SerializedName("farm_type")
    @Expose
    private String farmType;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * Typed Object, so Gson reads a JSON number as a Double, a string as a String, an object as a
     * map and an array as a list. For example, a zip of 12345 sent as a number comes back as
     * 12345.0.
     */
    @SerializedName("zip_code")
    @Expose
    private Object zipCode;
    /**
     * Follows the same Object rule as zipCode: its runtime class follows the JSON value, and a
     * cast to String fails when a number or object is sent.
     */
    @SerializedName("state_county")
    @Expose
    private Object stateCounty;
    @SerializedName("farm_geo_info")
    @Expose
    private String farmGeoInfo;
    /**
     * crop_list, activityTypes and seed_type are also typed Object, so a JSON array here arrives
     * as a List of maps or primitives rather than as typed model objects.
     */
    @SerializedName("crop_list")
    @Expose
    private Object cropList;
    /**
     * The key activityTypes is camelCase, unlike its neighbors, and must match exactly for Gson to
     * bind it.
     */
    @SerializedName("activityTypes")
    @Expose
    private Object activityTypes;
    @SerializedName("seed_type")
    @Expose
    private Object seedType;
    /**
     * users is a single String, so a JSON array under this key makes Gson fail to read the record.
     */
    @SerializedName("users")
    @Expose
    private String users;
    @SerializedName("org_id")
    @Expose
    private String orgId;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("publish")
    @Expose
    private String publish;

    /**
     * No args constructor for use in serialization
     *
     */
    public FarmProfile() {
    }

    /**
     * Takes geofence as the final argument even though the field is declared first; all other
     * arguments follow declaration order from id to publish.
     */
    public FarmProfile(String id, String ownerId, String accountName, String areaUnit, String areaMetric, String farmCode, String farmName, String farmType, String country, Object zipCode, Object stateCounty, String farmGeoInfo, Object cropList, Object activityTypes, Object seedType, String users, String orgId, String status, String publish,List<Geofence> geofence) {
        super();
        this.id = id;
        this.ownerId = ownerId;
        this.accountName = accountName;
        this.areaUnit = areaUnit;
        this.areaMetric = areaMetric;
        this.farmCode = farmCode;
        this.farmName = farmName;
        this.farmType = farmType;
        this.country = country;
        this.zipCode = zipCode;
        this.stateCounty = stateCounty;
        this.farmGeoInfo = farmGeoInfo;
        this.cropList = cropList;
        this.activityTypes = activityTypes;
        this.seedType = seedType;
        this.users = users;
        this.orgId = orgId;
        this.status = status;
        this.publish = publish;
        this.geofence = geofence;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAreaUnit() {
        return areaUnit;
    }

    public void setAreaUnit(String areaUnit) {
        this.areaUnit = areaUnit;
    }

    public String getAreaMetric() {
        return areaMetric;
    }

    public void setAreaMetric(String areaMetric) {
        this.areaMetric = areaMetric;
    }

    public String getFarmCode() {
        return farmCode;
    }

    public void setFarmCode(String farmCode) {
        this.farmCode = farmCode;
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    public String getFarmType() {
        return farmType;
    }

    public void setFarmType(String farmType) {
        this.farmType = farmType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Object getZipCode() {
        return zipCode;
    }

    public void setZipCode(Object zipCode) {
        this.zipCode = zipCode;
    }

    public Object getStateCounty() {
        return stateCounty;
    }

    public void setStateCounty(Object stateCounty) {
        this.stateCounty = stateCounty;
    }

    public String getFarmGeoInfo() {
        return farmGeoInfo;
    }

    public void setFarmGeoInfo(String farmGeoInfo) {
        this.farmGeoInfo = farmGeoInfo;
    }

    public Object getCropList() {
        return cropList;
    }

    public void setCropList(Object cropList) {
        this.cropList = cropList;
    }

    public Object getActivityTypes() {
        return activityTypes;
    }

    public void setActivityTypes(Object activityTypes) {
        this.activityTypes = activityTypes;
    }

    public Object getSeedType() {
        return seedType;
    }

    public void setSeedType(Object seedType) {
        this.seedType = seedType;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this profile's geofence list.
     */
    public List<Geofence> getGeofence() {
        return geofence;
    }

    /**
     * Stores the list reference as given, without copying, so later changes to the passed list
     * show through getGeofence.
     */
    public void setGeofence(List<Geofence> geofence) {
        this.geofence = geofence;
    }

}
