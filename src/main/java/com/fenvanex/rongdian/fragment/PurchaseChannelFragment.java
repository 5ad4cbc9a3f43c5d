/*
 * Lists purchase channels for the current user and opens the mall for a chosen channel. On view
 * creation it shows the channel list cached in StoreCache at once, then sends two requests: one
 * whose result replaces the list and is cached again, and one whose gold price reply is stored in
 * StoreCache through glodPriceResponser. onResume hides the list behind a hint view when the user
 * has no store id. The inner adapter reads the outer channelList field directly, so reassigning
 * that field and notifying the adapter is how new data reaches the screen.
 */
package com.fenvanex.rongdian.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.fenvanex.rongdian.activity.MallActivity;
import com.fenvanex.rongdian.bean.Channel;
import com.fenvanex.rongdian.bean.GlodPrice;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.util.IntentUtils;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.app.StoreCache;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseChannelFragment extends Fragment implements HttpAPIResponser,AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    ListViewAdapter  listViewAdapter;
    /**
     * Reused for every channel request; getRequestParams puts the same key each time, so the map
     * keeps a single entry instead of growing.
     */
    HashMap<String, Object> apiParams = new HashMap<String, Object>();
    HttpAPIRequester requester;
    /**
     * Replaced first by the cached list and then by each successful response; getCount treats a
     * null value as an empty list.
     */
    List<Channel> channelList = new ArrayList<Channel>();
    View             hintView;
    User self;
    /**
     * Screen width in pixels, read by the image callback to size each row.
     */
    int  mWidth;
    DisplayImageOptions displayImageOptions;
    HttpAPIRequester glodPricerequester;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.self = Global.getCurrentUser();
        requester = new HttpAPIRequester(this);
        // The gold price reply goes to a separate responser, so this class's onSuccess only
        // handles the channel list.
        glodPricerequester = new HttpAPIRequester(glodPriceResponser);
        // Cached channels are shown before the network answers, and they stay on screen if the
        // request fails, since onFailed does nothing.
        channelList = StoreCache.getPurchaseChannel();
        listView = (ListView) view.findViewById(R.id.listview);
        listViewAdapter = new ListViewAdapter();
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.openStoreButton).setOnClickListener(this);
        listView.setAdapter(listViewAdapter);
        hintView = view.findViewById(R.id.hintView);
        // The result type goes in the second slot here but in the first slot for the price request
        // below. This matches onSuccess here reading the list argument while glodPriceResponser
        // reads data.
        requester.execute(null, new TypeReference<List<Channel>>() {
        }.getType(), "http://seller.shop.example/3gsellertool/mainAction.do");
        glodPricerequester.execute(new TypeReference<GlodPrice>() {
        }.getType(), null, "http://seller.shop.example/3gsellertool/mainAction.do");
        mWidth = getResources().getDisplayMetrics().widthPixels;

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayImageOptions = builder.build();
    }

    @Override
    public void onResume() {
        this.self = Global.getCurrentUser();
        
        // self must be non-null here. An empty or null store id swaps the list for the hint view,
        // and a later resume switches back once the user has a store.
        if (TextUtils.isEmpty(self.storeid)) {
            hintView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Channels with isShow false ignore taps. The chosen channel id is saved in StoreCache
        // before the mall opens, and it is also passed to the mall as channelId along with the
        // channel name as title.
        if (channelList.get(index).isShow) {
            StoreCache.saveSelectedMallChannel(channelList.get(index).mid);
            Intent intent = new Intent(getActivity(),MallActivity.class);
            intent.putExtra("title", channelList.get(index).channelName);
            intent.putExtra("channelId", channelList.get(index).mid);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
        // The unchecked cast relies on the List<Channel> type given in onViewCreated. The adapter
        // sees the new field on the next layout because it has no copy of its own.
        channelList = (List<Channel>) list;
        listViewAdapter.notifyDataSetChanged();
        StoreCache.savePurchaseChannel(channelList);
    }

    @Override
    public void onFailed(Exception exception) {

    }

    @Override
    public Map<String, Object> getRequestParams() {
        apiParams.put("methodId", "V_GETCHANNELLIST");
        return apiParams;
    }

    @Override
    public void onRequest() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.openStoreButton) {
            IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_CREATESTORE), "我要开店");
        }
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
            // Every row reports id 0; onItemClick works by position instead.
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            Channel target = getItem(index);
            if (convertView == null) {
                // The row layout's root must be a WebImageView, because convertView is cast to it
                // below; recycled rows skip the inflation.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_purchase_channel, null);
            }

            // Images are cached in memory and on disk per displayImageOptions. Each row keeps its
            // layout height until its bitmap arrives and is then resized.
            ImageLoader.getInstance().displayImage(target.imgurl,
                    (WebImageView) convertView, displayImageOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Scale the row height to keep the image's aspect ratio
                            int w = mWidth
                                    + PurchaseChannelFragment.this
                                            .getResources()
                                            .getDimensionPixelOffset(
                                                    R.dimen.padding_5_dip) * 2;
                            int width = loadedImage.getWidth();
                            int orgHeight = loadedImage.getHeight();
                            // The row height is w * orgHeight / width in integer math, multiplying
                            // first to keep precision. For example, a 1080-pixel screen with a
                            // 10-pixel padding gives w = 1100, and a 550x200 image yields a row
                            // 1100 * 200 / 550 = 400 pixels high.
                            view.setLayoutParams(new AbsListView.LayoutParams(
                                    AbsListView.LayoutParams.MATCH_PARENT, w * orgHeight
                                            / width));
                        }
                    });
            return convertView;
        }
    }

    /**
     * Handles only the gold price request. Replies with any code other than 200 are dropped and
     * failures are ignored, so the stored price is left as it was.
     */
    HttpAPIResponser glodPriceResponser = new HttpAPIResponser() {

        @Override
        public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
            if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
                StoreCache.saveGlodPrice((GlodPrice)data);
            }
        }

        @Override
        public void onFailed(Exception exception) {
        }

        @Override
        public Map<String, Object> getRequestParams() {
            // Builds a new map on each call, unlike the channel request's shared field.
            HashMap<String, Object> apiParams = new HashMap<String, Object>();
            apiParams.put("methodId", "V_GETGLODPIRCE");
            return apiParams;
        };

        @Override
        public void onRequest() {

        }
    };

}
