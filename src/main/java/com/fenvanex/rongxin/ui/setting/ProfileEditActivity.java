/*
 * Profile hub for the current user. It shows account, nickname, idcard, truename and motto, opens
 * the per-field edit screens, replaces the avatar and shows an image from user.erweimaUrl. Edit
 * screens save into Global's current user, and onResume re-reads it so their changes appear on
 * return. The avatar path runs gallery pick, crop, local save, async upload, and then the upload
 * callback posts the new icon key to the user-modify endpoint. When erweimaUrl is empty,
 * ZrrdHttpAPIRequester fetches it and onSuccess stores it on the global user.
 */
package com.fenvanex.rongxin.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongdian.activity.CustomWebviewActivity;
import com.fenvanex.rongdian.activity.UpdateUserPwdActivity;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.network.ZrrdHttpAPIRequester;
import com.fenvanex.rongdian.network.ZrrdHttpAPIResponser;
import com.fenvanex.rongdian.util.MD5;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.network.FileUploader;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.ui.base.BaseActivity;
import com.fenvanex.rongxin.ui.util.ImageChoiceActivity;
import com.fenvanex.rongxin.util.AppTools;
import com.fenvanex.rongxin.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileEditActivity extends BaseActivity implements
		FileUploader.OnUploadCallBack, ZrrdHttpAPIResponser {
	User user;
	WebImageView icon;
	private ZrrdHttpAPIRequester requester;

	@Override
	public void initComponents() {
		// Built with this activity as responder, so its results arrive at onSuccess or onFailed
		// below.
		requester = new ZrrdHttpAPIRequester(this);
		user = Global.getCurrentUser();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		findViewById(R.id.iconSwicth).setOnClickListener(this);
		findViewById(R.id.modify_name_item).setOnClickListener(this);
		findViewById(R.id.modify_motto_item).setOnClickListener(this);
		findViewById(R.id.modify_idcard_item).setOnClickListener(this);
		findViewById(R.id.modify_nickname_item).setOnClickListener(this);
		 // Kept in a field so onActivityResult can show the cropped bitmap at once, before the
		 // upload runs.
		 icon = ((WebImageView) findViewById(R.id.icon));
		 findViewById(R.id.code).setOnClickListener(this);
		((WebImageView) findViewById(R.id.icon)).load(
				Constant.BuildIconUrl.geIconUrl(user.account),
				R.drawable.icon_head_default);
		// An empty erweimaUrl hides the code view and fetches it from the seller endpoint, and
		// onSuccess later shows or hides it; any other value is loaded directly.
		if("".equals(user.erweimaUrl)){
			findViewById(R.id.code).setVisibility(View.GONE);
			requester.execute(
					new TypeReference<Map<String, Object>>() {
					}.getType(), null,
					ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_QRCODE));
		}else{
			((WebImageView) findViewById(R.id.code)).load(
					user.erweimaUrl,
					R.drawable.icon_head_default);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read here and not only in initComponents, because the edit screens store their change
		// on the global user and finish, and this runs again when they return.
		user = Global.getCurrentUser();
		((TextView) findViewById(R.id.account)).setText(user.account);
		((TextView) findViewById(R.id.nickname)).setText(user.nickname);
		((TextView) findViewById(R.id.idcard)).setText(user.idcard);
		((TextView) findViewById(R.id.truename)).setText(user.truename);
		((TextView) findViewById(R.id.motto)).setText(user.motto);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iconSwicth:
			Intent intentFromGallery = new Intent();
			intentFromGallery.setClass(this, ImageChoiceActivity.class);
			// Request code 9 is matched in onActivityResult, which hands the picked image to the
			// crop step.
			startActivityForResult(intentFromGallery, 9);
			break;
		case R.id.modify_nickname_item:
			Intent modifyNickNameActivity = new Intent(this,
					ModifyNickNameActivity.class);
			startActivity(modifyNickNameActivity);
			break;
		case R.id.modify_motto_item:
			Intent modiftMottoIntent = new Intent(this,
					ModifyMottoActivity.class);
			startActivity(modiftMottoIntent);
			break;
		case R.id.modify_name_item:
			Intent modifyNameActivity = new Intent(this,
					ModifyNameActivity.class);
			startActivity(modifyNameActivity);
			break;
		case R.id.modify_idcard_item:
			Intent modifyIdCardActivity = new Intent(this,
					ModifyIdCardActivity.class);
			startActivity(modifyIdCardActivity);
			break;
		case R.id.code:
			Intent qrcode = new Intent(this,CustomWebviewActivity.class);
			qrcode.putExtra("url", ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_QRCODEIMG));
			startActivity(qrcode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result at either step is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// picture chosen from the gallery
			case 9:
				AppTools.startPhotoZoom(this, data.getData());
				break;
			// cropped picture returned
			case Constant.RESULT_ZOOM:
				// The cropped bitmap arrives as the "data" parcelable extra; if the intent or its
				// extras are null, nothing changes.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						try {
							Bitmap photo = extras.getParcelable("data");
							icon.setImageBitmap(photo);
							// The file is named by the MD5 of the account's icon URL inside the
							// image cache directory, then uploaded under the account as key, with
							// this activity receiving complete or failed.
							String fileName = MD5.getMD5(Constant.BuildIconUrl
									.geIconUrl(user.account));
							File desFile = new File(Constant.CACHE_DIR_IMAGE
									+ "/" + fileName);
							FileUtil.saveFile(desFile, photo);
							FileUploader.asyncUpload(
									Constant.OSS_BUCKET_USER_ICON,
									user.account, desFile,
									ProfileEditActivity.this);
						} catch (Exception e) {

						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_profile, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.bar_menu_modify_password:
			Intent modiftPasswordIntent = new Intent(this,
					UpdateUserPwdActivity.class);
			startActivity(modiftPasswordIntent);
			break;
		default:
			break;
		}
		// Every item, the password one included, is still passed on to the base class.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_profile_edit;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.label_setting_profile;
	}

	@Override
	public void complete(String key, File file) {
		apiParams.put("account", user.account);
		apiParams.put("motto", user.motto);
		apiParams.put("icon", key);
		apiParams.put("name", user.truename);
		HttpAPIRequester.execute(apiParams, "http://im.shopapp.example:8080/ichat/cgi/user_modify.api");
	}

	@Override
	public void failed(Exception e, String key) {

	}

	@Override
	public void onSuccess(Object data, List<?> list, Page page, String code,
			String url) {
		Map<String, Object> map = (HashMap<String, Object>) data;
		// A missing qrCode becomes an empty string. It is saved on the global user, so the view is
		// hidden now and the next opening of this screen requests it again.
		user.erweimaUrl = map.get("qrCode") == null ? "" : map.get("qrCode").toString();
		Global.setCurrentUser(user);
		if("".equals(user.erweimaUrl)){
			findViewById(R.id.code).setVisibility(View.GONE);
		}else{
			((WebImageView) findViewById(R.id.code)).load(
					user.erweimaUrl,
					R.drawable.icon_head_default);
		}
	}

	@Override
	public void onFailed(Exception e) {
		
	}

	@Override
	public Map<String, Object> getRequestParams() {
		return apiParams;
	}

	@Override
	public void onRequest() {
		
	}
}
