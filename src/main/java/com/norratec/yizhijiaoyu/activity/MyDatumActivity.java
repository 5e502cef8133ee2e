/*
 * Shows the parent's profile (avatar, name, account phone and a list of children) and lets the
 * user change the avatar and nickname or open a child for editing. Profile data is shared through
 * the static YzConstant.respParentInfoPack: it is fetched from the server when that field is null,
 * and handler message 1 copies it into the views. An avatar change runs as a chain: the picker
 * dialog sets a fresh facePath, onActivityResult calls uploadImage, which gets an upload token,
 * uploads the file, then initModifyTask records the new key. After that, initDeleteTask removes
 * the old key on success, or initDeleteNewTask removes the new key on failure. Every init method
 * reassigns the shared asynTask field, so each one must be followed by execute on that field
 * before another task is built.
 */
package com.norratec.yizhijiaoyu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.entity.RespParentInfoPack;
import com.norratec.yizhijiaoyu.utils.ImageThumbnail;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.NetAsynTask.NetTaskCallback;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzConstant;
import com.norratec.yizhijiaoyu.widget.MyListView;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MyDatumActivity extends BaseActivity {

	/**
	 * Created in findViews over the childInfo list; handler message 1 swaps in the freshly loaded
	 * list and calls notifyDataSetChanged.
	 */
	private MyDatumBabyAdapter adapter;

	private RoundImageView my_datum_head;// 头像
	private TextView my_datum_nickname;// 昵称
	private TextView my_datum_account;// 账号
	private MyListView my_datum_baby;// 宝贝
	private Button my_datum_add_baby;// 添加宝贝

	private RelativeLayout my_datum_head_relative;// 修改头像相对布局
	private RelativeLayout my_datum_nickname_relative;// 修改昵称相对布局

	private Button backButton;// 返回按钮
	private TextView titleText;// 标题

	/**
	 * Read once in onCreate; userUuid and userPhone fall back to an empty string when the stored
	 * values are absent, and userUuid is sent with every server request.
	 */
	private SharedPreferences sp;
	String userUuid;
	String userPhone;
	/**
	 * These two request codes route picker results in onActivityResult, next to the literal codes
	 * 3 (startPhotoZoom) and 13 (nickname screen).
	 */
	private static final int CAMERA_WITH_DATA = 1051;// 以下为设置头像的requestCode
	private static final int PHOTO_PICKEY_WITH_DATA = 1156;
	/**
	 * Icon key held by the cached profile when uploadImage starts; once the server accepts the new
	 * key, this old key is the one deleted by initDeleteTask.
	 */
	private String fileKey;
	/**
	 * Key the storage service returns for the uploaded avatar; it is reset to null on each upload
	 * completion so the rollback branch in initModifyTask never deletes a key from an earlier
	 * upload.
	 */
	private String newFileKey;
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity, the
	 * main thread; message 1 is posted by the profile fetch and by onResume so views are only
	 * touched there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Reassigning the field keeps the list used by the item-click listener the same as
				// the adapter's list, so a clicked position maps to the same child.
				childInfo = YzConstant.respParentInfoPack.getChildrenInfo();
				if (childInfo != null) {
					adapter.baby_list = childInfo;
				}
				adapter.notifyDataSetChanged();
				// 家长姓名和头像（进页面时和资料加载后都在这里显示）
				String name = YzConstant.respParentInfoPack.getName();
				if (StringUtils.isNotBlank(name)) {
					my_datum_nickname.setText(name);
				}
				String userIconURL = YzConstant.respParentInfoPack.getIconURL();
				if (StringUtils.isNotBlank(userIconURL)) {
					// The first character picks the loader: a value starting with "h" (such as an
					// http address) is loaded as a remote 145x145 thumbnail, while anything else,
					// such as the local facePath cached after an avatar change, is loaded as a
					// file.
					if (userIconURL.substring(0, 1).equals("h")) {
						Picasso.with(MyDatumActivity.this)
								.load(StringUtils.thumbUrl_145(userIconURL))
								.resize(145, 145)
								.placeholder(R.drawable.head_failed)
								.error(R.drawable.head_failed).into(my_datum_head);
					} else {
						Picasso.with(MyDatumActivity.this)
								.load(new File(userIconURL))
								.resize(145, 145)
								.placeholder(R.drawable.head_failed)
								.error(R.drawable.head_failed).into(my_datum_head);
					}
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Indexed by list position in the item-click listener, so it must stay the same list the
	 * adapter displays.
	 */
	List<ChildrenInfo> childInfo;// 孩子信息集合
	/**
	 * Shared by every network step; each init method overwrites it, so only the most recently
	 * built task is reachable here.
	 */
	NetAsynTask asynTask;

	/**
	 * Null until getSDCradPath runs. The camera and gallery write to this path, and the upload,
	 * the avatar view and the cached iconURL all read it afterwards.
	 */
	private String facePath = null;
	private String faceName;
	private String IMAGE_TYPE = ".jpg";
	/**
	 * Built in findViews; getSDCradPath depends on it, so findViews must have run before any
	 * picker option is chosen.
	 */
	private SimpleDateFormat format = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_datum);

		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		userPhone = sp.getString("userPhone", "");

		// setListener attaches listeners to views that findViews looks up, so this order is
		// required.
		initPath();
		findViews();
		setListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no cached profile a fetch is started; otherwise message 1 redraws from the cache,
		// picking up changes other screens made to the shared pack while this one was hidden.
		if (YzConstant.respParentInfoPack == null) {
			Map<String, Object> parentMap = new HashMap<String, Object>();
			parentMap.put("clientType", "1");
			parentMap.put("userUuid", userUuid);
			// Must run before execute, because it replaces asynTask with a new task bound to the
			// profile callback.
			initParentInfoTask();
			asynTask.execute(parentMap);
		} else {
			handler.sendEmptyMessage(1);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 初始化路径 **/
	private void initPath() {
		// facePath is still null when this runs from onCreate, so this ensures the avatar
		// directory exists before any capture.
		if (facePath == null) {
			File dir = new File(YzConstant.SD_G_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	private void findViews() {
		// An empty default lets the adapter report zero rows when no profile is cached; the
		// fetched children arrive later through handler message 1.
		childInfo = new ArrayList<ChildrenInfo>();
		if (YzConstant.respParentInfoPack != null) {
			childInfo = YzConstant.respParentInfoPack.getChildrenInfo();
		} else {
			Map<String, Object> parentMap = new HashMap<String, Object>();
			parentMap.put("clientType", "1");
			parentMap.put("userUuid", userUuid);
			initParentInfoTask();
			asynTask.execute(parentMap);
		}
		// Produces a fixed-width stamp of the form yyyyMMdd_HHmmss, so two avatar picks within the
		// same second get the same file name.
		format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		my_datum_add_baby = (Button) findViewById(R.id.my_datum_add_baby);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText("我的资料");

		my_datum_baby = (MyListView) findViewById(R.id.my_datum_baby);

		my_datum_head_relative = (RelativeLayout) findViewById(R.id.my_datum_head_relative);// 头像
		my_datum_head = (RoundImageView) findViewById(R.id.my_datum_head);// imageview

		my_datum_nickname_relative = (RelativeLayout) findViewById(R.id.my_datum_nickname_relative);// 昵称
		my_datum_nickname = (TextView) findViewById(R.id.my_datum_nickname);// 昵称

		my_datum_account = (TextView) findViewById(R.id.my_datum_account);// 账号
		
		adapter = new MyDatumBabyAdapter(childInfo);
		my_datum_baby.setAdapter(adapter);
		
		// Shows a placeholder label instead of an empty field when no phone was stored.
		if (StringUtils.isNotBlank(userPhone)) {
			my_datum_account.setText(userPhone);
		} else {
			my_datum_account.setText("用户帐号");
		}
	}

	private void initParentInfoTask() {
		asynTask = new NetAsynTask("find_myteacher",
				"http://www.edu-server.example:8801/AppSvr/ParentInfo/", new NetTaskCallback() {

			@Override
			public void beforeTask() {
				showDialog();
			}

			@Override
			public void afterTask(String result) {
				// The response is JSON. With code 1, every listed key is read with
				// getString/getInt, which throw JSONException if a key is missing; that lands in
				// the catch and shows the server-error toast. Any other code only closes the
				// dialog and leaves the cached profile null.
				try {
					RespParentInfoPack parentInfo = new RespParentInfoPack();
					JSONObject data = new JSONObject(result);
					int code = data.getInt("code");
					if (code == 1) {
						// 成功
						String name = data.getString("name");
						int sex = data.getInt("sex");
						String iconKey = data.getString("iconKey");
						String iconURL = data.getString("iconURL");
						String phone = data.getString("phone");
						String email = data.getString("email");
						ArrayList<ChildrenInfo> childInfoList = new ArrayList<ChildrenInfo>();
						JSONArray childArray = data.getJSONArray("childrenInfo");
						// Children are added in the order of the server array, and that order
						// becomes the list position used on click.
						for (int i = 0; i < childArray.length(); i++) {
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
							ChildrenInfo childInfo_to = new ChildrenInfo();
							childInfo_to.setUuid(uuid);
							childInfo_to.setName(childName);
							childInfo_to.setIconKey(childiconKey);
							childInfo_to.setIconURL(childiconURL);
							childInfo_to.setBirthday(childbirthday);
							childInfo_to.setSex(childsex);
							childInfo_to.setCard(card);
							childInfo_to.setSchool(school);
							childInfo_to.setDescription(description);
							childInfoList.add(childInfo_to);
						}
						parentInfo.setName(name);
						parentInfo.setIconKey(iconKey);
						parentInfo.setIconURL(iconURL);
						parentInfo.setSex(sex);
						parentInfo.setPhone(phone);
						parentInfo.setEmail(email);
						parentInfo.setChildrenInfo(childInfoList);
						// Publishing to the static field lets onResume and other screens reuse the
						// profile without fetching it again; the message then redraws on the main
						// thread.
						YzConstant.respParentInfoPack = parentInfo;
						handler.sendEmptyMessage(1);
					}
					dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
					showToast(MyDatumActivity.this, "服务器出错！");
					dismissDialog();
				}

			}
		});
	}

	/** 获取SD卡路径 **/
	private void getSDCradPath() {
		// A new timestamped name is made on every pick, so an earlier avatar file is never
		// overwritten by a later one from a different second.
		if (faceName != null) {
			faceName = null;
		}
		String timeStamp = format.format(new Date());
		faceName = "parent_head_" + timeStamp + IMAGE_TYPE;
		File f = new File(YzConstant.SD_G_PATH);
		if (!f.exists()) {
			f.mkdirs();
		}
		// Plain concatenation with no separator added, so YzConstant.SD_G_PATH must already end
		// with a path separator.
		facePath = YzConstant.SD_G_PATH + faceName;
	}

	/** 设置监听 **/
	private void setListener() {
		my_datum_baby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// setIndex records the clicked position on the child before it is passed to the
				// edit screen as a Serializable extra.
				ChildrenInfo child = childInfo.get(position);// 带到修改页面
				child.setIndex(position);
				Intent intent = new Intent(MyDatumActivity.this,
						ModifyBabyInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("childInfo", child);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// One listener serves all four clickable views and dispatches on the view id.
		MyDatumListener listener = new MyDatumListener();
		backButton.setOnClickListener(listener);
		my_datum_add_baby.setOnClickListener(listener);
		my_datum_head_relative.setOnClickListener(listener);
		my_datum_nickname_relative.setOnClickListener(listener);
	}

	/** 加载昵称 **/
	private void loadNickname() {
		// Only builds the task; a caller must still run execute on asynTask. The reply is a bare
		// number: NumberUtils.toInt gives 0 for non-numeric text, so only "1" counts as success,
		// and any other reply is shown as the error code.
		asynTask = new NetAsynTask("load_user_name",
				"http://www.edu-server.example:8801/AppSvr/ChangeParentInfo/",
				new NetTaskCallback() {

					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(MyDatumActivity.this, "服务器出错！");
						}else {
							if (NumberUtils.toInt(result) == 1) {
								showToast(MyDatumActivity.this, "名字（姓名）修改成功");
							} else {
								showToast(MyDatumActivity.this, "名字（姓名）修改失败,\n"+"错误码："+result);
							}
							dismissDialog();
						}

					}
				});
	}

	@SuppressWarnings("deprecation")
	public Bitmap getUrlImage(String url) {
		Bitmap pic = null;
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			pic = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pic;
	}

	/**
	 * 拍照获取图片
	 */
	private void getImageFromCamera() {
		// The camera is told to write under external storage, so the capture only starts when that
		// storage is mounted.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera writes the full image to facePath, and the
			// returned intent carries no image data that is used here.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(facePath)));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Utils.toast(this, "请确认已经插入SD卡");
		}
	}

	/**
	 * 从相册中取图片
	 */
	private void doPickPhotoFromGallery(String path) {
		// Asks the picker for a 1:1 crop scaled to 540x540 and, with return-data false, to write a
		// JPEG to the given path instead of returning a bitmap in the intent.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra("crop", "true");// 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 540);
		intent.putExtra("outputY", 540);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(path)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_PICKEY_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results fall through, so nothing is uploaded and the current avatar
		// stays.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA_WITH_DATA) {
				// The captured file is passed through ImageThumbnail.save before its path is
				// uploaded.
				ImageThumbnail.save(facePath);
				uploadImage(facePath);
			} else if (requestCode == PHOTO_PICKEY_WITH_DATA) {
				// 相册没有按 output 写出文件时，用它返回的图片
				if (!new File(facePath).exists() && data != null && data.getData() != null) {
					ImageThumbnail.savePhotoFromUri(this, data.getData(), facePath);
				}
				uploadImage(facePath);
			} else if (requestCode == 3) {
				uploadImage(facePath);
			} else if (requestCode == 13) {
				// Code 13 is the nickname screen started from MyDatumListener; its reply carries
				// the new name in the newNickname extra.
				String newNickname = data.getStringExtra("newNickname");
				my_datum_nickname.setText(newNickname+"");
			}
		}
	}

	/** 以下是裁剪 */
	public void startPhotoZoom(Uri uri) {
		// Same crop settings as the gallery request, aimed at facePath with request code 3 so the
		// result goes straight to uploadImage.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 540);
		intent.putExtra("outputY", 540);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(facePath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 3);
	}

	private void uploadImage(String path) {
		File f = new File(path);
		if (YzConstant.respParentInfoPack != null) {
			// The old key is captured before anything changes, so it can be deleted once the
			// server holds the new one.
			fileKey = YzConstant.respParentInfoPack.getIconKey();
		}

		final Map<String, Object> photoMap = new HashMap<String, Object>();
		try {
			// The file size computed by Utils.getFileSize is sent as a string in sizeLimit with
			// the token request.
			int sizeLimit = Utils.getFileSize(MyDatumActivity.this, f);
			photoMap.put("clientType", "1");
			photoMap.put("userUuid", userUuid);
			photoMap.put("fileKey", "");
			photoMap.put("sizeLimit", sizeLimit + "");
			asynTask = new NetAsynTask("modify_user_head",
					"http://www.edu-server.example:8801/AppSvr/ResUpToken/",
					new NetTaskCallback() {

						@Override
						public void beforeTask() {
							showDialog();
						}

						@Override
						public void afterTask(String result) {
							try {
								if (StringUtils.isBlank(result)) {
									showToast(MyDatumActivity.this, "服务器出错！");
									dismissDialog();
								} else {
									JSONObject dataJson = new JSONObject(result);
									int code = dataJson.getInt("code");
									// Code 1 carries the upload token; any other code ends the
									// chain with the server-error toast.
									if (code == 1) {
										String token = dataJson.getString("token");
										UploadManager uploadManager = new UploadManager();
										// A null key lets the storage service name the object
										// itself; the name it chose is read back from the response
										// key field.
										uploadManager.put(facePath, null, token,
												new UpCompletionHandler() {

													@Override
													public void complete(
															String key, ResponseInfo info,
															JSONObject response) {
														newFileKey = null;
														if (info.isOK()) {
															try {
																newFileKey = response.getString("key");
																Map<String, Object> keyMap = new HashMap<String, Object>();
																keyMap.put("clientType", "1");
																keyMap.put("userUuid",
																		userUuid);
																keyMap.put(
																		"userIconKey",
																		newFileKey);
																Utils.Log.i(newFileKey);
																// The modify task's beforeTask is empty, so the
																// dialog opened by the token request stays up until
																// a later step dismisses it.
																initModifyTask();
																asynTask.execute(keyMap);
															} catch (Exception e) {
																e.printStackTrace();
															}
														} else {
															// The upload failed before any server record
															// changed, so only the dialog is closed.
															showToast(
																	MyDatumActivity.this,
																	"头像上传失败");
															dismissDialog();
														}
													}

												}, null);
									} else {
										showToast(MyDatumActivity.this, "服务器出错！");
										dismissDialog();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			asynTask.execute(photoMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 头像更改task **/
	private void initModifyTask() {
		// The reply is a bare number parsed with NumberUtils.toInt; non-numeric text becomes 0 and
		// takes the failure branch.
		asynTask = new NetAsynTask("upload_success",
				"http://www.edu-server.example:8801/AppSvr/ChangeParentInfo/",
				new NetTaskCallback() {

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(MyDatumActivity.this, "服务器出错！");
							dismissDialog();
						} else {
							int code = NumberUtils.toInt(result);
							if (code == 1) {
								Utils.Log.i("更改服务器路径成功");
								// With an old key present, the old stored file is deleted next;
								// without one, which happens when the profile had no icon key, the
								// new avatar is applied at once.
								if (StringUtils.isNotBlank(fileKey)) {
									Map<String, Object> dsMap = new HashMap<String, Object>();
									dsMap.put("clientType", "1");
									dsMap.put("userUuid", userUuid);
									dsMap.put("userIconKey", fileKey + "");
									Utils.Log.i("旧的文件：" + fileKey);
									initDeleteTask();
									asynTask.execute(dsMap);
								} else {
									// The view shows the local file, and the cache stores the
									// local path as iconURL; since it does not start with "h",
									// handler message 1 later loads it as a file.
									Bitmap bitMap = BitmapFactory
											.decodeFile(facePath);
									my_datum_head.setImageBitmap(bitMap);
									YzConstant.respParentInfoPack
											.setIconURL(facePath);
									Utils.Log.i("图片路径:"
											+ YzConstant.respParentInfoPack
													.getIconURL());
									YzConstant.respParentInfoPack
											.setIconKey(newFileKey);
									showToast(MyDatumActivity.this, "头像修改成功");
									dismissDialog();
								}
							} else {
								Utils.Log.i("更改服务器路径失败");
								// The server rejected the new key, so the just-uploaded file is
								// deleted to keep storage in step with the profile.
								if (StringUtils.isNotBlank(newFileKey)) {
									Map<String, Object> dsbMap = new HashMap<String, Object>();
									dsbMap.put("clientType", "1");
									dsbMap.put("userUuid", userUuid);
									dsbMap.put("userIconKey", newFileKey + "");
									Utils.Log.i("新的文件：" + newFileKey);
									initDeleteNewTask();
									asynTask.execute(dsbMap);
								} else {
									showToast(MyDatumActivity.this,
											"头像修改失败,请稍候再试");
									dismissDialog();
								}
							}
						}
					}
				});
	}

	// 删除旧的文件
	private void initDeleteTask() {
		// Deletes the previous avatar file; the view and cache switch to the new avatar only when
		// the deletion reply has code 1.
		asynTask = new NetAsynTask("del_head_ident",
				"http://www.edu-server.example:8801/AppSvr/ResDelete/",
				new NetTaskCallback() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							dismissDialog();
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								if (code == 1) {
									Bitmap bitMap = BitmapFactory
											.decodeFile(facePath);
									my_datum_head.setImageBitmap(bitMap);
									YzConstant.respParentInfoPack
											.setIconURL(facePath);
									Utils.Log.i("图片路径:"
											+ YzConstant.respParentInfoPack
													.getIconURL());
									YzConstant.respParentInfoPack
											.setIconKey(newFileKey);
									showToast(MyDatumActivity.this, "头像修改成功");
								}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Runs after both success and a JSON error, so the dialog closes
								// whatever the reply held.
								dismissDialog();
							}
						}
					}
				});
	}

	// 删除新的文件
	private void initDeleteNewTask() {
		// Rollback step: deletes the newly uploaded file after the server refused to record its
		// key, leaving the previous avatar in place.
		asynTask = new NetAsynTask("del_head_ident",
				"http://www.edu-server.example:8801/AppSvr/ResDelete/",
				new NetTaskCallback() {

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							dismissDialog();
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								// Reports the failed avatar change once the new file has been
								// removed.
								if (code == 1) {
									showToast(MyDatumActivity.this, "头像修改失败,请稍候再试");
								}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								dismissDialog();
							}
						}
					}
				});
	}

	/**
	 * Row view references cached in the row's tag so a recycled row skips findViewById.
	 */
	class ViewHolder {
		RoundImageView my_datum_baby_img;// 宝贝头像
		TextView my_datum_baby_name;// 宝贝姓名
	}

	/**
	 * Holds the list by reference, so changes made to that list show up after
	 * notifyDataSetChanged; the list must not be null, since getCount calls size on it.
	 */
	class MyDatumBabyAdapter extends BaseAdapter {
		List<ChildrenInfo> baby_list;

		public MyDatumBabyAdapter(List<ChildrenInfo> baby_list) {
			super();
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
			// Positions double as ids because children have no numeric id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) MyDatumActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
						.inflate(R.layout.my_datum_item, parent, false);

				holder.my_datum_baby_name = (TextView) convertView
						.findViewById(R.id.my_datum_baby_name);
				holder.my_datum_baby_img = (RoundImageView) convertView
						.findViewById(R.id.my_datum_baby_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChildrenInfo childInfo = baby_list.get(position);
			holder.my_datum_baby_name.setText(childInfo.getName());

			String iconURL = childInfo.getIconURL();
			if (StringUtils.isNotBlank(iconURL)) {
				// Same rule as the profile avatar: a value starting with "h" loads from the
				// network, and anything else loads as a local file, both center-cropped to
				// 120x120.
				if (iconURL.substring(0, 1).equals("h")) {
					Picasso.with(MyDatumActivity.this).load(iconURL).resize(120, 120)
							.centerCrop().placeholder(R.drawable.head_failed)
							.error(R.drawable.head_failed)
							.into(holder.my_datum_baby_img);
				} else {
					Picasso.with(MyDatumActivity.this).load(new File(iconURL))
							.resize(120, 120).centerCrop()
							.placeholder(R.drawable.head_failed)
							.error(R.drawable.head_failed)
							.into(holder.my_datum_baby_img);
				}
			}
			return convertView;
		}
	}

	class MyDatumListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Ids not handled here do nothing.
			switch (view.getId()) {
			case R.id.backButton:
				finishActivity();
				break;
			case R.id.my_datum_add_baby:
				Intent intent = new Intent(MyDatumActivity.this,
						MyAddBabyActivity.class);
				startActivity(intent);
				break;
			case R.id.my_datum_head_relative:

				// The item order matches which in the click handler: 0 opens the gallery and 1 the
				// camera.
				final String[] items = { "在相册中选择", "照相机" };
				Dialog head_dialog = new AlertDialog.Builder(MyDatumActivity.this)
						.setTitle("\t\t头像设置")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:

									// Both options call getSDCradPath first, so each capture or
									// pick writes to a new timestamped facePath.
									getSDCradPath();
									System.out.println("头像路径：" + facePath);
									doPickPhotoFromGallery(facePath);
									break;
								case 1:
									getSDCradPath();
									getImageFromCamera();
									break;
								}
							}
						}).setNegativeButton("取消", null).create();
				head_dialog.show();
				break;
			case R.id.my_datum_nickname_relative:
				Intent nameIntent = new Intent(MyDatumActivity.this,
						MyDatumModifyAct.class);
				nameIntent.putExtra("ident", "nickName");
				nameIntent.putExtra("modifyInfo", my_datum_nickname.getText().toString());
				// Request code 13 makes onActivityResult read the returned nickname into
				// my_datum_nickname.
				MyDatumActivity.this.startActivityForResult(nameIntent, 13);
				break;
			}

		}
	}

}
