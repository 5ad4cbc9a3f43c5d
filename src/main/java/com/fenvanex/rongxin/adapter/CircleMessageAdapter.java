/*
 * Binds Notice items to rows showing who commented, what they wrote and how long ago. Each
 * Notice's content is a JSON-encoded Comment. That Comment's own content is a second JSON object
 * that holds the name and the text, so every bind parses two levels.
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
import com.fenvanex.rongxin.bean.Notice;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.util.AppTools;

import java.util.List;

public class CircleMessageAdapter extends BaseAdapter {
    protected List<Notice> list;
    protected Context context;

    public CircleMessageAdapter(Context c, List<Notice> list) {
        this.context = c;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Notice getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(final int index, View item, ViewGroup parent) {
        // Both parses run before the view check, on every bind, recycled rows included.
        final Comment comment = JSON.parseObject(getItem(index).content, Comment.class);
        final JSONObject json = JSON.parseObject(comment.content);
        ViewHolder holder;
        if (item == null) {
            item = LayoutInflater.from(this.context).inflate(R.layout.item_circle_message, null);
            holder = new ViewHolder();

            holder.name = (TextView) item.findViewById(R.id.name);
            holder.icon = (WebImageView) item.findViewById(R.id.icon);
            holder.content = (TextView) item.findViewById(R.id.content);
            holder.time = (TextView) item.findViewById(R.id.time);

            item.setTag(holder);
        } else {
            holder = (ViewHolder) item.getTag();
        }

        // The icon URL is built from the commenter's account, and the default head drawable is
        // passed alongside it.
        holder.icon.load(Constant.BuildIconUrl.getUserIconUrlByAccount(comment.account), R.drawable.icon_head_default);
        holder.name.setText(json.getString("name"));
        holder.content.setText(json.getString("content"));
        // The string timestamp is parsed to a long, so a non-numeric value throws
        // NumberFormatException before AppTools formats the relative time.
        holder.time.setText(AppTools.howTimeAgo(context, Long.valueOf(comment.timestamp)));

        return item;
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView name, time, content;

        WebImageView icon;


    }
}
