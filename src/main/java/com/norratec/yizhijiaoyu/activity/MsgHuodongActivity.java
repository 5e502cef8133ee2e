/*
 * Lists the latest news from the organizations a parent's children attend, and opens a tapped item
 * in MsgHuodongContentActivity. If YzConstant.respParentInfoPack is already filled, init sends its
 * organization id list straight to the news request. Otherwise it first requests the parent info,
 * caches it in that field, and then chains the same news request. Parsed items are appended to
 * msgList, which the adapter shares, and the handler switches between the list and the empty view.
 * A per-item unread flag lives in the "userInfo" preferences under "dongtai" plus the item id.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.MsgContent;
import com.norratec.yizhijiaoyu.entity.RespParentInfoPack;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzConstant;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 孩子参加的机构最新动态
 */
public class MsgHuodongActivity extends BaseActivity {

	/**
	 * Shown in place of the list when there are no organizations or no items, or when the news
	 * response fails to parse.
	 */
	private RelativeLayout empty_data_layout;
	private ListView msg_dongtai_list;
	/**
	 * The adapter holds this same list instance, so items appended in the news callback appear
	 * once notifyDataSetChanged runs; the list is also published to YzConstant.msgContentList.
	 */
	private List<MsgContent> msgList;

	private Button backButton;
	private TextView titleText;
	private SharedPreferences sp_config;
	/**
	 * Reassigned by initNewsTask or initParentInfoTask right before each execute; the parent-info
	 * callback replaces it with a fresh news task for the chained request.
	 */
	private NetAsynTask asynTask;
	private DongTaiAdapter adapter;
	private String userUuid = null;
	private SharedPreferences sp;
	/**
	 * Scratch value overwritten for every row in getView; it only decides the badge of the row
	 * being bound.
	 */
	private boolean hasNews;
	private List<Integer> orgIds;

