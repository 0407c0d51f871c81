/*
 * Builds the Retrofit client behind TranslateService and exposes two strings made when the class
 * initialises: each native method's result is Base64-decoded and read as UTF-8. The native library
 * must already be loaded when the class is first touched, or the static initialisers fail and the
 * class cannot be used.
 */
package com.eltevik.indonesian_english.translator.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAPIClient {

    public static native String getApiKey();

    public static native String getNewApiKey();

    /**
     * Decoded once, during class initialisation. Input that is not valid Base64 throws
     * IllegalArgumentException, which surfaces as ExceptionInInitializerError.
     */
    public static final String apiKey = new String(Base64.decode(getApiKey(), Base64.DEFAULT), StandardCharsets.UTF_8);
    public static final String newApiKey = new String(Base64.decode(getNewApiKey(), Base64.DEFAULT), StandardCharsets.UTF_8);

    public static TranslateService createService() {
        // The setting translator.api.url (a system property such as http://127.0.0.1:8089/) sends
        // every call, the absolute URLs of TranslateService included, to that server instead.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        String apiUrl = System.getProperty("translator.api.url");
        if (apiUrl != null) {
            // Only scheme, host and port are swapped, so a request's path and query reach the
            // override server unchanged. HttpUrl.get throws IllegalArgumentException for a value
            // that is not an http or https URL.
            HttpUrl server = HttpUrl.get(apiUrl);
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build())
                    .build()));
        }
        // The base URL is used only by relative paths such as that of translateV2; the absolute
        // URLs in TranslateService ignore it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backenster.com/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(TranslateService.class);
    }

}
