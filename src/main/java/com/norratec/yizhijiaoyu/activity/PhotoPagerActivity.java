/*
 * Shows a swipeable set of photos, given as local paths or http URLs, and lets the user draw over
 * the current one. Tapping edit downloads that photo on a worker thread, saves it in the camera
 * photo directory, and sends message 1 to the handler, which opens the graffiti editor on the main
 * thread with a new save path. When the editor returns, the drawn image is shown with redo,
 * discard and finish buttons. Finish writes the drawn path and an edited flag to the "userInfo"
 * preferences and closes. The fields imgPath and imgPath_graff carry the file paths between these
 * steps.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.hzw.graffiti.GraffitiActivity;
import cn.hzw.graffiti.GraffitiParams;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.utils.ImageThumbnail;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzConstant;
import com.norratec.yizhijiaoyu.utils.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PhotoPagerActivity extends BaseActivity implements View.OnClickListener {
	private static final String STATE_POSITION = "STATE_POSITION";
	ViewPager pager;
	DisplayImageOptions options;
	private Button backButton, pic_editBt,pic_resEditBt,pic_closeBt,pic_finishBt;
	private TextView titleText;
	private ImageView pic_showIv;

	private SharedPreferences sp;
	/**
	 * Extension appended to every file this screen writes, both downloaded copies and drawn
	 * copies.
	 */
	private static String IMG_TYPE = ".jpg";// 相机照的图
	private String graffiti_pic = "";
	/**
	 * Request code passed to the graffiti editor; onActivityResult reacts only to results carrying
	 * this code.
	 */
	private static int PIC_GRAFFITI = 106;
	private String connImgPath = "";// 从网络中选择的图片
	private String imgPath = "";// 网络图片存放在本地的地址
	private String imgPath_graff = "";// 涂鸦图片的存放地址
	private String token = "";

	/**
	 * Created during construction on the main thread, so handleMessage runs there even though
	 * connectNet sends from a worker thread, which lets it start an activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GraffitiParams params;
				// connectNet sets imgPath just before sending message 1; a blank path means
				// nothing was saved, so the editor is not opened.
				if (StringUtils.isNotBlank(imgPath)) {
					params = new GraffitiParams();
					params.mImagePath = imgPath;
					params.mPaintSize = 10;
					// For example, a clock value of 1234 gives CAMERA_PHOTO_PATH +
					// "1234_graff.jpg". The path is kept in a field so that redo, discard and
					// finish all act on the same file.
					imgPath_graff = YzConstant.CAMERA_PHOTO_PATH
							+ System.currentTimeMillis() + "_graff" + IMG_TYPE;
					params.mSavePath = imgPath_graff;
					GraffitiActivity.startActivityForResult(
							PhotoPagerActivity.this, params, PIC_GRAFFITI);
				}

				break;

			default:
				break;
			}
		}
	};

	private String[] photoURLs=null;
	private String[] photoToken=null;
	private String[] names;
	private String[] descs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pager);

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		// Expected extras: the starting page, the parallel arrays PhotoURLs, photoToken, names and
		// descs indexed by page, and back_pic_ident, which enables editing when it is positive.
		Bundle bundle = getIntent().getExtras();
		assert bundle != null;
		int pagerPosition = bundle.getInt("position", 0);
		photoURLs = bundle.getStringArray("PhotoURLs");
		photoToken=bundle.getStringArray("photoToken");
		names=bundle.getStringArray("names");
		descs=bundle.getStringArray("descs");
		int backPic_ident=bundle.getInt("back_pic_ident",0);
		System.out.println(descs.toString());
		// Makes sure the save directory exists before connectNet or the editor writes into it.
		getFile();

		// A page position restored after recreation overrides the one passed in the intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		pic_editBt = (Button) findViewById(R.id.pic_editBt);
		pic_showIv = (ImageView) findViewById(R.id.pic_showIv);
		pic_resEditBt=(Button)findViewById(R.id.pic_resEditBt);
		pic_closeBt=(Button)findViewById(R.id.pic_closeBt);
		pic_finishBt=(Button)findViewById(R.id.pic_finishBt);

		titleText.setText("");
		backButton.setVisibility(View.VISIBLE);
		
		if(backPic_ident>0){
			pic_editBt.setVisibility(View.VISIBLE);	
		}else {
			pic_editBt.setVisibility(View.GONE);
		}


		// One option set is shared by the pager pages and the drawn preview. Empty URIs and failed
		// loads show banner_error. RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888
		// needs.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.banner_error).showImageOnFail(R.drawable.banner_error)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(photoURLs));
		pager.setCurrentItem(pagerPosition);

		setListener();
	}

	private void getFile() {
		File dir = new File(YzConstant.CAMERA_PHOTO_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	private void setListener() {
		backButton.setOnClickListener(this);
		pic_editBt.setOnClickListener(this);
		pic_resEditBt.setOnClickListener(this);
		pic_closeBt.setOnClickListener(this);
		pic_finishBt.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The editor returns the saved file in the "key_image_path" extra, so a null intent means
		// there is nothing to show.
		if (requestCode == PIC_GRAFFITI && data != null) {
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("key_image_path");
				System.out.println("图片路径：" + path);
				System.out.println("图片路径1：" + imgPath_graff);
				// Switches to review mode: the preview and the redo, discard and finish buttons
				// appear, and the edit button is hidden.
				if (StringUtils.isNotBlank(path)) {
					pic_showIv.setVisibility(View.VISIBLE);
					pic_editBt.setVisibility(View.GONE);
					pic_resEditBt.setVisibility(View.VISIBLE);
					pic_closeBt.setVisibility(View.VISIBLE);
					pic_finishBt.setVisibility(View.VISIBLE);
					imageLoader.displayImage("file://" + path, pic_showIv,
							options);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate so the pager reopens on the same page.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
		case R.id.backButton:
			finishActivity();
			break;

		case R.id.pic_closeBt:// 选择其它图片进行涂鸦
			// Discard deletes the drawn file and clears its path, so redo does nothing until a new
			// edit, and the buttons return to the edit-only state.
			File file_pic = new File(imgPath_graff);
			if (file_pic.exists()) {
				file_pic.delete();
			}
			imgPath_graff = "";
			pic_showIv.setVisibility(View.GONE);
			pic_resEditBt.setVisibility(View.GONE);
			pic_finishBt.setVisibility(View.GONE);
			pic_editBt.setVisibility(View.VISIBLE);
			pic_closeBt.setVisibility(View.GONE);
			break;

		case R.id.pic_editBt:// 从网络中选择图片进行涂鸦
			// The current page index selects both the URL and the token, so photoToken needs at
			// least as many entries as photoURLs.
			int posi = pager.getCurrentItem();
			this.connImgPath = photoURLs[posi];
			this.token=photoToken[posi];
			// The download runs off the main thread; the result returns to the main thread through
			// message 1.
			new Thread(connectNet).start();
			break;
			
		case R.id.pic_resEditBt://重新编辑
			// Redo opens the editor on the drawn file and saves over that same file.
			if (StringUtils.isNotBlank(imgPath_graff)) {
				GraffitiParams params = new GraffitiParams();
				params.mImagePath = imgPath_graff;
				params.mPaintSize = 10;
				params.mSavePath = imgPath_graff;
				GraffitiActivity.startActivityForResult(PhotoPagerActivity.this, params,PIC_GRAFFITI);
			}
			break;
			
		case R.id.pic_finishBt://编辑完成
			// commit writes synchronously, so the flag and the path are stored before the activity
			// finishes.
			SharedPreferences.Editor spEditor = sp.edit();
			spEditor.putBoolean("is_editPic", true);
			spEditor.putString("graffiti_picPath", imgPath_graff);
			spEditor.commit();
			finishActivity();
			break;

		default:
			break;
		}
	}

	/** 下载网络图片并保存到本地，然后打开涂鸦 */
	private Runnable connectNet = new Runnable() {
		@Override
		public void run() {
			try {
				byte[] data = null;
				if (StringUtils.isNotBlank(connImgPath)) {
					data = getImage(connImgPath);
					if (data != null) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length);
						// With a token, the file name is fixed per photo and a repeat download
						// overwrites the earlier copy. Without one, a millisecond timestamp names
						// the file.
						if(StringUtils.isNotBlank(token)){
							imgPath = YzConstant.CAMERA_PHOTO_PATH+token+IMG_TYPE;
						}else {
							imgPath = YzConstant.CAMERA_PHOTO_PATH
							+ System.currentTimeMillis() + IMG_TYPE;
						}
						
						// The bitmap is recycled once saved, and only then is the main thread told
						// to open the editor.
						ImageThumbnail.savePhotoToSDCard_2(bitmap, imgPath, "");
						bitmap.recycle();
						handler.sendEmptyMessage(1);
					} else {
						Utils.toast(PhotoPagerActivity.this, "图片错误！");
					}
				} else {
					Utils.toast(PhotoPagerActivity.this, "图片路径为空！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public byte[] getImage(String path) throws Exception {
		// The path is passed through ServerSetting.url before it is opened. A 5-second connect
		// timeout is set, with no read timeout.
		URL url = new URL(ServerSetting.url(path));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		// Only status 200 returns bytes; any other status that reaches this check returns null,
		// which connectNet reports as an image error.
		if (conn.getResponseCode() == 200) {
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * Copies the stream in 1 KB chunks until end of stream, closes both streams, and returns every
	 * byte read; an empty stream yields a zero-length array.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Creates one page per entry in images, each with the caption from descs at the same index.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private String[] images;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page that the pager discards; the object is the layout returned by
			// instantiateItem.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
					false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.pv_image);
			TextView desc = ((TextView) imageLayout
					.findViewById(R.id.tv_photo_desc));
			desc.setText(descs[position]);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			

			String url = images[position];
			System.out.println("showImagePath---"+url);
			if (!url.substring(0,4).equals("http")) {// 不是网络图片
				 imageLoader.displayImage("file://" + url, imageView, options);
			}else{
				 imageLoader.displayImage(url, imageView, options);
			}

			// The inflated layout itself is the page key, which is why isViewFromObject compares
			// by identity.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The adapter keeps no state; the activity saves the page position itself.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}
}
