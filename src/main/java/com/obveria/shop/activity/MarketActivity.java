/*
 * Shows the logged-in shop's sales records for a date range as a paged list, with the order count
 * and the online-payment total that come back with each page. The range starts as the first of the
 * current month through today and can be reset from a calendar dialog, which restarts the list
 * from the first page. A resume or a pull-down asks getData for the first page, and a pull-up asks
 * for the next page. getData's callback writes into resultList, which the adapter shares, and
 * clears it first when the page is 1. Tapping a row opens a detail screen with that row's entity.
 */
package com.obveria.shop.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastOnly;
import cn.zcx.android.widget.util.UtilPage;

import com.squareup.timessquare.CalendarPickerView;
import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.network.utils.FastJsonUtils;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.pullrefresh.ui.PullToRefreshBase;
import com.obveria.pullrefresh.ui.PullToRefreshListView;
import com.obveria.shop.adapter.MarketActivityAdapter;
import com.obveria.shop.entity.MarketActivityEntity;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MarketActivity extends CommonActivity<O2oApplication> implements PullToRefreshBase.OnRefreshListener<ListView>,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context = this;

	private TextView orders_total;// 订单数
	private TextView online_amount;// 线上支付总金额

	private ListView listView;

	private TextView top_title;
	private PullToRefreshListView order_list_listview;
	private ImageView right_image;

	/**
	 * Option values that onCheckedChanged picks by index, using the checked id as the index, to
	 * set rev_type.
	 */
	private List<String> parseTextResult = new ArrayList<String>();
	private MarketActivityAdapter marketActivityAdapter;

	private String rev_type = "all";
	/**
	 * Both bounds go to the server as yyyy-MM-dd; initLis replaces these "0" values in onCreate,
	 * before onResume makes the first request.
	 */
	private String begin_time = "0";
	private String end_time = "0";

	private TextView shop_coun_time;
	private String time = "";

	private ImageView top_back;
	/**
	 * Earliest day the calendar dialog offers; set in onCreate.
	 */
	private Date beforeYear;

	/** 订单列表 */
	private List<MarketActivityEntity> statisTakeoutList = new ArrayList<MarketActivityEntity>();
	/**
	 * Backing list handed to the adapter in initInfo; it is only cleared and appended in place,
	 * never reassigned, so each notify shows its current content.
	 */
	private List<MarketActivityEntity> resultList = new ArrayList<MarketActivityEntity>();
	/**
	 * Supplies the page numbers for first and next loads; skipSuccess is called only after a page
	 * comes back non-empty.
	 */
	private UtilPage utilPage = new UtilPage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avctivity_market);
		// The deprecated Date constructor counts the year from 1900 and the month from zero, so
		// this is the first day of a year.
		beforeYear = new Date(114, 0, 1);
		// initView must run first because initInfo and initLis use its views, and initInfo must
		// create the adapter before onResume notifies it.
		initView();
		initInfo();
		initLis();
	}

	/**
	 * Posts one page request with the stored user id and password and the current begin_time and
	 * end_time; the handler below merges the reply into the list.
	 */
	private void getData(final int page) {
		AppAction.getInstance().postMarket(context, page,
				O2oApplication.getO2oApplicationSPF().readUserId(),
				O2oApplication.getO2oApplicationSPF().readLoginPass(),
				begin_time, end_time, new HttpResponseHandler() {

					@Override
					public void onResponeseSucess(int code, BaseJsonEntity baseJson) {
							// A first-page reply replaces the list instead of adding to it, so a
							// refresh shows no stale rows.
							if (page == 1) {
								resultList.clear();
								marketActivityAdapter.notifyDataSetChanged();
							}
							// Both indicators are stopped whichever gesture started the load.
							order_list_listview.onPullDownRefreshComplete();
							order_list_listview.onPullUpRefreshComplete();
							// The reply object carries the rows under "son", the order count under
							// "num" and the online amount under "upmoney"; the totals are shown on
							// every page.
							String order_list = FastJsonUtils.getStr(baseJson.getObj(), "son");

							List<MarketActivityEntity> orderlist =
									FastJsonUtils.getObjectsList(order_list, MarketActivityEntity.class);
							String total = FastJsonUtils.getStr(baseJson.getObj(), "num");
							String online = FastJsonUtils.getStr(baseJson.getObj(), "upmoney");
							orders_total.setText(total);
							online_amount.setText("￥" + online);

							// An empty page marks the end of the data, which stops further pull-up
							// loads; a non-empty one is appended.
							if (!orderlist.isEmpty()) {
								resultList.addAll(orderlist);
								marketActivityAdapter.notifyDataSetChanged();
								utilPage.skipSuccess();

							} else {
								order_list_listview.onPullDownRefreshComplete();
								order_list_listview.onPullUpRefreshComplete();
								order_list_listview.setHasMoreData(false);
							}

						}

					@Override
					public void onResponeseFail(Throwable reason, String e) {
						order_list_listview.onPullDownRefreshComplete();
						order_list_listview.onPullUpRefreshComplete();
						// A failed request also marks no more data, so scroll loading stops until
						// the next pull-down.
						order_list_listview.setHasMoreData(false);
						super.onResponeseFail(reason, e);
					}

					@Override
					public void onResponesefinish() {
						super.onResponesefinish();
						// Runs after success or failure and stamps the pull header with the
						// current local time.
						order_list_listview.setLastUpdatedLabel(new Date().toLocaleString());
					}
				});
	}

	private void initView() {
		top_title = (TextView) findViewById(R.id.top_title);
		order_list_listview = (PullToRefreshListView) findViewById(R.id.statis_list_listview);
		right_image = (ImageView) findViewById(R.id.top_right_image);
		orders_total = (TextView) findViewById(R.id.orders_total);
		online_amount = (TextView) findViewById(R.id.online_amount);
		listView = (ListView) findViewById(R.id.market_activity_listview);
		shop_coun_time = (TextView) findViewById(R.id.shop_coun_time);
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setVisibility(View.INVISIBLE);
	}

	private void initInfo() {
		top_title.setVisibility(View.VISIBLE);
		top_title.setText("销售统计");
		right_image.setBackgroundResource(R.drawable.calendar);
		right_image.setVisibility(View.VISIBLE);

		// Replaces the list found in initView with the one inside the pull-to-refresh view, so the
		// adapter and the item-click listener (set later in initLis) attach to the list that is
		// shown.
		listView = order_list_listview.getRefreshableView();
		order_list_listview.setScrollLoadEnabled(true);
		order_list_listview.setPullRefreshEnabled(true);
		order_list_listview.setOnRefreshListener(this);
		marketActivityAdapter = new MarketActivityAdapter(context, resultList);
		listView.setAdapter(marketActivityAdapter);
	}

	private void initLis() {
		right_image.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// Default range: "yyyy-MM" plus "-01" gives the first of this month, and "yyyy-MM-dd"
		// gives today.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
		String date = sDateFormat.format(new Date());
		SimpleDateFormat sDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		String date1 = sDateFormat1.format(new Date());
		shop_coun_time.setText("时间区间: " + date + "-01" + " 到 " + date1);
		begin_time = date + "-01";
		end_time = date1;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the first page, so returning from the detail screen refreshes the
		// totals and rows.
		marketActivityAdapter.notifyDataSetInvalidated();
		getData(utilPage.getFirstPage());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_image:
			final LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.dialog_calendar, null);
			final CalendarPickerView dialogView = (CalendarPickerView) layout.findViewById(R.id.calendar_view);
			// Dates can be picked from beforeYear up to today, as a range (init's end day is
			// exclusive, so it is tomorrow). setSelection jumps to the last row, the newest month.
			dialogView.init(beforeYear, new Date(System.currentTimeMillis() + 24 * 3600 * 1000L))
					.inMode(CalendarPickerView.SelectionMode.RANGE);
			dialogView.setSelection(dialogView.getCount());
			AlertDialog dialogCalendar = new AlertDialog.Builder(this).setTitle("请选择时区").setView(layout)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
							SimpleDateFormat df2 = new SimpleDateFormat("yy/MM/dd");
							List<Date> list = dialogView.getSelectedDates();
							// With nothing picked a toast asks for a range, and the previous range
							// and list stay as they were.
							if (list.isEmpty()) {
								ToastOnly.show(context, "请选择时间区间", Toast.LENGTH_LONG);
							} else {
								// One picked day becomes a one-day range; in RANGE mode two or
								// more dates run from the first to the last, so their ends are the
								// bounds.
								if (list.size() == 1) {
									begin_time = df.format(list.get(0));
									end_time = df.format(list.get(0));
									time = "time";
								} else if (list.size() >= 2) {
									begin_time = df.format(list.get(0));
									end_time = df.format(list.get(list.size() - 1));
									time = "time";
								}
								// Restarts the list with the new bounds, then updates the range
								// label.
								onTabRefresh();
								shop_coun_time.setText("时间区间:" + begin_time + " 到 " + end_time);
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					}).create();
			dialogCalendar.show();
			break;
		default:
			break;
		}
	}

	protected void onTabRefresh() {
		// Starts the list's pull-down refresh from code, so the load goes through the same path as
		// a user pull.
		order_list_listview.doPullRefreshing(true, 100);
		marketActivityAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is cleared here before the request and again in the callback, because page 1
		// always clears.
		resultList.clear();
		marketActivityAdapter.notifyDataSetInvalidated();
		getData(utilPage.getFirstPage());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(utilPage.getNextPage());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < parseTextResult.size(); i++) {
			if (i == checkedId) {
				rev_type = parseTextResult.get(i);
				order_list_listview.doPullRefreshing(true, 100);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes resultList directly, and the whole entity goes to the detail screen
		// as the "shop" extra with a "market" marker.
		MarketActivityEntity news = resultList.get(position);
		Intent intent = new Intent(context, ShopOrderWebViewActivitytwo.class);
		intent.putExtra("shop", news);
		intent.putExtra("market", "market");
		startActivity(intent);
	}
}
