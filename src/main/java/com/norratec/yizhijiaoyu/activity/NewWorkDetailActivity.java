/*
 * Shows one homework's details: four read-only star ratings, the student's picture, name and
 * course, and a list of textbook sections, switched by a three-button radio group. The
 * HomeworkInfo arrives through intent extras. A GetStudentHomework request fills in the grades and
 * sections if the passed object lacks them. The third button opens the teacher message screen and
 * sets the "isSeeMessage" preference flag. onResume reads that flag to come back on the second
 * tab, and leaving through backActivity clears it. Tapping a section opens its own detail screen.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.HomeworkInfo;
import com.norratec.yizhijiaoyu.entity.Sections;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewWorkDetailActivity extends BaseActivity {

	private HomeworkInfo workInfo;
	private SharedPreferences sp;
	private Button backButton;
	private TextView titleText;
	private RadioGroup work_edit_radio;
	private RadioButton work_edit_radiobutton_1;
	private RadioButton work_edit_radiobutton_2;
	private RadioButton work_edit_radiobutton_3;
	private RatingBar work_ratingbar_1;
	private RatingBar work_ratingbar_2;
	private RatingBar work_ratingbar_3;
	private RatingBar work_ratingbar_4;
	private LinearLayout work_edit_linear;
	private RelativeLayout work_edit_relative_2;
	private ListView work_edit_lsit;
	private RoundImageView work_edit_head;
	private TextView work_edit_stuname;
	private TextView work_edit_stu_content;

	private NewWorkDetailAdapter adapter;

	// 作业id
	private int homeworkId = 0;
	// 是否从老师留言页返回
	private boolean isSeeMessage = false;

	private NetAsynTask asynTask;
	private String userUuid = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_work_edit);
		findViews();
		setListener();
	}

	@Override
	protected void onResume() {
		// When the flag is true, the screen returns from the message screen on the second tab,
		// with the first tab's content hidden.
		isSeeMessage = sp.getBoolean("isSeeMessage", false);

		if (isSeeMessage) {
			work_edit_radio.check(work_edit_radiobutton_2.getId());
			work_edit_linear.setVisibility(View.GONE);
			work_edit_relative_2.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	private void findViews() {
		Intent intent = getIntent();
		workInfo = (HomeworkInfo) intent.getExtras().getSerializable("workInfo");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");

		// Clears any flag left by an earlier visit, so a fresh screen does not open on the second
		// tab.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isSeeMessage", false);
		editor.commit();

		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		work_edit_radio = (RadioGroup) findViewById(R.id.work_edit_radio);
		work_edit_radiobutton_1 = (RadioButton) findViewById(R.id.work_edit_radiobutton_1);
		work_edit_radiobutton_2 = (RadioButton) findViewById(R.id.work_edit_radiobutton_2);
		work_edit_radiobutton_3 = (RadioButton) findViewById(R.id.work_edit_radiobutton_3);
		work_edit_relative_2 = (RelativeLayout) findViewById(R.id.work_edit_relative_2);

		work_ratingbar_1 = (RatingBar) findViewById(R.id.work_ratingbar_1);
		work_ratingbar_2 = (RatingBar) findViewById(R.id.work_ratingbar_2);
		work_ratingbar_3 = (RatingBar) findViewById(R.id.work_ratingbar_3);
		work_ratingbar_4 = (RatingBar) findViewById(R.id.work_ratingbar_4);

		work_edit_linear = (LinearLayout) findViewById(R.id.work_edit_linear);

		work_edit_lsit = (ListView) findViewById(R.id.work_edit_lsit);

		work_edit_head = (RoundImageView) findViewById(R.id.work_edit_head);
		work_edit_stuname = (TextView) findViewById(R.id.work_edit_stuname);
		work_edit_stu_content = (TextView) findViewById(R.id.work_edit_stu_content);

		titleText.setText("作业内容");
		backButton.setVisibility(View.VISIBLE);

		homeworkId = workInfo.getHomeworkId();

		// Indicator mode makes the bars display-only; the user cannot change the grades.
		work_ratingbar_1.setIsIndicator(true);
		work_ratingbar_2.setIsIndicator(true);
		work_ratingbar_3.setIsIndicator(true);
		work_ratingbar_4.setIsIndicator(true);

		work_ratingbar_1.setRating(workInfo.getGrade1());
		work_ratingbar_2.setRating(workInfo.getGrade2());
		work_ratingbar_3.setRating(workInfo.getGrade3());
		work_ratingbar_4.setRating(workInfo.getGrade4());

		String url = workInfo.getStudentIconURL();

		// A blank URL skips Picasso and shows the fallback image directly. Otherwise the picture
		// is cropped to 80 by 80, with the same image used as placeholder and error image.
		if (StringUtils.isNotBlank(url)) {
			Picasso.with(NewWorkDetailActivity.this).load(url)
					.resize(80, 80)
					.centerCrop().placeholder(R.drawable.head_failed)
					.error(R.drawable.head_failed).into(work_edit_head);
		} else {
			work_edit_head.setImageDrawable(getResources().getDrawable(R.drawable.head_failed));
		}

		work_edit_stuname.setText(workInfo.getStudentName() + "");
		work_edit_stu_content.setText(workInfo.getCourseName() + "");

		// setListener has not run yet, so this check triggers no listener. Tab visibility here
		// comes from the layout itself.
		work_edit_radio.check(work_edit_radiobutton_1.getId());
		// The adapter wraps the list instance returned by getSecList, so the addAll in the request
		// callback shows up after notifyDataSetChanged.
		adapter = new NewWorkDetailAdapter(workInfo.getSecList());
		work_edit_lsit.setAdapter(adapter);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientType", "1");
		map.put("userUuid", userUuid);
		map.put("uuid", workInfo.getStudentUuid());
		map.put("orgnazation", workInfo.getOrgid());
		map.put("homework_id", workInfo.getHomeworkId());
		initSeeWorkTask();
		asynTask.execute(map);

	}

	private void initSeeWorkTask() {
		asynTask = new NetAsynTask("is_see_work_ident", "http://app.school.example:8801/AppSvr/GetStudentHomework/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {

			}

			@Override
			public void afterTask(String result) {
				// Prints the raw reply to standard output before parsing.
				System.out.println("更新阅读作业时间：" + result);
				// 课程页传来的作业信息不带成绩和作业内容，用这次返回的作业补上
				try {
					JSONObject dataJson = new JSONObject(result);
					if (dataJson.getInt("code") == 1) {
						// A sum of zero is read as "no grades passed in". With grades 0, 0, 0, 0
						// all four are taken from the reply; with 3, 0, 0, 0 the sum is 3 and the
						// passed grades are kept.
						if (workInfo.getGrade1() + workInfo.getGrade2() + workInfo.getGrade3() + workInfo.getGrade4() == 0) {
							workInfo.setGrade1(dataJson.getInt("grade1"));
							workInfo.setGrade2(dataJson.getInt("grade2"));
							workInfo.setGrade3(dataJson.getInt("grade3"));
							workInfo.setGrade4(dataJson.getInt("grade4"));
							work_ratingbar_1.setRating(workInfo.getGrade1());
							work_ratingbar_2.setRating(workInfo.getGrade2());
							work_ratingbar_3.setRating(workInfo.getGrade3());
							work_ratingbar_4.setRating(workInfo.getGrade4());
						}
						// Sections are loaded only when none were passed in, so a list that
						// already has entries is never duplicated.
						if (workInfo.getSecList().size() == 0) {
							// The TypeToken supplies the generic List<Sections> type so that Gson
							// builds Sections objects instead of maps.
							List<Sections> secList = new Gson().fromJson(dataJson.getJSONArray("sections").toString(),
									new TypeToken<List<Sections>>() {
									}.getType());
							workInfo.getSecList().addAll(secList);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backActivity();
			}
		});
		work_edit_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first button shows work_edit_linear, and the second shows
				// work_edit_relative_2.
				if (checkedId == work_edit_radiobutton_1.getId()) {
					work_edit_linear.setVisibility(View.VISIBLE);
					work_edit_relative_2.setVisibility(View.GONE);
				} else if (checkedId == work_edit_radiobutton_2.getId()) {
					work_edit_linear.setVisibility(View.GONE);
					work_edit_relative_2.setVisibility(View.VISIBLE);
				} else if (checkedId == work_edit_radiobutton_3.getId()) {
					work_edit_linear.setVisibility(View.GONE);
					work_edit_relative_2.setVisibility(View.GONE);
					// The flag is committed before the message screen starts, so onResume finds it
					// when this screen comes back.
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isSeeMessage", true);
					editor.commit();
					Intent intent = new Intent(NewWorkDetailActivity.this, NewTeacherMessageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("homeworkId", homeworkId);
					intent.putExtras(bundle);
					startActivity(intent);
					// Moving the check to the second tab means the screen returns showing tab two.
					// It also lets a later tap on the third button count as a change again,
					// because the listener fires only when the checked button changes.
					work_edit_radio.check(work_edit_radiobutton_2.getId());
				}
			}
		});
		work_edit_lsit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes secList directly, the same list the adapter displays.
				Sections section = workInfo.getSecList().get(position);
				Intent intent = new Intent(NewWorkDetailActivity.this, NewWorkDetailActivity_2.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("section", section);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Clears the flag before finishing, so the next time this screen opens it does not start on
	 * the second tab.
	 */
	private void backActivity() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isSeeMessage", false);
		editor.commit();
		finishActivity();
	}

	/**
	 * The Back key clears the flag and finishes this screen. The key is still passed to the
	 * superclass afterwards.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * An inner class, so it can use the activity as context for the inflater, Picasso and
	 * resources.
	 */
	class NewWorkDetailAdapter extends BaseAdapter {
		private List<Sections> seclist;
		private LayoutInflater inflater;

		public NewWorkDetailAdapter(List<Sections> seclist) {
			this.seclist = seclist;
			inflater = LayoutInflater.from(NewWorkDetailActivity.this);
		}

		@Override
		public int getCount() {
			return seclist.size();
		}

		@Override
		public Object getItem(int position) {
			return seclist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in the view's tag, which avoids repeating
			// findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.new_work_edit_item, null);
				holder.textbook_img = (ImageView) convertView.findViewById(R.id.textbook_img);
				holder.textbook_linear = (LinearLayout) convertView.findViewById(R.id.textbook_linear);
				holder.textbook_name = (TextView) convertView.findViewById(R.id.textbook_name);
				holder.textbook_author = (TextView) convertView.findViewById(R.id.textbook_author);
				holder.textbook_linear_1 = (LinearLayout) convertView.findViewById(R.id.textbook_linear_1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Sections section = seclist.get(position);
			String bookName=section.getBookName();
			// A section with a book name shows its title, author and cover. A blank name shows the
			// alternate layout and the no-book image. Both branches set both layouts' visibility
			// because a recycled row may carry the other state.
			if (StringUtils.isNotBlank(bookName)) {
				holder.textbook_linear.setVisibility(View.VISIBLE);
				holder.textbook_linear_1.setVisibility(View.GONE);
				holder.textbook_name.setText(bookName + "");
				holder.textbook_author.setText(section.getAuthor() + "");

				String url = section.getCoverURL();
				if (StringUtils.isNotBlank(url)) {
					// The same drawable is used while the cover loads and if the load fails.
					Picasso.with(NewWorkDetailActivity.this).load(url).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(holder.textbook_img);
				} else {
					holder.textbook_img.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed_1));
				}
			} else {
				holder.textbook_linear_1.setVisibility(View.VISIBLE);
				holder.textbook_linear.setVisibility(View.GONE);
				holder.textbook_img.setImageDrawable(getResources().getDrawable(R.drawable.noselectedbook));
			}
			return convertView;
		}

		class ViewHolder {
			ImageView textbook_img;
			LinearLayout textbook_linear;
			TextView textbook_name;
			TextView textbook_author;
			LinearLayout textbook_linear_1;
		}
	}
}
