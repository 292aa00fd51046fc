package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FieldDetails {
    @SerializedName("field_id")
    @Expose
    private String fieldId;
    @SerializedName("field_farm_id")
    @Expose
    private String fieldFarmId;
    @SerializedName("field_name")
    @Expose
    private String fieldName;
    /**
     * This is declared String, so a JSON number such as 12.5 is stored as the text "12.5". Callers
     * must parse it and handle null or non-numeric text. areaUnit and areaMetric arrive as
     * separate strings, and nothing here combines them with this value.
     */
    @SerializedName("field_area")
    @Expose
    private String fieldArea;
    @SerializedName("field_description")
    @Expose
    private String fieldDescription;
    /**
     * Latitude and longitude are held as text, not numbers, so numeric use needs a parse first.
     * Either may be null when its key is missing.
     */
    @SerializedName("field_latitude")
    @Expose
    private String fieldLatitude;
    /**
     * The key string must match the JSON name exactly as written, and the same holds for every key
     * in this class. A changed string leaves the field null on every read.
     */
    @SerializedName("field_logitude")
    @Expose
    private String fieldLogitude;
    @SerializedName("field_soil_texture")
    @Expose
    private String fieldSoilTexture;
    @SerializedName("field_remarks")
    @Expose
    private String fieldRemarks;
    @SerializedName("field_status")
    @Expose
    private String fieldStatus;
    /**
     * Dates are kept as the server's text. No format is parsed or checked here, so sorting or
     * comparing them needs an explicit parse.
     */
    @SerializedName("field_date_created")
    @Expose
    private String fieldDateCreated;
    @SerializedName("field_date_editted")
    @Expose
    private String fieldDateEditted;
    @SerializedName("field_added_by")
    @Expose
    private String fieldAddedBy;
    @SerializedName("field_editted_by")
    @Expose
    private String fieldEdittedBy;
    @SerializedName("field_organisation_id")
    @Expose
    private String fieldOrganisationId;
    @SerializedName("event_color")
    @Expose
    private String eventColor;
    @SerializedName("publish")
    @Expose
    private String publish;
    /**
     * id and field_id are separate keys held in separate fields. Nothing here copies one into the
     * other or checks that they agree. The same holds for status and field_status, and for org_id
     * and field_organisation_id.
     */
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
     * This field is typed Object, so Gson stores whatever JSON shape arrives. That may be a
     * String, a Double for any number, a Boolean, a LinkedTreeMap for an object, an ArrayList for
     * an array, or null. Readers must check the runtime type before casting, and this holds for
     * every Object field in this class.
     */
    @SerializedName("zip_code")
    @Expose
    private Object zipCode;
    @SerializedName("state_county")
    @Expose
    private Object stateCounty;
    @SerializedName("farm_geo_info")
    @Expose
    private Object farmGeoInfo;
    @SerializedName("crop_list")
    @Expose
    private Object cropList;
    /**
     * This key is camelCase, unlike the snake_case keys around it, and the string must match the
     * JSON exactly.
     */
    @SerializedName("activityTypes")
    @Expose
    private Object activityTypes;
    @SerializedName("seed_type")
    @Expose
    private Object seedType;
    /**
     * Like every String field here, this accepts a JSON string, number or boolean and keeps it as
     * text. If an array or object arrives instead, Gson throws JsonSyntaxException and the whole
     * record fails to parse. The Object fields accept any shape.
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
    @SerializedName("soil_texture_id")
    @Expose
    private String soilTextureId;
    @SerializedName("soil_texture_name")
    @Expose
    private String soilTextureName;
    @SerializedName("soil_texture_status")
    @Expose
    private String soilTextureStatus;
    @SerializedName("soil_texture_organisation")
    @Expose
    private String soilTextureOrganisation;
    @SerializedName("soil_texture_added_by")
    @Expose
    private String soilTextureAddedBy;
    /**
     * soil_texture_id_editted_by and soil_texture_date_eddited are Object, while
     * soil_texture_added_by and soil_texture_date_added are String. Code that reads both kinds
     * needs different handling for each.
     */
    @SerializedName("soil_texture_id_editted_by")
    @Expose
    private Object soilTextureIdEdittedBy;
    @SerializedName("soil_texture_date_added")
    @Expose
    private String soilTextureDateAdded;
    @SerializedName("soil_texture_date_eddited")
    @Expose
    private Object soilTextureDateEddited;

    /**
     * No args constructor for use in serialization
     * 
     */
    public FieldDetails() {
    }

    /**
     * 
     * @param fieldLogitude
     * @param fieldOrganisationId
     * @param fieldAddedBy
     * @param areaUnit
     * @param fieldId
     * @param eventColor
     * @param soilTextureId
     * @param fieldDateCreated
     * @param publish
     * @param fieldLatitude
     * @param soilTextureOrganisation
     * @param ownerId
     * @param zipCode
     * @param farmName
     * @param status
     * @param fieldEdittedBy
     * @param stateCounty
     * @param seedType
     * @param activityTypes
     * @param id
     * @param soilTextureStatus
     * @param farmType
     * @param fieldFarmId
     * @param farmGeoInfo
     * @param fieldSoilTexture
     * @param fieldDateEditted
     * @param farmCode
     * @param fieldName
     * @param soilTextureDateAdded
     * @param fieldDescription
     * @param areaMetric
     * @param soilTextureDateEddited
     * @param orgId
     * @param fieldRemarks
     * @param fieldArea
     * @param users
     * @param accountName
     * @param soilTextureAddedBy
     * @param soilTextureIdEdittedBy
     * @param country
     * @param cropList
     * @param soilTextureName
     * @param fieldStatus
     */
    public FieldDetails(String fieldId, String fieldFarmId, String fieldName, String fieldArea, String fieldDescription, String fieldLatitude, String fieldLogitude, String fieldSoilTexture, String fieldRemarks, String fieldStatus, String fieldDateCreated, String fieldDateEditted, String fieldAddedBy, String fieldEdittedBy, String fieldOrganisationId, String eventColor, String publish, String id, String ownerId, String accountName, String areaUnit, String areaMetric, String farmCode, String farmName, String farmType, String country, Object zipCode, Object stateCounty, Object farmGeoInfo, Object cropList, Object activityTypes, Object seedType, String users, String orgId, String status, String soilTextureId, String soilTextureName, String soilTextureStatus, String soilTextureOrganisation, String soilTextureAddedBy, Object soilTextureIdEdittedBy, String soilTextureDateAdded, Object soilTextureDateEddited) {
        // Arguments are assigned in declaration order, which is also the signature order. The
        // @param list above is in a different order. All 43 parameters are String or Object, so
        // swapped arguments compile without error. Match call sites against the signature, not the
        // list.
        super();
        this.fieldId = fieldId;
        this.fieldFarmId = fieldFarmId;
        this.fieldName = fieldName;
        this.fieldArea = fieldArea;
        this.fieldDescription = fieldDescription;
        this.fieldLatitude = fieldLatitude;
        this.fieldLogitude = fieldLogitude;
        this.fieldSoilTexture = fieldSoilTexture;
        this.fieldRemarks = fieldRemarks;
        this.fieldStatus = fieldStatus;
        this.fieldDateCreated = fieldDateCreated;
        this.fieldDateEditted = fieldDateEditted;
        this.fieldAddedBy = fieldAddedBy;
        this.fieldEdittedBy = fieldEdittedBy;
        this.fieldOrganisationId = fieldOrganisationId;
        this.eventColor = eventColor;
        this.publish = publish;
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
        this.soilTextureId = soilTextureId;
        this.soilTextureName = soilTextureName;
        this.soilTextureStatus = soilTextureStatus;
        this.soilTextureOrganisation = soilTextureOrganisation;
        this.soilTextureAddedBy = soilTextureAddedBy;
        this.soilTextureIdEdittedBy = soilTextureIdEdittedBy;
        this.soilTextureDateAdded = soilTextureDateAdded;
        this.soilTextureDateEddited = soilTextureDateEddited;
    }

    /**
     * 
     * @return
     *     The fieldId
     */
    public String getFieldId() {
        return fieldId;
    }

    /**
     * 
     * @param fieldId
     *     The field_id
     */
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * 
     * @return
     *     The fieldFarmId
     */
    public String getFieldFarmId() {
        return fieldFarmId;
    }

    /**
     * 
     * @param fieldFarmId
     *     The field_farm_id
     */
    public void setFieldFarmId(String fieldFarmId) {
        this.fieldFarmId = fieldFarmId;
    }

    /**
     * 
     * @return
     *     The fieldName
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * 
     * @param fieldName
     *     The field_name
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * 
     * @return
     *     The fieldArea
     */
    public String getFieldArea() {
        return fieldArea;
    }

    /**
     * 
     * @param fieldArea
     *     The field_area
     */
    public void setFieldArea(String fieldArea) {
        this.fieldArea = fieldArea;
    }

    /**
     * 
     * @return
     *     The fieldDescription
     */
    public String getFieldDescription() {
        return fieldDescription;
    }

    /**
     * 
     * @param fieldDescription
     *     The field_description
     */
    public void setFieldDescription(String fieldDescription) {
        this.fieldDescription = fieldDescription;
    }

    /**
     * 
     * @return
     *     The fieldLatitude
     */
    public String getFieldLatitude() {
        return fieldLatitude;
    }

    /**
     * 
     * @param fieldLatitude
     *     The field_latitude
     */
    public void setFieldLatitude(String fieldLatitude) {
        this.fieldLatitude = fieldLatitude;
    }

    /**
     * 
     * @return
     *     The fieldLogitude
     */
    public String getFieldLogitude() {
        return fieldLogitude;
    }

    /**
     * 
     * @param fieldLogitude
     *     The field_logitude
     */
    public void setFieldLogitude(String fieldLogitude) {
        this.fieldLogitude = fieldLogitude;
    }

    /**
     * 
     * @return
     *     The fieldSoilTexture
     */
    public String getFieldSoilTexture() {
        return fieldSoilTexture;
    }

    /**
     * 
     * @param fieldSoilTexture
     *     The field_soil_texture
     */
    public void setFieldSoilTexture(String fieldSoilTexture) {
        this.fieldSoilTexture = fieldSoilTexture;
    }

    /**
     * 
     * @return
     *     The fieldRemarks
     */
    public String getFieldRemarks() {
        return fieldRemarks;
    }

    /**
     * 
     * @param fieldRemarks
     *     The field_remarks
     */
    public void setFieldRemarks(String fieldRemarks) {
        this.fieldRemarks = fieldRemarks;
    }

    /**
     * 
     * @return
     *     The fieldStatus
     */
    public String getFieldStatus() {
        return fieldStatus;
    }

    /**
     * 
     * @param fieldStatus
     *     The field_status
     */
    public void setFieldStatus(String fieldStatus) {
        this.fieldStatus = fieldStatus;
    }

    /**
     * 
     * @return
     *     The fieldDateCreated
     */
    public String getFieldDateCreated() {
        return fieldDateCreated;
    }

    /**
     * 
     * @param fieldDateCreated
     *     The field_date_created
     */
    public void setFieldDateCreated(String fieldDateCreated) {
        this.fieldDateCreated = fieldDateCreated;
    }

    /**
     * 
     * @return
     *     The fieldDateEditted
     */
    public String getFieldDateEditted() {
        return fieldDateEditted;
    }

    /**
     * 
     * @param fieldDateEditted
     *     The field_date_editted
     */
    public void setFieldDateEditted(String fieldDateEditted) {
        this.fieldDateEditted = fieldDateEditted;
    }

    /**
     * 
     * @return
     *     The fieldAddedBy
     */
    public String getFieldAddedBy() {
        return fieldAddedBy;
    }

    /**
     * 
     * @param fieldAddedBy
     *     The field_added_by
     */
    public void setFieldAddedBy(String fieldAddedBy) {
        this.fieldAddedBy = fieldAddedBy;
    }

    /**
     * 
     * @return
     *     The fieldEdittedBy
     */
    public String getFieldEdittedBy() {
        return fieldEdittedBy;
    }

    /**
     * 
     * @param fieldEdittedBy
     *     The field_editted_by
     */
    public void setFieldEdittedBy(String fieldEdittedBy) {
        this.fieldEdittedBy = fieldEdittedBy;
    }

    /**
     * 
     * @return
     *     The fieldOrganisationId
     */
    public String getFieldOrganisationId() {
        return fieldOrganisationId;
    }

    /**
     * 
     * @param fieldOrganisationId
     *     The field_organisation_id
     */
    public void setFieldOrganisationId(String fieldOrganisationId) {
        this.fieldOrganisationId = fieldOrganisationId;
    }

    /**
     * 
     * @return
     *     The eventColor
     */
    public String getEventColor() {
        return eventColor;
    }

    /**
     * 
     * @param eventColor
     *     The event_color
     */
    public void setEventColor(String eventColor) {
        this.eventColor = eventColor;
    }

    /**
     * 
     * @return
     *     The publish
     */
    public String getPublish() {
        return publish;
    }

    /**
     * 
     * @param publish
     *     The publish
     */
    public void setPublish(String publish) {
        this.publish = publish;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The ownerId
     */
    public String getOwnerId() {
        return ownerId;
    }

    /**
     * 
     * @param ownerId
     *     The owner_id
     */
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * 
     * @return
     *     The accountName
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * 
     * @param accountName
     *     The account_name
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * 
     * @return
     *     The areaUnit
     */
    public String getAreaUnit() {
        return areaUnit;
    }

    /**
     * 
     * @param areaUnit
     *     The area_unit
     */
    public void setAreaUnit(String areaUnit) {
        this.areaUnit = areaUnit;
    }

    /**
     * 
     * @return
     *     The areaMetric
     */
    public String getAreaMetric() {
        return areaMetric;
    }

    /**
     * 
     * @param areaMetric
     *     The area_metric
     */
    public void setAreaMetric(String areaMetric) {
        this.areaMetric = areaMetric;
    }

    /**
     * 
     * @return
     *     The farmCode
     */
    public String getFarmCode() {
        return farmCode;
    }

    /**
     * 
     * @param farmCode
     *     The farm_code
     */
    public void setFarmCode(String farmCode) {
        this.farmCode = farmCode;
    }

    /**
     * 
     * @return
     *     The farmName
     */
    public String getFarmName() {
        return farmName;
    }

    /**
     * 
     * @param farmName
     *     The farm_name
     */
    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    /**
     * 
     * @return
     *     The farmType
     */
    public String getFarmType() {
        return farmType;
    }

    /**
     * 
     * @param farmType
     *     The farm_type
     */
    public void setFarmType(String farmType) {
        this.farmType = farmType;
    }

    /**
     * 
     * @return
     *     The country
     */
    public String getCountry() {
        return country;
    }

    /**
     * 
     * @param country
     *     The country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * 
     * @return
     *     The zipCode
     */
    public Object getZipCode() {
        return zipCode;
    }

    /**
     * 
     * @param zipCode
     *     The zip_code
     */
    public void setZipCode(Object zipCode) {
        // Any Object is accepted here. On serialization, Gson writes the value using its runtime
        // type, so whatever is stored here determines the JSON output.
        this.zipCode = zipCode;
    }

    /**
     * 
     * @return
     *     The stateCounty
     */
    public Object getStateCounty() {
        return stateCounty;
    }

    /**
     * 
     * @param stateCounty
     *     The state_county
     */
    public void setStateCounty(Object stateCounty) {
        this.stateCounty = stateCounty;
    }

    /**
     * 
     * @return
     *     The farmGeoInfo
     */
    public Object getFarmGeoInfo() {
        return farmGeoInfo;
    }

    /**
     * 
     * @param farmGeoInfo
     *     The farm_geo_info
     */
    public void setFarmGeoInfo(Object farmGeoInfo) {
        this.farmGeoInfo = farmGeoInfo;
    }

    /**
     * 
     * @return
     *     The cropList
     */
    public Object getCropList() {
        // This returns the stored reference, not a copy. When Gson filled it with a list or map,
        // changes made by the caller appear in this object.
        return cropList;
    }

    /**
     * 
     * @param cropList
     *     The crop_list
     */
    public void setCropList(Object cropList) {
        this.cropList = cropList;
    }

    /**
     * 
     * @return
     *     The activityTypes
     */
    public Object getActivityTypes() {
        return activityTypes;
    }

    /**
     * 
     * @param activityTypes
     *     The activityTypes
     */
    public void setActivityTypes(Object activityTypes) {
        this.activityTypes = activityTypes;
    }

    /**
     * 
     * @return
     *     The seedType
     */
    public Object getSeedType() {
        return seedType;
    }

    /**
     * 
     * @param seedType
     *     The seed_type
     */
    public void setSeedType(Object seedType) {
        this.seedType = seedType;
    }

    /**
     * 
     * @return
     *     The users
     */
    public String getUsers() {
        return users;
    }

    /**
     * 
     * @param users
     *     The users
     */
    public void setUsers(String users) {
        this.users = users;
    }

    /**
     * 
     * @return
     *     The orgId
     */
    public String getOrgId() {
        return orgId;
    }

    /**
     * 
     * @param orgId
     *     The org_id
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The soilTextureId
     */
    public String getSoilTextureId() {
        return soilTextureId;
    }

    /**
     * 
     * @param soilTextureId
     *     The soil_texture_id
     */
    public void setSoilTextureId(String soilTextureId) {
        this.soilTextureId = soilTextureId;
    }

    /**
     * 
     * @return
     *     The soilTextureName
     */
    public String getSoilTextureName() {
        return soilTextureName;
    }

    /**
     * 
     * @param soilTextureName
     *     The soil_texture_name
     */
    public void setSoilTextureName(String soilTextureName) {
        this.soilTextureName = soilTextureName;
    }

    /**
     * 
     * @return
     *     The soilTextureStatus
     */
    public String getSoilTextureStatus() {
        return soilTextureStatus;
    }

    /**
     * 
     * @param soilTextureStatus
     *     The soil_texture_status
     */
    public void setSoilTextureStatus(String soilTextureStatus) {
        this.soilTextureStatus = soilTextureStatus;
    }

    /**
     * 
     * @return
     *     The soilTextureOrganisation
     */
    public String getSoilTextureOrganisation() {
        return soilTextureOrganisation;
    }

    /**
     * 
     * @param soilTextureOrganisation
     *     The soil_texture_organisation
     */
    public void setSoilTextureOrganisation(String soilTextureOrganisation) {
        this.soilTextureOrganisation = soilTextureOrganisation;
    }

    /**
     * 
     * @return
     *     The soilTextureAddedBy
     */
    public String getSoilTextureAddedBy() {
        return soilTextureAddedBy;
    }

    /**
     * 
     * @param soilTextureAddedBy
     *     The soil_texture_added_by
     */
    public void setSoilTextureAddedBy(String soilTextureAddedBy) {
        this.soilTextureAddedBy = soilTextureAddedBy;
    }

    /**
     * 
     * @return
     *     The soilTextureIdEdittedBy
     */
    public Object getSoilTextureIdEdittedBy() {
        return soilTextureIdEdittedBy;
    }

    /**
     * 
     * @param soilTextureIdEdittedBy
     *     The soil_texture_id_editted_by
     */
    public void setSoilTextureIdEdittedBy(Object soilTextureIdEdittedBy) {
        this.soilTextureIdEdittedBy = soilTextureIdEdittedBy;
    }

    /**
     * 
     * @return
     *     The soilTextureDateAdded
     */
    public String getSoilTextureDateAdded() {
        return soilTextureDateAdded;
    }

    /**
     * 
     * @param soilTextureDateAdded
     *     The soil_texture_date_added
     */
    public void setSoilTextureDateAdded(String soilTextureDateAdded) {
        this.soilTextureDateAdded = soilTextureDateAdded;
    }

    /**
     * 
     * @return
     *     The soilTextureDateEddited
     */
    public Object getSoilTextureDateEddited() {
        return soilTextureDateEddited;
    }

    /**
     * 
     * @param soilTextureDateEddited
     *     The soil_texture_date_eddited
     */
    public void setSoilTextureDateEddited(Object soilTextureDateEddited) {
        this.soilTextureDateEddited = soilTextureDateEddited;
    }

}
