/*
 * Shows an organization's photo albums as a paged, pull-to-refresh grid of thumbnails, with up to
 * four radio buttons that switch between albums. Startup fetches the album list with one task.
 * That task's callback labels the buttons and loads the first album through getPhotos, which fills
 * the shared params map and runs a photos task. Every request builds a new task into asynTask
 * before it is executed. Pulling down reloads from offset 0 and pulling up asks for the next page
 * of COUNT, and each photos response is appended to mPhotos, which backs both the grid adapter and
 * the arrays handed to the photo pager.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.AlbumInfoBean;
import com.norratec.yizhijiaoyu.entity.PhotoInfoBean;
import com.norratec.yizhijiaoyu.entity.RespAlbumPhotosPackBean;
import com.norratec.yizhijiaoyu.entity.RespOrgAlbumsPackBean;
import com.norratec.yizhijiaoyu.entity.StudentDetails;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构活动相册页面
 */
public class OrgAlbumActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	/**
	 * Holds the most recently built request task; initOrgAlbumsTask and initAlbumPhotosTask each
	 * replace it, so execute must follow the matching init call.
	 */
	private NetAsynTask asynTask;
	private PullToRefreshGridView mAlbumContainer;
	private PhotosGvAdapter adapter;
	/**
	 * Album list from the first response; showPhotos reads it to map a radio index to an album,
	 * and it stays null until that response arrives.
	 */
	private RespOrgAlbumsPackBean albumsBean;
	private RespAlbumPhotosPackBean photosPackBean;
	/** 相册中所拥有的相片对象*/
	private List<PhotoInfoBean> mPhotos;
	private RadioGroup mRbcontainer;
	private RadioButton rb_album_environment;
	private RadioButton rb_album_honor;
	private RadioButton rb_album_student;
	private RadioButton rb_album_teacher;
	/**
	 * Request parameters for the photo list, kept across requests: getPhotos sets all five keys
	 * for an album, and the pull handlers change only index_begin.
	 */
	private Map<String, Object> params;
	private SharedPreferences sp;
	private TextView mTvTitle;
	private ImageButton mIbBack;
	private String userUuid;
	private StudentDetails child;
	//加载图颗粒度
	private DisplayImageOptions options;
	private String uuid;
	//分页参数起始位置
	private int begin = 0;
	//分页参数一次查询数量
	private static final int COUNT = 15;
	/**
	 * Organization id from the launching intent, 0 when the extra is absent; it is sent with the
	 * album-list request.
	 */
	private int orgId;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ablum_org);
		orgId = getIntent().getIntExtra("orgId", 0);
		/**建立显示图片样式*/
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) //loading
		.showImageForEmptyUri(R.drawable.ic_empty) //empty
		.showImageOnFail(R.drawable.ic_error) //error
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Views are looked up before initData, which attaches the adapter and listeners to them.
		initView();
		initData();
	}

	private void initData() {
		mPhotos = new ArrayList<PhotoInfoBean>();
		params = new HashMap<String, Object>();
		// User uuid from the userInfo preferences, or an empty string when absent; it is sent as
		// teacher_uuid on every request.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		// The album-list request uses its own map with clientType, teacher_uuid and
		// organizationId, separate from params.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("clientType", "1");
		param.put("teacher_uuid", userUuid);
		param.put("organizationId", orgId);
		// The task must be built first because execute runs on whatever asynTask currently holds.
		initOrgAlbumsTask();
		asynTask.execute(param);
		adapter = new PhotosGvAdapter();
		mAlbumContainer.setAdapter(adapter);
		// BOTH enables the pull-down gesture (reload) and the pull-up gesture (next page).
		mAlbumContainer.setMode(PullToRefreshBase.Mode.BOTH);
		mAlbumContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(YzApplication.getApplication(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Clears the list so the reloaded first page replaces it rather than extends it;
				// the rest of params must already hold the current album from getPhotos.
				mPhotos.clear();
				params.put("index_begin", 0);
				initAlbumPhotosTask();
				asynTask.execute(params);
				// Resets the offset so a later pull-up asks for index 15 again.
				begin = 0;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(YzApplication.getApplication(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Advances the offset by one page, 0 to 15 to 30; the response is appended to
				// mPhotos, so the grid grows by up to COUNT items.
				begin = begin + COUNT;
				params.remove("index_begin");
				params.put("index_begin", begin);
				initAlbumPhotosTask();
				asynTask.execute(params);
			}
		});
		mAlbumContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the URL, name and description of every loaded photo into parallel arrays
				// so the pager can page through all of them, starting at the tapped position.
				String[] PhotoURLs = new String[mPhotos.size()];
				String[] names = new String[mPhotos.size()];
				String[] descs = new String[mPhotos.size()];
				for(int i = 0; i < mPhotos.size(); i++){
					PhotoURLs[i] = mPhotos.get(i).getPhotoURL();
					names[i] = mPhotos.get(i).getName();
					descs[i] = mPhotos.get(i).getDescription();
				}
				Intent intent = new Intent(OrgAlbumActivity.this, PhotoPagerActivity.class);
				intent.putExtra("PhotoURLs", PhotoURLs);
				intent.putExtra("descs", descs);
				intent.putExtra("names", names);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_bar_tv_title);
		mTvTitle.setText("教学环境");
		mIbBack = (ImageButton) findViewById(R.id.title_bar_ib_back);
		mAlbumContainer = (PullToRefreshGridView) findViewById(R.id.pgv_album);
		mRbcontainer = (RadioGroup) findViewById(R.id.rg_album);
		rb_album_environment = (RadioButton) findViewById(R.id.rb_album_environment);
		rb_album_honor = (RadioButton) findViewById(R.id.rb_album_honor);
		rb_album_student = (RadioButton) findViewById(R.id.rb_album_student);
		rb_album_teacher = (RadioButton) findViewById(R.id.rb_album_teacher);
		// The default selection is set before the listener is attached, so it fires no
		// onCheckedChanged at startup; the first album's photos come from the album-list callback
		// instead.
		mRbcontainer.check(R.id.rb_album_environment);
		mRbcontainer.setOnCheckedChangeListener(this);
		mIbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
	}

	/**
	 * <b>组织活动列表</b><ul>
	 * <li>建立网络连接</li>
	 * <li>获取参数</li>
	 * <li>建立网络连接回调</li>
	 * <li>根据return返回值获取json数据</li>
	 * <li>解析JSON</li>
	 * <li>相册名称显示到RadioButton上，并加载第一个相册的照片</li>
	 * </ul>
	 * Void
	 */
	private void initOrgAlbumsTask() {
		asynTask = new NetAsynTask("Organization_Albums", "http://app-server.example:8801/AppSvr/OrganizationAlbums/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(String result) {
				Gson gson;
				try {
					gson = new Gson();
					albumsBean = gson.fromJson(result, RespOrgAlbumsPackBean.class);
					// Only a non-empty album list relabels buttons and triggers a photo load; a
					// null bean or null list throws a NullPointerException that the catch below
					// prints.
					if(albumsBean.getAlbums().size() > 0){
						// 有几个相册就显示几个按钮，多余的按钮隐藏
						RadioButton[] buttons = {rb_album_environment, rb_album_honor, rb_album_student, rb_album_teacher};
						// Pairs albums with buttons by position: with two albums, buttons 0 and 1
						// take their names and buttons 2 and 3 are hidden; albums beyond the
						// fourth get no button.
						for (int i = 0; i < buttons.length; i++) {
							if (i < albumsBean.getAlbums().size()) {
								buttons[i].setText(albumsBean.getAlbums().get(i).getName());
							} else {
								buttons[i].setVisibility(View.GONE);
							}
						}
						// Loads the first album to match the environment button checked in
						// initView.
						getPhotos(albumsBean.getAlbums().get(0).getId());
					}
					// Any code other than 1 shows an error toast, even after the buttons have
					// already been relabeled.
					if(albumsBean.getCode() == 1){
					}else{
						Utils.toast(YzApplication.getApplication(), "连接服务器出错喽");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Writes every key the photo-list request needs into the shared params, resetting index_begin
	 * to 0 and index_count to COUNT, then runs a new photos task; showPhotos clears mPhotos before
	 * calling it.
	 */
	private void getPhotos(int Album_Id) {
		params.put("clientType", "1");
		params.put("teacher_uuid", userUuid);
		params.put("Album_Id", Album_Id);
		params.put("index_begin", 0);
		params.put("index_count", COUNT);
		initAlbumPhotosTask();
		asynTask.execute(params);
	}

	/**
	 * <b>组织活动相册中照片列表</b><ul>
	 * <li>建立网络连接</li>
	 * <li>获取参数</li>
	 * <li>建立网络连接回调</li>
	 * <li>根据return返回值获取json数据</li>
	 * <li>解析JSON</li>
	 * <li>照片列表加入到adapter中</li>
	 * </ul>
	 * Void
	 */
	private void initAlbumPhotosTask() {
		asynTask = new NetAsynTask("AlbumPhotos", "http://app-server.example:8801/AppSvr/AlbumPhotos/", new NetAsynTask.NetTaskCallback() {
			
			@Override
			public void beforeTask() {
			}
			
			@Override
			public void afterTask(String result) {
				// A blank response still ends the refresh spinner, so the grid does not stay in
				// its loading state.
				if(StringUtils.isBlank(result)){
					Utils.toast(YzApplication.getApplication(), "服务器连接出错");
					mAlbumContainer.onRefreshComplete();
				}else{
					Gson gson = new Gson();
					photosPackBean = gson.fromJson(result, RespAlbumPhotosPackBean.class);
					// Appends instead of replacing; callers that want a fresh list clear mPhotos
					// before the request.
					mPhotos.addAll(photosPackBean.getPhotos());
					adapter.notifyDataSetChanged();
					// Ends the pull-to-refresh spinner; a blank response ends it above.
					mAlbumContainer.onRefreshComplete();
					// An empty page with code 1 means the offset is past the last photo, so the
					// user is told there are no more records.
					if(photosPackBean.getCode() == 1){
						if(photosPackBean.getPhotos().size() == 0){
							Toast.makeText(YzApplication.getApplication(), "暂无更多记录", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each button maps to the album at the same position in albumsBean, 0 to 3, matching the
		// order used when the buttons were labeled.
		switch (checkedId) {
		case R.id.rb_album_environment:
			showPhotos(0);
			break;
		case R.id.rb_album_honor:
			showPhotos(1);
			break;
		case R.id.rb_album_student:
			showPhotos(2);
			break;
		case R.id.rb_album_teacher:
			showPhotos(3);
			break;

		default:
			break;
		}
	}

	/**
	 * <b>跟据rg更改事件更改界面显示</b><ul>
	 * <li>更改title</li>
	 * <li>更改照片</li>
	 * </ul>
	 * @param index 'rg_album'Button addr
	 * Void
	 */
	private void showPhotos(int index) {
		// Guards against a tap before the album list arrives and against an index with no album;
		// in either case nothing changes.
		if(albumsBean != null){
			if(albumsBean.getAlbums().size() > 0){
				if(albumsBean.getAlbums().size() > index){
					if(albumsBean.getAlbums().get(index) != null){
						AlbumInfoBean albumInfoBean = albumsBean.getAlbums().get(index);
						mTvTitle.setText(albumInfoBean.getName());
						// Resets paging and clears the old album's photos before loading page one
						// of the new album.
						begin = 0;
						mPhotos.clear();
						getPhotos(albumInfoBean.getId());
					}
				}
			}
		}
	}


	/**
	 * Grid adapter that reads mPhotos directly, so notifyDataSetChanged is needed after each
	 * change to that list to refresh the grid.
	 */
	class PhotosGvAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mPhotos!=null?mPhotos.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mPhotos!=null?mPhotos.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared holder field reassigned on each getView call; it only carries the current row's
		 * views.
		 */
		ViewHolder holder = null;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoInfoBean photoInfoBean = mPhotos.get(position);
			photoInfoBean.getPhotoURL();
			// Inflates a row and tags a holder only for new rows; recycled rows reuse the views
			// found earlier.
			if(convertView == null){
				convertView = View.inflate(OrgAlbumActivity.this, R.layout.item_album_image, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_album_photo);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Loads a thumbnail URL derived from the photo URL rather than the full image, using
			// the stub, empty and error drawables and the caching set in options.
			imageLoader.displayImage(StringUtils.thumbUrl(photoInfoBean.getPhotoURL()), holder.imageView, options);
			
			return convertView;
		}

		class ViewHolder{
			ImageView imageView;
			ProgressBar progressBar;
		}
	}
	
	
}
