/*
 * Builds a shared screen frame made of a header bar (left and right image buttons and a title) and
 * a content area, and lets subclasses supply the content. onCreateView inflates the frame, caches
 * the header views, then calls the overridable onCreateSubView and places any view it returns into
 * the container. setTitle and the button getters act on the cached views, so they only take effect
 * once onCreateView has run.
 */
package com.mirito.driverside.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirito.driverside.R;

/**
 * 可以通过重写 onCreateSubView(inflater, container, savedInstanceState) 来实现将自定义的 sub view 放进来
 * 
 * 里面的左右的ImageButton 可以通过 getBaseLeft / getBaseRight 来获取
 * 常见的一般操作
 * <ul>
 * <li>
 * 更新标题 setTitle
 * </li>
 * </ul>
 */
public class BaseFragment extends Fragment {

	private ImageButton mBaseLeft;
	private ImageButton mBaseRight;
	private TextView mBaseText;


	private FrameLayout mBaseContainer; // Fragment 的内容容器

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_base, null) ;

		// Header views are looked up before onCreateSubView is called, so subclasses can already
		// call setTitle or use the buttons from inside it.
		mBaseLeft = (ImageButton)v.findViewById(R.id.header_btn_back);
		mBaseRight = (ImageButton)v.findViewById(R.id.header_btn_settings);
		mBaseText = (TextView)v.findViewById(R.id.header_title);
		mBaseContainer = (FrameLayout) v.findViewById(R.id.base_container);

		// 获取 自定义的 sub view
		View view = onCreateSubView(inflater, container, savedInstanceState) ;
		// A subclass that returns null keeps the frame with an empty content area.
		if (view != null) {
			mBaseContainer.addView(view);
		}

		return v ;
	}

	// 为子 Fragment 的时候实现这个函数
	public View onCreateSubView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Default returns null, so a plain BaseFragment shows only the header.
		return null ;
	}

	public void setTitle(String title) {
		// Before onCreateView has run, the field is still null, so a title set that early is
		// dropped instead of failing.
		if (mBaseText != null) {
			mBaseText.setText(title);
		}
	}

	/**
	 * Returns null until onCreateView has run; the same holds for getBaseRight.
	 */
	public ImageButton getBaseLeft() {
		return mBaseLeft;
	}

	public ImageButton getBaseRight() {
		return mBaseRight;
	}

}
