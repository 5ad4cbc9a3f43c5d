package com.fenvanex.rongxin.ui.chat;

import android.view.View;
import android.widget.TextView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.message.request.RequestHandler;
import com.fenvanex.rongxin.message.request.Type100RequestHandler;
import com.fenvanex.rongxin.message.request.Type102RequestHandler;
import com.fenvanex.rongxin.message.request.Type105RequestHandler;
import com.fenvanex.rongxin.ui.base.BaseActivity;

/** A friend request (100), a request to join a group (102) or an invitation (105): agree, refuse or ignore. */
public class RequestHandleActivity extends BaseActivity {
	private RequestHandler handler;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		Message message = (Message) getIntent().getSerializableExtra(Message.NAME);
		handler = "100".equals(message.type) ? new Type100RequestHandler()
				: "102".equals(message.type) ? new Type102RequestHandler() : new Type105RequestHandler();
		handler.setContext(this);
		handler.setMessage(message);
		setTitle(handler.getTitle());
		((WebImageView) findViewById(R.id.icon)).load(Constant.BuildIconUrl.geIconUrl(handler.decodeMessageSource().getId()), R.drawable.icon_head_default);
		((TextView) findViewById(R.id.messsage)).setText(handler.getMessage());
		((TextView) findViewById(R.id.description)).setText(handler.getDescription());
		findViewById(R.id.agreeButton).setOnClickListener(this);
		findViewById(R.id.refuseButton).setOnClickListener(this);
		findViewById(R.id.ignoreButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreeButton:
			handler.handleAgree();
			break;
		case R.id.refuseButton:
			handler.handleRefuse();
			break;
		default:
			handler.handleIgnore();
			break;
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_request_handle;
	}

	@Override
	public int getActionBarTitle() {
		return 0;
	}
}
