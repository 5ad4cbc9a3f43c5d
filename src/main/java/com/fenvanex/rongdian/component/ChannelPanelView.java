/*
 * Shows a store's current channel as a header and its categories as a row of clickable labels.
 * Category picks are reported to an OnCategorylChangedListener. setDataList hands the channels to
 * a ChannelWindow popup and builds labels for the first channel. Tapping the header opens that
 * popup, and its pick returns through onChannelChanged to rebuild the labels.
 */
package com.fenvanex.rongdian.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanex.rongdian.bean.Category;
import com.fenvanex.rongdian.bean.Channel;
import com.fenvanex.rongxin.R;

import java.util.List;

/**
 * 门店商品频道与分类选择
 */
public class ChannelPanelView extends LinearLayout implements View.OnClickListener,
		ChannelWindow.OnChannelSelectListener {
	
	TextView currentChannel;

	LinearLayout contentView;
	List<Channel> dataList;
	ChannelWindow channelWindow;
	View selectedView;

	OnCategorylChangedListener onCategorylChangedListener;

	public ChannelPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnCategorylChangedListener {
		void onCategoryChanged(Category category);
	}

	@Override
	public void onFinishInflate() {
		// setDataList and onClick use these views and the popup, so data may only be set after
		// inflation finishes.
		contentView = (LinearLayout) findViewById(R.id.contentView);
		currentChannel = (TextView) findViewById(R.id.category);
		currentChannel.setOnClickListener(this);

		channelWindow = new ChannelWindow(getContext(), this);
	}

	/**
	 * 设置频道与分类列表
	 * 
	 * @param dataList
	 */
	public void setDataList(List<Channel> dataList) {
		this.dataList = dataList;
		if (dataList == null || dataList.isEmpty()) {
			currentChannel.setText(null);
			contentView.removeAllViews();
		} else {
			channelWindow.setChannelList(dataList);

			resetContentView(dataList.get(0));
		}
	}

	/**
	 * 获取当前频道
	 * 
	 * @return
	 */
	public Channel getCurrentChannel() {
		// The tag is written only in resetContentView, so this is null until a non-empty list has
		// been set.
		return (Channel) currentChannel.getTag();
	}

	public void clearSelectView() {
		if (selectedView != null) {
			// selectedView is kept, so a later click on this same label still returns early in
			// onClick.
			selectedView.setSelected(false);
		}
	}

	private void resetContentView(Channel channel) {
		currentChannel.setText(channel.channelName.replaceAll("频道", ""));
		currentChannel.setTag(channel);

		contentView.removeAllViews();
		// Each label carries its Category as tag, which onClick passes to the listener; a fixed
		// word is stripped from the shown text only.
		for (Category c : channel.parentCategorys) {
			TextView text = (TextView) LayoutInflater.from(getContext())
					.inflate(R.layout.item_text_label, null);
			text.setText(c.name.replaceAll("翡翠", ""));
			text.setTag(c);
			contentView.addView(text);
			text.setOnClickListener(this);
		}

		if (onCategorylChangedListener != null) {
			//频道变化时会调到全部分类
			onCategorylChangedListener.onCategoryChanged(null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.category) {
			channelWindow.showAsDropDown(currentChannel, -10, 0);
		} else {
			// Any view other than the header is a category label; re-clicking the highlighted one
			// is ignored so the listener is not called twice.
			if (selectedView == v) {
				return;
			}
			if (selectedView != null) {
				selectedView.setSelected(false);
			}
			v.setSelected(true);
			selectedView = v;

			if (onCategorylChangedListener != null) {
				onCategorylChangedListener.onCategoryChanged((Category) v
						.getTag());
			}
		}
	}

	public void setOnCategorylChangedListener(
			OnCategorylChangedListener onCategorylChangedListener) {
		this.onCategorylChangedListener = onCategorylChangedListener;
	}

	/**
	 * 选择频道
	 */
	@Override
	public void onChannelChanged(Channel target) {
		// Reference comparison: picking the channel already shown keeps its labels and selection
		// untouched.
		if (target != currentChannel.getTag()) {
			resetContentView(target);
		}
	}
}
