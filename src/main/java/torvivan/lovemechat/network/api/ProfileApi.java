/*
 * Declares profile endpoints: updating nickname, age, about text and a file; fetching a profile by
 * user id; deactivating the current account; registering a new user with device details; and
 * uploading a file for a message id. Text fields travel as RequestBody parts, so callers must wrap
 * each value before calling.
 */
package torvivan.lovemechat.network.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import torvivan.lovemechat.model.ChatContact;
import torvivan.lovemechat.model.DeactivateAccountResponse;
import torvivan.lovemechat.model.RegisterUserResponse;
import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.model.UpdateProfileResponse;
import torvivan.lovemechat.model.UploadResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ProfileApi {

    /**
     * The file part has no name in its annotation, so the MultipartBody.Part must carry its own
     * form name and filename.
     */
    @Multipart
    @POST("/api/profile/update")
    Call<Result<UpdateProfileResponse>> updateProfile(@Part("user_id") RequestBody user_id,
                                                      @Part("nickname") RequestBody name,
                                                      @Part("age") RequestBody age,
                                                      @Part("aboutme") RequestBody aboutme,
                                                      @Part MultipartBody.Part file);

    @GET("/api/profile")
    Call<Result<ChatContact>> getProfile(@Query("user_id") String id);

    /**
     * Takes no parameters; the user is identified only by the token header that the shared client
     * adds when a session token is set.
     */
    @POST("/api/profile/deactivate")
    Call<Result<DeactivateAccountResponse>> deactivateAccount();

    /**
     * Like login, this sits outside the /api path; it takes seven text parts plus a file.
     */
    @Multipart
    @POST("/register")
    Call<Result<RegisterUserResponse>> register(@Part("user_id") RequestBody user_id,
                                                @Part("device_type") RequestBody device_type,
                                                @Part("device_id") RequestBody device_id,
                                                @Part("nickname") RequestBody nickname,
                                                @Part("age") RequestBody age,
                                                @Part("gender") RequestBody gender,
                                                @Part("device_os") RequestBody device_os,
                                                @Part MultipartBody.Part file);

    /**
     * Sends messageid as a text part alongside the file part.
     */
    @Multipart
    @POST("/api/add")
    Call<Result<UploadResponse>> uploadMessage(@Part("messageid") RequestBody messageid, @Part MultipartBody.Part file);

}
