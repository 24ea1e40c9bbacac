/*
 * Declares one form call that updates the allow_search setting, passed as an integer.
 */
package torvivan.lovemechat.network.api;

import torvivan.lovemechat.model.Result;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SettingsApi {

    @FormUrlEncoded
    @POST("/api/settings/update")
    Call<Result<Object>> updateAllowSearch(@Field("allow_search") int allow_search);

}
