/*
 * A drop-down PopupWindow lists channels by name. A tap reports the chosen Channel to the listener
 * given at construction and closes the window. setChannelList must run before the window is shown,
 * since the adapter and onItemClick both read channelList by position.
 */
package com.fenvanex.rongdian.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvanex.rongdian.bean.Channel;
import com.fenvanex.rongxin.R;

import java.util.List;

public class ChannelWindow extends PopupWindow implements
		android.widget.AdapterView.OnItemClickListener {

	Context mContext;
	ListView listView;
	List<Channel> channelList;
	OnChannelSelectListener onChannelSelectListener;

	public interface OnChannelSelectListener {
		void onChannelChanged(Channel target);
	}

	@SuppressWarnings("deprecation")
	public ChannelWindow(Context context, OnChannelSelectListener listener) {
		super(context, null);
		mContext = context;
		onChannelSelectListener = listener;

		listView = (ListView) LayoutInflater.from(context).inflate(
				R.layout.layout_channel_window, null);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(context.getResources().getDimensionPixelOffset(
				R.dimen.channel_window_width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// A background drawable, here a fully transparent color, lets outside touches dismiss the
		// focusable window.
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
	}

	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;

		// A new adapter is set each time so the list redraws from the replaced channelList.
		listView.setAdapter(new ListViewAdapter());
	}

	public class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return channelList.size();
		}

		@Override
		public Channel getItem(int position) {
			return channelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			Channel target = getItem(index);

			// Recycled rows are reused as they are, and each row is cast straight to TextView, so
			// item_sotre_channel must be a single TextView.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_sotre_channel, null);
			}
			TextView name = (TextView) convertView;
			name.setText(target.channelName.replaceAll("频道", ""));
			name.setTag(target);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The listener is notified before dismiss, so it handles the pick while the window is
		// still open.
		onChannelSelectListener.onChannelChanged(channelList.get(index));
		dismiss();
	}
}
