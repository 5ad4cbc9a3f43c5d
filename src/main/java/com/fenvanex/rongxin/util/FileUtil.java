package com.fenvanex.rongxin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.app.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class FileUtil {

	/** A size for people: 512B, 1.5KB, 2.25MB, 1.01GB. */
	public static String getSizeName(long size) {
		DecimalFormat format = new DecimalFormat("0.##");
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return format.format(size / 1024d) + "KB";
		}
		if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024d * 1024)) + "MB";
		}
		return format.format(size / (1024d * 1024 * 1024)) + "GB";
	}

	/**
	 * Keeps a picture and a thumbnail of it (its longer side at most thumbnailSide) in the image
	 * cache under new keys: {image, thumbnail, ow, oh (the picture's size), tw, th (the
	 * thumbnail's)}, or null when the file is no picture.
	 */
	public static JSONObject keepImage(File picture, int thumbnailSide) throws Exception {
		Bitmap image = BitmapFactory.decodeFile(picture.getAbsolutePath());
		if (image == null) {
			return null;
		}
		float scale = Math.min(1f, (float) thumbnailSide / Math.max(image.getWidth(), image.getHeight()));
		Bitmap thumbnail = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)), Math.max(1, (int) (image.getHeight() * scale)), true);
		String name = System.nanoTime() + ".jpg";
		JSONObject keys = new JSONObject();
		keys.put("image", "img_" + name);
		keys.put("thumbnail", "thumb_" + name);
		keys.put("ow", image.getWidth());
		keys.put("oh", image.getHeight());
		keys.put("tw", thumbnail.getWidth());
		keys.put("th", thumbnail.getHeight());
		saveFile(new File(Constant.CACHE_DIR_IMAGE, keys.getString("image")), image);
		saveFile(new File(Constant.CACHE_DIR_IMAGE, keys.getString("thumbnail")), thumbnail);
		return keys;
	}

	public static void saveFile(File file, Bitmap bitmap) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
