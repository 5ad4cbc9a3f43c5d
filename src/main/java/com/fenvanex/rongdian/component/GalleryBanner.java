/*
 * Shows server-fetched banners as a swipeable, optionally auto-advancing pager with one dot
 * indicator per banner. setDataUrl records the request parameters, draws any banners StoreCache
 * holds under the method id at once, then starts an HTTP request. onSuccess replaces the list,
 * rebuilds the pager and saves the result back under the same key. The requester reads its
 * parameters through getRequestParams, which returns the shared apiParams map. A tap on a banner
 * opens either the sales goods list or that banner's link.
 */
package com.fenvanex.rongdian.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvanex.rongdian.activity.SalesGoodsListActivity;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.bean.Banner;
import com.fenvanex.rongdian.util.IntentUtils;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.app.StoreCache;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.GalleryViewPager;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryBanner extends RelativeLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener, HttpAPIResponser {

	/**
	 * Compared with the id in onClick; when setDataUrl got this id, every banner tap opens
	 * SalesGoodsListActivity instead of a link.
	 */
	public static String AD_SALES_CENTER = "20040";

	List<Banner> bannerList;
	GalleryViewPager viewPager;
	GalleryPagerAdapter viewPaperAdapter;
	LinearLayout tagPanel;
	AdapterView.OnItemClickListener onItemClickListener;
	DisplayImageOptions options;
	View progress;

	private HttpAPIRequester requester;
	HashMap<String, Object> apiParams = new HashMap<String, Object>();

	String url, id;
	int selectedIndex = 0;

	// 是否正在自动播放
	boolean loop = false;
	// 自动播放的间隔时间
	long interval = 3000;

	int mWidth;

	public GalleryBanner(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		viewPager = (GalleryViewPager) findViewById(R.id.viewPager);
		tagPanel = (LinearLayout) findViewById(R.id.ViewPagerTagPanel);

		requester = new HttpAPIRequester(this);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		options = builder.build();

		// Screen width in pixels, used to scale the pager height to each loaded image's aspect
		// ratio.
		mWidth = getResources().getDisplayMetrics().widthPixels;
	}

	public void setDataUrl(String url, String id) {
		this.url = url;
		this.id = id;

		if (id != null) {
			apiParams.put("id", id);
		}
		apiParams.put("methodId", url);

		// Cached banners are shown immediately and the request below still runs, so the view may
		// be built twice.
		bannerList = StoreCache.getBanner(url);
		if (bannerList != null && !bannerList.isEmpty()) {
			buildBannerView();
		}
		// The TypeReference's type describes a list of Banner, which onSuccess receives as list
		// and casts back.
		requester.execute(
				null,
				new TypeReference<List<Banner>>() {}
				.getType(),
				"http://seller.store.example/3gsellertool/mainAction.do");
	}

	public void buildBannerView() {

		if (bannerList != null) {
			// Reset to 0 because the first dot is selected below, and onPageSelected unselects the
			// dot at selectedIndex.
			selectedIndex = 0;
			if (bannerList.size() == 1) {
				tagPanel.setVisibility(View.GONE);
			} else {
				tagPanel.setVisibility(View.VISIBLE);
			}
			// Both panels are cleared so a rebuild after a fresh response leaves one dot and one
			// page per banner.
			tagPanel.removeAllViews();
			viewPager.removeAllViews();

			for (Banner banner : bannerList) {
				ImageView tag = new ImageView(getContext());
				tag.setImageResource(R.drawable.icon_pager_tag);
				tag.setPadding(12, 0, 0, 0);
				tagPanel.addView(tag);
			}

			viewPaperAdapter = new GalleryPagerAdapter();
			viewPager.setAdapter(viewPaperAdapter);
			viewPager.setOnPageChangeListener(this);

			// An empty list leaves no dots, so the first one is marked only when present.
			if (tagPanel.getChildCount() > 0) {
				tagPanel.getChildAt(0).setSelected(true);
			}
		}
	}

	public void loop(long t) {
		this.interval = t;
		this.loop = true;
		// Pending ticks are dropped first so repeated calls keep a single timer chain at the new
		// interval.
		autoGalleryHandler.removeCallbacksAndMessages(null);
		autoGalleryHandler.sendMessageDelayed(new Message(), interval);
	}

	public void stopLoop() {
		// Only clears the flag; the next pending tick then runs without rescheduling, ending the
		// chain.
		this.loop = false;
	}

	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (GalleryBanner.this.loop) {
				// Counts pages the pager has attached, not banners; with three banners it shows 0,
				// 1, 2 and wraps back to 0, one step every interval.
				if (viewPager.getChildCount() > 1) {
					if (viewPager.getCurrentItem() < viewPaperAdapter
							.getCount() - 1) {
						viewPager
								.setCurrentItem(viewPager.getCurrentItem() + 1);
					} else if (viewPager.getCurrentItem() == viewPaperAdapter
							.getCount() - 1) {
						viewPager.setCurrentItem(0);
					}
				}
				autoGalleryHandler.sendMessageDelayed(
						autoGalleryHandler.obtainMessage(), interval);
			}
		}

	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		tagPanel.getChildAt(selectedIndex).setSelected(false);
		tagPanel.getChildAt(index).setSelected(true);
		selectedIndex = index;
	}

	@Override
	public void onClick(View v) {

		if (AD_SALES_CENTER.equals(id)) {
			Intent intent = new Intent(getContext(), SalesGoodsListActivity.class);
			getContext().startActivity(intent);

		} else {
			// The tag is the banner's AD_URL set in instantiateItem; a banner without a link does
			// nothing on tap.
			if (v.getTag() != null) {

				User user = Global.getCurrentUser();
				String link = v.getTag().toString();

				// Platform links get the current user's fields appended before the web view opens
				// them.
				IntentUtils.gotoWebView(getContext(), !ZRRDURLConstant.isPlatformUrl(link) ? link : link
						+ "&userName=" + user.account + "&password="
						+ user.password, null);
			}
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	class GalleryPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bannerList == null ? 0 : bannerList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			WebImageView photoView = (WebImageView) LayoutInflater.from(
					container.getContext()).inflate(
					R.layout.layout_webimageview, null);

			ImageLoader.getInstance().displayImage(
					bannerList.get(position).PATH, photoView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								int orgWidth = loadedImage.getWidth();
								int orgHeight = loadedImage.getHeight();

								ViewGroup.LayoutParams lp = viewPager
										.getLayoutParams();
								if (lp != null) {
									// The pager height follows the image's aspect ratio at full
									// screen width: a 750 by 300 image on a 1080 pixel wide screen
									// gives 1080 * 300 / 750 = 432.
									lp.height = mWidth * orgHeight / orgWidth;
								}
							}
						}
					});

			// Every page shares this click listener, so onClick reads the link from the tapped
			// page's tag.
			photoView.setOnClickListener(GalleryBanner.this);
			container.addView(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			photoView.setTag(bannerList.get(position).AD_URL);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	@Override
	public void onSuccess(Object data, List<?> list, Page page, String code,
			String msg, String url) {

		bannerList = (List<Banner>) list;

		buildBannerView();

		// Saved under methodId, the same url key that setDataUrl read from StoreCache, so the next
		// call shows these banners at once.
		StoreCache.saveBanner(apiParams.get("methodId").toString(), bannerList);
	}

	@Override
	public void onFailed(Exception exception) {

	}

	@Override
	public void onRequest() {
	}

	@Override
	public Map<String, Object> getRequestParams() {
		return apiParams;
	}
}
