/*
 * Fills a profile screen from the OrgInfo in the orgInfo extra: a round logo loaded with Picasso
 * when a photo URL exists, the name, and a text block of contact fields. Everything comes from the
 * extra; nothing is requested.
 */
package com.norratec.yizhijiaoyu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.OrgInfo;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.widget.RoundImageView;
import com.squareup.picasso.Picasso;

/**
 * 机构资料。
 */
public class FindOrgDatumActivity extends BaseActivity {

	private Button backButton;
	private TextView titleText;
	private RoundImageView datum_icon;
	private TextView datum_name;
	private TextView datum_detail;

	private OrgInfo orgInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_datum);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		datum_icon = (RoundImageView) findViewById(R.id.datum_icon);
		datum_name = (TextView) findViewById(R.id.datum_name);
		datum_detail = (TextView) findViewById(R.id.datum_detail);
		titleText.setText("机构资料");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		orgInfo = (OrgInfo) getIntent().getExtras().getSerializable("orgInfo");
		// A blank URL sets the fallback image directly. Otherwise the same image serves as the
		// placeholder while loading and as the error image.
		if (StringUtils.isNotBlank(orgInfo.getPhotoURL())) {
			Picasso.with(this).load(orgInfo.getPhotoURL()).placeholder(R.drawable.pic_jg_failed)
					.error(R.drawable.pic_jg_failed).into(datum_icon);
		} else {
			datum_icon.setImageResource(R.drawable.pic_jg_failed);
		}
		datum_name.setText(orgInfo.getName());
		// The telephone field is preferred, and phone is used only when telephone is blank.
		String phone = StringUtils.isNotBlank(orgInfo.getTelephone()) ? orgInfo.getTelephone() : orgInfo.getPhone();
		StringBuilder sb = new StringBuilder();
		sb.append("联系人：").append(text(orgInfo.getContacts()));
		sb.append("\n电话：").append(text(phone));
		sb.append("\n地址：").append(text(orgInfo.getAddress()));
		sb.append("\n机构简介：").append(text(orgInfo.getIntroduce()));
		datum_detail.setText(sb.toString());

	}

	/**
	 * A blank value becomes an empty string, so its label is followed by nothing.
	 */
	private String text(String s) {
		return StringUtils.isNotBlank(s) ? s : "";
	}
}
