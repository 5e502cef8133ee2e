/*
 * Drives the live classroom screen under Robolectric. Each test logs in, opens the live lesson
 * list, presses enter on the first lesson row and builds the classroom activity from the intent
 * the list started. The teacher's side is played by feeding chat-room notification messages,
 * whiteboard packets, audio/video join and leave events and kick-out events through the SDK
 * services' test hooks. The tests then check view visibility, mute state, rendered pixels and the
 * last packet sent. The controller, live and courses fields are shared by enter, the helpers and
 * the @After teardown, so enter must run first in every test.
 */
package com.norratec.yizhijiaoyu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.model.RTSTunData;
import com.norratec.yizhijiaoyu.activity.LoginActivity;
import com.norratec.yizhijiaoyu.activity.VideoLiveAct;
import com.norratec.yizhijiaoyu.activity.VideoLiveCourseAct;
import com.norratec.yizhijiaoyu.chatCache.ChatRoomMemberCache;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 在线课堂 (VideoLiveAct), entered from the list; the teacher acts through the IM stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveClassTest extends AppTest {

	/**
	 * Uuid of the lesson that is entered. The tests also use it as the key of the member cache's
	 * image map, as the whiteboard session of incoming packets and as the schedule looked up on
	 * the server.
	 */
	static final String ROOM = "sch-3002";
	static final String TEACHER = "yzt0003";
	/**
	 * Chat id of the logged-in user: after the swap it becomes entry 0 of the room's image map.
	 */
	static final String ME = "yzp0001";

	/**
	 * Kept so that lifecycle cycling and teardown drive the same activity. A test that rebuilds
	 * the screen reassigns it together with live.
	 */
	ActivityController<VideoLiveAct> controller;
	VideoLiveAct live;
	VideoLiveCourseAct courses;

	/** Logs in, opens the live lessons and enters the class of the lesson going on now. */
	void enter() throws Exception {
		logIn("13800000001", "abc123");
		// Both permissions are granted up front, so pressing enter starts the class instead of
		// asking for permissions (LiveCourseTest covers the asking path).
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO);
		courses = open(VideoLiveCourseAct.class, new Intent());
		ListView list = ((PullToRefreshListView) courses.findViewById(R.id.chat_courseLv)).getRefreshableView();
		// The count includes the pull-to-refresh indicator rows at both ends, which LiveCourseTest
		// subtracts as two. So more than 2 means at least one lesson row has loaded.
		waitFor(() -> list.getCount() > 2);
		// Adapter position 1 is the first lesson, because position 0 is the header indicator.
		// Subtracting the first visible position turns the adapter position into a child index.
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.enter_roomBt).performClick();
		idle();
		// Building from the intent the list started gives the classroom the same extras a real
		// launch carries. setup runs create, start and resume.
		controller = Robolectric.buildActivity(VideoLiveAct.class, started(courses)).setup();
		live = controller.get();
		idle();
	}

	@After
	public void leave() {
		// controller is null when a test failed before enter built it, and then there is nothing
		// to tear down.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	View view(int id) {
		return live.findViewById(id);
	}

	/** The teacher's command in the chat room. */
	static void command(Object... kv) {
		// Arguments alternate key and value, so command("isSelectPic", "false", "index", 2) gives
		// {isSelectPic="false", index=2}. Values keep their type, here a String and an Integer. An
		// odd number of arguments throws ArrayIndexOutOfBoundsException.
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		// The map is wrapped as the attachment of a single notification message. idle() then lets
		// the screen's observers and their posted work run before the caller asserts.
		NIMClient.getService(ChatRoomServiceObserver.class).deliverMessagesForTest(Collections.singletonList(
				new ChatRoomMessage(MsgTypeEnum.notification, new ChatRoomNotificationAttachment(m))));
		idle();
	}

	/** Whiteboard data from the teacher. */
	static void fromTeacher(String text) throws Exception {
		// The byte length is passed explicitly, and the packet is marked as coming from TEACHER in
		// session ROOM.
		byte[] b = text.getBytes("UTF-8");
		RTSManager2.getInstance().deliverDataForTest(new RTSTunData(ROOM, TEACHER, b, b.length));
		idle();
	}

	/** The last whiteboard packet sent, as "receiver:text". */
	static String sent() throws Exception {
		// Fails when nothing has been sent yet. A packet with no receiver has a null account,
		// which concatenates to "null:", and that is the prefix the tests expect for broadcasts.
		List<RTSTunData> l = RTSManager2.getInstance().getSentForTest();
		RTSTunData d = l.get(l.size() - 1);
		return d.getAccount() + ":" + new String(d.getData(), 0, d.getLength(), "UTF-8");
	}

	static int pixel(View v, int x, int y) {
		// Renders the view into a bitmap of its own size and reads one pixel. The view must
		// already be laid out with a non-zero size, or createBitmap throws.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	/** The colour of a slide the stand-in server makes (near: it is saved as JPEG). */
	static boolean slide(int pixel, String key) {
		// & binds tighter than |, so the hash's low seven bits of each channel are set on top of
		// 0x80, giving every channel a value in 128..255. For example, a hash whose masked value
		// is 0x102030 gives 0x90a0b0, so red must lie within 5 of 144.
		int rgb = 0x808080 | key.hashCode() & 0x7f7f7f;
		return Math.abs(Color.red(pixel) - (rgb >> 16 & 0xff)) < 6 && Math.abs(Color.green(pixel) - (rgb >> 8 & 0xff)) < 6
				&& Math.abs(Color.blue(pixel) - (rgb & 0xff)) < 6;
	}

	static void stroke(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// The events go straight to the view, so the coordinates are in the view's own space. The
		// move at the midpoint makes the stroke carry more than its end points.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
		idle();
	}

	/** A tap where the view shows on screen: it reaches whatever lies on top there. */
	void tap(View v) {
		int[] at = new int[2];
		// The window location plus half the size gives the view's centre in window coordinates.
		// Dispatching at the decor view lets hit-testing pick whatever lies on top, which
		// performClick would bypass.
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		live.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		live.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void classShowsTeacherLargeSelfSmallWithAudioAndCameraControls() throws Exception {
		enter();
		AVChatManager av = AVChatManager.getInstance();
		assertTrue(((ViewGroup) view(R.id.master_video_layout)).getChildCount() > 0);
		assertEquals(1, ((ViewGroup) view(R.id.first_video_layout)).getChildCount());
		// Entry 0 of the room's image map is the member shown in the large layout.
		assertEquals(TEACHER, ChatRoomMemberCache.getInstance().getImageMap(ROOM).get(0));
		assertTrue(av.isLocalAudioMuted());
		// back from the background the microphone the user never turned on stays off
		controller.pause().stop().restart().start().resume();
		assertTrue(av.isLocalAudioMuted());
		view(R.id.first_audioIv).performClick();
		assertFalse(av.isLocalAudioMuted());
		view(R.id.first_audioIv).performClick();
		assertTrue(av.isLocalAudioMuted());

		av.userJoinedForTest(TEACHER);
		av.userJoinedForTest("yzp0002");
		assertEquals(View.VISIBLE, view(R.id.chat_soundIv).getVisibility());
		// Another student who joins starts with their audio muted for this user.
		assertTrue(av.isRemoteAudioMuted("yzp0002"));
		view(R.id.chat_soundIv).performClick();
		assertTrue(av.isRemoteAudioMuted(TEACHER));
		view(R.id.chat_soundIv).performClick();
		assertFalse(av.isRemoteAudioMuted(TEACHER));

		// Tapping the small view swaps the two members, so this user moves to entry 0 and the
		// teacher to entry 1.
		view(R.id.first_video_layout).performClick();
		assertEquals(ME, ChatRoomMemberCache.getInstance().getImageMap(ROOM).get(0));
		assertEquals(TEACHER, ChatRoomMemberCache.getInstance().getImageMap(ROOM).get(1));

		// No camera info is registered yet, so switching fails and shows a toast. Registering two
		// cameras lets the next switch succeed silently.
		view(R.id.switch_cameraIv).performClick();
		assertEquals("切换摄像头失败", toast());
		ShadowToast.reset();
		Camera.CameraInfo info = new Camera.CameraInfo();
		ShadowCamera.addCameraInfo(0, info);
		ShadowCamera.addCameraInfo(1, info);
		view(R.id.switch_cameraIv).performClick();
		assertNull(toast());
	}

	@Test
	public void teacherCommandsChooseTheListenerSwitchToTheBoardAndShowSlides() throws Exception {
		enter();
		// Naming another student as the listener mutes the teacher for this user, and naming this
		// user unmutes the teacher.
		command("student_chatId", "yzp0002");
		assertTrue(AVChatManager.getInstance().isRemoteAudioMuted(TEACHER));
		command("student_chatId", ME);
		assertFalse(AVChatManager.getInstance().isRemoteAudioMuted(TEACHER));

		// the board is for another student: this one sees neither the board nor the teacher's video
		command("is_enter_whiteboard", "true", "toChatId", "yzp0002");
		assertEquals(View.GONE, view(R.id.chat_whiteboardRl).getVisibility());
		assertEquals(0, ((ViewGroup) view(R.id.master_video_layout)).getChildCount());
		// The target "empty" makes the board apply to this user as well.
		command("is_enter_whiteboard", "true", "toChatId", "empty");
		assertEquals(View.VISIBLE, view(R.id.chat_whiteboardRl).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.video_Rl).getVisibility());
		// joined the whiteboard session: asks the others for what is drawn already
		assertEquals("null:4;0;0;0;", sent());

		View board = view(R.id.doodle_view);
		int x = board.getWidth() / 2, y = board.getHeight() / 2;
		command("isSelectPic", "true");
		// The slides arrive asynchronously, so the test polls until the board shows the first
		// slide's colour.
		waitFor(() -> slide(pixel(board, x, y), "slide1.png"));
		command("isSelectPic", "false", "index", 2);
		assertTrue(slide(pixel(board, x, y), "slide2.png"));
		// a page past the two downloaded leaves the board as it is, also when the screen comes back
		command("isSelectPic", "false", "index", 3);
		controller.pause().stop().restart().start().resume();
		idle();
		assertTrue(slide(pixel(board, x, y), "slide2.png"));

		command("is_enter_whiteboard", "false", "toChatId", "empty");
		assertEquals(View.GONE, view(R.id.chat_whiteboardRl).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.video_Rl).getVisibility());
		assertTrue(((ViewGroup) view(R.id.master_video_layout)).getChildCount() > 0);
	}

	@Test
	public void whiteboardSendsStrokesInTheChosenColourDrawsTheTeachersUndoesAndSyncs() throws Exception {
		enter();
		command("is_enter_whiteboard", "true", "toChatId", "empty");
		View board = view(R.id.doodle_view);
		// The stroke colour is compared as the resource's int value, both in the sent packet and
		// in the rendered pixel.
		int red = live.getResources().getColor(R.color.color_red_d1021c);
		tap(view(R.id.choose_color_btn));
		assertEquals(View.VISIBLE, view(R.id.palette_layout).getVisibility());
		view(R.id.red_color_image).performClick();
		assertEquals(View.GONE, view(R.id.palette_layout).getVisibility());

		stroke(board, 32, 100, 288, 100);
		// The stroke's points are sent as fractions of the board. The teacher's packet below is
		// drawn with y 0.5 landing on the board's middle row.
		assertTrue(sent(), sent().startsWith("null:1;1;" + red + ";5;0.1,"));
		// substring(5) strips "null:", which leaves this user's own packet text. It is expected
		// again later, when the strokes are replayed to the teacher.
		String mine = sent().substring(5);
		assertEquals(red, pixel(board, 160, 100));

		fromTeacher("1;1;-16777216;8;0.1,0.5,0.9,0.5");
		assertEquals(Color.BLACK, pixel(board, 160, board.getHeight() / 2));
		// the teacher (re)joins and asks for what is drawn: this user's strokes go back to the teacher
		fromTeacher("4;0;0;0;");
		assertEquals(TEACHER + ":5;0;0;0;\n" + mine, sent());

		// Undo removes only this user's stroke and broadcasts it. The teacher's line stays until
		// the teacher's own undo packet arrives.
		tap(view(R.id.play_back_btn));
		assertEquals("null:2;0;0;0;", sent());
		assertEquals(Color.WHITE, pixel(board, 160, 100));
		assertEquals(Color.BLACK, pixel(board, 160, board.getHeight() / 2));
		fromTeacher("2;0;0;0;");
		assertEquals(Color.WHITE, pixel(board, 160, board.getHeight() / 2));
	}

	@Test
	public void backAndTheArrowAskBeforeLeavingTheTeachersExitPanelLeavesAtOnce() throws Exception {
		enter();
		view(R.id.back_arrow).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出直播吗？", shadowOf(dialog).getMessage().toString());
		// The negative button keeps the class open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(live.isFinishing());

		// the teacher leaves and the class is over: the exit panel shows
		LiveCourseTest.schedule(server, ROOM).addProperty("teacherIn", false);
		AVChatManager.getInstance().userLeaveForTest(TEACHER);
		assertEquals(View.GONE, view(R.id.chat_soundIv).getVisibility());
		waitFor(() -> view(R.id.exit_chatLL).getVisibility() == View.VISIBLE);
		view(R.id.exit_chatTv).performClick();
		idle();
		assertTrue(live.isFinishing());
		// Leaving clears the room's entry in the member cache.
		assertNull(ChatRoomMemberCache.getInstance().getImageMap(ROOM));
		controller.pause().stop().destroy();

		// A fresh screen with the same intent, to check that the back key also asks and that its
		// positive button leaves.
		controller = Robolectric.buildActivity(VideoLiveAct.class, live.getIntent()).setup();
		live = controller.get();
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(live.isFinishing());
	}

	@Test
	public void kickOutsAreToldAndAnotherLoginReturnsToLogin() throws Exception {
		enter();
		ChatRoomServiceObserver room = NIMClient.getService(ChatRoomServiceObserver.class);
		room.deliverKickOutForTest(new ChatRoomKickOutEvent(ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER));
		assertEquals("你已经被老师请出课堂", toast());
		room.deliverKickOutForTest(new ChatRoomKickOutEvent(ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID));
		assertEquals("老师已经结束上课", toast());
		// Neither kick-out reason finishes the screen by itself.
		assertFalse(live.isFinishing());

		NIMClient.getService(AuthServiceObserver.class).deliverStatusForTest(StatusCode.KICKOUT);
		assertEquals("被踢出,请确保密码的安全！", toast());
		assertEquals(LoginActivity.class.getName(), started(live).getComponent().getClassName());
		assertTrue(live.isFinishing());
		// the class is left: the engine is off
		assertFalse(AVChatManager.getInstance().setupLocalVideoRender(new AVChatSurfaceViewRenderer(live), false, 0));
		assertTrue(courses.isFinishing());
		// Logging in elsewhere clears the auto-login flag, with true as the default so that an
		// absent flag would fail the check.
		assertFalse(live.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean(YzConstant.LOGIN_AUTO, true));
	}
}
