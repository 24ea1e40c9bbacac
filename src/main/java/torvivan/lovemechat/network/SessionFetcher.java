package torvivan.lovemechat.network;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;

public class SessionFetcher {

    public static SessionHolder fetchSession(Response<?> call, Retrofit retrofit) {
        SessionHolder holder;

        Converter<ResponseBody, SessionHolder> converter =
                retrofit.responseBodyConverter(SessionHolder.class, new Annotation[0]);

        try {
            holder = converter.convert(call.errorBody());
        } catch (IOException e) {
            holder = new SessionHolder();
        }

        return holder;
    }

}
