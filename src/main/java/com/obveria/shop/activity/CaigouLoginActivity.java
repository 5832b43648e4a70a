/*
 * Binds or rebinds a purchaser using a name, a phone number and an SMS verification code. The
 * title and the success toast depend on the stored is_binded flag, which a successful submit sets
 * to true before closing the screen. The code button requests a code for the phone number and
 * starts the CountDownButton countdown once the server accepts. The submit button validates all
 * three fields and posts them.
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
import cn.zcx.android.widget.util.ToastUtil;

import com.android.widget.button.CountDownButton;
import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.ValidateUtil;
import com.obveria.zsyx_eat.action.AppAction;
import com.obveria.zsyx_eat.util.PRogDialog;

public class CaigouLoginActivity extends
        CommonActivity<O2oApplication> implements View.OnClickListener {

    private Context context;
    /**
     * peisong_login_password holds the phone number: it is checked with isPhoneNum and sent as the
     * phone argument in both requests.
     */
    private EditText peisong_login_username, peisong_login_password,
            peisong_login_yanzheng;
    private ImageView top_back;
    private TextView top_title;
    private Button caigou_tijiao_btn, register_get_code_btn;
    /**
     * Created with the field and bound to register_get_code_btn in initView. It is started only
     * after a successful code request.
     */
    private CountDownButton downBtn = new CountDownButton();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caigou_login);
        context = this;
        initView();
        initLis();
        initData();
    }

    private void initView() {
        top_back = (ImageView) findViewById(R.id.top_back);
        top_back.setOnClickListener(this);
        top_title = (TextView) findViewById(R.id.top_title);
        // The title is chosen once from the stored flag, so it reflects the bound state when the
        // screen opened.
        if (O2oApplication.getO2oApplicationSPF().read_is_binded()) {
            top_title.setText("换绑采购人");
        } else {
            top_title.setText("绑定采购人");
        }
        peisong_login_username = (EditText) findViewById(R.id.peisong_login_username);
        peisong_login_password = (EditText) findViewById(R.id.peisong_login_password);
        peisong_login_yanzheng = (EditText) findViewById(R.id.peisong_login_yanzheng);
        caigou_tijiao_btn = (Button) findViewById(R.id.caigou_tijiao_btn);
        caigou_tijiao_btn.setOnClickListener(this);
        register_get_code_btn = (Button) findViewById(R.id.register_get_code_btn);
        downBtn.init(context, register_get_code_btn);
        register_get_code_btn.setOnClickListener(this);
    }

    /**
     * Both of these hooks are empty; all wiring happens in initView.
     */
    private void initLis() {
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_get_code_btn:
                // Nothing is sent if the phone check fails. The progress dialog appears only after
                // validation passes and is closed in onResponesefinish whether the request
                // succeeds or fails.
                if (ValidateUtil.isPhoneNum(peisong_login_password)) {
                    PRogDialog.showProgressDialog(context, "获取验证码中......");
                    AppAction.getInstance().sendCode(context, "2",
                            peisong_login_password.getText().toString().trim(),
                            new HttpResponseHandler() {
                                @Override
                                public void onResponeseSucess(int code,
                                                              BaseJsonEntity baseJson) {
                                    // The countdown starts only on success, so no countdown runs
                                    // after a failed request.
                                    downBtn.start();
                                }

                                @Override
                                public void onResponesefinish() {
                                    super.onResponesefinish();
                                    PRogDialog.ProgressDialogDismiss();
                                }

                                @Override
                                public void onResponeseFail(Throwable error,
                                                            String content) {
                                    super.onResponeseFail(error, content);
                                    ToastUtil.Show(context, content);
                                }
                            });
                }
                break;
            case R.id.top_back:
                finish();
                break;
            case R.id.caigou_tijiao_btn:
                // The checks run left to right and short-circuit: the name is checked first, and
                // later fields are skipped once one check fails.
                if (ValidateUtil.inNotNull(peisong_login_username, "姓名")
                        && ValidateUtil.isPhoneNum(peisong_login_password)
                        && ValidateUtil.inNotNull(peisong_login_yanzheng, "验证码")) {
                    // Arguments are passed in the order phone, name, code. No progress dialog is
                    // shown for this request.
                    AppAction.getInstance().CaiGouLogin(context,
                            peisong_login_password.getText().toString().trim(),
                            peisong_login_username.getText().toString().trim(),
                            peisong_login_yanzheng.getText().toString().trim(),
                            new HttpResponseHandler() {
                                @Override
                                public void onResponeseSucess(int code,
                                                              BaseJsonEntity baseJson) {
                                    // Only a code of "200" counts as success. Any other code
                                    // leaves the flag unchanged, shows nothing and keeps the
                                    // screen open.
                                    if (baseJson.getCode().equals("200")) {
                                        // The flag is read before it is saved, so the toast
                                        // reports a rebind only if a purchaser was already bound
                                        // when the response arrived.
                                        if (O2oApplication
                                                .getO2oApplicationSPF()
                                                .read_is_binded()) {
                                            ToastUtils.show(context, "换绑成功");
                                        } else {
                                            ToastUtils.show(context, "绑定成功");
                                        }
                                        O2oApplication.getO2oApplicationSPF()
                                                .save_is_binded(true);
                                        finish();
                                    }
                                }

                                @Override
                                public void onResponeseFail(Throwable error,
                                                            String content) {
                                    super.onResponeseFail(error, content);
                                    ToastUtil.Show(context, content);
                                }
                            });
                }
                break;
        }
    }

}
