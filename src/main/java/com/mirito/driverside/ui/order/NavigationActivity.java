/*
 * Each lifecycle call is forwarded to the BNRouteGuideManager singleton after the screen's own,
 * except onDestroy, where the engine is shut down before the screen.
 */
package com.mirito.driverside.ui.order;

import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.mirito.driverside.ui.base.BaseActivity;

/**
 * Shows the navigation engine's guidance for the route GrabOrderActivity planned and hands the
 * screen's lifecycle on to it.
 */
public class NavigationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(BNRouteGuideManager.getInstance().onCreate(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		BNRouteGuideManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BNRouteGuideManager.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		// The engine stops first; only then does super.onDestroy remove the screen from
		// MyApplication's list.
		BNRouteGuideManager.getInstance().onDestroy();
		super.onDestroy();
	}
}
