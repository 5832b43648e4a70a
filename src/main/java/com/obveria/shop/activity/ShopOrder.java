/*
 * Shows the merchant's orders in a pull-to-refresh list, filtered by a four-tab radio group and
 * loaded page by page. Every load goes through initData, which requests one page for the current
 * show_type and appends the rows to orderList, the list the adapter displays. Pull-down clears the
 * list and goes back to page 1, and pull-up moves to the next page. Tab changes, resume, returned
 * results and the static open_dia all restart the list through a pull-down refresh. Tapping a row
 * opens the order in ShopOrderWebViewActivity, and the result code it sets back picks the tab to
 * show afterwards.
 */
package com.obveria.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastOnly;

import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.network.utils.FastJsonUtils;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.peisong.application.O2oApplicationSPF;
import com.obveria.pullrefresh.ui.PullToRefreshBase;
import com.obveria.pullrefresh.ui.PullToRefreshListView;
import com.obveria.shop.adapter.ShopOrderAdapter;
import com.obveria.shop.entity.ShopOrderEntity;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;
import com.obveria.zsyx_eat.util.CustomDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShopOrder extends CommonActivity<O2oApplication> implements
		RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Static so that ShopOrderWebViewActivity and open_dia can ask for a refresh from outside;
	 * each onCreate overwrites it with the newest instance's view.
	 */
	public static PullToRefreshListView order_list_listview;
	private static RadioButton all_order;
	private RadioButton no_deal_order, will_come_order, comed_order;

	private ShopOrderAdapter orderAdapter;

	/**
	 * Static, so it is shared by every instance; initData sends it as the filter, and the tabs,
	 * onActivityResult and open_dia change it.
	 */
	private static String show_type = "0";// 状态编号 0全部订单 ；1未处理 2已接单 3完成订单
	private int page = 1;
	private RadioGroup order_radio;

	private Context context = ShopOrder.this;

	private List<ShopOrderEntity> orderList = new ArrayList<ShopOrderEntity>();

	private LinearLayout linearLayout;

	private CustomDialog dialog;
	private O2oApplicationSPF o2oApplicationSPF;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order_activity);
		initView();
		initInfo();
		initLis();
	}

	private void initView() {
		linearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
		order_radio = (RadioGroup) findViewById(R.id.order_radio);
		all_order = (RadioButton) findViewById(R.id.all_order);
		// Each button's id is replaced with its tab index 0 to 3, so in onCheckedChanged the
		// checked id maps straight onto show_type.
		all_order.setId(0);
		no_deal_order = (RadioButton) findViewById(R.id.no_deal_order);
		no_deal_order.setId(1);
		will_come_order = (RadioButton) findViewById(R.id.will_come_order);
		will_come_order.setId(2);
		comed_order = (RadioButton) findViewById(R.id.comed_order);
		comed_order.setId(3);
		search_order_num =(LinearLayout) findViewById(R.id.search_order_num);
		search_order_num.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShopOrder.this, Search_touming.class));
			}
		});
		
	}

	private void initInfo() {
		order_list_listview = (PullToRefreshListView) findViewById(R.id.order_list_listview);
		listView = order_list_listview.getRefreshableView();
		order_list_listview.setScrollLoadEnabled(true);
		order_list_listview.setPullRefreshEnabled(true);
		order_list_listview.setOnRefreshListener(this);
		orderAdapter = new ShopOrderAdapter(context, orderList);
		listView.setAdapter(orderAdapter);
		// The checked-change listener is only registered later in initLis, so this setChecked does
		// not start a load; show_type and the first refresh are set explicitly instead.
		all_order.setChecked(true);
		show_type = "0";
		order_list_listview.doPullRefreshing(true, 100);
	}

	private void initLis() {

		order_radio.setOnCheckedChangeListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes orderList directly, so the adapter must show its rows in the same order
		// as orderList.
		ShopOrderEntity news = orderList.get(position);

		// 订单类型 1、2、5 需要返回结果以刷新列表
		if (news.getZh_order_type().equals("1")) {
			Intent intent = new Intent(context, ShopOrderWebViewActivity.class);
			intent.putExtra("shop", news);
			startActivityForResult(intent, 1);
		} else if (news.getZh_order_type().equals("5")) {
			Intent intent = new Intent(context, ShopOrderWebViewActivity.class);
			intent.putExtra("shop", news);
			startActivityForResult(intent, 5);
		} else if (news.getZh_order_type().equals("2")) {
			Intent intent = new Intent(context, ShopOrderWebViewActivity.class);
			intent.putExtra("shop", news);
			startActivityForResult(intent, 2);
		} else {
			Intent intent = new Intent(context, ShopOrderWebViewActivity.class);
			intent.putExtra("shop", news);
			startActivity(intent);
		}

	}
	

	@Override
	public void onResume() {
		// Reloads the current filter from page 1 whenever the screen returns to the front; a
		// non-empty ShopMainActivity.showDialog is also reset to an empty string.
		order_list_listview.doPullRefreshing(true, 100);
		if (ShopMainActivity.showDialog != null
				&& !ShopMainActivity.showDialog.equals("")) {
			ShopMainActivity.showDialog = "";
		}
		super.onResume();
	}

	private LinearLayout search_order_num;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// The list is cleared before the request, so rows from an old filter never mix with the
		// new page.
		orderList.clear();
		page = 1;
		orderAdapter.notifyDataSetInvalidated();
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Example: after pages 1 and 2 are shown, a pull-up requests page 3 and its rows are
		// appended below the existing ones.
		page++;
		initData();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tabs stay disabled until the answer or a failure re-enables them, so the filter
		// cannot change while a load is pending.
		all_order.setEnabled(false);
		no_deal_order.setEnabled(false);
		will_come_order.setEnabled(false);
		comed_order.setEnabled(false);
		// Each branch stores the tab index as show_type and restarts the list from page 1 through
		// a pull-down refresh.
		if (checkedId == 0) {
			show_type = "0";
			order_list_listview.doPullRefreshing(true, 100);
		} else if (checkedId == 1) {
			show_type = "1";
			order_list_listview.doPullRefreshing(true, 100);
		} else if (checkedId == 2) {
			show_type = "2";
			order_list_listview.doPullRefreshing(true, 100);
		} else if (checkedId == 3) {
			show_type = "3";
			order_list_listview.doPullRefreshing(true, 100);
		}

	}

	public void initData() {
		// Sends, as strings, the page, the user id, the login password, show_type, an empty string
		// and the user id again.
		AppAction
				.getInstance()
				.shopOrderList(
						context,
						page + "",
						O2oApplication.getO2oApplicationSPF().readUserId(),
						O2oApplication.getO2oApplicationSPF().readLoginPass(),
						show_type, "", O2oApplication.getO2oApplicationSPF().readUserId(),
						new HttpResponseHandler() {

							@Override
							public void onResponeseSucess(int code,
									BaseJsonEntity baseJson) {

								order_list_listview.onPullDownRefreshComplete();
								order_list_listview.onPullUpRefreshComplete();
								List<ShopOrderEntity> entity = FastJsonUtils
										.getObjectsList(baseJson.getObj(),
												ShopOrderEntity.class);
								// A non-empty page hides the empty-state layout and appends its
								// rows. An empty page marks the list as having no more data, and
								// shows the empty-state layout only if nothing is loaded at all.
								// Example: an empty page 1 shows it, while an empty page 4 after
								// three full pages keeps those rows.
								if (!entity.isEmpty()) {
									linearLayout.setVisibility(View.GONE);
									orderList.addAll(entity);
									orderAdapter.notifyDataSetChanged();
								} else {
									if (orderList.isEmpty()) {
										linearLayout.setVisibility(View.VISIBLE);
									}
									order_list_listview
											.setHasMoreData(false);
								}

								all_order.setEnabled(true);
								no_deal_order.setEnabled(true);
								will_come_order.setEnabled(true);
								comed_order.setEnabled(true);

							}

							@Override
							public void onResponeseFail(Throwable reason,
									String e) {
								order_list_listview.onPullDownRefreshComplete();
								 order_list_listview.onPullUpRefreshComplete();
								 // After a failure the list is also marked as having no more data,
								 // and the server's message is shown in a long toast.
								 order_list_listview.setHasMoreData(false);
								 ToastOnly.show(context, e, Toast.LENGTH_LONG);
								all_order.setEnabled(true);
								no_deal_order.setEnabled(true);
								will_come_order.setEnabled(true);
								comed_order.setEnabled(true);


							}

							@Override
							public void onResponesefinish() {
								// Stamps the refresh label with the device's local time once the
								// request finishes.
								order_list_listview
										.setLastUpdatedLabel(new Date()
												.toLocaleString());
							}

						});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 means a type 1 order changed status, and it switches to the accepted tab and
		// returns. Results 2 and 5 leave the switch and end on the completed tab. Any other code
		// changes nothing.
		if (data != null) {
			switch (resultCode) {
			case 2:
				if (data != null) {
					// 刷新到店，接单 状态
					comed_order.setChecked(true);
					show_type = "3";
					order_list_listview.doPullRefreshing(true, 100);
				}
				break;
			case 1:
				if (data != null) {
					// 刷新到店，接单 状态
					will_come_order.setChecked(true);
					show_type = "2";
					order_list_listview.doPullRefreshing(true, 100);
				}
				return;
			case 5:
				break;
			default:
				return;
			}
			if (data != null) {
				comed_order.setChecked(true);
				show_type = "3";
				order_list_listview.doPullRefreshing(true, 100);
			}
		}

	}
	
	/**
	 * Switches the list back to all orders from outside the activity; it works through the static
	 * views, so a ShopOrder must have been created first.
	 */
	public static void open_dia(){
		all_order.setChecked(true);
		show_type = "0";		
		order_list_listview.doPullRefreshing(true, 100);
	}

}
