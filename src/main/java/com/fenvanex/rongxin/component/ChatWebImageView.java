/*
 * Shows the thumbnail of a chat image message and opens the full image in a dialog when clicked.
 * initViews needs onFinishInflate to have run first, because it relies on the image view and
 * display options set up there. It reads the thumbnail key from the message's JSON content, tags
 * this view with the resolved URI and starts the image loader with this view as listener. The
 * loader callbacks then show or hide the progress bar and size the image box from the tw and th
 * values in the message.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.util.StringUtils;

public class ChatWebImageView extends RelativeLayout implements View.OnClickListener, ImageLoadingListener {
	Context _context;
	ImageView image;
	Message message;
	String key;
	View progressbar;
	/**
	 * Thumbnail width and height copied from the message's tw and th fields, used only to pick the
	 * box's aspect ratio.
	 */
	int orgWidth;
	int orgHeight;
	DisplayImageOptions options;

	public ChatWebImageView(Context context) {
		super(context);
		_context = context;
	}

	public ChatWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		_context = context;
	}

	public ChatWebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
	}

	/**
	 * Binds the child views and builds one shared option set: placeholder while loading, a
	 * bad-picture image for empty or failed URIs, rounded corners of radius 10, and memory and
	 * disc caching.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		image = (ImageView) this.findViewById(R.id.image);
		progressbar = findViewById(R.id.loadImagePprogressbar);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic) // resource or
															// drawable
				.showImageForEmptyUri(R.drawable.default_bad_pic) // resource
																	// or
																	// drawable
				.showImageOnFail(R.drawable.default_bad_pic) // resource or
																// drawable
				.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
	}

	/**
	 * Expects message.content to be a JSON object with a thumbnail key, which StringUtils turns
	 * into the URI to load.
	 */
	public void initViews(Message msg) {
		this.message = msg;
		JSONObject tContent	= JSON.parseObject(message.content);
		key	= tContent.getString("thumbnail");
		String imageUri =  StringUtils.getOSSFileURI(key);
		// The URI tag lets onLoadingComplete find whichever view is currently bound to this URI
		// through findViewWithTag.
		this.setTag(imageUri);
		ImageLoader.getInstance().displayImage(imageUri, image, options, this);
	}

	/**
	 * Opens the dialog with the full image key from the message and the thumbnail's drawing cache,
	 * which the dialog can show while the full image loads.
	 */
	@Override
	public void onClick(View v) {
		SinglePhotoViewDialog dialog = new SinglePhotoViewDialog(_context);
		JSONObject tContent	= JSON.parseObject(message.content);
		String imageKey	= tContent.getString("image");
		dialog.setKeyImage(imageKey,image.getDrawingCache());
		dialog.show();
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressbar.setVisibility(View.VISIBLE);
	}

	/**
	 * A failed load is handled like a completed one, so the box is still sized and the progress
	 * bar still hidden.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		this.onLoadingComplete(imageUri, view, null);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		ChatWebImageView component = this;
		// the view currently showing this uri may be a different (recycled) instance
		if (this.getParent().getParent().getParent() != null) {
			View _view = ((View) this.getParent().getParent().getParent()).findViewWithTag(imageUri);
			if (_view != null && (_view instanceof ChatWebImageView))
				component = (ChatWebImageView) _view;

		}
		// Expects tw and th to be positive, because both branches below divide by one of them.
		component.orgWidth = JSON.parseObject(message.content).getIntValue("tw");
		component.orgHeight = JSON.parseObject(message.content).getIntValue("th");
		
		// The shorter side is set to chat_thumbnail_min_side and the longer side is scaled to keep
		// the ratio, with integer division. For example, tw 400, th 200 and a 120 px minimum give
		// height 120 and width 120 * 400 / 200 = 240. Square images go to the else branch.
		if(component.orgWidth>component.orgHeight)
		{
			component.image.getLayoutParams().height = _context.getResources().getDimensionPixelOffset(R.dimen.chat_thumbnail_min_side);
			component.image.getLayoutParams().width = component.image.getLayoutParams().height * component.orgWidth / component.orgHeight;
		}
		else
		{
			component.image.getLayoutParams().width = _context.getResources().getDimensionPixelOffset(R.dimen.chat_thumbnail_min_side);
			component.image.getLayoutParams().height = component.image.getLayoutParams().width * component.orgHeight / component.orgWidth;
		}
		component.progressbar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
