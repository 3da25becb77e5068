/*
 * Retrofit endpoint definitions for the backend. Each method returns an RxJava 1 Observable that
 * performs the request when subscribed, with relative paths resolved against the Retrofit base
 * URL. FormUrlEncoded posts send their Field values as form data, the portrait upload sends
 * multipart parts, and most replies are parsed into a DiscoveryResponse wrapper.
 */
package com.ixvoro.android.discovery.service;

import com.ixvoro.android.discovery.db.MenuModel;
import com.ixvoro.android.discovery.model.Article;
import com.ixvoro.android.discovery.model.DiscoveryResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

import rx.Observable;

/**
 * 接口定义
 *
 */

public interface ApiService {

    @POST("app/registerdevice")
    @FormUrlEncoded
    Observable<DiscoveryResponse<String>> registerDevice(@Field("device") String device, @Field("token") String token, @Field("deviceInfo") String deviceInfo);

    // 发送用户头像
    @POST("im/image/portraitset")
    @Multipart
    Observable<DiscoveryResponse<Boolean>> sendPortrait(@Part MultipartBody.Part portrait, @Part MultipartBody.Part accountId);

    @POST("bizdata/mailnoregister")
    @FormUrlEncoded
    Observable<DiscoveryResponse<Boolean>> registerBillNumber(@Field("mailNo") String billNumber);

    @FormUrlEncoded
    @POST("bestmp/menu/all")
    Observable<DiscoveryResponse<List<MenuModel>>> getMenu(@Field("appId") String token);

    /**
     * Streaming returns the raw body without buffering it fully in memory, so the caller must read
     * and close it.
     */
    @Streaming
    @GET("file/download/{key}/{data}")
    Observable<ResponseBody> download(@Path("key") String key, @Path("data") String data);

    @FormUrlEncoded
    @POST("bestmp/search/all")
    Observable<DiscoveryResponse<List<Article>>> getArticle(@Field("keyword") String keyword);

}
