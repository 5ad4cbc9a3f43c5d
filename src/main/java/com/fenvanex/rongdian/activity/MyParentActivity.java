/*
 * Shows the current user's icon, name and account, and opens a web view of the user's store page
 * when the shop row is tapped.
 */
package com.fenvanex.rongdian.activity;

import android.view.View;
import android.widget.TextView;

import com.fenvanex.rongdian.util.IntentUtils;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.ui.base.BaseActivity;

public class MyParentActivity extends BaseActivity {
	
	User user;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The user is read once, and the lines below dereference it, so a current user must exist
		// when this screen opens.
		user = Global.getCurrentUser();
		
		findViewById(R.id.item_shop).setOnClickListener(this);
		
		WebImageView icon = (WebImageView) findViewById(R.id.icon);

		icon.load(Constant.BuildIconUrl.geIconUrl(user.sjuserName));
		
		((TextView)findViewById(R.id.username)).setText("名称:"+user.sjtrueName);
		((TextView)findViewById(R.id.account)).setText("账号:"+user.sjuserName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_shop:
			// The store page address is built from the current user's sjstoreid as a query
			// parameter.
			String url = "http://vshop.shop.example/3gmall/store/storeIndex.do?storeId=" + user.sjstoreid;
			IntentUtils.gotoWebView(this, url, R.string.zhengrong_my_rongdian);
			break;
			
		}
		
	}
	
	@Override
	public int getConentLayout() {
		return R.layout.activity_my_parent;
	}
	
	@Override
	public int getActionBarTitle() {
		return R.string.title_my_parent;
	}
	
	
}
