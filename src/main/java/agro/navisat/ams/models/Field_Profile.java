package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model whose JSON holds named keys alongside numeric keys "0" to "10". Fields are declared
 * in pairs, each named key followed by a numeric key, but Gson reads every key independently.
 * Nothing here keeps a pair equal, and any field is null when its key is missing.
 */
public class Field_Profile {

    @SerializedName("field_date_created")
    @Expose
    private String fieldDateCreated;
    /**
     * A Java field name cannot start with a digit, so these fields carry a leading underscore.
     * Gson matches only the key string. The get0/set0 style accessors play no part in mapping,
     * because Gson reads fields directly.
     */
    @SerializedName("0")
    @Expose
    private String _0;
    @SerializedName("farm_name")
    @Expose
    private String farmName;
    @SerializedName("1")
    @Expose
    private String _1;
    @SerializedName("field_name")
    @Expose
    private String fieldName;
    @SerializedName("2")
    @Expose
    private String _2;
    @SerializedName("soil_texture_name")
    @Expose
    private String soilTextureName;
    @SerializedName("3")
    @Expose
    private String _3;
    /**
     * This is Object, so a JSON string arrives as String, a number as Double, an object as
     * LinkedTreeMap and null as null. _4 is Object as well, as are latitude, longitude, _8 and _9.
     */
    @SerializedName("what3words")
    @Expose
    private Object what3words;
    @SerializedName("4")
    @Expose
    private Object _4;
    /**
     * A JSON number is stored here as its literal text, so 3 arrives as "3". An array or object in
     * this key makes Gson reject the whole record.
     */
    @SerializedName("field_area")
    @Expose
    private String fieldArea;
    @SerializedName("5")
    @Expose
    private String _5;
    @SerializedName("field_id")
    @Expose
    private String fieldId;
    @SerializedName("6")
    @Expose
    private String _6;
    /**
     * id and field_id are separate keys. Nothing here checks that they agree.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("7")
    @Expose
    private String _7;
    /**
     * Here latitude is Object, whereas FieldDetails holds it as a String. A bare JSON number
     * arrives as Double and a quoted one as String, so readers must handle both before using it as
     * a coordinate.
     */
    @SerializedName("latitude")
    @Expose
    private Object latitude;
    @SerializedName("8")
    @Expose
    private Object _8;
    @SerializedName("longitude")
    @Expose
    private Object longitude;
    @SerializedName("9")
    @Expose
    private Object _9;
    @SerializedName("area_metric")
    @Expose
    private String areaMetric;
    @SerializedName("10")
    @Expose
    private String _10;
    /**
     * Carried only so that FieldsAdapter's Edit hands them to Add_Fields, which prefills its form
     * from this profile's JSON.
     */
    @SerializedName("field_remarks")
    @Expose
    private String fieldRemarks;
    @SerializedName("field_status")
    @Expose
    private String fieldStatus;

    /**
     * No args constructor for use in serialization
     *
     */
    public Field_Profile() {
    }

    /**
     *
     * @param fieldDateCreated
     * @param farmName
     * @param areaMetric
     * @param _9
     * @param _1
     * @param _8
     * @param latitude
     * @param fieldArea
     * @param soilTextureName
     * @param fieldId
     * @param _7
     * @param _6
     * @param longitude
     * @param _5
     * @param id
     * @param _4
     * @param _3
     * @param what3words
     * @param _2
     * @param fieldName
     * @param _10
     * @param _0
     */
    public Field_Profile(String fieldDateCreated, String _0, String farmName, String _1, String fieldName, String _2, String soilTextureName, String _3, Object what3words, Object _4, String fieldArea, String _5, String fieldId, String _6, String id, String _7, Object latitude, Object _8, Object longitude, Object _9, String areaMetric, String _10) {
        // Parameters alternate between named and numeric values in declaration order. With 22
        // arguments of only two types, a shifted argument still compiles but stores values in the
        // wrong fields.
        super();
        this.fieldDateCreated = fieldDateCreated;
        this._0 = _0;
        this.farmName = farmName;
        this._1 = _1;
        this.fieldName = fieldName;
        this._2 = _2;
        this.soilTextureName = soilTextureName;
        this._3 = _3;
        this.what3words = what3words;
        this._4 = _4;
        this.fieldArea = fieldArea;
        this._5 = _5;
        this.fieldId = fieldId;
        this._6 = _6;
        this.id = id;
        this._7 = _7;
        this.latitude = latitude;
        this._8 = _8;
        this.longitude = longitude;
        this._9 = _9;
        this.areaMetric = areaMetric;
        this._10 = _10;
    }

    /**
     *
     * @return
     * The fieldDateCreated
     */
    public String getFieldDateCreated() {
        return fieldDateCreated;
    }

