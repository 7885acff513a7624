/*
 * Builds one flat list that interleaves category header rows with the article title rows under
 * each header, from a list of ArticleData categories. The constructor walks the categories once
 * through getSize, storing each header's row position in mHeader and the total row count in mSize.
 * getItemViewType marks the positions found in mHeader as headers, and binding maps any row
 * position back to a category index and an article index using those stored positions. Tapping a
 * header opens ArticleActivity for that category, and tapping an article opens WebViewActivity
 * with its link and title.
 */
package com.meltanor.zddjq.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.activity.ArticleActivity;
import com.meltanor.zddjq.activity.WebViewActivity;
import com.meltanor.zddjq.bean.ArticleData;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.DrawerViewHolder> {

    private static final int TYPE_HEADER = 0;  //分类标题行
    private static final int TYPE_TITLE = 1;  //文章标题行
    private Context mContext;
    /**
     * mHeader and mSize are derived from this list only in the constructor, so changing the list
     * later does not change the row layout.
     */
    List<ArticleData> mList;
    private int mSize = 0;  //总行数
    /**
     * mHeader.get(i) is the row position of category i's header, and the values rise strictly with
     * i.
     */
    private ArrayList<Integer> mHeader;

    public ArticleAdapter(Context context, List<ArticleData> list) {
        this.mContext = context;
        this.mList = list;
        mHeader = new ArrayList<>();
       mSize = getSize();

    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        DrawerViewHolder holder = null;

        // getItemViewType only yields TYPE_HEADER or TYPE_TITLE, so one of these cases always
        // builds the holder.
        switch (viewType) {
            case TYPE_HEADER:
                holder = new HeaderViewHolder(inflater.inflate(R.layout.item_article_header, parent, false));
                break;
            case TYPE_TITLE:
                holder = new TitleViewHolder(inflater.inflate(R.layout.item_article_title, parent, false));
                break;
        }

        return holder;
    }

    /**
     * 根据位置绑定分类标题行或文章标题行，并设置对应的点击跳转
     */
    @Override
    public void onBindViewHolder(DrawerViewHolder holder, int position) {

        /**
         * 先对 HEADER 进行一下判断
         */
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            int index = 0;
            for (int num = 0; num < mHeader.size(); num++) {
                // Finds which category's header sits at this position. index stays 0 if none
                // matches.
                if ((position) == mHeader.get(num)) {
                    index = num;
                }
            }

            headerViewHolder.mHeader.setText(mList.get(index).getCategory_name());
            final int finalIndex = index;
            headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ArticleActivity.class);
                    // The id is concatenated into a String, so the receiving activity must read it
                    // with getStringExtra.
                    intent.putExtra("categoryId", "" + mList.get(finalIndex).getCategory_id());
                    intent.putExtra("title", mList.get(finalIndex).getCategory_name());
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof TitleViewHolder) {
            /**
             * 对 TitleViewHolder 进行一下绑定判断
             */
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // count is the category count, so count - 1 indexes the last category.
            int count = mHeader.size();
            // Example: with article counts 2 and 3, mHeader is [0, 3]. Position 4 is past the last
            // header, so it maps to category 1, article 4 - 1 - 3 = 0. Position 2 fails that test,
            // and at num 0 it lies between headers 0 and 3, so it maps to category 0, article 2 -
            // 1 - 0 = 1.
            for (int num = 0; num < mHeader.size(); num++) {
                // Rows after the last header belong to the last category. This test does not
                // depend on num, so the loop breaks as soon as it matches.
                if (position > mHeader.get(count - 1)) {
                    titleViewHolder.mTitle.setText(mList.get(count - 1).getArticle_list().get(position - 1 - mHeader.get(count - 1)).getTitle());
                    titleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebViewActivity.class);
                            intent.putExtra("url", mList.get(count - 1).getArticle_list().get(position - 1 - mHeader.get(count - 1)).getArticle_link());
                            intent.putExtra("title", mList.get(count - 1).getArticle_list().get(position - 1 - mHeader.get(count - 1)).getTitle());
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                } else if (position > mHeader.get(num) && position < mHeader.get(num + 1)) {
                    titleViewHolder.mTitle.setText(mList.get(num).getArticle_list().get(position - 1 - mHeader.get(num)).getTitle());
                    final int index = num;
                    titleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebViewActivity.class);
                            intent.putExtra("url", mList.get(index).getArticle_list().get(position - 1 - mHeader.get(index)).getArticle_link());
                            intent.putExtra("title", mList.get(index).getArticle_list().get(position - 1 - mHeader.get(index)).getTitle());
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Header rows are exactly the positions recorded in mHeader; every other row is an article
        // title.
        if (mHeader.contains(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_TITLE;
        }
    }

    @Override
    public int getItemCount() {
        // Returns the count fixed in the constructor; it is not recomputed here.
        return mSize;
    }

    /**
     * 记录每个分类标题行的位置，并返回总行数（分类标题行 + 文章标题行）
     */
    private int getSize() {
        // Each category adds one header row plus one row per article, so the running total before
        // a category is that category's header position.
        int tempSize = 0;
        for (int num = 0; num < mList.size(); num++) {
            // Inserting at index num is the same as appending, since num is always the current end
            // of mHeader.
            mHeader.add(num, tempSize);
            tempSize += 1;  //一个标题行数
            tempSize += mList.get(num).getArticle_list().size(); //文章标题行数
        }
        Log.i("sssss-size==>", tempSize + "");

        return tempSize;
    }

    /**
     * 分类标题行的 Holder
     * */
    public class HeaderViewHolder extends DrawerViewHolder {
        public TextView mHeader;
        public HeaderViewHolder(View view){
            super(view);
            mHeader = view.findViewById(R.id.header_title);
        }
    }
    /**
     * 文章标题行的 Holder
     */
    public class TitleViewHolder extends DrawerViewHolder {
        public TextView mTitle;
        public TitleViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.title);
        }
    }

    public interface ArticleItem {
    }

    /**
     * 父类 Holder
     * */
    public class DrawerViewHolder extends RecyclerView.ViewHolder {
        public DrawerViewHolder(View view) {
            super(view);
        }
    }


}
