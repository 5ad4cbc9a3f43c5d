/*
 * Shows one flash-sale item, fetched from the server by the id passed in the intent, and keeps its
 * buy button disabled until a countdown reaches START_TIME. initComponents registers the receiver
 * and builds its PendingIntent, then sends the detail request. If the returned timestamp is before
 * START_TIME, infoResponser starts a one-second repeating alarm. Each alarm broadcast reaches
 * RecordBroadcastReceiver, which advances the stored timestamp and enables the button once the
 * start is reached and stock remains. onDestroy undoes the registration and the alarm, so it
 * relies on initComponents having run first.
 */
package com.fenvanex.rongdian.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.js.ShareSDKUtils;

import com.alibaba.fastjson.TypeReference;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvanex.rongdian.bean.CommonBean;
import com.fenvanex.rongdian.bean.SalseGoods;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.component.GalleryImageView;
import com.fenvanex.rongdian.util.IntentUtils;
import com.fenvanex.rongxin.R;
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

public class SalseGoodsDetailedActivity extends BaseActivity{
	
	DecimalFormat df = new DecimalFormat("0.00");
	
	private GalleryImageView galleryImageView;
	
	User self;
	
	private HttpAPIRequester infoRequester;
	
	HttpAPIRequester requester;
	
	SalseGoods salseGoods;
	
	/**
	 * Sale start moment in epoch milliseconds; the item's timestamp is compared against it here
	 * and moved toward it by the receiver.
	 */
	final long START_TIME = 1416931200000L;

	Button buyButton;
	
	String goodsId;
	
	MenuItem menuItem;
	
	RecordBroadcastReceiver recordBroadcastReceiver;
	
	PendingIntent recordPendingIntent;
	
	boolean shareFlag = false;
	
	boolean buyFlag = false;
	
	@Override
	public void onDestroy() {
		
		// Undoes what initComponents set up. am.cancel removes the repeating schedule, and
		// recordPendingIntent.cancel invalidates the PendingIntent itself, so no further ticks
		// reach the receiver.
		galleryImageView.destory();
		unregisterReceiver(recordBroadcastReceiver);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(recordPendingIntent);
		recordPendingIntent.cancel();
		super.onDestroy();
	}

