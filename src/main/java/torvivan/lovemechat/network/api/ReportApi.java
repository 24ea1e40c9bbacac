/*
 * Declares one form-encoded call that reports a user id with a reason and a description, returning
 * an untyped Result payload.
 */
package torvivan.lovemechat.network.api;

import torvivan.lovemechat.model.Result;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ReportApi {

    @FormUrlEncoded
    @POST("/api/report/add")
    Call<Result<Object>> reportUser(@Field("report_to") String id,
                                    @Field("reason") String reason,
                                    @Field("desc") String desc);

}
