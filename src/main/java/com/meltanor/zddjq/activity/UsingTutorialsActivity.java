/*
 * Loads the tutorial list with one signed GET and shows it in a vertical RecyclerView through
 * ArticleAdapter. The adapter is set only when the response holds a non-empty list, so an empty or
 * failed response leaves the screen blank with no message.
 */
package com.meltanor.zddjq.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.adapter.ArticleAdapter;
import com.meltanor.zddjq.bean.ArticleData;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;

import java.util.HashMap;
import java.util.List;

/**
 * 使用教程: every tutorial category with its articles. A category opens ArticleActivity, an article
 * opens WebViewActivity (both through ArticleAdapter).
 */
public class UsingTutorialsActivity extends BaseActivity {
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_tutorials);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getTutorialList();
    }

    private void getTutorialList() {
        // ApiSign.getUrl builds the request address from the path and an empty parameter map.
        GetRequest<BaseResult<List<ArticleData>>> getRequest = OkGo.get(ApiSign.getUrl("/api/app/v2/use/tutorial/list", new HashMap<>()));
        // The tag lets OkGo cancel this request by that name.
        getRequest.tag("TutorialList");
        getRequest.execute(new HttpCallback<BaseResult<List<ArticleData>>>() {
            @Override
            public void onSuccess(Response<BaseResult<List<ArticleData>>> response) {
                // The checks cover a missing body, missing data and an empty list; only then is a
                // new adapter created, replacing any earlier one.
                if (response.body() != null && response.body().data != null && response.body().data.size() > 0) {
                    mRecyclerView.setAdapter(new ArticleAdapter(UsingTutorialsActivity.this, response.body().data));
                }
            }
        });
    }
}
