/*
 * Declares account endpoints: checking whether a user id is free, logging in with id and password,
 * and setting an email and password on the account. Each call returns a Result wrapper parsed by
 * the shared Gson converter.
 */
package torvivan.lovemechat.network.api;

import torvivan.lovemechat.model.LoginUserResponse;
import torvivan.lovemechat.model.Result;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountApi {

    /**
     * The name argument is sent as the user_id query parameter.
     */
    @GET("/checkIdAvailability")
    Call<Result<String>> checkIdAvailability(@Query("user_id") String name);

    /**
     * Form-encoded, so the fields travel in the request body rather than in the URL.
     */
    @POST("/login")
    @FormUrlEncoded
    Call<Result<LoginUserResponse>> login(@Field("user_id") String id,
                                          @Field("password") String password);

    @FormUrlEncoded
    @POST("/api/setupaccount")
    Call<Result<Object>> setupAccount(@Field("email") String email,
                                      @Field("password") String password);

}
