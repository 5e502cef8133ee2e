/*
 * Lets a parent link children to their account and unlink them. The screen loads two lists into
 * the shared childList: candidate children from the BindingChildren service and already linked
 * children from the ParentInfo service; both feed one BindingAdapter. For a candidate row the user
 * types the first character of the child's name, and tapping finishBind rebuilds the full name and
 * sends a BindChild request only if it matches. A linked row's organisation text opens a confirm
 * dialog that sends UnbindChild. Every request first rebuilds the shared asynTask field and then
 * executes it, and each successful change reloads both lists.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.dialog.MyDialog;
import com.norratec.yizhijiaoyu.entity.Children;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.NetAsynTask.NetTaskCallback;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.widget.LineEditText;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: BindingChildActivity
 * @Description: 关联孩子页面
 */

public class BindingChildActivity extends BaseActivity {

	// 返回按钮
	private Button backButton;
	// 页面标题
	private TextView titleText;
	// 右侧按钮
	private Button titleRightButton;
	/* 绑定列表 */
	private ListView binding_list;
	/* 数据对象 */
	private List<Children> childList;
	/**
	 * Preferences file "userInfo": userUuid and isBindingC are read here, setBinding resets
	 * isBindingC, and a successful bind writes "isbinding".
	 */
	private SharedPreferences sp;
	/* 用户Uuid */
	private String userUuid = null;
	/* 返回button */
	private TextView backText;
	/* 确定按钮Button */
	private Button my_titleRightButton;
	/* 再来一次 */
	private TextView tv_reConnect;
	/* 专门设置提示 没有孩子关联的时候 */
	private TextView binding_text;

	/* 完成关联 */
	private TextView finishBind;
	/* 关联状态标记 */
	private boolean isBindingC = false;

