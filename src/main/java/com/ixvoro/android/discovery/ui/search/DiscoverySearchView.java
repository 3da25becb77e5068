/*
 * Callbacks the presenter uses to drive the search screen: progress, history records, article
 * results, empty state and toasts.
 */
package com.ixvoro.android.discovery.ui.search;

import com.ixvoro.android.discovery.model.Article;

import java.util.List;

public interface DiscoverySearchView {

    void setRefreshing(boolean refreshing);

    void showRecords(List<String> records);

    void showArticles(List<Article> articles);

    void showNoResults();

    void showToast(String message);
}
