/*
 * Uses the same profile layout as the organisation screen, filled from the TeacherInfo in the
 * teaInfo extra: an avatar via Picasso with a default head image, the name, then one labelled line
 * per field. No request is made.
 */
package com.norratec.yizhijiaoyu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.TeacherInfo;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.widget.RoundImageView;
import com.squareup.picasso.Picasso;

/**
 * 老师个人资料
 */
public class FindTeacherDatumActivity extends BaseActivity {

	private Button backButton;
	private TextView titleText;
	private RoundImageView datum_icon;
	private TextView datum_name;
	private TextView datum_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_datum);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		datum_icon = (RoundImageView) findViewById(R.id.datum_icon);
		datum_name = (TextView) findViewById(R.id.datum_name);
		datum_detail = (TextView) findViewById(R.id.datum_detail);
		titleText.setText("老师资料");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		TeacherInfo teaInfo = (TeacherInfo) getIntent().getExtras().getSerializable("teaInfo");
		// A blank URL sets the default head directly; otherwise that image is shown while loading
		// and on error.
		if (StringUtils.isNotBlank(teaInfo.getPhotoURL())) {
			Picasso.with(this).load(teaInfo.getPhotoURL()).placeholder(R.drawable.head_failed)
					.error(R.drawable.head_failed).into(datum_icon);
		} else {
			datum_icon.setImageResource(R.drawable.head_failed);
		}
		datum_name.setText(teaInfo.getName());
		StringBuilder sb = new StringBuilder();
		// Sex code 1 shows 男 and 2 shows 女; any other value leaves the field empty.
		sb.append("性别：").append(teaInfo.getSex() == 1 ? "男" : teaInfo.getSex() == 2 ? "女" : "");
		sb.append("\n所属机构：").append(text(teaInfo.getOrgName()));
		sb.append("\n电话：").append(text(teaInfo.getPhone()));
		sb.append("\n所教学员：").append(text(teaInfo.getStudentName()));
		sb.append("\n主要擅长：").append(text(teaInfo.getMajor()));
		sb.append("\n毕业院校：").append(text(teaInfo.getCollege()));
		sb.append("\n任职经历：").append(text(teaInfo.getExperience()));
		sb.append("\n所获荣誉：").append(text(teaInfo.getAwarded()));
		sb.append("\n自我简介：").append(text(teaInfo.getIntroduction()));
		datum_detail.setText(sb.toString());
	}

	/**
	 * Blank values become an empty string, so each label still appears with nothing after it.
	 */
	private String text(String s) {
		return StringUtils.isNotBlank(s) ? s : "";
	}
}
