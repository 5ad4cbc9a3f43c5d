/*
 * Renders each Goods row from item_store_goods and relays row actions to one OnOperateListener.
 * Ticking goes through SelectableAdapter.bindTick, which reports counts through onSelected. The
 * praise view forwards to onRecommend, and a row click opens the detail screen with that goods.
 */
package com.fenvanex.rongdian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvanex.rongdian.activity.GoodsDetailedActivity;
import com.fenvanex.rongdian.bean.Goods;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.component.WebImageView;

import java.util.List;

/**
 * The goods of the store: each can be ticked, and on sale (setShowPraise) recommended; a row opens
 * the goods' detail.
 */
public class GoodsListAdapter extends SelectableAdapter<Goods> {
	private OnOperateListener onOperateListener;
	/**
	 * This defaults to true, so the praise view shows unless a caller turns it off.
	 */
	private boolean showPraise = true;

	public GoodsListAdapter(Context context, List<Goods> list) {
		super(context, list);
	}

	public void setOnOperateListener(OnOperateListener onOperateListener) {
		this.onOperateListener = onOperateListener;
	}

	public void setShowPraise(boolean showPraise) {
		this.showPraise = showPraise;
	}

	@Override
	Object idOf(Goods item) {
		return item.ID;
	}

	@Override
	void onSelected(int count, boolean isChecked) {
		// The listener must be set before any box is ticked, because it is called without a null
		// check.
		onOperateListener.onSelected(count, isChecked);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_store_goods, null);
		}
		final Goods goods = getItem(position);
		((WebImageView) view.findViewById(R.id.icon)).load(goods.PATH, R.drawable.default_pic);
		((TextView) view.findViewById(R.id.name)).setText(goods.GOODS_NAME);
		((TextView) view.findViewById(R.id.price)).setText("¥" + goods.GOODS_CURRENT_PRICE);
		((TextView) view.findViewById(R.id.sales)).setText("已售" + goods.GOODS_SALENUM);
		((TextView) view.findViewById(R.id.surplus)).setText("库存" + goods.GOODS_INVENTORY);
		// The sold-out image shows when inventory is 0 or below.
		view.findViewById(R.id.saled_image).setVisibility(goods.GOODS_INVENTORY <= 0 ? View.VISIBLE : View.GONE);
		View praise = view.findViewById(R.id.praise);
		praise.setVisibility(showPraise ? View.VISIBLE : View.GONE);
		// Only GOODS_RECOMMEND equal to 1 marks the goods; any other value shows them unmarked.
		praise.setSelected(goods.GOODS_RECOMMEND == 1);
		// Listeners are set on every bind, so a recycled view acts on its current goods and not on
		// the goods it showed before.
		praise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOperateListener.onRecommend(v, goods);
			}
		});
		bindTick((CheckBox) view.findViewById(R.id.checkBox), goods);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(context, GoodsDetailedActivity.class).putExtra("goods", goods));
			}
		});
		return view;
	}

	public interface OnOperateListener {
		void onSelected(int count, boolean isChecked);

		void onRecommend(View v, Goods goods);
	}
}
