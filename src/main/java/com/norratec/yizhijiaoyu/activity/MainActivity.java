/*
 * Builds the home screen's tab switching. onCreate creates or recovers the three tab fragments.
 * Checking the first radio button then drives onCheckedChanged, which shows one fragment and hides
 * the others in a single transaction and recolours the tab labels. The static instance field holds
 * the live activity so that other code can reach it.
 */
package com.norratec.yizhijiaoyu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.fragment.FragmentCloudClass;
import com.norratec.yizhijiaoyu.fragment.FragmentMsg;
import com.norratec.yizhijiaoyu.fragment.FragmentNewKaoq;

/**
 * 主界面：消息、课程、云课堂三个页签，底部单选栏切换。
 * 三个 Fragment 同时加在 main_container 里，每次只显示一个。FragmentMsg 最先加入，
 * 因为它在 onResume 里用 getActivity().findViewById 找 titleText 等控件，要先找到它自己的。
 * BaseActivity 是 FragmentActivity：Fragment 发起的 startActivityForResult 由它转回该 Fragment 的 onActivityResult。
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Set in onCreate and cleared in onDestroy only when it still points at this activity, so a
	 * newer instance created before the old one is destroyed is not wiped.
	 */
	public static MainActivity instance;

	/**
	 * Index i in TAGS, TAB_IDS and fragments refers to the same tab, so the three arrays must keep
	 * the same length and order.
	 */
	private static final String[] TAGS = { "msg", "kaoq", "cloud" };
	private static final int[] TAB_IDS = { R.id.main_tab_msg, R.id.main_tab_kaoq, R.id.main_tab_cloud };

	private Fragment[] fragments = new Fragment[3];
	private RadioGroup main_tab_rg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.act_main);
		initFragments();
		main_tab_rg = (RadioGroup) findViewById(R.id.main_tab_rg);
		main_tab_rg.setOnCheckedChangeListener(this);
		// check fires onCheckedChanged, which colours this tab orange and the others grey;
		// fragments must already be filled by initFragments by this point.
		main_tab_rg.check(R.id.main_tab_msg);
	}

	/**
	 * 重建时 FragmentManager 已恢复了三个 Fragment，按标签取回；否则新建并依次加入。
	 */
	private void initFragments() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAGS.length; i++) {
			// After recreation the manager already holds these fragments, and adding them again
			// would put duplicates into main_container.
			fragments[i] = fm.findFragmentByTag(TAGS[i]);
			if (fragments[i] == null) {
				if (i == 0) {
					fragments[i] = new FragmentMsg();
				} else if (i == 1) {
					fragments[i] = new FragmentNewKaoq();
				} else {
					fragments[i] = new FragmentCloudClass();
				}
				ft.add(R.id.main_container, fragments[i], TAGS[i]);
			}
			// Recovered fragments are hidden too, so only the message tab is visible before any
			// tab is checked.
			if (i > 0) {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			RadioButton tab = (RadioButton) findViewById(TAB_IDS[i]);
			if (TAB_IDS[i] == checkedId) {
				ft.show(fragments[i]);
				tab.setTextColor(Color.parseColor("#ff9600"));
			} else {
				ft.hide(fragments[i]);
				tab.setTextColor(Color.parseColor("#343637"));
			}
		}
		ft.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
