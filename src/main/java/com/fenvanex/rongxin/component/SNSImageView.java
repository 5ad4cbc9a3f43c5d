/*
 * Thumbnail view for one image of a feed post. display stores the post as the view's tag and the
 * image in a field, shows a placeholder colour and loads the image through Universal Image Loader.
 * A tap parses the post's thumbnail JSON into the full image list, moves the tapped image to the
 * front and opens a gallery dialog with those URLs.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.Article;
import com.fenvanex.rongxin.bean.SNSImage;
import com.fenvanex.rongxin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明:显示朋友圈圈子缩略图控件
 */
public class SNSImageView extends WebImageView implements View.OnClickListener {
    Context _context;

    public SNSImageView(Context context) {
        super(context);
        setOnClickListener(this);
        _context = context;
    }

    public SNSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        _context = context;
        // Copies the inherited options but shows no image for an empty URI or a failed load; only
        // this constructor does so.
        options = new DisplayImageOptions.Builder().cloneFrom(options).showImageForEmptyUri(0).showImageOnFail(0).build();
    }

    public void display(Article target, SNSImage image) {
        setTag(target);
        this.image = image;
        setImageResource(R.color.def_imageview_color);
        ImageLoader.getInstance().displayImage(StringUtils.getOSSFileURI(image.thumbnail), this, options);
    }

    /**
     * Smaller images keep their own size, and larger ones are scaled so the longer side equals
     * circle_single_photo_side. With a side of 300 and a 600x400 image, width becomes 300 and
     * height 300*400/600 = 200.
     */
    public void display(Article target, SNSImage image, int w, int h) {
        this.image = image;
        setTag(target);
        int circleSinglePhotoSide = _context.getResources().getDimensionPixelOffset(R.dimen.circle_single_photo_side);
        if (w < circleSinglePhotoSide && h < circleSinglePhotoSide) {
            getLayoutParams().width = w;
            getLayoutParams().height = h;
        } else {
            if (w >= h) {
                getLayoutParams().width = circleSinglePhotoSide;
                getLayoutParams().height = circleSinglePhotoSide * h / w;
            } else {
                getLayoutParams().height = circleSinglePhotoSide;
                getLayoutParams().width = circleSinglePhotoSide * w / h;
            }
        }
        setImageResource(R.color.def_imageview_color);
        ImageLoader.getInstance().displayImage(StringUtils.getOSSFileURI(image.image), this, options);
    }

    private SNSImage image;

    @Override
    public void onClick(View view) {
        Article target = (Article) view.getTag();
        List<SNSImage> snsImageList = JSON.parseObject(target.thumbnail, new TypeReference<List<SNSImage>>() {
        }.getType());

        List<String> urls = new ArrayList<String>();
        for (SNSImage img : snsImageList) {
            urls.add(StringUtils.getOSSFileURI(img.image));
        }
        // Removing and then inserting at index 0 puts the tapped image first; remove drops only
        // the first match, so a duplicate URL stays later in the list.
        urls.remove(StringUtils.getOSSFileURI(image.image));
        urls.add(0, StringUtils.getOSSFileURI(image.image));
        GalleryPhotoViewDialog dialog = new GalleryPhotoViewDialog(_context);
        dialog.setImage(urls.toArray(new String[urls.size()]));
        dialog.show();
    }
}
