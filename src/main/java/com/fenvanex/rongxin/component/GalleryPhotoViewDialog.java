/*
 * A full-screen dialog whose pager pages through the image urls given to setImage. Each page is a
 * new WebPhotoView, loaded through ImageLoader when the pager makes it and removed from the
 * container when the pager drops it.
 */
package com.fenvanex.rongxin.component;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fenvanex.rongxin.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Photos to swipe through, full screen, from the first one given. */
public class GalleryPhotoViewDialog extends Dialog {
	private final ViewPager pager;
	/**
	 * The array is empty until setImage is called, so the pager shows no page before then.
	 */
	private String[] urls = {};

	public GalleryPhotoViewDialog(Context context) {
		super(context, R.style.theme_dialog_fullscreen);
		setContentView(R.layout.dialog_gallery_photoview);
		pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return urls.length;
			}

			public boolean isViewFromObject(View view, Object object) {
				// Each page's object is the view itself, because instantiateItem returns the view.
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				WebPhotoView photo = new WebPhotoView(getContext(), null);
				ImageLoader.getInstance().displayImage(urls[position], photo);
				photo.setTag(urls[position]);
				container.addView(photo);
				return photo;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void setImage(String[] urls) {
		this.urls = urls;
		// The pager must learn the new count before the jump to the first photo.
		pager.getAdapter().notifyDataSetChanged();
		pager.setCurrentItem(0);
	}
}
