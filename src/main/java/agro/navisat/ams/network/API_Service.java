/*
 * Declares, for Retrofit, the HTTP endpoints the app calls: login and sign-up, farms, fields, crop
 * seasons, scheduled activities, chat, service requests, milestones, lookup lists, a weather
 * forecast and a raw file download. Retrofit.create builds the implementation. Each method only
 * returns a Call, and no request is sent until the caller runs execute() or enqueue(). Relative
 * paths resolve against the base URL of the Retrofit instance. Most methods return a raw
 * ResponseBody for the caller to parse and close; the ones returning typed lists depend on a
 * converter registered on that instance. Many endpoints take a security_token, which these
 * declarations pass through unchanged.
 */
package agro.navisat.ams.network;

import agro.navisat.ams.models.ActivityType;
import agro.navisat.ams.models.MilestoneActivityModel;
import agro.navisat.ams.models.MilestoneFieldModel;
import agro.navisat.ams.models.ServiceCategoryModel;
import agro.navisat.ams.models.ServiceProviderModel;
import agro.navisat.ams.models.SoilTesterModel;
import agro.navisat.ams.models.SpecificServiceModel;
import agro.navisat.ams.models.TestCodeModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit checks each method's annotations when that method is first invoked, unless
 * validateEagerly is set. A bad declaration therefore throws IllegalArgumentException at that call
 * rather than when the proxy is created.
 */
public interface API_Service {

    @FormUrlEncoded
    @POST("Login/validate")
    Call<ResponseBody> log_in(
            @Field("field_username") String field_username,
            @Field("field_password") String field_password,
            @Field("security_token") String security_token
    );

    /**
     * Authenticates by requestedUserId and the token alone; no password field is sent.
     */
    @FormUrlEncoded
    @POST("Login/validateByRobot")
    Call<ResponseBody> agroLogInAs(
            @Field("requestedUserId") String requestedUserId,
            @Field("security_token") String security_token
    );

    /**
     * field_user_role is a primitive int, so it is always sent, unlike the String fields, which
     * vanish when null. For example, role 2 goes out as field_user_role=2.
     */
    @FormUrlEncoded
    @POST("Login/create")
    Call<ResponseBody> signUp(
            @Field("security_token") String security_token,
            @Field("field_full_names") String field_full_names,
            @Field("field_telephone") String field_telephone,
            @Field("code") String code,
            @Field("field_email") String field_email,
            @Field("field_password") String field_password,
            @Field("field_country_id") String field_country_id,
            @Field("userId") String userId,
            @Field("field_user_role") int field_user_role
    );

    /**
     * Shares the myRequests path with getEventRequests but sends the id under coreId, while the
     * other sends it under id. floor and count are passed verbatim; no paging arithmetic happens
     * here.
     */
    @FormUrlEncoded
    @POST("myRequests")
    Call<ResponseBody> getAgroRequests(
            @Field("security_token") String security_token,
            @Field("coreId") String coreId,
            @Field("floor") int floor,
            @Field("count") int count
    );

    @FormUrlEncoded
    @POST("UserAccount/getNotifications")
    Call<ResponseBody> getAllAlerts(
            @Field("user_id") String user_id,
            @Field("security_token") String security_token
    );

    /**
     * Every argument is a String, including the dates and the total cost. Date patterns and
     * decimal formatting are therefore the caller's job and reach the server exactly as given.
     */
    @FormUrlEncoded
    @POST("ServiceRequest/addResponse")
    Call<ResponseBody> agroRequestResponse(
            @Field("security_token") String security_token,
            @Field("request_id") String request_id,
            @Field("client_id") String client_id,
            @Field("field_start_date") String field_start_date,
            @Field("field_end_date") String field_end_date,
            @Field("field_total_cost") String field_total_cost,
            @Field("core_id") String core_id,
            @Field("user_id") String user_id,
            @Field("date_created") String date_created
    );

    /**
     * Paged like getAgroRequests: floor and count are plain ints passed straight through.
     */
    @FormUrlEncoded
    @POST("myResponses")
    Call<ResponseBody> getEventResponses(
            @Field("security_token") String security_token,
            @Field("id") String id,
            @Field("floor") int floor,
            @Field("count") int count
    );

    /**
     * Same path and parameters as getAgroRequests except for the key that carries the id.
     */
    @FormUrlEncoded
    @POST("myRequests")
    Call<ResponseBody> getEventRequests(
            @Field("security_token") String security_token,
            @Field("id") String id,
            @Field("floor") int floor,
            @Field("count") int count
    );

