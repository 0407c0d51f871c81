/*
 * Declares three Retrofit calls that return the raw ResponseBody, so callers parse the reply
 * themselves. translate and getCurrentTime carry absolute URLs, while translateV2 resolves against
 * the base URL set in RestAPIClient.
 */
package com.eltevik.indonesian_english.translator.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

// Interface that defines the translation and time requests
public interface TranslateService {

    @POST("https://translate.yandex.net/api/v1.5/tr.json/translate")
    Call<ResponseBody> translate(@Query("key") String key, @Query("text") String text, @Query("lang") String languagePair);

    @GET("https://worldtimeapi.org/api/ip")
    Call<ResponseBody> getCurrentTime();

    /**
     * The four fields go in a form-encoded body and the authorization value goes in a header.
     */
    @POST("v2/api/v3/translate")
    @FormUrlEncoded
    Call<ResponseBody> translateV2(@Header("Authorization") String authorization, @Field("from") String languageFrom, @Field("to") String languageTo, @Field("data") String data,
                         @Field("platform") String platform);


}
