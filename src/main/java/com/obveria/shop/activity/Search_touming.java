/*
 * Collects a search key in search_edtext and starts SearchResultActivity with it under
 * "search_key". It then finishes itself, so going back from the results skips this screen. The
 * cancel text closes the screen without searching.
 */
package com.obveria.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obveria.peisong.application.O2oApplication;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;

public class Search_touming extends CommonActivity <O2oApplication>{
	private TextView cancel_txtview; 
	private Context context;
	private EditText search_edtext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_dialog);
		context = this;
		initView();
		initInfo();
		
	}
	public void initView(){
		search_edtext = (EditText) findViewById(R.id.search_edtext);
		cancel_txtview = (TextView) findViewById(R.id.cancel_txtview);
	}
	public void initInfo(){
		search_edtext.setFocusable(true);
		search_edtext.requestFocus();
		// Sets the keyboard's action key to search so that its action id matches the first test in
		// the listener below.
		search_edtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search_edtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		            @Override
		            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		                // Either the soft keyboard's search action or a hardware Enter key
		                // triggers the search. The event can be null, hence the null check before
		                // reading its key code.
		                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
		                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		                    Intent intent = new Intent(Search_touming.this, SearchResultActivity.class);
		                    // The text is trimmed, and an empty key is still sent on.
		                    intent.putExtra("search_key", search_edtext.getText().toString().trim());
		                    startActivity(intent);
		                    Search_touming.this.finish();
		                    return true;
		                }
		                // Returning false leaves other editor actions to default handling.
		                return false;
		            }
		        });
		cancel_txtview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
	

}
