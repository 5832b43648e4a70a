/*
 * Checks that an amount was entered, then posts it with the stored user id through
 * AppAction.postSiteMoney. On success it shows the server message, stores the balance returned in
 * obj under zh_money, and closes. A progress dialog covers the request and is dismissed in
 * onResponesefinish, which runs after success and failure alike.
 */
package com.obveria.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.network.utils.FastJsonUtils;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.ValidateUtil;
import com.obveria.zsyx_eat.action.AppAction;

/**
 * 提现: withdraws an amount from the shop's balance.
 */
public class Withdraw extends CommonActivity<O2oApplication> implements View.OnClickListener {
	private Context context = this;
	private ImageView top_back;
	private TextView top_title;
	private EditText withdraw_money_edittext;
	private Button withdraw_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_activity);
		initView();
		initInfo();
		initLis();
	}

	private void initView() {
		top_back = (ImageView) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		withdraw_money_edittext = (EditText) findViewById(R.id.withdraw_money_edittext);
		withdraw_btn = (Button) findViewById(R.id.withdraw_btn);
	}

	private void initInfo() {
		top_back.setVisibility(View.VISIBLE);
		top_title.setText("提现");
	}

	private void initLis() {
		top_back.setOnClickListener(this);
		withdraw_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.withdraw_btn:
			// Stops before any request when ValidateUtil rejects the field.
			if (!ValidateUtil.inNotNull(withdraw_money_edittext, "提现金额")) {
				return;
			}
			showProgressDialog(R.string.loading);
			AppAction.getInstance().postSiteMoney(context, "1",
					O2oApplication.getO2oApplicationSPF().readUserId(),
					withdraw_money_edittext.getText().toString().trim(),
					new HttpResponseHandler() {
						@Override
						public void onResponeseSucess(int code, BaseJsonEntity baseJson) {
							ToastUtils.show(context, baseJson.getMessage());
							// The stored shop_money is replaced by the zh_money value of the
							// answer's obj, read as text.
							O2oApplication.getO2oApplicationSPF().saveshop_money(
									FastJsonUtils.getStr(baseJson.getObj(), "zh_money"));
							finish();
						}

						@Override
						public void onResponeseFail(Throwable reason, String e) {
							ToastUtils.show(context, e);
						}

						@Override
						public void onResponesefinish() {
							// Runs once per request after either outcome, so the dialog closes
							// even when the page stays open after a failure.
							dismissProgressDialog();
						}
					});
			break;
		default:
			break;
		}
	}
}
