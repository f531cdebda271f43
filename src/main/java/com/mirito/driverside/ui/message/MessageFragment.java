/*
 * Shows the stored push messages, newest first, in a pull-to-refresh list. When the view is
 * created, and on every swipe refresh, RefreshPushMessageTask reads all PushMessage rows through
 * ActiveAndroid off the main thread, ordered by id descending. Its onPostExecute then swaps the
 * rows into MyAdapter, which backs the ListView. The swipe spinner is turned off whether or not
 * the query returned rows.
 */
package com.mirito.driverside.ui.message;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.mirito.driverside.R;
import com.mirito.driverside.bean.PushMessage;
import com.mirito.driverside.ui.base.BaseFragment;
import com.mirito.driverside.view.SwipeRefreshLoadMoreLayout;

import java.util.List;

public class MessageFragment extends BaseFragment {

	/**
	 * Assigned in initView before any refresh task starts, because onPostExecute turns its spinner
	 * off.
	 */
	private SwipeRefreshLoadMoreLayout mSwipeLayout;
	private MyAdapter mAdapter;

	@Override
	public View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		setTitle(getString(R.string.message_notification));
		initView(view);
		// The list is loaded once on creation without waiting for a pull gesture.
		new RefreshPushMessageTask().execute();
		return view;
	}

	private void initView(View view) {
		mSwipeLayout = (SwipeRefreshLoadMoreLayout) view.findViewById(R.id.swipe_layout_message_notification);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new RefreshPushMessageTask().execute();
			}
		});

		ListView listView = (ListView) view.findViewById(R.id.lv_message_notification);
		mAdapter = new MyAdapter(getContext());
		listView.setAdapter(mAdapter);
	}

	private class RefreshPushMessageTask extends AsyncTask<Void, Void, List<PushMessage>> {

		@Override
		protected List<PushMessage> doInBackground(Void... params) {
			List<PushMessage> list = null;
			try {
				// A query failure is logged and yields null, which onPostExecute handles the same
				// way as an empty table.
				list = new Select().from(PushMessage.class).orderBy("id desc").execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<PushMessage> pushMessages) {
			super.onPostExecute(pushMessages);
			mSwipeLayout.setRefreshing(false);
			// A null or empty result keeps the rows the adapter already holds rather than clearing
			// them. For example, after three messages were shown, a failed query still leaves
			// those three on screen.
			if(pushMessages!=null && pushMessages.size()>0){
				mAdapter.clear();
				mAdapter.addAll(pushMessages);
				mAdapter.notifyDataSetChanged();
			}
		}

		
	}

	private class MyAdapter extends ArrayAdapter<PushMessage> {

		public MyAdapter(Context context) {
			// Resource 0 is passed because getView inflates its own row layout and never relies on
			// the default one.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A fresh row is inflated and its child views are cached in a ViewHolder set as the
			// tag. A recycled row just reads that holder back, which avoids repeated findViewById
			// calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_message, parent, false);
				vh = new ViewHolder();
				vh.rlParent = (RelativeLayout) convertView.findViewById(R.id.rl_parent_item_lv_message);
				vh.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left_item_lv_message);
				vh.btnRightBottom = (Button) convertView.findViewById(R.id.btn_right_bottom_item_lv_message);
				vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_item_lv_message);
				vh.tvContent = (TextView) convertView.findViewById(R.id.tv_content_item_lv_message);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Even positions get a transparent background and odd ones the light primary colour,
			// so rows 0, 1 and 2 come out clear, tinted, clear.
			int backgroundRes = position % 2==0 ? R.color.transparent: R.color.colorPrimaryLight;
			vh.rlParent.setBackgroundResource(backgroundRes);

			PushMessage item = getItem(position);
			if(item!=null){
				vh.tvTitle.setText(item.getSms_type());
				vh.tvContent.setText(item.getContent());

				// Type "1" gets the round message icon with the blue badge, and type "2" gets the
				// round alert icon with the red badge. The raw type string is also used as the
				// title text above.
				if("1".equals(item.getSms_type())){
					vh.ivLeft.setImageResource(R.mipmap.ic_round_message);
					vh.btnRightBottom.setBackgroundResource(R.mipmap.ic_new_blue_msg);
				}
				if("2".equals(item.getSms_type())){
					vh.ivLeft.setImageResource(R.mipmap.ic_round_alert);
					vh.btnRightBottom.setBackgroundResource(R.mipmap.ic_new_red_msg);
				}
			}

			return convertView;
		}

		class ViewHolder {
			RelativeLayout rlParent;
			ImageView ivLeft;
			Button btnRightBottom;
			TextView tvTitle;
			TextView tvContent;
		}
	}

}
