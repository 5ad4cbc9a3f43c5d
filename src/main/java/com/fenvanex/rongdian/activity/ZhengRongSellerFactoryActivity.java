package com.fenvanex.rongdian.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.farsunset.cim.client.android.CIMPushManager;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.farsunset.cim.nio.mutual.ReplyBody;
import com.farsunset.cim.nio.mutual.SentBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.fenvanex.rongdian.bean.Channel;
import com.fenvanex.rongdian.bean.GlodPrice;
import com.fenvanex.rongdian.bean.StoreInfo;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.component.GalleryBanner;
import com.fenvanex.rongdian.view.HomeGuideDialog;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.ClientConfig;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.GApplication;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.app.StoreCache;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.db.DatabaseHelper;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.network.ContactsRequester;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.CIMMonitorFragmentActivity;
import com.fenvanex.rongxin.ui.chat.ConversationFragment;
import com.fenvanex.rongxin.ui.setting.ProfileEditActivity;
import com.fenvanex.rongxin.ui.setting.SettingCenterActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhengRongSellerFactoryActivity extends CIMMonitorFragmentActivity implements View.OnClickListener, ContactsRequester.OnLoadCompletedListener {
    private boolean isExit = false;
    WebImageView icon;
    private TextView system_msg_count, rongxin_msg_count;
    private TextView mGoEvent;
    private TextView mNextTime;

    private TextView mZhengrongQianbao, mZhengrongShoukashoukuanll, mZhengrongShourull, mZhengrongDingdanll, mZhengrongKehuguanlill, mZhengrongTuiguangll, mZhengrongSettingll,
            mZhengrongMyrongdianll, mZhengrongZixun, mZhengrongZhanshi, mZhengrongRenwu, msg_center;
    Intent intent;
    Uri uri;
    ContactsRequester contactsRequester;
    public GalleryBanner galleryBanner;
    public List<String> urls;
    int gallerypisition = 0;
    private Dialog dialog;
    private HomeGuideDialog dialog2;
    User user = Global.getCurrentUser();
    private HttpAPIRequester storeInfoRequester;
    HttpAPIRequester glodPricerequester;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.woyaokaidian:

                Intent intentx = new Intent();
                intentx.setClass(this, CustomWebviewActivity.class);
                intentx.putExtra("title", "我要开店");
                intentx.putExtra("url", ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_CREATESTORE));
                this.startActivity(intentx);
                break;
            case R.id.wallet_ll:
                Intent money = new Intent();
                money.setClass(this, CustomWebviewActivity.class);
                money.putExtra("title", "我的钱包");
                if (!TextUtils.isEmpty(user.storeid)) {
                    money.putExtra("url", ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_SELLER_MYPURSE));
                } else {
                    money.putExtra("url", ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_MALL_MYPURSE));
                }
                this.startActivity(money);

                break;
            case R.id.personal_ll:
                intent = new Intent(this, ProfileEditActivity.class);
                this.startActivity(intent);
                break;
            case R.id.msg_center_ll:
                dialog.dismiss();
                system_msg_count.setText("0");
                system_msg_count.setVisibility(View.GONE);
                Intent msg = new Intent();
                msg.setClass(this, CustomWebviewActivity.class);
                msg.putExtra("title", "消息中心");
                msg.putExtra("url", ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_MSG_CENTER));
                this.startActivity(msg);
                break;

            case R.id.port_rongxin:
                rongxin_msg_count.setText("0");
                rongxin_msg_count.setVisibility(View.GONE);
                Intent intentb = new Intent();
                intentb.setClass(this, com.fenvanex.rongxin.ui.HomeActivity.class);
                this.startActivity(intentb);
                break;
            case R.id.zhengrong_settings_ll:
                Intent setting = new Intent();
                setting.setClass(this, SettingCenterActivity.class);
                this.startActivity(setting);
                break;

            case R.id.zhengrong_zhanshi_ll:
                Intent zhanshi = new Intent();
                zhanshi.setClass(this, CustomWebviewActivity.class);
                zhanshi.putExtra("title", getString(R.string.zhengrong_zhanshi));
                zhanshi.putExtra("url", "http://sns.shop.example/3gsns/dianbo/findvideo.do");
                this.startActivity(zhanshi);
                break;
            case R.id.zhengrong_renwu_ll:
                Intent renwu = new Intent();
                renwu.setClass(this, CustomWebviewActivity.class);
                renwu.putExtra("title", getString(R.string.zhengrong_renwu));
                renwu.putExtra("url", "http://sns.shop.example/3gsns/people.do");
                this.startActivity(renwu);
                break;
            case R.id.zhengrong_zixun_ll:
                Intent zixun = new Intent();
                zixun.setClass(this, CustomWebviewActivity.class);
                zixun.putExtra("title", getString(R.string.zhengrong_zixun));
                zixun.putExtra("url", "http://sns.shop.example/3gsns/zixun/findzixun.do");
                this.startActivity(zixun);
                break;
            case R.id.zhengrong_myrongdian_ll:
                if (TextUtils.isEmpty(user.storeid)) {
                    Intent ixiaoshouguan = new Intent();
                    ixiaoshouguan.setClass(this, CustomWebviewActivity.class);
                    ixiaoshouguan.putExtra("title", getString(R.string.zhengrong_my_rongdian));
                    ixiaoshouguan.putExtra("url", ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_STORE_INDEX));
                    this.startActivity(ixiaoshouguan);
                    return;
                }
                Intent intentmy = new Intent();
                intentmy.setClass(this, CustomWebviewActivity.class);
                intentmy.putExtra("title", getString(R.string.zhengrong_my_rongdian));
                intentmy.putExtra("url", ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_STORE_INDEX));
                intentmy.putExtra("optType", "preView");
                this.startActivity(intentmy);

                break;
            case R.id.zhengrong_store_view:

                if (TextUtils.isEmpty(user.storeid)) {
                    Intent intenty = new Intent();
                    intenty.setClass(this, CustomWebviewActivity.class);
                    intenty.putExtra("title", "我要开店");
                    intenty.putExtra("url", ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_CREATESTORE));
                    this.startActivity(intenty);
                } else {
                    intent = new Intent(this, StoreManageActivity.class);
                    this.startActivity(intent);
                }
                break;

            case R.id.zhengrong_shoukashoukuan_ll:
                if (TextUtils.isEmpty(user.storeid)) {
                    Intent card = new Intent();
                    card.setClass(this, CustomWebviewActivity.class);
                    card.putExtra("title", getString(R.string.zhengrong_my_shoukashoukuan));
                    card.putExtra("url", ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_CARD_URL));
                    this.startActivity(card);
                    return;
                }
                Intent ishoukashoukuan = new Intent();
                ishoukashoukuan.setClass(this, CustomWebviewActivity.class);
                ishoukashoukuan.putExtra("title", getString(R.string.zhengrong_my_shoukashoukuan));
                ishoukashoukuan.putExtra("url", ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_SELLCARD));
                this.startActivity(ishoukashoukuan);
                break;
            case R.id.zhengrong_shouru_ll:
                Intent ishouru = new Intent();
                ishouru.setClass(this, CustomWebviewActivity.class);
                ishouru.putExtra("title", getString(R.string.zhengrong_my_shouru));
                ishouru.putExtra("url", ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_INCOME));
                this.startActivity(ishouru);

                break;
            case R.id.zhengrong_dingdanguanli_ll:
                if (TextUtils.isEmpty(user.storeid)) {
                    Intent idingdanguanli = new Intent();
                    idingdanguanli.setClass(this, CustomWebviewActivity.class);
                    idingdanguanli.putExtra("title", getString(R.string.zhengrong_my_dingdanguanli));
                    idingdanguanli.putExtra("url", ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_USER_ORDER));
                    this.startActivity(idingdanguanli);
                    return;
                }
                Intent dingdan = new Intent();
                dingdan.setClass(this, CustomWebviewActivity.class);
                dingdan.putExtra("title", getString(R.string.zhengrong_my_dingdanguanli));
                dingdan.putExtra("url", ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_ORDERMANAGE));
                this.startActivity(dingdan);

                break;
            case R.id.zhengrong_lipin_ll:

                Intent lipin = new Intent();
                lipin.setClass(this, CustomWebviewActivity.class);
                lipin.putExtra("title", "礼品中心");
                lipin.putExtra("url", ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_GIFT_CENTER));
                this.startActivity(lipin);

                break;
            case R.id.zhengrong_kehuguanli_ll:
                Intent ikehuguanli = new Intent();
                ikehuguanli.setClass(this, CustomWebviewActivity.class);
                ikehuguanli.putExtra("title", getString(R.string.zhengrong_my_kefuguangli));
                ikehuguanli.putExtra("url", ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_CUSTOMER));
                this.startActivity(ikehuguanli);

                break;
            case R.id.zhengrong_xiaxian_ll:
                Intent ituiguang = new Intent();
                ituiguang.setClass(this, CustomWebviewActivity.class);
                ituiguang.putExtra("title", getString(R.string.zhengrong_my_xiaxian));
                ituiguang.putExtra("url", ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_EXTENSION));
                this.startActivity(ituiguang);


                break;

            case R.id.next_time:
                dialog.dismiss();
                break;
            case R.id.goto_event:
                dialog.dismiss();
                Intent goto_event = new Intent();
                goto_event.setClass(this, CustomWebviewActivity.class);
                goto_event.putExtra("title", "参与活动");
                goto_event.putExtra("url", ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_ACTIVE));
                this.startActivity(goto_event);

                break;
            case R.id.rootView:
                findViewById(R.id.rootView).setVisibility(View.GONE);
                break;
            case R.id.icon:
                intent = new Intent(this, ProfileEditActivity.class);
                this.startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onMessageReceived(com.farsunset.cim.nio.mutual.Message message) {
        showNewMsgLable();
    }

    @Override
    public void onReplyReceived(ReplyBody reply) {
        if (reply.getKey().equals(CIMConstant.RequestKey.CLIENT_BIND) && reply.getCode().equals(CIMConstant.ReturnCode.CODE_200)) {
            getOfflineMessage();
        }
    }

    Handler offlineMessagehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SentBody sent = new SentBody();
            sent.setKey(CIMConstant.RequestKey.CLIENT_OFFLINE_MESSAGE);
            sent.put("account", Global.getCurrentUser().account);
            CIMPushManager.sendRequest(ZhengRongSellerFactoryActivity.this, sent);
        }
    };

    public void getOfflineMessage() {
        offlineMessagehandler.sendMessageDelayed(offlineMessagehandler.obtainMessage(), 3000);
    }

    @Override
    public void initComponents() {

        MessageDBManager.getManager().fixGid();
        CIMPushManager.bindAccount(this, Global.getCurrentUser().account);
        glodPricerequester = new HttpAPIRequester(glodPriceResponser);
        glodPricerequester.execute(new TypeReference<GlodPrice>() {
        }.getType(), null, "http://seller.shop.example/3gsellertool/mainAction.do");
        icon = (WebImageView) findViewById(R.id.icon);
        galleryBanner = (GalleryBanner) findViewById(R.id.image_wall_gallery);
        galleryBanner.loop(3000);
        system_msg_count = (TextView) findViewById(R.id.sys_message_count);
        rongxin_msg_count = (TextView) findViewById(R.id.rongxin_message_count);
        contactsRequester = new ContactsRequester(this, this);
        contactsRequester.execute(Global.getCurrentUser().account);
        findViewById(R.id.zhengrong_store_view).setOnClickListener(this);
        mZhengrongMyrongdianll = (TextView) findViewById(R.id.zhengrong_myrongdian_ll);
        mZhengrongMyrongdianll.setOnClickListener(this);
        storeInfoRequester = new HttpAPIRequester(storeInfoResponser);
        if (TextUtils.isEmpty(user.storeid)) {
            mZhengrongMyrongdianll.setText(user.sjstorename);
        }
        storeInfoRequester.execute(new TypeReference<StoreInfo>() {
                                   }.getType(), new TypeReference<List<Channel>>() {
                                   }.getType(),
                "http://seller.shop.example/3gsellertool/mainAction.do");
        mZhengrongShoukashoukuanll = (TextView) findViewById(R.id.zhengrong_shoukashoukuan_ll);
        mZhengrongShoukashoukuanll.setOnClickListener(this);
        mZhengrongShourull = (TextView) findViewById(R.id.zhengrong_shouru_ll);
        mZhengrongShourull.setOnClickListener(this);
        mZhengrongKehuguanlill = (TextView) findViewById(R.id.zhengrong_kehuguanli_ll);
        mZhengrongKehuguanlill.setOnClickListener(this);
        mZhengrongTuiguangll = (TextView) findViewById(R.id.zhengrong_xiaxian_ll);
        mZhengrongTuiguangll.setOnClickListener(this);
        mZhengrongSettingll = (TextView) findViewById(R.id.zhengrong_settings_ll);
        mZhengrongSettingll.setOnClickListener(this);
        mZhengrongZixun = (TextView) findViewById(R.id.zhengrong_zixun_ll);
        mZhengrongZixun.setOnClickListener(this);
        mZhengrongZhanshi = (TextView) findViewById(R.id.zhengrong_zhanshi_ll);
        mZhengrongZhanshi.setOnClickListener(this);
        mZhengrongRenwu = (TextView) findViewById(R.id.zhengrong_renwu_ll);
        mZhengrongRenwu.setOnClickListener(this);
        msg_center = (TextView) findViewById(R.id.msg_center_ll);
        msg_center.setOnClickListener(this);
        mZhengrongDingdanll = (TextView) findViewById(R.id.zhengrong_dingdanguanli_ll);
        mZhengrongDingdanll.setOnClickListener(this);
        findViewById(R.id.personal_ll).setOnClickListener(this);
        findViewById(R.id.icon).setOnClickListener(this);
        mZhengrongQianbao = (TextView) findViewById(R.id.wallet_ll);
        mZhengrongQianbao.setOnClickListener(this);

        dialog = new Dialog(this, R.style.NoTitleDialog);
        View view = getLayoutInflater().inflate(R.layout.zrrd_dialog_webview, null);
        mGoEvent = (TextView) view.findViewById(R.id.goto_event);
        mGoEvent.setOnClickListener(this);
        mNextTime = (TextView) view.findViewById(R.id.next_time);
        mNextTime.setOnClickListener(this);
        this.findViewById(R.id.port_rongxin).setOnClickListener(this);
        findViewById(R.id.zhengrong_lipin_ll).setOnClickListener(this);
        icon.load(Constant.BuildIconUrl.geIconUrl(user.account), R.drawable.icon_head_default);
        dialog.setContentView(view);
        // Both dialog dimensions are derived from the screen height
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = (int) (dm.heightPixels * 0.5);
        lp.height = (int) (dm.heightPixels * 0.6);
        dialogWindow.setAttributes(lp);
        if ("true".equals(user.isActive)) {
            user.isActive = "false";
            Global.setCurrentUser(user);
            Intent goto_event = new Intent();
            goto_event.setClass(this, CustomWebviewActivity.class);
            goto_event.putExtra("title", "参与活动");
            goto_event.putExtra("url", ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_ACTIVE_INDEX));
            this.startActivity(goto_event);
        }

        // Show the guide overlay once, only when launched with the activity tag
        if (ClientConfig.getMainDialog().equals("0") && "activity_tag".equals(getIntent().getStringExtra("activity_tag"))) {
            ClientConfig.updateMainDialog();
            findViewById(R.id.rootView).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.bg_dialog_main);
            findViewById(R.id.rootView).setOnClickListener(this);

        }

    }

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        if (findViewById(R.id.rootView).getVisibility() == View.VISIBLE)
            findViewById(R.id.rootView).setVisibility(View.GONE);
        else if (System.currentTimeMillis() - exitTime > 2000) {
            showToast("再次按返回键退出");
            exitTime = System.currentTimeMillis();
        } else {
            GApplication.finishAllActivity();
            CIMPushManager.destory(this);
            DatabaseHelper.destoryAll();
        }
    }

    @Override
    public int getConentLayout() {
        return R.layout.zrrd_home_seller_actvity;
    }

    @Override
    public int getActionBarTitle() {
        return 0;
    }

    @Override
    protected void onResume() {

        super.onResume();
        user = Global.getCurrentUser();
        ((TextView) findViewById(R.id.username)).setText(user.nickname);
        MemoryCacheUtils.removeFromCache(Constant.BuildIconUrl.getUserIconUrlByAccount(user.account), ImageLoader.getInstance().getMemoryCache());
        icon.load(Constant.BuildIconUrl.getUserIconUrlByAccount(user.account), R.drawable.icon_head_default);
        showNewMsgLable();

    }

    @Override
    public void onLoadCompleted(String url) {

    }

    private void showNewMsgLable() {
        int sum = MessageDBManager.getManager().queryNewCount(ConversationFragment.IGNORED_MESSAGE_TYPES);
        if (sum > 0) {
            rongxin_msg_count.setText(sum > 99 ? "99+" : String.valueOf(sum));
            rongxin_msg_count.setVisibility(View.VISIBLE);
        } else {
            rongxin_msg_count.setVisibility(View.GONE);
        }
    }

    HttpAPIResponser glodPriceResponser = new HttpAPIResponser() {
        @Override
        public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
            if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
                StoreCache.saveGlodPrice((GlodPrice) data);
            }
        }

        @Override
        public void onFailed(Exception e) {

        }

        @Override
        public Map<String, Object> getRequestParams() {
            Map<String, Object> apiParams = new HashMap<String, Object>();
            apiParams.put("methodId", "V_GETGLODPIRCE");
            return apiParams;
        }

        @Override
        public void onRequest() {
        }
    };

    HttpAPIResponser storeInfoResponser = new HttpAPIResponser() {
        @Override
        public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
            if (data != null) {
                StoreCache.saveStoreInfo((StoreInfo) data);
                List<Channel> dataList = (List<Channel>) list;
                StoreCache.saveChannelInfo(dataList);
                mZhengrongMyrongdianll.setText(((StoreInfo) data).storeName);
            }
        }

        @Override
        public void onFailed(Exception e) {

        }

        @Override
        public Map<String, Object> getRequestParams() {
            Map<String, Object> apiParams = new HashMap<String, Object>();
            apiParams.put("methodId", "V_MAINSHOP");
            return apiParams;
        }

        @Override
        public void onRequest() {
        }
    };


}
