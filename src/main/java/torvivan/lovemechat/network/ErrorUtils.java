/*
 * Turns a failed response's error body into an ApiError using the Retrofit instance's own
 * converter, so the body is read in the same format as ordinary answers.
 */
package torvivan.lovemechat.network;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;

public class ErrorUtils {

    public static ApiError parseError(Response<?> response, Retrofit retrofit) {
        ApiError error;

        Converter<ResponseBody, ApiError> converter =
                retrofit.responseBodyConverter(ApiError.class, new Annotation[0]);

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            // A body that can't be read gives an empty ApiError whose message is null.
            error = new ApiError();
        }

        return error;
    }

}
