package agro.navisat.ams.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one service category from the marketplace's ServiceCategory/getServiceCategory.
 */
public class ServiceCategoryModel {
    /**
     * Sent as the payload of Service/getSubCatData and as field_service_type of a request.
     */
    @SerializedName("service_category_id")
    @Expose
    private String serviceCategoryId;
    @SerializedName("service_category_name")
    @Expose
    private String serviceCategoryName;

    /**
     * No args constructor for use in serialization
     */
    public ServiceCategoryModel() {
    }

    public String getServiceCategoryId() {
        return serviceCategoryId;
    }

    public String getServiceCategoryName() {
        return serviceCategoryName;
    }

}
