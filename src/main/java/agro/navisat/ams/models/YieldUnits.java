/*
 * Describes one yield unit record: the id, name, symbol, creating user and publish flag. Gson maps
 * each field to its JSON key through @SerializedName, and @Expose keeps the field under
 * exposed-only serialization. Gson fills the object through the empty constructor, leaving absent
 * keys null, and all five values are unchecked Strings.
 */
package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YieldUnits {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("unit_name")
    @Expose
    private String unitName;
    /**
     * The symbol is held as received, with no trimming or case change, so display code shows
     * exactly what the JSON sent.
     */
    @SerializedName("unit_symbol")
    @Expose
    private String unitSymbol;
    @SerializedName("user_created")
    @Expose
    private String userCreated;
    @SerializedName("publish")
    @Expose
    private String publish;

    public YieldUnits() {
    }

    /**
     * Stores the five arguments in declared order without validation.
     */
    public YieldUnits(String id, String unitName, String unitSymbol, String userCreated, String publish) {
        super();
        this.id = id;
        this.unitName = unitName;
        this.unitSymbol = unitSymbol;
        this.userCreated = userCreated;
        this.publish = publish;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }

    public void setUnitSymbol(String unitSymbol) {
        this.unitSymbol = unitSymbol;
    }

    public String getUserCreated() {
        return userCreated;
    }

    public void setUserCreated(String userCreated) {
        this.userCreated = userCreated;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }


}
