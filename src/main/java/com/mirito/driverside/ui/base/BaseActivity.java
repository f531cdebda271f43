/*
 * Every inner screen passes through onCreate and onDestroy here, which add it to and remove it
 * from MyApplication's activity list. It also passes through setContentView(int), which wraps its
 * layout in the shared banner.
 */
package com.mirito.driverside.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.driverside.MyApplication;
import com.mirito.driverside.R;

/**
 * Base of the inner screens: the layout given to setContentView goes below the app's own banner,
 * whose back button closes the screen. Open screens are kept in MyApplication's list, so
 * MyApplication.exit() finishes them.
 */
public class BaseActivity extends Activity {

	private OwnActionBar mOwnActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays in the list until onDestroy, so Utils.isAppAlive counts a stopped but not
		// destroyed screen as alive.
		MyApplication.getInstance().getActivityList().add(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Only this int overload is overridden; a screen that calls setContentView with a View
		// gets no banner, and its getOwnActionBar returns null.
		super.setContentView(R.layout.activity_base);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.base_container), true);
		mOwnActionBar = new OwnActionBar((TextView) findViewById(R.id.header_title));
		findViewById(R.id.header_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public OwnActionBar getOwnActionBar() {
		return mOwnActionBar;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getActivityList().remove(this);
	}

	/**
	 * The banner's title.
	 */
	public static class OwnActionBar {
		private TextView mTitle;

		OwnActionBar(TextView title) {
			mTitle = title;
		}

		public void setTitle(String title) {
			mTitle.setText(title);
		}

		public void setTitle(int resId) {
			mTitle.setText(resId);
		}
	}
}
