/*
 * Exercises the organisation screens under Robolectric: the logged-in parent's organisation list
 * and profile, the four-category training image screen, and the paged album grid. Each test logs
 * in first, opens a screen, and drives it by clicks or synthetic touches. It then checks texts,
 * adapter counts, toasts and started intents against the fixture data served by `server`. The
 * album tests depend on the student album returning a first page of 15 photos and a second page of
 * 2. `pullUp` turns the last page fetch into a scroll to the end followed by a raw upward drag.
 */
package com.norratec.yizhijiaoyu;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norratec.yizhijiaoyu.activity.FindOrgDatumActivity;
import com.norratec.yizhijiaoyu.activity.FindPeixunImageActivity;
import com.norratec.yizhijiaoyu.activity.ImageShowActivity;
import com.norratec.yizhijiaoyu.activity.MyOrgnizationActivity;
import com.norratec.yizhijiaoyu.activity.OrgAlbumActivity;
import com.norratec.yizhijiaoyu.activity.PhotoPagerActivity;
import com.norratec.yizhijiaoyu.entity.OrgInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 学习机构、机构资料和机构相册 */
public class OrgTest extends AppTest {

	@Test
	public void myOrganisationsOpenTheProfile() throws Exception {
		logIn("13800000001", "abc123");
		MyOrgnizationActivity list = open(MyOrgnizationActivity.class, new Intent());
		ListView orgs = (ListView) list.findViewById(R.id.find_jq_list);
		// The list fills only after the reply arrives, so the test waits until exactly two rows
		// exist before reading them.
		waitFor(() -> orgs.getChildCount() == 2);
		assertEquals("星光艺术培训中心", text(orgs.getChildAt(0), R.id.orgnization_name));
		assertEquals("010-88886666", text(orgs.getChildAt(0), R.id.orgnization_phone));
		// 没有座机的机构显示手机
		assertEquals("13900000002", text(orgs.getChildAt(1), R.id.orgnization_phone));

		// Clicking row 1 launches the profile for the second organisation, and `started(list)`
		// returns that launch intent. Opening the profile screen with that intent shows it the
		// same organisation's data.
		orgs.performItemClick(orgs.getChildAt(1), 1, 1);
		FindOrgDatumActivity datum = open(FindOrgDatumActivity.class, started(list));
		assertEquals("启航英语学校", text(datum.getWindow().getDecorView(), R.id.datum_name));
		String detail = text(datum.getWindow().getDecorView(), R.id.datum_detail);
		assertTrue(detail, detail.contains("联系人：李老师") && detail.contains("电话：13900000002")
				&& detail.contains("地址：海淀路18号"));
	}

	@Test
	public void peixunImagesShowTheFourAlbumsByCategory() throws Exception {
		logIn("13800000001", "abc123");
		FindPeixunImageActivity act = open(FindPeixunImageActivity.class, orgIntent(1, "星光艺术培训中心"));
		idle();
		assertEquals("星光艺术培训中心", text(act.getWindow().getDecorView(), R.id.titleText));
		// 页签：教学环境、机构荣誉、学员风采、教师风采
		int[] tabs = { R.id.peixun_img_tab_1, R.id.peixun_img_tab_2, R.id.peixun_img_tab_3, R.id.peixun_img_tab_4 };
		int[] grids = { R.id.peixun_img_grid_1, R.id.peixun_img_grid_2, R.id.peixun_img_grid_3, R.id.peixun_img_grid_4 };
		// These are the expected picture counts per tab, in the order of `tabs`: one each for the
		// first two categories and two each for the last two.
		int[] counts = { 1, 1, 2, 2 };
		for (int i = 0; i < 4; i++) {
			act.findViewById(tabs[i]).performClick();
			idle();
			assertEquals(counts[i], ((GridView) act.findViewById(grids[i])).getAdapter().getCount());
		}
		GridView teachers = (GridView) act.findViewById(R.id.peixun_img_grid_4);
		// The click goes to the image inside the second teacher cell. The launched viewer gets the
		// full picture address, built from the server's base URL, under "img_show".
		teachers.getChildAt(1).findViewById(R.id.peixun_img_item_img).performClick();
		Intent show = started(act);
		assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(server.baseUrl() + "/img/alb31_2.png", show.getExtras().getString("img_show"));
		ImageShowActivity image = open(ImageShowActivity.class, show);
		// Tapping the shown image closes the viewer.
		image.findViewById(R.id.image_show_iv).performClick();
		assertTrue(image.isFinishing());
	}

