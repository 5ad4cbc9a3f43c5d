package com.fenvanex.rongdian.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.ui.base.BaseActivity;

public class QrcodeResActivity extends BaseActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resultTxt:
			// The shown text is opened with ACTION_VIEW, so the scanned content itself decides
			// which app handles it; plain text that no app opens stays on this screen.
			Uri uri =Uri.parse(((TextView) findViewById(R.id.resultTxt)).getText().toString());  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			try {
				startActivity(intent);  
			} catch (ActivityNotFoundException e) {
				showToast("没有可以打开此内容的应用");
			}
			break;
		}
	}

	@Override
	public void initComponents() {
		((TextView) findViewById(R.id.resultTxt)).setText(getIntent().getExtras().get("result").toString().trim());
		getActionBar().setDisplayHomeAsUpEnabled(true);
		findViewById(R.id.resultTxt).setOnClickListener(this);
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_qrcode_res;
	}
	@Override
	public int getActionBarTitle() {
		return R.string.back;
	}
}
