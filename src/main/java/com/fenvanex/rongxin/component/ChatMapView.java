/*
 * A TextView that shows a location message's address and, on tap, opens a geo: URI for it.
 * initViews must run first, since onClick reads the content it parses.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.bean.Message;

/** A location bubble ({"latitude", "longitude", "address"}): a tap shows the place in a map app. */
public class ChatMapView extends TextView implements View.OnClickListener {
	private JSONObject content;

	public ChatMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initViews(Message message) {
		content = JSON.parseObject(message.content);
		setText(content.getString("address"));
	}

	@Override
	public void onClick(View v) {
		// Example: latitude "30.5" and longitude "114.3" give "geo:30.5,114.3?q=" followed by the
		// encoded address, so spaces and non-ASCII text survive in the query.
		Uri geo = Uri.parse("geo:" + content.getString("latitude") + "," + content.getString("longitude") + "?q=" + Uri.encode(content.getString("address")));
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, geo));
	}
}
