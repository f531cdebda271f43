/*
 * Routes once and closes: the choice is made in onCreate, so the launcher layout shows only
 * briefly.
 */
package com.mirito.driverside.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mirito.driverside.R;
import com.mirito.driverside.cache.CacheCenter;

/**
 * The app's start: opens MainActivity when a driver token is cached, else LoginActivity. The
 * extras it was started with (a tapped notification's push_order) are handed on.
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		Intent intent = new Intent(this, CacheCenter.isLogin() ? MainActivity.class : LoginActivity.class);
		if (getIntent().getExtras() != null) {
			// The extras are copied over whole, so MainActivity or LoginActivity sees the same
			// extras keys.
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		// Finishing removes the launcher from the back stack, so pressing back on the next screen
		// does not return here.
		finish();
	}
}