	@Override
	public void initComponents() {
		
		self = Global.getCurrentUser();
		
		// goodsId must be set before the request below, because infoResponser.getRequestParams
		// reads it when the request is built.
		goodsId = getIntent().getStringExtra("id");
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		galleryImageView = (GalleryImageView) findViewById(R.id.galleryImageView);
		
		findViewById(R.id.params_item).setOnClickListener(this);
		
		findViewById(R.id.hd_item).setOnClickListener(this);
		
		findViewById(R.id.pz_item).setOnClickListener(this);
		
		infoRequester = new HttpAPIRequester(infoResponser);
		
		buyButton = (Button) findViewById(R.id.buyButton);
		buyButton.setOnClickListener(this);
		
		recordBroadcastReceiver = new RecordBroadcastReceiver();
		// The receiver is registered before any alarm is scheduled, so no tick arrives without a
		// listener; the PendingIntent's action matches the receiver's filter.
		registerReceiver(recordBroadcastReceiver, recordBroadcastReceiver.getIntentFilter());
		recordPendingIntent = PendingIntent.getBroadcast(SalseGoodsDetailedActivity.this, 0, new Intent(RecordBroadcastReceiver.ACTION_BUY_TIMEDOWN), 0);
		
		// Request parameters come from infoResponser.getRequestParams, and the reply is parsed as
		// SalseGoods and handed to infoResponser.onSuccess.
		infoRequester.execute(new TypeReference<SalseGoods>(){}.getType(), null, "http://seller.mall.example/3gsellertool/mainAction.do");
		
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share, menu);
		menuItem = menu.findItem(R.id.menu_share);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.menu_share:
			doShare();
			break;
		}
		// Every item, including share, still falls through to the base class, so items not handled
		// here are left to BaseActivity.
		return super.onOptionsItemSelected(item);
	}
	
	 private void doShare() {
		shareFlag = false;
	    HashMap<String,Object> map = new HashMap<String,Object>();
	    map.put("site", "示例商城");
		map.put("siteUrl", "http://vshop.mall.example/3gmall/tmshare.do");
		map.put("title","秒杀" );
		// titleUrl and description are read back from the map, so each stays identical to siteUrl
		// and text.
		map.put("titleUrl",map.get("siteUrl"));
		map.put("imageUrl","http://icons.mall.example/gy.jpg");
		map.put("text", "示例工厂-翡翠A货秒杀");
		map.put("description",map.get("text"));
		map.put("type","2");
		
		ShareSDKUtils.onekeySheare(this,map);
	 }
	
	
	
	
	HttpAPIResponser infoResponser = new HttpAPIResponser()
	{
		@Override
		public void onSuccess(Object data, List<?> list, Page page,
				String code, String msg, String url)
		{
			hideProgressDialog();
			// The item is shown only on the 200 return code with non-null data; otherwise the
			// server's message is toasted.
			if (CIMConstant.ReturnCode.CODE_200.equals(code)
					&& data != null)
			{
				salseGoods = (SalseGoods) data;
				
				// Only an inventory of exactly 0 shows the saled_image view.
				if(salseGoods.goods_inventory==0)
				{
					findViewById(R.id.saled_image).setVisibility(View.VISIBLE);
				}
				
				if(salseGoods.timestamp<START_TIME)
				{
					//开启定时器
					AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);  
					// The first tick comes one second from now and later ticks follow every 1000
					// ms; the wakeup type can wake the device. For example, with timestamp =
					// START_TIME - 3000, the third tick brings it to START_TIME.
					am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+1000, 1000, recordPendingIntent);
					buyButton.setEnabled(false);
				}else
				{
					// At or after the start time, the button follows stock alone.
					if(salseGoods.goods_inventory>0)
						buyButton.setEnabled(true);
					else
						buyButton.setEnabled(false);
				}
				((TextView)findViewById(R.id.oraPrice)).setText(getString(R.string.text_org_price, salseGoods.goods_price));
				((TextView)findViewById(R.id.oraPrice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				// Both spans assume the price text starts at index 4 of the formatted string and
				// is as long as String.valueOf(goods_current_price). For example, 99.5 gives
				// "99.5", which is 4 characters long, so chars 4 to 8 are coloured and
				// bold-italic.
				SpannableStringBuilder text = new SpannableStringBuilder(getString(R.string.text_salse_price, salseGoods.goods_current_price));
				text.setSpan(new ForegroundColorSpan(Color.parseColor("#E20C0C")), 4, String.valueOf(salseGoods.goods_current_price).length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				text.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 4, String.valueOf(salseGoods.goods_current_price).length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				((TextView)findViewById(R.id.currentPrice)).setText(text);
				// The label shows the remaining stock count from the same response.
				buyButton.setText("立即秒杀  (剩余"+salseGoods.goods_inventory+"件)");
				
				List<String> urls = new ArrayList<String>();
				
				// Photo paths keep the server's order, and that order becomes the banner order.
				for(CommonBean c:salseGoods.goods_photos)
				{
					urls.add(c.path);
				}
				
				galleryImageView.buildBannerView(urls);
				
			}else
				showToast(msg);
		}

		@Override
		public void onFailed(Exception e)
		{
			// The dialog opened in onRequest is hidden on both success and failure.
			hideProgressDialog();
			showToast(R.string.tip_conn_server_failed);
		}

		@Override
		public Map<String, Object> getRequestParams()
		{
			// A fresh map is built for each request, so only methodId and the current goodsId are
			// sent.
			HashMap<String, Object> apiParams = new HashMap<String, Object>();
			apiParams.put("methodId", "V_GETPRODETAILBYID");
			apiParams.put("id", goodsId);
			return apiParams;
		}

		@Override
		public void onRequest()
		{
			showProgressDialog("加载中，请稍后.....");
		}
	};

	@Override
	public int getConentLayout()
	{
		return R.layout.activity_salse_goods_detailed;
	}

	@Override
	public int getActionBarTitle()
	{
		return R.string.title_goods_detailed_salse_center;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.buyButton:
			// The buy URL is built from goodsId.
			IntentUtils.gotoWebView(
					this, ZRRDURLConstant.getBuyGoodsUrl(goodsId), null
					);
			break;
		case R.id.params_item:
			IntentUtils.gotoWebView(this, ZRRDURLConstant.GOODS_PARAMS_URL+goodsId, null);
			break;
		case R.id.hd_item:
			// The title and text extras are string resource ids, which TextExplainActivity reads
			// with getIntExtra.
			Intent hdintent=new Intent(this,TextExplainActivity.class);
			hdintent.putExtra("title", R.string.title_hd_explain);
			hdintent.putExtra("text", R.string.text_hd_explain);
			startActivity(hdintent);
			break;
		case R.id.pz_item:
			Intent pzintent=new Intent(this,TextExplainActivity.class);
			pzintent.putExtra("title", R.string.title_goods_parts);
			pzintent.putExtra("text", R.string.text_goods_parts);
			startActivity(pzintent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * An inner, non-static class, so it reads and changes the activity's salseGoods and buyButton
	 * directly.
	 */
	public  class RecordBroadcastReceiver extends BroadcastReceiver
	{
		public static final String ACTION_BUY_TIMEDOWN = "ACTION_BUY_TIMEDOWN";
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Ticks do nothing until the detail response has stored salseGoods.
			if(salseGoods!=null)
			{
				// Each broadcast is counted as one elapsed second added to the server timestamp.
				salseGoods.timestamp=salseGoods.timestamp + 1000;
				// The receiver only ever enables the button; once both conditions hold, it stays
				// enabled.
				if(salseGoods.timestamp>=START_TIME&&salseGoods.goods_inventory>0)
				{
					buyButton.setEnabled(true);
				}
			}
		}
		
		public IntentFilter getIntentFilter()
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_BUY_TIMEDOWN);
			return intentFilter;
		}
	}

	
}
