/*
 * Last step of password recovery: takes the account and its verification code from the starting
 * Intent, checks that both new-password fields are filled and equal, then posts them. A progress
 * dialog covers the request and is closed in the finish callback whatever the outcome. On success
 * the server's message is shown and the shop login screen opens. On failure the error text is
 * shown.
 */
package com.obveria.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zcx.android.widget.util.ToastUtil;

import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.ValidateUtil;
import com.obveria.zsyx_eat.action.AppAction;

public class SavePassActivity extends CommonActivity<O2oApplication> implements
		View.OnClickListener {

	private Context context = this;

	private TextView top_title;

	private EditText update_pwd_edittext2;// 确认新密码

	private EditText update_pwd_edittext1;// 新密码

	private Button update_pass;

	private String phoneNum;

	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_pass_activity);
		initView();
		initInfo();
		initLis();
	}

	private void initView() {
		top_title = (TextView) findViewById(R.id.top_title);

		update_pwd_edittext2 = (EditText) findViewById(R.id.update_pwd_edittext2);
		update_pwd_edittext1 = (EditText) findViewById(R.id.update_pwd_edittext1);

		update_pass = (Button) findViewById(R.id.update_pass);
	}

	private void initInfo() {
		top_title.setText("找回密码");
		// The account and the code sent to it come in the "username" and "code" extras.
		phoneNum = getIntent().getStringExtra("username");
		code = getIntent().getStringExtra("code");
		
	}

	private void initLis() {
		update_pass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_pass:
			// Each check is named by its label text; with && the confirmation field is checked
			// only after the new-password field passes.
			if (ValidateUtil.inNotNull(update_pwd_edittext1, "新密码") &&
					ValidateUtil.inNotNull(update_pwd_edittext2, "确认密码")) {
				String pwd1 = update_pwd_edittext1.getText().toString();
				String pwd2 = update_pwd_edittext2.getText().toString();
				// An exact string match is required; on a mismatch a toast is shown and no request
				// is sent.
				if (pwd1.equals(pwd2)) {
					showProgressDialog(R.string.loading);
					// Sends the phone number and its code, which the server checks, with the
					// confirmed password.
					AppAction.getInstance().postUpdatePwd(context, phoneNum, code,
							pwd2, new HttpResponseHandler() {
										@Override
										public void onResponeseSucess(
												int code, BaseJsonEntity baseJson) {
											// The reply object is shown as the toast text, then
											// the login screen opens while this screen stays on
											// the stack.
											ToastUtil.Show(context, baseJson.getObj());
											Intent i = new Intent();
											i.setClass(context, ShopLoginActivity.class);
											startActivity(i);
										}

										@Override
										public void onResponeseFail(Throwable reason, String e) {
											ToastUtil.Show(context, e);
											super.onResponeseFail(reason, e);
										}

										@Override
										public void onResponesefinish() {
											// Runs after both success and failure, so the dialog
											// opened before the request always closes.
											dismissProgressDialog();
											super.onResponesefinish();
										}
									});
				} else {
					ToastUtil
							.Show(context, "两次输入的密码不一样");
				}

			}
			break;

		default:
			break;
		}
	}

}
