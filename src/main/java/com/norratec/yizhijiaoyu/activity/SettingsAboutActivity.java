/*
 * Shows the about screen. onCreate sets the layout, then findViews sets the title, reveals the
 * back button and finds the user agreement text; setListener must run after findViews so those
 * views exist. One SettingsAboutListener handles both clicks and picks the action by view id: the
 * back button calls finishActivity, and the agreement text opens UserAgreementActivity.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;

public class SettingsAboutActivity extends BaseActivity {
	
	private Button backButton;
	private TextView titleText;
	private TextView settings_about_useragreement;
	private RelativeLayout settings_about_pingfen,settings_about_contact,settings_about_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_about);
		findViews();
		setListener();
	}
	
	private void findViews() {
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		
		titleText.setText("关于艺点点");
		backButton.setVisibility(View.VISIBLE);
		
		settings_about_useragreement = (TextView) findViewById(R.id.settings_about_useragreement);
	}

	/**
	 * Both views share one listener instance, because onClick tells them apart by id.
	 */
	private void setListener() {
		SettingsAboutListener listener = new SettingsAboutListener();
		backButton.setOnClickListener(listener);
		settings_about_useragreement.setOnClickListener(listener);
	}
	
	/**
	 * 监听
	 * 
	 */
	class SettingsAboutListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Intent intent;
			// Any other id falls through to default and does nothing.
			switch (view.getId()) {
			case R.id.backButton:
				finishActivity();
				break;

			case R.id.settings_about_useragreement:
				intent = new Intent(SettingsAboutActivity.this, UserAgreementActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}
}
