/*
 * Shows a title and body text whose string resource ids arrive as the int extras "title" and
 * "text". Both extras must hold valid string ids, because the 0 default is not a resource and
 * would fail when looked up.
 */
package com.fenvanex.rongdian.activity;

import android.view.View;
import android.widget.TextView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.ui.base.BaseActivity;

public class TextExplainActivity extends BaseActivity implements View.OnClickListener
{

	private TextView mBackTxt;

	@Override
	public void initComponents()
	{
		// mBackTxt holds the body text view, not a back control.
		mBackTxt = (TextView) findViewById(R.id.text);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(getIntent().getIntExtra("title", 0));
		mBackTxt.setText(getIntent().getIntExtra("text", 0));
	}
	


	@Override
	public int getConentLayout()
	{
		return R.layout.activity_text;
	}

	@Override
	public int getActionBarTitle()
	{
		return 0;
	}

	@Override
	public void onClick(View v)
	{
	}



}
