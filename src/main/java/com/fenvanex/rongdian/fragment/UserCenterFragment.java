/*
 * Builds the user center screen: it shows the current user's avatar and real name, and it routes
 * each menu tap to a native activity or to a web page opened through IntentUtils. The user is read
 * from Global in onCreate and again in onResume, and onClick uses that copy to pick seller pages
 * for users with a store id and mall pages otherwise. Logout clears the stored password, closes
 * activities, stops the push client, destroys the database helpers and returns to the login
 * screen.
 */
package com.fenvanex.rongdian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.farsunset.cim.client.android.CIMPushManager;
import com.fenvanex.rongdian.activity.LoginActivity;
import com.fenvanex.rongdian.activity.MyParentActivity;
import com.fenvanex.rongdian.activity.MyRelationActivity;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.util.IntentUtils;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.GApplication;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.db.DatabaseHelper;
import com.fenvanex.rongxin.ui.setting.ProfileEditActivity;
import com.fenvanex.rongxin.ui.setting.SettingCenterActivity;

public class UserCenterFragment extends Fragment implements View.OnClickListener {

    ImageView icon;
    /**
     * Current user, refreshed on each resume; onClick reads its storeid to choose between seller
     * and mall pages.
     */
    User      user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onViewCreated needs it before the first onResume runs.
        user = Global.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.item_profile).setOnClickListener(this);
        view.findViewById(R.id.icon).setOnClickListener(this);
        view.findViewById(R.id.item_parent).setOnClickListener(this);
        view.findViewById(R.id.item_settings).setOnClickListener(this);
        view.findViewById(R.id.item_messages).setOnClickListener(this);
        view.findViewById(R.id.item_gifts).setOnClickListener(this);
        view.findViewById(R.id.item_wallet).setOnClickListener(this);
        view.findViewById(R.id.item_income).setOnClickListener(this);
        view.findViewById(R.id.item_customer).setOnClickListener(this);
        view.findViewById(R.id.item_orders).setOnClickListener(this);
        view.findViewById(R.id.logoutButton).setOnClickListener(this);

        WebImageView icon = (WebImageView) view.findViewById(R.id.icon);
        // The avatar URL is built from the account name through Constant.BuildIconUrl, and the
        // name shown is truename.
        icon.load(Constant.BuildIconUrl.geIconUrl(user.account));
        TextView name = (TextView) view.findViewById(R.id.username);
        name.setText(user.truename);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded so that changes to the current user made while away, such as in
        // ProfileEditActivity, show on return; this repeats the work done in onViewCreated.
        user = Global.getCurrentUser();
        WebImageView icon = (WebImageView) getView().findViewById(R.id.icon);
        icon.load(Constant.BuildIconUrl.geIconUrl(user.account));
        TextView name = (TextView) getView().findViewById(R.id.username);
        name.setText(user.truename);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The avatar and the profile row both open the same profile editor.
        case R.id.icon:
            startActivity(new Intent(getActivity(), ProfileEditActivity.class));
            break;
        case R.id.item_profile:
            startActivity(new Intent(getActivity(), ProfileEditActivity.class));
            break;
        case R.id.item_messages:
            IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_MSG_CENTER), "消息中心");
            break;
        case R.id.item_gifts:
            IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_GIFT_CENTER), "礼品中心");
            break;
        case R.id.item_settings:
            Intent setting = new Intent(getActivity(), SettingCenterActivity.class);
            startActivity(setting);
            break;
        case R.id.item_orders:
            // Users without a store id see their buyer orders on the mall site, and store owners
            // get the seller order management page; both pages use the same title.
            if (TextUtils.isEmpty(user.storeid)) {
                IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_USER_ORDER), R.string.zhengrong_my_dingdanguanli);
            } else {
                IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_ORDERMANAGE), R.string.zhengrong_my_dingdanguanli);
            }
            break;
        case R.id.item_income:
            // Income always opens on the seller site, whether or not the user has a store id.
            IntentUtils.gotoWebView(getActivity(), ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_INCOME), R.string.zhengrong_my_shouru);
            break;
        case R.id.item_wallet:
            String url;
            // Same store-id split as orders: the mall purse for users without a store, the seller
            // purse for store owners.
            if (TextUtils.isEmpty(user.storeid)) {
                url = ZRRDURLConstant.getMallUrl(ZRRDURLConstant.VSHOP_MALL_MYPURSE);
            } else {
                url = ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_SELLER_MYPURSE);
            }
            IntentUtils.gotoWebView(getActivity(), url, "我的钱包");
            break;
        case R.id.item_customer:
            startActivity(new Intent(getActivity(),MyRelationActivity.class));
            break;
        case R.id.item_parent:
            startActivity(new Intent(getActivity(), MyParentActivity.class));
            break;
        case R.id.logoutButton:
            doLogout();
            break;
        default:
            break;
        }
    }

    /**
     * The steps run in this order: the saved password is removed, GApplication finishes all
     * activities, the CIM push client is stopped, DatabaseHelper.destoryAll runs, and then
     * LoginActivity is started from this fragment's activity, which is finished last. The activity
     * reference is still used after finishAllActivity returns.
     */
    public void doLogout() {
        Global.removePassword();
        GApplication.finishAllActivity();
        CIMPushManager.stop(getActivity());
        DatabaseHelper.destoryAll();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
}
