/*
 * Detail screen for one notice: it reads the ActivityVo that the list screen put in its intent
 * under "vo" and shows its name as both the title and the school line, and the back button closes
 * it.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ActivityVo;

/**
 * 通知内容详情
 */
public class MsgTongzhiContentActivity extends BaseActivity {

	private Button backButton;
	private TextView titleText;

	private TextView msg_tongzhi_school;
	private TextView msg_tongzhi_time;
	private TextView msg_tongzhi_date;
	private TextView msg_tongzhi_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tongzhi_content);

		Intent intent = getIntent();
		// get returns Object, so the cast relies on the sender storing an ActivityVo under this
		// key.
		ActivityVo vo = (ActivityVo) intent.getExtras().get("vo");

		// Must run before the setText calls below, since titleText and msg_tongzhi_school stay
		// null until findViews assigns them.
		findViews();

		titleText.setText(vo.getName());
		msg_tongzhi_school.setText(vo.getName());
	}

	private void findViews() {
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		msg_tongzhi_school = (TextView) findViewById(R.id.msg_tongzhi_school);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
