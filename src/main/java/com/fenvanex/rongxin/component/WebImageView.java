/*
 * ImageView that loads remote images with Universal Image Loader. init builds the shared options:
 * memory cache only, a placeholder on an empty URI or a failure, and rounded corners when
 * getRounded returns more than zero. load changes the placeholder and shows it before loading.
 * displayAtBackground puts the result in the background rather than the image. displayRound uses
 * its own options with disk caching. After setPopuShowAble, a tap opens a dialog with the original
 * URL.
 */
package com.fenvanex.rongxin.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.util.StringUtils;

public class WebImageView extends ImageView implements View.OnClickListener {
	private String originalUrl;
	private String thumb;
	Context _context;
	DisplayImageOptions options;

	public WebImageView(Context context) {
		super(context);
		_context = context;
		// init calls getRounded during construction, before the body of any subclass constructor
		// has run.
		init();
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		_context = context;
		init();
	}
	
	public void init(){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.default_bad_pic);
		builder.showImageOnFail(R.drawable.default_bad_pic);
		builder.cacheInMemory(true);//设置下载的图片是否缓存在内存中
		builder.cacheOnDisk(false);//设置下载的图片是否缓存在SD卡中
		if(getRounded()>0)// 设置圆角
			builder.displayer(new RoundedBitmapDisplayer(getRounded()));
		options = builder.build();
	}

	public String getUrl(){
		return originalUrl;
	}

	public void load(String url, int rid) {
		// Rebuilt from the current options, so rid also becomes the fallback for later display and
		// loadLocale calls.
		options = new DisplayImageOptions.Builder().cloneFrom(options).showImageForEmptyUri(rid).showImageOnFail(rid).build();// 设置图片资源空Uri、加载失败时显示的图片
		setImageResource(rid);
		// A URL ending in the text null counts as missing. originalUrl is not changed then, so
		// getUrl still returns the previous URL.
		if (url == null || url.endsWith("null")) {
			setImageResource(rid);
			return;
		}
		this.originalUrl = url;
		ImageLoader.getInstance().displayImage(originalUrl, this, options);// 加载图片
	}
	
	@SuppressLint("NewApi")
	public void displayAtBackground(String url){
		// Skipped URLs leave the current background as it is.
		if (url.endsWith("null")) {
			return;
		}
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage == null) {
					setBackground(_context.getResources().getDrawable(R.drawable.icon_head_default));
				} else
					if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
						setBackground(new BitmapDrawable(_context.getResources(), loadedImage));
					}else{
						setBackgroundDrawable(new BitmapDrawable(_context.getResources(), loadedImage));
					}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
					setBackground(_context.getResources().getDrawable(R.drawable.icon_head_default));
				}else{
					setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.icon_head_default));
				}
			}
		});
	}

	public void load(String url) {
		this.load(url, R.drawable.icon_head_default);
	}

	public void displayRound(String imageUrl, int defImage) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(defImage);
		builder.showImageOnFail(defImage);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.displayer(new RoundedBitmapDisplayer(99));// 设置成圆角图片
		// These options are local, so the field and later load calls are unaffected.
		DisplayImageOptions options = builder.build();
		ImageLoader.getInstance().displayImage(imageUrl, this, options);
	}
	
	public void display(String thumb, String orignal) {
		this.thumb = thumb;
		// The thumbnail is shown, while the original is kept for the tap dialog and getUrl.
		this.originalUrl = orignal;
		ImageLoader.getInstance().displayImage(thumb, this, options);
	}

	public void loadLocale(String key){
		// The key is turned into a URI by StringUtils.getOSSFileURI and shown with the shared
		// options.
		ImageLoader.getInstance().displayImage(StringUtils.getOSSFileURI(key), this, options);
	}
	
	public int getRounded(){
		// Zero disables rounding in init; subclasses override it to get corners.
		return 0;
	}

	public void setPopuShowAble() {
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SinglePhotoViewDialog dialog = new SinglePhotoViewDialog(_context);
		dialog.setUrlImage(originalUrl, getDrawingCache());
		dialog.show();
	}

}
