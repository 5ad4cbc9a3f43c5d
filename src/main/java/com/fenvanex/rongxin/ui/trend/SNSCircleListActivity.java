/*
 * Runs the circle feed and its comment box. Pull-to-refresh and reaching the end call onRefresh
 * and onShowNextPage. Each sets currentPage before a request that reads it back through
 * getRequestParams, and onSuccess clears the list only for page one before appending the rows. A
 * comment tap on a row stores the target in writing and replyName and opens the input panel;
 * onSendContent posts that comment with its own responder and appends the saved comment to the
 * matching article. Returning from ArticlePublishActivity with RESULT_OK restarts the refresh.
 */
package com.fenvanex.rongxin.ui.trend;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.CircleListViewAdapter;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Article;
import com.fenvanex.rongxin.bean.Comment;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.CirclePullRefreshListView;
import com.fenvanex.rongxin.component.CommentListView;
import com.fenvanex.rongxin.component.SimpleInputPanelView;
import com.fenvanex.rongxin.db.NoticeDBManager;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The friend circle: everyone's articles, newest first, a page of Constant.ARTICLE_PAGE_SIZE at a
 * time; pulling down reloads the first page. A comment or a reply is written in the input panel.
 */
public class SNSCircleListActivity extends BaseActivity implements CirclePullRefreshListView.OnRefreshListener,
		CirclePullRefreshListView.OnScrollingListener, CircleListViewAdapter.OnCommentClickListener, SimpleInputPanelView.OnOperationListener,
		HttpAPIResponser {
	/**
	 * Also used by MyCircleHomeActivity.
	 */
	static final String ARTICLE_LIST_URL = Constant.SERVER_URL + "/cgi/article_list.api";
	static final String COMMENT_URL = Constant.SERVER_URL + "/cgi/comment_publish.api";
	/**
	 * Request code of the publish screen, checked in onActivityResult.
	 */
	static final int PUBLISH = 1;

	private final List<Article> list = new ArrayList<Article>();
	private CircleListViewAdapter adapter;
	private CirclePullRefreshListView circleListView;
	private SimpleInputPanelView inputPanel;
	/**
	 * Page of the last request sent, shared by the page loaders, getRequestParams and onSuccess; 1
	 * means a reload.
	 */
	private int currentPage = 1;
	private User self;
	/** The comment being written: its article, and whom it answers. */
	private Comment writing;
	/**
	 * Name of the comment being answered, sent as replyName only when the comment type is "1".
	 */
	private String replyName;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		self = Global.getCurrentUser();
		circleListView = (CirclePullRefreshListView) findViewById(R.id.circleListView);
		adapter = new CircleListViewAdapter(this, list);
		adapter.setCommentClickListener(this);
		circleListView.setAdapter(adapter);
		circleListView.setOnRefreshListener(this);
		circleListView.setOnScrollingListener(this);
		inputPanel = (SimpleInputPanelView) findViewById(R.id.inputPanelView);
		inputPanel.setOnOperationListener(this);
		// The first load goes through the list's own refresh.
		circleListView.doRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume, so the reminder reflects the notice table as other screens left
		// it.
		circleListView.showMessageRemind(NoticeDBManager.getManager().queryNotices(true));
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		new HttpAPIRequester(this).execute(null, new TypeReference<List<Article>>() {
		}.getType(), ARTICLE_LIST_URL);
	}

	@Override
	public void onShowNextPage() {
		// Example: after the first page, reaching the end makes currentPage 2, and onSuccess
		// appends those rows.
		currentPage++;
		new HttpAPIRequester(this).execute(null, new TypeReference<List<Article>>() {
		}.getType(), ARTICLE_LIST_URL);
	}

	@Override
	public Map<String, Object> getRequestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("currentPage", currentPage);
		params.put("pageSize", Constant.ARTICLE_PAGE_SIZE);
		return params;
	}

	@Override
	public void onRequest() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object data, List<?> rows, Page page, String code, String msg, String url) {
		// Page one replaces the feed and later pages append, so a reload does not duplicate the
		// articles already shown.
		if (currentPage == 1) {
			list.clear();
		}
		list.addAll((List<Article>) rows);
		adapter.notifyDataSetChanged();
		// Both indicators are stopped whichever request finished, since one onSuccess serves both
		// refresh and next page.
		circleListView.refreshComplete();
		circleListView.showMoreComplete();
	}

	@Override
	public void onFailed(Exception e) {
		// A failure only stops the indicators; the feed stays as it was.
		circleListView.refreshComplete();
		circleListView.showMoreComplete();
	}

	@Override
	public void onComment(int position, CommentListView commentListView, String articleGid, String commentGid, String articleId,
			String commentId, String name, String type) {
		// A fresh Comment each time, so a send uses only the latest target; type "1" marks a
		// reply, whose hint names the person answered.
		writing = new Comment();
		writing.articleGid = articleGid;
		writing.type = type;
		replyName = name;
		inputPanel.show();
		inputPanel.setHint("1".equals(type) ? "回复 " + name : getString(R.string.hint_comment));
	}

	@Override
	public void onSendContent(String text) {
		// Copied into a final local, so the anonymous responder keeps this comment even if a later
		// onComment replaces writing before the request reads its parameters.
		final Comment comment = writing;
		// The comment text travels as a JSON string with the author's name, plus the reply target
		// for type "1".
		JSONObject content = new JSONObject();
		content.put("name", self.truename);
		content.put("content", text);
		if ("1".equals(comment.type)) {
			content.put("replyName", replyName);
		}
		comment.account = self.account;
		comment.content = content.toJSONString();
		inputPanel.hide();
		// A separate responder keeps comment replies out of this activity's onSuccess, which
		// handles article pages.
		new HttpAPIRequester(new HttpAPIResponser() {
			public void onRequest() {
			}

			public void onSuccess(Object data, List<?> rows, Page page, String code, String msg, String url) {
				Comment saved = (Comment) data;
				// The saved comment is appended to each loaded article with its gid, creating the
				// comment list when the article had none; articles not loaded are left alone.
				for (Article article : list) {
					if (article.gid.equals(saved.articleGid)) {
						if (article.commentList == null) {
							article.commentList = new ArrayList<Comment>();
						}
						article.commentList.add(saved);
					}
				}
				adapter.notifyDataSetChanged();
			}

			public void onFailed(Exception e) {
			}

			public Map<String, Object> getRequestParams() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("articleGid", comment.articleGid);
				params.put("account", comment.account);
				params.put("content", comment.content);
				params.put("type", comment.type);
				return params;
			}
		}).execute(Comment.class, null, COMMENT_URL);
	}

	@Override
	public void onScrolling() {
		// Scrolling the feed closes an open input panel.
		if (inputPanel.isShowing()) {
			inputPanel.hide();
		}
	}

	/** An author's picture opens that author's articles. */
	@Override
	public void onClick(View v) {
		// The view's tag carries the author's account.
		startActivity(new Intent(this, MyCircleHomeActivity.class).putExtra("account", (String) v.getTag()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.single_icon, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_icon) {
			startActivityForResult(new Intent(this, ArticlePublishActivity.class), PUBLISH);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PUBLISH && resultCode == RESULT_OK) {
			// A successful publish restarts the feed's refresh so the new article appears.
			circleListView.doRefresh();
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_trend_circle;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.label_circle;
	}
}
