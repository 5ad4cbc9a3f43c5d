/*
 * Lists purchase channels as full-width image rows and opens the mall for a tapped channel. The
 * list starts from the copy in StoreCache so rows can show at once. A V_GETCHANNELLIST request
 * then replaces both the shown list and the cache when it answers 200. A second requester with its
 * own responser fetches the gold price and only stores it in StoreCache. Tapping a channel whose
 * isShow is set records it as the selected channel and starts MallActivity with its title and ID.
 */
package com.fenvanex.rongdian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenvanex.rongdian.bean.Channel;
import com.fenvanex.rongdian.bean.GlodPrice;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.app.StoreCache;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseChannelActivity extends BaseActivity implements HttpAPIResponser,AdapterView.OnItemClickListener {
    /**
     * Replaced first by the cached list and then by the server's list; getCount treats a null list
     * as empty.
     */
    List<Channel> channelList= new ArrayList<Channel>();
    private ListView listView;
    ListViewAdapter listViewAdapter;
    DisplayImageOptions displayImageOptions;
    User self;
    HttpAPIRequester requester;
    HttpAPIRequester glodPricerequester;
    /**
     * Screen width in pixels, the base for each row's scaled height.
     */
    int mWidth;
	@Override
	public void initComponents() {
        self=Global.getCurrentUser();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        requester = new HttpAPIRequester(this);
        // Gold-price answers go to glodPriceResponser, not to this activity, so the channel-list
        // onSuccess never sees them.
        glodPricerequester = new HttpAPIRequester(glodPriceResponser);
        channelList=StoreCache.getPurchaseChannel();
        listView= (ListView) findViewById(R.id.listview);
        listViewAdapter=new ListViewAdapter();
        listView.setOnItemClickListener(this);
        listView.setAdapter(listViewAdapter);
        requester.execute(null, new TypeReference<List<Channel>>(){}.getType(), "http://seller.mall.example/3gsellertool/mainAction.do");
        // Unlike the channel request, the GlodPrice type goes in the first argument and the second
        // is null, and the gold-price onSuccess reads obj rather than list.
        glodPricerequester.execute(new TypeReference<GlodPrice>(){}.getType(), null, "http://seller.mall.example/3gsellertool/mainAction.do");
        DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayImageOptions=builder.build();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;

    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_purchase_channel;
    }

    @Override
    public int getActionBarTitle() {
        return R.string.zhengrong_purchase;
    }

    @Override
    public void onClick(View v) {

    }

    public class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return channelList == null ? 0 : channelList.size();
        }

        @Override
        public Channel getItem(int position) {
            return channelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {

			final Channel channel = getItem(index);

                if (convertView == null) {
                    // The row's root view is cast to WebImageView below, so the layout's root must
                    // be that view. It is inflated with no parent and gets its layout params once
                    // the image loads.
                    convertView = LayoutInflater.from(PurchaseChannelActivity.this).inflate(R.layout.item_purchase_channel, null);
                }

            // Scale the row height to keep the loaded image's aspect ratio
            ImageLoader.getInstance().displayImage(channel.imgurl, ((WebImageView) convertView), displayImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Row height keeps the image's ratio over the screen width plus two
                    // padding_5_dip margins. With mWidth 1080 and 15 px padding, the width is
                    // 1110, and a 720×360 image gives 1110*360/720 = 555 px, with integer division
                    // truncating.
                    int width = mWidth + getResources().getDimensionPixelOffset(R.dimen.padding_5_dip) * 2;
                    int orgWidth = loadedImage.getWidth();
                    int orgHeight = loadedImage.getHeight();
                    int height = width * orgHeight / orgWidth;
                    view.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height));
                }
            });


                return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
       // Rows whose isShow is false ignore taps.
       if(channelList.get(index).isShow) {
           // The selected channel ID is saved before MallActivity starts and is also passed to it
           // as channelId.
           StoreCache.saveSelectedMallChannel(channelList.get(index).mid);
           Intent it = new Intent(this, MallActivity.class);
           it.putExtra("title", channelList.get(index).channelName);
           it.putExtra("channelId", channelList.get(index).mid);
           startActivity(it);
       }
    }


    //====================================== Data request ========================================

    @Override
    public void onSuccess(Object obj, List<?> list, Page p, String code, String msg, String requestURL) {
        // Only a 200 answer replaces the shown and cached channels.
        if (!CIMConstant.ReturnCode.CODE_200.equals(code)) {
            return;
        }
        // The list is swapped and redrawn, then saved so the next visit starts from it.
        channelList= (List<Channel>)list;
        listViewAdapter.notifyDataSetChanged();
        StoreCache.savePurchaseChannel(channelList);
    }

    /**
     * On failure the cached list stays on screen and no message is shown.
     */
    @Override
    public void onFailed(Exception ex) {

    }

    @Override
    public Map<String, Object> getRequestParams() {
        // Only methodId is set; the channel list request sends no other key from here.
        apiParams.put("methodId","V_GETCHANNELLIST");
        return apiParams;
    }

    @Override
    public void onRequest() {

    }

    /**
     * Built as a field initializer, so it exists before initComponents passes it to the second
     * requester.
     */
    HttpAPIResponser glodPriceResponser= new HttpAPIResponser() {
        @Override
        public void onSuccess(Object obj, List<?> list, Page p, String code, String msg, String requestURL) {
            // A non-200 answer leaves the cached gold price as it was.
            if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
                StoreCache.saveGlodPrice((GlodPrice)obj);
            }
        }

        @Override
        public void onFailed(Exception ex) {

        }

        @Override
        public Map<String, Object> getRequestParams() {
            // A new map on each call keeps this request apart from the activity's shared
            // apiParams.
            Map<String, Object> apiParams = new HashMap<String, Object>();
            apiParams.put("methodId","V_GETGLODPIRCE");
            return apiParams;
        }

        @Override
        public void onRequest() {

        }
    };

}
