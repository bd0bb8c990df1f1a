/*
 * Binds a list of KeyValue entries to RecyclerView rows, one news_adapter row per entry, showing
 * each entry's value in txt_news. The overridden adapter callbacks delegate to
 * createNewsViewHolder and bindNews, which do the inflating and text setting.
 */
package com.fensatix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensatix.R;
import com.fensatix.model.KeyValue;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    Context context;
    ArrayList<KeyValue> newsList;

    public NewsAdapter(Context context, ArrayList<KeyValue> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an entry's id changes whenever the entries
        // before it change.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView reuses a holder only for a row at
        // the same position.
        return position;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createNewsViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public void onBindViewHolder(NewsViewHolder newsViewHolder, int i) {
        bindNews(newsViewHolder, i);
    }

    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_adapter, parent, false);
        return new NewsViewHolder(itemView, viewType);
    }

    public void bindNews(final NewsViewHolder holder, final int position) {
        // Only the value is shown; the entry's key plays no part in the row.
        String news = newsList.get(position).getValue();
        holder.newsView.setText(news);
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView newsView;

        public NewsViewHolder(View itemView, int viewType) {
            super(itemView);
            newsView = (TextView) itemView.findViewById(R.id.txt_news);
        }
    }
}
