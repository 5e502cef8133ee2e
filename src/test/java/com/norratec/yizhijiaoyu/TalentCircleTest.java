/*
 * Tests the talent-circle screen's tabs and post button, and photo choice on the new-post screen
 * through the album, preview and camera, plus the address lookup. ImageManager's shared source
 * path list holds the chosen photos across these screens and is cleared before each test, together
 * with the list of images written to the phone. Robolectric does not carry results between
 * activities by itself. The helpers therefore open the album, tick grid positions, pass the
 * finished album's result back by hand with giveBack, and read the photo grid's cells.
 */
package com.norratec.yizhijiaoyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.activity.NewExpressionActivity;
import com.norratec.yizhijiaoyu.activity.SchoolDatumActivity;
import com.norratec.yizhijiaoyu.cyqlibrary.AlbumActivity;
import com.norratec.yizhijiaoyu.cyqlibrary.ImageManager;
import com.norratec.yizhijiaoyu.cyqlibrary.PhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 才艺圈和发文章（相册选图、拍照、所在位置） */
public class TalentCircleTest extends AppTest {

	/**
	 * ImageManager is a shared instance, so photos chosen in one test would otherwise leak into
	 * the next.
	 */
	@Before
	public void clearChoice() {
		ImageManager.getInstance().getSourcePathList().clear();
		phoneImages.clear();
	}

