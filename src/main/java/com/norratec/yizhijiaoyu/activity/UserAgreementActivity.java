/*
 * Static text page: sets the title, fills the text view from the user_agreement string resource,
 * and shows a back button that closes the screen through finishActivity.
 */
package com.norratec.yizhijiaoyu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {

	private Button backButton;
	private TextView titleText;
	private TextView act_text_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_text);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		act_text_content = (TextView) findViewById(R.id.act_text_content);
		titleText.setText("用户协议");
		// The text comes from a string resource, so Android picks the variant for the device's
		// locale without any change to the code.
		act_text_content.setText(R.string.user_agreement);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}
}
