package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Geofence {
    /**
     * These are primitive doubles, so a missing or null key leaves 0.0, which looks the same as a
     * real zero.
     */
    @SerializedName("lat")
    @Expose
    private double lat;
    @SerializedName("lng")
    @Expose
    private double lng;

    /**
     * No args constructor for use in serialization
     *
     */
    public Geofence() {
    }

    /**
     *
     * @param lat
     * @param lng
     */
    public Geofence(Double lat, Double lng) {
        // Passing a null Double throws NullPointerException on unboxing, and the setters behave
        // the same way.
        this.lat = lat;
        this.lng = lng;
    }

    /**
     *
     * @return
     * The lat
     */
    public Double getLat() {
        return lat;
    }

    /**
     *
     * @param lat
     * The lat
     */
    public void setLat(Double lat) {
        this.lat = lat;
    }

    /**
     *
     * @return
     * The lng
     */
    public Double getLng() {
        return lng;
    }

    /**
     *
     * @param lng
     * The lng
     */
    public void setLng(Double lng) {
        this.lng = lng;
    }

}
