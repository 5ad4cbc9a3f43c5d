/*
 * Runs the seller's store management screen: a header with the store's name, logo and relation
 * counts, a channel and category panel, and a paged goods list split into three status tabs with
 * batch actions for the selected goods. Each server call has its own requester paired with a
 * responser; the responser builds the request parameters and handles the reply. The list requests
 * share one parameter map, together with the fields currentPage and status. A category change, tab
 * switch, scroll-to-more, batch action or refresh broadcast all end in the same list request.
 * Store info and channels are cached in StoreCache and redrawn on resume. A first-run guide
 * overlay and a logo picker/cropper/uploader sit alongside.
 */
package com.fenvanex.rongdian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.js.ShareSDKUtils;

import com.alibaba.fastjson.TypeReference;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.fenvanex.rongdian.adapter.GoodsListAdapter;
import com.fenvanex.rongdian.bean.Category;
import com.fenvanex.rongdian.bean.Channel;
import com.fenvanex.rongdian.bean.CommonBean;
import com.fenvanex.rongdian.bean.Goods;
import com.fenvanex.rongdian.bean.StoreInfo;
import com.fenvanex.rongdian.component.ChannelPanelView;
import com.fenvanex.rongdian.util.MD5;
import com.fenvanex.rongdian.view.MStoreGuideDialog;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.ClientConfig;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.app.StoreCache;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.PullFooterMoreListView;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.network.FileUploader;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;
import com.fenvanex.rongxin.ui.util.ImageChoiceActivity;
import com.fenvanex.rongxin.util.AppTools;
import com.fenvanex.rongxin.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreManageActivity extends BaseActivity implements View.OnClickListener, ChannelPanelView.OnCategorylChangedListener, PullFooterMoreListView.OnRefreshListener, GoodsListAdapter.OnOperateListener, CompoundButton.OnCheckedChangeListener {

	public static final String ACTION_REFRESH_FORSALE = "com.rongdian.goods.REFRESH_FORSALE";//刷新在售页面
	
	public static final String ACTION_REFRESH_PAUSESALE = "com.rongdian.goods.REFRESH_PAUSESALE";//刷新待售页面
	
	/**
	 * Registered at the end of initComponents and unregistered in onDestroy, so list refreshes can
	 * be triggered from other screens while this one exists.
	 */
	private GoodsRefreshReceiver goodsRefreshReceiver;
	
	User self;
	
	StoreInfo storeInfo;

	ChannelPanelView channelPanelView;
	
	PullFooterMoreListView listView;
	
	GoodsListAdapter goodsListAdapter;
	
	private HttpAPIRequester storeInfoRequester;
	
	private HttpAPIRequester itemListRequester;
	
	private HttpAPIRequester deleteRequester;
	
	private HttpAPIRequester effectiveRequester;
	
	private HttpAPIRequester invalidRequester;
	
	private HttpAPIRequester recommendRequester;
	
	/**
	 * Shared by every goods-list request: getRequestParams overwrites methodId, channelId,
	 * goodStatus and pageIndex each time. Keys set elsewhere, such as categoryId from
	 * onCategoryChanged, stay in the map and go out with every later list request until they are
	 * replaced.
	 */
	public HashMap<String, Object> itemsApiParams = new HashMap<String, Object>();

	/**
	 * The list handed to the adapter; the list responser clears it on page 1, appends later pages
	 * and then notifies the adapter.
	 */
	List<Goods> goodsList = new ArrayList<Goods>();

	WebImageView logo;
	
	/**
	 * One-based page index sent as pageIndex; reset to 1 by every fresh load and raised by one for
	 * each "more" request.
	 */
	int currentPage = 1;

	/**
	 * Sent as goodStatus: 0 for the first tab, 1 for the second and -2 for the third. It also
	 * picks which hint, action buttons and refresh broadcast apply.
	 */
	int status = 0;
	
	private ImageView fimage;
	
	private ImageView simage;
	
	private ImageView timage;

	protected MStoreGuideDialog guideDialog;
	
	/**
	 * Count taken from the list reply's CommonBean and shown in the marketCountLabel text.
	 */
	int marketGoodsCount;

	@Override
	public void initComponents() {
		// The current user is read first because its storeid builds the logo URL used in onResume
		// and the image handling.
		self = Global.getCurrentUser();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.bar1).setOnClickListener(this);
        
        findViewById(R.id.bar1).setSelected(true);
        findViewById(R.id.header).setOnClickListener(this);
        findViewById(R.id.bar2).setOnClickListener(this);
        findViewById(R.id.bar3).setOnClickListener(this);
        
        fimage = (ImageView) findViewById(R.id.fimage);
        fimage.setImageResource(R.drawable.bg_dialog_rd1);
        
        simage= (ImageView) findViewById(R.id.simage);
        
        timage= (ImageView) findViewById(R.id.timage);
        
        findViewById(R.id.deleteButton).setOnClickListener(this);
        findViewById(R.id.invaildButton).setOnClickListener(this);
		findViewById(R.id.effectiveButton).setOnClickListener(this);
		findViewById(R.id.icon).setOnClickListener(this);
		findViewById(R.id.customs).setOnClickListener(this);
		findViewById(R.id.storeChilds).setOnClickListener(this);
		findViewById(R.id.name).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.checkbox)).setOnCheckedChangeListener(this);

        logo = (WebImageView) findViewById(R.id.icon);
        
		storeInfoRequester = new HttpAPIRequester(storeInfoResponser);
		itemListRequester = new HttpAPIRequester(itemListResponser); // httpAPIRequester是网络请求类，itemListResponser是网络请求回调处理类
		deleteRequester = new HttpAPIRequester(deleteResponser);
		effectiveRequester = new HttpAPIRequester(effectiveResponser);
		invalidRequester = new HttpAPIRequester(invalidResponser);
		recommendRequester = new HttpAPIRequester(recommendResponser);

		channelPanelView = (ChannelPanelView) findViewById(R.id.channelPanelView); //显示菜单
		listView = (PullFooterMoreListView) findViewById(R.id.listView);
		goodsListAdapter = new GoodsListAdapter(this, goodsList);
		listView.setAdapter(goodsListAdapter);
		listView.setOnRefreshListener(this);
		goodsListAdapter.setOnOperateListener(this);
		channelPanelView.setOnCategorylChangedListener(this);
		// Fills the channel panel from the cache so it has data before the store info request
		// returns; storeInfoResponser replaces it with the fresh list.
		channelPanelView.setDataList(StoreCache.getStoreChannel());

		// The first type parses the reply's data object as StoreInfo and the second parses its
		// list as channels; both reach storeInfoResponser.onSuccess.
		storeInfoRequester.execute(new TypeReference<StoreInfo>() {
		}.getType(), new TypeReference<List<Channel>>() {
		}.getType(), "http://seller.vendor.example/3gsellertool/mainAction.do"); //执行网络请求
		
		//是否显示浮层
		if (ClientConfig.getShopDialog().equals("0")) {
			// The stored flag is updated before the overlay is shown, and the overlay is shown
			// only when the flag read back "0".
			ClientConfig.updateShopDialog();
			findViewById(R.id.rootView).setVisibility(View.VISIBLE);
			findViewById(R.id.rootView).setOnClickListener(this);
			fimage.setImageResource(R.drawable.bg_dialog_rd1);
		}
		
		//注册广播监听
		goodsRefreshReceiver = new GoodsRefreshReceiver();
		// Uses the receiver's own filter, so only the two refresh actions declared above are
		// delivered.
		registerReceiver(goodsRefreshReceiver,goodsRefreshReceiver.getIntentFilter());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Drops the in-memory copy of the logo so a newly uploaded logo is fetched again instead
		// of served from the memory cache.
		MemoryCacheUtils.removeFromCache("http://icon.vendor.example/" + self.storeid, ImageLoader.getInstance().getMemoryCache());
		initStoreView(StoreCache.getStoreInfo());
	}

	/**
	 * Stores the data even when it is null, which makes the header click skip sharing; the views
	 * are filled only for non-null data.
	 */
	private void initStoreView(StoreInfo data) {
		this.storeInfo = data;

		if (data != null) {
			((TextView) findViewById(R.id.name)).setText(data.storeName);
			((TextView) findViewById(R.id.customs)).setText("客户(" + data.customs + ")");
			((TextView) findViewById(R.id.storeChilds)).setText("伙伴(" + data.storeChilds + ")");
			
			logo.displayRound("http://icon.vendor.example/" + self.storeid, R.drawable.vshop_logo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 商家logo点击事件
		case R.id.icon:
			// Request code 9 is matched in onActivityResult, which sends the picked image on to
			// cropping.
			Intent intentFromGallery = new Intent(this,ImageChoiceActivity.class);
			startActivityForResult(intentFromGallery, 9);
			break;
		case R.id.effectiveButton:
			// All three batch buttons check for an empty selection before sending; their
			// responsers read the selected ids while building the request.
			if (goodsListAdapter.getSelectedList().isEmpty()) {
				showToast(R.string.tip_no_selected_goods);
			} else {
				effectiveRequester.execute(null, null, "http://seller.vendor.example/3gsellertool/mainAction.do");
			}
			break;
		case R.id.header:
			// 店铺信息尚未加载时无法分享
			if (storeInfo == null) {
				break;
			}
			// Builds the parameters for a one-key share of the store page; the page link carries
			// storeInfo.storeId and the text carries storeName.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("site", "示例小店--"+storeInfo.storeName);
			map.put("siteUrl", "http://vshop.vendor.example/3gmall/store/storeIndex.do?optType=share&storeId="+storeInfo.storeId);
			map.put("title", "示例小店--"+storeInfo.storeName);
			map.put("titleUrl", "http://vshop.vendor.example/3gmall/store/storeIndex.do?optType=share&storeId="+storeInfo.storeId);
			map.put("imageUrl", "http://static.vendor.example/vshop/logo.png");
			map.put("description", storeInfo.storeName + "  http://vshop.vendor.example/3gmall/store/storeIndex.do?optType=share&storeId="+storeInfo.storeId);
			map.put("shareLy", "seller");
			map.put("type", "2");
			map.put("text", storeInfo.storeName);
			ShareSDKUtils.onekeySheare(this,map);
			break;
		case R.id.rootView:
			// 浮层引导图依次切换，最后一张后关闭浮层
			if(fimage.getVisibility()==View.VISIBLE){
				fimage.setVisibility(View.GONE);
				simage.setVisibility(View.VISIBLE);
				simage.setImageResource(R.drawable.bg_dialog_rd2);
			}else if(simage.getVisibility()==View.VISIBLE){
				simage.setVisibility(View.GONE);
				timage.setVisibility(View.VISIBLE);
				timage.setImageResource(R.drawable.bg_dialog_rd3);
			}else if(timage.getVisibility()==View.VISIBLE){
				findViewById(R.id.rootView).setVisibility(View.GONE);
			}
			break;
		// Each tab sets its own selected state, clears the other two and calls onStatusChanged to
		// reload page 1 for the new status. Only the first tab shows the praise view.
		case R.id.bar1:
			goodsListAdapter.setShowPraise(true);
			findViewById(R.id.bar1).setSelected(true);
			findViewById(R.id.bar2).setSelected(false);
			findViewById(R.id.bar3).setSelected(false);
			status = 0;
			this.onStatusChanged();
			break;
		case R.id.bar2:
			goodsListAdapter.setShowPraise(false);
			findViewById(R.id.bar2).setSelected(true);
			findViewById(R.id.bar1).setSelected(false);
			findViewById(R.id.bar3).setSelected(false);
			status = 1;
			this.onStatusChanged();
			break;
		case R.id.customs:
			Intent intent = new Intent(this,MyRelationActivity.class);
			startActivity(intent);
			break;
		case R.id.storeChilds:
			Intent intent1 = new Intent(this,MyRelationActivity.class);
			startActivity(intent1);
			break;
		case R.id.name:
			startActivity(new Intent(this, StoreModifyActivity.class));
			break;
		// The third tab sends status -2, which hides the market count label and all batch buttons
		// once the reply arrives.
		case R.id.bar3:
			goodsListAdapter.setShowPraise(false);
			findViewById(R.id.bar3).setSelected(true);
			findViewById(R.id.bar2).setSelected(false);
			findViewById(R.id.bar1).setSelected(false);
			status = -2;
			this.onStatusChanged();
			break;
		case R.id.invaildButton:
			if (goodsListAdapter.getSelectedList().isEmpty()) {
				showToast(R.string.tip_no_selected_goods);
			} else {
				invalidRequester.execute(null, null, "http://seller.vendor.example/3gsellertool/mainAction.do");
			}
			break;
		case R.id.deleteButton:
			if (goodsListAdapter.getSelectedList().isEmpty()) {
				showToast(R.string.tip_no_selected_goods);
			} else {
				deleteRequester.execute(null, null, "http://seller.vendor.example/3gsellertool/mainAction.do");
			}
			break;
		case R.id.gotoShelvesButton: //去上架
			goodsListAdapter.setShowPraise(false);
			findViewById(R.id.bar2).setSelected(true);
			findViewById(R.id.bar1).setSelected(false);
			findViewById(R.id.bar3).setSelected(false);
			status = 1;
			this.onStatusChanged();
			break;
		case R.id.purchaseButton: //去采购
			Intent purchase = new Intent();
			purchase.setClass(this,PurchaseChannelActivity.class);
			purchase.putExtra("url", "http://seller.vendor.example/3gsellertool/user/selectpro.do");
			startActivity(purchase);
			break;
		}
	}

	/**
	 * 处理选择图片及裁剪图片的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored, so a cancelled pick or crop leaves the logo unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 9:// 选择相册图片更换
				// Crops the picked image; the cropped result comes back with request code
				// Constant.RESULT_ZOOM.
				AppTools.startPhotoZoom(this, data.getData());
				break;
			// 裁剪后的图片，保存并上传为店铺logo
			case Constant.RESULT_ZOOM:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						try{
							Bitmap photo = (Bitmap) extras.getParcelable("data");
							// The cache file is named by the MD5 of the logo URL and the upload is
							// keyed by storeid, so a new logo overwrites the earlier one in both
							// places.
							String fileName = MD5.getMD5("http://icon.vendor.example/" + self.storeid);
							File desFile = new File(Constant.CACHE_DIR_IMAGE + "/" + fileName);
	                        ((ImageView) findViewById(R.id.icon)).setImageBitmap(photo);
	                        ((WebImageView) findViewById(R.id.icon)).displayRound("http://icon.vendor.example/" + self.storeid, R.drawable.vshop_logo);
	                        FileUtil.saveFile(desFile, photo);
	                        // The bitmap is shown first, then saved to disk and uploaded in the
	                        // background. Any exception in these steps is caught and leaves the
	                        // screen as it is.
	                        FileUploader.asyncUpload(Constant.OSS_BUCKET_ESHOP_ICON, self.storeid, desFile, null);
						} catch (Exception e){
						}
					}
				}
				break;
			}

		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.single_button, menu);
		// The action view holds a button instead of a plain menu item, so its click listener is
		// set directly.
		Button button = (Button) menu.findItem(R.id.menu_button).getActionView().findViewById(R.id.button);
		button.setText("进货");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the guide overlay before leaving for the purchase screen.
				findViewById(R.id.rootView).setVisibility(View.GONE);
				Intent purchase = new Intent(StoreManageActivity.this,PurchaseChannelActivity.class);
				purchase.putExtra("url", "http://seller.vendor.example/3gsellertool/user/selectpro.do");
				StoreManageActivity.this.startActivity(purchase);
			}
		});
		return true;
	}

	/**
	 * Loads the store header and its channels with methodId V_MAINSHOP; there is no progress
	 * display and no reaction to failure.
	 */
	HttpAPIResponser storeInfoResponser = new HttpAPIResponser() {
		// 请求网络的参数
		@Override
		public Map<String, Object> getRequestParams() {
			HashMap<String, Object> apiParams = new HashMap<String, Object>();
			apiParams.put("methodId", "V_MAINSHOP");
			return apiParams;
		}

		@Override
		public void onRequest() {
		}

		// 网络请求成功，回调
		@Override
		public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
			// The reply is cached, drawn and copied into the global user in that order, so the
			// header, the cache and the user's storename and storeid stay in step.
			StoreInfo info = (StoreInfo) data;

			StoreCache.saveStoreInfo(info); //缓存店铺信息
			initStoreView(info); //初始化当前View
			
			User user = Global.getCurrentUser();
			user.storename = info.storeName;
			user.storeid = info.storeId;
			Global.setCurrentUser(user);
			
			// The channel list is cached for the next start and also replaces the panel's current
			// data.
			List<Channel> dataList = (List<Channel>) list;
			StoreCache.saveChannelInfo(dataList); //缓存菜单信息
			channelPanelView.setDataList(dataList);
			
		}

		@Override
		public void onFailed(Exception e) {

		}

	};

	@Override
	public int getConentLayout() {
		return R.layout.zrrd_store_manage_activity;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.zhengrong_store_manage; 
	}

	@Override
	public void onCategoryChanged(Category target) {
		// A null category puts a null categoryId into the shared map. Paging restarts at 1 because
		// the category changed.
		itemsApiParams.put("categoryId", target == null ? null : target.ly);
		currentPage = 1;
		itemListRequester.execute(new TypeReference<CommonBean>() {
		}.getType(), new TypeReference<List<Goods>>() {
		}.getType(), "http://seller.vendor.example/3gsellertool/mainAction.do");
	}

	/**
	 * Reloads page 1 for the current status and the current channel and category.
	 */
	public void onStatusChanged() {
		currentPage = 1;
		itemListRequester.execute(new TypeReference<CommonBean>() {
		}.getType(), new TypeReference<List<Goods>>() {
		}.getType(), "http://seller.vendor.example/3gsellertool/mainAction.do");
	}

	@Override
	public void onShowNextPage() {
		// Advances before the request so getRequestParams sends the next page; the failure path
		// steps it back.
		currentPage++;

		itemListRequester.execute(new TypeReference<CommonBean>() {
		}.getType(), new TypeReference<List<Goods>>() {
		}.getType(), "http://seller.vendor.example/3gsellertool/mainAction.do");
	}

	/**
	 * Reloads page 1 only when the matching tab is open: the for-sale action with status 0 and the
	 * pause-sale action with status 1. Other tabs ignore the broadcast.
	 */
	public class GoodsRefreshReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_REFRESH_FORSALE.equals(intent.getAction())){
				if(status==0){
					currentPage = 1;
					itemListRequester.execute(new TypeReference<CommonBean>() {
					}.getType(), new TypeReference<List<Goods>>() {
					}.getType(), "http://seller.vendor.example/3gsellertool/mainAction.do");
				}
			}
			
			if(ACTION_REFRESH_PAUSESALE.equals(intent.getAction())){
				if(status==1){
					currentPage = 1;
					itemListRequester.execute(new TypeReference<CommonBean>() {
					}.getType(), new TypeReference<List<Goods>>() {
					}.getType(), "http://seller.vendor.example/3gsellertool/mainAction.do");
				}
			}
		}
	
		public IntentFilter getIntentFilter(){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_REFRESH_FORSALE);
			intentFilter.addAction(ACTION_REFRESH_PAUSESALE);
			return intentFilter;
		}
	}
	
	/**
	 * Handles every goods-list load; whether it replaces or appends the list depends on
	 * currentPage when the reply arrives.
	 */
	HttpAPIResponser itemListResponser = new HttpAPIResponser() {

		@Override
		public Map<String, Object> getRequestParams() {
			// The channel is read from the panel at send time, so the panel must have a current
			// channel before any list request is made.
			itemsApiParams.put("methodId", "V_MAINSHOPPAGE");
			itemsApiParams.put("channelId", channelPanelView.getCurrentChannel().mid);
			itemsApiParams.put("goodStatus", status);
			itemsApiParams.put("pageIndex", currentPage);
			return itemsApiParams;
		}

		@Override
		public void onRequest() {
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		public void onSuccess(Object data, List<?> datalist, Page page, String code, String msg, String url) {
			// More is offered only when the page holds a multiple of 10 items. For example, 10
			// items offer another page and 7 end the list. An empty or null list offers no more.
			listView.showMoreComplete(datalist != null && !datalist.isEmpty() && datalist.size() % 10 == 0);
			setProgressBarIndeterminateVisibility(false);
			if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
				marketGoodsCount = ((CommonBean) data).marketGoodsCount;
				((TextView)findViewById(R.id.marketCountLabel)).setText("已上架"+marketGoodsCount+"件");
				// On a first page the selection is cleared and the select-all box and count label
				// are reset through onSelected(0, false) before the old items are dropped.
				if (currentPage == 1) {
					goodsListAdapter.clearSlected();
					onSelected(0, false);
					goodsList.clear();
				}

				if (datalist != null)
					goodsList.addAll((Collection<? extends Goods>) datalist);

				goodsListAdapter.notifyDataSetChanged();
				listView.hideFooter();

				findViewById(R.id.hintView0).setVisibility(View.GONE);
				findViewById(R.id.hintView1).setVisibility(View.GONE);
				findViewById(R.id.hintView2).setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// An empty first page hides the list and shows the hint for the current status.
				// Earlier hints are hidden above, so only one can be visible.
				if ( (datalist==null || datalist.isEmpty()) && currentPage==1) {
					listView.setVisibility(View.GONE);
					if (status == 0) {
						findViewById(R.id.hintView0).setVisibility(View.VISIBLE);
						// The hint buttons get their listener only when their hint is shown.
						// Go-to-shelves switches to the second tab, and purchase opens the
						// purchase channel screen.
						findViewById(R.id.gotoShelvesButton).setOnClickListener(StoreManageActivity.this);
					}

					if (status == 1) {
						findViewById(R.id.hintView1).setVisibility(View.VISIBLE);
						findViewById(R.id.purchaseButton).setOnClickListener(StoreManageActivity.this);
					}

					if (status == -2)
						findViewById(R.id.hintView2).setVisibility(View.VISIBLE);
					
					if(currentPage>1)
						currentPage--;
				}
				
				// 根据当前状态显示对应的操作按钮
				findViewById(R.id.deleteButton).setVisibility(View.GONE);
				// Batch buttons are first hidden, then shown by status: status 0 offers take-down,
				// status 1 offers put-up and delete, and status -2 offers none.
				findViewById(R.id.invaildButton).setVisibility(View.GONE);
				findViewById(R.id.effectiveButton).setVisibility(View.GONE);
				if(status == 0){
					findViewById(R.id.invaildButton).setVisibility(View.VISIBLE);
					findViewById(R.id.marketCountLabel).setVisibility(View.VISIBLE);
				}
				if(status == 1){
					findViewById(R.id.effectiveButton).setVisibility(View.VISIBLE);
					findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
					findViewById(R.id.marketCountLabel).setVisibility(View.VISIBLE);
				}
				if(status == -2){
					findViewById(R.id.marketCountLabel).setVisibility(View.GONE);
				}
				
			}
		}

		@Override
		public void onFailed(Exception e) {
			// Undoes the page step from onShowNextPage. For example, if page 3 fails, currentPage
			// goes back to 2 and the next scroll asks for page 3 again.
			setProgressBarIndeterminateVisibility(false);
			listView.hideFooter();
			if(currentPage>1)
				currentPage--;
			showToast(R.string.tip_conn_server_failed);
		}

	};

	/**
	 * Deletes the selected goods by id; only a 200 reply changes the screen, and failures are
	 * silent.
	 */
	HttpAPIResponser deleteResponser = new HttpAPIResponser() {

		@Override
		public Map<String, Object> getRequestParams() {
			HashMap<String, Object> apiParams = new HashMap<String, Object>();
			apiParams.put("methodId", "V_DELETEGOODS");
			apiParams.put("ids", goodsListAdapter.getSelectedIds());

			return apiParams;
		}

		@Override
		public void onRequest() {
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
			setProgressBarIndeterminateVisibility(false);

			if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
				// Resets the count and checkbox, clears the selection and reloads page 1, so the
				// deleted goods drop out of the list.
				onSelected(0, false);
				goodsListAdapter.clearSlected();
				onStatusChanged();
				showToast("商品删除成功");
			}

		}

		@Override
		public void onFailed(Exception e) {

		}

	};
	
	/**
	 * Sends the recommend toggle that onRecommend has already put into the map and already shown
	 * on screen.
	 */
	HttpAPIResponser recommendResponser = new HttpAPIResponser() {
		@Override
		public Map<String, Object> getRequestParams() {
			apiParams.put("methodId", "V_SETRECOMMENDGOODS");
			return apiParams;
		}

		@Override
		public void onRequest() {
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
			setProgressBarIndeterminateVisibility(false);
			// On a 200 reply the change made in onRecommend is kept. Any other code flips the icon
			// and GOODS_RECOMMEND back and shows the server message if there is one.
			if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
				showToast("设置成功");
			}else {
				// Reverts against the current icon state, which onRecommend already flipped, so
				// this restores the state from before the tap.
				if (recommendIcon.isSelected()) {
					recommendIcon.setSelected(false);
					recommendgoods.GOODS_RECOMMEND = 0;
				} else {
					recommendIcon.setSelected(true);
					recommendgoods.GOODS_RECOMMEND = 1;
				}
				if(msg!=null){
					showToast(msg);
				}
			}
		}

		@Override
		public void onFailed(Exception e) {
			// A failure is undone like a refused answer.
			onSuccess(null, null, null, null, getString(R.string.tip_conn_server_failed), null);
		}

	};

	/**
	 * Puts the selected goods on sale in the panel's current channel. The reply then resets the
	 * selection and reloads the current tab.
	 */
	HttpAPIResponser effectiveResponser = new HttpAPIResponser() {

		// 请求网络的参数
		@Override
		public Map<String, Object> getRequestParams() {
			HashMap<String, Object> apiParams = new HashMap<String, Object>();
			apiParams.put("methodId", "V_SHELVEGOODS");
			apiParams.put("channelId", channelPanelView.getCurrentChannel().mid);
			apiParams.put("ids", goodsListAdapter.getSelectedIds());

			return apiParams;
		}

		@Override
		public void onRequest() {
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
			setProgressBarIndeterminateVisibility(false);

			if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
				onSelected(0, false);
				goodsListAdapter.clearSlected();
				onStatusChanged();
				showToast("商品上架成功");
			}

		}

		@Override
		public void onFailed(Exception e) {

		}

	};

	/**
	 * Takes the selected goods off sale with methodId V_OFFLINEGOODS; success reloads page 1 of
	 * the current tab.
	 */
	HttpAPIResponser invalidResponser = new HttpAPIResponser() {

		@Override
		public Map<String, Object> getRequestParams() {
			HashMap<String, Object> apiParams = new HashMap<String, Object>();
			apiParams.put("methodId", "V_OFFLINEGOODS");
			apiParams.put("ids", goodsListAdapter.getSelectedIds());

			return apiParams;
		}

		@Override
		public void onRequest() {
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
			setProgressBarIndeterminateVisibility(false);

			if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
				onSelected(0, false);
				goodsListAdapter.clearSlected();
				onStatusChanged();
				showToast("商品下架成功");
			}

		}

		@Override
		public void onFailed(Exception e) {

		}

	};

	/**
	 * The checkbox listener is removed while the box is set in code and restored afterwards, so
	 * setChecked does not reach onCheckedChanged and select or clear the whole adapter.
	 */
	@Override
	public void onSelected(int count, boolean isChecked) {
		((TextView) findViewById(R.id.selectLabel)).setText("已选" + count + "件");
		((CheckBox) findViewById(R.id.checkbox)).setOnCheckedChangeListener(null);
		// A false flag always unticks the box. A true flag ticks it only when every loaded item is
		// selected: 5 of 5 ticks it, 3 of 5 leaves it as it was.
		if (!isChecked) {
			((CheckBox) findViewById(R.id.checkbox)).setChecked(false);
		} else {
			if (count == goodsList.size())
				((CheckBox) findViewById(R.id.checkbox)).setChecked(true);
		}

		((CheckBox) findViewById(R.id.checkbox)).setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only user taps land here, because onSelected detaches this listener while it sets the
		// box. Ticking shows the size of the loaded list and selects all of it; unticking shows 0,
		// clears the selection and redraws the list.
		if (isChecked) {
			((TextView) findViewById(R.id.selectLabel)).setText("已选" + goodsList.size() + "件");
			goodsListAdapter.selectAll();
		} else {
			((TextView) findViewById(R.id.selectLabel)).setText("已选" + 0 + "件");
			goodsListAdapter.clearSlected();
			goodsListAdapter.notifyDataSetChanged();
			listView.hideFooter();
		}
	}

	/**
	 * The icon and goods from the latest recommend tap, kept so recommendResponser can undo the
	 * toggle when the server refuses.
	 */
	View recommendIcon;

	Goods recommendgoods;

	@Override
	public void onRecommend(View v, Goods goods) {
		recommendIcon = v;
		recommendgoods = goods;
		// Flips the icon and the goods flag at once. The same 0 or 1 goes out as goodsStatus, so
		// the server receives the new state.
		if (recommendIcon.isSelected()) {
			recommendIcon.setSelected(false);
			recommendgoods.GOODS_RECOMMEND = 0;
			apiParams.put("goodsStatus", 0);
		} else {
			recommendIcon.setSelected(true);
			recommendgoods.GOODS_RECOMMEND = 1;
			apiParams.put("goodsStatus", 1);
		}
		apiParams.put("ids", goods.ID);
		apiParams.put("channelId", channelPanelView.getCurrentChannel().mid);
		// Only one recommend request is tracked at a time; a second tap replaces recommendIcon and
		// recommendgoods, and the next reply acts on those.
		recommendRequester.execute(new TypeReference<List<String>>() {
		}.getType(), null, "http://seller.vendor.example/3gsellertool/mainAction.do");
	}
	
	@Override
	public void onBackPressed() {
		// While the guide overlay is visible, Back closes it instead of leaving the screen.
		if(findViewById(R.id.rootView).getVisibility() == View.VISIBLE){
			findViewById(R.id.rootView).setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initComponents.
		unregisterReceiver(goodsRefreshReceiver);
	}
}
