/*
 * Shows the unpaid-fee records passed in under the "oweList" Intent extra as a list, with a back
 * button that closes the screen. findViews reads that list into the oweList field before it
 * attaches the adapter. The inner adapter keeps no copy of the data: getCount, getItem and getView
 * all read oweList from the activity. Each row shows the organisation image and names, the
 * purchased-hours price breakdown, and the unpaid hours and amount, worked out from hours attended
 * minus hours purchased.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.PrOweInfo;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.util.List;

public class ArrearsNotifiAct extends BaseActivity implements View.OnClickListener{
	
	private ArrearsNotifiListAdapter adapter;
	private ListView arrears_notifi_list;
	private Button backButton;
	private TextView titleText;
	
	/**
	 * Holds the records to display; set once in findViews and read directly by the adapter on
	 * every call.
	 */
	private List<PrOweInfo> oweList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrears_notification);
		findViews();
		setListener();
	}
	
	private void findViews(){
		// The list must be read before setAdapter below, because the adapter sizes itself from
		// this field.
		oweList = (List<PrOweInfo>) getIntent().getSerializableExtra("oweList");
		
		titleText = (TextView)findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		arrears_notifi_list = (ListView) findViewById(R.id.arrears_notifi_list);
		
		titleText.setText("欠费通知");
		backButton.setVisibility(View.VISIBLE);
		// The adapter only gets a context here; its rows come from the activity's oweList field,
		// not from a copy.
		adapter = new ArrearsNotifiListAdapter(ArrearsNotifiAct.this);
		arrears_notifi_list.setAdapter(adapter);
	}
	
	private void setListener(){
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finishActivity();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Turns each PrOweInfo in oweList into a row, one row per list entry in list order.
	 */
	class ArrearsNotifiListAdapter extends BaseAdapter{
		
		private Context context;
		private LayoutInflater inflater;
		
		public ArrearsNotifiListAdapter(Context context) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return oweList.size();
		}

		@Override
		public Object getItem(int position) {
			return oweList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is the id, so ids follow list order and have no other meaning.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its child views found only when there is no recycled view;
			// the holder is stored as the tag so a reused row skips the findViewById calls.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.arrears_notifiaction_item, null);
				holder.arrears_notifi_orgImg = (RoundImageView) convertView.findViewById(R.id.arrears_notifi_orgImg);
				holder.arrears_notifi_orgName = (TextView) convertView.findViewById(R.id.arrears_notifi_orgName);
				holder.arrears_notifi_courseName = (TextView) convertView.findViewById(R.id.arrears_notifi_courseName);
				holder.arrears_notifi_stuName = (TextView) convertView.findViewById(R.id.arrears_notifi_stuName);
				holder.arrears_notifi_arrearsMoney = (TextView) convertView.findViewById(R.id.arrears_notifi_arrearsMoney);
				holder.arrears_notifi_coursePrice = (TextView) convertView.findViewById(R.id.arrears_notifi_coursePrice);
				holder.arrears_notifi_classTotal = (TextView) convertView.findViewById(R.id.arrears_notifi_classTotal);
				holder.arrears_notifi_totalMoney = (TextView) convertView.findViewById(R.id.arrears_notifi_totalMoney);
				holder.arrears_notifi_alreadyClass = (TextView) convertView.findViewById(R.id.arrears_notifi_alreadyClass);
				holder.arrears_notifi_result = (TextView) convertView.findViewById(R.id.arrears_notifi_result);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			PrOweInfo owe = oweList.get(position);
			String url = owe.getOrgPhotoURL();
			// A blank URL sets the fallback image directly, so a recycled row never keeps the
			// previous row's picture; otherwise Picasso shows the same image while loading and if
			// the load fails.
			if(StringUtils.isNotBlank(url)){
				Picasso.with(context).load(StringUtils.thumbUrl_145(url)).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(holder.arrears_notifi_orgImg);
			}else{
				holder.arrears_notifi_orgImg.setImageDrawable(context.getResources().getDrawable(R.drawable.pic_failed_1));
			}
			// Adding an empty string turns each value into text, so a null name shows as the word
			// null.
			holder.arrears_notifi_orgName.setText(owe.getOrgName()+"");
			holder.arrears_notifi_courseName.setText(owe.getCourseName()+"");
			holder.arrears_notifi_stuName.setText(owe.getStudentName()+"");
			holder.arrears_notifi_coursePrice.setText(owe.getCost()+"元/课时");
			holder.arrears_notifi_classTotal.setText(owe.getPurchHours()+"课时");
			// For a cost of 50, 10 purchased hours and a purchase price of 500, this shows
			// "50元X10课时=500元"; the price is the stored value and is not recomputed here.
			holder.arrears_notifi_totalMoney.setText(owe.getCost()+"元X"+owe.getPurchHours()+"课时="+owe.getPurchPrice()+"元");
			
			// Unpaid hours are hours attended minus hours purchased, and the amount is unpaid
			// hours times the per-hour cost: 12 attended and 10 purchased at 50 gives 2 hours and
			// 100.
			int arr = owe.getBeenHours()-owe.getPurchHours();
			int arrMoney = arr*owe.getCost();
			
			holder.arrears_notifi_arrearsMoney.setText(arr+"课时\t共"+arrMoney+"元");
			holder.arrears_notifi_alreadyClass.setText(owe.getBeenHours()+"课时");
			holder.arrears_notifi_result.setText("("+owe.getPurchHours()+"课时为已经缴费的课时，"+arr+"课时为未缴费课时)");
			
			return convertView;
		}
		
		/**
		 * Caches a row's child views so that getView only has to set their contents on reuse.
		 */
		class ViewHolder{
			TextView arrears_notifi_orgName,arrears_notifi_courseName,arrears_notifi_stuName,arrears_notifi_arrearsMoney,arrears_notifi_coursePrice,
			arrears_notifi_classTotal,arrears_notifi_totalMoney,arrears_notifi_alreadyClass,arrears_notifi_result;
			RoundImageView arrears_notifi_orgImg;
		}
		
	}
}
