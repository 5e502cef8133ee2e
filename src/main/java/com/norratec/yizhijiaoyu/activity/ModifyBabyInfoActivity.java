/*
 * Edits the profile of one existing child and saves it to the app server. The child arrives as a
 * serialized extra, its fields fill the views, and rows open sub-screens, a gender list, a date
 * picker or an image source chooser. A new head image is written to one local file, a token is
 * fetched, and the file is sent with the Qiniu uploader, whose returned key is kept. Pressing the
 * title button validates the fields, posts them, and on success rewrites the child at the same
 * position in the shared cached parent info. The single asynTask field is replaced by each init
 * method, so every init call must come directly before its execute call.
 */
package com.norratec.yizhijiaoyu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ChildrenInfo;
import com.norratec.yizhijiaoyu.utils.ImageThumbnail;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.NetAsynTask.NetTaskCallback;
import com.norratec.yizhijiaoyu.utils.PinyinUtil;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzConstant;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also acts as the touch listener for the gender and birthday rows, so their choosers open on the
 * first touch-down instead of on a click.
 */
public class ModifyBabyInfoActivity extends BaseActivity implements OnTouchListener {
	
	//控件
	private TextView titleText;
	private Button backButton;
	private Button titleRightButton;
	
	private Button add_baby_success;
	
	private RelativeLayout add_baby_head_Relative; // 头像
	private RelativeLayout add_baby_name_relative; // 姓名
	private RelativeLayout add_baby_gender_relative; // 性别
	private RelativeLayout add_baby_brithday_relative; // 生日
	private RelativeLayout add_baby_school_relative; // 学校
	private RelativeLayout add_baby_personal_relative; // 个人简介
	
	private TextView add_baby_name_edit;
	private TextView add_baby_gender_edit;
	private TextView add_baby_brithday_edit;
	private TextView add_baby_school_edit;
	private TextView add_baby_personal_edit;
	
	private RoundImageView add_baby_head_icon;
	
	private NetAsynTask asynTask;
	private ProgressDialog dialog;
	
	/**
	 * Icon key the child had when the screen opened, set by initPath. It is sent when no new head
	 * was uploaded, and it names the old remote file deleted after a successful change.
	 */
	private String childIconKey = null;
	/**
	 * Trimmed field texts copied when the title button is pressed; the modify callback writes
	 * these same copies into the cache, not the live view text.
	 */
	private String name, sex, brithday, school, description;
	
	private SharedPreferences sp, sp_config;
	private String userUuid;
	private String uuid;
	/**
	 * Position of this child in the cached children list; used to skip itself in the
	 * duplicate-name check and to pick the cache entry to update.
	 */
	private int index;
	
	private ChildrenInfo childInfo;
	/**
	 * Read from the extras; after a successful unbind, 1 routes to MainActivity and any other
	 * value closes MyChildActivity.
	 */
	private int number;
	
	/**
	 * Becomes true only when an upload succeeds; it decides whether the new or the old key is sent
	 * and whether the old remote file is deleted.
	 */
	private boolean isModifyHead = false;
	
