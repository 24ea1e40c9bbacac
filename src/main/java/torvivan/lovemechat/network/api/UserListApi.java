/*
 * Declares two GET calls without parameters that return lists of online users and of new users.
 */
package torvivan.lovemechat.network.api;

import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.model.User;

import retrofit2.Call;
import retrofit2.http.GET;

import java.util.List;

public interface UserListApi {

    @GET("/api/onlineusers")
    Call<Result<List<User>>> getOnlineUsers();

    @GET("/api/newusers")
    Call<Result<List<User>>> getNewUsers();

}
