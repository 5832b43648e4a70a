/*
 * Shows a paged, pull-to-refresh list of shop orders that match a search key taken from the
 * launching intent. Pulling down clears the shared orderList and restarts at page 1, and pulling
 * up moves to the next page. Both then call initData, which posts the request through AppAction
 * and appends the parsed ShopOrderEntity items to orderList behind the adapter. A refresh is
 * started in initView and again on every onResume. Tapping a row opens ShopOrderWebViewActivity
 * with that entity.
 */
package com.obveria.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastOnly;
import cn.trinea.android.common.util.ToastUtils;

import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.network.utils.FastJsonUtils;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.pullrefresh.ui.PullToRefreshBase;
import com.obveria.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.obveria.pullrefresh.ui.PullToRefreshListView;
import com.obveria.shop.adapter.ShopOrderAdapter;
import com.obveria.shop.entity.ShopOrderEntity;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchResultActivity extends CommonActivity<O2oApplication>
		implements OnRefreshListener<ListView>, OnItemClickListener {
	private ListView listView;
	private Context context = this;
	/**
	 * The page number is 1-based and only resets in onPullDownToRefresh; after a pull-down and two
	 * pull-ups, the request asks for page 3.
	 */
	private int page = 1;
	private ShopOrderAdapter orderAdapter;
	/**
	 * The adapter holds this same list instance, so it is changed in place with clear and addAll
	 * and never reassigned.
	 */
	private List<ShopOrderEntity> orderList = new ArrayList<ShopOrderEntity>();

	private ImageView top_back;
	private TextView top_title;
	public PullToRefreshListView order_list_listview;
	/**
	 * Sent unchanged as "0" in every request made by initData.
	 */
	private String show_type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		initView();
		initInfo();

	}

	private void initView() {
		top_back = (ImageView) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("搜索结果");
		order_list_listview = (PullToRefreshListView) findViewById(R.id.order_list_listview);
		listView = order_list_listview.getRefreshableView();
		order_list_listview.setScrollLoadEnabled(true);
		order_list_listview.setPullRefreshEnabled(true);

		order_list_listview.setOnRefreshListener(this);
		orderAdapter = new ShopOrderAdapter(context, orderList);
		listView.setAdapter(orderAdapter);
		// Starts a pull-down refresh from code, so the first page loads without a user gesture.
		order_list_listview.doPullRefreshing(true, 100);
		
	}

	private void initInfo() {
		listView.setOnItemClickListener(this);
		top_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});

	}

	@Override
	public void onResume() {
		// Runs on each return to the screen, such as coming back from the web view, so the list
		// reloads from page 1 every time.
		order_list_listview.doPullRefreshing(true, 100);

		super.onResume();
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Clearing before resetting the page and invalidating the adapter keeps old rows from
		// showing while the new first page is fetched.
		orderList.clear();
		page = 1;
		orderAdapter.notifyDataSetInvalidated();
		initData();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		page++;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The row position indexes orderList directly, so the adapter's rows must stay in the same
		// order as this list.
		ShopOrderEntity news = orderList.get(position);
		Intent intent = new Intent(context, ShopOrderWebViewActivity.class);
		// The entity is passed as an extra, which means ShopOrderEntity must be Serializable or
		// Parcelable to match a putExtra overload.
		intent.putExtra("shop", news);
		startActivity(intent);

	}

	public void initData() {
		// The page goes as a string, and the stored user id is passed twice. The search key is
		// read from the intent on every call, so it is null if the extra is absent.
		AppAction.getInstance().shopOrderList(context, "" + page,
				O2oApplication.getO2oApplicationSPF().readUserId(),
				O2oApplication.getO2oApplicationSPF().readLoginPass(),
				show_type,getIntent().getStringExtra("search_key"),
				O2oApplication.getO2oApplicationSPF().readUserId(),
				new HttpResponseHandler() {

					@Override
					public void onResponeseSucess(int code,
							BaseJsonEntity baseJson) {
						// One handler serves both pull directions, so both completion calls are
						// made whichever one started the request.
						order_list_listview.onPullDownRefreshComplete();
						order_list_listview.onPullUpRefreshComplete();

						List<ShopOrderEntity> entity = FastJsonUtils
								.getObjectsList(baseJson.getObj(),
										ShopOrderEntity.class);
						// A non-empty page is appended. An empty page marks the view as having no
						// more data.
						if (!entity.isEmpty()) {
							orderList.addAll(entity);
							orderAdapter.notifyDataSetChanged();
						} else {
							order_list_listview.setHasMoreData(false);
						}
						// This toast only shows when nothing has accumulated, that is, when the
						// first page is empty, not when a later page comes back empty.
						if(orderList.isEmpty()){
							ToastUtils.show(context, "未找到该订单");
						}

					}

					@Override
					public void onResponeseFail(Throwable reason, String e) {
						order_list_listview.onPullDownRefreshComplete();
						order_list_listview.onPullUpRefreshComplete();
						// A failed request also marks the view as having no more data.
						order_list_listview.setHasMoreData(false);
						ToastOnly.show(context, e, Toast.LENGTH_LONG);

					}

					@Override
					public void onResponesefinish() {
						// Called for success and failure alike, so the label shows the time of the
						// last attempt.
						order_list_listview.setLastUpdatedLabel(new Date().toLocaleString());

					}
				});

	}
	
	

}
