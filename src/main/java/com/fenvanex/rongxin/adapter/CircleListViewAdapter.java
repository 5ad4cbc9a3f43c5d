/*
 * Binds Article posts to rows of a social-circle feed. Each row shows the author's icon, name,
 * device and relative time, read from the article's JSON content. It also shows the article's
 * images, either as one large view or in a three-by-three grid, and its comment list. Rows reuse
 * inflated views through a ViewHolder tag. Taps on the comment button or on a comment go to one
 * OnCommentClickListener, with type "0" for commenting on the article and "1" for replying to a
 * comment.
 */
package com.fenvanex.rongxin.adapter;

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
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Article;
import com.fenvanex.rongxin.bean.Comment;
import com.fenvanex.rongxin.bean.SNSImage;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.CommentListView;
import com.fenvanex.rongxin.component.SNSImageView;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.ui.trend.SNSCircleListActivity;
import com.fenvanex.rongxin.util.AppTools;
import com.fenvanex.rongxin.util.StringUtils;

import java.util.List;

public class CircleListViewAdapter extends BaseAdapter {
    protected List<Article> list;
    protected SNSCircleListActivity context;

    public CircleListViewAdapter(SNSCircleListActivity c, List<Article> list) {
        this.context = c;
        this.list = list;
        this.self = Global.getCurrentUser();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Article getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    OnCommentClickListener commentClickListener;

    User self;

    public void setCommentClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    /**
     * position is the list index plus one, and commentGid is null when the article itself is the
     * target. articleId receives the article author's account, and commentId the account being
     * answered, which is also the article author for type "0".
     */
    public interface OnCommentClickListener {
        public void onComment(int position, CommentListView commentListView, String articleGid, String commentGid, String articleId, String commentId, String name, String type);
    }


    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        final Article target = getItem(index);
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.sns_article_item, null);

            holder = new ViewHolder();

            holder.name = (TextView) view.findViewById(R.id.name);
            holder.device = (TextView) view.findViewById(R.id.device);
            holder.icon = (WebImageView) view.findViewById(R.id.icon);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.commentButton = view.findViewById(R.id.commentButton);
            holder.commentListView = (CommentListView) view.findViewById(R.id.commentListView);
            holder.singleImageView = (SNSImageView) view.findViewById(R.id.singleImageView);
            holder.rootImageViewPanel = (LinearLayout) view.findViewById(R.id.rootImageViewPanel);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ViewHolder vh = holder;
        // content must parse to a JSON object, because json is read below without a null check.
        final JSONObject json = JSON.parseObject(target.content);

        // Tagging the icon with the author's account lets the shared activity click listener tell
        // from the view alone whose icon was tapped.
        holder.icon.setTag(target.account);

        holder.icon.displayAtBackground(Constant.BuildIconUrl.geIconUrl(target.account));
        holder.icon.setOnClickListener(this.context);
        // Visibility is set in both branches because views are recycled; a row reused from an
        // article with text would otherwise keep showing the old text.
        if (StringUtils.isNotEmpty(json.getString("content"))) {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(json.getString("content"));
        } else {
            holder.text.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(json.getString("device"))) {
            holder.device.setVisibility(View.VISIBLE);
            holder.device.setText(json.getString("device"));
        } else {
            holder.device.setVisibility(View.GONE);
        }
        holder.name.getPaint().setFakeBoldText(true);
        holder.name.setText(json.getString("name"));
        // The timestamp is stored as a string, so a non-numeric value throws NumberFormatException
        // in Long.valueOf.
        holder.time.setText(AppTools.howTimeAgo(context, Long.valueOf(target.timestamp)));
        // thumbnail is a JSON array of SNSImage. Exactly one image goes to the single view along
        // with its ow and oh sizes, and any other count goes to the grid.
        if (!StringUtils.isEmpty(target.thumbnail)) {
            List<SNSImage> snsImageList = JSON.parseObject(target.thumbnail, new TypeReference<List<SNSImage>>() {
            });
            // An empty array also takes the grid branch. The row count (0 - 1) / 3 + 1 is 1 under
            // Java's truncating division, so the first row becomes visible with no cells shown.
            if (snsImageList.size() == 1) {
                holder.singleImageView.setVisibility(View.VISIBLE);
                holder.singleImageView.display(target, snsImageList.get(0), snsImageList.get(0).ow, snsImageList.get(0).oh);
                holder.rootImageViewPanel.setVisibility(View.GONE);
            } else {
                holder.singleImageView.setVisibility(View.GONE);
                holder.rootImageViewPanel.setVisibility(View.VISIBLE);
                // 先隐藏 3x3 九宫格中的所有行和图片
                for (int i = 0; i < 3; i++) {
                    // Hiding every row and cell first clears whatever a recycled row displayed
                    // before.
                    holder.rootImageViewPanel.getChildAt(i).setVisibility(View.GONE);
                    // j counts cells across the whole grid, so j - i * 3 is the cell's position
                    // within row i.
                    for (int j = i * 3; j < (i + 1) * 3; j++) {
                        ((LinearLayout) (holder.rootImageViewPanel.getChildAt(i))).getChildAt(j - (i * 3)).setVisibility(View.GONE);
                    }
                }
                // 再按图片数量逐行显示
                for (int i = 0; i < ((snsImageList.size() - 1) / 3) + 1; i++) {
                    // Rows needed are (n - 1) / 3 + 1. With 5 images that is 2 rows: row 0 shows
                    // cells 0 to 2, and row 1 shows images 3 and 4 in its first two cells.
                    holder.rootImageViewPanel.getChildAt(i).setVisibility(View.VISIBLE);
                    for (int j = i * 3; j < snsImageList.size() && j < (i + 1) * 3; j++) {
                        ((LinearLayout) (holder.rootImageViewPanel.getChildAt(i))).getChildAt(j - (i * 3)).setVisibility(View.VISIBLE);
                        ((SNSImageView) (((LinearLayout) holder.rootImageViewPanel.getChildAt(i)).getChildAt(j - (i * 3)))).display(target, snsImageList.get(j));
                    }
                }
            }
        } else {
            // No thumbnail at all hides both the single view and the grid.
            holder.rootImageViewPanel.setVisibility(View.GONE);
            holder.singleImageView.setVisibility(View.GONE);
        }
        // The listener is rebuilt on each bind so the captured index, target and json belong to
        // the current article, not the one the recycled view first showed.
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleListViewAdapter.this.commentClickListener.onComment(index + 1, vh.commentListView, target.gid, null, target.account, target.account, json.getString("name"), "0");

            }
        });
        holder.commentListView.setCommentList(target.commentList);
        // The item listener is replaced on every bind for the same reason, so a tapped comment
        // resolves against this row's article.
        holder.commentListView.setOnItemClickListener(new CommentListView.OnCommentItemClickListener() {
            @Override
            public void onCommentClick(CommentListView listView, Comment comment) {
                // The reply target's display name comes from the tapped comment's own JSON
                // content, not from the article.
                String name = JSON.parseObject(comment.content).getString("name");
                CircleListViewAdapter.this.commentClickListener.onComment(index + 1, listView, target.gid, comment.gid, target.account, comment.account, name, "1");
            }
        });

        return view;

    }

    /**
     * Caches the child views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        TextView name, time, text, device;
        WebImageView icon;
        SNSImageView singleImageView;
        LinearLayout rootImageViewPanel;
        CommentListView commentListView;
        View commentButton;
    }
}
