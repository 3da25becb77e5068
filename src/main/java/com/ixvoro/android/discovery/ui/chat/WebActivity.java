/*
 * Opens a web address in an in-app WebView screen, unless the host's WhiteListFilter declines it.
 * actionStart checks the filter and puts only the title and url into the intent extras. onCreate
 * reads those two extras back to set the action bar title and load the page, and the up arrow
 * behaves like the back key.
 */
package com.ixvoro.android.discovery.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.manager.WhiteListFilter;
import com.ixvoro.android.discovery.ui.base.BaseActivity;

/**
 * 网页（链接、图文消息、搜索结果、二维码网址）
 */
public class WebActivity extends BaseActivity {

    /**
     * 宿主应用通过 WhiteListFilter 接管的链接（accept 返回 false）不在这里打开
     */
    public static void actionStart(Context context, String title, String desc, String imgLink, String url, String sharedFrom) {
        // A null filter means no host filter is registered, so every URL opens here.
        WhiteListFilter filter = DiscoveryManager.getInstance().getWhiteListFilter();
        if (filter != null && !filter.accept(url)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an Activity, such as the application or
        // a service, needs FLAG_ACTIVITY_NEW_TASK because there is no current task to join.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing each
        // link to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
