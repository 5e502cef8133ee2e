/*
 * Composes a post with up to nine images and the device's current address. The camera button
 * writes a capture to a timestamped file under imageCache and adds that path to the ImageManager
 * singleton when the result returns. The album button opens AlbumActivity, whose result refreshes
 * the grid. GridViewAdapter draws ImageManager's source path list plus a trailing add cell,
 * loading bitmaps through an ImageLoader created in init and destroyed in onDestroy. At start,
 * AddressTask reverse-geocodes the last known location in the background and shows the first
 * address line.
 */
package com.norratec.yizhijiaoyu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.cyqlibrary.AlbumActivity;
import com.norratec.yizhijiaoyu.cyqlibrary.ImageLoader;
import com.norratec.yizhijiaoyu.cyqlibrary.ImageManager;
import com.norratec.yizhijiaoyu.cyqlibrary.PhotoActivity;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzConstant;
import com.norratec.yizhijiaoyu.widget.CustomGridView;
import com.norratec.yizhijiaoyu.widget.ICustomListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewExpressionActivity extends BaseActivity
{
	private static final String TAG = NewExpressionActivity.class
			.getSimpleName();
	/**
	 * Request code for AlbumActivity; matched in onActivityResult to refresh the grid.
	 */
	private static final int PHOTO = 25;
	private static final int PHOTOGRAPH = 26;// 拍照
	private static final int RESULT = 2003;
	private static final String IMAGE_UNSPECIFIED = "testimg/*";
	// 标题
	private TextView titleText;
	private TextView titleText_1;
	private Button backButton;
	private Button rightButton;
	// 内容
	private EditText weizhang_content;
	private ImageButton cyq_camera_btn;
	private ImageButton cyq_photo_btn;
	private ImageButton cyq_a_btn;
	private ImageButton cyq_expression_btn;
	private GridViewAdapter adapter;
	private ImageLoader loader;
	private RelativeLayout cyq_address_relative;
	private ImageView cyq_address_img;
	private ImageView test_img;

	private TextView cyq_address_text;
	private CustomGridView cyq_shangc_img;
	private String getPath = "";
	/**
	 * Set only when AddressTask finds an address; stays null otherwise.
	 */
	private String mAddress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyq_fawenzhang);
		initTitle();
		init();
		initGridView();
		getAddress();
	}

	@Override
	protected void onRestart() {
		// Redraws the grid each time the screen comes back from another activity, so it reflects
		// the ImageManager list as it then stands.
		cyq_shangc_img.notifyChange();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ImageLoader created for this screen in init.
		loader.destroy();
	}

	private void initTitle() {
		titleText = (TextView) findViewById(R.id.titleText);
		titleText_1 = (TextView) findViewById(R.id.titleText_1);
		backButton = (Button) findViewById(R.id.backButton_1);
		rightButton = (Button) findViewById(R.id.titleRightButton);

		titleText.setText("发文章");
		titleText_1.setVisibility(View.VISIBLE);
		titleText_1.setText("（张华老师）");
		backButton.setVisibility(View.VISIBLE);
		backButton.setText("取消");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("发送");

		// 取消并返回
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden first, then the screen closes without sending anything.
				imm.hideSoftInputFromWindow(NewExpressionActivity.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}
		});

	}

	private void init() {
		// Created before the grid is built because the adapter's getView loads every bitmap
		// through it.
		loader = ImageLoader.newInstance(this);
		cyq_camera_btn = (ImageButton) findViewById(R.id.cyq_camera_btn);
		cyq_photo_btn = (ImageButton) findViewById(R.id.cyq_photo_btn);
		test_img = (ImageView) findViewById(R.id.cyq_test_img);
		cyq_shangc_img = (CustomGridView) findViewById(R.id.cyq_shangc_img);
		cyq_shangc_img.setDividerVisiable(false);

		cyq_address_img = (ImageView) findViewById(R.id.cyq_address_img);
		cyq_address_text = (TextView) findViewById(R.id.cyq_address_text);

		// Static cap read by onActivityResult before adding a camera shot and by the adapter to
		// hide the add cell; the "最多添加9张照片" toast repeats the same number as text.
		ImageManager.setMaxCount(9);

		cyq_camera_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getPhoto();

			}
		});
		cyq_photo_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NewExpressionActivity.this,
						AlbumActivity.class);
				startActivityForResult(intent, PHOTO);

			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void getPhoto() {
		// Without mounted external storage the camera button does nothing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 启动相机程序
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 图片缓存目录
			File dirfile = new File(Environment.getExternalStorageDirectory()
					.toString() + "/imageCache/");
			// 判断文件路径是否存在，如果不存在就创建这个路径
			if (!dirfile.exists()) {
				// mkdir creates only this last directory level.
				dirfile.mkdir();
			}

			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
			// Named by the capture second in yyyyMMdd_HHmmss form, so two shots in the same second
			// share one file.
			File file = new File(dirfile, formatter.format(new Date()) + ".jpg");
			// The camera app writes to the EXTRA_OUTPUT file, and onActivityResult reads the path
			// from the static YzConstant.PHOTO_PATH under request code 4332 rather than from the
			// result intent.
			YzConstant.PHOTO_PATH = file.getPath();
			Uri imageUri = Uri.fromFile(file);
			// 输出文件位置
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, 4332);
		}
	}

	private void initGridView() {
		adapter = new GridViewAdapter(this, ImageManager.getInstance()
				.getSourcePathList());

		cyq_shangc_img.setAdapter(adapter);
		cyq_shangc_img.setOnItemClickListener(new ICustomListView.ItemClickListener() {

			@Override
			public void onItemClick(ViewGroup parent, View view, int position,
					Object object) {
				// The cell one past the last image is the add cell; tapping it only shows a
				// prompt, while an image cell opens PhotoActivity with its index as "ID".
				if (position == ImageManager.getInstance().getSourcePathList()
						.size()) {
					Utils.toast(NewExpressionActivity.this, "选择要上传的图片");
				} else {
					Intent intent = new Intent(NewExpressionActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO) {
				// 刷新图片GridView
				Utils.toast(NewExpressionActivity.this, "dns----");
				cyq_shangc_img.notifyChange();
			} else if (requestCode == 4332) {
				Utils.toast(NewExpressionActivity.this, "dns----1");
				// 当前图片数量小于最大数时，将路径添加到ImageManager中
				if (ImageManager.getInstance().getSourcePathList().size() < ImageManager
						.getMaxCount()) {
					ImageManager.getInstance().addImagePath(
							YzConstant.PHOTO_PATH);
					// onRestart has refreshed the grid before this result arrives
					cyq_shangc_img.notifyChange();
				} else {
					// At the cap the captured file is left in imageCache and its path is not
					// added.
					Utils.toast(NewExpressionActivity.this, "最多添加9张照片");
				}
			}
		}

	}

	/**
	 * 上传图片的适配器
	 */
	class GridViewAdapter extends BaseAdapter implements ImageLoader.ImageCallback {
		private int selectedPosition = -1;
		private List<String> sourcePathList = new ArrayList<String>();
		private LayoutInflater inflater;

		public GridViewAdapter(Context context, List<String> sourcePathList) {
			super();
			inflater = LayoutInflater.from(context);
			this.sourcePathList = sourcePathList;
		}

		public int getCount() {
			// 多出的一项用于显示添加按钮
			return sourcePathList.size() + 1;
		}

		/**
		 * No item object or stable id is exposed; clicks are resolved by position against
		 * ImageManager's list instead.
		 */
		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A reused cell may be the hidden add cell: shown again unless hidden below.
			holder.image.setVisibility(View.VISIBLE);
			// 最后一个显示加号图标
			if (position == sourcePathList.size()) {
				// With three images getCount gives 4: positions 0 to 2 show images and position 3
				// the add cell. At nine images the add cell sits at position 9 and is hidden.
				holder.image.setImageResource(R.drawable.button_add_style);
				if (position == ImageManager.getMaxCount()) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				// Cleared first so a recycled cell does not show its previous photo while the new
				// one loads.
				holder.image.setImageBitmap(null);
				final String sourcePath = sourcePathList.get(position);
				// 有缩略图时加载缩略图，否则加载原图
				String path = ImageManager.getInstance().getThumbPath(
						sourcePath);
				if (!TextUtils.isEmpty(path)) {
					// The tag records which path this cell now wants; imageLoad compares against
					// it, so a late bitmap for a cell since reused is dropped. A thumbnail is
					// requested with ImageSize.getZeroSize(), the original file with 320×320.
					holder.image.setTag(path);
					loader.displayBmp(holder.image, path,
							R.drawable.default_image, ImageLoader.ImageSize.getZeroSize(), this);
				} else {
					holder.image.setTag(sourcePath);
					loader.displayBmp(holder.image, sourcePath,
							R.drawable.default_image, new ImageLoader.ImageSize(320, 320), this);
				}

			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public Button bt;
		}

		/**
		 * ImageCallback接口的实现方法.
		 */
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {

			// params[0] is taken as the path the bitmap was loaded for; with no params or a tag
			// that no longer matches, the bitmap is not applied.
			if (params.length > 0) {
				String path = (String) params[0];
				if (path != null && path.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	private void getAddress() {

		Animation operatingAnim;
		// Spins the address icon until AddressTask finishes.
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.drawable.progress_small_holo2_inverse);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			cyq_address_img
					.setBackgroundResource(R.drawable.spinner_16_inner_holo_inverse);
			cyq_address_img.startAnimation(operatingAnim);
		}
		new AddressTask().execute();
	}

	/**
	 * 按最近一次定位查所在的地址并显示
	 */
	class AddressTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// Uses only cached fixes, network provider first then GPS; no new fix is
				// requested, so with neither cached the result is null.
				Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location == null) {
					location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if (location != null) {
					// At most one result is asked for; the loop returns its first address line,
					// and an empty result list falls through to null. Any exception, such as a
					// geocoder failure, also yields null.
					for (Address address : new Geocoder(NewExpressionActivity.this).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1)) {
						return address.getAddressLine(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String address) {
			// Runs on the UI thread: stops the spinner and clears its background whatever the
			// outcome, then shows either the address or a failure text.
			cyq_address_img.clearAnimation();
			cyq_address_img.setBackgroundResource(0);
			if (address == null) {
				cyq_address_text.setText("未能获取位置");
				return;
			}
			mAddress = address;
			cyq_address_text.setText(mAddress);
		}
	}
}