	@Test
	public void talentCircleTabsAndThePostButton() throws Exception {
		SchoolDatumActivity act = open(SchoolDatumActivity.class, new Intent());
		ViewPager pager = (ViewPager) act.findViewById(R.id.tabpager);
		ListView posts = (ListView) act.findViewById(R.id.listView1);
		assertEquals(3, posts.getCount());
		// 只有第三条是转发的
		assertEquals(View.GONE, posts.getAdapter().getView(0, null, posts).findViewById(R.id.cyq_zhuanfa_Relative).getVisibility());
		assertEquals(View.VISIBLE, posts.getAdapter().getView(2, null, posts).findViewById(R.id.cyq_zhuanfa_Relative).getVisibility());

		// The second tab moves the pager to page 1 and hides the post button (titleImage). The
		// first tab shows it again.
		act.findViewById(R.id.caiyiquan_tab2).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, act.findViewById(R.id.titleImage).getVisibility());
		act.findViewById(R.id.caiyiquan_tab1).performClick();
		// The comment button on a post switches the pager to page 2.
		posts.getChildAt(1).findViewById(R.id.cyq_zhuye_pinglun).performClick();
		assertEquals(2, pager.getCurrentItem());
		act.findViewById(R.id.caiyiquan_tab1).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.titleImage).getVisibility());
		act.findViewById(R.id.titleImage).performClick();
		assertEquals(NewExpressionActivity.class.getName(), started(act).getComponent().getClassName());
	}

	@Test
	public void writeAndAddPhotosFromTheAlbumAndTheCamera() throws Exception {
		// Three images are written, so the album grid must list three.
		File a = phoneImage("a.png"), b = phoneImage("b.png");
		phoneImage("c.png");
		ActivityController<NewExpressionActivity> c = Robolectric.buildActivity(NewExpressionActivity.class).setup();
		NewExpressionActivity act = c.get();
		EditText content = (EditText) act.findViewById(R.id.weizhang_content);
		// 点进文字框（Robolectric 的 getCurrentFocus 只认这样设的焦点）
		content.requestFocus();
		shadowOf(act).setCurrentFocus(content);
		content.setText("今天的钢琴课");
		// With no photos chosen, the grid holds only the plus cell.
		assertEquals(1, cells(act).size());

		// 相册：勾 a、b、c，再去掉 c
		AlbumActivity album = pick(act);
		// Position 2 is clicked twice, ticking c and then unticking it.
		click(album, 0, 1, 2, 2);
		album.findViewById(R.id.cyq_album_ok).performClick();
		giveBack(act, album);
		assertEquals(Arrays.asList(a.getPath(), b.getPath()), ImageManager.getInstance().getSourcePathList());
		// Two photos plus the plus cell make three cells.
		assertEquals(3, cells(act).size());

		// 预览第二张并删掉
		cells(act).get(1).performClick();
		Intent preview = shadowOf(act).getNextStartedActivityForResult().intent;
		// The preview gets the cell index as ID, and its title shows index plus one over the
		// count, here 2/2.
		assertEquals(1, preview.getIntExtra("ID", -1));
		PhotoActivity photo = open(PhotoActivity.class, preview);
		assertEquals("2/2", ((TextView) photo.findViewById(R.id.cyq_preview_title)).getText().toString());
		photo.findViewById(R.id.cyq_preview_delete).performClick();
		// The new-post screen shows the deletion only after passing through restart and resume, as
		// when returning from the preview.
		c.pause().stop().restart().resume();
		assertEquals(Arrays.asList(a.getPath()), ImageManager.getInstance().getSourcePathList());
		assertEquals(2, cells(act).size());

		// 拍照
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		act.findViewById(R.id.cyq_camera_btn).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		c.pause().stop();
		// The camera is told to write to the EXTRA_OUTPUT file. The test writes that file itself
		// while the activity is stopped.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		write(shot);
		// 回到本页：先 onRestart，再收到拍照结果，最后 onResume
		c.restart();
		shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);
		c.resume();
		// The shot is appended after the remaining album photo, and the typed text survives the
		// round trip.
		assertEquals(Arrays.asList(a.getPath(), shot.getPath()), ImageManager.getInstance().getSourcePathList());
		assertEquals(3, cells(act).size());
		assertEquals("今天的钢琴课", content.getText().toString());

		act.findViewById(R.id.backButton_1).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void noMoreThanNinePhotos() throws Exception {
		// Ten images, one more than the limit.
		for (int i = 0; i < 10; i++) {
			phoneImage(i + ".png");
		}
		ActivityController<NewExpressionActivity> c = Robolectric.buildActivity(NewExpressionActivity.class).setup();
		NewExpressionActivity act = c.get();
		AlbumActivity album = pick(act);
		click(album, 0, 1, 2, 3, 4, 5, 6, 7, 8);
		// The tenth tick is refused with a toast, so only nine are returned.
		click(album, 9);
		assertEquals("最多添加9张照片", toast());
		album.findViewById(R.id.cyq_album_ok).performClick();
		giveBack(act, album);
		assertEquals(9, ImageManager.getInstance().getSourcePathList().size());
		// 满 9 张后加号格不再显示
		assertEquals(View.GONE, cells(act).get(9).findViewById(R.id.item_grida_image).getVisibility());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		act.findViewById(R.id.cyq_camera_btn).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
		// A camera result is also refused once nine photos are held, with the same toast and no
		// change to the list.
		shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("最多添加9张照片", toast());
		assertEquals(9, ImageManager.getInstance().getSourcePathList().size());
	}

	@Test
	@Config(shadows = NearbyGeocoder.class)
	public void theAddressFoundShows() throws Exception {
		// Permissions are granted and a network last-known location is set. With the geocoder
		// replaced, the screen's lookup yields a fixed address line.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.92);
		here.setLongitude(116.48);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		NewExpressionActivity act = open(NewExpressionActivity.class, new Intent());
		// The lookup result is checked only after pending work has run.
		idle();
		TextView address = (TextView) act.findViewById(R.id.cyq_address_text);
		assertEquals("朝阳路88号", address.getText().toString());
	}

	/** 所在的地址 */
	@Implements(Geocoder.class)
	public static class NearbyGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			List<Address> l = new ArrayList<Address>();
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, "朝阳路88号");
			l.add(a);
			return l;
		}
	}

	/** 点相册按钮，打开选图页并等它列出手机里的图片 */
	private AlbumActivity pick(NewExpressionActivity act) throws Exception {
		// Registers MediaStoreProvider under the MediaStore authority so the album's image query
		// has a provider to answer it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		act.findViewById(R.id.cyq_photo_btn).performClick();
		// Peeked, not taken, so giveBack can still take this same intent and answer it.
		ShadowActivity.IntentForResult next = shadowOf(act).peekNextStartedActivityForResult();
		assertEquals(AlbumActivity.class.getName(), next.intent.getComponent().getClassName());
		AlbumActivity album = open(AlbumActivity.class, next.intent);
		GridView grid = (GridView) album.findViewById(R.id.cyq_album_grid);
		// The album fills its grid later, so this waits until every image written for the test is
		// listed.
		waitFor(() -> grid.getCount() == phoneImages.size());
		return album;
	}

	private static void click(AlbumActivity album, int... positions) {
		GridView grid = (GridView) album.findViewById(R.id.cyq_album_grid);
		for (int p : positions) {
			// The null view is accepted, and the position doubles as the item id.
			grid.performItemClick(null, p, p);
		}
	}

	/** 选图页关闭后把结果交回发文章页 */
	private static void giveBack(NewExpressionActivity act, Activity from) {
		// The album must already be finishing. Its result code and data are delivered to the
		// new-post screen as the answer to its pending request.
		assertTrue(from.isFinishing());
		ShadowActivity.IntentForResult next = shadowOf(act).getNextStartedActivityForResult();
		shadowOf(act).receiveResult(next.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** 发文章页图片网格的格子（最后一格是加号） */
	private static List<View> cells(NewExpressionActivity act) {
		List<View> l = new ArrayList<View>();
		ViewGroup grid = (ViewGroup) act.findViewById(R.id.cyq_shangc_img);
		// The grid is made of rows. Only children holding item_grida_image count as cells, so
		// other row children are skipped.
		for (int r = 0; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				if (row.getChildAt(i).findViewById(R.id.item_grida_image) != null) {
					l.add(row.getChildAt(i));
				}
			}
		}
		return l;
	}

	private File phoneImage(String name) throws Exception {
		// Images go under DCIM on external storage and are recorded in phoneImages, the count pick
		// waits for.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		write(f);
		phoneImages.add(f.getPath());
		return f;
	}

	private void write(File f) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// Every image gets the same bytes, taken from the test server's file alb31_1.png.
		out.write(server.file("alb31_1.png"));
		out.close();
	}

}
