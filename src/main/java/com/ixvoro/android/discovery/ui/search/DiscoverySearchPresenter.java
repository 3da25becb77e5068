/*
 * Backs the search screen. It keeps the search history as a JSON list of strings in
 * SharedPreferences under "search_record", and it runs article searches through the API service
 * with RxJava. Results and errors go back only through the DiscoverySearchView methods. A single
 * subscriber field holds the running search, so a new search or cancelRequest can drop it.
 */
package com.ixvoro.android.discovery.ui.search;

import android.content.SharedPreferences;

import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.http.ApiServiceImp;
import com.ixvoro.android.discovery.model.Article;
import com.ixvoro.android.discovery.model.DiscoveryResponse;
import com.ixvoro.android.discovery.util.ApiParamUtil;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoverySearchPresenter {

    private Subscriber<DiscoveryResponse<List<Article>>> subscriber;
    DiscoverySearchView view;
    private SharedPreferences preferences;

    public DiscoverySearchPresenter(DiscoverySearchView view) {
        this.view = view;
        // The preferences may be null; each read and write below checks for that.
        preferences = DiscoveryManager.getInstance().getPreferences("discovery");
    }

    public void start() {
        loadRecords();
    }

    public void cancelRequest() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }

    public void loadRecords() {
        List<String> records;
        if(preferences != null){
            try {
                // Any exception while parsing the stored JSON falls back to an empty history.
                records = ApiParamUtil.fromJson(preferences.getString("search_record", ""), new TypeReference<List<String>>() {
                });
            } catch (Exception e) {
                records = new ArrayList<>();
            }
        }else{
            records= new ArrayList<>();
        }
        view.showRecords(records);
    }

    public void saveRecords(List<String> list) {
        if(preferences != null && list != null){
            // Stores the whole list as one JSON string; apply() writes it in the background.
            preferences.edit().putString("search_record", ApiParamUtil.toJson(list)).apply();
        }
    }

    public void search(String query) {
        Observable<DiscoveryResponse<List<Article>>> ob = ApiServiceImp.getApiService().getArticle(ApiParamUtil.toJson(query));
        // Drops the previous subscription first, so results of an older query cannot overwrite the
        // new one.
        cancelRequest();
        subscriber = new Subscriber<DiscoveryResponse<List<Article>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Hides progress, switches to the empty-result view and shows the error's message.
                view.setRefreshing(false);
                view.showNoResults();
                view.showToast(e.getMessage());
            }

            @Override
            public void onNext(DiscoveryResponse<List<Article>> article) {
                handleResponse(article);
            }

            public void handleResponse(DiscoveryResponse<List<Article>> response) {
                view.setRefreshing(false);
                if (response == null) {
                    view.showNoResults();
                    return;
                }
                // A failed response shows the server message before the empty state; a non-null
                // but empty data list still goes to showArticles, leaving a blank list with the
                // no-result text hidden.
                if (!response.isSuccess) {
                    view.showToast(response.message);
                    view.showNoResults();
                    return;
                }
                if (response.data == null) {
                    view.showNoResults();
                    return;
                } else {
                    view.showArticles(response.data);
                }
            }
        };
        // Progress is shown before subscribing; the request runs on the io scheduler and every
        // callback is delivered on the main thread, where the views can be touched.
        view.setRefreshing(true);
        ob.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
