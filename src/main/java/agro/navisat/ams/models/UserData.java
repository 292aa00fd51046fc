/*
 * Holds one user profile exchanged as JSON through Gson. It covers identity, contact,
 * organisation, role and permission fields, plus a messaging token, a photo and audit values. Each
 * field's @SerializedName fixes the snake_case key, and @Expose keeps the field under exposed-only
 * serialization. Gson creates the object through the empty constructor and writes the fields
 * directly, while the nineteen-argument constructor and the setters serve code that builds or
 * edits a profile itself. Seventeen fields are Strings kept as raw text; username and user_updated
 * are typed Object so they accept whatever JSON type arrives.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserData {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("full_names")
    @Expose
    private String fullNames;
    @SerializedName("fcm_token")
    @Expose
    private String fcmToken;
    @SerializedName("organization_id")
    @Expose
    private String organizationId;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    /**
     * Because this field is Object, Gson picks the Java type from the JSON value. A string gives a
     * String, a number gives a Double (7 becomes 7.0), an object gives a map, and null leaves the
     * field null. Check the type before casting.
     */
    @SerializedName("username")
    @Expose
    private Object username;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * As with the other String fields, Gson turns a JSON number or boolean into its text, so
     * "has_farm": 1 is read as "1".
     */
    @SerializedName("has_farm")
    @Expose
    private String hasFarm;
    @SerializedName("publish")
    @Expose
    private String publish;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("user_photo")
    @Expose
    private String userPhoto;
    @SerializedName("user_created")
    @Expose
    private String userCreated;
    /**
     * This has the same Object typing as username, so a text value and a numeric value arrive as
     * different Java types. Cast only after an instanceof check.
     */
    @SerializedName("user_updated")
    @Expose
    private Object userUpdated;
    @SerializedName("core_id")
    @Expose
    private String coreId;
    /**
     * Kept as one String exactly as the JSON holds it; nothing here parses it into individual
     * permissions.
     */
    @SerializedName("permissions")
    @Expose
    private String permissions;
    @SerializedName("access_type")
    @Expose
    private String accessType;
    @SerializedName("user_role_id")
    @Expose
    private String userRoleId;
    @SerializedName("organization_name")
    @Expose
    private String organizationName;

    /**
     * Gson calls this before assigning fields, so keys missing from the JSON leave their fields
     * null.
     */
    public UserData() {
    }

    /**
     * Nineteen arguments are stored in declared order without checks. Since most of them are
     * Strings, swapping two of them still compiles and silently mislabels the profile.
     */
    public UserData(String id, String fullNames, String fcmToken, String organizationId, String country, String telephone, Object username, String email, String hasFarm, String publish, String status, String userPhoto, String userCreated, Object userUpdated, String coreId, String permissions, String accessType, String userRoleId, String organizationName) {
        super();
        this.id = id;
        this.fullNames = fullNames;
        this.fcmToken = fcmToken;
        this.organizationId = organizationId;
        this.country = country;
        this.telephone = telephone;
        this.username = username;
        this.email = email;
        this.hasFarm = hasFarm;
        this.publish = publish;
        this.status = status;
        this.userPhoto = userPhoto;
        this.userCreated = userCreated;
        this.userUpdated = userUpdated;
        this.coreId = coreId;
        this.permissions = permissions;
        this.accessType = accessType;
        this.userRoleId = userRoleId;
        this.organizationName = organizationName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullNames() {
        return fullNames;
    }

    public void setFullNames(String fullNames) {
        this.fullNames = fullNames;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Returns the raw Object. A caller expecting text should test for String rather than cast,
     * since a numeric username comes back as a Double.
     */
    public Object getUsername() {
        return username;
    }

    public void setUsername(Object username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHasFarm() {
        return hasFarm;
    }

    public void setHasFarm(String hasFarm) {
        this.hasFarm = hasFarm;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserCreated() {
        return userCreated;
    }

    public void setUserCreated(String userCreated) {
        this.userCreated = userCreated;
    }

    public Object getUserUpdated() {
        return userUpdated;
    }

    public void setUserUpdated(Object userUpdated) {
        this.userUpdated = userUpdated;
    }

    public String getCoreId() {
        return coreId;
    }

    public void setCoreId(String coreId) {
        this.coreId = coreId;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getUserRoleId() {
        return userRoleId;
    }

    public void setUserRoleId(String userRoleId) {
        this.userRoleId = userRoleId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

}
