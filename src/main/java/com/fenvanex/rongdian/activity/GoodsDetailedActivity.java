/*
 * Shows one product passed in the "goods" intent extra: its name, number and price are filled in
 * at once, and a detail request loads the image gallery and reveals the share menu item. When
 * opened with "formMall" set, a bottom bar with list, buy and favorite buttons appears and goodsId
 * is cleared. A cleared goodsId is filled by the effectiveResponser request, whose first result
 * element becomes the id used in share and buy links. shareFlag and buyFlag tell that response
 * whether to share, open the purchase page or just report success. favoriteResponser sends the
 * same method with a different optType. On back, a disabled list or favorite button makes the
 * screen return RESULT_OK with the product ID.
 */
package com.fenvanex.rongdian.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.js.ShareSDKUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.fenvanex.rongdian.bean.Goods;
import com.fenvanex.rongdian.bean.GoodsDetailed;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.component.GalleryImageView;
import com.fenvanex.rongdian.util.IntentUtils;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailedActivity extends BaseActivity implements HttpAPIResponser {

	/**
	 * Stays null until the detail request succeeds, and doShare then falls back to a default logo
	 * image.
	 */
	GoodsDetailed goodsDetailed;
	Goods goods;
	HttpAPIRequester requester;
	private HttpAPIRequester effectiveRequester;
	private HttpAPIRequester favoriteRequester;
	DecimalFormat df = new DecimalFormat("0.00");
	private GalleryImageView galleryImageView;
	/**
	 * The id placed in share and buy links. It starts as the product ID but is null in mall mode
	 * until the list request returns a new id.
	 */
	String goodsId;
	User self;

	@Override
	public void initComponents() {
		self = Global.getCurrentUser();
		goods = (Goods) getIntent().getSerializableExtra("goods");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		requester = new HttpAPIRequester(this);
		galleryImageView = (GalleryImageView) findViewById(R.id.galleryImageView);
		requester.execute(new TypeReference<GoodsDetailed>() {}.getType(),null,"http://seller.mall.example/3gsellertool/mainAction.do");
		
		findViewById(R.id.params_item).setOnClickListener(this);
		findViewById(R.id.view_item).setOnClickListener(this);
		findViewById(R.id.verify_item).setOnClickListener(this);
		((TextView)findViewById(R.id.name)).setText(goods.GOODS_NAME);
		((TextView)findViewById(R.id.number)).setText("编号:"+goods.SN);
		((TextView)findViewById(R.id.price)).setText("价格:"+df.format(Double.parseDouble(goods.GOODS_CURRENT_PRICE)));
		
		favoriteRequester = new HttpAPIRequester(favoriteResponser);
		effectiveRequester = new HttpAPIRequester(effectiveResponser);
		goodsId = String.valueOf(goods.ID);
		
		// Mall mode clears goodsId, so share and buy must first run the list request to get an id.
		if(getIntent().getBooleanExtra("formMall", false)){
			goodsId = null;
			findViewById(R.id.bottomView).setVisibility(View.VISIBLE);
			findViewById(R.id.effectiveButton).setOnClickListener(this);
			findViewById(R.id.buyButton).setOnClickListener(this);
			findViewById(R.id.favoriteButton).setOnClickListener(this);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share, menu);
		menuItem = menu.findItem(R.id.menu_share);
		// Hidden until the detail request succeeds; onSuccess checks for null because the response
		// may arrive before this menu is created.
		menuItem.setVisible(false);
		return true;
	}

	MenuItem menuItem;
	/**
	 * Set before a list request so that effectiveResponser shares once the id arrives; doShare
	 * clears it.
	 */
	boolean shareFlag = false;
	/**
	 * Set before a list request so that effectiveResponser opens the purchase page once the id
	 * arrives; it is cleared there.
	 */
	boolean buyFlag = false;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_share:
			// With no id yet, the share is deferred to the list response instead of building a
			// link with a null id.
			if (getIntent().getBooleanExtra("formMall", false) && goodsId == null) {
				shareFlag = true;
				effectiveRequester.execute( new TypeReference<JSONArray>() {}.getType(),null,"http://seller.mall.example/3gsellertool/mainAction.do");
			} else {
				doShare();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the share map with a product link made from the user's store id and goodsId, which
	 * also serves as the title link. The image is the first gallery thumbnail when details are
	 * loaded and non-empty, otherwise a fixed logo.
	 */
	private void doShare() {
		shareFlag = false;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("site", "示例微店");
		map.put("siteUrl", "http://vshop.mall.example/3gmall/pro/proDetail.do?optType=share&storeId=" + self.storeid + "&id=" + goodsId);
		map.put("title", "示例微店");
		map.put("titleUrl", map.get("siteUrl"));
		if (goodsDetailed == null || goodsDetailed.IMAGES == null || goodsDetailed.IMAGES.size() <= 0) {
			map.put("imageUrl", "http://assets.mall.example/vshop/logo.png");
		} else {
			map.put("imageUrl", goodsDetailed.IMAGES.get(0).THUMBNAIL);
		}
		map.put("description", goods.GOODS_NAME + "  " + map.get("siteUrl"));
		map.put("type", "2");
		map.put("text", goods.GOODS_NAME);
		ShareSDKUtils.onekeySheare(this, map);
	}
	
	@Override
	public int getConentLayout() {
		return R.layout.activity_goods_detailed;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.title_goods_detailed;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.effectiveButton:
			effectiveRequester.execute( new TypeReference<JSONArray>() {}.getType(),null,"http://seller.mall.example/3gsellertool/mainAction.do");
			break;
		case R.id.favoriteButton:
			favoriteRequester.execute( new TypeReference<String>() {}.getType(),null,"http://seller.mall.example/3gsellertool/mainAction.do");
			break;
		case R.id.buyButton:
			// Without an id the purchase waits for the list request. With an id it opens the buy
			// page directly, passing "0" where the deferred path in effectiveResponser passes
			// null.
			if (goodsId == null) {
				buyFlag = true;
				effectiveRequester.execute( new TypeReference<JSONArray>() {}.getType(),null,"http://seller.mall.example/3gsellertool/mainAction.do");
			} else {
				buyFlag = false;
				IntentUtils.gotoWebView(this, ZRRDURLConstant.getBuyGoodsUrl(goodsId), "0");
			}
			break;
		case R.id.params_item:
			Intent paramsIntent = new Intent(GoodsDetailedActivity.this, GoodsParamsActivity.class);
			paramsIntent.putExtra("sn", goods.SN);
			startActivity(paramsIntent);
			break;
		case R.id.view_item:
			Intent detailedIntent = new Intent(this, CustomWebviewActivity.class);
			detailedIntent.putExtra("url",ZRRDURLConstant.URL_GOODS_PICTURE + goods.SN);
			detailedIntent.putExtra("title", "产品展示");
			startActivity(detailedIntent);
			break;
		case R.id.verify_item:
			Intent verifyIntent = new Intent(this, CustomWebviewActivity.class);
			// The certificate page is keyed by the product ID plus "&stype=c", while the product
			// view page is keyed by SN.
			verifyIntent.putExtra("url", ZRRDURLConstant.URL_GOODS_PICTURE + goods.ID + "&stype=c");
			verifyIntent.putExtra("title", "检测证书");
			startActivity(verifyIntent);
			break;
		}
	}

	@Override
	public void onSuccess(Object data, List<?> rows, Page page, String code, String msg, String url) {
		if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
			if (menuItem != null) {
				menuItem.setVisible(true);
			}
			goodsDetailed = (GoodsDetailed) data;
			List<String> urls = new ArrayList<String>();
			// The index steps by 6, so only every sixth image goes to the gallery, for example 13
			// images give indices 0, 6 and 12.
			for (int i = 0; i < goodsDetailed.IMAGES.size(); i += 6) {
				urls.add(goodsDetailed.IMAGES.get(i).THUMBNAIL);
			}
			galleryImageView.buildBannerView(urls);
		}else{
			showToast(msg);
		}
	}

	@Override
	public void onFailed(Exception e) {
		showToast(R.string.tip_conn_server_failed);
	}

	/**
	 * Parameters for the detail request, keyed by both ID and SN, added to apiParams, which is not
	 * created in this class.
	 */
	@Override
	public Map<String, Object> getRequestParams() {
		apiParams.put("id", goods.ID);
		apiParams.put("sn", goods.SN);
		apiParams.put("methodId", "V_GOODSDETAILOFSN");
		return apiParams;
	}

	@Override
	public void onRequest() {}

	@Override
	public void onBackPressed() {
		// A disabled list or favorite button marks a successful add, so the caller gets RESULT_OK
		// with this product's ID.
		if(!findViewById(R.id.effectiveButton).isEnabled() || !findViewById(R.id.favoriteButton).isEnabled()){
			Intent intent = new Intent();
			intent.putExtra("id", String.valueOf(goods.ID));
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}
	
	HttpAPIResponser favoriteResponser = new HttpAPIResponser(){
		@Override
		public void onSuccess(Object data, List<?> rows, Page page, String code, String msg, String url) {
			setProgressBarIndeterminateVisibility(false);
			if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
				showToast("商品待上架成功");
				// Disabling the button blocks a repeat request and is the signal that
				// onBackPressed checks.
				findViewById(R.id.favoriteButton).setEnabled(false);
			}else{
				showToast(msg);
			}
		}
		@Override
		public void onFailed(Exception e) {
			setProgressBarIndeterminateVisibility(false);
			showToast(R.string.tip_conn_server_failed);
		}
		@Override
		public Map<String, Object> getRequestParams() {
			HashMap<String,Object> apiParams = new HashMap<String, Object>();
			apiParams.put("methodId", "V_ADDPROTOSTORE");
			apiParams.put("ids", goods.ID);
			apiParams.put("optType", "1");
			return apiParams;
		}
		
		@Override
		public void onRequest() {
			setProgressBarIndeterminateVisibility(true);
		}
	};
	
	HttpAPIResponser effectiveResponser = new HttpAPIResponser(){
		@Override
		public void onSuccess(Object data, List<?> rows, Page page, String code, String msg, String url) {
			setProgressBarIndeterminateVisibility(false);
			// The response must be a success and non-null, because its first array element is read
			// as the new goodsId.
			if (CIMConstant.ReturnCode.CODE_200.equals(code)&&data!=null) {
				findViewById(R.id.effectiveButton).setEnabled(false);
				JSONArray array = (JSONArray) data;
				goodsId = array.getString(0);
				// Share is checked before buy; with neither flag set, this was a plain list tap
				// and only a toast is shown.
				if(shareFlag){
					doShare();
				}else if(buyFlag){
					// Only the channel matching the constant gets the plain buy link; every other
					// channel gets "&pm=all" appended.
					if(goods.CHANNELID.equals(Constant.GoodsChannel.CHANNEL_HUANGJIN)){
						IntentUtils.gotoWebView(GoodsDetailedActivity.this,ZRRDURLConstant.getBuyGoodsUrl(goodsId),null);
					}else{
						IntentUtils.gotoWebView(GoodsDetailedActivity.this,ZRRDURLConstant.getBuyGoodsUrl(goodsId)+"&pm=all",null);
					}
					buyFlag = false;
				}else{
					showToast("商品上架成功");
				}
			}else{
				showToast(msg);
			}
		}
		@Override
		public void onFailed(Exception e) {
			setProgressBarIndeterminateVisibility(false);
			showToast(R.string.tip_conn_server_failed);
		}
		@Override
		public Map<String, Object> getRequestParams() {
			HashMap<String,Object> apiParams = new HashMap<String, Object>();
			apiParams.put("methodId", "V_ADDPROTOSTORE");
			apiParams.put("optType", "0");
			apiParams.put("ids", goods.ID);
			// The channel comes from the intent extra, not from the product, and is sent only with
			// the list request.
			apiParams.put("channelId", getIntent().getStringExtra("channelId"));
			return apiParams;
		}
		
		@Override
		public void onRequest() {
			setProgressBarIndeterminateVisibility(true);
		}
	};
	

}
