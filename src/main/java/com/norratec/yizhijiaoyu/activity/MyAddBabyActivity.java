/*
 * Lets a signed-in user fill in a new child's profile and submit it to the app server. Each text
 * row opens a dialog that writes into that row's text view. The avatar row saves a picked or shot
 * photo to a timestamped local file, and uploadImage sends it to Qiniu with a server-issued token,
 * keeping the returned key in childIconKey. Saving copies the text views into fields, checks the
 * name and posts the add request, whose callback appends a ChildrenInfo to the cached parent info
 * in YzConstant and closes the page. Leaving by the back button or back key first asks the server
 * to delete an uploaded avatar key, if there is one.
 */
package com.norratec.yizhijiaoyu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.dialog.MySettingDialog;
import com.norratec.yizhijiaoyu.dialog.MySettingNickNameDialog;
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
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also serves as the touch listener for the birthday and gender rows, which open their pickers
 * from onTouch rather than from a click.
 */
public class MyAddBabyActivity extends BaseActivity implements  OnTouchListener{

	private TextView titleText;
	private Button backButton;
	
	private Button add_baby_success;
	
	
	private RelativeLayout add_baby_head_Relative;//宝贝头像
	private RelativeLayout add_baby_name_relative;//宝贝名字
	private RelativeLayout add_baby_gender_relative;//宝贝性别
	private RelativeLayout add_baby_brithday_relative;//宝贝生日
	private RelativeLayout add_baby_school_relative;//宝贝学校
	private RelativeLayout add_baby_personal_relative;//个人说明
	
	/**
	 * These text views are the form's only state until save; every dialog writes its result here,
	 * and the save click reads them back.
	 */
	private TextView add_baby_name_edit;//宝贝名字文本
	private TextView add_baby_gender_edit;//宝贝性别文本
	private TextView add_baby_brithday_edit;//宝贝生日文本
	private TextView add_baby_school_edit;//宝贝学校文本
	private TextView add_baby_personal_edit;//个人说明文本
	
	
	
	private RoundImageView add_baby_head_icon;//头像
	
		
	/**
	 * Local file for the current avatar photo. It is null until getSDCradPath names a file, and
	 * each new pick or shot gets a new name.
	 */
	private String facePath;
	private String IMAGE_TYPE = ".jpg";//照片格式
	private SharedPreferences sp;
	/**
	 * Read from the "userInfo" preferences, with an empty string when absent; every request on
	 * this page sends it.
	 */
	private String userUuid;//用户uuid
	/**照片文件名*/
	private String faceName;
	
	/**
	 * These codes, plus the literal 3 used by startPhotoZoom, select the branch in
	 * onActivityResult.
	 */
	private static final int PHOTO_PIC_WITH_DATA = 3025;// 相册返回
	private static final int CAMERA_WITH_DATA = 3023;// 照相机返回
	
