/*
 * Shows an organization's photo albums as four swipeable grids of thumbnails. On creation it reads
 * the organization passed in the intent and asks the server for that organization's album list.
 * When that reply arrives, it matches album names to four ids and fires one photo request per
 * album. Each photo reply appends to a list that a grid adapter already holds, so notifying that
 * adapter redraws its grid. A ViewPager hosts the four grid pages, and tab clicks and page swipes
 * both go through onPageSelected, which uses currIndex to move the highlight between tabs.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.OrgInfo;
import com.norratec.yizhijiaoyu.entity.PhotoInfo;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindPeixunImageActivity extends BaseActivity {

	private OrgInfo orgInfo;
	private SharedPreferences sp;
	/**
	 * Holds whichever request task was built last. Each init...Task method replaces it, so an
	 * execute call must come right after its own init call or it would start the wrong request.
	 */
	private NetAsynTask asynTask;

	private TextView titleText;
	private Button backButton;
	private ViewPager peixun_img_body;
	private LinearLayout peixun_img_tab_1;
	private LinearLayout peixun_img_tab_2;
	private LinearLayout peixun_img_tab_3;
	private LinearLayout peixun_img_tab_4;

	private GridView peixun_img_grid_1;
	private GridView peixun_img_grid_2;
	private GridView peixun_img_grid_3;
	private GridView peixun_img_grid_4;

	private int toIndex = 0;
	private List<View> views = null;// viewpager对应的view
	private int currIndex = 0; // 当前页卡索引值

	private MyGridViewAdapter teaAdapter;
	private MyGridViewAdapter stuAdapter;
	private MyGridViewAdapter envAdapter;
	private MyGridViewAdapter orgAdapter;

	private String userUuid = null;

	private List<OrgInfo> orgAlbums;
	/**
	 * Album ids found by name in the album-list reply. An id stays 0 when no album carries the
	 * matching name, and that 0 is still sent in its photo request.
	 */
	private int albumsTeaId = 0;
	private int albumsStuId = 0;
	private int albumsEnvId = 0;
	private int albumsOrgId = 0;

	/**
	 * Created once in initViews and handed to the adapters by reference. The photo callbacks
	 * append to these same objects, so replacing a list with a new one would leave its grid
	 * showing the old data.
	 */
	private List<PhotoInfo> albumsTea;
	private List<PhotoInfo> albumsStu;
	private List<PhotoInfo> albumsEnv;
	private List<PhotoInfo> albumsOrg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peixun_detail_img);

		initViews();
		setListener();
	}

	private void initViews() {

		orgAlbums = new ArrayList<OrgInfo>();
		albumsTea = new ArrayList<PhotoInfo>();
		albumsStu = new ArrayList<PhotoInfo>();
		albumsEnv = new ArrayList<PhotoInfo>();
		albumsOrg = new ArrayList<PhotoInfo>();

		Intent intent = getIntent();
		// The caller must put a Serializable OrgInfo under "orgInfo". An intent with no extras
		// makes getExtras() return null, and this line then throws.
		orgInfo = (OrgInfo) intent.getExtras().getSerializable("orgInfo");

		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// A missing user id becomes the empty string and is still sent with every request below.
		userUuid = sp.getString("userUuid", "");

		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		peixun_img_body = (ViewPager) findViewById(R.id.peixun_img_body);
		peixun_img_tab_1 = (LinearLayout) findViewById(R.id.peixun_img_tab_1);
		peixun_img_tab_2 = (LinearLayout) findViewById(R.id.peixun_img_tab_2);
		peixun_img_tab_3 = (LinearLayout) findViewById(R.id.peixun_img_tab_3);
		peixun_img_tab_4 = (LinearLayout) findViewById(R.id.peixun_img_tab_4);

		titleText.setText(orgInfo.getName());
		backButton.setVisibility(View.VISIBLE);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientType", "1");
		map.put("userUuid", userUuid);
		// The numeric id is sent as a decimal string; for example, id 42 becomes "42".
		map.put("org_uuid", orgInfo.getId() + "");
		// The task has to be built before execute, because execute runs whatever asynTask holds at
		// that moment. The adapters created below wrap the same lists that the replies to this
		// request chain will fill.
		initOrgAlbumsTask();
		asynTask.execute(map);

		LayoutInflater inflater = getLayoutInflater();
		views = new ArrayList<View>();
		View view_1 = inflater.inflate(R.layout.peixun_detail_img_body_1, null);
		View view_2 = inflater.inflate(R.layout.peixun_detail_img_body_2, null);
		View view_3 = inflater.inflate(R.layout.peixun_detail_img_body_3, null);
		View view_4 = inflater.inflate(R.layout.peixun_detail_img_body_4, null);
		views.add(view_1);
		views.add(view_2);
		views.add(view_3);
		views.add(view_4);
		peixun_img_grid_1 = (GridView) view_1.findViewById(R.id.peixun_img_grid_1);
		peixun_img_grid_2 = (GridView) view_2.findViewById(R.id.peixun_img_grid_2);
		peixun_img_grid_3 = (GridView) view_3.findViewById(R.id.peixun_img_grid_3);
		peixun_img_grid_4 = (GridView) view_4.findViewById(R.id.peixun_img_grid_4);

		teaAdapter = new MyGridViewAdapter(this, albumsTea);// 教师风采
		stuAdapter = new MyGridViewAdapter(this, albumsStu);// 学员风采
		envAdapter = new MyGridViewAdapter(this, albumsEnv);// 教学环境
		orgAdapter = new MyGridViewAdapter(this, albumsOrg);// 机构荣誉

		// Grids and adapters are not paired in declaration order. Page 1 shows albumsEnv, page 2
		// shows albumsOrg, page 3 shows albumsStu and page 4 shows albumsTea.
		peixun_img_grid_1.setAdapter(envAdapter);
		peixun_img_grid_2.setAdapter(orgAdapter);
		peixun_img_grid_3.setAdapter(stuAdapter);
		peixun_img_grid_4.setAdapter(teaAdapter);

		// Keeps one page on each side of the current page attached. Pages farther away go through
		// destroyItem and are re-added later.
		peixun_img_body.setOffscreenPageLimit(1);
		peixun_img_body.setAdapter(new MyImageBodyAdapter());
		peixun_img_body.setOnPageChangeListener(new MyPageChangeListener());
	}

	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishActivity();
			}
		});

		// Each tab's index equals its pager page index, from 0 to 3.
		peixun_img_tab_1.setOnClickListener(new MyTabListener(0));
		peixun_img_tab_2.setOnClickListener(new MyTabListener(1));
		peixun_img_tab_3.setOnClickListener(new MyTabListener(2));
		peixun_img_tab_4.setOnClickListener(new MyTabListener(3));
	}

	// 机构相册
	private void initOrgAlbumsTask() {
		// Fetches the album list. On success it records the four album ids and chains the four
		// photo requests, building each one with its own init method just before execute.
		asynTask = new NetAsynTask("get_org_albums_ident", "http://www.app-server.example:8801/AppSvr/OrganizationAlbums/", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				// Only this request shows the loading dialog; it is closed by this callback on
				// failure or by the photo callbacks later.
				showDialog();
			}

			@Override
			public void afterTask(String result) {

				// A blank reply shows a warning and closes the dialog, and no photo requests
				// follow.
				if (StringUtils.isBlank(result)) {
					showToast(FindPeixunImageActivity.this, "相册服务器出错");
					dismissDialog();
				} else {
					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						// Only code 1 counts as success. Any other code, or an empty album array,
						// just closes the dialog.
						if (code == 1) {// 成功
							JSONArray dataArray = dataJson.getJSONArray("albums");
							if (dataArray.length() > 0) {

								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject albums = dataArray.getJSONObject(i);
									int id = albums.getInt("id");
									String name = albums.getString("name");
									String description = albums.getString("description");
									String coverURL = albums.getString("coverURL");

									// Names must match exactly. A name that matches none of the
									// four labels is still stored in orgAlbums but sets no id, and
									// when two albums share a label the later one's id wins.
									if (name.equals("教师风采")) {
										albumsTeaId = id;
									} else if (name.equals("学员风采")) {
										albumsStuId = id;
									} else if (name.equals("教学环境")) {
										albumsEnvId = id;
									} else if (name.equals("机构荣誉")) {
										albumsOrgId = id;
									}

									OrgInfo orginfo = new OrgInfo();
									orginfo.setId(id);
									orginfo.setName(name);
									orginfo.setDescription(description);
									orginfo.setCoverURL(coverURL);
									orgAlbums.add(orginfo);
								}

								// 教师风采
								Map<String, Object> albumTeaMap = new HashMap<String, Object>();
								albumTeaMap.put("clientType", "1");
								albumTeaMap.put("userUuid", userUuid);
								// The album id is sent in the org_uuid field as a string.
								albumTeaMap.put("org_uuid", albumsTeaId + "");
								// Each init call swaps in a fresh task, and the execute after it
								// starts that task. The code starts all four tasks back to back
								// and does not wait for one reply before starting the next.
								initAlbumsTeaTask();
								asynTask.execute(albumTeaMap);

								// 学员风采
								Map<String, Object> albumStuMap = new HashMap<String, Object>();
								albumStuMap.put("clientType", "1");
								albumStuMap.put("userUuid", userUuid);
								albumStuMap.put("org_uuid", albumsStuId + "");
								initAlbumsStuTask();
								asynTask.execute(albumStuMap);

								// 教学环境
								Map<String, Object> albumEnvMap = new HashMap<String, Object>();
								albumEnvMap.put("clientType", "1");
								albumEnvMap.put("userUuid", userUuid);
								albumEnvMap.put("org_uuid", albumsEnvId + "");
								initAlbumsEnvTask();
								asynTask.execute(albumEnvMap);

								// 机构荣誉
								Map<String, Object> albumOrgMap = new HashMap<String, Object>();
								albumOrgMap.put("clientType", "1");
								albumOrgMap.put("userUuid", userUuid);
								albumOrgMap.put("org_uuid", albumsOrgId + "");
								initAlbumsOrgTask();
								asynTask.execute(albumOrgMap);

							} else {
								dismissDialog();
							}

						} else {
							dismissDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 教师风采
	private void initAlbumsTeaTask() {
		// Fetches the photos of the album whose id was sent. beforeTask is empty because the album
		// request already opened the dialog.
		asynTask = new NetAsynTask("get_albums_photo_ident", "http://www.app-server.example:8801/AppSvr/AlbumPhotos/", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
	
			}

			@Override
			public void afterTask(String result) {

				if (StringUtils.isBlank(result)) {
					showToast(FindPeixunImageActivity.this, "获取教师风采图片失败");
					dismissDialog();
				} else {

					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						if (code == 1) {// 成功
							// Each photo entry needs name, description and photoURL. A missing key
							// throws and ends the loop, keeping the photos added before it, but
							// notifyDataSetChanged is then skipped.
							JSONArray arrayJson = dataJson.getJSONArray("photos");
							if (arrayJson.length() > 0) {

								for (int i = 0; i < arrayJson.length(); i++) {
									JSONObject teaPhoto = arrayJson.getJSONObject(i);
									String name = teaPhoto.getString("name");
									String description = teaPhoto.getString("description");
									String photoURL = teaPhoto.getString("photoURL");

									PhotoInfo photo = new PhotoInfo();
									photo.setName(name);
									photo.setDescription(description);
									photo.setPhotoURL(photoURL);
									albumsTea.add(photo);
								}
								// Redraws the grid backed by albumsTea, which is page 4 of the
								// pager.
								teaAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs on success, on a non-1 code and on a parse error alike. With four
						// replies in flight, the first one to finish closes the dialog.
						dismissDialog();
					}
				}
			}
		});
	}

	// 学员风采
	private void initAlbumsStuTask() {
		// Same flow as the teacher request, filling albumsStu, which is shown on page 3.
		asynTask = new NetAsynTask("get_albums_photo_ident", "http://www.app-server.example:8801/AppSvr/AlbumPhotos/", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {

			}

			@Override
			public void afterTask(String result) {

				if (StringUtils.isBlank(result)) {
					showToast(FindPeixunImageActivity.this, "获取学员风采图片失败");
					dismissDialog();
				} else {

					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						if (code == 1) {// 成功
							JSONArray arrayJson = dataJson.getJSONArray("photos");
							if (arrayJson.length() > 0) {

								for (int i = 0; i < arrayJson.length(); i++) {
									JSONObject stuPhoto = arrayJson.getJSONObject(i);
									String name = stuPhoto.getString("name");
									String description = stuPhoto.getString("description");
									String photoURL = stuPhoto.getString("photoURL");

									PhotoInfo photo = new PhotoInfo();
									photo.setName(name);
									photo.setDescription(description);
									photo.setPhotoURL(photoURL);
									albumsStu.add(photo);
								}
								// Redraws page 3's grid.
								stuAdapter.notifyDataSetChanged();
							}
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

	// 教学环境
	private void initAlbumsEnvTask() {
		// Same flow as the teacher request, filling albumsEnv, which is shown on page 1.
		asynTask = new NetAsynTask("get_albums_photo_ident", "http://www.app-server.example:8801/AppSvr/AlbumPhotos/", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
				
			}

			@Override
			public void afterTask(String result) {

				if (StringUtils.isBlank(result)) {
					showToast(FindPeixunImageActivity.this, "获取教学环境图片失败");
					dismissDialog();
				} else {
					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						if (code == 1) {// 成功
							JSONArray arrayJson = dataJson.getJSONArray("photos");
							if (arrayJson.length() > 0) {

								for (int i = 0; i < arrayJson.length(); i++) {
									JSONObject envPhoto = arrayJson.getJSONObject(i);
									String name = envPhoto.getString("name");
									String description = envPhoto.getString("description");
									String photoURL = envPhoto.getString("photoURL");

									PhotoInfo photo = new PhotoInfo();
									photo.setName(name);
									photo.setDescription(description);
									photo.setPhotoURL(photoURL);
									albumsEnv.add(photo);
								}
								// Redraws page 1's grid.
								envAdapter.notifyDataSetChanged();
							}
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

	// 机构荣誉
	private void initAlbumsOrgTask() {
		// Same flow as the teacher request, filling albumsOrg, which is shown on page 2.
		asynTask = new NetAsynTask("get_albums_photo_ident", "http://www.app-server.example:8801/AppSvr/AlbumPhotos/", new NetAsynTask.NetTaskCallback() {
			@Override
			public void beforeTask() {
		
			}

			@Override
			public void afterTask(String result) {

				if (StringUtils.isBlank(result)) {
					showToast(FindPeixunImageActivity.this, "获取机构荣誉图片失败");
					dismissDialog();
				} else {
					try {
						JSONObject dataJson = new JSONObject(result);
						int code = dataJson.getInt("code");
						if (code == 1) {// 成功
							JSONArray arrayJson = dataJson.getJSONArray("photos");
							if (arrayJson.length() > 0) {
								for (int i = 0; i < arrayJson.length(); i++) {
									JSONObject orgPhoto = arrayJson.getJSONObject(i);
									String name = orgPhoto.getString("name");
									String description = orgPhoto.getString("description");
									String photoURL = orgPhoto.getString("photoURL");

									PhotoInfo photo = new PhotoInfo();
									photo.setName(name);
									photo.setDescription(description);
									photo.setPhotoURL(photoURL);
									albumsOrg.add(photo);
								}
								// Redraws page 2's grid.
								orgAdapter.notifyDataSetChanged();
							}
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
	 * Grid adapter over a list it shares with one photo callback. The count is read from the list
	 * on every call, so appended photos appear once notifyDataSetChanged runs.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		private Context context = null;
		private LayoutInflater inflater = null;
		private List<PhotoInfo> photoList;

		public MyGridViewAdapter(Context context, List<PhotoInfo> photoList) {
			this.context = context;
			this.photoList = photoList;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return photoList.size();
		}

		/**
		 * Returns the position itself, not the PhotoInfo; code that needs the photo reads
		 * photoList directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh = null;
			// A new cell is inflated and its ImageView is cached in a holder. Recycled cells reuse
			// that holder and skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.peixun_detail_img_body_item, null);
				vh.peixun_img_item_img = (ImageView) convertView.findViewById(R.id.peixun_img_item_img);
				vh.peixun_img_item_img.setTag(position);// 设置标记
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			PhotoInfo info = photoList.get(position);
			final String photoURL = info.getPhotoURL();

			if (StringUtils.isNotBlank(photoURL)) {
				// Picasso scales the image to 300 by 300 pixels and crops the center, showing the
				// same fallback image while loading and on error.
				Picasso.with(FindPeixunImageActivity.this).load(photoURL).resize(300, 300).centerCrop().placeholder(R.drawable.pic_failed).error(R.drawable.pic_failed).into(vh.peixun_img_item_img);
			} else {
				// A blank URL shows the fallback image directly, without a network load.
				vh.peixun_img_item_img.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed));
			}

			// 给每个图片加上点击监听
			vh.peixun_img_item_img.setOnClickListener(new View.OnClickListener() {
				// The URL is captured from this binding, and the listener is set again on every
				// getView call, so a recycled cell opens the photo it currently shows.
				public void onClick(View v) {
					int index = (Integer) v.getTag();// 获得标记，即之前设置的position
				
					// The full-image screen receives the photo URL under the key "img_show".
					Intent intent = new Intent(FindPeixunImageActivity.this, ImageShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("img_show", photoURL);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView peixun_img_item_img;
		}
	}

	// 填充ViewPager的数据适配器
	class MyImageBodyAdapter extends PagerAdapter {
		/**
		 * Serves the four prebuilt pages from views, so the count here is 4.
		 */
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A plain identity check works because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// Pages are reused rather than re-inflated. destroyItem only detaches a view, and a
			// later instantiateItem re-adds the same view with its grid and adapter intact.
			container.addView(view);
			return view;
		}
	}

	// 给ViewPager设置监听器
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (peixun_img_body != null) {
				// Forces the pager to redraw on every scroll step.
				peixun_img_body.invalidate();
			}
		}

		/**
		 * Highlights the newly selected tab and resets only the tab recorded in currIndex. For
		 * example, swiping from page 0 to page 2 gives tab 3 the highlight color and sets tab 1
		 * back to the plain color, and currIndex then becomes 2.
		 */
		public void onPageSelected(int i) {
			switch (i) {
			case 0:
				peixun_img_tab_1.setBackgroundColor(Color.parseColor("#FFAE00"));
				if (currIndex == 1) {
					peixun_img_tab_2.setBackgroundColor(Color.parseColor("#3F3F3F"));
				} else if (currIndex == 2) {
					peixun_img_tab_3.setBackgroundColor(Color.parseColor("#3F3F3F"));
				} else if (currIndex == 3) {
					peixun_img_tab_4.setBackgroundColor(Color.parseColor("#3F3F3F"));
				}
				break;
			case 1:
				peixun_img_tab_2.setBackgroundColor(Color.parseColor("#FFAE00"));
				if (currIndex == 0) {
					peixun_img_tab_1.setBackgroundColor(Color.parseColor("#3F3F3F"));
				} else if (currIndex == 2) {
					peixun_img_tab_3.setBackgroundColor(Color.parseColor("#3F3F3F"));
				} else if (currIndex == 3) {
					peixun_img_tab_4.setBackgroundColor(Color.parseColor("#3F3F3F"));
				}
				break;
			case 2:
				peixun_img_tab_3.setBackgroundColor(Color.parseColor("#FFAE00"));
				if (currIndex == 0) {
					peixun_img_tab_1.setBackgroundColor(Color.parseColor("#3F3F3F"));
				} else if (currIndex == 1) {
					peixun_img_tab_2.setBackgroundColor(Color.parseColor("#3F3F3F"));
				} else if (currIndex == 3) {
					peixun_img_tab_4.setBackgroundColor(Color.parseColor("#3F3F3F"));
				}
				break;
			case 3:
				peixun_img_tab_4.setBackgroundColor(Color.parseColor("#FFAE00"));
				if (currIndex == 0) {
					peixun_img_tab_1.setBackgroundColor(Color.parseColor("#3F3F3F"));
				} else if (currIndex == 1) {
					peixun_img_tab_2.setBackgroundColor(Color.parseColor("#3F3F3F"));
				} else if (currIndex == 2) {
					peixun_img_tab_3.setBackgroundColor(Color.parseColor("#3F3F3F"));
				}
				break;
			}
			// This must run after the switch, because every branch reads the previous page from
			// currIndex.
			currIndex = i;
		}
	}

	/**
	 * A tab click only moves the pager. The color change comes from onPageSelected, which
	 * ViewPager calls when the current page actually changes.
	 */
	class MyTabListener implements View.OnClickListener {
		private int index = 0;

		public MyTabListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			peixun_img_body.setCurrentItem(index);
		}
	}
}
