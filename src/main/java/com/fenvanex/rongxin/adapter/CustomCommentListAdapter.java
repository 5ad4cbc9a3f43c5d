/*
 * Binds Comment items to rows of a detailed comment list, ordered by PublishTimeAscComparator.
 * Each comment's content is a JSON object that supplies the name, the text and, for replies, the
 * name being answered. A null list becomes an empty ArrayList, so getCount always has a list to
 * read.
 */
package com.fenvanex.rongxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.Comment;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.util.AppTools;
import com.fenvanex.rongxin.util.PublishTimeAscComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomCommentListAdapter extends BaseAdapter {
    protected List<Comment> list;
    protected Context context;

    public CustomCommentListAdapter(Context c, List<Comment> list) {
        this.context = c;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        // Sorting happens once, in place on the caller's list, so the caller sees the new order
        // too. Items added to the list later are not re-sorted.
        Collections.sort(this.list, new PublishTimeAscComparator());
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Comment getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        final Comment comment = getItem(index);
        // Each comment's content must parse to a JSON object, because json is read below without a
        // null check.
        final JSONObject json = JSON.parseObject(comment.content);

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_circle_detailed_comment, null);
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.reply = (TextView) convertView.findViewById(R.id.reply);
            holder.replyName = (TextView) convertView.findViewById(R.id.replyName);
            holder.icon = (WebImageView) convertView.findViewById(R.id.icon);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.icon.load(Constant.BuildIconUrl.geIconUrl(comment.account), R.drawable.icon_head_default);
        holder.name.setText(json.getString("name"));
        holder.content.setText(json.getString("content"));
        // The string timestamp is parsed with Long.valueOf, which throws on a non-numeric value.
        holder.time.setText(AppTools.howTimeAgo(context, Long.valueOf(comment.timestamp)));

        // Type "1" marks a reply and shows the reply label and replyName. Any other value, null
        // included, hides both, which also resets views recycled from a reply row.
        if ("1".equals(comment.type)) {
            holder.reply.setVisibility(View.VISIBLE);
            holder.replyName.setVisibility(View.VISIBLE);
            holder.replyName.setText(json.getString("replyName"));
        } else {
            holder.reply.setVisibility(View.GONE);
            holder.replyName.setVisibility(View.GONE);
        }

        return convertView;

    }

    /**
     * Caches the six child views so findViewById runs only when a row is inflated.
     */
    private static class ViewHolder {
        TextView name,reply,replyName, time, content;

        WebImageView icon;


    }
}
