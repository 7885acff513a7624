package com.meltanor.zddjq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.adapter.CategoryAdapter;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.CategoryData;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.WXKFUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the articles of one tutorial category, taken from the "categoryId" extra, with an optional
 * "title" extra.
 */
public class ArticleActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    ArrayList<CategoryData.CategoryListBean> mList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        String categoryId = getIntent().getStringExtra("categoryId");
        // Without a category id no request is sent and the list stays empty.
        if (!TextUtils.isEmpty(categoryId)){
            getArticleCategoryList(categoryId);
        }
        TextView titleText = findViewById(R.id.title);
        String title = getIntent().getStringExtra("title");
        // An empty or missing title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)){
            titleText.setText(title);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerService();
            }
        });
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * This request is sent before mRecyclerView is assigned, and onSuccess uses it. Keep that
     * assignment inside onCreate.
     */
    private void getArticleCategoryList(String categoryId){
        HashMap<String, Object> params = new HashMap<>();
        GetRequest<BaseResult<CategoryData>> getRequest = OkGo.get(ApiSign.getUrl("/api/app/v2/use/tutorial/article/category/list/"+categoryId,params));
        getRequest.tag("TutorialList");
        getRequest.execute(new HttpCallback<BaseResult<CategoryData>>() {
            @Override
            public void onError(Response<BaseResult<CategoryData>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResult<CategoryData>> response) {

                if (response.body().data != null){
                    mList = response.body().data.getArticle_list();
                }
                // A null or empty list sets no adapter, so the screen stays blank.
                if (mList != null && mList.size() > 0) {
                    CategoryAdapter mCategoryAdapter = new CategoryAdapter(ArticleActivity.this, mList);
                    mRecyclerView.setAdapter(mCategoryAdapter);
                }
            }
        });
    }
    private void customerService(){
        WXKFUtil.wxkf(this);
    }
}
