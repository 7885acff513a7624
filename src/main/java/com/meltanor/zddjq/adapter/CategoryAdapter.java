/*
 * Binds a list of CategoryListBean items to title rows inflated from item_article_title. A row's
 * click opens WebViewActivity with the item's article_link as "url" and its title as "title", the
 * two extras that activity reads by default. A null list shows no rows.
 */
package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.WebViewActivity;
import com.meltanor.zddjq.bean.CategoryData;

import java.util.ArrayList;

/**
 * 一个分类下的文章列表，点击打开文章
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<CategoryData.CategoryListBean> mList;

    public CategoryAdapter(Context context, ArrayList<CategoryData.CategoryListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_article_title, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // bean is final and captured by the listener, so a click opens the item bound at this
        // moment even after the holder is rebound.
        final CategoryData.CategoryListBean bean = mList.get(position);
        holder.mTitle.setText(bean.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new intent from the bean's current link and title.
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("url", bean.getArticle_link());
                intent.putExtra("title", bean.getTitle());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;

        public ViewHolder(View view) {
            super(view);
            // Looked up once per holder so each bind only sets the text.
            mTitle = view.findViewById(R.id.title);
        }
    }
}
