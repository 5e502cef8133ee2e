/*
 * Lists the signed-in parent's children and lets the user open one or unbind one. On creation and
 * again on every resume, it posts the stored user id to the parent-info service. The reply
 * callback refills the shared child list, and a handler message then refreshes the list view and
 * hides the progress dialog. A tap passes the chosen child to a detail screen or an expense
 * screen, depending on the launch extra. A long press opens a bottom dialog whose delete button
 * posts an unbind request; once the server confirms, the parent info is fetched again. Every
 * request goes through the single asynTask field, which an init method replaces just before it is
 * executed.
 */
package com.norratec.yizhijiaoyu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.dialog.MyDialog;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.RespParentInfoPack;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzConstant;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyChildActivity extends BaseActivity {
	
	/**
	 * Set to the running screen in onCreate so other code can reach it statically; it is null
	 * until then.
	 */
	public static MyChildActivity instance=null;
	private Button backButton;
	private TextView titleText;
	private ListView my_datum_baby;
	private SharedPreferences sp;
	private String userUuid;
	private ProgressDialog dialog;
	/**
	 * The adapter holds this same list object, so clearing and refilling it here is what the list
	 * view shows after notifyDataSetChanged.
	 */
	List<ChildrenInfo> childInfoList = null;
	NetAsynTask asynTask;
	/**
	 * Filled from each successful parent-info reply; its children entry ends up pointing at
	 * childInfoList as well.
	 */
	RespParentInfoPack parentInfo= null;
	private MyBabyAdapter adapter;
	/**
	 * Launch mode from the act_ident extra: 2 routes taps to the expense screen, and any other
	 * value (default 1) routes them to the child detail screen.
	 */
	private int actIdent;

	/**
	 * Created on the activity's main thread, so messages sent from the network callback are
	 * handled there; the message's contents are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("childList.size:"+childInfoList.size());
			adapter.notifyDataSetChanged();
			if (dialog != null) {
				dialog.dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mychild);
		instance = this;
		my_datum_baby = (ListView) findViewById(R.id.my_datum_baby);
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		actIdent = getIntent().getIntExtra("act_ident", 1);
		parentInfo = new RespParentInfoPack();
		childInfoList = new ArrayList<ChildrenInfo>();
		// Resets the isbinding flag in the userInfo preferences each time this screen is created;
		// commit writes it synchronously.
		SharedPreferences.Editor editor=sp.edit();
		editor.putBoolean("isbinding", false);
		editor.commit();
		titleText.setText("我的孩子");
		backButton.setVisibility(View.VISIBLE);
		my_datum_baby.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		// Both network tasks and the handler share one progress dialog, and tapping outside it
		// does not close it.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍等...");
			dialog.setCanceledOnTouchOutside(false);
		}
		adapter = new MyBabyAdapter(childInfoList);
		my_datum_baby.setAdapter(adapter);
		
		// onResume sends the same request, so opening the screen runs the parent-info fetch twice,
		// first from here.
		Map<String, Object> parentMap = new HashMap<String, Object>();
		parentMap.put("clientType", "1");
		parentMap.put("userUuid", userUuid);
		initParentInfoTask();
		asynTask.execute(parentMap);
		
		my_datum_baby.setOnItemClickListener(new FragmentMyListItemListener());
		my_datum_baby.setOnItemLongClickListener(new FragmentMyListItemLongListener());
		
		}
	
	/**
	 * 重画各个控件
	 */
	private void findViews() {
		YzConstant.isStudentInfo = false;
		adapter = new MyBabyAdapter(
				childInfoList);
		my_datum_baby.setAdapter(adapter);
		
	}



	@Override
	protected void onResume() {
    	super.onResume();
    	// Reloads the children whenever the screen returns to the foreground, for example after
    	// the detail or expense screen closes, so the list reflects the server's current reply.
    	Map<String, Object> parentMap = new HashMap<String, Object>();
        parentMap.put("clientType", "1");
        parentMap.put("userUuid", userUuid);
        initParentInfoTask();
        asynTask.execute(parentMap);
	}

	

	/**
	 * Puts a new unbind task into asynTask; callers must call this right before execute, because
	 * execute runs whatever task the field holds last.
	 */
	private void initDelChildTask() {
		asynTask = new NetAsynTask("delete_child_ident",
				"https://www.app.example:8902/AppSvr/UnbindChild/", new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						if (dialog != null) {
							dialog.show();
						}
					}

					@Override
					public void afterTask(String result) {
						// A blank reply counts as a server error; the progress dialog is closed
						// here because no handler message follows.
						if (StringUtils.isBlank(result)) {
							Utils.toast(MyChildActivity.this, "解除孩子关联服务器出错");
							if (dialog != null) {
								dialog.dismiss();
							}
						} else {
							try {
								JSONObject data = new JSONObject(result);
								int code = data.getInt("code");
								// Code 1 means the unbind succeeded; the alert's confirm button
								// then reloads the parent info, which rebuilds the list from the
								// server's reply.
								if (code == 1) {
									if (dialog != null) {
										dialog.dismiss();
									}
									AlertDialog.Builder builder = new AlertDialog.Builder(
											MyChildActivity.this);
									builder.setTitle("提示")
											.setMessage("解除关联成功")
											.setNegativeButton(
									"确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The task is rebuilt first because asynTask still
											// holds the finished unbind task.
											Map<String, Object> parentMap = new HashMap<String, Object>();
									        parentMap.put("clientType", "1");
									        parentMap.put("userUuid", userUuid);
									        initParentInfoTask();
									        asynTask.execute(parentMap);
									        adapter.notifyDataSetChanged();
										}

									});
									builder.create().show();
								} else {
									// Any other code is shown in an error dialog; for example, a
									// reply {"code":3} puts 3 inside the parentheses of the
									// message.
									if (dialog != null) {
										dialog.dismiss();
										adapter.notifyDataSetChanged();
									}
									Utils.createDialog(MyChildActivity.this,
											"解除关联失败，错误码：（" + code + "）");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	

	/**
	 * Puts a new parent-info task into asynTask; like initDelChildTask, it must run before each
	 * execute.
	 */
	private void initParentInfoTask() {
		asynTask = new NetAsynTask("find_myteacher",
				"https://www.app.example:8902/AppSvr/ParentInfo/", new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {
						if (dialog != null) {
							dialog.show();
						}
					}

					@Override
					public void afterTask(String result) {
						 try {
						if (StringUtils.isBlank(result)) {
							Utils.toast(MyChildActivity.this, "服务器出错");
							if (dialog != null) {
								dialog.dismiss();
							}
							
						} else {
							JSONObject data = new JSONObject(result);
							int code = data.getInt("code");
							// Only code 1 replaces the list; on any other code the old entries
							// stay on screen and a data-error toast appears.
							if(code == 1){
								// Old entries are dropped so a repeated fetch does not add the
								// same children twice.
								if (childInfoList.size()>0) {
									childInfoList.clear();
								}
								String name = data.getString("name");
								int sex = data.getInt("sex");
								String iconKey = data.getString("iconKey");
								String iconURL = data.getString("iconURL");
								String phone = data.getString("phone");
								String email = data.getString("email");
								
								// Each element must carry all nine keys read below; getString or
								// getInt throws JSONException on a missing key, and the outer
								// catch logs it.
								JSONArray childArray = data.getJSONArray("childrenInfo");
								for(int i=0;i<childArray.length();i++){
									JSONObject child = childArray.getJSONObject(i);
									String uuid = child.getString("uuid");
									String childName = child.getString("name");
									String childiconKey = child.getString("iconKey");
									String childiconURL = child.getString("iconURL");
									String childbirthday = child.getString("birthday");
									int childsex = child.getInt("sex");
									String card = child.getString("card");
									String school = child.getString("school");
									String description = child.getString("description");
									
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
								
								parentInfo.setName(name);
								parentInfo.setIconKey(iconKey);
								parentInfo.setIconURL(iconURL);
								parentInfo.setSex(sex);
								parentInfo.setPhone(phone);
								parentInfo.setEmail(email);
								parentInfo.setChildrenInfo(childInfoList);
								// The view refresh is posted to the handler instead of being done
								// inline, and on this success path the handler is also what closes
								// the progress dialog.
								handler.sendEmptyMessage(0);
							}else {
								Utils.toast(MyChildActivity.this,"数据错误");
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
				});
	}
	
	class FragmentMyListItemListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ChildrenInfo child = childInfoList.get(position);
			// The row position travels with the child inside the serialized "child" extra.
			child.setIndex(position);
			Intent intent = new Intent(
					MyChildActivity.this,
					actIdent == 2 ? ExpenseAct.class : MyBabyDatumActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("child", child);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	class FragmentMyListItemLongListener implements AdapterView.OnItemLongClickListener {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent,
				View view, int position, long id) {
			// Captured as final so the delete button's listener, which runs later, unbinds this
			// row's child.
			final ChildrenInfo child = childInfoList.get(position);
			final Dialog dialog = new MyDialog(
					MyChildActivity.this,
					R.style.MyDialogStyleBottom);
			dialog.show();
			Button my_dialog_cel = (Button) dialog
					.findViewById(R.id.my_dialog_cel);
			Button my_dialog_del = (Button) dialog
					.findViewById(R.id.my_dialog_del);
			my_dialog_cel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			my_dialog_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request names the parent by userUuid and the child by its uuid; the menu
					// closes as soon as the request starts, not when the reply comes.
					Map<String, Object> delMap = new HashMap<String, Object>();
                    delMap.put("clientType", "1");
                    delMap.put("userUuid", userUuid);
                    delMap.put("uuid", child.getUuid());
                    initDelChildTask();
                    asynTask.execute(delMap);
					dialog.dismiss();
				}
			});
			// Returning true consumes the long press, so the normal item click does not also fire
			// for it.
			return true;
		}
	}
	
	class MyBabyAdapter extends BaseAdapter {
		
		List<ChildrenInfo> baby_list = new ArrayList<ChildrenInfo>();
		
	/**
	 * Keeps the passed list by reference, which is why changes made to childInfoList appear after
	 * notifyDataSetChanged.
	 */
	public MyBabyAdapter(List<ChildrenInfo> baby_list) {
			this.baby_list = baby_list;
		}
		@Override
		public int getCount() {
		return baby_list.size();
	}
	
	@Override
		public Object getItem(int position) {
		return baby_list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they are not stable across reloads.
		return position;
	}
		
	/**
	 * Rows are recycled through ViewHolder: a new row is inflated and its views are looked up
	 * once, and later reuses read them back from the view tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) MyChildActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.my_item, parent, false);
			holder.my_baby_name = (TextView) convertView
					.findViewById(R.id.my_baby_name);
			holder.my_baby_img = (RoundImageView) convertView
					.findViewById(R.id.my_baby_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChildrenInfo childInfo = baby_list.get(position);
		holder.my_baby_name.setText(childInfo.getName());
		String iconURL = childInfo.getIconURL();
		if (StringUtils.isNotBlank(iconURL)) {
			// A value whose first character is "h", such as one beginning with http, is loaded as
			// a web address through thumbUrl_145; any other value, such as a path like
			// /sdcard/a.jpg, is loaded as a local file. Both are cropped to 120 by 120 and fall
			// back to head_failed.
			if(iconURL.substring(0, 1).equals("h")){
				Picasso.with(MyChildActivity.this)
				.load(StringUtils.thumbUrl_145(iconURL))
				.resize(120, 120)
				.centerCrop()
				.placeholder(R.drawable.head_failed)
				.error(R.drawable.head_failed).into(holder.my_baby_img);
			}else{
				Picasso.with(MyChildActivity.this)
				.load(new File(iconURL))
				.resize(120, 120)
				.centerCrop()
				.placeholder(R.drawable.head_failed)
				.error(R.drawable.head_failed).into(holder.my_baby_img);
			}
		}
		return convertView;
	}

	}
	/**
	 * Caches one row's name label and round image so getView does not repeat findViewById on
	 * reused rows.
	 */
	class ViewHolder {
		TextView my_baby_name;
		RoundImageView my_baby_img;

	}
}