    /**
     * A bare GET with no parameters; the caller parses and closes the returned ResponseBody.
     */
    @GET("Organization/read")
    Call<ResponseBody> getOrganisation(

    );

    @GET("CropTypes/read")
    Call<ResponseBody> getCropTypes(

    );

    @GET("CropTechnology/read")
    Call<ResponseBody> getCropTechnology(

    );

    @GET("CropSeasons/readUnits")
    Call<ResponseBody> getYieldUnits(

    );


    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * All ten parameters are Strings, so any null argument is left out of the form rather than
     * sent empty.
     */
    @FormUrlEncoded
    @POST("FarmProfileManager/createFarmProfile")
    Call<ResponseBody> addFarm(
            @Field("account_name") String account_name,
            @Field("area_unit") String area_unit,
            @Field("area_unit_metric") String area_unit_metric,
            @Field("farm_name") String farm_name,
            @Field("farm_type") String farm_type,
            @Field("country") String country,
            @Field("Handling_Rules") String Handling_Rules,
            @Field("user_id") String user_id,
            @Field("security_token") String security_token,
            @Field("organization_id") String organization_id
    );

    @GET("FarmProfileManager/read")
    Call<ResponseBody> getFarms(
            @Query("security_token") String security_token,
            @Query("floor") int floor,
            @Query("count") int count,
            @Query("search") String search,
            @Query("user_id") String user_id
    );

    /**
     * Same fields and order as addFarm, with the id of the farm to update added last.
     */
    @FormUrlEncoded
    @POST("FarmProfileManager/update_info")
    Call<ResponseBody> editFarm(
            @Field("account_name") String account_name,
            @Field("area_unit") String area_unit,
            @Field("area_unit_metric") String area_unit_metric,
            @Field("farm_name") String farm_name,
            @Field("farm_type") String farm_type,
            @Field("country") String country,
            @Field("Handling_Rules") String Handling_Rules,
            @Field("user_id") String user_id,
            @Field("security_token") String security_token,
            @Field("organization_id") String organization_id,
            @Field("id") String id
    );

    /**
     * geo_data, center and geo_type are opaque Strings; the caller serialises the shape before the
     * call.
     */
    @FormUrlEncoded
    @POST("FarmProfileManager/creategeofence")
    Call<ResponseBody> createGeofence(
            @Field("userId") String userId,
            @Field("farmId") String farmId,
            @Field("geo_data") String geo_data,
            @Field("center") String center,
            @Field("geo_type") String geo_type,
            @Field("security_token") String security_token
    );


    /**
     * Sends field_id and id as two separate keys; neither is derived from the other here.
     */
    @FormUrlEncoded
    @POST("FarmProfileManager/fieldGeofence")
    Call<ResponseBody> createFieldCoordinates(
            @Field("userId") String userId,
            @Field("field_id") String field_id,
            @Field("id") String id,
            @Field("geo_data") String geo_data,
            @Field("security_token") String security_token
    );

    /**
     * Identifies the farm by id together with user_id.
     */
    @FormUrlEncoded
    @POST("FarmProfileManager/delete_farm")
    Call<ResponseBody> deleteFarm(
            @Field("id") String id,
            @Field("user_id") String user_id,
            @Field("security_token") String security_token
    );

    /**
     * field_status is an int and is always sent. field_area is a String, so any unit or decimal
     * format must already be in it.
     */
    @FormUrlEncoded
    @POST("FarmFields/create")
    Call<ResponseBody> addField(
            @Field("field_status") int field_status,
            @Field("field_remarks") String field_remarks,
            @Field("field_soil_texture") String field_soil_texture,
            @Field("field_area") String field_area,
            @Field("field_name") String field_name,
            @Field("field_farm_id") String field_farm_id,
            @Field("user_id") String user_id,
            @Field("security_token") String security_token,
            @Field("organization_id") String organization_id
    );

    /**
     * Same fields and order as addField, with the id of the field to update appended last.
     */
    @FormUrlEncoded
    @POST("FarmFields/update")
    Call<ResponseBody> editField(
            @Field("field_status") int field_status,
            @Field("field_remarks") String field_remarks,
            @Field("field_soil_texture") String field_soil_texture,
            @Field("field_area") String field_area,
            @Field("field_name") String field_name,
            @Field("field_farm_id") String field_farm_id,
            @Field("user_id") String user_id,
            @Field("security_token") String security_token,
            @Field("organization_id") String organization_id,
            @Field("id") String id

    );

