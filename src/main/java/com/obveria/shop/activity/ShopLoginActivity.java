/*
 * Handles login for the shop side. If the stored login flag is already set, it goes straight to
 * ShopMainActivity. Otherwise the login button checks for a non-empty username and password, shows
 * a progress dialog and posts the login through AppAction with a fixed "2" argument. On success it
 * parses ShopLoginEntity, writes its fields to O2oApplicationSPF, sets the push alias, opens
 * ShopMainActivity and closes itself. The user id and password saved here are what
 * SearchResultActivity reads back for its order requests.
 */
package com.obveria.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.obveria.zsyx_eat.ChooseActivity;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.action.AppAction;
import com.obveria.zsyx_eat.util.JPushUtil;

public class ShopLoginActivity extends CommonActivity<O2oApplication> implements OnClickListener{
	private ImageView top_back;
	private Context context = ShopLoginActivity.this;
	private EditText shop_login_username;
	private EditText shop_login_userpass;
	private TextView top_title;
	private Button shop_login_btn;
	private TextView forget_pass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_login_activity);
		// finish() does not return from onCreate, so initView, initInfo and initLis still run on
		// this closing activity.
		if(O2oApplication.getO2oApplicationSPF().readIsLogin()){
			Intent intent = new Intent(context,ShopMainActivity.class);
			startActivity(intent);
			this.finishActivity(ChooseActivity.class);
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
		forget_pass.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.forget_pass:
			Intent intent = new Intent(context, ForgetPassActivity.class);
			startActivity(intent);
			// the login screen closes behind the password recovery screen
			finish();
			break;
		case R.id.shop_login_btn:
			final String username = shop_login_username.getText().toString()
					.trim();
			final String password = shop_login_userpass.getText().toString()
					.trim();
			// The check runs after trimming, so a whitespace-only entry counts as empty. break
			// leaves the switch without sending any request.
			if ("".equals(username)) {
				ToastOnly.show(context, "用户名不能为空", Toast.LENGTH_LONG);
				break;
			}
			if ("".equals(password)) {
				ToastOnly.show(context, "密码不能为空", Toast.LENGTH_LONG);
				break;
			}
			// The dialog is dismissed only in onResponesefinish, which runs after both success and
			// failure.
			showProgressDialog(R.string.loading);
			AppAction.getInstance().postLogin(context, "2", username, password, new HttpResponseHandler() {
				@Override
				public void onResponeseSucess(int code, BaseJsonEntity baseJson) {
					O2oApplicationSPF spf = O2oApplication
							.getO2oApplicationSPF();
					ShopLoginEntity shopLoginEntity = FastJsonUtils.parseObject(
							baseJson.getObj(), ShopLoginEntity.class);
					// The entity id is stored under two keys, center name and user id.
					spf.saveCenterName(shopLoginEntity.getId());
					spf.saveIsLogin(true);
					// The account is read again from the field, while the saved password is the
					// trimmed value captured when the button was pressed.
					spf.saveLoginAccount(shop_login_username.getText()
							.toString().trim());
					spf.saveUserId(shopLoginEntity.getId());
					spf.saveLoginPass(password);
					spf.saveUserName(shopLoginEntity.getZh_name());
					spf.savecode(shopLoginEntity.getCode());
					spf.saveshop_money(shopLoginEntity.getZh_money());
					ToastUtil.Show(ShopLoginActivity.this,
							baseJson.getMessage());

					// The alias is "shop_" plus the id, so id 15 gives "shop_15".
					JPushUtil.setAlias(context, "shop_"+shopLoginEntity.getId(), true);
					Intent intent = new Intent(context, ShopMainActivity.class);
					startActivity(intent);
					finishActivity(ChooseActivity.class);
					finish();
				}

				@Override
				public void onResponeseFail(Throwable reason, String e) {
					// On failure the server message is shown and the entered fields are kept for
					// another try.
					ToastOnly.show(context, e, Toast.LENGTH_LONG);
				}

				@Override
				public void onResponesefinish() {
					dismissProgressDialog();
				}

				
			});
			break;
		}
		
	}

}