	private boolean isUploadedToQiniu = false;
	/**
	 * Single local JPEG path that the camera, gallery and crop screens write into and the uploader
	 * reads; computed once by initPath.
	 */
	private String facePath = null;
	private String faceName;
	private String IMAGE_TYPE = ".jpg";
	/**
	 * Key returned by the upload service. A non-blank value means a newly uploaded file exists,
	 * which cancelling deletes before leaving.
	 */
	private String newIconKey = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_add_baby);
		// findViews must run before initPath, because initPath reads childInfo, which findViews
		// loads from the extras.
		findViews();
		initPath();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	// 头像下载路径
	private void initPath() {
		// The guard keeps the path fixed after the first call, so every image step shares one
		// file.
		if (facePath == null) {
			String dirPath = YzConstant.SD_G_PATH;
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file is named after the current icon key or, without one, the child uuid; for
			// key "abc" the name is "abc.jpg".
			if (StringUtils.isNotBlank(childInfo.getIconKey())) {
				faceName = childInfo.getIconKey() + IMAGE_TYPE;
			} else
				faceName = childInfo.getUuid() + IMAGE_TYPE;
			childIconKey = childInfo.getIconKey();
			// Joined without adding a separator, so the file lands inside the directory only when
			// the constant ends with one.
			facePath = dirPath + faceName;
		}
	}
	
	private void findViews() {
		// 获取用户的信息
		sp_config = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		
		// 获取修改的哪一个孩子的信息
		YzConstant.isStudentInfo = false;
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null when the intent carries no extras, so callers must supply both
		// "number" and "childInfo".
		number = bundle.getInt("number");
		childInfo = (ChildrenInfo) bundle.getSerializable("childInfo");
		uuid = childInfo.getUuid();
		index = childInfo.getIndex();
		
		// 初始化标题上的控件
		titleText = (TextView) this.findViewById(R.id.titleText);
		backButton = (Button) this.findViewById(R.id.backButton);
		titleRightButton = (Button) this.findViewById(R.id.titleRightButton);
		
		titleText.setText("基本信息");
		backButton.setVisibility(View.VISIBLE);
		titleRightButton.setText("完成");
		titleRightButton.setVisibility(View.VISIBLE);
		
		add_baby_success = (Button) this.findViewById(R.id.add_baby_success);
		// The add-flow button is hidden; saving goes through the title bar's right button instead.
		add_baby_success.setVisibility(View.GONE);
		
		// 中间已资料的控件
		add_baby_head_Relative = (RelativeLayout) this.findViewById(R.id.add_baby_head_Relative); // 头像
		add_baby_name_relative = (RelativeLayout) this.findViewById(R.id.add_baby_name_relative); // 姓名
		add_baby_gender_relative = (RelativeLayout) this.findViewById(R.id.add_baby_gender_relative); // 性别
		add_baby_brithday_relative = (RelativeLayout) this.findViewById(R.id.add_baby_brithday_relative); // 生日
		add_baby_school_relative = (RelativeLayout) this.findViewById(R.id.add_baby_school_relative); // 学校
		add_baby_personal_relative = (RelativeLayout) this.findViewById(R.id.add_baby_personal_relative); // 个人简介
		
		add_baby_name_edit = (TextView) this.findViewById(R.id.add_baby_name_edit);
		add_baby_gender_edit = (TextView) this.findViewById(R.id.add_baby_gender_edit);
		add_baby_brithday_edit = (TextView) this.findViewById(R.id.add_baby_brithday_edit);
		add_baby_school_edit = (TextView) this.findViewById(R.id.add_baby_school_edit);
		add_baby_personal_edit = (TextView) this.findViewById(R.id.add_baby_personal_edit);
		
		add_baby_head_icon = (RoundImageView) this.findViewById(R.id.add_baby_head_icon);
		
		// 初始化控件
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍等...");
			dialog.setCanceledOnTouchOutside(false);
		}
		
		String iconUrl = childInfo.getIconURL();
		
		if (StringUtils.isNotBlank(iconUrl)) {
			// A value starting with "h" is loaded as a web URL; anything else is treated as a
			// local file path, such as facePath stored in the cache after an earlier edit. The
			// blank check above keeps substring from running on an empty string.
			if (iconUrl.substring(0, 1).equals("h")) {
				Picasso.with(this).load(iconUrl).resize(120, 120).centerCrop().placeholder(R.drawable.head_failed).error(R.drawable.head_failed)
						.into(add_baby_head_icon);
			} else {
				Picasso.with(this).load(new File(iconUrl)).resize(120, 120).centerCrop().placeholder(R.drawable.head_failed).error(R.drawable.head_failed)
						.into(add_baby_head_icon);
			}
		}
		
		add_baby_name_edit.setText(childInfo.getName());
		
		add_baby_brithday_edit.setText(childInfo.getBirthday());
		
		int sex = childInfo.getSex();
		// 1 shows male and 2 shows female; any other value leaves the layout's initial text in
		// place.
		switch (sex) {
			case 1:
				add_baby_gender_edit.setText("男");
				break;
			case 2:
				add_baby_gender_edit.setText("女");
				break;
		}
		add_baby_school_edit.setText(childInfo.getSchool());
		add_baby_personal_edit.setText(childInfo.getDescription());
	}
	
	private void setListener() {
		ModifyBabyInfoListener listener = new ModifyBabyInfoListener();
		backButton.setOnClickListener(listener);
		
		titleRightButton.setOnClickListener(listener);
		
		add_baby_head_Relative.setOnClickListener(listener);
		add_baby_name_relative.setOnClickListener(listener);
		// These two rows use the activity's onTouch rather than the click listener.
		add_baby_gender_relative.setOnTouchListener(this);
		add_baby_brithday_relative.setOnTouchListener(this);
		add_baby_school_relative.setOnClickListener(listener);
		add_baby_personal_relative.setOnClickListener(listener);
	}
	
	/**
	 * 解除关联
	 */
	private void initDelChildTask() {
		// Builds the unbind request; on code 1 it shows a confirmation whose button decides where
		// to go next from number.
		asynTask = new NetAsynTask("delete_child_ident", "http://app-server.example:8801/AppSvr/UnbindChild/", new NetTaskCallback() {
			
			@Override
			public void beforeTask() {
				if (dialog != null) {
					dialog.show();
				}
			}
			
			@Override
			public void afterTask(String result) {
				if (StringUtils.isBlank(result)) {
					Utils.toast(ModifyBabyInfoActivity.this, "解除孩子关联服务器出错");
					if (dialog != null) {
						dialog.dismiss();
					}
					return;
				}
				try {
					JSONObject resultResponse = new JSONObject(result);
					int code = resultResponse.getInt("code");
					if (code == 1) {
						if (dialog != null) {
							dialog.dismiss();
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(ModifyBabyInfoActivity.this);
						builder.setTitle("提示").setMessage("解除关联成功").setNegativeButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Opening MainActivity with MY set to 1 is used when number is 1.
								if (number == 1) {
									Intent intent = new Intent(ModifyBabyInfoActivity.this, MainActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("MY", 1);
									intent.putExtras(bundle);
									startActivity(intent);
									finishActivity();
									
								} else {
									// The static reference is cleared after finishing so later
									// code cannot finish that screen a second time.
									if (MyChildActivity.instance != null) {
										MyChildActivity.instance.finishActivity();
										MyChildActivity.instance = null;
									}
									finishActivity();
								}
								
							}
						});
						builder.create().show();
						
					} else {
						if (dialog != null) {
							dialog.dismiss();
						}
						// Any code other than 1 is shown to the user in the failure dialog.
						Utils.createDialog(ModifyBabyInfoActivity.this, "解除关联失败，错误码：（" + code + "）");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 完成
	private void initModifyTask() {
		// Builds the save request; its callback reads the name, sex, brithday, school and
		// description copies taken when the title button was pressed.
		asynTask = new NetAsynTask("add_student", "http://app-server.example:8801/AppSvr/ChangeChildInfo/", new NetTaskCallback() {
			
			@Override
			public void beforeTask() {
				showDialog();
			}
			
			@Override
			public void afterTask(String result) {
				
				try {
					if (StringUtils.isBlank(result)) {
						showToast(ModifyBabyInfoActivity.this, "服务器出错\n修改信息失败");
						dismissDialog();
						return;
					}
					JSONObject resultResponse = new JSONObject(result);
					int code = resultResponse.getInt("code");
					// Only code 1 counts as success; each field is written into the cached child
					// at index.
					if (code == 1) {
						
						// 给缓存中存放一个信息
						
						YzConstant.respParentInfoPack.getChildrenInfo().get(index).setName(name);
						YzConstant.respParentInfoPack.getChildrenInfo().get(index).setBirthday(brithday);
						// The displayed sex text is mapped back to the stored integer: male gives
						// 1, female gives 2, anything else 0.
						int sexInt = 0;
						if ("男".equals(sex)) {
							sexInt = 1;
						} else if ("女".equals(sex)) {
							sexInt = 2;
						}
						YzConstant.respParentInfoPack.getChildrenInfo().get(index).setSex(sexInt);
						YzConstant.respParentInfoPack.getChildrenInfo().get(index).setSchool(school);
						YzConstant.respParentInfoPack.getChildrenInfo().get(index).setDescription(description);
						if (isModifyHead) {
							// When the old key exists and differs from the new one, the old remote
							// file is deleted first; finishing the screen is left to that delete
							// task's callback.
							if (StringUtils.isNotBlank(childIconKey) && !childIconKey.equals(newIconKey)) {
								// 删除原来的文件
								Map<String, Object> keyMap = new HashMap<String, Object>();
								keyMap.put("clientType", "1");
								keyMap.put("userUuid", userUuid);
								keyMap.put("userIconKey", childIconKey);
								
								initDeleteTask();
								// asynTask is replaced here inside the save callback, so the
								// delete task becomes the one the field refers to.
								asynTask.execute(keyMap);
							} else {
								
								// The local file path becomes the cached icon URL, which the "h"
								// check in findViews later loads as a file.
								YzConstant.respParentInfoPack.getChildrenInfo().get(index).setIconURL(facePath);
								YzConstant.respParentInfoPack.getChildrenInfo().get(index).setIconKey(newIconKey);
								
								showToast(ModifyBabyInfoActivity.this, "信息修改成功");
								dismissDialog();
								finishActivity();
							}
							
						} else {
							// With no new upload, the cache keeps the key the child had on entry.
							YzConstant.respParentInfoPack.getChildrenInfo().get(index).setIconKey(childIconKey);
							
							showToast(ModifyBabyInfoActivity.this, "信息修改成功");
							dismissDialog();
							finishActivity();
						}
						
						// Written for every successful save, whichever branch above ran.
						Editor editor = sp_config.edit();
						editor.putBoolean("modify", true);
						editor.commit();
						
					} else {
						// A non-1 code leaves the screen open so the user can retry.
						showToast(ModifyBabyInfoActivity.this, "信息修改失败");
						dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 删除
	private void initDeleteTask() {
		// Deletes the child's previous remote icon after a successful save with a new head.
		asynTask = new NetAsynTask("del_head_ident", "http://app-server.example:8801/AppSvr/ResDelete/", new NetTaskCallback() {
			
			@Override
			public void beforeTask() {
			}
			
			@Override
			public void afterTask(String result) {
				if (StringUtils.isBlank(result)) {
					// An empty reply dismisses the dialog and returns without updating the cache
					// or leaving the screen.
					dismissDialog();
					return;
				}
				try {
					JSONObject resultResponse = new JSONObject(result);
					// The code is read only so a malformed reply throws and is logged; the finally
					// block updates the cache and leaves regardless of the outcome.
					resultResponse.getInt("code");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 不论删除结果如何都更新缓存并结束
					YzConstant.respParentInfoPack.getChildrenInfo().get(index).setIconURL(facePath);
					YzConstant.respParentInfoPack.getChildrenInfo().get(index).setIconKey(newIconKey);
					
					showToast(ModifyBabyInfoActivity.this, "信息修改成功");
					dismissDialog();
					finishActivity();
				}
			}
		});
	}
	
	// 废弃文件
	private void initDeleteNewTask() {
		// Deletes a newly uploaded file when the user cancels; the screen closes only on code 1,
		// so an empty reply or another code keeps it open.
		asynTask = new NetAsynTask("del_head_ident", "http://app-server.example:8801/AppSvr/ResDelete/", new NetTaskCallback() {
			
			@Override
			public void beforeTask() {
			}
			
			@Override
			public void afterTask(String result) {
				if (StringUtils.isBlank(result)) {
					return;
				}
				try {
					JSONObject resultResponse = new JSONObject(result);
					int code = resultResponse.getInt("code");
					if (code == 1) {
						finishActivity();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 从图库获取图片
	private void doPickPhotoFromGallery(String path) {
		// 选择图片
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		// Asks the picker for a 1:1 crop of 540 by 540 written as JPEG to the given path rather
		// than returned in the intent; the result arrives as PHOTO_PICKEY_WITH_DATA.
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		// 声明宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 声明图片输出的大小
		intent.putExtra("outputX", 540);
		intent.putExtra("outputY", 540);
		
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, YzConstant.PHOTO_PICKEY_WITH_DATA);
	}
	
	// 获取照片
	private void getImageFromCamera() {
		
		// The captured photo is written to facePath, so mounted external storage is required
		// before the camera is started.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(facePath)));
			startActivityForResult(intent, YzConstant.CAMERA_WITH_DATA);
			
		} else {
			Utils.toast(ModifyBabyInfoActivity.this, "请确认已经插入SD卡");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled pick or edit changes nothing.
		if (resultCode == RESULT_OK) {
			// The captured file is passed through ImageThumbnail.save before upload, so the upload
			// reads whatever that call leaves at facePath.
			if (requestCode == YzConstant.CAMERA_WITH_DATA) {
				/** 保存图片到服务器 */
				ImageThumbnail.save(facePath);
				uploadImage();
				
			} else if (requestCode == YzConstant.PHOTO_PICKEY_WITH_DATA) {
				// 相册返回的不是 output 文件时（没有按 output 写，文件还是旧的或不存在），用它返回的图片
				if (data != null && data.getData() != null && !Uri.fromFile(new File(facePath)).equals(data.getData())) {
					// When the picker returned an image Uri other than the output file, that image
					// is copied to facePath so the upload below reads the chosen picture.
					ImageThumbnail.savePhotoFromUri(this, data.getData(), facePath);
				}
				// 直接保存
				uploadImage();
				
			} else if (requestCode == 3) {
				// Request code 3 is the crop started by startPhotoZoom, which also writes to
				// facePath.
				uploadImage();
			} else if (requestCode == 132) {
				// Codes 132, 133 and 134 match the name, school and description sub-screens
				// launched by the click listener.
				String newChildname = data.getStringExtra("newChildname");
				add_baby_name_edit.setText(newChildname + "");
			} else if (requestCode == 133) {
				String newChildSchool = data.getStringExtra("newChildSchool");
				add_baby_school_edit.setText(newChildSchool + "");
			} else if (requestCode == 134) {
				String newChildPersonal = data.getStringExtra("newChildPersonal");
				add_baby_personal_edit.setText(newChildPersonal + "");
			}
		}
	}
	
	// 剪切
	public void startPhotoZoom(Uri uri) {
		// Starts the system crop screen on the given image with the same 1:1, 540-pixel JPEG
		// output to facePath; its result returns with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// 声明宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 声明图片输出的大小
		intent.putExtra("outputX", 540);
		intent.putExtra("outputY", 540);
		
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(facePath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 3);
	}
	
	// 往qiniu 保存
	private void uploadImage() {
		
		// Two steps: the server first returns an upload token for the file size, then the file at
		// facePath is sent with that token.
		File f = new File(facePath);
		
		Map<String, Object> photoMap = new HashMap<String, Object>();
		try {
			// The local file size is sent as a string in sizeLimit with the token request.
			int sizeLimit = Utils.getFileSize(this, f);
			photoMap.put("clientType", "1");
			photoMap.put("userUuid", userUuid);
			photoMap.put("fileKey", "");
			photoMap.put("sizeLimit", sizeLimit + "");
			
			asynTask = new NetAsynTask("modify_user_head", "http://app-server.example:8801/AppSvr/ResUpToken/", new NetTaskCallback() {
				
				@Override
				public void beforeTask() {
					showDialog();
					
				}
				
				@Override
				public void afterTask(String result) {
					try {
						if (StringUtils.isBlank(result)) {
							showToast(ModifyBabyInfoActivity.this, "修改头像无返回");
							dismissDialog();
							return;
						}
						
						JSONObject json = new JSONObject(result);
						int code = json.getInt("code");
						if (code == 1) {
							String token = json.getString("token");
							
							// 用获取的token上传头像
							UploadManager uploadManager = new UploadManager();
							// No key is passed, so the stored key is not chosen here; it is read
							// from the upload response.
							uploadManager.put(facePath, null, token, new UpCompletionHandler() {
								
								@SuppressWarnings("deprecation")
								@Override
								public void complete(String key, ResponseInfo info, JSONObject response) {
									// This callback runs after the upload finishes, while the
									// finally block below has already dismissed the progress
									// dialog once the token step ended.
									isUploadedToQiniu = info.isOK();
									if (info.isOK()) {
										// Only a successful upload marks the head as changed; on
										// failure the previous key stays in use for saving.
										isModifyHead = true;
										try {
											newIconKey = response.getString("key");
											Utils.Log.i("头像上传成功newIconKey  " + newIconKey);
											
											// The preview is decoded from the local file only
											// after the upload succeeds.
											Bitmap bitMap = BitmapFactory.decodeFile(facePath);
											add_baby_head_icon.setImageBitmap(bitMap);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									} else {
										Utils.Log.i("头像上传失败");
									}
									
								}
							}, null);
							
						} else {
							showToast(ModifyBabyInfoActivity.this, "修改头像服务器出错！");
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						dismissDialog();
					}
				}
				
			});
			asynTask.execute(photoMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Handles clicks on the back button, the title save button and the head, name, school and
	 * description rows.
	 */
	class ModifyBabyInfoListener implements OnClickListener {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				// 返回
				case R.id.backButton:
					// Confirming cancel deletes any newly uploaded file before leaving; with no
					// new key the screen just finishes.
					new AlertDialog.Builder(ModifyBabyInfoActivity.this).setTitle("消息提示").setMessage("确定取消信息修改？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (StringUtils.isNotBlank(newIconKey)) {
										Map<String, Object> dsbMap = new HashMap<String, Object>();
										dsbMap.put("clientType", "1");
										dsbMap.put("userUuid", userUuid);
										dsbMap.put("userIconKey", newIconKey);
										Utils.Log.i("新的文件：" + newIconKey);
										initDeleteNewTask();
										asynTask.execute(dsbMap);
									} else {
										finish();
									}
								}
							}).setNegativeButton("继续", null).create().show();
					
					break;
				// 完成
				case R.id.titleRightButton:
					// Texts are copied into the fields here because the save callback reads these
					// copies later.
					name = add_baby_name_edit.getText().toString().trim();
					sex = add_baby_gender_edit.getText().toString().trim();
					brithday = add_baby_brithday_edit.getText().toString().trim();
					school = add_baby_school_edit.getText().toString().trim();
					description = add_baby_personal_edit.getText().toString().trim();
					
					List<ChildrenInfo> childList = null;
					if (YzConstant.respParentInfoPack != null) {
						childList = YzConstant.respParentInfoPack.getChildrenInfo();
					}
					
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("clientType", "1");
					map.put("userUuid", userUuid);
					map.put("uuid", childInfo.getUuid());
					
					// 姓名
					if (StringUtils.isBlank(name)) {
						Utils.toast(ModifyBabyInfoActivity.this, "名字不能为空");
						return;
					}
					// The name's pinyin initials are sent alongside it as userPinyin.
					String pinyin = PinyinUtil.getPinYinHeadChar(name);
					map.put("babyName", name);
					map.put("userPinyin", pinyin);
					
					// 检测孩子
					if (childList != null && childList.size() > 0) {
						// Names are compared exactly against every other cached child except this
						// one; for cached names A and B with index 0, renaming to B is rejected
						// while keeping A passes.
						for (int i = 0; i < childList.size(); i++) {
							if (i != index) {
								if (name.equals(childList.get(i).getName())) {
									Utils.toast(ModifyBabyInfoActivity.this, "名字与已有孩子重复");
									return;
								}
							}
						}
					}
					// 头像
					if (isModifyHead) {
						// A successful upload sends the new key; otherwise the original key, or an
						// empty string when the child had none.
						map.put("babyIconKey", newIconKey);
					} else {
						
						if (StringUtils.isNotBlank(childIconKey)) {
							map.put("babyIconKey", childIconKey);
						} else {
							map.put("babyIconKey", "");
						}
					}
					
					// 生日
					if (StringUtils.isBlank(brithday)) {
						Utils.toast(ModifyBabyInfoActivity.this, "生日不能为空");
						return;
					}
					map.put("babyBirthday", brithday);
					
					// 性别
					if (StringUtils.isBlank(sex)) {
						Utils.toast(ModifyBabyInfoActivity.this, "性别不能为空");
						return;
					}
					// Sex is sent as its displayed text, not as the integer stored in the cache.
					map.put("babySex", sex);
					
					// 学校
					map.put("babySchool", school);
					// 个人信息
					map.put("personalDocument", description);
					
					// The modify task must be built right before execute, because asynTask holds
					// whichever task was built last.
					initModifyTask();
					asynTask.execute(map);
					break;
				// 头像
				case R.id.add_baby_head_Relative:
					// Item 0 opens the gallery picker and item 1 the camera, both writing to
					// facePath.
					final String[] items = { "在相册中选择", "照像机" };
					Dialog head_dialog = new AlertDialog.Builder(ModifyBabyInfoActivity.this).setTitle("\t\t头像设置")
							.setItems(items, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
										// 从相册选择
										case 0:
											doPickPhotoFromGallery(facePath);
											break;
										// 拍照
										case 1:
											getImageFromCamera();
											break;
										default:
											break;
									}
								}
							}).setNegativeButton("取消", null).create();
					head_dialog.show();
					break;
				// 名字
				case R.id.add_baby_name_relative:
					// Each sub-screen gets the current text and an ident naming the field; its
					// reply returns to onActivityResult under its own request code.
					String childName = add_baby_name_edit.getText().toString().trim();
					Intent childNameIntent = new Intent(ModifyBabyInfoActivity.this, MyDatumModifyAct.class);
					
					childNameIntent.putExtra("ident", "childName");
					childNameIntent.putExtra("modifyInfo", childName);
					startActivityForResult(childNameIntent, 132);
					break;
				// 学校
				case R.id.add_baby_school_relative:
					String childSchool = add_baby_school_edit.getText().toString().trim();
					Intent childSchoolIntent = new Intent(ModifyBabyInfoActivity.this, MyDatumModifyAct.class);
					// 传值
					childSchoolIntent.putExtra("ident", "childSchool");
					childSchoolIntent.putExtra("modifyInfo", childSchool);
					// 回传
					startActivityForResult(childSchoolIntent, 133);
					break;
				// 个人简介
				case R.id.add_baby_personal_relative:
					String childPersonal = add_baby_personal_edit.getText().toString().trim();
					Intent childPersonalIntent = new Intent(ModifyBabyInfoActivity.this, MyDatumModifyAct.class);
					// 传值
					childPersonalIntent.putExtra("ident", "childPersonal");
					childPersonalIntent.putExtra("modifyInfo", childPersonal);
					// 回传
					startActivityForResult(childPersonalIntent, 134);
					break;
			}
		}
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only touch-down opens a chooser, and returning true consumes every event so these rows
		// never also fire a click.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 性别
			if (v.getId() == R.id.add_baby_gender_relative) {
				final String[] sex = { "男", "女" };
				
				// 不弹出键盘
				int inType = add_baby_gender_edit.getInputType();
				// The input type is set to none only while the touch is forwarded to the text
				// view, so no keyboard opens, then restored.
				add_baby_gender_edit.setInputType(InputType.TYPE_NULL);
				add_baby_gender_edit.onTouchEvent(event);
				add_baby_gender_edit.setInputType(inType);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("请选择");
				
				builder.setItems(sex, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击某项时填写选择的内容
						add_baby_gender_edit.setText(sex[which]);
					}
				});
				
				builder.setNegativeButton("取  消", null);
				Dialog dialog = builder.create();
				dialog.show();
			}
			// 生日
			else if (v.getId() == R.id.add_baby_brithday_relative) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final View view = View.inflate(this, R.layout.add_baby_brithday_dialog, null);
				final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				builder.setView(view);
				
				// A blank field starts the picker at today; otherwise the text is read as
				// year-month-day.
				String date = add_baby_brithday_edit.getText().toString().trim();
				if (StringUtils.isBlank(date)) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(System.currentTimeMillis());
					datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
				} else {
					String[] dates = date.split("-");
					// DatePicker months count from 0, so a stored month "03" becomes 2. Text
					// without three dash-separated numbers makes parsing or indexing throw.
					datePicker.init(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]), null);
				}
				// 不弹出键盘
				int inType = add_baby_brithday_edit.getInputType();
				add_baby_brithday_edit.setInputType(InputType.TYPE_NULL);
				add_baby_brithday_edit.onTouchEvent(event);
				add_baby_brithday_edit.setInputType(inType);
				
				builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// Writes the choice back with the month index plus one and zero padding,
						// so month index 2 and day 7 become "-03-07" after the year.
						sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						
						// 点击某项时填写选择的内容
						add_baby_brithday_edit.setText(sb);
						dialog.cancel();
						
					}
				});
				
				builder.setNegativeButton("取  消", null);
				Dialog dialog = builder.create();
				dialog.show();
				
			}
			
		}
		// The event is reported as handled for every action, not only touch-down.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key asks the same cancel question as the back button, deleting any
		// newly uploaded file before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("消息提示").setMessage("确定取消信息修改？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (StringUtils.isNotBlank(newIconKey)) {
						Map<String, Object> dsbMap = new HashMap<String, Object>();
						dsbMap.put("clientType", "1");
						dsbMap.put("userUuid", userUuid);
						dsbMap.put("userIconKey", newIconKey);
						Utils.Log.i("新的文件：" + newIconKey);
						initDeleteNewTask();
						asynTask.execute(dsbMap);
					} else {
						finishActivity();
					}
				}
			}).setNegativeButton("继续", null).create().show();
			// Consuming the key keeps the default back action from closing the screen before the
			// user answers.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
