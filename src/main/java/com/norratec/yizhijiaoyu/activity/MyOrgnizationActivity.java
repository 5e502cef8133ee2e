/*
 * Shows the current user's learning organizations in a list. onCreate sends the user id from the
 * "userInfo" preferences to the MyOrganizations endpoint through a NetAsynTask. The task's
 * callback parses the JSON reply into OrgInfo objects appended to orgList, and FindOrgAdapter
 * renders that list. Tapping a row passes the chosen OrgInfo to FindOrgDatumActivity. orgList is
 * shared by the callback, the adapter and the click listener, so all three see the same rows.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.OrgInfo;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的机构Activity
 * 
 */
public class MyOrgnizationActivity extends BaseActivity {

	private SharedPreferences sp;
	private FindOrgAdapter adapter;
	private String userUuid;
	/**
	 * Single list instance filled by the request callback, wrapped by the adapter and indexed by
	 * the click listener; it is only appended to, never cleared.
	 */
	private ArrayList<OrgInfo> orgList;
	private MyListView find_jq_list;
	private NetAsynTask asynTask;
	private TextView titleText;
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization);
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("学习机构");
		orgList = new ArrayList<OrgInfo>();
		find_jq_list = (MyListView) findViewById(R.id.find_jq_list);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// An empty string when no user id was saved; the request is still sent with it.
		userUuid = sp.getString("userUuid", "");
		// Request parameters: clientType fixed at "1" plus the user id.
		Map<String,Object> jqMap = new HashMap<String,Object>();
		jqMap.put("clientType", "1");
		jqMap.put("userUuid", userUuid);
		// initTask must run before execute, since it is what creates asynTask.
		initTask();
		asynTask.execute(jqMap);
		// The adapter wraps orgList itself, so rows appended in afterTask show up once
		// notifyDataSetChanged is called there.
		adapter = new FindOrgAdapter(orgList);
		find_jq_list.setAdapter(adapter);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
			
		find_jq_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight to orgList; the OrgInfo travels to the detail screen as a
				// Serializable extra under the key "orgInfo".
				OrgInfo orgInfo = orgList.get(position);
				Intent intent = new Intent(MyOrgnizationActivity.this, FindOrgDatumActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("orgInfo", orgInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	
	private void initTask(){
		
		asynTask = new NetAsynTask("find_myteacher",
				"http://app-server.example:8801/AppSvr/MyOrganizations/", new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(String result) {
						// An empty or blank reply leaves the list as it is.
						if(StringUtils.isBlank(result))
							return;
						try {
							JSONObject dataJson = new JSONObject(result);
							int code = dataJson.getInt("code");
							// Only code 1 is treated as success; any other code, or an empty
							// organizations array, adds nothing and shows no message.
							if(code==1){
								JSONArray array = dataJson.getJSONArray("organizations");
								if (array != null && array.length() > 0){
									for (int i = 0; i < array.length(); i++) {
										JSONObject orgJson = array.getJSONObject(i);
										// Every key is read with a get method, so an entry missing
										// any of these ten fields throws JSONException, which ends
										// the loop in the catch below without reaching
										// notifyDataSetChanged.
										int id = orgJson.getInt("id");
										String name = orgJson.getString("name");
										String photoURL = orgJson.getString("photoURL");
										String address = orgJson.getString("address");
										double longitude = orgJson.getDouble("longitude");
										double latitude = orgJson.getDouble("latitude");
										String telephone = orgJson.getString("telephone");
										String contacts = orgJson.getString("contacts");
										String phone = orgJson.getString("phone");
										String introduce = orgJson.getString("introduce");
										
										OrgInfo orgInfo = new OrgInfo();
										orgInfo.setId(id);
										orgInfo.setName(name);
										orgInfo.setPhotoURL(photoURL);
										orgInfo.setAddress(address);
										orgInfo.setLongitude(longitude);
										orgInfo.setLatitude(latitude);
										orgInfo.setTelephone(telephone);
										orgInfo.setContacts(contacts);
										orgInfo.setPhone(phone);
										orgInfo.setIntroduce(introduce);
										orgList.add(orgInfo);
										
									}
									// One refresh after the whole batch is parsed rather than one
									// per row.
									adapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	class FindOrgAdapter extends BaseAdapter {

		private List<OrgInfo> orglist;

		public FindOrgAdapter(List<OrgInfo> orglist) {
			super();
			this.orglist = orglist;
		}

		@Override
		public int getCount() {
			return orglist.size();
		}

		@Override
		public Object getItem(int position) {
			return orglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
			// tag, while a reused row fetches that holder back.
			ViewHolder holder = null;
			if(convertView==null)
			{
				holder =new ViewHolder();
				 convertView =((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_organization_item, parent,false);
				
				holder.orgnizition_img = (ImageView) convertView.findViewById(R.id.orgnizition_img);
				holder.orgnization_name = (TextView) convertView.findViewById(R.id.orgnization_name);
				holder.orgnization_introduce = (TextView) convertView.findViewById(R.id.orgnization_introduce);
				holder.orgnization_phone = (TextView) convertView.findViewById(R.id.orgnization_phone);
				holder.orgnization_address = (TextView) convertView.findViewById(R.id.orgnization_address);
				convertView.setTag(holder);
			}
			else
			{
				holder =(ViewHolder) convertView.getTag();
			}
			
			final OrgInfo info = orglist.get(position);
			String photoUrl = info.getPhotoURL();
			// Rows with a photo load the URL from StringUtils.thumbUrl_145 via Picasso, with the
			// fallback image used while loading and on error; rows without one set the fallback
			// directly so a recycled row never keeps another organization's picture.
			if(StringUtils.isNotBlank(photoUrl))
				Picasso.with(MyOrgnizationActivity.this).load(StringUtils.thumbUrl_145(photoUrl))
				.placeholder(R.drawable.pic_jg_failed).error(R.drawable.pic_jg_failed).into(holder.orgnizition_img);
			else
				holder.orgnizition_img.setImageDrawable(getResources().getDrawable(R.drawable.pic_jg_failed));
			// Concatenating with "" turns a null name into the text "null" instead of passing null
			// to setText.
			holder.orgnization_name.setText(info.getName()+"");
			String introduce = info.getIntroduce();
			if(StringUtils.isNotBlank(introduce))
				holder.orgnization_introduce.setText(introduce);
			else
				holder.orgnization_introduce.setText("机构简介");
			String telephone = info.getTelephone();
			// Falls back to the phone field when telephone is blank; that fallback is not checked,
			// so a null phone shows as "null".
			if(StringUtils.isNotBlank(telephone))
				holder.orgnization_phone.setText(telephone+"");
			else
				holder.orgnization_phone.setText(info.getPhone()+"");
			String address = info.getAddress();
			if(StringUtils.isNotBlank(address))
				holder.orgnization_address.setText(address+"");
			else
				holder.orgnization_address.setText("机构地址");
			return convertView;
		}

		class ViewHolder {
			ImageView orgnizition_img;
			TextView orgnization_name;
			TextView orgnization_introduce;
			TextView orgnization_phone;
			TextView orgnization_address;
		}

	}

}
