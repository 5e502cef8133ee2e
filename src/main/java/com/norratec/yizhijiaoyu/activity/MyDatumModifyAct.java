/*
 * Edits one text value, chosen by the ident extra: the parent's name, or a child's name, school or
 * personal note. The same extra also sets the title and the prefilled text. When the right title
 * button is pressed, blank input gets a warning and an unchanged entry just closes the screen. A
 * changed child value goes back to the caller through setResult. A changed parent name is posted
 * to the server; after a reply of 1 it is stored in YzConstant.respParentInfoPack and returned as
 * well.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.PinyinUtil;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 修改家长或孩子的资料
 * 
 */
public class MyDatumModifyAct extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private TextView titleText;
	private Button titleRightButton;

	private EditText my_datum_modify_text;
	/**
	 * One of nickName, childName, childSchool or childPersonal; it decides which of the four
	 * fields below holds the original value.
	 */
	private String ident;
	/**
	 * The original values come from the modifyInfo extra and are compared with the edited text so
	 * that unchanged saves are skipped.
	 */
	private String modifyInfoName;
	private String modifyInfoChildname;
	private String modifyInfoChildSchool; 
	private String modifyInfoChildPersonal;

	private SharedPreferences sp;
	private String userUuid;

	private NetAsynTask asynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_datum_modify);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		findViews();
		setListener();
	}

	private void findViews() {
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		titleRightButton = (Button) findViewById(R.id.titleRightButton);

		backButton.setVisibility(View.VISIBLE);
		titleRightButton.setText("完成");
		titleRightButton.setVisibility(View.VISIBLE);

		my_datum_modify_text = (EditText) findViewById(R.id.my_datum_modify_text);

		Intent intent = getIntent();
		ident = intent.getStringExtra("ident");
		//修改家长信息
		if (ident.equals("nickName")) {
			titleText.setText("姓名");
			modifyInfoName = intent.getStringExtra("modifyInfo");
			my_datum_modify_text.setText(modifyInfoName + "");
		} 
		//修改孩子信息
		else if(ident.equals("childName")){
			titleText.setText("孩子姓名");
			modifyInfoChildname = intent.getStringExtra("modifyInfo");
			my_datum_modify_text.setText(modifyInfoChildname + "");
		}
		else if(ident.equals("childSchool")){
			titleText.setText("在读学校");
			modifyInfoChildSchool = intent.getStringExtra("modifyInfo");
			my_datum_modify_text.setText(modifyInfoChildSchool + "");
		}
		else if(ident.equals("childPersonal")){
			titleText.setText("孩子个人说明");
			modifyInfoChildPersonal = intent.getStringExtra("modifyInfo");
			my_datum_modify_text.setText(modifyInfoChildPersonal + "");
		}
	}

	private void setListener() {
		backButton.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回上个页面
		case R.id.backButton:
			finishActivity();
			break;
		// 完成
		case R.id.titleRightButton:
			// Trimmed before every check, so input made only of spaces counts as blank, and
			// leading or trailing spaces are never sent or returned.
			String newModifyInfo = my_datum_modify_text.getText().toString()
					.trim();
			// 信息不能为空
			if (StringUtils.isBlank(newModifyInfo)) {
				showToast(this, "信息不能为空");
			}
			//修改家长信息
			else if(ident.equals("nickName")) {
				if (StringUtils.isNotBlank(newModifyInfo)) {
					// 家长信息没更改
					if (newModifyInfo.equals(modifyInfoName)) {
						finishActivity();
					}else {
						// 修改家长姓名
						String userPinyin = PinyinUtil
								.getPinYinHeadChar(newModifyInfo);
						Map<String, Object> nicknameMap = new HashMap<String, Object>();
						nicknameMap.put("clientType", "1");
						nicknameMap.put("userUuid", userUuid);
						nicknameMap.put("userName", newModifyInfo);
						nicknameMap.put("userPinyin", userPinyin);
						// loadNickname replaces asynTask, so it has to run before execute.
						loadNickname();
						asynTask.execute(nicknameMap);
					}
				} else {
					showToast(this, "姓名不能为空");
				}
			}
			//修改孩子信息
			else if(ident.equals("childName")) {
				if (StringUtils.isNotBlank(newModifyInfo)) {
					// 孩子信息没更改
					if (newModifyInfo.equals(modifyInfoChildname)) {
						finishActivity();
					}else {
						// 修改孩子姓名
						Intent intent = new Intent();
						// Child edits are not sent from here; the caller receives them with
						// RESULT_OK under newChildname, newChildSchool or newChildPersonal.
						intent.putExtra("newChildname", newModifyInfo);
						setResult(RESULT_OK, intent);
						finishActivity();
					}
				} else {
					showToast(this, "孩子姓名不能为空");
				}
			}
			else if(ident.equals("childSchool")) {
					// 孩子信息没更改
					if (newModifyInfo.equals(modifyInfoChildSchool)) {
						finishActivity();
					}else {
						// 修改在读学校
						Intent intent = new Intent();
						intent.putExtra("newChildSchool", newModifyInfo);
						setResult(RESULT_OK, intent);
						finishActivity();
					}
			}
			else if(ident.equals("childPersonal")) {
					// 孩子信息没更改
					if (newModifyInfo.equals(modifyInfoChildPersonal)) {
						finishActivity();
					}else {
						// 孩子个人说明
						Intent intent = new Intent();
						intent.putExtra("newChildPersonal", newModifyInfo);
						setResult(RESULT_OK, intent);
						finishActivity();
					}
			}
			break;
		}
	}

	/**
	 * 修改昵称
	 */
	private void loadNickname() {
		// Builds the name-change request; the reply is a bare number read with NumberUtils.toInt,
		// which gives 0 for text that is not a number.
		asynTask = new NetAsynTask("load_user_name",
				"http://www.app.example:8801/AppSvr/ChangeParentInfo/", new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(MyDatumModifyAct.this, "服务器出错！");
							dismissDialog();
						} else {
							// Only 1 means success. A reply of "1" closes the screen with the new
							// name. A reply of "0", or non-numeric text such as "err" (read as 0),
							// keeps the screen open and shows the raw reply as the error code.
							if (NumberUtils.toInt(result) == 1) {
								// Read again from the field and trimmed the same way as when it
								// was sent.
								String newNickname = my_datum_modify_text
										.getText().toString().trim();
								// Updates the parent record held in YzConstant, then returns the
								// name to the caller under newNickname.
								YzConstant.respParentInfoPack
										.setName(newNickname);
								Intent intent = new Intent();
								intent.putExtra("newNickname", newNickname);
								setResult(RESULT_OK, intent);
								dismissDialog();
								finishActivity();
							} else {
								dismissDialog();
								showToast(MyDatumModifyAct.this, "信息修改失败,\n"
										+ "错误码：" + result);
							}
						}
					}
				});
	}
}
