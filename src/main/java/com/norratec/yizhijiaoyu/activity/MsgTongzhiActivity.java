/*
 * Shows a fixed, in-memory list of notices in a swipe-to-delete list and opens a detail screen for
 * the tapped one. init wires the back button, builds the adapter over the entries from getData,
 * and registers this activity as the list's remove listener. A swipe calls removeItem, which asks
 * for confirmation and, on confirm, removes the entry and sets the adapter again. A tap passes the
 * tapped ActivityVo to the detail screen under the key "vo".
 */
package com.norratec.yizhijiaoyu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ActivityVo;
import com.norratec.yizhijiaoyu.widget.RoundImageView;
import com.norratec.yizhijiaoyu.widget.SlideCutListView;

import java.util.ArrayList;
import java.util.List;

public class MsgTongzhiActivity extends BaseActivity implements SlideCutListView.RemoveListener {

	private Button backButton;
	private TextView titleText;

	private SlideCutListView tongzhi_listView;
	private TongzhiAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tongzhi);
		init();
	}

	private void init() {
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);

		titleText.setText("通知");

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tongzhi_listView = (SlideCutListView) findViewById(R.id.listView1);
		tongzhi_listView.setRemoveListener(this);
		// getData builds a new list on each call, so deletions change this adapter's own list
		// directly.
		adapter = new TongzhiAdapter(getData());
		tongzhi_listView.setAdapter(adapter);
		tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ActivityVo vo = (ActivityVo) adapterView.getItemAtPosition(position);

				Intent intent = new Intent(MsgTongzhiActivity.this, MsgTongzhiContentActivity.class);
				Bundle bundle = new Bundle();
				// putSerializable requires ActivityVo to be Serializable; the detail screen reads
				// it back with the same "vo" key.
				bundle.putSerializable("vo", vo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Returns nine fixed entries in the order added, so vo is row 0 and vo8 is row 8; nothing is
	 * loaded from storage.
	 */
	private List<ActivityVo> getData() {
		List<ActivityVo> list = new ArrayList<>();

		ActivityVo vo = new ActivityVo();
		vo.setName("华乐坊1");
		vo.setConnect("今晚与文艺大厅有专题讲座...");
		vo.setTime("30分钟前");

		ActivityVo vo1 = new ActivityVo();
		vo1.setName("华乐坊2");
		vo1.setConnect("各位家长，本琴行将于夏季...");
		vo1.setTime("1小时前");

		ActivityVo vo2 = new ActivityVo();
		vo2.setName("精武门1");
		vo2.setConnect("精武门下期开班将于8月16日");
		vo2.setTime("2小时前");

		ActivityVo vo3 = new ActivityVo();
		vo3.setName("精武门2");
		vo3.setConnect("精武门下期开班将于8月16日");
		vo3.setTime("2小时前");

		ActivityVo vo4 = new ActivityVo();
		vo4.setName("精武门3");
		vo4.setConnect("精武门下期开班将于8月16日");
		vo4.setTime("2小时前");

		ActivityVo vo5 = new ActivityVo();
		vo5.setName("精武门4");
		vo5.setConnect("精武门下期开班将于8月16日");
		vo5.setTime("2小时前");

		ActivityVo vo6 = new ActivityVo();
		vo6.setName("华乐坊3");
		vo6.setConnect("今晚与文艺大厅有专题讲座...");
		vo6.setTime("30分钟前");

		ActivityVo vo7 = new ActivityVo();
		vo7.setName("华乐坊4");
		vo7.setConnect("今晚与文艺大厅有专题讲座...");
		vo7.setTime("30分钟前");

		ActivityVo vo8 = new ActivityVo();
		vo8.setName("华乐坊5");
		vo8.setConnect("今晚与文艺大厅有专题讲座...");
		vo8.setTime("30分钟前");

		list.add(vo);
		list.add(vo1);
		list.add(vo2);
		list.add(vo3);
		list.add(vo4);
		list.add(vo5);
		list.add(vo6);
		list.add(vo7);
		list.add(vo8);

		return list;
	}

	@Override
	public void removeItem(final SlideCutListView.RemoveDirection direction, final int position) {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确认删除信息？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// List.remove(Object) drops the first equal element; removing row 2 of
						// nine leaves eight, and former rows 3 to 8 move up to 2 to 7.
						adapter.remove(adapter.getItem(position));
						// The switch only picks the toast text; the entry is removed before it for
						// any direction.
						switch (direction) {
							case RIGHT:
								Toast.makeText(MsgTongzhiActivity.this, "向右删除  " + position, Toast.LENGTH_SHORT).show();
								break;
							case LEFT:
								Toast.makeText(MsgTongzhiActivity.this, "向左删除  " + position, Toast.LENGTH_SHORT).show();
								break;
						}
						// Setting the adapter again makes the list rebuild its rows from the
						// shortened list, so the deleted row disappears.
						tongzhi_listView.setAdapter(adapter);
					}
				})
				.setNegativeButton("取消", null)
				.create();

		dialog.show();
	}

	class TongzhiAdapter extends BaseAdapter {

		private List<ActivityVo> list = null;

		public TongzhiAdapter(List<ActivityVo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so after a removal each later entry takes the id of the row above
			// it.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is given; otherwise the ViewHolder kept
			// in the tag skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				// attachToRoot false applies the item layout's parameters without adding the row,
				// which the list does itself.
				convertView = LayoutInflater.from(MsgTongzhiActivity.this).inflate(R.layout.msg_tongzhi_item, parent, false);
				holder.tongzhi_img_item = (RoundImageView) convertView.findViewById(R.id.tongzhi_img_item);
				holder.tongzhi_name = (TextView) convertView.findViewById(R.id.tongzhi_name);
				holder.tongzhi_connect = (TextView) convertView.findViewById(R.id.tongzhi_connect);
				holder.tongzhi_time = (TextView) convertView.findViewById(R.id.tongzhi_time);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			ActivityVo vo = list.get(position);

			holder.tongzhi_name.setText(vo.getName());
			holder.tongzhi_connect.setText(vo.getConnect());
			holder.tongzhi_time.setText(vo.getTime());

			return convertView;
		}

		public void remove(Object object){
			list.remove(object);
		}
	}

	class ViewHolder {
		RoundImageView tongzhi_img_item;
		TextView tongzhi_name;
		TextView tongzhi_connect;
		TextView tongzhi_time;
	}
}
