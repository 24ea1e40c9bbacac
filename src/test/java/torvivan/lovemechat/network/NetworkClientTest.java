/*
 * Shows that requests built from NetworkClient's Retrofit carry the token stored in
 * AppClass.userSession. A freshly registered user calling getNewUsers is refused with 401 until
 * the token from the register reply is put into the session; after that the same call succeeds.
 */
package torvivan.lovemechat.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import torvivan.lovemechat.AppClass;
import torvivan.lovemechat.model.RegisterUserResponse;
import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.network.api.ProfileApi;
import torvivan.lovemechat.network.api.UserListApi;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Test
    public void sendsTheStoredTokenAsXAccessToken() throws Exception {
        StubServer.ensureRunning();
        Context context = RuntimeEnvironment.getApplication();
        // A nanoTime suffix keeps the user id unique on the stub server across runs.
        String userId = "nc" + System.nanoTime();
        Response<Result<RegisterUserResponse>> registered = NetworkClient.getRetrofit(context).create(ProfileApi.class)
                .register(text(userId), text("Android"), text("device"), text("Nick"), text("25"), text("0"), text("35"), null)
                .execute();
        assertEquals(1, registered.body().getStatus());

        UserListApi api = NetworkClient.getRetrofit(context).create(UserListApi.class);
        // The same api object serves both calls, so the token is picked up per request, not when
        // the api is created.
        assertEquals(401, api.getNewUsers().execute().code());

        AppClass.userSession.setToken(registered.body().getData().getToken());
        Response<?> withToken = api.getNewUsers().execute();
        assertTrue(withToken.isSuccessful());
    }
}
