/*
 * Shows a list of goods fetched from a fixed seller endpoint and opens a detail screen for the
 * tapped item. initComponents creates the adapter and sends the request; as the HttpAPIResponser,
 * the activity supplies the request parameters and receives the outcome, and onSuccess replaces
 * goodsList and refreshes the adapter. Each row is an image whose height is scaled to the loaded
 * bitmap's aspect ratio, and the bitmap is kept as a view tag so onDestroy can recycle it.
 */
package com.fenvanex.rongdian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvanex.rongdian.bean.CommonBean;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类: SalesGoodsListActivity<br>
 * 描述: 销售中心 上级可能设定的商品列表<br>
 * 
 */
public class SalesGoodsListActivity extends BaseActivity implements HttpAPIResponser, AdapterView.OnItemClickListener {

	HttpAPIRequester requester;
	User self;

	List<CommonBean> goodsList = new ArrayList<CommonBean>();
	ListViewAdapter listViewAdapter;
	private ListView listView;

	@Override
	public void initComponents() {

		self = Global.getCurrentUser();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		requester = new HttpAPIRequester(this);
		listView = (ListView) findViewById(R.id.listview);
		listViewAdapter = new ListViewAdapter();
		listView.setOnItemClickListener(this);
		listView.setAdapter(listViewAdapter);
		// The TypeReference tells the requester to parse the response as a list of CommonBean.
		requester.execute(null, new TypeReference<List<CommonBean>>() {
		}.getType(), "http://seller.shop.example/3gsellertool/mainAction.do");

		final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Images are cached on disk only, and the memory cache is cleared, which limits how much
		// bitmap memory is held.
		builder.cacheInMemory(false);
		builder.cacheOnDisk(true);
		displayImageOptions = builder.build();

		mWidth = getResources().getDisplayMetrics().widthPixels;
		ImageLoader.getInstance().clearMemoryCache();

	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_purchase_channel;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.zhengrong_salse_center;
	}

	@Override
	public void onDestroy() {
		// 将ListView项中的Bitmap回收掉
		for (int i = 0; i < listView.getChildCount(); i++) {
			// Reads the bitmap that onLoadingComplete stored under the R.drawable.icon tag key;
			// views without a loaded image are skipped by the instanceof check.
			final Object object = listView.getChildAt(i).getTag(R.drawable.icon);
			if (object instanceof Bitmap) {
				final Bitmap bitmap = (Bitmap) object;
				if (bitmap != null && !bitmap.isRecycled())
					bitmap.recycle();
			}

		}
		super.onDestroy();
	}

	public class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 when goodsList is null, since onSuccess assigns whatever list the response
			// carries.
			return goodsList == null ? 0 : goodsList.size();
		}

		@Override
		public CommonBean getItem(final int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// Always 0; onItemClick uses the position to look items up instead of an id.
			return 0;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup viewGroup) {
			final CommonBean commonBean = getItem(position);
			if (view == null) {
				// The row root is cast to WebImageView below, so the item layout's root view must
				// be that type.
				view = LayoutInflater.from(SalesGoodsListActivity.this).inflate(R.layout.item_purchase_channel, null);
			}

			// 加载图片
			ImageLoader.getInstance().displayImage(commonBean.PATH, (WebImageView) view, displayImageOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
					view.setTag(R.drawable.icon, loadedImage);
					if (loadedImage != null) {
						// Target width is the screen width plus two paddings, and the height keeps
						// the image's ratio; for example 1080 + 2×10 = 1100, and a 500x250 image
						// gives 1100×250/500 = 550, with integer division dropping any fraction.
						final int defaultWidth = mWidth + getResources().getDimensionPixelOffset(R.dimen.padding_5_dip) * 2;
						final int width = loadedImage.getWidth();
						final int height = loadedImage.getHeight();
						final int defaultHeight = defaultWidth * height / width;
						view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight));
					}

				}
			});
			return view;
		}

	}

	DisplayImageOptions displayImageOptions;

	int mWidth;

	@Override
	public void onClick(final View v) {

	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		Intent intent = new Intent(SalesGoodsListActivity.this, SalseGoodsDetailedActivity.class);
		// Passes the ID of the item at the clicked position to the detail screen.
		intent.putExtra("id", goodsList.get(position).ID);
		startActivity(intent);

	}

	@Override
	public void onSuccess(final Object data, final List<?> list, final Page page, final String code, final String message, final String url) {
		setProgressBarIndeterminateVisibility(false);

		// Replaces the list reference; the adapter reads the goodsList field, so
		// notifyDataSetChanged makes it show the new data.
		goodsList = (List<CommonBean>) list;
		listViewAdapter.notifyDataSetChanged();

	}

	@Override
	public void onFailed(final Exception e) {
		setProgressBarIndeterminateVisibility(false);
		showToast(R.string.tip_conn_server_failed);
	}

	@Override
	public Map<String, Object> getRequestParams() {
		// Adds the methodId and ly entries sent with the request to the apiParams map.
		apiParams.put("methodId", "V_SALECENTERPROLIST");
		apiParams.put("ly", "tmfg");
		return apiParams;
	}

	@Override
	public void onRequest() {
		// The spinner shown here is hidden again in both onSuccess and onFailed.
		setProgressBarIndeterminateVisibility(true);

	}

}
