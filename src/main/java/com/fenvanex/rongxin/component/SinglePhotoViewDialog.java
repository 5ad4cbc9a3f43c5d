/*
 * Full-screen dialog that shows one photo. It first shows a given bitmap with a progress
 * indicator, then replaces it with a loaded image. That image comes either from a storage key
 * through WebPhotoView or from a URL through Universal Image Loader, and the progress is hidden
 * when loading ends.
 */
package com.fenvanex.rongxin.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvanex.rongxin.R;

public class SinglePhotoViewDialog extends Dialog {

    WebPhotoView photoView;
    View progress;
    Context mContext;

    public SinglePhotoViewDialog(Context context) {
        super(context, R.style.theme_dialog_fullscreen);
        setContentView(R.layout.dialog_single_photoview);
        photoView = (WebPhotoView) findViewById(R.id.image);
        progress = findViewById(R.id.progress);
        mContext = context;
    }

    public void setKeyImage(String key, Bitmap bitmap) {
        progress.setVisibility(View.VISIBLE);
        photoView.setImageBitmap(bitmap);
        photoView.loadAliyunOss(key, null, new WebPhotoView.ImageLoadedCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap, String key) {
                progress.setVisibility(View.GONE);
                // The progress hides even when nothing loaded; only a non-null result replaces the
                // preview bitmap.
                if (bitmap != null) {
                    photoView.setImageBitmap(bitmap);
                }
            }
        });
    }

    public void setUrlImage(String url, Bitmap bitmap) {
        progress.setVisibility(View.VISIBLE);
        photoView.setImageBitmap(bitmap);
        ImageLoader.getInstance().displayImage(url, photoView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only completion hides the progress, and the loader itself sets the loaded bitmap
                // on photoView; after a failure or cancel the progress stays visible.
                progress.setVisibility(View.GONE);
            }
        });
    }
}
