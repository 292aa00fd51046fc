/*
 * Carries one service response record as Gson decodes it from JSON, with each of its nineteen
 * fields bound to a lower-case snake_case key through @SerializedName. Every field is a String, so
 * dates, amounts, ids and status values arrive and leave as plain text with no parsing. Gson
 * creates instances through the no-argument constructor and fills fields by reflection; the full
 * constructor and the setters serve code that builds or edits a record itself. The keys core_id
 * and player_user_username are the same ones ServiceProviderModel binds, so one JSON object can be
 * read as either type.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseModel {

    @SerializedName("player_user_username")
    @Expose
    private String playerUserUsername;
    @SerializedName("player_name")
    @Expose
    private String playerName;
    @SerializedName("service_response_id")
    @Expose
    private String serviceResponseId;
    @SerializedName("service_response_client_id")
    @Expose
    private String serviceResponseClientId;
    @SerializedName("service_response_request_id")
    @Expose
    private String serviceResponseRequestId;
    /**
     * Start and end dates are kept as text. Any ordering or range check between them must parse
     * both first, because nothing here compares them.
     */
    @SerializedName("service_response_start_date")
    @Expose
    private String serviceResponseStartDate;
    @SerializedName("service_response_end_date")
    @Expose
    private String serviceResponseEndDate;
    /**
     * Although the cost is held as a String, Gson also reads a JSON number such as 1500.75 into
     * it, as the text "1500.75". Arithmetic on it needs an explicit parse, which can fail on an
     * empty or non-numeric value.
     */
    @SerializedName("service_response_total_cost")
    @Expose
    private String serviceResponseTotalCost;
    @SerializedName("service_response_quotation")
    @Expose
    private String serviceResponseQuotation;
    @SerializedName("service_response_file_name")
    @Expose
    private String serviceResponseFileName;
    /**
     * The file name and file URL are stored separately, and nothing keeps them consistent with
     * each other.
     */
    @SerializedName("service_response_file_url")
    @Expose
    private String serviceResponseFileUrl;
    @SerializedName("user_player_id")
    @Expose
    private String userPlayerId;
    @SerializedName("core_id")
    @Expose
    private String coreId;
    @SerializedName("user_created")
    @Expose
    private String userCreated;
    /**
     * This binds lower-case date_created, whereas MilestoneModel binds upper-case DATE_CREATED.
     * Each class fills its date only from its own spelling of the key.
     */
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("user_updated")
    @Expose
    private String userUpdated;
    @SerializedName("date_updated")
    @Expose
    private String dateUpdated;
    /**
     * The status is kept exactly as sent, so values such as "1", "true" and "active" remain
     * distinct strings; any interpretation happens outside this class.
     */
    @SerializedName("service_response_status")
    @Expose
    private String serviceResponseStatus;
    /**
     * publish is likewise raw text, with no boolean conversion.
     */
    @SerializedName("publish")
    @Expose
    private String publish;

    /**
     * Gson needs this constructor; any key missing from the JSON leaves its field null.
     */
    public ResponseModel() {
    }

    /**
     * The nineteen String parameters follow the field declaration order. The compiler cannot catch
     * two arguments swapped between neighbouring positions, such as start and end date.
     */
    public ResponseModel(String playerUserUsername, String playerName, String serviceResponseId, String serviceResponseClientId, String serviceResponseRequestId, String serviceResponseStartDate, String serviceResponseEndDate, String serviceResponseTotalCost, String serviceResponseQuotation, String serviceResponseFileName, String serviceResponseFileUrl, String userPlayerId, String coreId, String userCreated, String dateCreated, String userUpdated, String dateUpdated, String serviceResponseStatus, String publish) {
        super();
        this.playerUserUsername = playerUserUsername;
        this.playerName = playerName;
        this.serviceResponseId = serviceResponseId;
        this.serviceResponseClientId = serviceResponseClientId;
        this.serviceResponseRequestId = serviceResponseRequestId;
        this.serviceResponseStartDate = serviceResponseStartDate;
        this.serviceResponseEndDate = serviceResponseEndDate;
        this.serviceResponseTotalCost = serviceResponseTotalCost;
        this.serviceResponseQuotation = serviceResponseQuotation;
        this.serviceResponseFileName = serviceResponseFileName;
        this.serviceResponseFileUrl = serviceResponseFileUrl;
        this.userPlayerId = userPlayerId;
        this.coreId = coreId;
        this.userCreated = userCreated;
        this.dateCreated = dateCreated;
        this.userUpdated = userUpdated;
        this.dateUpdated = dateUpdated;
        this.serviceResponseStatus = serviceResponseStatus;
        this.publish = publish;
    }

    /**
     * Getters return the stored String reference unchanged, and the value is null whenever the
     * JSON lacked the key.
     */
    public String getPlayerUserUsername() {
        return playerUserUsername;
    }

    public void setPlayerUserUsername(String playerUserUsername) {
        this.playerUserUsername = playerUserUsername;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getServiceResponseId() {
        return serviceResponseId;
    }

    public void setServiceResponseId(String serviceResponseId) {
        this.serviceResponseId = serviceResponseId;
    }

    public String getServiceResponseClientId() {
        return serviceResponseClientId;
    }

    public void setServiceResponseClientId(String serviceResponseClientId) {
        this.serviceResponseClientId = serviceResponseClientId;
    }

    public String getServiceResponseRequestId() {
        return serviceResponseRequestId;
    }

    public void setServiceResponseRequestId(String serviceResponseRequestId) {
        this.serviceResponseRequestId = serviceResponseRequestId;
    }

    public String getServiceResponseStartDate() {
        return serviceResponseStartDate;
    }

    public void setServiceResponseStartDate(String serviceResponseStartDate) {
        this.serviceResponseStartDate = serviceResponseStartDate;
    }

    public String getServiceResponseEndDate() {
        return serviceResponseEndDate;
    }

    public void setServiceResponseEndDate(String serviceResponseEndDate) {
        this.serviceResponseEndDate = serviceResponseEndDate;
    }

    /**
     * Returns the cost text as received, for example "1500.75", not a number.
     */
    public String getServiceResponseTotalCost() {
        return serviceResponseTotalCost;
    }

    public void setServiceResponseTotalCost(String serviceResponseTotalCost) {
        this.serviceResponseTotalCost = serviceResponseTotalCost;
    }

    public String getServiceResponseQuotation() {
        return serviceResponseQuotation;
    }

    public void setServiceResponseQuotation(String serviceResponseQuotation) {
        this.serviceResponseQuotation = serviceResponseQuotation;
    }

    public String getServiceResponseFileName() {
        return serviceResponseFileName;
    }

    public void setServiceResponseFileName(String serviceResponseFileName) {
        this.serviceResponseFileName = serviceResponseFileName;
    }

    public String getServiceResponseFileUrl() {
        return serviceResponseFileUrl;
    }

    public void setServiceResponseFileUrl(String serviceResponseFileUrl) {
        this.serviceResponseFileUrl = serviceResponseFileUrl;
    }

    public String getUserPlayerId() {
        return userPlayerId;
    }

    public void setUserPlayerId(String userPlayerId) {
        this.userPlayerId = userPlayerId;
    }

    public String getCoreId() {
        return coreId;
    }

    public void setCoreId(String coreId) {
        this.coreId = coreId;
    }

    public String getUserCreated() {
        return userCreated;
    }

    public void setUserCreated(String userCreated) {
        this.userCreated = userCreated;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getUserUpdated() {
        return userUpdated;
    }

    public void setUserUpdated(String userUpdated) {
        this.userUpdated = userUpdated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    /**
     * Returns the raw status text; comparisons against it are exact and case-sensitive when done
     * with String.equals.
     */
    public String getServiceResponseStatus() {
        return serviceResponseStatus;
    }

    public void setServiceResponseStatus(String serviceResponseStatus) {
        this.serviceResponseStatus = serviceResponseStatus;
    }

    public String getPublish() {
        return publish;
    }

    /**
     * Overwrites the publish text with no validation, so any string, including null or empty, is
     * accepted.
     */
    public void setPublish(String publish) {
        this.publish = publish;
    }


}