	/**
	 * Created on the main thread with the no-argument constructor, so it runs there; what 0 shows
	 * the empty view, what 1 shows and refreshes the list and closes the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				msg_dongtai_list.setVisibility(View.GONE);
				empty_data_layout.setVisibility(View.VISIBLE);
				break;
			case 1:
				msg_dongtai_list.setVisibility(View.VISIBLE);
				empty_data_layout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				dismissDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tongzhi);

		sp_config = getSharedPreferences("config", MODE_PRIVATE);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Empty string when no user id has been stored; it is still sent as the userUuid
		// parameter.
		userUuid = sp.getString("userUuid", "");
		init();
	}

	@SuppressWarnings("unchecked")
	private void init() {

		msgList = new ArrayList<MsgContent>();

		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
		msg_dongtai_list = (ListView) findViewById(R.id.listView1);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("机构动态");
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		adapter = new DongTaiAdapter(msgList);
		msg_dongtai_list.setAdapter(adapter);

		// A cached parent-info pack skips the parent-info request and goes straight to the news
		// request.
		if (YzConstant.respParentInfoPack != null) {

			orgIds = YzConstant.respParentInfoPack.getOrgList();
			if (orgIds != null && orgIds.size() > 0) {

				Map<String, Object> newsMap = new HashMap<String, Object>();
				// The organization ids go under the key "deviceToke", the same key the chained
				// call in initParentInfoTask uses.
				newsMap.put("deviceToke", orgIds);
				initNewsTask();
				asynTask.execute(newsMap);
			} else {
				// A parent with no organizations gets the empty view without any news request.
				handler.sendEmptyMessage(0);
			}
		} else {
			Map<String, Object> parentMap = new HashMap<String, Object>();
			parentMap.put("clientType", "1");
			parentMap.put("userUuid", userUuid);

			initParentInfoTask();
			asynTask.execute(parentMap);
		}

		msg_dongtai_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MsgContent info = msgList.get(position);
				SharedPreferences.Editor editor = sp.edit();
				// Marks the item as read; getView treats a missing key as unread (default true),
				// so this false value hides the badge, and commit writes synchronously so the
				// refresh on the next line already sees it.
				editor.putBoolean("dongtai" + String.valueOf(info.getId()), false);
				editor.commit(); 
				adapter.notifyDataSetChanged();
				// Only the item's uuid is passed on; the detail screen reads it back from the
				// "uuid" extra.
				String uuid = info.getUuid();
				Intent intent = new Intent(MsgHuodongActivity.this,MsgHuodongContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("uuid", uuid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	private void initNewsTask() {
		asynTask = new NetAsynTask("message_ident",
				"https://www.edu-portal.example:443/app/orgNew/parent/recentlyNew", new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						// The dialog opened here is closed in every branch of afterTask.
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						// On a blank result the user gets a toast and the views stay as they were.
						if (StringUtils.isBlank(result)) {
							Utils.toast(MsgHuodongActivity.this, "服务器连接出错");
							dismissDialog();
						} else {
							try {
								// Any missing field makes a getX call throw JSONException and
								// abandon the loop; for example, if the second object lacks
								// "orgName", the first item is already in msgList but what 0 hides
								// the list.
								JSONArray jsonArray = new JSONArray(result);
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject data = jsonArray
												.getJSONObject(i);
										MsgContent msgContent = new MsgContent();
										int id = data.getInt("id");
										String uuid = data.getString("uuid");
										int organizationId = data
												.getInt("organizationId");
										String title = data.getString("title");
										String content = data
												.getString("content");
										long announceTime = data
												.getLong("announceTime");
										String photoKey = data
												.getString("photoKey");
										int isDeleted = data
												.getInt("isDeleted");
										String orgName = data
												.getString("orgName");

										msgContent.setId(id);
										msgContent.setUuid(uuid);
										msgContent
												.setOrganizationId(organizationId);
										msgContent.setTitle(title);
										msgContent.setContent(content);
										msgContent.setAnnounceTime(announceTime);
										msgContent.setPhotoKey(photoKey);
										msgContent.setIsDeleted(isDeleted);
										msgContent.setOrgName(orgName);
										msgList.add(msgContent);
									}

									// Shares the same list object, not a copy, with the rest of
									// the app.
									YzConstant.msgContentList = msgList;
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(0);
								}
								// Closes the dialog on both the filled and the empty path; handler
								// case 1 also calls dismissDialog.
								dismissDialog();
							} catch (JSONException e) {
								e.printStackTrace();
								Utils.toast(MsgHuodongActivity.this, "服务器连接出错");
								handler.sendEmptyMessage(0);
								dismissDialog();
							}
						}
					}
				});
	}

	/**
	 * Fetches the parent profile, organization ids and children, caches them, then starts the news
	 * request for those organizations.
	 */
	private void initParentInfoTask() {
		asynTask = new NetAsynTask("find_myteacher", "https://www.edu-portal.example:8902/AppSvr/ParentInfo/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
						try {
							RespParentInfoPack respParentInfoPack = new RespParentInfoPack();
							JSONObject data = new JSONObject(result);
							int code = data.getInt("code");
							// Only code 1 counts as success; other codes leave both views
							// unchanged and start no news request.
							if (code == 1) {
								String name = data.getString("name");
								int sex = data.getInt("sex");
								String iconKey = data.getString("iconKey");
								String iconURL = data.getString("iconURL");
								String phone = data.getString("phone");
								String email = data.getString("email");

								// 机构ID集合
								List<Integer> orgIdList = new ArrayList<Integer>();
								// Organization ids arrive as a plain array of integers and become
								// the list sent to the news endpoint.
								JSONArray orgList = data.getJSONArray("orgList");
								for (int i = 0; i < orgList.length(); i++) {
									orgIdList.add(orgList.getInt(i));
								}

								// children数组集合
								ArrayList<ChildrenInfo> childInfoList = new ArrayList<ChildrenInfo>();
								JSONArray childArray = data
										.getJSONArray("childrenInfo");
								for (int i = 0; i < childArray.length(); i++) {
									JSONObject child = childArray
											.getJSONObject(i);
									String uuid = child.getString("uuid");
									String childName = child.getString("name");
									String childiconKey = child
											.getString("iconKey");
									String childiconURL = child
											.getString("iconURL");
									String childbirthday = child
											.getString("birthday");
									int childsex = child.getInt("sex");
									String card = child.getString("card");
									String school = child.getString("school");
									String description = child
											.getString("description");

									ChildrenInfo childInfo = new ChildrenInfo();
									childInfo.setUuid(uuid);
									childInfo.setName(childName);
									childInfo.setIconKey(childiconKey);
									childInfo.setIconURL(childiconURL);
									childInfo.setBirthday(childbirthday);
									childInfo.setSex(childsex);
									childInfo.setCard(card);
									childInfo.setSchool(school);
									childInfo.setDescription(description);
									childInfoList.add(childInfo);
								}

								// 封装
								respParentInfoPack.setName(name);
								respParentInfoPack.setIconKey(iconKey);
								respParentInfoPack.setIconURL(iconURL);
								respParentInfoPack.setSex(sex);
								respParentInfoPack.setPhone(phone);
								respParentInfoPack.setEmail(email);
								respParentInfoPack.setOrgList(orgIdList);
								respParentInfoPack
										.setChildrenInfo(childInfoList);
								// Cached globally so later launches of this screen take the direct
								// path in init.
								YzConstant.respParentInfoPack = respParentInfoPack;
								// Chains the news request: initNewsTask replaces asynTask before
								// it is executed.
								if (orgIdList.size() > 0) {
									Map<String, Object> newsMap = new HashMap<String, Object>();
									newsMap.put("deviceToke", orgIdList);
									initNewsTask();
									asynTask.execute(newsMap);
								} else {
									handler.sendEmptyMessage(0);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Binds each MsgContent to a row with a thumbnail, an unread badge, the organization name, the
	 * plain-text content and a relative time.
	 */
	class DongTaiAdapter extends BaseAdapter {

		private List<MsgContent> msglist;

		public DongTaiAdapter(List<MsgContent> msglist) {
			this.msglist = msglist;
		}

		@Override
		public int getCount() {
			return msglist.size();
		}

		@Override
		public Object getItem(int position) {
			return msglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, not the item ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through a ViewHolder stored as the view tag, so every field must
			// be set on each bind or it keeps the previous item's value.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MsgHuodongActivity.this)
						.inflate(R.layout.msg_tongzhi_item, parent, false);
				holder.tixing_img_item = (RoundImageView) convertView
						.findViewById(R.id.tongzhi_img_item);
				holder.tixing_name = (TextView) convertView
						.findViewById(R.id.tongzhi_name);
				holder.tixing_connect = (TextView) convertView
						.findViewById(R.id.tongzhi_connect);
				holder.msg_tixing_item_icon = (RoundImageView) convertView
						.findViewById(R.id.msg_tixing_item_icon);
				holder.tixing_time = (TextView) convertView
						.findViewById(R.id.tongzhi_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MsgContent msg = msglist.get(position);

			String photoUrl = msg.getPhotoKey();
			// Non-blank keys load a thumbnail URL built by StringUtils.thumbUrl_145, resized to
			// 120 by 120 and center-cropped, with pic_jg_failed as placeholder and error image.
			if (StringUtils.isNotBlank(photoUrl)) {

				// 用Picasso加载缩略图
				Picasso.with(MsgHuodongActivity.this)
						.load(StringUtils.thumbUrl_145(photoUrl)).resize(120, 120)
						.centerCrop().placeholder(R.drawable.pic_jg_failed)
						.error(R.drawable.pic_jg_failed)
						.into(holder.tixing_img_item);
			} else {
				// Sets the fallback image explicitly so a recycled row does not keep another
				// item's picture.
				holder.tixing_img_item.setImageDrawable(getResources()
						.getDrawable(R.drawable.pic_jg_failed));
			}

			// The default true makes items never tapped show the badge; onItemClick writes false
			// for the tapped id.
			hasNews = sp.getBoolean("dongtai"+String.valueOf(msg.getId()), true);
			if (hasNews) {
				holder.msg_tixing_item_icon.setVisibility(View.VISIBLE);
			} else {
				holder.msg_tixing_item_icon.setVisibility(View.GONE);
			}
			holder.tixing_name.setText(msg.getOrgName());
			String content = msg.getContent();

			if (StringUtils.isNotBlank(content)) {
				// Non-breaking-space entities become spaces before the remaining entities are
				// unescaped, e.g. "a&nbsp;&amp;b" becomes "a &b".
				String newContent = content.replaceAll("&nbsp;", " ");
				holder.tixing_connect.setText(StringEscapeUtils
						.unescapeHtml(newContent));
			} else {
				// Clears text left over from a recycled row.
				holder.tixing_connect.setText("");
			}
			holder.tixing_time.setText(DateUtil.friendly_time(msg
					.getAnnounceTime()));

			return convertView;
		}

		class ViewHolder {
			RoundImageView tixing_img_item, msg_tixing_item_icon;
			TextView tixing_name;
			TextView tixing_connect;
			TextView tixing_time;

		}
	}

}
