/*
 * Declares the logout call that sign-out sends, returning a b_2 that the w6 call adapter builds.
 */
package ir.filmbam.india.network.apis;

import ir.filmbam.india.network.model.RatingModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import w6.b_2;

public interface HomeContentApi {

    /**
     * The reply body is read as a RatingModel, so only its status field is used.
     */
    @FormUrlEncoded
    @POST("logout")
    b_2<RatingModel> logOutUser(@Field("api_key") String key, @Field("user_id") String userId,
                                @Field("device_id") String androidId);
}
