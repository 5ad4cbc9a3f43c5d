package com.fenvanex.rongdian.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.js.ShareSDKUtils;

import com.alibaba.fastjson.TypeReference;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.farsunset.cim.nio.mutual.Message;
import com.fenvanex.rongdian.activity.GoodsSearchActivity;
import com.fenvanex.rongdian.activity.MyRelationActivity;
import com.fenvanex.rongdian.activity.StoreManageActivity;
import com.fenvanex.rongdian.bean.GlodPrice;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.component.GalleryBanner;
import com.fenvanex.rongdian.util.IntentUtils;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.app.StoreCache;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.db.NoticeDBManager;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.HomeActivity;
import com.fenvanex.rongxin.ui.base.CIMMonitorFragment;
import com.fenvanex.rongxin.ui.chat.ConversationFragment;
import com.fenvanex.rongxin.ui.contact.ContactFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends CIMMonitorFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    public static final String ACTION_CITY_CHANGED = "ACTION_CITY_CHANGED";

    public GalleryBanner adBanner;
    public GalleryBanner salesBanner;
    public GalleryBanner recommonedBanner;
    public GalleryBanner newsBanner;

    CityBroadcastReceiver cityBroadcastReceiver;
    TextView cityText;
    EditText keyword;
    TextView msgCount;
    User user;
    HttpAPIRequester glodPricerequester;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = Global.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        adBanner = (GalleryBanner) view.findViewById(R.id.adBanner);
        adBanner.setDataUrl("V_GETADLIST", "20023");
        adBanner.loop(3000);

        recommonedBanner = (GalleryBanner) view.findViewById(R.id.recommonedBanner);
        recommonedBanner.setDataUrl("V_GETADLIST", "20060");
        recommonedBanner.loop(3000);
        //商户新闻
        newsBanner = (GalleryBanner) view.findViewById(R.id.newsBanner);
        newsBanner.setDataUrl("V_GETINDUSTRYINFO", "20060");
        newsBanner.loop(3000);
        //商品销售中心
        salesBanner = (GalleryBanner) view.findViewById(R.id.salesBanner);
        salesBanner.setDataUrl("V_GETADLIST", GalleryBanner.AD_SALES_CENTER);
        salesBanner.loop(3000);

        cityText = (TextView) view.findViewById(R.id.city);
        cityText.setText(user.city);

        msgCount = (TextView) view.findViewById(R.id.badge_new_msg);

        view.findViewById(R.id.cell_card).setOnClickListener(this);
        view.findViewById(R.id.cell_mystore).setOnClickListener(this);
        view.findViewById(R.id.cell_relation).setOnClickListener(this);
        view.findViewById(R.id.cell_repositories).setOnClickListener(this);

        view.findViewById(R.id.cell_factory).setOnClickListener(this);
        view.findViewById(R.id.cell_im).setOnClickListener(this);
        view.findViewById(R.id.cell_orders).setOnClickListener(this);
        view.findViewById(R.id.cell_news).setOnClickListener(this);
        view.findViewById(R.id.shared_icon).setOnClickListener(this);

        keyword = (EditText) view.findViewById(R.id.keyword);
        keyword.setOnEditorActionListener(this);

        glodPricerequester = new HttpAPIRequester(glodPriceResponser);
        glodPricerequester.execute(new TypeReference<GlodPrice>() {
        }.getType(), null, "http://seller.shop.example/3gsellertool/mainAction.do");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shared_icon:
                HashMap<String, Object> map = new HashMap<>();
                if (user.storeid != null) {
                    map.put("site", "示例商铺--" + user.storename);
                    map.put("siteUrl", "http://vshop.shop.example/3gmall/store/storeIndex.do?optType=share&storeId=" + user.storeid);
                    map.put("url", "http://vshop.shop.example/3gmall/store/storeIndex.do?optType=share&storeId=" + user.storeid);
                    map.put("title", "示例商铺--" + user.storename);
                    map.put("titleUrl", "http://vshop.shop.example/3gmall/store/storeIndex.do?optType=share&storeId=" + user.storeid);
                    map.put("imageUrl", "http://media.shop.example/vshop/logo.png");
                    map.put("description", user.storename + "  http://vshop.shop.example/3gmall/store/storeIndex.do?optType=share&storeId=" + user.storeid);
                    map.put("type", "2");
                    map.put("text", user.storename);
                } else {
                    map.put("site", "示例商铺--" + user.sjstorename);
                    map.put("siteUrl", "http://vshop.shop.example/3gmall/store/storeIndex.do?optType=share&storeId=" + user.sjstoreid);
                    map.put("url", "http://vshop.shop.example/3gmall/store/storeIndex.do?optType=share&storeId=" + user.sjstoreid);
                    map.put("title", "示例商铺--" + user.sjstorename);
                    map.put("titleUrl", "http://vshop.shop.example/3gmall/store/storeIndex.do?optType=share&storeId=" + user.sjstoreid);
                    map.put("imageUrl", Constant.OSS_BUCKET_ESHOP_ICON + user.sjstoreid);
                    map.put("description", user.sjstorename + "  http://vshop.shop.example/3gmall/store/storeIndex.do?optType=share&storeId=" + user.sjstoreid);
                    map.put("type", "2");
                    map.put("text", user.sjstorename);
                }
                ShareSDKUtils.onekeySheare(getActivity(), map);
                break;
            case R.id.cell_mystore:
                if (TextUtils.isEmpty(user.storeid))
                    IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_STORE_INDEX), R.string.zhengrong_my_rongdian);
                else
                    IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_STORE_INDEX), null);
                break;
            case R.id.cell_relation:
                startActivity(new Intent(getActivity(), MyRelationActivity.class));
                break;
            case R.id.cell_repositories:
                if (TextUtils.isEmpty(user.storeid)) {
                    IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_CREATESTORE), "我要开店");
                } else {
                    startActivity(new Intent(getActivity(), StoreManageActivity.class));
                }
                break;
            case R.id.cell_card:
                if (TextUtils.isEmpty(user.storeid)) {
                    IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_CARD_URL), R.string.zhengrong_my_shoukashoukuan);
                } else {
                    IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_SELLCARD), R.string.zhengrong_my_shoukashoukuan);
                }
                break;
            case R.id.cell_orders:
                if (TextUtils.isEmpty(user.storeid)) {
                    IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_USER_ORDER), R.string.zhengrong_my_dingdanguanli);
                } else {
                    IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_ORDERMANAGE), R.string.zhengrong_my_dingdanguanli);
                }
                break;
            case R.id.cell_news:
                IntentUtils.gotoWebView(getActivity(), "http://sns.shop.example/3gsns/zixun/findzixun.do", R.string.zhengrong_zixun);
                break;
            case R.id.cell_factory:
                IntentUtils.gotoWebView(getActivity(), "http://sns.shop.example/3gsns/dianbo/findvideo.do", R.string.zhengrong_zhanshi);
                break;
            case R.id.cell_im:
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        cityBroadcastReceiver = new CityBroadcastReceiver();
        getActivity().registerReceiver(cityBroadcastReceiver, cityBroadcastReceiver.getIntentFilter());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(cityBroadcastReceiver);
    }

    public class CityBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            cityText.setText(intent.getStringExtra("city"));
        }

        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_CITY_CHANGED);
            return intentFilter;
        }
    }

    @Override
    public void onMessageReceived(final Message message) {
        showNewMsgLable();
    }

    @Override
    public void onResume() {
        super.onResume();
        showNewMsgLable();
    }

    private void showNewMsgLable() {
        int msgNum2 = NoticeDBManager.getManager().countNotice(new String[]{"801", "802"});
        int msgNum3 = MessageDBManager.getManager().countMessage(ContactFragment.types);
        int msgNum = MessageDBManager.getManager().queryNewCount(ConversationFragment.IGNORED_MESSAGE_TYPES);


        int unreadMessageNum = msgNum + msgNum2 + msgNum3;


        if (unreadMessageNum > 0) {
            String number = unreadMessageNum > 99 ? "99+" : String.valueOf(unreadMessageNum);
            msgCount.setText(number);
            msgCount.setVisibility(View.VISIBLE);


        } else {
            msgCount.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if ((actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                && !TextUtils.isEmpty(keyword.getText())) {

            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(keyword.getWindowToken(), 0);

            try {
                if (!TextUtils.isEmpty(keyword.getText().toString().trim())) {
                    Intent intent = new Intent(getActivity(), GoodsSearchActivity.class);
                    intent.putExtra("keyword", URLEncoder.encode(keyword.getText().toString(), "UTF-8"));
                    startActivity(intent);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    HttpAPIResponser glodPriceResponser = new HttpAPIResponser() {
        @Override
        public void onRequest() {

        }


        @Override
        public void onSuccess(Object response, List<?> list, Page pager, String code, String message, String url) {
            if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
                GlodPrice glodPrice = (GlodPrice) response;
                StoreCache.saveGlodPrice(glodPrice);

            }

        }


        @Override
        public void onFailed(Exception e) {
        }

        @Override
        public Map<String, Object> getRequestParams() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("methodId", "V_GETGLODPIRCE");

            return params;
        }
    };
}
