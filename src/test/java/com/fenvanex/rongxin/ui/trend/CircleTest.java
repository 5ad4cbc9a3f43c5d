/*
 * Robolectric tests that drive the circle timeline screens against a local HTTP and push server,
 * started and reset before each test, then log in. Each test opens activities, clicks or types
 * into their views, and then waits with Await.until, because loading, sending and publishing
 * finish asynchronously. The helpers open the timeline, find and lay out one article's row, build
 * article JSON for the server, and simulate a pull and a scroll to the end. Tests read and change
 * the server's articles, objects and bound collections directly, and the tests that add articles
 * remove them again at the end.
 */
package com.fenvanex.rongxin.ui.trend;

import static com.fenvanex.Session.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.Await;
import com.fenvanex.ListProvider;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.Article;
import com.fenvanex.rongxin.component.CirclePullRefreshListView;
import com.fenvanex.rongxin.component.GalleryPhotoViewDialog;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.ui.HomeActivity;
import com.fenvanex.rongxin.ui.util.ImageChoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {
	/**
	 * Reassigned in logIn before every test; each test reaches server-side data only through this
	 * field.
	 */
	StandInServer server;

	@Before
	public void logIn() throws Exception {
		// The server is started and reset before logging in, because login talks to it; the tests
		// rely on articles a1 and a2 being present after the reset.
		server = StandInServer.start();
		server.reset();
		login("13800000001", "123456");
	}

	/**
	 * setupActivity runs the activity through create, start and resume. The list then loads on its
	 * own, so this returns only once the adapter holds more than two items and callers never see a
	 * list that is still empty.
	 */
	static SNSCircleListActivity circle() throws Exception {
		final SNSCircleListActivity circle = Robolectric.setupActivity(SNSCircleListActivity.class);
		Await.until(() -> list(circle).getAdapter().getCount() > 2);
		return circle;
	}

	static CirclePullRefreshListView list(Activity circle) {
		return (CirclePullRefreshListView) circle.findViewById(R.id.circleListView);
	}

	/** The row of the article with this gid, laid out. */
	static View row(SNSCircleListActivity circle, String gid) {
		ListView list = list(circle);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Position 0 is not an Article, so the instanceof check skips it; position 1 is the
			// newest article throughout these tests.
			if (list.getItemAtPosition(i) instanceof Article && gid.equals(((Article) list.getItemAtPosition(i)).gid)) {
				list.setSelection(i);
				shadowOf(list).populateItems();
				// setSelection followed by populateItems lays the row out, so its view is the
				// child at i minus the first visible position.
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no article " + gid);
	}

	/**
	 * gid is account plus time, so the same account and time give the same gid. content is itself
	 * a JSON string carrying the text and a name, which the tests parse again with
	 * JSON.parseObject.
	 */
	static JSONObject article(String account, String text, long time) {
		JSONObject article = new JSONObject();
		article.put("gid", account + time);
		article.put("account", account);
		article.put("content", "{\"content\":\"" + text + "\",\"name\":\"" + account + "\"}");
		article.put("timestamp", String.valueOf(time));
		article.put("commentList", new com.alibaba.fastjson.JSONArray());
		return article;
	}

	/**
	 * All four events share one timestamp. For distance 100 the finger goes down at y 10, moves to
	 * 60 and then 110, and lifts at 110.
	 */
	static void pull(ListView list, int distance) {
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10 + distance / 2, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}

	/** Scrolls to the end and lets the list come to rest there. */
	static void scrollToEnd(CirclePullRefreshListView list) {
		// Reporting SCROLL_STATE_IDLE after the last row is laid out is what lets the list's
		// scroll listener see that it rests at the end, which starts loading the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(list).populateItems();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void theTimelinePagesAndRefreshes() throws Exception {
		// Starting 100000 ms in the future makes these 12 articles newer than the server's own, so
		// they head the timeline; base + i gives each one a distinct timestamp and gid.
		long base = System.currentTimeMillis() + 100000;
		for (int i = 0; i < 12; i++) {
			server.articles.add(article("13800000003", "第" + i + "条", base + i));
		}
		SNSCircleListActivity circle = circle();
		final CirclePullRefreshListView list = list(circle);
		// The first load gives 12 items: position 0 is not an article, and positions 1 to 11 hold
		// 第11条 down to 第1条.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("第11条", JSON.parseObject(((Article) list.getItemAtPosition(1)).content).getString("content"));
		scrollToEnd(list);
		Await.until(() -> list.getAdapter().getCount() > 12);
		assertEquals("第1条", JSON.parseObject(((Article) list.getItemAtPosition(11)).content).getString("content"));
		// Once all articles are loaded, another scroll to the end shows the footer hint, and
		// idling the main looper adds nothing.
		int all = list.getAdapter().getCount();
		scrollToEnd(list);
		assertEquals(View.VISIBLE, list.findViewById(R.id.footer_hint).getVisibility());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(all, list.getAdapter().getCount());

		// base + 50 is newer than every article added above, so after the refresh it sits at
		// position 1.
		server.articles.add(article("13800000002", "刚发的", base + 50));
		list.setSelection(0);
		shadowOf(list).populateItems();
		// The list is returned to the top first; the pull distance is three header heights plus 30
		// px.
		pull(list, 3 * circle.getResources().getDimensionPixelOffset(R.dimen.circle_home_header_heigh) + 30);
		Await.until(() -> "刚发的".equals(JSON.parseObject(((Article) list.getItemAtPosition(1)).content).getString("content")));
		// After the refresh the count is back to 12, so refreshing replaces the paged list instead
		// of adding to it.
		assertEquals(12, list.getAdapter().getCount());
		// Removes all 13 articles this test added, since each has a timestamp of base or later.
		server.articles.removeIf(a -> a.getLongValue("timestamp") >= base);
	}

	@Test
	public void aCommentAndAReplyAreSentAndAnEmptyOneIsNot() throws Exception {
		SNSCircleListActivity circle = circle();
		row(circle, "a2").findViewById(R.id.commentButton).performClick();
		assertEquals(View.VISIBLE, circle.findViewById(R.id.inputPanelView).getVisibility());
		// Sending with an empty field leaves the input panel open, and nothing is sent.
		circle.findViewById(R.id.sendMessageButton).performClick();
		assertEquals(View.VISIBLE, circle.findViewById(R.id.inputPanelView).getVisibility());

		((EditText) circle.findViewById(R.id.messageEditText)).setText("欢迎光临");
		circle.findViewById(R.id.sendMessageButton).performClick();
		Await.until(() -> {
			// Rows are laid out again on every poll, because the row view for a2 may be rebuilt
			// when its comment arrives.
			shadowOf(list(circle)).populateItems();
			return ((LinearLayout) row(circle, "a2").findViewById(R.id.commentListView)).getChildCount() == 1;
		});
		((LinearLayout) row(circle, "a2").findViewById(R.id.commentListView)).getChildAt(0).performClick();
		((EditText) circle.findViewById(R.id.messageEditText)).setText("谢谢");
		circle.findViewById(R.id.sendMessageButton).performClick();
		// The reply is checked on the server rather than in the list: it is the second comment, of
		// type "1".
		Await.until(() -> server.articles.stream().filter(a -> "a2".equals(a.getString("gid"))).findFirst().get().getJSONArray("commentList").size() == 2);
		JSONObject reply = server.articles.stream().filter(a -> "a2".equals(a.getString("gid"))).findFirst().get().getJSONArray("commentList").getJSONObject(1);
		assertEquals("1", reply.getString("type"));
		// replyName carries the name of the author of the tapped comment, here the logged-in user.
		assertEquals("王融", JSON.parseObject(reply.getString("content")).getString("replyName"));
	}

	/**
	 * Writes a blank w by h JPEG at quality 90 under DCIM on external storage and returns the
	 * file.
	 */
	static File picture(String name, int w, int h) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	@Test
	public void anArticleWithChosenPhotosIsPublishedAndHeadsTheTimeline() throws Exception {
		// Each row holds one column, a file path; registering the provider under
		// MediaStore.AUTHORITY makes the image chooser's media query return these two files.
		ListProvider.rows = new Object[][] { { picture("a.jpg", 400, 300).getAbsolutePath() }, { picture("b.jpg", 300, 400).getAbsolutePath() } };
		Robolectric.buildContentProvider(ListProvider.class).create(MediaStore.AUTHORITY);
		SNSCircleListActivity circle = circle();
		shadowOf(circle).clickMenuItem(R.id.menu_icon);
		// The menu item starts the publish screen for a result, and that same intent later carries
		// the result back to the circle.
		Intent publishIntent = shadowOf(circle).getNextStartedActivityForResult().intent;
		ArticlePublishActivity publish = Robolectric.buildActivity(ArticlePublishActivity.class, publishIntent).setup().get();
		final GridView grid = (GridView) publish.findViewById(R.id.imageGridView);
		shadowOf(grid).populateItems();
		shadowOf(grid).performItemClick(0);
		Intent chooseIntent = shadowOf(publish).getNextStartedActivityForResult().intent;
		// The chooser is asked for at most 9 images; the default of 1 applies only if the extra is
		// absent.
		assertEquals(9, chooseIntent.getIntExtra("max", 1));
		ImageChoiceActivity choose = Robolectric.buildActivity(ImageChoiceActivity.class, chooseIntent).setup().get();
		GridView pictures = (GridView) choose.findViewById(R.id.gridView);
		shadowOf(pictures).populateItems();
		((CheckBox) pictures.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
		((CheckBox) pictures.getChildAt(1).findViewById(R.id.checkbox)).setChecked(true);
		// Confirms the two checked pictures, and the chooser's result intent is then delivered to
		// the publish screen.
		choose.onClick(null);
		shadowOf(publish).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		// Three cells means the two chosen photos plus the cell that opened the chooser.
		Await.until(() -> grid.getAdapter().getCount() == 3);

		((EditText) publish.findViewById(R.id.content)).setText("新品上架");
		publish.onClick(null);
		Await.until(publish::isFinishing);
		// The circle gets RESULT_OK with no data and reloads, putting the new article at position
		// 1.
		shadowOf(circle).receiveResult(publishIntent, Activity.RESULT_OK, null);
		final ListView list = list(circle);
		Await.until(() -> "新品上架".equals(JSON.parseObject(((Article) list.getItemAtPosition(1)).content).getString("content")));
		Article top = (Article) list.getItemAtPosition(1);
		assertEquals(2, JSON.parseArray(top.thumbnail).size());
		// The second thumbnail's image key must exist among the server's stored objects under the
		// rongxin/ prefix, so each photo was uploaded.
		assertTrue(server.objects.containsKey("rongxin/" + JSON.parseArray(top.thumbnail).getJSONObject(1).getString("image")));
		server.articles.removeIf(a -> top.gid.equals(a.getString("gid")));
	}

	@Test
	public void myCircleListsOnlyMyArticlesAndAnArticleOpensWithItsCommentsInOrder() throws Exception {
		// Without an account extra the screen lists the logged-in account's articles, and every
		// row is checked against it.
		final MyCircleHomeActivity mine = Robolectric.setupActivity(MyCircleHomeActivity.class);
		final ListView list = (ListView) mine.findViewById(R.id.listView);
		Await.until(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals("13800000001", ((Article) list.getItemAtPosition(i)).account);
		}

		MyCircleHomeActivity his = Robolectric.buildActivity(MyCircleHomeActivity.class, new Intent().putExtra("account", "13800000002")).setup().get();
		final ListView hisList = (ListView) his.findViewById(R.id.listView);
		Await.until(() -> hisList.getAdapter().getCount() > 0);
		// Clicking the last article starts the detail screen with startActivity, not for a result.
		shadowOf(hisList).performItemClick(hisList.getAdapter().getCount() - 1);
		ArticleDetailedActivity detail = Robolectric.buildActivity(ArticleDetailedActivity.class, shadowOf(his).getNextStartedActivity()).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.listView);
		shadowOf(comments).populateItems();
		// Child 0 is not a comment; children 1 and 2 must show the two comments in this order.
		assertEquals("成色好", ((TextView) comments.getChildAt(1).findViewById(R.id.content)).getText().toString());
		assertEquals("给我留一件", ((TextView) comments.getChildAt(2).findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void aCommentOnMyArticleIsACircleMessageShownInTheReminder() throws Exception {
		Robolectric.setupActivity(HomeActivity.class);
		// The home screen binds the account to the push server; the comment is posted only once
		// the server records the binding, so the push can reach this client.
		Await.until(() -> server.bound.containsKey("13800000001"));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("articleGid", "a2");
		params.put("account", "13800000003");
		params.put("type", "0");
		params.put("content", "{\"name\":\"周融\",\"content\":\"打折到几号\"}");
		HttpAPIRequester.post("http://im.chat-server.example:8080/ichat/cgi/comment_publish.api", params);
		// Waits until the comment, posted as another account, has been pushed back and stored as
		// an unread notice.
		Await.until(() -> !com.fenvanex.rongxin.db.NoticeDBManager.getManager().queryNotices(true).isEmpty());

		SNSCircleListActivity circle = circle();
		ListView list = list(circle);
		list.setSelection(0);
		shadowOf(list).populateItems();
		// The reminder is part of the row at position 0, above the articles.
		View remind = list.getChildAt(0).findViewById(R.id.sns_message_remind);
		assertEquals(View.VISIBLE, remind.getVisibility());
		remind.performClick();
		CircleMessageListActivity messages = Robolectric.buildActivity(CircleMessageListActivity.class, shadowOf(circle).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) messages.findViewById(R.id.messageListView);
		shadowOf(rows).populateItems();
		assertEquals("打折到几号", ((TextView) rows.getChildAt(0).findViewById(R.id.content)).getText().toString());
		// Opening the message list consumes the unread notices, so the unread query is empty
		// again.
		assertTrue(com.fenvanex.rongxin.db.NoticeDBManager.getManager().queryNotices(true).isEmpty());
	}

	@Test
	public void aTappedPhotoOpensTheViewerAtThatPhoto() throws Exception {
		SNSCircleListActivity circle = circle();
		// Child 0 of the panel is the first line of photos, and its child 1 is the view clicked.
		LinearLayout panel = (LinearLayout) row(circle, "a1").findViewById(R.id.rootImageViewPanel);
		((LinearLayout) panel.getChildAt(0)).getChildAt(1).performClick();
		GalleryPhotoViewDialog dialog = (GalleryPhotoViewDialog) ShadowDialog.getLatestDialog();
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// Idling the main looper lets the pager lay out its pages; the first page's tag holds the
		// image URL it shows.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("http://rongxin.oss-cn-hangzhou.aliyuncs.com/img_a1_2.jpg", pager.getChildAt(0).getTag());
	}
}
