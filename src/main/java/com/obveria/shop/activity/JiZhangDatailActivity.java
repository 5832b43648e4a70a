/*
 * Shows the ledger entries for one day, named by the intent extra "time", in a paged
 * pull-to-refresh list under a header holding the shop name, that day and its running total from
 * the extra "total_money". Pull-down resets the page to 1 and pull-up advances it; both call
 * initData, whose response replaces or extends the shared list behind the adapter. The top-right
 * image opens a dialog where a name, a unit price and a quantity give an amount kept in
 * total_money_num. Saving posts that amount for the same day, adds it to the total held in the
 * intent, and reloads the list.
 */
package com.obveria.shop.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.obveria.shop.adapter.JizhangDetailListAdapter;
import com.obveria.shop.entity.JiZhangDatailListEntity;
import com.obveria.shop.util.MathUtils;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.ValidateUtil;
import com.obveria.zsyx_eat.action.AppAction;
import com.obveria.zsyx_eat.util.PRogDialog;

import java.util.ArrayList;
import java.util.List;

public class JiZhangDatailActivity extends CommonActivity<O2oApplication>
		implements PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView pullToRefreshListView;
	private ListView listview;
	private View headLayout;
	private TextView shop_name_txtview;
	private TextView time_txtview;
	private TextView price_txtview;
	/**
	 * The same instance is handed to the adapter in initLis, so it is cleared and extended in
	 * place and must never be reassigned, or the adapter would keep showing the old list.
	 */
	private List<JiZhangDatailListEntity> list = new ArrayList<JiZhangDatailListEntity>();
	private JizhangDetailListAdapter adapter;
	/**
	 * Holds the entries from the last successful load only; a failed request leaves it unchanged,
	 * so the no-more-data check in onFinish then looks at the previous page.
	 */
	private List<JiZhangDatailListEntity> temp;
	/**
	 * The page most recently requested: pull-down sets it to 1, pull-up adds one, and a failed
	 * page above 1 steps it back.
	 */
	private int page = 1;
	/**
	 * Set as a rounded string by the price watcher and the plus and minus buttons, then read by
	 * the save handler both as the amount sent and as the sum added to the header total.
	 */
	private String total_money_num = "";// 保存加账的总金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_zhang_datail);
		// Must be set before initView, which uses it to inflate the header layout.
		context = this;
		initView();
		initLis();
		// Runs after initLis, so the refresh listener and the adapter are already in place when
		// this first refresh starts.
		pullToRefreshListView.doPullRefreshing(true, 100);

	}

	private Context context;
	private TextView top_title;
	private ImageView top_back;
	private ImageView right_image;

	private void initView() {
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		right_image = (ImageView) findViewById(R.id.top_right_image);
		right_image.setBackgroundResource(R.drawable.top_add);
		right_image.setVisibility(View.VISIBLE);

		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("记账详情");
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.jizhang_list_listview);
		listview = pullToRefreshListView.getRefreshableView();
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		headLayout = LayoutInflater.from(context).inflate(
				R.layout.jizhang_head, null);
		shop_name_txtview = (TextView) headLayout
				.findViewById(R.id.shop_name_txtview);
		time_txtview = (TextView) headLayout.findViewById(R.id.time_txtview);
		price_txtview = (TextView) headLayout.findViewById(R.id.price_txtview);

		// The same "time" extra is the key for both the list request and the add request.
		time_txtview.setText(getIntent().getStringExtra("time"));
		shop_name_txtview.setText(O2oApplication.getO2oApplicationSPF()
				.readUserName());
		// Shown as passed in; it goes through MathUtils.round2 only after a successful save.
		price_txtview.setText("¥" + getIntent().getStringExtra("total_money"));

		// Added here, before initLis sets the adapter, because on older Android versions a header
		// view must be added before setAdapter.
		listview.addHeaderView(headLayout);

	}

	private void initLis() {
		pullToRefreshListView.setOnRefreshListener(this);
		// Scroll loading drives onPullUpToRefresh for the next page, and pull refresh drives
		// onPullDownToRefresh for page 1.
		pullToRefreshListView.setScrollLoadEnabled(true);
		pullToRefreshListView.setPullRefreshEnabled(true);
		adapter = new JizhangDetailListAdapter(context, list);
		listview.setAdapter(adapter);

		right_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog alertDialog = new AlertDialog.Builder(context)
						.create();
				// The window's content is replaced only after show(), once the dialog window has
				// been set up.
				alertDialog.show();
				Window window = alertDialog.getWindow();
				// Clearing this flag lets the EditTexts in the custom content view bring up the
				// soft keyboard.
				window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setContentView(R.layout.add_jizhang_layout);

				ImageView close_dialog_imgview = (ImageView) window
						.findViewById(R.id.close_dialog_imgview);
				close_dialog_imgview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				final EditText input_name_edittext = (EditText) window
						.findViewById(R.id.input_name_edittext);
				final EditText input_price_edittext = (EditText) window
						.findViewById(R.id.input_price_edittext);
				input_price_edittext.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				final ImageView minus_imgview = (ImageView) window
						.findViewById(R.id.minus_imgview);
				final ImageView add_imgview = (ImageView) window
						.findViewById(R.id.add_imgview);
				final TextView num_txtview = (TextView) window
						.findViewById(R.id.num_txtview);
				final TextView total_money = (TextView) window
						.findViewById(R.id.total_money);

				Button save_button = (Button) window
						.findViewById(R.id.save_button);
				save_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both the name and the unit price must pass ValidateUtil.inNotNull before
						// the quantity is checked.
						if (ValidateUtil.inNotNull(input_name_edittext, "姓名")
								&& ValidateUtil.inNotNull(
										input_price_edittext, "单价")) {
							// A quantity of 0 is rejected, so a saved entry always has a count of
							// at least 1.
							if (Integer.valueOf(num_txtview.getText()
									.toString()) == 0) {
								ToastUtils.show(context, "请选择数量");
							} else {
								String name = input_name_edittext.getText()
										.toString();
								String num = num_txtview.getText().toString();

								PRogDialog.showProgressDialog(context, "加载中...");
								// Only the name, the quantity and the computed amount in
								// total_money_num are sent; the unit price itself is not.
								AppAction.getInstance().addJiZhang(context,
										getIntent().getStringExtra("time"),
										name, num, total_money_num,
										new HttpResponseHandler() {

											@Override
											public void onResponeseSucess(
													int statusCode,
													BaseJsonEntity baseJson) {
												// Only the code "200" counts as added; for any other
												// code the dialog stays open and the header is
												// unchanged.
												if ("200"
														.equals(baseJson
																.getCode())) {
													ToastUtils.show(context, "添加成功");
													alertDialog.dismiss();
													// 总的价钱
													double total = Double
															.valueOf(getIntent()
																	.getStringExtra(
																			"total_money"))
															+ Double.valueOf(total_money_num);
													// Writing the sum back into the intent makes the
													// next save add to it, e.g. a total of "10" plus an
													// amount of "3.5" stores "13.5".
													getIntent().putExtra("total_money", total + "");
													price_txtview
															.setText("¥"
																	+ MathUtils
																			.round2(total
																					+ ""));
												}
											}

											@Override
											public void onResponeseFail(
													Throwable error, String msg) {
												ToastUtils.show(context, msg);
											}

											@Override
											public void onFinish() {
												super.onFinish();
												PRogDialog
														.ProgressDialogDismiss();
												// Runs after success and failure alike, so the list
												// always reloads from page 1 after a save attempt.
												pullToRefreshListView
														.doPullRefreshing(true,
																100);
											}
										});
							}
						}
					}
				});
				// 价格edittext监听
				input_price_edittext.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The quantity comes from the label the plus and minus buttons update, not
						// from a separate field.
						double num = Double.valueOf(num_txtview.getText()
								.toString());
						double single_price = 0;
						if (!input_price_edittext.getText().toString()
								.equals("")) {
							// A lone "." cannot be parsed, so it is cleared; that setText fires
							// this watcher again with empty text, leaving the unit price at 0.
							if (input_price_edittext.getText().toString()
									.equals(".")) {
								input_price_edittext.setText("");
							} else {
								single_price = Double
										.valueOf(input_price_edittext.getText()
												.toString());
							}
						}
						// E.g. a quantity of 3 and a price of "2.5" give 7.5, which is shown and
						// stored after MathUtils.round2.
						total_money.setText("¥"
								+ MathUtils.round2(MathUtils.mul(num,
										single_price, 2)
										+ ""));
						total_money_num = MathUtils.round2(MathUtils.mul(num,
								single_price, 2)
								+ "");
					}
				});
				minus_imgview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The quantity changes only while the unit price is filled in, so the
						// price parse below always has text to read.
						if (ValidateUtil.inNotNull(input_price_edittext, "单价")) {
							int num = Integer.valueOf(num_txtview.getText()
									.toString());
							// Keeps the quantity from dropping below 0.
							if (num != 0) {
								num -= 1;
								num_txtview.setText(num + "");
								double num1 = Double.valueOf(num_txtview
										.getText().toString());
								double single_price = Double
										.valueOf(input_price_edittext.getText()
												.toString());
								total_money.setText("¥"
										+ MathUtils.round2(MathUtils.mul(num1,
												single_price, 2)
												+ ""));
								total_money_num = MathUtils.round2(MathUtils
										.mul(num, single_price, 2) + "");
							}
						}
					}
				});
				add_imgview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (ValidateUtil.inNotNull(input_price_edittext, "单价")) {
							int num = Integer.valueOf(num_txtview.getText()
									.toString());
							// There is no upper limit; every tap adds one and recomputes the
							// amount from the new count.
							num += 1;
							num_txtview.setText(num + "");
							double num1 = Double.valueOf(num_txtview.getText()
									.toString());
							double single_price = Double
									.valueOf(input_price_edittext.getText()
											.toString());
							total_money.setText("¥"
									+ MathUtils.round2(MathUtils.mul(num1,
											single_price, 2)
											+ ""));
							total_money_num = MathUtils.round2(MathUtils.mul(
									num, single_price, 2) + "");
						}
					}
				});
			}
		});

	}

	/**
	 * Fetches one page of entries for the day in "time"; page 1 replaces the list, later pages
	 * append to it, and onFinish ends both refresh indicators whatever the outcome.
	 */
	private void initData(final int page) {
		AppAction.getInstance().JiZhangListDetail(context, page + "",
				getIntent().getStringExtra("time"), new HttpResponseHandler() {

					@Override
					public void onResponeseSucess(int statusCode,
							BaseJsonEntity baseJson) {
						temp = FastJsonUtils.getObjectsList(baseJson.getObj(),
								JiZhangDatailListEntity.class);
						if (page == 1) {
							list.clear();
						}
						list.addAll(temp);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onResponeseFail(Throwable error, String msg) {
						super.onResponeseFail(error, msg);
						ToastUtils.show(context, msg);
						// the failed page is asked for again by the next scroll load
						if (page > 1) {
							JiZhangDatailActivity.this.page--;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pullToRefreshListView.onPullUpRefreshComplete();
						pullToRefreshListView.onPullDownRefreshComplete();
						// An empty or missing result turns scroll loading off; it comes back only
						// if the list view's more-data state is reset elsewhere.
						if (temp == null || temp.size() == 0) {
							pullToRefreshListView.setHasMoreData(false);
						}
					}
				});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starting again from page 1 makes initData clear the list before adding the fresh rows.
		this.page = 1;
		initData(this.page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page moves forward before the request; if that request fails, onResponeseFail steps
		// it back.
		this.page++;
		initData(this.page);
	}
}
