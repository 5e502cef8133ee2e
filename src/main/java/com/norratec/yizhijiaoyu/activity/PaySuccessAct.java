/*
 * Shows a payment-success screen with the fee, contest title, item name and student name read from
 * shared preferences. Either button or the back key closes the contest detail, sign-up and payment
 * screens along with this one.
 */
package com.norratec.yizhijiaoyu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.utils.SharedPrefsUtil;

public class PaySuccessAct extends BaseActivity implements View.OnClickListener {
	private Button back_myMatch_bt;
	private Button backButton;
	private TextView titleText;

	private TextView pay_money_tv;

	private TextView pay_match_tv;

	private TextView pay_matchPro_tv;

	private TextView pay_student_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success);
		findViews();
		setListener();
	}

	private void findViews() {
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("付款成功");
		pay_money_tv = (TextView) findViewById(R.id.pay_money_tv);
		pay_match_tv = (TextView) findViewById(R.id.pay_match_tv);
		pay_matchPro_tv = (TextView) findViewById(R.id.pay_matchPro_tv);
		pay_student_tv = (TextView) findViewById(R.id.pay_student_tv);
		back_myMatch_bt = (Button) findViewById(R.id.back_myMatch_bt);
		// Values come from SharedPrefsUtil with defaults of 0 and an empty string, so a missing
		// entry shows ￥0 or a blank line; a stored fee of 200 is shown as ￥200.
		int subItemFee = SharedPrefsUtil.getValue(PaySuccessAct.this,
				"subItemFee", 0);
		String title = SharedPrefsUtil.getValue(PaySuccessAct.this,
				"title", "");
		String itemName = SharedPrefsUtil.getValue(PaySuccessAct.this,
				"itemName", "");
		String stuName = SharedPrefsUtil.getValue(PaySuccessAct.this,
				"studentName", "");
		pay_money_tv.setText("￥" + subItemFee);
		pay_match_tv.setText(title + "");
		pay_matchPro_tv.setText(itemName + "");
		pay_student_tv.setText(stuName + "");
	}

	private void setListener() {
		backButton.setOnClickListener(this);
		back_myMatch_bt.setOnClickListener(this);
	}

	/**
	 * The title-bar back button and the second button share one action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			clearAct();
			break;
		case R.id.back_myMatch_bt:
			clearAct();
			break;
		}
	}

	/**
	 * Finishes whichever of the three earlier screens still has a non-null static instance, then
	 * this one, so leaving the receipt also leaves the payment flow.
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
		// Consumes the back key so it runs the same cleanup as the buttons instead of only closing
		// this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearAct();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