    /**
     *
     * @param fieldDateCreated
     * The field_date_created
     */
    public void setFieldDateCreated(String fieldDateCreated) {
        this.fieldDateCreated = fieldDateCreated;
    }

    /**
     *
     * @return
     * The _0
     */
    public String get0() {
        return _0;
    }

    /**
     *
     * @param _0
     * The 0
     */
    public void set0(String _0) {
        this._0 = _0;
    }

    /**
     *
     * @return
     * The farmName
     */
    public String getFarmName() {
        return farmName;
    }

    /**
     *
     * @param farmName
     * The farm_name
     */
    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    /**
     *
     * @return
     * The _1
     */
    public String get1() {
        return _1;
    }

    /**
     *
     * @param _1
     * The 1
     */
    public void set1(String _1) {
        this._1 = _1;
    }

    /**
     *
     * @return
     * The fieldName
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     *
     * @param fieldName
     * The field_name
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     *
     * @return
     * The _2
     */
    public String get2() {
        return _2;
    }

    /**
     *
     * @param _2
     * The 2
     */
    public void set2(String _2) {
        this._2 = _2;
    }

    /**
     *
     * @return
     * The soilTextureName
     */
    public String getSoilTextureName() {
        return soilTextureName;
    }

    /**
     *
     * @param soilTextureName
     * The soil_texture_name
     */
    public void setSoilTextureName(String soilTextureName) {
        this.soilTextureName = soilTextureName;
    }

    /**
     *
     * @return
     * The _3
     */
    public String get3() {
        return _3;
    }

    /**
     *
     * @param _3
     * The 3
     */
    public void set3(String _3) {
        this._3 = _3;
    }

    /**
     *
     * @return
     * The what3words
     */
    public Object getWhat3words() {
        return what3words;
    }

    /**
     *
     * @param what3words
     * The what3words
     */
    public void setWhat3words(Object what3words) {
        this.what3words = what3words;
    }

    /**
     *
     * @return
     * The _4
     */
    public Object get4() {
        return _4;
    }

    /**
     *
     * @param _4
     * The 4
     */
    public void set4(Object _4) {
        this._4 = _4;
    }

    /**
     *
     * @return
     * The fieldArea
     */
    public String getFieldArea() {
        return fieldArea;
    }

    /**
     *
     * @param fieldArea
     * The field_area
     */
    public void setFieldArea(String fieldArea) {
        this.fieldArea = fieldArea;
    }

    /**
     *
     * @return
     * The _5
     */
    public String get5() {
        return _5;
    }

    /**
     *
     * @param _5
     * The 5
     */
    public void set5(String _5) {
        this._5 = _5;
    }

    /**
     *
     * @return
     * The fieldId
     */
    public String getFieldId() {
        return fieldId;
    }

    /**
     *
     * @param fieldId
     * The field_id
     */
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    /**
     *
     * @return
     * The _6
     */
    public String get6() {
        return _6;
    }

    /**
     *
     * @param _6
     * The 6
     */
    public void set6(String _6) {
        this._6 = _6;
    }

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The _7
     */
    public String get7() {
        return _7;
    }

    /**
     *
     * @param _7
     * The 7
     */
    public void set7(String _7) {
        this._7 = _7;
    }

    /**
     *
     * @return
     * The latitude
     */
    public Object getLatitude() {
        return latitude;
    }

    /**
     *
     * @param latitude
     * The latitude
     */
    public void setLatitude(Object latitude) {
        this.latitude = latitude;
    }

    /**
     *
     * @return
     * The _8
     */
    public Object get8() {
        return _8;
    }

    /**
     *
     * @param _8
     * The 8
     */
    public void set8(Object _8) {
        this._8 = _8;
    }

    /**
     *
     * @return
     * The longitude
     */
    public Object getLongitude() {
        return longitude;
    }

    /**
     *
     * @param longitude
     * The longitude
     */
    public void setLongitude(Object longitude) {
        this.longitude = longitude;
    }

    /**
     *
     * @return
     * The _9
     */
    public Object get9() {
        return _9;
    }

    /**
     *
     * @param _9
     * The 9
     */
    public void set9(Object _9) {
        this._9 = _9;
    }

    /**
     *
     * @return
     * The areaMetric
     */
    public String getAreaMetric() {
        return areaMetric;
    }

    /**
     *
     * @param areaMetric
     * The area_metric
     */
    public void setAreaMetric(String areaMetric) {
        this.areaMetric = areaMetric;
    }

    /**
     *
     * @return
     * The _10
     */
    public String get10() {
        return _10;
    }

    /**
     *
     * @param _10
     * The 10
     */
    public void set10(String _10) {
        this._10 = _10;
    }

}
