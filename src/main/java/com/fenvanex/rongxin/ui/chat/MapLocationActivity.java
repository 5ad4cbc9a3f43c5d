package com.fenvanex.rongxin.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.ui.base.BaseActivity;

/** Finds the current place; sending returns its latitude, longitude and address to the chat. */
public class MapLocationActivity extends BaseActivity implements BDLocationListener {
	private LocationClient locationClient;
	private BDLocation location;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(this);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		location = bdLocation;
		locationClient.stop();
		((TextView) findViewById(R.id.mapView)).setText(address());
	}

	String address() {
		return getString(R.string.common_current_location) + " " + location.getLatitude() + "," + location.getLongitude();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.single_button, menu);
		Button button = (Button) menu.findItem(R.id.menu_button).getActionView().findViewById(R.id.button);
		button.setOnClickListener(this);
		button.setText(R.string.common_send);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (location == null) {
			showToast(R.string.tip_location);
			return;
		}
		setResult(Activity.RESULT_OK, new Intent().putExtra("latitude", location.getLatitude())
				.putExtra("longitude", location.getLongitude()).putExtra("address", address()));
		finish();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_map_view;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.common_location;
	}
}
