/*
 * Turns a list of message entries into rows of sender, time and text, reusing row views through a
 * ViewHolder stored in each view's tag. The list is kept by reference rather than copied, so
 * changes made to it appear after notifyDataSetChanged.
 */
package com.norratec.yizhijiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.entity.HomeworkMessageSection;
import com.norratec.yizhijiaoyu.utils.DateUtil;

import java.util.List;

/**
 * 老师留言列表：userType 0 老师，1 家长；time 为毫秒，刚发出的留言没有时间
 */
public class NewTeacherMessageAdapter extends BaseAdapter {

	private Context context;
	private List<HomeworkMessageSection> msgList;

	public NewTeacherMessageAdapter(Context context, List<HomeworkMessageSection> msgList) {
		this.context = context;
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false gives the row its layout params
			// without adding it to the list twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_message, parent, false);
			holder = new ViewHolder();
			holder.msg_user = (TextView) convertView.findViewById(R.id.msg_user);
			holder.msg_time = (TextView) convertView.findViewById(R.id.msg_time);
			holder.msg_text = (TextView) convertView.findViewById(R.id.msg_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeworkMessageSection msg = msgList.get(position);
		// Any userType other than 1 is shown as a teacher.
		holder.msg_user.setText(msg.getUserType() == 1 ? "家长" : "老师");
		// A time of zero or less, as on a message just sent, shows as blank; the blank must still
		// be set so that a recycled row drops its old time.
		holder.msg_time.setText(msg.getTime() > 0 ? DateUtil.formatTimeToDateStringCurr(msg.getTime()) : "");
		holder.msg_text.setText(msg.getMessage());
		return convertView;
	}

	private static class ViewHolder {
		TextView msg_user;
		TextView msg_time;
		TextView msg_text;
	}
}
