/*
 * Shows a given list of image URLs as a swipeable, optionally auto-advancing pager with one dot
 * indicator per image; it makes no API request and has no click action. buildBannerView takes the
 * URLs, creates the dots and keeps every page attached. Each page stores its loaded Bitmap in a
 * view tag so destory can recycle them. The pager's height starts at the screen width and then
 * follows each loaded image's aspect ratio.
 */
package com.fenvanex.rongdian.component;

import android.content.Context;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.component.GalleryViewPager;
import com.fenvanex.rongxin.component.WebImageView;

import java.util.List;

public class GalleryImageView extends RelativeLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	List<String> bannerList;
	GalleryViewPager viewPager;
	GalleryPagerAdapter viewPaperAdapter;
	LinearLayout tagPanel;
	AdapterView.OnItemClickListener onItemClickListener;
	DisplayImageOptions options;
	View progress;

	int selectedIndex = 0;
	// 是否正在自动播放
	boolean loop = false;
	// 自动播放的间隔时间
	long interval = 1000;

	int mWidth, normalHeight;

	public GalleryImageView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		viewPager = (GalleryViewPager) findViewById(R.id.viewPager);
		tagPanel = (LinearLayout) findViewById(R.id.ViewPagerTagPanel);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Images are cached on disk but not in memory, and the Bitmaps held by the pages can be
		// freed through destory.
		builder.cacheInMemory(false);
		builder.cacheOnDisk(true);
		options = builder.build();

		mWidth = getResources().getDisplayMetrics().widthPixels;

		final float scale = getResources().getDisplayMetrics().density;
		normalHeight = (int) (532 / scale + 0.5f);

		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
		// Until an image loads the pager is square: a 1080 pixel wide screen gives a 1080 pixel
		// high pager.
		lp.height = getResources().getDisplayMetrics().widthPixels;
	}

	public void buildBannerView(List<String> bannerList) {
		this.bannerList = bannerList;
		// A null or empty list is stored but leaves the current dots and pages as they are.
		if (bannerList == null || bannerList.isEmpty()) {
			return;
		}
		selectedIndex = 0;
		if (bannerList.size() == 1) {
			tagPanel.setVisibility(View.GONE);
		} else {
			tagPanel.setVisibility(View.VISIBLE);
		}
		tagPanel.removeAllViews();
		viewPager.removeAllViews();

		for (String banner : bannerList) {
			ImageView tag = new ImageView(getContext());
			tag.setImageResource(R.drawable.icon_pager_tag);
			tag.setPadding(12, 0, 0, 0);
			tagPanel.addView(tag);
		}

		viewPaperAdapter = new GalleryPagerAdapter();
		viewPager.setAdapter(viewPaperAdapter);
		// A limit of size minus one attaches every page, so destory reaches all Bitmaps and the
		// loop's child count sees every page; for example, 4 images give a limit of 3.
		viewPager.setOffscreenPageLimit(bannerList.size() - 1);
		viewPager.setOnPageChangeListener(this);

		// The early return above guarantees at least one dot here.
		tagPanel.getChildAt(0).setSelected(true);
	}

	public void loop(long t) {
		this.interval = t;
		this.loop = true;
		// Starts the timer chain; the handler reschedules itself while loop stays true.
		autoGalleryHandler.sendMessageDelayed(new Message(), interval);
	}

	public void stopLoop() {
		// Only clears the flag; the next pending tick then ends the chain without rescheduling.
		this.loop = false;
	}

	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (GalleryImageView.this.loop) {
				// Advances one page per tick and wraps from the last page back to the first; with
				// two images it alternates 0, 1, 0.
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
	}

	public void destory() {
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			// Reads the key written in onLoadingComplete; a page whose image never loaded holds no
			// Bitmap and is skipped.
			Object object = viewPager.getChildAt(i).getTag(R.drawable.icon);
			if (object instanceof Bitmap) {
				Bitmap bitmap = (Bitmap) object;
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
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

			ImageLoader.getInstance().displayImage(bannerList.get(position),
					photoView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Stores the Bitmap under the key destory reads, so it can be recycled
							// later.
							view.setTag(R.drawable.icon, loadedImage);
							if (loadedImage != null) {
								int orgWidth = loadedImage.getWidth();
								int orgHeight = loadedImage.getHeight();

								ViewGroup.LayoutParams lp = viewPager
										.getLayoutParams();
								if (lp != null) {
									// Same aspect-ratio rule as the banner: a 1000 by 500 image on
									// a 1080 pixel wide screen sets 1080 * 500 / 1000 = 540.
									lp.height = mWidth * orgHeight / orgWidth;
								}
							}
						}
					});
			container.addView(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// The plain tag holds the page's URL, while the Bitmap uses the separate
			// R.drawable.icon key, so neither overwrites the other.
			photoView.setTag(bannerList.get(position));
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

}
