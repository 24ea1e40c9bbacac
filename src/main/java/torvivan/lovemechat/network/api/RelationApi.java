/*
 * Declares form-encoded calls that set a block status or a relation value for a partner id. Both
 * integers are sent unchanged, so their allowed values are not checked here.
 */
package torvivan.lovemechat.network.api;

import torvivan.lovemechat.model.BlockResponse;
import torvivan.lovemechat.model.RelationResponse;
import torvivan.lovemechat.model.Result;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RelationApi {

    @FormUrlEncoded
    @POST("/api/blockuser")
    Call<Result<BlockResponse>> blockUser(@Field("partner_id") String id,
                                          @Field("block_status") int status);

    @FormUrlEncoded
    @POST("/api/addrelation")
    Call<Result<RelationResponse>> addRelation(@Field("partner_id") String id,
                                               @Field("relation") int relation);

}
