/*
 * Shows a titled screen with a radio group that swaps one of two course-list fragments into
 * record_container. onCreate reads the child, uuid and course extras, wires the views and the back
 * button, then checks a radio button. That check fires onCheckedChanged, which builds a fresh
 * fragment with child and uuid as arguments and replaces whatever the container held. The course
 * extra picks both the title and the tab checked first.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.fragment.ClassEndFragment;
import com.norratec.yizhijiaoyu.fragment.ClassFragment;

public class TimetableActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{

	private TextView mTvTitle;
	private Button mIbBack;
	private FragmentManager fm;
	private static final String TAG_REGISTER = "register";
	private RadioGroup mRadioGroup;
	private ChildrenInfo child;
	private String uuid;
	private int course;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timetable);
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so this screen must be started with an extras
		// bundle holding a Serializable ChildrenInfo under the key child.
		child = (ChildrenInfo) intent.getExtras().getSerializable("child");
		uuid = intent.getStringExtra("uuid");
		// A missing course extra defaults to 0, which selects the class tab and the
		// unfinished-course title; any other value, for example 1, selects the expense tab and the
		// finished-course title.
		course = intent.getIntExtra("course",0);
		initView();
		initClickedListener();
		// The listener is attached and fm is obtained before the check call below, because
		// checking a button fires onCheckedChanged at once, and loading the first fragment needs
		// both.
		mRadioGroup.setOnCheckedChangeListener(this);
		initFragment();
		mRadioGroup.check(course == 0 ? R.id.rb_class:R.id.rb_expense);
	}

	private void initClickedListener() {
		mIbBack.setOnClickListener(this);
	}

	private void initFragment() {
		fm = getSupportFragmentManager();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.titleText);
		mTvTitle.setText(course==0?getResources().getString(R.string.unfinished_course):getResources().getString(R.string.finished_course));
		mIbBack = (Button) findViewById(R.id.backButton);
		mIbBack.setVisibility(View.VISIBLE);
		mRadioGroup = (RadioGroup) findViewById(R.id.content_rg);
	}

	@Override
	@Instrumented
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		VdsAgent.onCheckedChanged(this, group, checkedId);
		FragmentTransaction ft;
		// A new bundle is built on every tab change, so each fragment gets its own copy of the
		// child and uuid arguments.
		Bundle bundle = new Bundle();
		bundle.putSerializable("child",child);
		bundle.putString("uuid",uuid);
		switch (checkedId) {
		case R.id.rb_class:
			// 需要添加到FragmentTransaction
			ft = fm.beginTransaction();
			// A new fragment is created on every change, so switching back to a tab re-creates it
			// rather than reusing the earlier instance; both tabs share one tag because only one
			// lives in the container at a time.
			ClassFragment classFragment = new ClassFragment(this);
			// 指定一个存放此Fragment的界面（就是activity中的布局文件）容易的ID，并指定一个标识TAG
			ft.replace(R.id.record_container, classFragment, TAG_REGISTER);
			// Arguments are set before commit, while the fragment is not yet attached to the
			// activity.
			classFragment.setArguments(bundle);
			// 提交上面的事务
			ft.commit();
			break;
		case R.id.rb_expense:
			ft = fm.beginTransaction();
			ClassEndFragment classEndFragment = new ClassEndFragment(this);
			ft.replace(R.id.record_container, classEndFragment, TAG_REGISTER);
			classEndFragment.setArguments(bundle);
			ft.commit();
			break;
		default:
			break;
		}

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;

		default:
			break;
		}
	}

}
