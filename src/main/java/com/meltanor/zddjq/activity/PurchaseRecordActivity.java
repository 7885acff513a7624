package com.meltanor.zddjq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.meltanor.zddjq.R;
import com.meltanor.zddjq.adapter.PurchaseRecordAdapter;
import com.meltanor.zddjq.bean.BaseResult;
import com.meltanor.zddjq.bean.OrderListData;
import com.meltanor.zddjq.http.HttpCallback;
import com.meltanor.zddjq.utils.ApiSign;
import com.meltanor.zddjq.utils.MmkvUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list of the user's orders, fetched 20 per page with pull-up load-more; pull-down refresh
 * is turned off.
 */
public class PurchaseRecordActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    SmartRefreshLayout mRefreshLayout;
    PurchaseRecordAdapter purchaseRecordAdapter;
    /**
     * mPage is the last page requested, starting at 1 (a later page that failed is taken back);
     * mMaxPage stays 0 until a response gives the last page number.
     */
    int mPage = 1,mMaxPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_record);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        purchaseRecordAdapter = new PurchaseRecordAdapter(this);
        mRecyclerView.setAdapter(purchaseRecordAdapter);

        // The first page is requested before the load-more listener is set; until it returns
        // mMaxPage is 0, so load-more fetches nothing.
        getList(mPage);


        mRefreshLayout.setEnableLoadMore(true);//启用上拉加载功能
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Pages advance only while more remain, e.g. with last_page 3 and mPage 2, page 3
                // is fetched next; otherwise the load-more ends at once.
                if (mMaxPage>mPage){
                    mPage++;
                    getList(mPage);
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

    private void getList(int page) {
        String key = "Authorization";
        String token = MmkvUtils.getValue(key);
        // Without a stored Authorization token no request is made, so the list stays empty and
        // mMaxPage stays 0.
        if (TextUtils.isEmpty(token)){
            return;
        }
        Map<String,String> paramsInUrl = new HashMap<>();
        HttpHeaders headers = new HttpHeaders();
        headers.put(key,token);

        paramsInUrl.put("page",""+page);
        paramsInUrl.put("size","20");

        GetRequest<BaseResult<OrderListData>> request = OkGo.<BaseResult<OrderListData>>get(ApiSign.getUrl("/api/app/v2/order/list",paramsInUrl)).headers(headers);

        request.execute(new HttpCallback<BaseResult<OrderListData>>() {

            @Override
            public void onError(Response<BaseResult<OrderListData>> response) {
                super.onError(response);
                // A failed later page ends its load-more and is asked for again on the next one.
                if (page>1){
                    mPage = page - 1;
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(Response<BaseResult<OrderListData>> response) {
                // An empty body or empty data is a failed page: no paging state or list update.
                if (response.body()==null||response.body().data==null){
                    if (page>1){
                        mPage = page - 1;
                        mRefreshLayout.finishLoadMore();
                    }
                    return;
                }
                OrderListData data = response.body().data;
                Log.i("ccccccc-->",data.getCount()+"");
                if (null!=data){
                    mMaxPage = data.getLast_page();

                    List<OrderListData.orderBean> items = data.getItems();
                    purchaseRecordAdapter.setList(items);

                }
                // Page 1 comes from onCreate, not from load-more, so only later pages have a
                // load-more to finish.
                if (mPage>1){
                    mRefreshLayout.finishLoadMore();
                }
                // Load-more is switched off once the fetched page equals the last page, e.g. page
                // 3 of 3.
                if (mMaxPage == mPage){
                    mRefreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }
}