    @FormUrlEncoded
    @POST("FarmFields/delete")
    Call<ResponseBody> deleteField(
            @Field("id") String id,
            @Field("security_token") String security_token

    );

    /**
     * Positional order matters here: organization_id comes before crop_season_expected_yield_qty,
     * while editSeason has them the other way round. Both are Strings, so swapping them at a call
     * site compiles without error and sends each value under the wrong key.
     */
    @FormUrlEncoded
    @POST("CropSeasons/create")
    Call<ResponseBody> addSeason(
            @Field("crop_season_status") int crop_season_status,
            @Field("crop_season_expected_yield_unit") String crop_season_expected_yield_unit,
            @Field("crop_technology") String crop_technology,
            @Field("crop_brand") String crop_brand,
            @Field("crop_variety") String crop_variety,
            @Field("field_id") String field_id,
            @Field("crop_id") String crop_id,
            @Field("crop_season_start_date") String crop_season_start_date,
            @Field("crop_season_end_date") String crop_season_end_date,
            @Field("crop_season_user_created") String crop_season_user_created,
            @Field("security_token") String security_token,
            @Field("organization_id") String organization_id,
            @Field("crop_season_expected_yield_qty") String crop_season_expected_yield_qty
    );

    /**
     * Adds crop_season_id last. The quantity and organization parameters sit in the reverse order
     * from addSeason.
     */
    @FormUrlEncoded
    @POST("CropSeasons/update")
    Call<ResponseBody> editSeason(
            @Field("crop_season_status") int crop_season_status,
            @Field("crop_season_expected_yield_unit") String crop_season_expected_yield_unit,
            @Field("crop_technology") String crop_technology,
            @Field("crop_brand") String crop_brand,
            @Field("crop_variety") String crop_variety,
            @Field("field_id") String field_id,
            @Field("crop_id") String crop_id,
            @Field("crop_season_start_date") String crop_season_start_date,
            @Field("crop_season_end_date") String crop_season_end_date,
            @Field("crop_season_user_created") String crop_season_user_created,
            @Field("security_token") String security_token,
            @Field("crop_season_expected_yield_qty") String crop_season_expected_yield_qty,
            @Field("organization_id") String organization_id,
            @Field("crop_season_id") String crop_season_id
    );

    /**
     * Lists the seasons of one field, paged by floor and count and filtered by search, which is
     * omitted when null.
     */
    @FormUrlEncoded
    @POST("CropSeasons/getSeasons")
    Call<ResponseBody> getFieldSeasons(
            @Field("field_id") String field_id,
            @Field("floor") int floor,
            @Field("count") int count,
            @Field("search") String search,
            @Field("security_token") String security_token
    );

    /**
     * Same paging as getFieldSeasons, but scoped by user_id rather than by one field.
     */
    @FormUrlEncoded
    @POST("CropSeasons/getAllSeasons")
    Call<ResponseBody> getAllSeasons(
            @Field("user_id") String user_id,
            @Field("floor") int floor,
            @Field("count") int count,
            @Field("search") String search,
            @Field("security_token") String security_token
    );

    /**
     * Keyed by crop_season_id, unlike the farm and field deletes, which use id.
     */
    @FormUrlEncoded
    @POST("CropSeasons/delete")
    Call<ResponseBody> deleteSeason(
            @Field("crop_season_id") String crop_season_id,
            @Field("security_token") String security_token
    );

    /**
     * A GET, so both id and security_token are encoded into the URL query.
     */
    @GET("FarmFields/detail")
    Call<ResponseBody> getFieldDetails(
            @Query("id") String id,
            @Query("security_token") String security_token
    );

    /**
     * flag and external_flag are free Strings; the values they may hold are not checked by this
     * interface.
     */
    @FormUrlEncoded
    @POST("UserAccount/requestUpdate")
    Call<ResponseBody> followRequest(
            @Field("userId") String userId,
            @Field("flag") String flag,
            @Field("solicitor_user_id") String solicitor_user_id,
            @Field("external_flag") String external_flag,
            @Field("security_token") String security_token
    );

    /**
     * start, end and status are Strings already formatted by the caller. addSoilTester posts to
     * this same path with an identical parameter list.
     */
    @FormUrlEncoded
    @POST("ScheduledActivities/createScheduleActivity")
    Call<ResponseBody> addEvent(
            @Field("resource_id") String resource_id,
            @Field("ref_id") String ref_id,
            @Field("start") String start,
            @Field("end") String end,
            @Field("status") String status,
            @Field("remarks") String remarks,
            @Field("title") String title,
            @Field("user_id") String user_id,
            @Field("security_token") String security_token,
            @Field("season_id") String season_id,
            @Field("activity_id") String activity_id,
            @Field("header_id") String header_id
    );

