/*
 * Builds a multi-line summary from the PurchRecordBean in the purchRecord extra and shows the
 * remark extra below it. Everything comes from the intent; nothing is requested over the network.
 */
package com.norratec.yizhijiaoyu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.PurchRecordBean;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.StringUtils;

/**
 * 消费记录详情：一条购买记录和它的备注。
 */
public class ExpenseRemarkActivity extends BaseActivity {

	private Button backButton;
	private TextView titleText;
	private TextView remark_record;
	private TextView remark_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_expense_remark);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		remark_record = (TextView) findViewById(R.id.remark_record);
		remark_text = (TextView) findViewById(R.id.remark_text);
		titleText.setText("消费详情");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		PurchRecordBean record = (PurchRecordBean) getIntent().getSerializableExtra("purchRecord");
		String remark = getIntent().getStringExtra("remark");
		// Without a record, the summary view keeps what the layout gives it, but the remark line
		// below is still set.
		if (record != null) {
			StringBuilder sb = new StringBuilder();
			// The student line is left out when blank, so the text then starts with the course.
			if (StringUtils.isNotBlank(record.getStudent())) {
				sb.append("学员：").append(record.getStudent()).append("\n");
			}
			sb.append("课程：").append(record.getCourse());
			sb.append("\n机构：").append(record.getOrg());
			// A time of 0 is treated as unknown and its line is skipped.
			if (record.getTime() != 0) {
				sb.append("\n时间：").append(DateUtil.formatTimeToDateString(record.getTime(), "yyyy-MM-dd HH:mm"));
			}
			// The amount is the unit price times this purchase's hours, e.g. 120 per hour for 5
			// hours gives 600. With 0 hours the whole line is dropped, while the unit price and
			// total hours still show.
			if (record.getThisHours() != 0) {
				sb.append("\n本次购买").append(record.getThisHours()).append("课时  金额：")
						.append(record.getCost() * record.getThisHours()).append("元");
			}
			sb.append("\n单价：").append(record.getCost()).append("元/课时");
			sb.append("\n累计购买").append(record.getTotalHours()).append("课时");
			remark_record.setText(sb.toString());
		}
		// A blank or missing remark shows 无.
		remark_text.setText("备注：" + (StringUtils.isNotBlank(remark) ? remark : "无"));
	}
}
