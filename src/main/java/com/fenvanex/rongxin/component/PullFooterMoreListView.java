package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenvanex.rongxin.R;

/**
 * A list that asks for its next page when it comes to rest at its end, while showMoreComplete
 * said more may follow; the footer shows the wait.
 */
public class PullFooterMoreListView extends ListView implements AbsListView.OnScrollListener {
	private final View footer;
	private OnRefreshListener refreshListener;
	private boolean hasMore;
	private boolean loading;

	public PullFooterMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = LayoutInflater.from(context).inflate(R.layout.list_footer, null);
		addFooterView(footer, null, false);
		footer.findViewById(R.id.footer_hint).setVisibility(GONE);
		hideFooter();
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** A page has come: whether another may follow. */
	public void showMoreComplete(boolean hasMore) {
		this.hasMore = hasMore;
		loading = false;
	}

	public void hideFooter() {
		footer.findViewById(R.id.footer_progressBar).setVisibility(GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && hasMore && !loading && getLastVisiblePosition() >= getCount() - 1 && refreshListener != null) {
			loading = true;
			footer.findViewById(R.id.footer_progressBar).setVisibility(VISIBLE);
			refreshListener.onShowNextPage();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnRefreshListener {
		void onShowNextPage();
	}
}