    /**
     * Returns a typed list, so the Retrofit instance needs a converter that can build
     * List<ActivityType>; without one, calling this method throws IllegalArgumentException. A body
     * that does not match the type fails during conversion, which is thrown from execute() or
     * passed to onFailure.
     */
    @GET("ScheduledActivities/fetchEventTypes")
    Call<List<ActivityType>> getEventTypes(
            @Query("season_id") String season_id
    );

    /**
     * Four methods post to ScheduledActivities/getEvents and differ only in the filter field they
     * add: season_id here, activity_id, date, or none at all in getAllEvents.
     */
    @FormUrlEncoded
    @POST("ScheduledActivities/getEvents")
    Call<ResponseBody> getSeasonEvents(
            @Field("user_id") String user_id,
            @Field("security_token") String security_token,
            @Field("season_id") String season_id
    );

    /**
     * Filters by activity_id instead of season_id.
     */
    @FormUrlEncoded
    @POST("ScheduledActivities/getEvents")
    Call<ResponseBody> getEventsByID(
            @Field("user_id") String user_id,
            @Field("security_token") String security_token,
            @Field("activity_id") String activity_id
    );
    /**
     * date is a String, sent in whatever pattern the caller builds.
     */
    @FormUrlEncoded
    @POST("ScheduledActivities/getEvents")
    Call<ResponseBody> getDateEvents(
            @Field("user_id") String user_id,
            @Field("security_token") String security_token,
            @Field("date") String date
    );

    /**
     * Sends no filter field, only user_id and the token.
     */
    @FormUrlEncoded
    @POST("ScheduledActivities/getEvents")
    Call<ResponseBody> getAllEvents(
            @Field("user_id") String user_id,
            @Field("security_token") String security_token
    );

    @FormUrlEncoded
    @POST("ScheduledActivities/deleteScheduleActivity")
    Call<ResponseBody> deleteEvent(

            @Field("id") String id,
            @Field("security_token") String security_token
    );

    /**
     * Reads from user_profile/getUserFollowing for the given user_id.
     */
    @FormUrlEncoded
    @POST("user_profile/getUserFollowing")
    Call<ResponseBody> getAllFollowers(

            @Field("user_id") String user_id,
            @Field("security_token") String security_token
    );

    /**
     * Sends only org_id, with no security_token.
     */
    @FormUrlEncoded
    @POST("UserAccount/read")
    Call<ResponseBody> getUsers(

            @Field("org_id") String org_id
    );


    /**
     * A GET, so the message and every other argument are URL-encoded into the query string. Any
     * null argument is left out.
     */
    @GET("Chat/chat")
    Call<ResponseBody> sendChat(

            @Query("security_token") String security_token,
            @Query("message") String message,
            @Query("receiverId") String receiverId,
            @Query("receiver_name") String receiver_name,
            @Query("sender_name") String sender_name,
            @Query("user_photo") String user_photo,
            @Query("time") String time,
            @Query("senderId") String senderId

    );

    /**
     * lowerIndex and totalRecords are ints sent as they are. The conversation is selected by
     * receiverId and senderId together.
     */
    @GET("Chat/getChat")
    Call<ResponseBody> getParticularChats(

            @Query("security_token") String security_token,
            @Query("lowerIndex") int lowerIndex,
            @Query("totalRecords") int totalRecords,
            @Query("searchText") String searchText,
            @Query("receiverId") String receiverId,
            @Query("senderId") String senderId

    );

    /**
     * Returns the inbox for userId and uses the same paging parameters as getParticularChats.
     */
    @GET("Chat/getInboxConversation")
    Call<ResponseBody> getChats(

            @Query("security_token") String security_token,
            @Query("lowerIndex") int lowerIndex,
            @Query("totalRecords") int totalRecords,
            @Query("searchText") String searchText,
            @Query("userId") String userId

    );

    /**
     * Unlike the other paged calls, lowerIndex and totalRecords are Strings here, so the caller
     * converts the numbers itself, for example with String.valueOf(0).
     */
    @GET("MyEvents/getRequests")
    Call<ResponseBody> getRequests(

            @Query("security_token") String security_token,
            @Query("payload") String payload,
            @Query("lowerIndex") String lowerIndex,
            @Query("totalRecords") String totalRecords,
            @Query("searchText") String searchText

    );

