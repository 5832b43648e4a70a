/*
 * Shows a paged ledger list in a pull-to-refresh list view. Pulling down reloads page 1, scrolling
 * loads the next page, and onResume starts a pull refresh every time the screen comes back. Each
 * response is parsed by FastJsonUtils into ShopJiZhangListEntity items. Page 1 replaces the shared
 * list and any other page appends to it, and then the adapter is notified. The page field follows
 * the last page requested. temp keeps the last parsed page so onFinish can stop further loading
 * when that page is empty. Tapping a row opens JiZhangDatailActivity with that row's time and
 * money.
 */
package com.obveria.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.network.utils.FastJsonUtils;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.pullrefresh.ui.PullToRefreshBase;
import com.obveria.pullrefresh.ui.PullToRefreshListView;
import com.obveria.shop.adapter.ShopJiZhangListAdapter;
import com.obveria.shop.entity.ShopJiZhangListEntity;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;

import java.util.ArrayList;
import java.util.List;

public class JiZhangActivity extends
                CommonActivity<O2oApplication> implements
                PullToRefreshBase.OnRefreshListener<ListView> {
        private Context context;
        private ImageView top_back;
        private TextView top_title;
        private PullToRefreshListView jizhang_list_listview;
        private ListView listView;
        private ShopJiZhangListAdapter shopJiZhangListAdapter;
        /**
         * Created once and handed to the adapter in initLis. The callbacks change this same list
         * in place and never replace it.
         */
        private List<ShopJiZhangListEntity> list = new ArrayList<ShopJiZhangListEntity>();
        /**
         * The 1-based number of the last page requested. Pull-down sets it to 1, scrolling up adds
         * one, and a failed load above page 1 takes one away.
         */
        private int page = 1;
        /**
         * Set only when a response succeeds, so after a failure it still holds the previous page's
         * items. onFinish reads it to decide whether more data remains.
         */
        private List<ShopJiZhangListEntity> temp;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_ji_zhang);
                // Assigned before initView and initLis, because the item click listener and the
                // adapter both use it.
                context = this;
                initView();
                initLis();
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Runs on every resume, including the first one right after onCreate, so the list
                // reloads each time the screen is shown again.
                jizhang_list_listview
                                .doPullRefreshing(true, 100);
        }

        private void initView() {

                top_back = (ImageView) findViewById(R.id.top_back);
                // The back arrow is hidden, and no click listener is attached to it.
                top_back.setVisibility(View.INVISIBLE);
                top_title = (TextView) findViewById(R.id.top_title);
                top_title.setText("记账");
                jizhang_list_listview = (PullToRefreshListView) findViewById(R.id.jizhang_list_listview);
                listView = jizhang_list_listview.getRefreshableView();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                                Intent intent = new Intent(context,
                                                JiZhangDatailActivity.class);
                                // The clicked position is used as an index into the same list the
                                // adapter was given.
                                intent.putExtra("time", list.get(position).getTime());
                                intent.putExtra("total_money", list.get(position).getMoney());
                                startActivity(intent);
                        }

                });
        }

        private void initLis() {
                jizhang_list_listview
                .setOnRefreshListener(this);
                jizhang_list_listview
                                .setScrollLoadEnabled(true);
                jizhang_list_listview
                                .setPullRefreshEnabled(true);
                // Built here and not in initView because it needs context, which onCreate sets
                // first.
                shopJiZhangListAdapter = new ShopJiZhangListAdapter(context, list);
                listView.setAdapter(shopJiZhangListAdapter);
        }

        private void initData(final int page) {
                // The page number is sent as a string; for example, page 3 becomes "3".
                AppAction.getInstance().ShopJiZhangList(context, "" + page, new HttpResponseHandler() {

                        @Override
                        public void onResponeseSucess(int code, BaseJsonEntity baseJson) {
                                temp = FastJsonUtils.getObjectsList(baseJson.getObj(),
                                                ShopJiZhangListEntity.class);
                                // Tests the final parameter, not the field, so the check applies
                                // to the page this request actually asked for. A page-1 result
                                // replaces the list, and later pages append: a 10-row page 2 added
                                // to 10 existing rows gives 20.
                                if (page == 1)
                                        list.clear();
                                list.addAll(temp);
                                shopJiZhangListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onResponeseFail(Throwable reason, String e) {
                                super.onResponeseFail(reason, e);
                                ToastUtils.show(context, e);
                                // the failed page is asked for again by the next scroll load
                                if (page > 1)
                                        JiZhangActivity.this.page--;
                        }

                        @Override
                        public void onFinish() {
                                super.onFinish();
                                // Both completion calls are made whichever gesture started the
                                // load.
                                jizhang_list_listview
                                                .onPullDownRefreshComplete();
                                jizhang_list_listview
                                                .onPullUpRefreshComplete();
                                // An empty page means there is nothing more to load
                                if (temp == null || temp.size() == 0)
                                        jizhang_list_listview.setHasMoreData(false);
                        }

                });
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to the first page, so its callback clears the list before adding rows.
                this.page = 1;

                initData(page);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request. For example, after page 1 is loaded, scrolling
                // asks for page 2.
                this.page++;
                initData(page);
        }

}
