/*
 * Shows a teacher's review of a student's video-lesson homework. onCreate binds the views, reads
 * the CourseInfo passed in the intent and the stored user uuid, then starts a request to the
 * homework service when the course has a positive homework id or sub-homework id. The network
 * callback parses the JSON reply into the `work` and `subHomeworkInfo` fields and, on success,
 * sends message 0 to the handler. The handler then fills in the course name, the time range, the
 * note and four ratings. Views must be bound before the request starts, because the handler writes
 * to them.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.CourseInfo;
import com.norratec.yizhijiaoyu.entity.HomeworkAttachment;
import com.norratec.yizhijiaoyu.entity.HomeworkInfo;
import com.norratec.yizhijiaoyu.entity.HomeworkTeaAttachment;
import com.norratec.yizhijiaoyu.entity.SubHomeworkInfo;
import com.norratec.yizhijiaoyu.utils.DateUtil;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description:视频听课作业
 */
public class VideoHomeworkAct extends BaseActivity implements View.OnClickListener {
	/**
	 * The only view given a click listener (in setListener); onClick finishes the activity for it.
	 */
	private Button backButton; // 返回
	/**
	 * Stays null until initSeeWorkTask runs, so initData must call that method before each
	 * execute.
	 */
	private NetAsynTask asynTask;
	private TextView course_nameTv;
	private TextView course_timeTv;
	private TextView course_noteTv;
	private RatingBar homework_ratingbar_1;
	private RatingBar homework_ratingbar_2;
	private RatingBar homework_ratingbar_3;
	private RatingBar homework_ratingbar_4;
	// 课表详细信息
	private CourseInfo courseInfo;
	/**
	 * Created up front so afterTask can call setters without null checks; handler case 0 reads it
	 * only after afterTask has set its attachment.
	 */
	private HomeworkInfo work = new HomeworkInfo();
	private SubHomeworkInfo subHomeworkInfo = new SubHomeworkInfo();
	/**
	 * Opened on the "userInfo" preferences file in initData, only to read the user uuid.
	 */
	private SharedPreferences sp;

	/**
	 * Empty string when preferences hold no "userUuid"; it is sent as is in the request map.
	 */
	private String userUuid;

	/**
	 * A Handler built without a Looper argument binds to the looper of the thread that constructs
	 * it, which is the main thread here, so case 0 may touch views. Any message code other than 0
	 * is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				// Message 0 is sent only after work.setAttachment, so the getAttachment call below
				// does not see a missing attachment from this activity's own flow.
				course_nameTv.setText(courseInfo.getCourseName());

				// The begin time carries month, day and time, while the end carries only the time.
				// Both are passed in that order into the qingjia_date_time format string, e.g.
				// begin "03.15 14:00" and end "15:30".
				String begin = DateUtil.formatTimeToDateString(
						courseInfo.getTimeBegin(), "MM.dd HH:mm");
				String end = DateUtil.formatTimeToDateString(
						courseInfo.getTimeEnd(), "HH:mm");
				String textString = getResources().getString(
						R.string.qingjia_date_time);
				course_timeTv.setText(String.format(textString, begin, end));
				String note = work.getAttachment().getNote();
				// A null or blank note shows a fixed placeholder message instead of an empty text
				// view.
				if (StringUtils.isNotBlank(note)) {
					course_noteTv.setText(note);
				} else {
					course_noteTv.setText("没有文字点评");
				}

				// 点评成绩情况
				homework_ratingbar_1.setRating(work.getGrade1());
				homework_ratingbar_2.setRating(work.getGrade2());
				homework_ratingbar_3.setRating(work.getGrade3());
				homework_ratingbar_4.setRating(work.getGrade4());

				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before findViews, or every findViewById returns null.
		setContentView(R.layout.video_homework);
		// findViews runs before initData so the views exist by the time the request's callback
		// posts message 0.
		findViews();
		initData();
		setListener();
	}

	private void findViews() {
		backButton = (Button) findViewById(R.id.backButton);
		course_nameTv = (TextView) findViewById(R.id.course_nameTv);
		course_timeTv = (TextView) findViewById(R.id.course_timeTv);
		course_noteTv = (TextView) findViewById(R.id.course_noteTv);
		homework_ratingbar_1 = (RatingBar) findViewById(R.id.homework_ratingbar_1);
		homework_ratingbar_2 = (RatingBar) findViewById(R.id.homework_ratingbar_2);
		homework_ratingbar_3 = (RatingBar) findViewById(R.id.homework_ratingbar_3);
		homework_ratingbar_4 = (RatingBar) findViewById(R.id.homework_ratingbar_4);

	}

	/**
	 * Chooses which id to send: a positive homework id wins, and the sub-homework id is used only
	 * when the homework id is not positive. With neither positive, no request is made and the
	 * screen keeps its layout defaults. Example: homeworkId 0 and subHomeworkId 7 send
	 * homework_id=7. Both branches build the same keys and differ only in that value.
	 */
	private void initData() {
		courseInfo = (CourseInfo) getIntent()
				.getSerializableExtra("courseInfo");
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		if (courseInfo.getHomeworkId() > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Sent as the string "1", not an integer.
			map.put("clientType", "1");
			map.put("userUuid", userUuid);// 用户uuid
			map.put("uuid", courseInfo.getStudentUuid());
			map.put("orgnazation", courseInfo.getOrgId());
			map.put("homework_id", courseInfo.getHomeworkId());
			map.put("scheduleId", courseInfo.getScheduleUuid());
			initSeeWorkTask();
			asynTask.execute(map);
		} else if (courseInfo.getSubHomeworkId() > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clientType", "1");
			map.put("userUuid", userUuid);// 用户uuid
			map.put("uuid", courseInfo.getStudentUuid());
			map.put("orgnazation", courseInfo.getOrgId());
			map.put("homework_id", courseInfo.getSubHomeworkId());
			map.put("scheduleId", courseInfo.getScheduleUuid());
			initSeeWorkTask();
			asynTask.execute(map);
		}

	}

