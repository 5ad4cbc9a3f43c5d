/*
 * A ListView that reveals a pull-down header to trigger a refresh and shows a footer that asks for
 * the next page when the list is scrolled to its end. Touch events drive a small state machine
 * (DONE, PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING) that moves the header by changing its
 * top padding. The OnRefreshListener is told to refresh or to load the next page. Its owner must
 * call refreshComplete and showMoreComplete when that work ends, so that the header collapses and
 * a new page request is allowed. The header also holds a notice strip with up to three commenter
 * avatars and links to two circle activities.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.Comment;
import com.fenvanex.rongxin.bean.Notice;
import com.fenvanex.rongxin.ui.trend.CircleMessageListActivity;
import com.fenvanex.rongxin.ui.trend.MyCircleHomeActivity;
import com.fenvanex.rongxin.util.AppTools;

import java.util.List;

public class CirclePullRefreshListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * The finger's travel is divided by this, so the header moves at one third of the drag speed.
	 */
	private static final int RATIO = 3;
	private static final int PULL_To_REFRESH = 1;
	private static final int RELEASE_To_REFRESH = 0;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	private static final int LOADING_MORE = 5;
	private static final int LOADING_MORE_DONE = 6;

	private int headerHeight;
	private int footerHeight;
	/**
	 * Updated by onScroll, so a drag gesture only starts tracking when the first list item is at
	 * the top.
	 */
	private int firstItemIndex;

	private int state = DONE;
	/**
	 * Starts at 0, which is not LOADING_MORE, so the first reach of the list end can request a
	 * page.
	 */
	private int footerState;

	/**
	 * Makes sure startY is recorded once per gesture; it is cleared on ACTION_UP.
	 */
	private boolean isRecored;

	private int startY;

	private OnRefreshListener refreshListener;
	private OnScrollingListener scrollingListener;

	private View header;
	private View footer;

	private Context context;

	public CirclePullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		this.context = context;
		init(context);
	}

	public void init(Context ctx) {
		header = LayoutInflater.from(ctx).inflate(R.layout.layout_circle_listheader, null);
		footer = LayoutInflater.from(ctx).inflate(R.layout.list_footer, null);
		AppTools.measureView(header);
		headerHeight = ctx.getResources().getDimensionPixelOffset(R.dimen.circle_home_header_heigh);
		footerHeight = footer.getMeasuredHeight();
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setVisibility(GONE);
		// A negative top padding equal to the header height pushes the header fully off screen
		// until a pull reveals it.
		header.setPadding(0, -headerHeight, 0, 0);
		footer.setPadding(0, 0, 0, -footerHeight);
		header.findViewById(R.id.sns_message_remind).setOnClickListener(this);
		header.findViewById(R.id.icon).setOnClickListener(this);

	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int count) {
		firstItemIndex = firstVisiableItem;
	}

	/**
	 * Lets code start a refresh without a gesture: the header opens fully and the listener is
	 * called at once.
	 */
	public void doRefresh() {
		
		state = REFRESHING;
		changeHeaderViewByState();
		onRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking only starts when the list is already at its first item; otherwise
			// ACTION_MOVE may start it later once the list reaches the top.
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;

		case MotionEvent.ACTION_UP:

			// On release, a pull short of the threshold collapses the header, while a pull past it
			// starts the refresh. A refresh already running is left alone.
			if (state != REFRESHING && state != LOADING) {
				if (state == DONE) {

				}
				if (state == PULL_To_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				}

				if (state == RELEASE_To_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					onRefresh();

				}
			}

			isRecored = false;
			break;

		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();

			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = tempY;
			}

			// The order of the checks below lets one move event pass through more than one state.
			// For example, DONE can become PULL_To_REFRESH and the header padding is updated in
			// the same event.
			if (state != REFRESHING && isRecored && state != LOADING) {

				if (state == RELEASE_To_REFRESH) {

					if (((tempY - startY) / RATIO < headerHeight) && (tempY - startY) > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();

					} else if (tempY - startY <= 0) {
						state = DONE;
						changeHeaderViewByState();

					}
				}

				if (state == PULL_To_REFRESH) {

					if (getFirstVisiblePosition() == 0 ) {
						// The threshold is reached when the scaled drag covers the whole header.
						// For example, with headerHeight 300 px the drag must be at least 900 px,
						// since 900 / 3 = 300.
						if ((tempY - startY) / RATIO >= headerHeight ) {
							state = RELEASE_To_REFRESH;
							changeHeaderViewByState();

						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
				}

				if (state == DONE) {
					if (tempY - startY > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
				}

				if (state == PULL_To_REFRESH) {
					// The padding grows from -headerHeight toward 0 as the finger moves. A 300 px
					// drag with a 300 px header gives -300 + 100 = -200.
					header.setPadding(0, -1 * headerHeight + (tempY - startY) / RATIO, 0, 0);

				}

				if (state == RELEASE_To_REFRESH && (tempY - startY) / RATIO - headerHeight <= 0) {
					header.setPadding(0, (tempY - startY) / RATIO - headerHeight, 0, 0);

				}

			}
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			int lastIndex = view.getLastVisiblePosition();
			int count = view.getCount();
			// The count includes the header and footer rows, so being on the last or
			// second-to-last position means the real items are at or near the end.
			if (lastIndex == count - 1 || (lastIndex == count - 2)) {

				footer.setVisibility(VISIBLE);
				// The page size is treated as 10. With 10 items the count is 12 and the last index
				// is 11, so (11 - 1) % 10 == 0 and the next page is requested. With 7 items the
				// last index is 8, so only the hint is shown. refreshListener must already be set
				// when this path runs.
				if (((lastIndex - 1) % 10 == 0 || lastIndex % 10 == 0) && count > 2) {

					footer.findViewById(R.id.footer_progressBar).setVisibility(View.VISIBLE);
					footer.findViewById(R.id.footer_hint).setVisibility(View.GONE);

					// Blocks repeated page requests while one is pending; showMoreComplete lifts
					// the block.
					if (footerState != LOADING_MORE) {
						refreshListener.onShowNextPage();
						footerState = LOADING_MORE;
					}

				} else {

					footer.findViewById(R.id.footer_progressBar).setVisibility(View.GONE);
					footer.findViewById(R.id.footer_hint).setVisibility(View.VISIBLE);

				}

			}

		}

		// Called without a null check, so setOnScrollingListener must be called before the user
		// scrolls by touch.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			scrollingListener.onScrolling();

		}
	}

	private void changeHeaderViewByState() {

		switch (state) {

		case REFRESHING:
			header.setPadding(0, 0, 0, 0);
			break;

		case DONE:
			header.setPadding(0, -1 * headerHeight, 0, 0);

			break;
		}

	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnScrollingListener(OnScrollingListener scrollingListener) {
		this.scrollingListener = scrollingListener;
	}

	public void refreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Resets the footer state so that the next time the list end is reached it can request another
	 * page.
	 */
	public void showMoreComplete() {
		footerState = LOADING_MORE_DONE;
		footer.findViewById(R.id.footer_progressBar).setVisibility(View.GONE);
	}

	public interface OnRefreshListener {
		public void onRefresh();

		public void onShowNextPage();
	}

	public interface OnScrollingListener {
		public void onScrolling();

	}

	/**
	 * Each notice's content is parsed as a Comment JSON object, and only the first three fill the
	 * avatar slots, taken from the commenter's account. An empty list hides the strip.
	 */
	public void showMessageRemind(List<Notice> msgList) {
		
		if(!msgList.isEmpty())
		{
			header.findViewById(R.id.sns_message_remind).setVisibility(View.VISIBLE);
			for(int i=0;i<msgList.size();i++)
			{
				Comment comment = JSON.parseObject(msgList.get(i).content,Comment.class);
				if(i==0)
					((WebImageView)header.findViewById(R.id.sns_notify_firstimg)).load(Constant.BuildIconUrl.getUserIconUrlByAccount(comment.account),R.drawable.icon_head_default);
				if(i==1)
					((WebImageView)header.findViewById(R.id.sns_notify_secondimg)).load(Constant.BuildIconUrl.getUserIconUrlByAccount(comment.account),R.drawable.icon_head_default);
				if(i==2)
					((WebImageView)header.findViewById(R.id.sns_notify_lastimg)).load(Constant.BuildIconUrl.getUserIconUrlByAccount(comment.account),R.drawable.icon_head_default);	
			}
		}
		else
		{
			header.findViewById(R.id.sns_message_remind).setVisibility(View.GONE);
		}
	}


	/**
	 * The notice strip opens the circle message list, and the header icon opens the user's own
	 * circle home.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sns_message_remind:
			Intent intent = new Intent(context,CircleMessageListActivity.class);
			context.startActivity(intent);
			break;
		case R.id.icon:
			Intent mintent = new Intent(context,MyCircleHomeActivity.class);
			context.startActivity(mintent);
			break;
		}

	}

}
