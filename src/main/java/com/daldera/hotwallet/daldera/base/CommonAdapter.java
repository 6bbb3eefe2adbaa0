/*
 * Base for list adapters whose rows all use one layout. getView reuses the recycled row the list
 * hands back, or inflates a new one, and then passes the row's holder and item to the subclass's
 * convert. The holder travels with its row as the view tag and caches each child it finds. That
 * lets convert look up the same id on every bind without another findViewById.
 */
package com.daldera.hotwallet.daldera.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 通用适配器: every row is inflated from one layout and filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // The list is held, not copied, so changes to it show after notifyDataSetChanged. A null
        // list makes this method throw.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t);

    /**
     * Keeps the row's views found so far; it is stored as the row's tag and reused with it.
     */
    public static class ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();
        private final View mConvertView;
        private int mPosition;

        private ViewHolder(Context context, ViewGroup parent, int layoutId) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without attaching it; the list adds the row itself.
            mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            mConvertView.setTag(this);
        }

        static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder(context, parent, layoutId);
            } else {
                // The tag is cast without a check, so every recycled row must come from this
                // adapter's holder.
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is set on every bind, because a recycled holder last belonged to
            // another row.
            holder.mPosition = position;
            return holder;
        }

        View getConvertView() {
            return mConvertView;
        }

        public int getPosition() {
            return mPosition;
        }

        public View getView(int viewId) {
            // A missing id stores null, so it is searched for again on the next call.
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }

        /**
         * The id must name a TextView or a subclass of it, otherwise the cast throws
         * ClassCastException.
         */
        public void setText(int viewId, String text) {
            ((TextView) getView(viewId)).setText(text);
        }
    }
}
