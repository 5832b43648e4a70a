/*
 * Logs a shop account in, or goes straight to ShopMainActivity when the stored preferences already
 * mark the user as logged in. The login button checks that both trimmed fields are non-empty,
 * shows a progress dialog and posts the credentials through AppAction. On success the returned
 * ShopLoginEntity is written into O2oApplicationSPF, a push alias is set, and the main screen
 * replaces this one. The progress dialog is dismissed in onResponesefinish.
 */
package com.obveria.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastOnly;
import cn.zcx.android.widget.util.ToastUtil;

import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.network.utils.FastJsonUtils;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.peisong.application.O2oApplicationSPF;
import com.obveria.shop.entity.ShopLoginEntity;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;
import com.obveria.zsyx_eat.util.JPushUtil;

public class MainLoginActivity extends CommonActivity<O2oApplication>
		implements View.OnClickListener {
	private ImageView top_back;
	private EditText shop_login_username;
	private EditText shop_login_userpass;
	private TextView top_title;
	private Button shop_login_btn;
	private TextView forget_pass;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_login);

		// Skips the form when a login flag was saved by an earlier successful login.
		if (O2oApplication.getO2oApplicationSPF().readIsLogin()) {
			Intent intent = new Intent(context, ShopMainActivity.class);
			// The "showDialog" extra is passed on only when it is present, so ShopMainActivity
			// gets it just from callers that set it.
			if (getIntent().getStringExtra("showDialog") != null) {
				intent.putExtra("showDialog", "showDialog");
			}
			startActivity(intent);
			finishActivity(MainLoginActivity.class);
			// finish() does not return from onCreate, so the view setup below still runs before
			// this activity closes.
			finish();
		}
		initView();
		initInfo();
		initLis();
	}

	private void initView() {
		top_back = (ImageView) findViewById(R.id.top_back);
		shop_login_username = (EditText) findViewById(R.id.shop_login_username);
		shop_login_userpass = (EditText) findViewById(R.id.shop_login_password);
		top_title = (TextView) findViewById(R.id.top_title);
		shop_login_btn = (Button) findViewById(R.id.shop_login_btn);
		forget_pass = (TextView) findViewById(R.id.forget_pass);
	}

	private void initInfo() {
		top_back.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.login);

	}

	private void initLis() {
		top_back.setOnClickListener(this);
		shop_login_btn.setOnClickListener(this);
		forget_pass.setOnClickListener(this); // 找回密码

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.shop_login_btn:

			final String username = shop_login_username.getText().toString()
					.trim();
			final String password = shop_login_userpass.getText().toString()
					.trim();
			// Both values are trimmed first, so input made only of spaces counts as empty.
			if ("".equals(username)) {
				ToastOnly.show(context, "用户名不能为空", Toast.LENGTH_LONG);
				return;
			}

			if ("".equals(password)) {
				ToastOnly.show(context, "密码不能为空", Toast.LENGTH_LONG);
				return;
			}

			showProgressDialog(R.string.loading);
			AppAction.getInstance().postLogin(context, "2", username, password,
					new HttpResponseHandler() {
						@Override
						public void onResponeseSucess(int statusCode,
								BaseJsonEntity baseJson) {
							O2oApplicationSPF applicationSPF = O2oApplication
									.getO2oApplicationSPF();
							ShopLoginEntity shopLoginEntity = FastJsonUtils
									.parseObject(baseJson.getObj(),
											ShopLoginEntity.class);
							// The entity id is stored twice, as the center name and as the user
							// id.
							applicationSPF.saveCenterName(shopLoginEntity
									.getId());

							applicationSPF.saveIsLogin(true);
							applicationSPF
									.savecode(shopLoginEntity.getCode());
							// The account is read again from the field with the same trim as
							// username, so it matches the name that was sent.
							applicationSPF.saveLoginAccount(shop_login_username
									.getText().toString().trim());
							applicationSPF.saveshop_money(shopLoginEntity
									.getZh_money());
							applicationSPF.saveUserId(shopLoginEntity.getId());
							System.out.println(shopLoginEntity.getId());
							applicationSPF.saveLoginPass(password);
							applicationSPF.saveUserName(shopLoginEntity
									.getZh_name());
							ToastUtil.Show(MainLoginActivity.this,
									baseJson.getMessage());

							// The alias joins "shop_" and the entity id, e.g. id 15 gives
							// "shop_15".
							JPushUtil.setAlias(context, "shop_"
									+ shopLoginEntity.getId(), true);
							Intent intent = new Intent(context,
									ShopMainActivity.class);
							startActivity(intent);
							finishActivity(ShopMainActivity.class); // 关闭首页
							finish(); // 关闭自己

						}

						@Override
						public void onResponeseFail(Throwable error, String msg) {
							ToastOnly.show(context, msg, Toast.LENGTH_LONG); // 登录失败提示
						}

						@Override
						public void onResponesefinish() {
							dismissProgressDialog();	// 圈圈消失
						}
					});
			break;

		case R.id.forget_pass:
			// The login screen closes when the password-recovery screen opens, so going back from
			// there does not return here.
			Intent intent = new Intent(context, ForgetPassActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

}
