/*
 * Declares the movie request call; Void means the reply body is never read.
 */
package ir.filmbam.india.network.apis;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import w6.b_2;

public interface MovieRequestApi {

    /**
     * The five values go as form fields, named as in the annotations.
     */
    @FormUrlEncoded
    @POST("movie_request")
    b_2<Void> submitRequest(@Field("api_key") String key, @Field("name") String name, @Field("email") String email,
                            @Field("movie_name") String movieName, @Field("message") String message);
}
