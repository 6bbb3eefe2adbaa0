/*
 * Fills each news row from a NewsInfo, turning its stored time into a date string and loading its
 * image into the row's ImageView.
 */
package com.daldera.hotwallet.daldera.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.CommonAdapter;
import com.daldera.hotwallet.daldera.model.NewsInfo;
import com.daldera.hotwallet.daldera.utils.ImageLoaderUtil;
import com.daldera.hotwallet.daldera.utils.TimeUtil;

import java.util.List;

/**
 * News rows: thumbnail, title, summary, source and time.
 */
public class NewsAdapter extends CommonAdapter<NewsInfo> {

    public NewsAdapter(Context context, List<NewsInfo> data) {
        super(context, data, R.layout.item_news);
    }

    @Override
    public void convert(ViewHolder holder, NewsInfo info) {
        holder.setText(R.id.tv_news_title, info.getTitle());
        holder.setText(R.id.tv_news_content, info.getContent());
        holder.setText(R.id.tv_news_source, info.getSource());
        // The time is kept as text; Long.parseLong turns it into a number for TimeUtil and throws
        // NumberFormatException if it is null or not a whole number.
        holder.setText(R.id.tv_news_time, TimeUtil.getDateToString(Long.parseLong(info.getTime())));
        ImageLoaderUtil.load(mContext, info.getImgUrl(), (ImageView) holder.getView(R.id.iv_news_img));
    }
}
