/*
 * Builds an article draft from typed text and uploaded photos, then posts it in one request. A
 * grid shows the photos list, whose trailing null is the add cell. Tapping that cell asks
 * ImageChoiceActivity for as many pictures as still fit. Each returned path is copied into the
 * image cache by FileUtil.keepImage and uploaded, and a photo is inserted before the add cell only
 * once both its uploads finish. The publish button checks that there is text or a photo;
 * HttpAPIRequester then reads the fields from getRequestParams and reports back through onRequest,
 * onSuccess or onFailed.
 */
package com.fenvanex.rongxin.ui.trend;

import android.content.Intent;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.PhotoGridViewAdapter;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.SNSImage;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.CustomGridView;
import com.fenvanex.rongxin.network.FileUploader;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;
import com.fenvanex.rongxin.ui.util.ImageChoiceActivity;
import com.fenvanex.rongxin.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes an article with up to nine photos. Each chosen photo and its thumbnail are uploaded to the
 * rongxin bucket before it joins the grid; the last cell adds photos.
 */
public class ArticlePublishActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpAPIResponser {
	/**
	 * Counts real photos only; the add cell is extra, so the list holds at most nine entries
	 * either way.
	 */
	static final int MAX_PHOTOS = 9;
	/**
	 * Request code matched in onActivityResult, so results of any other request are ignored.
	 */
	static final int CHOOSE = 2;

	/**
	 * Real photos in upload order, followed by a null add cell while fewer than nine are held;
	 * onClick and onItemClick rely on that null sitting last.
	 */
	private final List<SNSImage> photos = new ArrayList<SNSImage>();
	private PhotoGridViewAdapter adapter;
	private User self;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		self = Global.getCurrentUser();
		// Seeds the add cell before the adapter sees the list, so an empty draft shows one
		// tappable cell.
		photos.add(null);
		adapter = new PhotoGridViewAdapter(this, photos);
		CustomGridView grid = (CustomGridView) findViewById(R.id.imageGridView);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the add cell starts the chooser; tapping a photo does nothing.
		if (photos.get(position) == null) {
			// The chooser's limit is the room left; the list size counts the add cell, so with
			// three photos the size is 4 and max is 9 + 1 - 4 = 6.
			startActivityForResult(new Intent(this, ImageChoiceActivity.class).putExtra("max", MAX_PHOTOS + 1 - photos.size()), CHOOSE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled chooser changes nothing.
		if (requestCode != CHOOSE || resultCode != RESULT_OK) {
			return;
		}
		for (String path : data.getStringArrayListExtra("files")) {
			try {
				// Each path is re-encoded into the image cache with a thumbnail whose longer side
				// is at most 200 px; a file that does not decode gives null and is skipped, and a
				// failure on one path is shown as a toast without stopping the others.
				final JSONObject keys = FileUtil.keepImage(new File(path), 200);
				if (keys != null) {
					upload(keys);
				}
			} catch (Exception e) {
				showToast(e.getMessage());
			}
		}
	}

	/** Uploads the thumbnail, then the photo, then shows it. */
	void upload(final JSONObject keys) {
		// The photo upload starts only from the thumbnail's completion callback, so a failed
		// thumbnail also skips the photo and nothing is added to the grid.
		FileUploader.asyncUpload(Constant.OSS_BUCKET_NAME, keys.getString("thumbnail"), new File(Constant.CACHE_DIR_IMAGE, keys.getString("thumbnail")),
				new FileUploader.OnUploadCallBack() {
					public void complete(String key, File file) {
						FileUploader.asyncUpload(Constant.OSS_BUCKET_NAME, keys.getString("image"), new File(Constant.CACHE_DIR_IMAGE, keys.getString("image")),
								new FileUploader.OnUploadCallBack() {
									public void complete(String key, File file) {
										// Inserting at size - 1 keeps the add cell last; the keys
										// object, with its cache keys and sizes, becomes the
										// SNSImage.
										photos.add(photos.size() - 1, keys.toJavaObject(SNSImage.class));
										// Reaching nine photos makes the size ten, so the entry at
										// index 9, the add cell, is dropped and no more photos can
										// be added.
										if (photos.size() > MAX_PHOTOS) {
											photos.remove(MAX_PHOTOS);
										}
										adapter.notifyDataSetChanged();
									}

									public void failed(Exception e, String key) {
										showToast(e.getMessage());
									}
								});
					}

					public void failed(Exception e, String key) {
						showToast(e.getMessage());
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.single_button, menu);
		Button button = (Button) menu.findItem(R.id.menu_button).getActionView().findViewById(R.id.button);
		button.setOnClickListener(this);
		button.setText(R.string.label_circle_publish);
		return true;
	}

	/** Publishes: text or at least one photo is needed. */
	@Override
	public void onClick(View v) {
		// While the first entry is the add cell, there is no photo.
		if (text().isEmpty() && photos.get(0) == null) {
			showToast(R.string.tip_required_article);
			return;
		}
		// The parameters are read back through getRequestParams; onSuccess here uses neither the
		// data nor the rows of the reply.
		new HttpAPIRequester(this).execute(null, null, Constant.SERVER_URL + "/cgi/article_publish.api");
	}

	String text() {
		return ((EditText) findViewById(R.id.content)).getText().toString().trim();
	}

	@Override
	public Map<String, Object> getRequestParams() {
		JSONObject content = new JSONObject();
		content.put("content", text());
		content.put("device", Build.MODEL);
		content.put("name", self.truename);
		// Copies the list and drops the add cell, which List.remove(Object) removes as the first
		// null, leaving only uploaded photos.
		List<SNSImage> chosen = new ArrayList<SNSImage>(photos);
		chosen.remove(null);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", self.account);
		params.put("content", content.toJSONString());
		// With no photos the thumbnail field is null; otherwise it is the photos as a JSON array.
		params.put("thumbnail", chosen.isEmpty() ? null : JSON.toJSONString(chosen));
		return params;
	}

	@Override
	public void onRequest() {
		showProgressDialog(getString(R.string.tip_loading, getString(R.string.label_circle_publish)));
	}

	@Override
	public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
		hideProgressDialog();
		showToast(R.string.tip_publish_complete);
		// RESULT_OK tells SNSCircleListActivity, which starts this screen for PUBLISH, to refresh
		// its feed.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onFailed(Exception e) {
		// Only closes the dialog; the text and uploaded photos stay, so publishing can be retried.
		hideProgressDialog();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_article_publish;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.label_circle_publish;
	}
}