	@Test
	public void peixunImagesToastEachMissingAlbum() throws Exception {
		logIn("13800000001", "abc123");
		FindPeixunImageActivity act = open(FindPeixunImageActivity.class, orgIntent(2, "启航英语学校"));
		idle();
		// Organisation 2 lacks the teacher and honour albums, so each missing album raises its own
		// failure toast. The student album loads without one, and the first grid still gets its
		// single picture.
		assertTrue(ShadowToast.showedToast("获取教师风采图片失败"));
		assertTrue(ShadowToast.showedToast("获取机构荣誉图片失败"));
		assertFalse(ShadowToast.showedToast("获取学员风采图片失败"));
		assertEquals(1, ((GridView) act.findViewById(R.id.peixun_img_grid_1)).getAdapter().getCount());
	}

	@Test
	public void orgAlbumPagesThePhotosOfEachAlbum() throws Exception {
		logIn("13800000001", "abc123");
		OrgAlbumActivity act = open(OrgAlbumActivity.class, new Intent().putExtra("orgId", 2));
		PullToRefreshGridView pull = (PullToRefreshGridView) act.findViewById(R.id.pgv_album);
		GridView grid = pull.getRefreshableView();
		// The first album holds one photo, and its name becomes the title once loaded.
		waitFor(() -> grid.getCount() == 1);
		View root = act.getWindow().getDecorView();
		assertEquals("教学环境", text(root, R.id.title_bar_tv_title));
		// 机构只有两个相册：只显示两个按钮
		assertEquals("学员风采", text(root, R.id.rb_album_honor));
		assertEquals(View.GONE, act.findViewById(R.id.rb_album_student).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.rb_album_teacher).getVisibility());

		act.findViewById(R.id.rb_album_honor).performClick();
		// The first page of the student album holds 15 photos. One pull up adds a second page of
		// 2, giving 17. A further pull finds nothing, shows the no-more toast and leaves the count
		// at 17.
		waitFor(() -> grid.getCount() == 15);
		assertEquals("学员风采", text(root, R.id.title_bar_tv_title));
		pullUp(pull);
		waitFor(() -> grid.getCount() == 17);
		pullUp(pull);
		idle();
		assertEquals("暂无更多记录", toast());
		assertEquals(17, grid.getCount());

		// Position 16 is the last of the 17 photos. The pager intent carries all 17 addresses and
		// names plus the start position, so it can page through the whole album.
		grid.performItemClick(grid.getChildAt(0), 16, 16);
		Intent pager = started(act);
		assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(16, pager.getIntExtra("position", -1));
		assertEquals(17, pager.getStringArrayExtra("PhotoURLs").length);
		assertEquals("结业典礼", pager.getStringArrayExtra("names")[16]);
	}

	/** 下拉刷新没取到照片：提示，刷新结束，还能再拉 */
	@Test
	public void orgAlbumReloadEndsWhenItFails() throws Exception {
		logIn("13800000001", "abc123");
		OrgAlbumActivity act = open(OrgAlbumActivity.class, new Intent().putExtra("orgId", 2));
		PullToRefreshGridView pull = (PullToRefreshGridView) act.findViewById(R.id.pgv_album);
		waitFor(() -> pull.getRefreshableView().getCount() == 1);
		// Only the next album-photos reply is empty. The first pull therefore fails with the
		// connection toast, and the second pull gets normal data again, which shows that the
		// failed refresh ended.
		server.answerOnce("/AppSvr/AlbumPhotos", "");
		KidsAppTest.pull(pull, 350);
		assertEquals("服务器连接出错", toast());
		KidsAppTest.pull(pull, 350);
		waitFor(() -> pull.getRefreshableView().getCount() == 1);
	}

	/**
	 * The image screen reads a serialized `OrgInfo` under "orgInfo". Only the id and name are set:
	 * the id selects the fixture organisation and the name becomes the title.
	 */
	private Intent orgIntent(int id, String name) {
		OrgInfo org = new OrgInfo();
		org.setId(id);
		org.setName(name);
		return new Intent().putExtra("orgInfo", org);
	}

	/** 滚到底再上拉 */
	private static void pullUp(PullToRefreshGridView pull) {
		GridView grid = pull.getRefreshableView();
		// Selecting the last item scrolls the grid to its end first, so the upward drag that
		// follows counts as a pull for more instead of scrolling the grid.
		grid.setSelection(grid.getCount() - 1);
		idle();
		long t = SystemClock.uptimeMillis();
		// All three events share timestamp `t` and x=50. The finger goes down at y=400 and lifts
		// at y=100, a 300-pixel upward drag.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 100, 0));
		idle();
	}
}
