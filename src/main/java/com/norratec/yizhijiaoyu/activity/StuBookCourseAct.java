/*
 * Flattens the children passed in the childInfoList extra into one row per child-course pair,
 * shows them in a two-line list, and opens BookingCourseAct with the chosen pair. rowChild and
 * rowCourse are filled together, so a row position indexes both. For example, a child with three
 * courses contributes three rows, each holding the same child object.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.EnCourseInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择预约的孩子和课程：每行是一个孩子的一门在读课程，点击进入 BookingCourseAct。
 */
public class StuBookCourseAct extends BaseActivity {

	private Button backButton;
	private TextView titleText;
	private TextView act_list_empty;
	private ListView act_list_view;

	/**
	 * Parallel lists: entry i of rowChild is the child who takes course i of rowCourse, and they
	 * are only ever appended to in pairs.
	 */
	private List<ChildrenInfo> rowChild = new ArrayList<ChildrenInfo>();
	private List<EnCourseInfoBean> rowCourse = new ArrayList<EnCourseInfoBean>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		act_list_empty = (TextView) findViewById(R.id.act_list_empty);
		act_list_view = (ListView) findViewById(R.id.act_list_view);
		titleText.setText("选择预约课程");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		// The intent must carry an extras bundle; a bundle without childInfoList just leaves both
		// lists empty.
		List<ChildrenInfo> childInfoList = (List<ChildrenInfo>) getIntent().getExtras().getSerializable("childInfoList");
		if (childInfoList != null) {
			for (ChildrenInfo child : childInfoList) {
				// Children whose course list is null add no rows.
				if (child.getCourses() == null) {
					continue;
				}
				for (EnCourseInfoBean course : child.getCourses()) {
					rowChild.add(child);
					rowCourse.add(course);
				}
			}
		}
		act_list_empty.setText(R.string.stu_book_empty);
		// The empty notice appears only when no child has any course, which includes the case
		// where the extra was absent.
		act_list_empty.setVisibility(rowCourse.size() == 0 ? View.VISIBLE : View.GONE);
		act_list_view.setAdapter(new ChooseAdapter());
		act_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StuBookCourseAct.this, BookingCourseAct.class);
				Bundle bundle = new Bundle();
				// Both extras are taken at the same position, so the booking screen gets exactly
				// the child and course that the row showed.
				bundle.putSerializable("child", rowChild.get(position));
				bundle.putSerializable("course", rowCourse.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads the parallel lists directly; getCount follows rowCourse, which always has the same
	 * size as rowChild.
	 */
	class ChooseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rowCourse.size();
		}

		@Override
		public Object getItem(int position) {
			return rowCourse.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, and each call rewrites both text lines, so a reused view
				// never keeps another row's text.
				convertView = View.inflate(StuBookCourseAct.this, R.layout.act_two_line_item, null);
			}
			EnCourseInfoBean course = rowCourse.get(position);
			((TextView) convertView.findViewById(R.id.item_line_1)).setText(rowChild.get(position).getName() + "  " + course.getName());
			((TextView) convertView.findViewById(R.id.item_line_2)).setText(course.getOrgName());
			return convertView;
		}
	}
}
