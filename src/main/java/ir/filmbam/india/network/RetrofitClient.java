package ir.filmbam.india.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.converter.gson.GsonConverterFactory;
import w6.Retrofit;

public class RetrofitClient {
    private static Retrofit retrofit;

    /**
     * Built once, for the API server at the api.url system property (by default this machine).
     * Replies are read as JSON and callbacks run on the main thread.
     */
    public static synchronized Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit(new retrofit2.Retrofit.Builder()
                    .baseUrl(System.getProperty("api.url", "http://localhost:8080/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post));
        }
        return retrofit;
    }
}