	private void setListener() {
		backButton.setOnClickListener(this);
	}

	/**
	 * Builds the request with its ident key and service URL. beforeTask shows the progress dialog,
	 * and afterTask parses the reply and always closes the dialog, either on the blank-result path
	 * or in the finally block.
	 */
	private void initSeeWorkTask() {
		asynTask = new NetAsynTask("is_see_work_ident",
				"https://api.homework.example:8902/AppSvr/GetStudentHomework/",
				new NetAsynTask.NetTaskCallback() {

					@Override
					public void beforeTask() {

						showDialog();
					}

					@SuppressWarnings("unused")
					@Override
					public void afterTask(String result) {
						// A blank reply just closes the dialog and returns: no toast, no message,
						// and the screen stays unfilled.
						if (StringUtils.isBlank(result)) {
							dismissDialog();
							return;
						} else {

							try {
								JSONObject dataJson = new JSONObject(result);

								// Only code 1 is parsed; any other code shows a toast that
								// includes the code.
								int code = dataJson.getInt("code");
								if (code == 1) {
									// getInt, getLong and getBoolean throw if a key is missing or
									// cannot be converted. The catch below absorbs that, so values
									// set on work before the failing key stay there, and message 0
									// is never sent.
									int scheduleId = dataJson
											.getInt("scheduleId");
									boolean multi = dataJson
											.getBoolean("multi");
									long setTime = dataJson.getLong("setTime");
									int grade1 = dataJson.getInt("grade1");
									int grade2 = dataJson.getInt("grade2");
									int grade3 = dataJson.getInt("grade3");
									int grade4 = dataJson.getInt("grade4");
									int purchHours = dataJson
											.getInt("purchHours");
									int passHours = dataJson.getInt("passHours");

									work.setMulti(multi);
									work.setSetTime(setTime);
									work.setGrade1(grade1);
									work.setGrade2(grade2);
									work.setGrade3(grade3);
									work.setGrade4(grade4);
									work.setScheduleId(scheduleId);
									work.setPurchHours(purchHours);
									work.setPassHours(passHours);
									JSONObject attachmentJSON = dataJson
											.getJSONObject("attachment");

									String note = attachmentJSON
											.getString("note");// 点评详情
									String voice = attachmentJSON
											.getString("voice");// 老师语音
									String voiceURL = attachmentJSON
											.getString("voiceURL");// 老师语音地址
									// Built locally and stored on work only after all of its lists
									// have parsed, so a parse failure leaves work's attachment
									// unchanged.
									HomeworkAttachment attachment = new HomeworkAttachment();

									JSONArray feedbackVideosJson = attachmentJSON
											.getJSONArray("videos");// 视频点评
									List<String> feedbackVideos = new ArrayList<String>();
									// Video entries are copied in order and, unlike the picture
									// lists, are not deduplicated.
									for (int t = 0; t < feedbackVideosJson
											.length(); t++) {
										feedbackVideos.add(feedbackVideosJson
												.getString(t));
									}
									List<String> pictureURLs = new ArrayList<String>();
									JSONArray picArray = attachmentJSON
											.getJSONArray("pictureURLs");// 图片列表
									for (int k = 0; k < picArray.length(); k++) {
										pictureURLs.add(picArray.getString(k));// 老师上传的图片列表
									}

									// Removes repeated picture URLs: for each index i, any other
									// index j holding an equal string is removed, whether it lies
									// before or after i. Example: [a, b, a] gives [a, b] when i=0
									// and j=2.
									for (int i = 0; i < pictureURLs.size(); i++) {
										for (int j = 0; j < pictureURLs.size(); j++) {
											if ((i != j)
													&& pictureURLs.get(i)
															.equals(pictureURLs
																	.get(j))) {
												pictureURLs.remove(j);
											}
										}
									}
									List<String> pictureKeys = new ArrayList<String>();
									JSONArray picKeyArray = attachmentJSON
											.getJSONArray("pictures");// 图片列表
									for (int l = 0; l < picKeyArray.length(); l++) {
										pictureKeys.add(picKeyArray
												.getString(l));// 老师上传的图片列表
									}

									// The same duplicate removal runs on the picture keys,
									// independently of the URL list above.
									for (int i = 0; i < pictureKeys.size(); i++) {
										for (int j = 0; j < pictureKeys.size(); j++) {
											if ((i != j)
													&& pictureKeys.get(i)
															.equals(pictureKeys
																	.get(j))) {
												pictureKeys.remove(j);
											}
										}
									}

									attachment.setNote(note);
									attachment.setVoice(voice);
									attachment.setVoiceURL(voiceURL);
									attachment.setPictures(pictureKeys);
									attachment.setPictureURLs(pictureURLs);
									attachment.setVideos(feedbackVideos);
									work.setAttachment(attachment);

									// getJSONArray throws when "subHomeworks" is absent, so
									// reaching the else branch needs the key present with an empty
									// array.
									JSONArray subHomeworks = dataJson
											.getJSONArray("subHomeworks");
									if (subHomeworks != null
											&& subHomeworks.length() > 0) {

										// Only the first sub-homework is read; any further entries
										// in the array are ignored.
										JSONObject jsonObject = subHomeworks
												.getJSONObject(0);

										int grade11 = jsonObject
												.getInt("grade1");
										int grade22 = jsonObject
												.getInt("grade2");
										int grade33 = jsonObject
												.getInt("grade3");
										int grade44 = jsonObject
												.getInt("grade4");

										int subHomeworkId = jsonObject
												.getInt("homeworkId");
										String subStudentUuid = jsonObject
												.getString("studentUuid");
										int subScheduleId = jsonObject
												.getInt("scheduleId");

										JSONObject subJSONAttachment = jsonObject
												.getJSONObject("attachment");

										String subNote = subJSONAttachment
												.getString("note");// 点评详情
										String subVoice = subJSONAttachment
												.getString("voice");// 老师语音
										String subVoiceURL = subJSONAttachment
												.getString("voiceURL");
										List<String> subPictureURLs = new ArrayList<String>();
										JSONArray subPicArray = subJSONAttachment
												.getJSONArray("pictureURLs");// 图片列表
										for (int k = 0; k < subPicArray
												.length(); k++) {
											subPictureURLs
													.add(subPicArray
															.getString(k));// 老师上传的图片列表
										}

										List<String> subPictureKeys = new ArrayList<String>();
										JSONArray subPicKeyArray = subJSONAttachment
												.getJSONArray("pictures");// 图片列表
										for (int l = 0; l < subPicKeyArray
												.length(); l++) {
											subPictureKeys
													.add(subPicKeyArray
															.getString(l));// 老师上传的图片列表
										}

										JSONArray subFeedbackVideosJson = subJSONAttachment
												.getJSONArray("videos");// 视频点评
										List<String> subFeedbackVideos = new ArrayList<String>();
										for (int t = 0; t < subFeedbackVideosJson
												.length(); t++) {
											subFeedbackVideos
													.add(subFeedbackVideosJson
															.getString(t));
										}

										JSONArray subAttArray = subJSONAttachment
												.getJSONArray("homeworks");

										// Each "homeworks" entry carries its own note, voice,
										// voice URL, pictures, picture URLs and videos. They are
										// collected in array order into HomeworkTeaAttachment
										// objects. Their picture lists are not deduplicated.
										List<HomeworkTeaAttachment> subTeaHomeList = new ArrayList<HomeworkTeaAttachment>();
										for (int at = 0; at < subAttArray
												.length(); at++) {
											HomeworkTeaAttachment subTeaHome = new HomeworkTeaAttachment();
											JSONObject attObj = subAttArray
													.getJSONObject(at);
											String attNote = attObj
													.getString("note");
											String attVoice = attObj
													.getString("voice");
											String attVoiceURL = attObj
													.getString("voiceURL");
											List<String> attPictureKeys = new ArrayList<String>();
											JSONArray attPicKeyArray = attObj
													.getJSONArray("pictures");// 图片列表
											for (int l = 0; l < attPicKeyArray
													.length(); l++) {
												attPictureKeys
														.add(attPicKeyArray
																.getString(l));// 老师上传的图片列表
											}

											List<String> attPictureURLs = new ArrayList<String>();
											JSONArray attPicArray = attObj
													.getJSONArray("pictureURLs");// 图片列表
											for (int k = 0; k < attPicArray
													.length(); k++) {
												attPictureURLs.add(attPicArray
														.getString(k));// 老师上传的图片列表
											}

											JSONArray attVideosJson = attObj
													.getJSONArray("videos");
											List<String> attVideos = new ArrayList<String>();
											for (int t = 0; t < attVideosJson
													.length(); t++) {
												attVideos
														.add(attVideosJson
																.getString(t));
											}

											subTeaHome.setNote(attNote);
											subTeaHome.setVoice(attVoice);
											subTeaHome.setVoiceURL(attVoiceURL);
											subTeaHome
													.setPictures(attPictureKeys);
											subTeaHome
													.setPictureURLs(attPictureURLs);
											subTeaHome.setVideos(attVideos);
											subTeaHomeList.add(subTeaHome);
										}

										HomeworkAttachment subAttachment = new HomeworkAttachment();
										subAttachment.setNote(subNote);
										subAttachment.setVoice(subVoice);
										subAttachment.setVoiceURL(subVoiceURL);
										subAttachment
												.setPictures(subPictureKeys);
										subAttachment
												.setPictureURLs(subPictureURLs);
										subAttachment
												.setVideos(subFeedbackVideos);
										subAttachment
												.setHomeworks(subTeaHomeList);

										// subHomeworkInfo is filled only after its attachment has
										// fully parsed, so a failure above leaves it untouched.
										subHomeworkInfo
												.setScheduleId(subScheduleId);
										subHomeworkInfo
												.setHomeworkId(subHomeworkId);
										subHomeworkInfo
												.setStudentUuid(subStudentUuid);
										subHomeworkInfo
												.setAttachment(subAttachment);
										subHomeworkInfo.setGrade1(grade11);
										subHomeworkInfo.setGrade2(grade22);
										subHomeworkInfo.setGrade3(grade33);
										subHomeworkInfo.setGrade4(grade44);

										// "feedback" has the same shape as "attachment", including
										// its own nested "homeworks" list, and is parsed the same
										// way into a second HomeworkAttachment.
										JSONObject subFeedbackJSON = jsonObject
												.getJSONObject("feedback");

										String subFeedbackNote = subFeedbackJSON
												.getString("note");// 补充作业详情
										String subFeedbackVoice = subFeedbackJSON
												.getString("voice");// 补充作业老师语音
										String subFeedbackVoiceURL = subFeedbackJSON
												.getString("voiceURL");
										JSONArray subFeedBackVideosJson = subFeedbackJSON
												.getJSONArray("videos");// 视频点评
										List<String> subFeedBackVideos = new ArrayList<String>();
										for (int t = 0; t < subFeedBackVideosJson
												.length(); t++) {
											subFeedBackVideos
													.add(subFeedBackVideosJson
															.getString(t));
										}

										List<String> subFeedbackPictureURLs = new ArrayList<String>();
										JSONArray subFackPicArray = subFeedbackJSON
												.getJSONArray("pictureURLs");// 补充作业图片列表
										for (int k = 0; k < subFackPicArray
												.length(); k++) {
											subFeedbackPictureURLs
													.add(subFackPicArray
															.getString(k));// 补充作业上传的图片列表
										}

										List<String> subFeedbackPictureKeys = new ArrayList<String>();
										JSONArray subBackPicKeyArray = subFeedbackJSON
												.getJSONArray("pictures");// 图片列表
										for (int l = 0; l < subBackPicKeyArray
												.length(); l++) {
											subFeedbackPictureKeys
													.add(subBackPicKeyArray
															.getString(l));// 老师上传的图片列表
										}

										JSONArray subParentArray = subFeedbackJSON
												.getJSONArray("homeworks");

										// Entries are parsed exactly like the attachment's
										// homeworks loop above, but they come from the feedback
										// object.
										List<HomeworkTeaAttachment> subParentHomeList = new ArrayList<HomeworkTeaAttachment>();
										for (int pt = 0; pt < subParentArray
												.length(); pt++) {
											HomeworkTeaAttachment subParentHome = new HomeworkTeaAttachment();
											JSONObject attObj = subParentArray
													.getJSONObject(pt);
											String attNote = attObj
													.getString("note");
											String attVoice = attObj
													.getString("voice");
											String attVoiceURL = attObj
													.getString("voiceURL");
											List<String> attPictureKeys = new ArrayList<String>();
											JSONArray attPicKeyArray = attObj
													.getJSONArray("pictures");// 图片列表
											for (int l = 0; l < attPicKeyArray
													.length(); l++) {
												attPictureKeys
														.add(attPicKeyArray
																.getString(l));// 老师上传的图片列表
											}

											List<String> attPictureURLs = new ArrayList<String>();
											JSONArray attPicArray = attObj
													.getJSONArray("pictureURLs");// 图片列表
											for (int k = 0; k < attPicArray
													.length(); k++) {
												attPictureURLs.add(attPicArray
														.getString(k));// 老师上传的图片列表
											}

											JSONArray attVideosJson = attObj
													.getJSONArray("videos");
											List<String> attVideos = new ArrayList<String>();
											for (int t = 0; t < attVideosJson
													.length(); t++) {
												attVideos
														.add(attVideosJson
																.getString(t));
											}

											subParentHome.setNote(attNote);
											subParentHome.setVoice(attVoice);
											subParentHome
													.setVoiceURL(attVoiceURL);
											subParentHome
													.setPictures(attPictureKeys);
											subParentHome
													.setPictureURLs(attPictureURLs);
											subParentHome.setVideos(attVideos);
											subParentHomeList.add(subParentHome);
										}

										HomeworkAttachment subFeedback = new HomeworkAttachment();
										subFeedback.setNote(subFeedbackNote);
										subFeedback.setVoice(subFeedbackVoice);
										subFeedback
												.setVoiceURL(subFeedbackVoiceURL);
										subFeedback
												.setPictures(subFeedbackPictureKeys);
										subFeedback
												.setPictureURLs(subFeedbackPictureURLs);
										subFeedback
												.setVideos(subFeedBackVideos);
										subFeedback
												.setHomeworks(subParentHomeList);

										subHomeworkInfo
												.setFeedback(subFeedback);

									} else {
										// With no sub-homework, the code stores placeholder
										// objects so later readers get non-null lists. One empty
										// list instance serves as pictureURLs and videos
										// everywhere, and the same feed object becomes both
										// attachment and feedback, so a change made through one
										// reference shows in all. Notes and voices stay unset.
										List<String> list = new ArrayList<String>();
										List<HomeworkTeaAttachment> teaList = new ArrayList<HomeworkTeaAttachment>();
										HomeworkTeaAttachment tea = new HomeworkTeaAttachment();
										// The single empty HomeworkTeaAttachment gives a homeworks
										// list of size 1, not 0.
										tea.setPictureURLs(list);
										tea.setVideos(list);
										teaList.add(tea);

										HomeworkAttachment feed = new HomeworkAttachment();
										feed.setVideos(list);
										feed.setPictureURLs(list);
										feed.setHomeworks(teaList);

										subHomeworkInfo.setAttachment(feed);
										subHomeworkInfo.setFeedback(feed);
									}

									// Reached only when the code is 1 and every field above has
									// parsed; the handler then writes the views on the main
									// thread.
									handler.sendEmptyMessage(0);

								} else {

									// A non-1 code leaves work unchanged and sends no message, so
									// only the toast tells the user.
									showToast(VideoHomeworkAct.this,
											"获取点评内容失败，错误码(" + code + ")");
								}

							} catch (Exception e) {
								// Any parsing error is printed and swallowed; the user sees no
								// message, only the dialog closing.
								e.printStackTrace();
							} finally {
								// Runs on both the success and the error paths. The blank-result
								// path returns before the try block, so it closes the dialog
								// itself.
								dismissDialog();
							}
						}

					}
				});
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		// Reports the click to the analytics agent before the click is handled.
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
		// The back button closes the screen; clicks from any other view id fall through with no
		// action.
		case R.id.backButton:
			finish();
			break;
		}
	}
}