	/**
	 * Shared by every request on this page. Each initXxxTask or uploadImage call replaces it before
	 * execute, so a task has to be built right before it runs.
	 */
	private NetAsynTask asynTask;
	/**
	 * Stays null until a Qiniu upload succeeds. After that it is sent with the add request, and
	 * leaving the page asks the server to delete it.
	 */
	private String  childIconKey = null;
	/**
	 * Filled only when save is clicked and read later by the add callback, so the stored child
	 * gets the values as they were at that click.
	 */
	private String name;//学生姓名
	private String brithday;//学生生日
	private String description;//个人说明
	private String school;//在读学校
	private String sex;//学生性别
	 /**
	  * Second-resolution timestamp for photo file names; two photos taken within the same second
	  * get the same name and overwrite each other.
	  */
	 private SimpleDateFormat format = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_add_baby);
		// facePath is cleared before initPath, so initPath always checks and creates the photo
		// directory on create.
		facePath = null;
		initPath();
		findViews();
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

	/**照片存放路径*/
	private void initPath() {
		if (facePath == null) {
			File dir = new File(YzConstant.SD_G_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}
	
	private void findViews() {
		// Besides binding views, this loads the user id and resets YzConstant.isStudentInfo to
		// false before any row can be used.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		YzConstant.isStudentInfo = false;
		format = new SimpleDateFormat("yyyyMMdd_HHmmss"); 
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		titleText.setText("添加学生");
		backButton.setVisibility(View.VISIBLE);
		
		add_baby_success = (Button) findViewById(R.id.add_baby_success);
		
		add_baby_head_Relative = (RelativeLayout) findViewById(R.id.add_baby_head_Relative);
		add_baby_name_relative = (RelativeLayout) findViewById(R.id.add_baby_name_relative);
		add_baby_gender_relative = (RelativeLayout) findViewById(R.id.add_baby_gender_relative);
		add_baby_brithday_relative = (RelativeLayout) findViewById(R.id.add_baby_brithday_relative);
		add_baby_school_relative = (RelativeLayout) findViewById(R.id.add_baby_school_relative);
		add_baby_personal_relative = (RelativeLayout) findViewById(R.id.add_baby_personal_relative);
		
		add_baby_name_edit = (TextView) findViewById(R.id.add_baby_name_edit);
		add_baby_gender_edit = (TextView) findViewById(R.id.add_baby_gender_edit);
		add_baby_brithday_edit = (TextView) findViewById(R.id.add_baby_brithday_edit);
		add_baby_school_edit = (TextView) findViewById(R.id.add_baby_school_edit);
		add_baby_personal_edit = (TextView) findViewById(R.id.add_baby_personal_edit);
		
		add_baby_head_icon = (RoundImageView) findViewById(R.id.add_baby_head_icon);
		
	}
	
	private void setListener(){
		
		// One click listener serves all rows that use clicks; birthday and gender go through
		// onTouch instead.
		AddBabyClickListener  addBaby = new  AddBabyClickListener();
		add_baby_head_Relative.setOnClickListener(addBaby);//头像点击事件
		add_baby_success.setOnClickListener(addBaby);//保存按钮
		backButton.setOnClickListener(addBaby);//返回按钮
		add_baby_name_relative.setOnClickListener(addBaby);//宝贝名字
		add_baby_brithday_relative.setOnTouchListener(this); //宝贝生日
	    add_baby_gender_relative.setOnTouchListener(this); //宝贝性别
	    add_baby_school_relative.setOnClickListener(addBaby); //宝贝学校
		add_baby_personal_relative.setOnClickListener(addBaby); //个人说明
	}
	
	/**
	 * <li>方法名 getSDCradPath
	 * <li>@return void 返回类型
	 * <li>描述：获取SD卡图片保存路径
	 */
	private void getSDCradPath(){
		// Produces "child_head_" plus the timestamp plus ".jpg", appended directly to SD_G_PATH,
		// so the file lands inside that directory only when SD_G_PATH ends with a separator.
		if (faceName != null) {
			faceName = null;
		}
		String timeStamp = format.format(new Date());
		faceName = "child_head" + "_" + timeStamp + IMAGE_TYPE;
		facePath = YzConstant.SD_G_PATH  + faceName;
	}
	
	/**
	 * <li>方法名 initAddTask
	 * <li>@return void 返回类型
	 * <li>描述：成功添加学生成功异步事件
	 */
	private void initAddTask(){
		// Builds the add-student request. The caller must run this right before execute, because
		// the callback reads the name, sex, birthday, school and description fields set by the
		// save click.
		asynTask = new NetAsynTask("add_student", "http://app.server.example:8801/AppSvr/ChangeChildInfo/", new NetTaskCallback() {
			
			@Override
			public void beforeTask() {
				// The progress dialog shown here is dismissed on every branch of afterTask,
				// including the exception path.
				showDialog();
			}
			
			@Override
			public void afterTask(String result) {
				try {
					if(StringUtils.isBlank(result)){
						showToast(MyAddBabyActivity.this, "信息添加失败");
						dismissDialog();
					}else{
						JSONObject dataJson = new JSONObject(result);
						// A code of 1 means success, and the response then carries the new child's
						// uuid; any other code only shows a server-error toast and leaves the form
						// open.
						int code = dataJson.getInt("code");
						if(code == 1){
							String uuid = dataJson.getString("uuid");
							ChildrenInfo child = new ChildrenInfo();
							child.setUuid(uuid);
							child.setName(name);
							child.setIconKey(childIconKey);
							// The icon URL is the local photo path, not a remote address, and it
							// stays null if no photo was ever chosen.
							child.setIconURL(facePath);
							// The gender text maps to a number: "男" becomes 1, "女" becomes 2, and
							// a blank or other text stays 0.
							int  sexInt = 0;
							if(StringUtils.isNotBlank(sex)){
								if("男".equals(sex)){
									sexInt = 1;
								}else if("女".equals(sex)){
									sexInt = 2;		
								}
							}
							child.setSex(sexInt);
							child.setBirthday(brithday);
							child.setSchool(school);
							child.setDescription(description);
							// The child is added to the in-memory list only when cached parent
							// info exists; otherwise the page still closes.
							if(YzConstant.respParentInfoPack !=null){
								YzConstant.respParentInfoPack.getChildrenInfo().add(child);
							}
							finishActivity();
						}else{
							showToast(MyAddBabyActivity.this,"服务器出错");
						}
						dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(MyAddBabyActivity.this, "信息添加失败");
					dismissDialog();
				}
			}
		});
	}
	
	/**
	 * <li>方法名 initDeleteNewTask
	 * <li>@return void 返回类型
	 * <li>描述:删除照片异步事件
	 */
	private void initDeleteNewTask(){
		// Deletes an uploaded avatar when the user abandons the form. It shows no progress dialog
		// and closes the page only on code 1; an empty response, another code or a parse error
		// leaves the user on the page.
		asynTask = new NetAsynTask("del_head_ident", "http://app.server.example:8801/AppSvr/ResDelete/",new NetTaskCallback() {
			@Override
			public void beforeTask() {
				
			}
			@Override
			public void afterTask(String result) {
				if(!StringUtils.isBlank(result)){
					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						if(code == 1){
							finishActivity();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 从相册选取照片并裁剪，保存到 path
	 */
	private void doPickPhotoFromGallery(String path) {
		// Asks the picker to crop a square (1:1) at 540 by 540 and write a JPEG to path instead of
		// returning bitmap data in the result intent.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 540);
		intent.putExtra("outputY", 540);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_PIC_WITH_DATA);// 从相册
	}
	
	
	/**
	 * 调用系统相机拍照，保存到 facePath
	 */
	private void getImageFromCamera() {
		// 异常判断
		String state = Environment.getExternalStorageState();
		// The photo path lies under external storage, so the camera is started only when that
		// storage is mounted.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定开启系统相机的Action
			File file = new File(facePath);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(file));
			startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
		} else {
			Utils.toast(MyAddBabyActivity.this, "请确认已经插入SD卡");
		}
	}
	
	
	/**
	 * 照相或者相册返回
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result does nothing; facePath keeps the new name, but no upload happens.
		if (resultCode == Activity.RESULT_OK) {
			
			if (requestCode == PHOTO_PIC_WITH_DATA) {
				// 相册没有按 output 写出文件时，用它返回的图片
				if (!new File(facePath).exists() && data != null && data.getData() != null) {
					ImageThumbnail.savePhotoFromUri(this, data.getData(), facePath);
				}
				uploadImage(facePath);
			} else if (requestCode == CAMERA_WITH_DATA) {
				// The camera writes its full image to facePath, and ImageThumbnail.save processes
				// that file before it is uploaded.
				ImageThumbnail.save(facePath);
				uploadImage(facePath);
			} else if (requestCode == 3) {
				uploadImage(facePath);
			}
		}
	}
	
	/**
	 * <li>方法名 startPhotoZoom
	 * <li>@param uri
	 * <li>@return void 返回类型
	 * <li>描述：截图
	 */
	public void startPhotoZoom(Uri uri) {
		// Starts a 1:1, 540 by 540 crop of uri with the output written to facePath, returning
		// through request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// 裁剪框比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 输出图片大小
		intent.putExtra("outputX", 540);
		intent.putExtra("outputY", 540);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(facePath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 3);
	}
	
	/**
	 * 获取上传凭证后上传头像到七牛，成功后保存返回的key
	 * */
	private void uploadImage(String path) {
		// First asks the server for an upload token, sending the file size as sizeLimit. The Qiniu
		// upload runs from that request's callback.
		File f = new File(path);
		Map<String, Object> photoMap = new HashMap<String, Object>();
		try {
			// The size is sent as a string, like every other value in the request map.
			int sizeLimit = Utils.getFileSize(this, f);
			photoMap.put("clientType", "1");
			photoMap.put("userUuid", userUuid);
			photoMap.put("fileKey", "");
			photoMap.put("sizeLimit", sizeLimit + "");
			asynTask = new NetAsynTask("modify_user_head",
					"http://app.server.example:8801/AppSvr/ResUpToken/",
					new NetTaskCallback() {
						@Override
						public void beforeTask() {
						}

						@Override
						public void afterTask(String result) {
							try {
								if (StringUtils.isBlank(result)) {
									showToast(
											MyAddBabyActivity.this,
											"服务器出错！");
								} else {
									JSONObject dataJson = new JSONObject(
											result);
									int code = dataJson.getInt("code");
									if (code == 1) {
										String token = dataJson
												.getString("token");
										UploadManager uploadManager = new UploadManager();

										// No key is passed to put, so the key the file is stored
										// under is read from the upload response instead.
										uploadManager.put(facePath, null,
												token,
												new UpCompletionHandler() {
													@Override
													public void complete(
															String key,
															ResponseInfo info,
															JSONObject response) {// 上传返回结果的类型：成功或失败
														// On success the local file is decoded straight into
														// the avatar view, so the picture appears only once
														// the upload has worked.
														if (info.isOK()) {
															Bitmap bitMap = BitmapFactory.decodeFile(facePath);
															add_baby_head_icon.setImageBitmap(bitMap);
															try {
																if(StringUtils.isNotBlank(response.toString())){
																	// Saving this key is what later makes the abandon
																	// path send a delete request.
																	childIconKey = response.getString("key");
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														} else {
															showToast(
																	MyAddBabyActivity.this,
																	"头像上传失败");
														}
													}
												}, null);

									} else {
										showToast(
												MyAddBabyActivity.this,
												"服务器出错！");
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// Execute starts only after the token task has been assigned to asynTask, so no
			// earlier task object is reused.
			asynTask.execute(photoMap);
		} catch (Exception e1) {
			// Failures in building the request, such as getFileSize throwing, are only printed;
			// the user gets no toast.
			e1.printStackTrace();
		}

	}
	
	
	/**
	 * 
	 *  描述 AddBabyClickListener 添加学生页面点击事件
	 */
	class AddBabyClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_baby_head_Relative:
				// Dialog index 0 opens the gallery and index 1 the camera; both branches first
				// create a fresh file name.
				String[] items = { "在手机中选择", "拍摄" };
				AlertDialog.Builder dialog = new AlertDialog.Builder(MyAddBabyActivity.this);
				dialog.setTitle("请选择")
				      .setItems(items,
						new DialogInterface.OnClickListener() {
			
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								switch (which) {
								case 0:// 本地相册
									getSDCradPath();
									doPickPhotoFromGallery(facePath);
									break;
								case 1:// 拍照
									getSDCradPath();
									getImageFromCamera();
									break;
								}
							}
						}).setNegativeButton("取消", null).create().show();
				break;
			case R.id.backButton://返回按钮
				AlertDialog.Builder backDialog = new AlertDialog.Builder(MyAddBabyActivity.this);
				backDialog.setTitle("消息提示").setMessage("确定放弃添加？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// If an avatar was already uploaded, the page closes only after
								// the delete request returns code 1.
								if(StringUtils.isNotBlank(childIconKey)){
									Map<String,Object> dsbMap = new HashMap<String, Object>();
									dsbMap.put("clientType", "1");
									dsbMap.put("userUuid", userUuid);
									dsbMap.put("userIconKey", childIconKey);
									initDeleteNewTask();
									asynTask.execute(dsbMap);
								}else{
									finishActivity();
								}	
							}
						}).setNegativeButton("继续", null).create().show();
				break;
			case R.id.add_baby_success://保存
				// Each value is trimmed before use, so a name made only of spaces counts as blank.
				name = add_baby_name_edit.getText().toString().trim();//名字
				sex = add_baby_gender_edit.getText().toString().trim();//性别
				brithday = add_baby_brithday_edit.getText().toString().trim();//生日
				school = add_baby_school_edit.getText().toString().trim();//学校
				description = add_baby_personal_edit.getText().toString().trim();//个人说明
				
				// With no cached parent info, the duplicate-name check is skipped.
				List<ChildrenInfo> childList = null;
				if(YzConstant.respParentInfoPack !=null){
					childList =  YzConstant.respParentInfoPack.getChildrenInfo();
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("clientType", "1");
				map.put("userUuid", userUuid);
				map.put("uuid", "");
				if(StringUtils.isBlank(name)){
					Utils.toast(MyAddBabyActivity.this, "名字不能为空");
				}else{
					// Exact, case-sensitive match against each cached child's name; the return
					// stops the request from being sent.
					if(childList != null && childList.size() > 0){
						for (int i = 0; i < childList.size(); i++) {
							if(name.equals(childList.get(i).getName())){
								Utils.toast(MyAddBabyActivity.this, "名字与已有孩子重复");
								return;
							}
						}
					}
					// The name's pinyin initials, from PinyinUtil, are sent alongside the name.
					String pinyin = PinyinUtil.getPinYinHeadChar(name);
					map.put("babyName", name);//宝贝名字
					map.put("userPinyin",pinyin);
					// Concatenating with "" turns a missing key into the text "null"; a blank
					// birthday or sex is sent as an empty string.
					map.put("babyIconKey", childIconKey + "");//宝贝图片key
					map.put("babyBirthday", brithday + "");//宝贝生日
					map.put("babySex",  sex + "");//宝贝性别
					map.put("babySchool", school);//宝贝学校
					map.put("personalDocument", description);//个人说明
					initAddTask();
					asynTask.execute(map);
				}
				break;
			case R.id.add_baby_name_relative://宝贝名字
				// The confirm button rejects a blank name and keeps the dialog open; cancel closes
				// it without changing the row.
				final Dialog dialog_name = new MySettingNickNameDialog(MyAddBabyActivity.this, R.style.MyDialogStyleBottom);
				dialog_name.show();
				TextView my_setting_dialog_titleText = (TextView)dialog_name.findViewById(R.id.my_setting_dialog_titleText);
				my_setting_dialog_titleText.setText("设置名字");
				final EditText my_setting_nickname = (EditText)dialog_name.findViewById(R.id.my_setting_nickname);
				Button my_setting_confirm = (Button)dialog_name.findViewById(R.id.my_setting_confirm);
				Button my_setting_cancel = (Button)dialog_name.findViewById(R.id.my_setting_cancel);
				
				String editText = add_baby_name_edit.getText().toString();
				my_setting_nickname.setText(editText);
				// Select-all on focus is set only when there is existing text, so editing a name
				// starts with it highlighted.
				if(StringUtils.isNotBlank(editText)){
					my_setting_nickname.setSelectAllOnFocus(true);
				}
				
				my_setting_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_name.dismiss();
					}
				});
				
				my_setting_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String newNickname = my_setting_nickname.getText().toString().trim();
						if(StringUtils.isBlank(newNickname)){
							showToast(MyAddBabyActivity.this,"名字不能为空");
						}else{
							add_baby_name_edit.setText(newNickname);
							dialog_name.dismiss();
							
						}
					}
				});
				break;
				
			case R.id.add_baby_school_relative:
				// Reuses the nickname layout ids. Unlike the name dialog, confirm accepts blank
				// input, which clears the school row.
				final Dialog school_dialog = new MySettingDialog(MyAddBabyActivity.this, R.style.MyDialogStyleBottom);
				school_dialog.show();
				TextView my_setting_dialog_titleText_school = (TextView)school_dialog.findViewById(R.id.my_setting_dialog_titleText);
				my_setting_dialog_titleText_school.setText("在读学校");
				final EditText my_setting_school = (EditText)school_dialog.findViewById(R.id.my_setting_nickname);
				Button my_setting_confirm_school = (Button)school_dialog.findViewById(R.id.my_setting_confirm);
				Button my_setting_cancel_school = (Button)school_dialog.findViewById(R.id.my_setting_cancel);
				
				String editText_school = add_baby_school_edit.getText().toString();
				my_setting_school.setText(editText_school);
				if(StringUtils.isNotBlank(editText_school)){
					my_setting_school.setSelectAllOnFocus(true);
				}
				
				my_setting_cancel_school.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						school_dialog.dismiss();
					}
				});
				
				my_setting_confirm_school.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String newNickname = my_setting_school.getText().toString().trim();
						add_baby_school_edit.setText(newNickname);
						school_dialog.dismiss();
					}
				});
				break;
	
			case R.id.add_baby_personal_relative://个人说明
				// Works the same way as the school dialog; a blank confirm clears the description.
				final Dialog per_dialog = new MySettingDialog(MyAddBabyActivity.this, R.style.MyDialogStyleBottom);
				per_dialog.show();
				TextView my_setting_dialog_titleText_per = (TextView)per_dialog.findViewById(R.id.my_setting_dialog_titleText);
				my_setting_dialog_titleText_per.setText("个人说明");
				final EditText my_setting_per = (EditText)per_dialog.findViewById(R.id.my_setting_nickname);
				Button my_setting_confirm_per = (Button)per_dialog.findViewById(R.id.my_setting_confirm);
				Button my_setting_cancel_per = (Button)per_dialog.findViewById(R.id.my_setting_cancel);
				
				String editText_per = add_baby_personal_edit.getText().toString();
				my_setting_per.setText(editText_per);
				if(StringUtils.isNotBlank(editText_per)){
					my_setting_per.setSelectAllOnFocus(true);
				}
				
				my_setting_cancel_per.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						per_dialog.dismiss();
					}
				});
				my_setting_confirm_per.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String newNickname = my_setting_per.getText().toString().trim();
						add_baby_personal_edit.setText(newNickname);
						per_dialog.dismiss();
					}
				});
				break;
			}
		}
	}
	
	
		/**
		 * Opens the birthday or gender picker on ACTION_DOWN. Returning true for every event
		 * consumes the whole gesture, so these rows never receive clicks.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()== MotionEvent.ACTION_DOWN){
				if(v.getId() == R.id.add_baby_brithday_relative){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					View view = View.inflate(this, R.layout.add_baby_brithday_dialog, null);
					final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
					builder.setView(view);

					String date = add_baby_brithday_edit.getText().toString().trim();
					// A blank birthday opens the picker at today's date; otherwise the stored text
					// is parsed back into it.
					if (StringUtils.isBlank(date)) {
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(System.currentTimeMillis());
						datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
					} else {
						// The stored text follows the "%d-%02d-%02d" form written by the confirm
						// button. The month is reduced by one because DatePicker months count from
						// 0, so "03" opens at month index 2.
						String[] dates = date.split("-");
						datePicker.init(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]), null);
					}
					
					// The input type is switched off only while the touch is forwarded, so the
					// text view gets the event without raising the keyboard, then its type is
					// restored.
					int inType = add_baby_brithday_edit.getInputType(); // backup the input type
					add_baby_brithday_edit.setInputType(InputType.TYPE_NULL); // disable soft input
					add_baby_brithday_edit.onTouchEvent(event); // call native handler
					add_baby_brithday_edit.setInputType(inType); // restore input type

					builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The picker's zero-based month is raised by one and padded, so month
							// index 2 with day 7 gives "-03-07" after the year.
							StringBuffer sb = new StringBuffer();  
				            sb.append(String.format("%d-%02d-%02d",  
				            		datePicker.getYear(),   
				            		datePicker.getMonth() + 1,  
				            		datePicker.getDayOfMonth())  
				           );
				            add_baby_brithday_edit.setText(sb);
			                dialog.cancel();
						}
					});
					builder.setNegativeButton("取  消", null);
					Dialog dialog = builder.create();
					dialog.show();
					
					
				}else if(v.getId() == R.id.add_baby_gender_relative){
					// The chosen index selects the text shown in the row; the add callback later
					// maps this text to 1 or 2.
					final String[] sex = {"男","女"};
					
					int inType = add_baby_gender_edit.getInputType (); // backup the input type
					add_baby_gender_edit.setInputType(InputType.TYPE_NULL); // disable soft input
					add_baby_gender_edit.onTouchEvent(event); // call native handler
					add_baby_gender_edit.setInputType(inType); // restore input type
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("请选择");
					builder.setItems(sex, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							add_baby_gender_edit.setText(sex[which]);
						}
					});
					builder.setNegativeButton("取  消", null);
					Dialog dialog = builder.create();
					dialog.show();
				}
			}
			return true;
		}
		
		/**
		 * Returns the file-system path column for a media URI, reading the first row of a managed
		 * query.
		 */
		public String getUriImagePath(Uri originalUri) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.managedQuery(originalUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}

		/**
		 * Scales each axis separately, so the aspect ratio is not kept: a 1080 by 720 bitmap
		 * zoomed to 540 by 540 uses factors 0.5 and 0.75.
		 */
		public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidht = ((float) w / width);
			float scaleHeight = ((float) h / height);
			matrix.postScale(scaleWidht, scaleHeight);
			return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		
		/**
		 * 保存图片
		 * 
		 * @param photoBitmap
		 * @param path
		 *            路径
		 * @param photoName
		 */
		public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
			// Writes the bitmap as PNG to path/photoName, creating the directory first. Nothing is
			// written when external storage is not mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File photoFile = new File(path, photoName);
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(photoFile);
					if (photoBitmap != null) {
						// The stream is flushed only when compress reports success; a null bitmap
						// leaves an empty file.
						if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
							fileOutputStream.flush();
						}
					}
				} catch (Exception e) {
					// A partly written file is deleted when writing throws.
					photoFile.delete();
					e.printStackTrace();
				} finally {
					try {
						fileOutputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key shows the same abandon prompt as the back button, including the avatar
			// delete request.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				new AlertDialog.Builder(this)
									.setTitle("消息提示")
									.setMessage("确定放弃添加？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											if(StringUtils.isNotBlank(childIconKey)){
												Map<String,Object> dsbMap = new HashMap<String, Object>();
												dsbMap.put("clientType", "1");
												dsbMap.put("userUuid", userUuid);
												dsbMap.put("userIconKey", childIconKey);
												initDeleteNewTask();
												asynTask.execute(dsbMap);
											}else{
												finishActivity();
											}					
										}
									}).setNegativeButton("继续", null).
										create().show();
				// Consuming the back key keeps the activity open until the prompt's own logic
				// closes it.
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		
}
