/*
 * Shows a payment-failed screen. Its back button, its other button and the hardware back key all
 * close whichever contest detail, sign-up and payment screens are still open, and then this one.
 */
package com.norratec.yizhijiaoyu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;

public class PayFailAct extends BaseActivity implements View.OnClickListener {
	private Button back_myMatch_bt;
    private Button backButton;
    private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_fail);
		findViews();
		setListener();
	}

	private void findViews() {
        backButton = (Button)findViewById(R.id.backButton);
        titleText = (TextView)findViewById(R.id.titleText);
        back_myMatch_bt = (Button) findViewById(R.id.back_myMatch_bt);
        backButton.setVisibility(View.VISIBLE);
        titleText.setText("付款失败");
	}
    private void setListener(){
        backButton.setOnClickListener(this);
        back_myMatch_bt.setOnClickListener(this);
    }
	/**
	 * Both buttons lead to the same cleanup.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.backButton:
				clearAct();
				break;
			case R.id.back_myMatch_bt:
				clearAct();
				break;
		}
	}
	/**
	 * Each static instance is checked for null because that screen may already be gone; finishing
	 * them removes the payment flow's screens from the back stack along with this one.
	 */
	private void clearAct() {
		if (null != ContestDetailActivity.instance) {
			ContestDetailActivity.instance.finish();
		}
		if (null != SignUpActivity.instance) {
			SignUpActivity.instance.finish();
		}
		if (null != MatchPayAct.instance) {
			MatchPayAct.instance.finish();
		}
		finishActivity();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the full cleanup runs in place of the default
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearAct();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
