/*
 * Reads just two keys, core_id and player_user_username, from a JSON object through Gson. By
 * default Gson ignores the other keys in the payload, so a JSON object that fills a ResponseModel
 * can also fill this one. Both values are plain strings and are never checked.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceProviderModel {

    @SerializedName("core_id")
    @Expose
    private String coreId;
    @SerializedName("player_user_username")
    @Expose
    private String playerUserUsername;


    public ServiceProviderModel() {
    }

    public ServiceProviderModel(String coreId, String playerUserUsername) {
        super();
        this.coreId = coreId;
        this.playerUserUsername = playerUserUsername;
    }

    public String getCoreId() {
        return coreId;
    }

    public void setCoreId(String coreId) {
        this.coreId = coreId;
    }

    public String getPlayerUserUsername() {
        return playerUserUsername;
    }

    public void setPlayerUserUsername(String playerUserUsername) {
        this.playerUserUsername = playerUserUsername;
    }


}
