/*
 * Builds and caches one Retrofit instance that all API interfaces share, using an OkHttp client
 * with a 10-second connect timeout, a header interceptor and a custom Gson converter. getRetrofit
 * creates it lazily on the first call and returns the same object afterwards; reset drops it so
 * the next call builds a fresh one. Every outgoing request passes through the interceptor, which
 * attaches the session token when one exists. Every response body is parsed by Gson with a factory
 * that turns empty JSON strings into null.
 */
package torvivan.lovemechat.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import torvivan.lovemechat.AppClass;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class NetworkClient {

    private static final String TAG = NetworkClient.class.getSimpleName();
    /**
     * Shared cache; null means it has not been built yet or was cleared by reset.
     */
    private static Retrofit retrofit = null;

    // Reads empty JSON strings as null.
    private static class EmptyStringToNullFactory implements TypeAdapterFactory {

        /**
         * Wraps whatever adapter Gson would otherwise pick for T, so the rule applies to every
         * type, String included.
         */
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            // getDelegateAdapter skips this factory, which keeps the wrapper from wrapping itself.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter elementAdapter = gson.getAdapter(JsonElement.class);

            // The adapter is made null-safe, so a JSON null reads as null and a null value writes
            // as null without reaching read or write below.
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    // Writing is unchanged; only reading is altered.
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T value;

                    // Peek first, because reading the element consumes the token and its kind is
                    // still needed afterwards.
                    JsonToken token = in.peek();
                    JsonElement element = (JsonElement) elementAdapter.read(in);

                    switch (token) {
                        case STRING:
                            // Example: a field holding "" becomes null and never reaches the
                            // delegate, so a String field gets null instead of an empty string and
                            // a number field gets null instead of a failed parse.
                            value = element.getAsString().isEmpty() ? null :
                                    (T) delegate.fromJsonTree(element);
                            break;
                        default:
                            // Non-string tokens, like non-empty strings above, are converted from
                            // the buffered tree by the original adapter.
                            value = (T) delegate.fromJsonTree(element);
                            break;
                    }

                    return value;
                }
            }.nullSafe();
        }

    }

    public static Retrofit getRetrofit(Context context) {
        // Built only once; later calls return the cached instance until reset is called.
        if (retrofit == null) {
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
            logger.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient.Builder builder = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS);

            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    // Copies the request with its original method and body so a header can be
                    // added to it.
                    Request.Builder rBuilder = original.newBuilder()
                            .method(original.method(), original.body());

                    // The token is read when each request is sent, so a login or logout takes
                    // effect without rebuilding the client; while it is null no header is added.
                    if (AppClass.userSession.getToken() != null)
                        rBuilder.addHeader("x-access-token", AppClass.userSession.getToken());

                    return chain.proceed(rBuilder.build());
                }
            });

            OkHttpClient client = builder.build();

            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new EmptyStringToNullFactory())
                    .create();

            // Using the custom Gson here sends every response through the empty-string rule.
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://backend.example:8000")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }

        return retrofit;
    }

    /**
     * Forces the next getRetrofit call to rebuild the client, interceptor and converter.
     */
    public static void reset() {
        retrofit = null;
    }

}
