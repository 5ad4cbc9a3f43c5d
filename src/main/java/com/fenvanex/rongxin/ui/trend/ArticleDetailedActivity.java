package com.fenvanex.rongxin.ui.trend;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.CustomCommentListAdapter;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.Article;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.ui.base.BaseActivity;
import com.fenvanex.rongxin.util.AppTools;

/** An article (extra "article") with its comments in the order they were written. */
public class ArticleDetailedActivity extends BaseActivity {

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		Article article = (Article) getIntent().getSerializableExtra("article");
		JSONObject content = JSON.parseObject(article.content);
		View header = getLayoutInflater().inflate(R.layout.layout_article_detailed_header, null);
		((WebImageView) header.findViewById(R.id.icon)).load(Constant.BuildIconUrl.getUserIconUrlByAccount(article.account), R.drawable.icon_head_default);
		((TextView) header.findViewById(R.id.name)).setText(content.getString("name"));
		((TextView) header.findViewById(R.id.text)).setText(content.getString("content"));
		((TextView) header.findViewById(R.id.time)).setText(AppTools.howTimeAgo(this, Long.parseLong(article.timestamp)));
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.addHeaderView(header, null, false);
		listView.setAdapter(new CustomCommentListAdapter(this, article.commentList));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_article_detailed;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.common_detail;
	}
}
