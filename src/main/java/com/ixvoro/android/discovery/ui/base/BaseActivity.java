package com.ixvoro.android.discovery.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.manager.DiscoveryManager;

/**
 * Subclasses inherit the theme choice made in onCreate.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Use the configured theme if one was set, otherwise fall back to the default
        Integer theme = DiscoveryManager.getInstance().getTheme();
        if (theme != null) {
            setTheme(theme);
        } else {
            setTheme(R.style.DiscoveryAppTheme);
        }
        // The theme is set before super.onCreate so AppCompat builds the window and decor with it.
        super.onCreate(savedInstanceState);
    }
}
