package com.fenvanex.rongdian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvanex.rongdian.activity.GoodsDetailedActivity;
import com.fenvanex.rongdian.bean.Goods;
import com.fenvanex.rongdian.bean.MallGoods;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.component.WebImageView;

import java.util.ArrayList;
import java.util.List;

/** The mall's goods, each can be ticked; a row opens the goods' detail for taking into the store. */
public class MallGoodsListAdapter extends BaseAdapter {
	protected Context context;
	protected List<MallGoods> list;
	private final List<MallGoods> selected = new ArrayList<MallGoods>();
	private OnOperateListener onOperateListener;
	private String channelId;

	public MallGoodsListAdapter(Context context, List<MallGoods> list) {
		this.context = context;
		this.list = list;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setOnOperateListener(OnOperateListener onOperateListener) {
		this.onOperateListener = onOperateListener;
	}

	public List<MallGoods> getSelectedList() {
		return selected;
	}

	/** The ticked goods' ids, comma-separated. */
	public Object getSelectedIds() {
		StringBuilder ids = new StringBuilder();
		for (MallGoods goods : selected) {
			ids.append(ids.length() == 0 ? "" : ",").append(goods.ID);
		}
		return ids.toString();
	}

	public void clearSlected() {
		selected.clear();
	}

	public void selectAll() {
		selected.clear();
		selected.addAll(list);
		notifyDataSetChanged();
	}

	/** Drops the ticked goods from the list. */
	public void removeSelectedList() {
		list.removeAll(selected);
		selected.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MallGoods getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		CheckBox box = (CheckBox) view.findViewById(R.id.checkBox);
		box.setOnCheckedChangeListener(null);
		box.setChecked(selected.contains(goods));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					selected.add(goods);
				} else {
					selected.remove(goods);
				}
				onOperateListener.onSelected(selected.size(), isChecked);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Goods detail = new Goods();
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
