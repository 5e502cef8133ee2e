/*
 * Shows a screen whose back button finishes it; it also looks up a send button and a text field,
 * but attaches no handlers to either. The intent's extras are fetched, but the result is not kept.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;

public class MsgTixingContentActivity extends BaseActivity {
	private TextView titleText;
	private Button backButton;
	private Button tixing_send;
	private EditText tixing_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tixing_content);
		init();
	}

	/**
	 * Must run after setContentView, because every findViewById here searches the
	 * msg_tixing_content layout.
	 */
	private void init() {
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		backButton.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		intent.getExtras();
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		tixing_send = (Button) findViewById(R.id.tixing_send);
		tixing_edit = (EditText) findViewById(R.id.tixing_edit);
	}
}
