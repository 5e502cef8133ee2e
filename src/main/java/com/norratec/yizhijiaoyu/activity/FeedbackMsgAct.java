/*
 * Lists the organisation replies handed over in the feedbackInfo extra and opens
 * FeedbackMessageAct for the tapped one. No request is made; the list is filled once in onCreate.
 * Unread status is not stored on the items. getView works it out by comparing each reply's
 * createTime with the seeBackMsgTime_ plus org id value in userInfo, which FeedbackMessageAct
 * raises when a reply is opened. That is why onResume redraws the rows.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.norratec.yizhijiaoyu.entity.FeedbackInfo;
import com.norratec.yizhijiaoyu.entity.RespBossOrgFeedbacksPack;
import com.norratec.yizhijiaoyu.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构回复列表：未读的标“未读”，点一条进入 FeedbackMessageAct。
 */
public class FeedbackMsgAct extends BaseActivity {

	private Button backButton;
	private TextView titleText;
	private TextView act_list_empty;
	private ListView act_list_view;

	/**
	 * Filled once in onCreate and never replaced; the inner adapter reads it through the outer
	 * instance.
	 */
	private List<FeedbackInfo> feedbacks = new ArrayList<FeedbackInfo>();
	private FeedbackAdapter adapter;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		RespBossOrgFeedbacksPack pack = (RespBossOrgFeedbacksPack) getIntent().getExtras().getSerializable("feedbackInfo");
		// A missing pack or a missing list leaves this empty, and the empty label then shows.
		if (pack != null && pack.getFeedbacks() != null) {
			feedbacks.addAll(pack.getFeedbacks());
		}

		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		act_list_empty = (TextView) findViewById(R.id.act_list_empty);
		act_list_view = (ListView) findViewById(R.id.act_list_view);
		titleText.setText("机构回复");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		act_list_empty.setText(R.string.feedback_empty);
		act_list_empty.setVisibility(feedbacks.size() == 0 ? View.VISIBLE : View.GONE);
		adapter = new FeedbackAdapter();
		act_list_view.setAdapter(adapter);
		act_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FeedbackMsgAct.this, FeedbackMessageAct.class);
				Bundle bundle = new Bundle();
				// The position maps straight to the list because the adapter's index is the list
				// index.
				bundle.putSerializable("backInfo", feedbacks.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/** 从回复详情返回后刷新已读状态 */
	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	class FeedbackAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return feedbacks.size();
		}

		@Override
		public Object getItem(int position) {
			return feedbacks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused without a holder, so both text views are looked up again on
				// every call.
				convertView = View.inflate(FeedbackMsgAct.this, R.layout.act_two_line_item, null);
			}
			FeedbackInfo info = feedbacks.get(position);
			// A reply is unread when it is newer than the time stored for its org. With nothing
			// stored, the default of 0 makes any reply with a positive time unread.
			boolean unread = info.getCreateTime() > sp.getLong("seeBackMsgTime_" + info.getOrgId(), 0);
			((TextView) convertView.findViewById(R.id.item_line_1)).setText(info.getOrgName() + (unread ? "（未读）" : ""));
			((TextView) convertView.findViewById(R.id.item_line_2))
					.setText(info.getReply() + "\n" + DateUtil.formatTimeToDateString(info.getCreateTime()));
			return convertView;
		}
	}
}