    /**
     * Sends the same GET as getMilestoneDetails; the two differ only in name and both return the
     * raw body.
     */
    @GET("MyEvents/moreInfo")
    Call<ResponseBody> getEventDetails(

            @Query("id") String id,
            @Query("security_token") String security_token

    );
    @GET("MyEvents/moreInfo")
    Call<ResponseBody> getMilestoneDetails(

            @Query("id") String id,
            @Query("security_token") String security_token

    );

    /**
     * Ten String fields, including three dates, are passed through with no validation in this
     * interface.
     */
    @FormUrlEncoded
    @POST("MyEvents/create")
    Call<ResponseBody> placeRequest(

            @Field("security_token") String security_token,
            @Field("field_activity_name") String field_activity_name,
            @Field("field_start_date") String field_start_date,
            @Field("field_activity_id") String field_activity_id,
            @Field("userId") String userId,
            @Field("field_service_type") String field_service_type,
            @Field("field_specific_service") String field_specific_service ,
            @Field("field_user") String field_user ,
            @Field("field_expiry_date") String field_expiry_date ,
            @Field("field_end_date") String field_end_date


    );
    /**
     * logged_in_user_id and userId are sent as separate keys.
     */
    @FormUrlEncoded
    @POST("index/getCompositeData")
    Call<ResponseBody> searchUsers(

            @Field("logged_in_user_id") String logged_in_user_id,
            @Field("search") String search,
            @Field("userId") String userId,
            @Field("security_token") String security_token


    );

    /**
     * Sends only the email address, with no token.
     */
    @FormUrlEncoded
    @POST("Login/remindMe")
    Call<ResponseBody> forgot_password(

            @Field("email_address") String email_address


    );
    /**
     * Paged by floor and count, like the request lists.
     */
    @FormUrlEncoded
    @POST("Milestone")
    Call<ResponseBody> getMilestones(

            @Field("security_token") String security_token,
            @Field("userId") String userId,
            @Field("floor") int floor,
            @Field("count") int count


    );
    /**
     * lat and lon are boxed Doubles, so a null drops them from the query, while cnt, an int, is
     * always sent. For example, lat 10.5 and lon 20.25 become lat=10.5&lon=20.25. The path is
     * relative, so it reaches whichever host the Retrofit instance's base URL names.
     */
    @GET("data/2.5/forecast")
    Call<ResponseBody> getWeatherToday(
            @Query("appid") String appid,
            @Query("lat") Double lat,
            @Query("lon") Double lon,
            @Query("units") String units,
            @Query("cnt") int cnt
    );

    @GET("SoilTexture/read")
    Call<ResponseBody> getSoilTextures(

    );


    /**
     * Multipart upload. The unnamed List<MultipartBody.Part> requires each part to carry its own
     * name, for example one made with MultipartBody.Part.createFormData. An empty list adds no
     * file parts.
     */
    @Multipart
    @POST("Milestone/uploadMilestone")
    Call<ResponseBody> addMilestone(
            @Part("security_token") RequestBody security_token,
            @Part("field") RequestBody field,
            @Part("field_activity") RequestBody field_activity,
            @Part("userId") RequestBody userId,
            @Part List<MultipartBody.Part> file
    );

    /**
     * A no-argument GET that returns a typed list; like getEventTypes, it needs a matching
     * converter.
     */
    @GET("ServiceCategory/getServiceCategory")
    Call<List<ServiceCategoryModel>> getServiceCategories();
    /**
     * Uses the same path as getAvailableActivities. This variant omits field_id and reads the
     * reply as List<MilestoneFieldModel>, while the other sends field_id and reads
     * List<MilestoneActivityModel>. The server's reply must match the element type the chosen
     * method declares.
     */
    @GET("Milestone/readFieldsActivities")
    Call<List<MilestoneFieldModel>> getAvailableFields(

            @Query("security_token") String security_token,
            @Query("userId") String userId
    );
    @GET("Milestone/readFieldsActivities")
    Call<List<MilestoneActivityModel>> getAvailableActivities(

            @Query("security_token") String security_token,
            @Query("field_id") String field_id,
            @Query("userId") String userId
    );

