/*
 * Builds the single Retrofit-backed ApiService used for HTTP calls, sharing one OkHttpClient whose
 * NetInterceptor adds auth and device headers to every request. getApiService lazily sets up a
 * Jackson ObjectMapper for lenient, field-based JSON. It binds the service to the base URL that
 * DiscoveryManager reports at the first call. That URL is read only once, so DiscoveryManager must
 * hold it before the first getApiService call, and later changes to it are not picked up.
 */
package com.ixvoro.android.discovery.http;

import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.service.ApiService;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.joda.time.DateTimeZone;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Api请求服务：
 */
public class ApiServiceImp {
    private static final String TAG = "ApiServiceImp";
    /**
     * Marked volatile so the double-checked lock in getApiService hands other threads a fully
     * built service.
     */
    private static volatile ApiService apiService;
    /**
     * Built once when the class loads, with 30 s to connect and 20 s per read; OkHttp does not
     * retry failed connections.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(new NetInterceptor())
            .retryOnConnectionFailure(false)//失败重连:false
            .build();
    /**
     * The date pattern puts a colon before the milliseconds and ends with a numeric zone offset
     * such as +0800.
     */
    private final static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss:SSSZ";

    public static OkHttpClient getOkhttpClient(){
        return mOkHttpClient;
    }

    public static ApiService getApiService() {
        if (apiService == null) {
            synchronized (ApiServiceImp.class) {
                if (apiService == null) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Fields of any visibility are read and written, so models need no getters or
                    // setters.
                    objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
                    sdf.setTimeZone(TimeZone.getDefault());
                    objectMapper.setDateFormat(sdf);
                    objectMapper.setTimeZone(DateTimeZone.getDefault().toTimeZone());
                    objectMapper.registerModule(new JodaModule());
                    // Unknown JSON properties are ignored rather than failing the call, and null
                    // fields are left out of request bodies.
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                    apiService = new Retrofit.Builder()
                            .addConverterFactory(JacksonConverterFactory.create(objectMapper))//使用jackson的Converter
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//支持Rxjava响应式编程方式
                            .baseUrl(DiscoveryManager.getInstance().getBaseUrl())
                            .client(mOkHttpClient)
                            .build()
                            .create(ApiService.class);
                }
            }
        }
        return apiService;
    }

}
