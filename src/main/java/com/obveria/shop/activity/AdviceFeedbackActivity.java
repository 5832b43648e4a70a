/*
 * Shows a feedback screen that loads a list of feedback entries from the server and lets the user
 * post a new message. The list field is handed to AdviceFeedbackAdapter once, and getData refills
 * it in place when the response arrives. Tapping an entry opens its URL in WebViewActivity. The
 * send button checks for non-empty trimmed text in onClick before send posts it with the stored
 * user credentials.
 */
package com.obveria.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.SystemUtils;
import cn.zcx.android.widget.util.ToastUtil;

import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.entity.BaseJsonEntity;
import com.obveria.network.utils.FastJsonUtils;
import com.obveria.peisong.application.O2oApplication;
import com.obveria.shop.adapter.AdviceFeedbackAdapter;
import com.obveria.shop.entity.AdviceFeedbackEntity;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.WebViewActivity;
import com.obveria.zsyx_eat.action.AppAction;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 意见反馈
 */
public class AdviceFeedbackActivity extends CommonActivity<O2oApplication> implements
		View.OnClickListener ,AdapterView.OnItemClickListener{

	private Context context = this;
	private Button agree_btn;
	private EditText agree_edittext;
	private ListView agree_listview;
	private AdviceFeedbackAdapter adapter;
	/**
	 * Owned by this activity and shared with the adapter by reference, so it must be mutated in
	 * place rather than reassigned.
	 */
	private List<AdviceFeedbackEntity> list = new ArrayList<AdviceFeedbackEntity>();
	private ImageView top_back;
	private TextView top_title,imput_number_txtview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_feedback);
		initView();
		initInfo();
		initLis();
		getData();
	}

	private void initView() {
		top_back = (ImageView) findViewById(R.id.top_back);
		agree_edittext = (EditText) findViewById(R.id.agree_edittext);
		agree_listview = (ListView) findViewById(R.id.agree_listview);
		agree_btn = (Button) findViewById(R.id.agree_btn);
		top_title = (TextView) findViewById(R.id.top_title);
		imput_number_txtview = (TextView) findViewById(R.id.imput_number_txtview);
	}

	private void initInfo() {

		top_back.setVisibility(View.VISIBLE);
		top_title.setText("意见反馈");
		
		adapter = new AdviceFeedbackAdapter(context, list);
		agree_listview.setAdapter(adapter);
		agree_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// show how many of the 200 characters are left
				String editable = agree_edittext.getText().toString().trim();
				// Counts the trimmed text, so leading and trailing spaces don't count. For
				// example, 150 characters leave 50, and the label reads -50.
				int last_number = 200 - editable.length();
				imput_number_txtview.setText("-" + last_number);
			}
		});
	}

	/**
	 * Posts the text together with the user id and login password read from the application's
	 * stored preferences. The dialog shown here is closed in onResponesefinish. On success the
	 * server message is toasted, the input is cleared, the keyboard is hidden and the screen
	 * finishes. On failure the content is toasted and the screen stays open.
	 */
	private void send(final String string) {
		showProgressDialog(R.string.loading);
		AppAction.getInstance().postFeedBack(context, "2",O2oApplication.getO2oApplicationSPF().readUserId(), string,O2oApplication.getO2oApplicationSPF().readLoginPass(),new HttpResponseHandler() {

					@Override
					public void onResponeseSucess(int code,
							BaseJsonEntity baseJson) {
						ToastUtil.Show(context, baseJson.getMessage());
						AdviceFeedbackActivity.this.showProgressDialog(R.string.loading);
						agree_edittext.setText("");
						SystemUtils.hideSoftInput(AdviceFeedbackActivity.this);
						AdviceFeedbackActivity.this.finish();
					}

					public void onResponeseFail(Throwable error, String content) {
						ToastUtil.Show(context, content);
						super.onResponeseFail(error, content);
					}

					public void onResponesefinish() {
						dismissProgressDialog();
						super.onResponesefinish();
					}
				});
	}
	
	private void initLis() {
		agree_btn.setOnClickListener(this);
		agree_listview.setOnItemClickListener(this);
		top_back.setOnClickListener(this);
	}
	
	private void getData() {
		AppAction.getInstance().getFeedBackList(context,new HttpResponseHandler() {

			@Override
			public void onResponeseSucess(int code, BaseJsonEntity baseJson) {
				// The response's obj payload is parsed into AdviceFeedbackEntity objects with
				// FastJson.
				List<AdviceFeedbackEntity> listEntity = FastJsonUtils.getObjectsList(
						baseJson.getObj(), AdviceFeedbackEntity.class);
				// Clears and refills the same list the adapter holds, so the adapter sees the new
				// entries without being replaced.
				list.clear();
				adapter.notifyDataSetInvalidated();
				list.addAll(listEntity);
				adapter.notifyDataSetChanged();
			}

			public void onResponeseFail(Throwable error, String content) {
				ToastUtil.Show(context, content);
				super.onResponeseFail(error, content);
			}

			public void onResponesefinish() {
				super.onResponesefinish();
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_btn:

			String string = agree_edittext.getText().toString().trim();
			// Empty or whitespace-only input shows a prompt and sends nothing.
			if (string == null || string.equals("")) {
				ToastUtil.Show(context, "请输入反馈内容");
				return;
			}
			
			send(string);
			break;
			case R.id.top_back:
				finish();
				break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same list the adapter renders, so it maps directly to the
		// tapped entry. That entry's message URL and a fixed title are passed as extras.
		Intent intent=new Intent(context,WebViewActivity.class);
		intent.putExtra("new_title", "详情");
		intent.putExtra("url", list.get(position).getMessage_url());
		startActivity(intent);
		
	}

}
