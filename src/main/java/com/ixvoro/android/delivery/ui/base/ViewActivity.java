package com.ixvoro.android.delivery.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

/**
 * Hosts one ViewModel as its content and hands it back presses, keys and new intents.
 */
public class ViewActivity extends AppCompatActivity {
    private ViewModel mViewModel;

    /**
     * The screen registered under this activity's intent.
     */
    protected ViewModel getViewModel() {
        return ViewModel.get(this);
    }

    /**
     * The screen is attached before super.onCreate, so it can set the theme. Without a screen
     * (e.g. after the process was killed) the activity just closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mViewModel = getViewModel();
        if (mViewModel == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        mViewModel.attach(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mViewModel.addViewModel(getSupportFragmentManager());
        }
    }

    @Override
    public void onBackPressed() {
        if (mViewModel == null || !mViewModel.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mViewModel != null && mViewModel.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mViewModel != null) {
            mViewModel.onNewIntent(intent);
        }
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
