package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.model.NewsInfo;
import com.daldera.hotwallet.daldera.utils.ImageLoaderUtil;

import java.util.List;

/**
 * News rows: thumbnail, title, summary, source and time.
 */
public class NewsAdapter extends BaseAdapter {
    private Context context;
    private List<NewsInfo> mData;
    private LayoutInflater inflater;

    public NewsAdapter(Context context, List<NewsInfo> data) {
        this.context = context;
        this.mData = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_news, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_news_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_news_content);
            holder.source = (TextView) convertView.findViewById(R.id.tv_news_source);
            holder.time = (TextView) convertView.findViewById(R.id.tv_news_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsInfo info = mData.get(position);
        holder.title.setText(info.getTitle());
        holder.content.setText(info.getContent());
        holder.source.setText(info.getSource());
        holder.time.setText(info.getTime());
        ImageLoaderUtil.load(context, info.getImgUrl(), holder.image);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title, content, source, time;
    }
}