	/**
	 * Runs after the linked-children response has been appended to childList; message 1 is the
	 * only case handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Re-attaching the adapter makes the ListView redraw from the current childList.
				binding_list.setAdapter(adapter);
				if (childList.size() > 0) {
					// 有关联孩子存在
					binding_list.setVisibility(View.VISIBLE);
				} else {
					// With no rows at all, finishBind has nothing to link, so tapping it just
					// closes the screen.
					binding_list.setVisibility(View.GONE);
					finishBind.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Shows the "完成" title button only in the linking-after-login flow. Otherwise the button keeps
	 * whatever visibility the layout gives it.
	 */
	private Handler titleButtonHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// isBindingC为true时右侧显示完成
			if (isBindingC) {
				titleRightButton.setText("完成");
				titleRightButton.setVisibility(View.VISIBLE);
			}
		}
	};
	/* 拼接后的孩子名字 */
	private ArrayList<String> childListView = new ArrayList<String>();
	/* 孩子关联EditText内容list */
	private ArrayList<Editable> editList = new ArrayList<Editable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindingchild);
		findViews();
		setListener();
	}

	/**
	 * 
	 * @Title: findViews 
	 * @Description: 关联孩子页面
	 */
	private void findViews() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		// The flag is true when the stored preference is set or when the caller passed
		// activity_state 2. Any other value, or no extra, falls back to the stored flag alone.
		isBindingC = sp.getBoolean("isBindingC", false) || getIntent().getIntExtra("activity_state", 0) == 2;
		childList = new ArrayList<Children>();
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		titleRightButton = (Button) findViewById(R.id.titleRightButton);
		binding_list = (ListView) findViewById(R.id.binding_lsit);
		binding_text = (TextView) findViewById(R.id.binding_text);
		finishBind = (TextView) findViewById(R.id.finishBind);
		backButton.setVisibility(View.VISIBLE);
		backText = (TextView) findViewById(R.id.backText);
		initDialog();
		titleText.setText("关联孩子");
		// The message content is ignored; the handler only checks isBindingC.
		titleButtonHandler.sendEmptyMessage(0);

		// Network loading starts only after all views are found, because the callbacks touch
		// binding_list, the adapter and the dialogs.
		initNetData();
	}

	/**
	 * 
	 * @Title: initNetData 
	 * @Description: 查找老师下的孩子
	 */
	private void initNetData() {
		/* 查找老师下的孩子 */
		Map<String, Object> map = new HashMap<String, Object>();
		// Both list requests send the same two parameters: clientType "1" and the stored userUuid.
		// userUuid is "" if none is stored.
		map.put("clientType", "1");
		map.put("userUuid", userUuid);
		initTask();
		asynTask.execute(map);

		// The adapter wraps childList itself rather than a copy, so callbacks that change
		// childList only need notifyDataSetChanged.
		adapter = new BindingAdapter(childList);
		binding_list.setAdapter(adapter);
		/* 查询绑定孩子的信息 */
		getBindedChild();
	}

	/**
	 * 
	 * @Title: setListener 
	 * @Description: 返回按钮
	 */
	private void setListener() {
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// 返回按钮
		backText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving through the back text also clears the stored isBindingC flag, so the
				// next visit does not show "完成" unless activity_state is 2.
				setBinding();
				finishActivity();
			}
		});

		/* 完成按钮 */
		titleRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the flag, opens MainActivity, closes this screen, and then closes any
				// login screens still open.
				setBinding();
				Intent intent = new Intent(BindingChildActivity.this,
						MainActivity.class);
				startActivity(intent);

				finishActivity();
				finishA();
			}
		});
	}

	/**
	 * 
	 * @Title: setBinding 
	 * @Description: 将isBindingC置为false
	 */
	private void setBinding() {
		// commit() writes the preference synchronously before the screen is left.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isBindingC", false);
		editor.commit();
	}

	/**
	 * @Title: finishA
	 * @Description: 关闭登录相关页面
	 */
	private void finishA() {
		// The login screens publish themselves through static instance fields. Each one is
		// finished and its field nulled so it is not finished twice and no stale reference is
		// kept.
		if (LoginPromptActivity.instance != null) {
			LoginPromptActivity.instance.finish();
			LoginPromptActivity.instance = null;
		}
		if (LoginActivity.instance != null) {
			LoginActivity.instance.finish();
			LoginActivity.instance = null;
		}
	}

	/**
	 * 
	 * @Title: initTask 
	 * @Description: 查找老师下的孩子
	 */
	private void initTask() {
		// Builds the request for candidate children. The callback rebuilds childList from the
		// "children" array, dropping entries whose id is already in the list.
		asynTask = new NetAsynTask("find_myteacher",
				"http://app-server.example:8801/AppSvr/BindingChildren/", new NetTaskCallback() {

					@Override
					public void beforeTask() {
						showDialog();
					}

					@SuppressWarnings("deprecation")
					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(BindingChildActivity.this, "获取孩子服务器出错");
							dismissDialog();
						} else {
							try {
								// childList is emptied before parsing, so the rows come only from
								// this response. That includes any linked rows added earlier.
								childList.clear();
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								// Only code 1 counts as success. Any other code shows a toast with
								// the code, and the list is still refreshed and the dialog
								// dismissed.
								if (code == 1) {
									JSONArray dataArray = dataJson
											.getJSONArray("children");
									if (dataArray.length() > 0) {
										// 因为页面显示问题先清空之前的数据
										if (childList.size() > 0) {
											childList.clear();
										}
										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject childs = dataArray
													.getJSONObject(i);
											int id = childs.getInt("id");
											String iconURL = childs
													.getString("iconURL");
											String name = childs
													.getString("name");
											String orgName = childs
													.getString("orgName");

											Children child = new Children();
											child.setId(id);
											child.setIconURL(iconURL);
											child.setName(name);
											child.setOrgName(orgName);
											// The first entry is always added. Each later entry is
											// added only if no existing id matches it. For ids [5,
											// 7, 5], entries 5 and 7 are added; the second 5 sets
											// fenum back to 0 at the match and is skipped.
											if (i > 0) {
												int fenum = 0;// 不重复的个数，为0表示已存在
												for (int j = 0; j < childList
														.size(); j++) {
													int curId = childList.get(j)
															.getId();
													if (id == curId) {
														fenum = 0;
														break;
													} else {
														fenum++;
													}
												}
												if (fenum > 0) {
													childList.add(child);
												}
											} else {
												childList.add(child);
											}
										}
									} else {
										if (childList.size() == 1) {
											childList.clear();
										}
									}
								} else {
									showToast(
											BindingChildActivity.this,
											"返回孩子数据错误，错误码：("
													+ code + ")");
								}
								// A JSON parse failure jumps to the catch block, so the progress
								// dialog is not dismissed in that case.
								adapter.notifyDataSetChanged();
								dismissDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				});
	}

	/**
	 * @Title: unBinded 
	 * @Description: 解除关联
	 * @param id
	 *            孩子Uuid
	 */
	private void unBinded(final String id) {

		// The confirm dialog is a bottom-styled MyDialog whose layout must contain my_dialog_cel
		// and my_dialog_del. The id passed in is the child's uuid from the linked-children list.
		final Dialog dialog = new MyDialog(this, R.style.MyDialogStyleBottom);
		dialog.show();
		Button my_dialog_cel = (Button) dialog.findViewById(R.id.my_dialog_cel);
		Button my_dialog_del = (Button) dialog.findViewById(R.id.my_dialog_del);
		my_dialog_cel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Confirming sends userUuid and the child's uuid to UnbindChild, then closes the confirm
		// dialog without waiting for the reply.
		my_dialog_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> delMap = new HashMap<String, Object>();
				delMap.put("clientType", "1");
				delMap.put("userUuid", userUuid);
				delMap.put("uuid", id);
				initDelChildTask();
				asynTask.execute(delMap);
				dialog.dismiss();
			}
		});

	}

	/**
	 * 
	 * @Title: initDelChildTask 
	 * @Description: 解除已绑定的孩子
	 */
	private void initDelChildTask() {
		// Handles the unlink reply. On code 1 it shows a success alert whose button reloads
		// everything; on any other code it shows a dialog with the code.
		asynTask = new NetAsynTask("delete_child_ident",
				"http://app-server.example:8801/AppSvr/UnbindChild/", new NetTaskCallback() {

					@Override
					public void beforeTask() {
						// dialog is the class's own ProgressDialog field; it is used only when it
						// is non-null.
						if (dialog != null) {
							dialog.show();
						}
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							Utils.toast(BindingChildActivity.this,
									"解除孩子关联服务器出错");
							if (dialog != null) {
								dialog.dismiss();
							}
						} else {
							try {
								JSONObject data = new JSONObject(result);
								int code = data.getInt("code");
								if (code == 1) {
									if (dialog != null) {
										dialog.dismiss();
									}
									/* 提示解除关联成功 */
									AlertDialog.Builder builder = new AlertDialog.Builder(
											BindingChildActivity.this);
									builder.setTitle("提示")
											.setMessage("解除关联成功")
											.setNegativeButton(
													"确定",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															// initNetData re-runs both list requests and builds
															// a new adapter, so the unlinked child disappears
															// from the list.
															initNetData();
														}
													});
									builder.create().show();
								} else {
									if (dialog != null) {
										dialog.dismiss();
										adapter.notifyDataSetChanged();
									}
									Utils.createDialog(
											BindingChildActivity.this,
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
	 * @Title: getBindedChild 
	 * @Description: 获得用户绑定孩子信息
	 */
	private void getBindedChild() {
		// Fetches the children already linked to this user; the rows are added to childList by
		// initParentInfoTask's callback.
		Map<String, Object> parentMap = new HashMap<String, Object>();
		parentMap.put("clientType", "1");
		parentMap.put("userUuid", userUuid);
		initParentInfoTask();
		asynTask.execute(parentMap);
	}


	/**
	 * @Title: initParentInfoTask 
	 * @Description: 绑定的孩子信息
	 */
	private void initParentInfoTask() {
		// Parses the "childrenInfo" array and appends each child to childList without clearing it
		// first. Then message 1 tells the handler to re-attach the adapter.
		asynTask = new NetAsynTask("find_myteacher",
				"http://app-server.example:8801/AppSvr/ParentInfo/", new NetTaskCallback() {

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
								Utils.toast(BindingChildActivity.this, "服务器出错");
								if (dialog != null) {
									dialog.dismiss();
								}
							} else {
								JSONObject data = new JSONObject(result);
								int code = data.getInt("code");
								if (code == 1) {
									JSONArray childArray = data
											.getJSONArray("childrenInfo");
									for (int i = 0; i < childArray.length(); i++) {
										JSONObject jsChild = childArray
												.getJSONObject(i);
										String uuid = jsChild.getString("uuid");
										String childName = jsChild
												.getString("name");
										String childiconURL = jsChild
												.getString("iconURL");
										Children child = new Children();
										child.setIconURL(childiconURL);
										child.setName(childName);
										// The "binded" tag and the orgName left unset are what
										// make the adapter draw this row as linked and make its
										// org text start an unlink.
										child.setTag("binded");
										child.setUuid(uuid);
										childList.add(child);
									}
									handler.sendEmptyMessage(1);
								} else {
									Utils.toast(BindingChildActivity.this,
											"数据错误");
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

	/**
	 * @ClassName: BindingAdapter
	 * @Description: 绑定适配器
	 */

	class BindingAdapter extends BaseAdapter {
		/**
		 * Draws each Children entry as a row. Linked rows show the full name and a marker;
		 * candidate rows show an input box and the name without its first character.
		 */
		private LayoutInflater inflater;
		private List<Children> childlist;

		public BindingAdapter(List<Children> childlist) {
			this.childlist = childlist;
			inflater = LayoutInflater.from(BindingChildActivity.this);
		}

		@Override
		public int getCount() {
			return childlist.size();
		}

		@Override
		public Object getItem(int position) {
			return childlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			Children child = childlist.get(position);
			// Views are inflated only when no recycled view is passed in. The TextWatcher is
			// attached once per inflated view and keeps that view's holder for the view's whole
			// life.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.binding_item, null);

				holder.binding_item_img = (RoundImageView) convertView
						.findViewById(R.id.binding_item_img);
				holder.binding_item_edit = (LineEditText) convertView
						.findViewById(R.id.binding_item_edit);
				holder.binding_item_name = (TextView) convertView
						.findViewById(R.id.binding_item_name);
				holder.binding_item_orgname = (TextView) convertView
						.findViewById(R.id.binding_item_orgname);
				holder.tv_binded = (TextView) convertView
						.findViewById(R.id.tv_binded);

				holder.binding_item_edit.addTextChangedListener(new EditChangedList(holder, childlist));
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position is set again on every bind, so the watcher always finds the child
			// currently shown in this recycled row.
			holder.binding_item_edit.setTag(position);

			holder.binding_item_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Enter key events are consumed so the input box does not act on them; other
					// editor actions return false and are handled as usual.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						return true;

					return false;
				}
			});

			String url = child.getIconURL();
			if (StringUtils.isNotBlank(url)) {
				// The thumbnail URL is loaded, resized to 120×120 and centre-cropped. head_failed
				// is shown while it loads, if it fails, and when the URL is blank.
				Picasso.with(BindingChildActivity.this).load(StringUtils.thumbUrl(url))
					.resize(120, 120).centerCrop().placeholder(R.drawable.head_failed)
					.error(R.drawable.head_failed).into(holder.binding_item_img);
			} else {
				holder.binding_item_img.setImageDrawable(getResources()
						.getDrawable(R.drawable.head_failed));
			}

			String name = child.getName();
			String tag = child.getTag();
			if ("binded".equals(tag)) {
				holder.binding_item_edit.setVisibility(View.GONE);
				holder.tv_binded.setVisibility(View.VISIBLE);
				// Linked rows hide the input box and show the whole name after two spaces.
				holder.binding_item_name.setText("  " + name);
			} else {
				holder.binding_item_edit.setVisibility(View.VISIBLE);
				holder.tv_binded.setVisibility(View.GONE);
				if (StringUtils.isNotBlank(name)) {
					// A candidate row shows the name minus its first character. For "张小明" it shows
					// "小明", and the user must type "张".
					holder.binding_item_name.setText(name.substring(1,
							name.length()));
				} else {
					holder.binding_item_name.setText("");
				}
			}

			String orgName = child.getOrgName();
			final String id = child.getUuid();
			// Only candidate children get an orgName from the server. A null orgName means a
			// linked row, which gets the linked colour and an unlink click handler.
			if (orgName != null) {
				holder.binding_item_orgname.setText((orgName + " "));
				holder.binding_item_orgname.setTextColor(getResources()
						.getColor(R.color.unbinded_color));
			} else {
				holder.binding_item_orgname.setTextColor(getResources()
						.getColor(R.color.binded_color));
				holder.binding_item_orgname
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								unBinded(id);
							}
						});
			}
			return convertView;
		}

	}

	/**
	 * Watches one row's input box. Each edit makes finishBind check the typed character against
	 * that row's child and, on a match, send the link request.
	 */
	class EditChangedList implements TextWatcher {
		private ViewHolder mHolder;
		private List<Children> childlist;
		
		public EditChangedList(ViewHolder mHolder, List<Children> childlist) {
			super();
			this.mHolder = mHolder;
			this.childlist = childlist;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(final Editable s) {
			// editList is cleared before adding, so it holds only the last edited box and the loop
			// below runs once at most.
			editList.clear();
			editList.add(s);
			// Each text change replaces finishBind's click listener, so the row edited last
			// decides which child is checked.
			finishBind.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					/* 如果集合为0 表示在完成之前没有关联孩子 */
					if (childList.size() != 0) {
						for (int i = 0; i < editList.size(); i++) {
							// The child is found through the position stored in the input's tag,
							// not through the loop index.
							Children children = childlist.get((Integer) mHolder.binding_item_edit.getTag());
							String name = children.getName();
							Editable editable = editList.get(i);
							bindName(editable, name, children);
						}
						// Resetting flag lets the next successful link show its success dialog
						// once.
						flag = false;
						s.clear();
					} else {
						finish();
					}
				}

				// Joins the typed text with the name from its second character on and compares the
				// result with the full name.
				private void bindName(Editable s, String name,
						Children children) {
					/* 输入的首字与名字其余部分拼接后校验 */
					String ming = null;
					if (StringUtils.isNotBlank(name)) {
						// For name "张小明": typing "张" gives "张小明", which matches. Typing "李" gives
						// "李小明", which does not. An empty box gives "小明", which does not match
						// either.
						ming = s + name.substring(1, name.length());
						childListView.add(ming);
					}
					showDialog();
					// The sleep runs on its own thread, so the comparison below goes ahead at
					// once.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
					// On a match, the child's numeric id (not its uuid) is sent as "uuid" to
					// BindChild.
					if (name.equals(ming)) {
						Map<String, Object> bdMap = new HashMap<String, Object>();
						bdMap.put("clientType", "1");
						bdMap.put("userUuid", userUuid);
						bdMap.put("uuid", children.getId() + "");
						initBindingTask();
						asynTask.execute(bdMap);
					} else {
						// A blank box only closes the progress dialog; any other mismatch also
						// shows a wrong-name dialog.
						String ss = s.toString().trim();
						if (ss.equals("") || ss == null) {
							dismissDialog();
						} else {
							dismissDialog();
							Utils.createDialog(BindingChildActivity.this,
									"孩子名字错误，验证失败");
						}
					}
					s.clear();
				}
			});

		}

		/**
		 * Handles the link reply. On code 1 it records "isbinding" and shows a success dialog
		 * once, then reloads both lists.
		 */
		private void initBindingTask() {
			asynTask = new NetAsynTask("bingding_child_ident",
					"http://app-server.example:8801/AppSvr/BindChild/", new NetTaskCallback() {

						@Override
						public void beforeTask() {
						}

						@Override
						public void afterTask(String result) {
							if (StringUtils.isBlank(result)) {
								dismissDialog();
								Utils.createDialog(BindingChildActivity.this,
										"关联孩子服务器出错喽");
							} else {
								try {
									JSONObject data = new JSONObject(result);
									int code = data.getInt("code");
									if (code == 1) {
										dismissDialog();

										SharedPreferences.Editor editor = sp
												.edit();
										editor.putBoolean("isbinding", true);
										editor.commit();
										/* 防止重复提示 */
										if (!flag) {
											// flag stays true until the next finishBind tap, so
											// further successful replies before then do not repeat
											// the dialog.
											Utils.createDialog(
													BindingChildActivity.this,
													"关联孩子成功");
											flag = true;
											// Clears the old row views before the reload refills
											// childList.
											binding_list.removeAllViewsInLayout();
										}
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("clientType", "1");
										map.put("userUuid", userUuid);
										// The candidate request is executed before getBindedChild
										// replaces asynTask, so both reloads run.
										initTask();
										asynTask.execute(map);
										getBindedChild();
									} else {
										dismissDialog();
										Utils.createDialog(BindingChildActivity.this, "关联孩子失败，错误码("+code+")");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					});
		}

	}

	/**
	 * Caches one row's views. It is stored as the row's tag and shared with that row's
	 * TextWatcher.
	 */
	public class ViewHolder {
		RoundImageView binding_item_img;
		LineEditText binding_item_edit;
		TextView binding_item_name, binding_item_orgname;
		public TextView tv_binded;
	}

	/**
	 * Guards the "关联孩子成功" dialog: cleared when finishBind is tapped and set after the first
	 * success dialog is shown.
	 */
	private boolean flag;
	private ProgressDialog dialog;
	/**
	 * Holds the request built most recently; each init method replaces it just before execute is
	 * called on it.
	 */
	private NetAsynTask asynTask;
	/**
	 * Created in initNetData over childList and replaced on each reload.
	 */
	private BindingAdapter adapter;

	
	/**
	 * 孩子信息列表
	 */
	List<ChildrenInfo> childInfoList = null;

	/**
	 * 刷新列表的handler
	 */
	private Handler refreshHandler = new Handler() {
		// Any message just refreshes the list from the current childList.
		public void handleMessage(android.os.Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

}
