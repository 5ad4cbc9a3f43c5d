/*
 * Renders mall goods rows with tick boxes and opens a Goods detail for a tapped row. The selection
 * lives in SelectableAdapter; removeSelectedList drops the ticked goods from the shared list and
 * resets the selection. A row click converts the MallGoods into a Goods, passes the channelId set
 * earlier, and starts the detail screen for a result.
 */
package com.fenvanex.rongdian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvanex.rongdian.activity.GoodsDetailedActivity;
import com.fenvanex.rongdian.bean.Goods;
import com.fenvanex.rongdian.bean.MallGoods;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.component.WebImageView;

import java.util.List;

/** The mall's goods, each can be ticked; a row opens the goods' detail for taking into the store. */
public class MallGoodsListAdapter extends SelectableAdapter<MallGoods> {
	private OnOperateListener onOperateListener;
	/**
	 * Passed to the detail screen as is; it is null when setChannelId was never called.
	 */
	private String channelId;

	public MallGoodsListAdapter(Context context, List<MallGoods> list) {
		super(context, list);
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setOnOperateListener(OnOperateListener onOperateListener) {
		this.onOperateListener = onOperateListener;
	}

	/** Drops the ticked goods from the list. */
	public void removeSelectedList() {
		// Removal matches by equals, and the list is the same one the caller passed in, so the
		// ticked goods leave the caller's list too.
		list.removeAll(selected);
		selected.clear();
		notifyDataSetChanged();
	}

	@Override
	Object idOf(MallGoods item) {
		// ID is text here, and getSelectedIds joins it as is.
		return item.ID;
	}

	@Override
	void onSelected(int count, boolean isChecked) {
		onOperateListener.onSelected(count, isChecked);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_store_mall_goods, null);
		}
		final MallGoods goods = getItem(position);
		((WebImageView) view.findViewById(R.id.icon)).load(goods.IMAGE, R.drawable.default_pic);
		((TextView) view.findViewById(R.id.name)).setText(goods.NAME);
		((TextView) view.findViewById(R.id.price)).setText("¥" + goods.PRICE);
		bindTick((CheckBox) view.findViewById(R.id.checkBox), goods);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The context must be an Activity, because the detail screen is started for a
				// result with request code 0.
				Goods detail = new Goods();
				// The MallGoods ID must be decimal digits, since Goods keeps it as an int; any
				// other text throws NumberFormatException.
				detail.ID = Integer.parseInt(goods.ID);
				detail.SN = goods.SN;
				detail.GOODS_NAME = goods.NAME;
				detail.GOODS_CURRENT_PRICE = goods.PRICE;
				detail.CHANNELID = goods.CHANNELID;
				detail.PATH = goods.IMAGE;
				detail.LY = goods.LY;
				((Activity) context).startActivityForResult(new Intent(context, GoodsDetailedActivity.class).putExtra("goods", detail)
						.putExtra("formMall", true).putExtra("channelId", channelId), 0);
			}
		});
		return view;
	}

	public interface OnOperateListener {
		void onSelected(int count, boolean isChecked);
	}
}