    /**
     * One GET carrying 52 query parameters: model_name, draw, six attributes for each of seven
     * columns (indices 0 to 6), one order entry, start and length, a global search value and regex
     * flag, a parameter named just "_", and organisation_farm_id. Any null String is dropped, but
     * start and length, being ints, always appear. Adding a column means six more parameters, and
     * every caller must change because the positions shift.
     */
    @GET("TableLoader")
    Call<ResponseBody> getFields(

            @Query("model_name") String model_name,
            @Query("draw") String draw,
            @Query("columns[0][data]") String columns0_data,
            @Query("columns[0][name]") String columns0_name,
            @Query("columns[0][searchable]") String columns0_searchable,
            @Query("columns[0][orderable]") String columns0_orderable,
            @Query("columns[0][search][value]") String columns0_search_value,
            @Query("columns[0][search][regex]") String columns0_search_regex,
            @Query("columns[1][data]") String columns1_data,
            @Query("columns[1][name]") String columns1_name,
            @Query("columns[1][searchable]") String columns1_searchable,
            @Query("columns[1][orderable]") String columns1_orderable,
            @Query("columns[1][search][value]") String columns1_search_value,
            @Query("columns[1][search][regex]") String columns1_search_regex,
            @Query("columns[2][data]") String columns2_data,
            @Query("columns[2][name]") String columns2_name,
            @Query("columns[2][searchable]") String columns2_searchable,
            @Query("columns[2][orderable]") String columns2_orderable,
            @Query("columns[2][search][value]") String columns2_search_value,
            @Query("columns[2][search][regex]") String columns2_search_regex,
            @Query("columns[3][data]") String columns3_data,
            @Query("columns[3][name]") String columns3_name,
            @Query("columns[3][searchable]") String columns3_searchable,
            @Query("columns[3][orderable]") String columns3_orderable,
            @Query("columns[3][search][value]") String columns3_search_value,
            @Query("columns[3][search][regex]") String columns3_search_regex,
            @Query("columns[4][data]") String columns4_data,
            @Query("columns[4][name]") String columns4_name,
            @Query("columns[4][searchable]") String columns4_searchable,
            @Query("columns[4][orderable]") String columns4_orderable,
            @Query("columns[4][search][value]") String columns4_search_value,
            @Query("columns[4][search][regex]") String columns4_search_regex,
            @Query("columns[5][data]") String columns5_data,
            @Query("columns[5][name]") String columns5_name,
            @Query("columns[5][searchable]") String columns5_searchable,
            @Query("columns[5][orderable]") String columns5_orderable,
            @Query("columns[5][search][value]") String columns5_search_value,
            @Query("columns[5][search][regex]") String columns5_search_regex,
            @Query("columns[6][data]") String columns6_data,
            @Query("columns[6][name]") String columns6_name,
            @Query("columns[6][searchable]") String columns6_searchable,
            @Query("columns[6][orderable]") String columns6_orderable,
            @Query("columns[6][search][value]") String columns6_search_value,
            @Query("columns[6][search][regex]") String columns6_search_regex,
            @Query("order[0][column]") String order0_column,
            @Query("order[0][dir]") String order0_dir,
            @Query("start") int start,
            @Query("length") int length,
            @Query("search[value]") String search_value,
            @Query("search[regex]") String search_regex,
            @Query("_") String cache_buster,
            @Query("organisation_farm_id") String organisation_farm_id
    );

    /**
     * payload carries a service name here; getSpecificService reuses the same key for a category
     * id.
     */
    @GET("Service/getServiceProviders")
    Call<List<ServiceProviderModel>> getServiceProviders(
            @Query("payload") String specificServiceName
    );

    @GET("Service/getSubCatData")
    Call<List<SpecificServiceModel>> getSpecificService(
            @Query("payload") String serviceCategoryId
    );

    @POST("UserAccount/readSoilTester")
    Call<List<SoilTesterModel>> getSoilTesters(

    );
    /**
     * Same empty-body POST, converted to List<TestCodeModel>.
     */
    @POST("TestCode/read")
    Call<List<TestCodeModel>> getTestCode(

    );
    /**
     * Identical path and parameter list to addEvent, so both send the same request for the same
     * arguments.
     */
    @FormUrlEncoded
    @POST("ScheduledActivities/createScheduleActivity")
    Call<ResponseBody> addSoilTester(
            @Field("resource_id") String resource_id,
            @Field("ref_id") String ref_id,
            @Field("start") String start,
            @Field("end") String end,
            @Field("status") String status,
            @Field("remarks") String remarks,
            @Field("title") String title,
            @Field("user_id") String user_id,
            @Field("security_token") String security_token,
            @Field("season_id") String season_id,
            @Field("activity_id") String activity_id,
            @Field("header_id") String header_id

    );




}
