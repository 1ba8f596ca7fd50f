/*
 * Declares the HTTP endpoints the app calls, for Retrofit to turn into a client. Each method is a
 * POST to a path relative to the configured base URL. Every method except SendOrder sends its
 * arguments as form fields, and the @Field names are the keys sent on the wire. Each returned Call
 * does nothing until the caller runs it synchronously or queues it. Its JSON reply is then parsed
 * into one of the response model types.
 */
package com.raltavan.aboali2.api;

import com.raltavan.aboali2.model.CategoryResponse;
import com.raltavan.aboali2.model.DefaultResponse;
import com.raltavan.aboali2.model.ItemPreferenceResponse;
import com.raltavan.aboali2.model.ItemsResponse;
import com.raltavan.aboali2.model.NotificationResponse;
import com.raltavan.aboali2.model.OrderBody;
import com.raltavan.aboali2.model.OrderResponse;
import com.raltavan.aboali2.model.ReservationResponse;
import com.raltavan.aboali2.model.UserProfileResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit builds an implementation of this interface at runtime, so a method needs an HTTP
 * annotation and a Call return type to be usable.
 */
public interface Api
{
    @FormUrlEncoded
    @POST("GetCategories")
    Call<CategoryResponse> GetCategories(@Field("location") String location);

    @FormUrlEncoded
    @POST("GetUserIDByEmail")
    Call<DefaultResponse> GetUserIDByEmail(@Field("email") String email,@Field("location") String location);

    /**
     * All nine parameters are Strings sent in positional order, so swapping two arguments at a
     * call site still compiles but sends values under the wrong keys. Retrofit skips a field whose
     * value is null rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("CreateUserProfile")
    Call<DefaultResponse> CreateUserProfile(@Field("name") String name, @Field("email") String email, @Field("phone") String phone, @Field("location") String location, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("address") String address, @Field("token") String token, @Field("phone_type") String phone_type);

    /**
     * Identifies the profile by user_id and sends no location, unlike CreateUserProfile. Latitude
     * and longitude go as strings, so callers do the formatting.
     */
    @FormUrlEncoded
    @POST("EditUserProfile")
    Call<DefaultResponse> EditUserProfile(@Field("name") String name, @Field("email") String email, @Field("phone") String phone, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("address") String address,@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("SendVerSMS")
    Call<DefaultResponse> SendVerSMS(@Field("phone") String phone, @Field("message") String message);

    @FormUrlEncoded
    @POST("GetUserById")
    Call<UserProfileResponse> GetUserById(@Field("id") String id);

    /**
     * Same argument and response type as GetUserById, but the path starts with "v2/", so it hits a
     * separate endpoint under the same base URL.
     */
    @FormUrlEncoded
    @POST("v2/GetUserById")
    Call<UserProfileResponse> GetUserByIdV2(@Field("id")String id);

    @FormUrlEncoded
    @POST("UpdateUserToken")
    Call<DefaultResponse> UpdateUserToken(@Field("id") String id, @Field("token") String token);

    @FormUrlEncoded
    @POST("GetCategoryItems")
    Call<ItemsResponse> GetCategoryItems(@Field("category_id") String category_id);

    @FormUrlEncoded
    @POST("GetItemPreferences")
    Call<ItemPreferenceResponse> GetItemPreferences(@Field("item_id") String item_id);

    @POST("SendOrder")
    Call<DefaultResponse> SendOrder(@Body OrderBody orderBody);

    @FormUrlEncoded
    @POST("GetNotifications")
    Call<NotificationResponse> GetNotifications(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("GetOrders")
    Call<OrderResponse> GetOrders(@Field("user_id") String user_id, @Field("location") String location);

    @FormUrlEncoded
    @POST("Reserve")
    Call<DefaultResponse> Reserve(@Field("user_id") String user_id, @Field("name") String name, @Field("phone") String phone, @Field("email") String email, @Field("time") String time, @Field("location") String location, @Field("notes") String notes);

    @FormUrlEncoded
    @POST("GetReservations")
    Call<ReservationResponse> GetReservations(@Field("user_id") String user_id);

    /**
     * The state is sent as a free-form string, and its accepted values are up to the server.
     */
    @FormUrlEncoded
    @POST("UpdateReservationState")
    Call<DefaultResponse> UpdateReservationState(@Field("reservation_id") String reservation_id,@Field("state") String state);

    /**
     * Unlike the reservation update, this keys the change on parent_id, not on an order id.
     */
    @FormUrlEncoded
    @POST("UpdateOrderState")
    Call<DefaultResponse> UpdateOrderState(@Field("parent_id") String parent_id,@Field("state") String state);

}
