/*
 * Lists the current user's articles, each with optional text, a month and day stamp, and up to
 * nine images. getView parses the article's content JSON for its text and formats its timestamp
 * through AppTools. It parses the thumbnail JSON into SNSImage entries. One image goes to a
 * dedicated view at its original width and height; any other count fills a panel of three rows
 * with three cells each, row by row. The current user is read once at construction.
 */
package com.fenvanex.rongxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Article;
import com.fenvanex.rongxin.bean.SNSImage;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.SNSImageView;
import com.fenvanex.rongxin.util.AppTools;
import com.fenvanex.rongxin.util.StringUtils;

import java.util.List;

public class MyCircleListViewAdapter extends BaseAdapter {

	protected Context context;
	protected List<Article> list;
	private static class ViewHolder {
		TextView text;
		TextView month;
		TextView day;
		LinearLayout rootImageViewPanel;
		SNSImageView singleImageView;
	}
	User self;

	public MyCircleListViewAdapter(Context c, List<Article> list) {
		context = c;
		this.list = list;
		self = Global.getCurrentUser();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Article getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int index, View itemView, ViewGroup parent) {
		final Article target = getItem(index);

		System.out.println(index + "   gid:" + target.gid);
		ViewHolder viewHolder = null;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.sns_myarticle_item, null);
			viewHolder = new ViewHolder();
			viewHolder.day = (TextView) itemView.findViewById(R.id.day);
			viewHolder.text = (TextView) itemView.findViewById(R.id.text);
			viewHolder.month = (TextView) itemView.findViewById(R.id.month);
			viewHolder.singleImageView = (SNSImageView) itemView
					.findViewById(R.id.singleImageView);
			viewHolder.rootImageViewPanel = (LinearLayout) itemView
					.findViewById(R.id.rootImageViewPanel);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemView.getTag();
		}
		// content must be a JSON object string; the text view is shown only when its "content" key
		// is non-empty.
		JSONObject json = JSON.parseObject(target.content);
		if (StringUtils.isNotEmpty(json.getString("content"))) {
			viewHolder.text.setVisibility(View.VISIBLE);
			viewHolder.text.setText(json.getString("content"));
		} else {
			viewHolder.text.setVisibility(View.GONE);
		}
		// The timestamp string is parsed to a long for both the month and the day, and a month
		// suffix is appended to the month.
		viewHolder.month.setText(AppTools
				.getMonth(Long.valueOf(target.timestamp)) + "月");
		viewHolder.day.setText(AppTools.getDay(Long.valueOf(target.timestamp)));
		if (!StringUtils.isEmpty(target.thumbnail)) {
			List<SNSImage> snsImageList = JSON.parseObject(target.thumbnail,
					new TypeReference<List<SNSImage>>() {
					});
			// One image uses its ow and oh as the display size, and the grid panel is hidden.
			if (snsImageList.size() == 1) {
				viewHolder.singleImageView.setVisibility(View.VISIBLE);
				viewHolder.singleImageView.display(target, snsImageList.get(0),
						snsImageList.get(0).ow, snsImageList.get(0).oh);
				viewHolder.rootImageViewPanel.setVisibility(View.GONE);
			} else {
				viewHolder.singleImageView.setVisibility(View.GONE);
				viewHolder.rootImageViewPanel.setVisibility(View.VISIBLE);
				// Every row and all three cells in it are hidden first, because a recycled item
				// may still show cells from an article with more images.
				for (int i = 0; i < 3; i++) {
					viewHolder.rootImageViewPanel.getChildAt(i).setVisibility(
							View.GONE);
					// j runs over the list positions i*3 to i*3+2; j - i*3 maps each to the cell
					// position 0 to 2 inside row i.
					for (int j = i * 3; j < (i + 1) * 3; j++) {
						((LinearLayout) viewHolder.rootImageViewPanel
								.getChildAt(i)).getChildAt(j - i * 3)
								.setVisibility(View.GONE);
					}
				}
				// The row count is the count divided by three, rounded up: five images give
				// (5-1)/3+1 = 2 rows. An empty list gives -1/3 = 0 in Java, plus 1, so one row is
				// shown with no cells. The break caps the grid at three rows, so images past the
				// ninth are not displayed.
				for (int i = 0; i < (snsImageList.size() - 1) / 3 + 1; i++) {
					if (i >= 3) {
						break;
					}
					viewHolder.rootImageViewPanel.getChildAt(i).setVisibility(
							View.VISIBLE);
					// With five images, row 0 gets positions 0 to 2 and row 1 gets 3 and 4; the
					// third cell of row 1 stays hidden from the reset above.
					for (int j = i * 3; j < snsImageList.size()
							&& j < (i + 1) * 3; j++) {
						((LinearLayout) viewHolder.rootImageViewPanel
								.getChildAt(i)).getChildAt(j - i * 3)
								.setVisibility(View.VISIBLE);
						((SNSImageView) ((LinearLayout) viewHolder.rootImageViewPanel
								.getChildAt(i)).getChildAt(j - i * 3)).display(
								target, snsImageList.get(j));
					}
				}
			}
		} else {
			// No thumbnail JSON means neither image area is shown.
			viewHolder.rootImageViewPanel.setVisibility(View.GONE);
			viewHolder.singleImageView.setVisibility(View.GONE);
		}
		return itemView;
	}

}
