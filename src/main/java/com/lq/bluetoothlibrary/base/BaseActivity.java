package com.lq.bluetoothlibrary.base;

import android.app.Activity;

/**
 * Base of the library's screens; init() names the log tag after the screen.
 */
public class BaseActivity extends Activity {
	protected String TAG;

	protected void init() {
		TAG = getClass().getSimpleName();
	}
}
