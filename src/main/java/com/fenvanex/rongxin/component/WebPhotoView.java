/*
 * Zoomable image view that fetches a file by id and reports the result through
 * ImageLoadedCallback. It shows a default drawable first. Images are cached on disk, not in
 * memory, and EXIF orientation is applied.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvanex.rongxin.util.StringUtils;

import uk.co.senab.photoview.PhotoView;

public class WebPhotoView extends PhotoView
{
	Context _context;
	DisplayImageOptions options;

	public WebPhotoView(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
		_context = context;
		init();
	}
	public void init()
	{
		// 创建配置过得DisplayImageOption对象
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(false)
				.considerExifParams(true)
				.build();
	}
	/** 
     * 获取图片回调接口
     */
	
	public interface ImageLoadedCallback
	{
		public void imageLoaded(Bitmap bmp, String imageUri);
	}
	/**
	 * desc: 获取图片
	 */
	public void loadAliyunOss(String fid, Drawable def, final ImageLoadedCallback back)
	{
		// Shown at once so the view does not keep its previous image while loading.
		setImageDrawable(def);
		ImageLoader.getInstance().displayImage(StringUtils.getOSSFileURI(fid), this, options,new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				back.imageLoaded(loadedImage, imageUri);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Failure comes back as a null bitmap, so the callback handles both outcomes and
				// must accept null.
				back.imageLoaded(null, imageUri);
			}
			
		});
	}

}
