/*
 * Lets the user pick one image through a chooser for an image GET_CONTENT request and shows it
 * scaled down on screen. The title image opens the chooser under request code 1022.
 * onActivityResult decodes the returned content URI into mBitmap, shrinks it with ImageThumbnail
 * and puts it in my_photo_img. The back button calls finishActivity.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.utils.ImageThumbnail;

/**
 * 我的相册
 * 
 */
public class MyPhotoActivity extends BaseActivity {

	private ImageView titleImg;
	private TextView titleText;
	private ImageView my_photo_img;
	private GridView my_photo_grid;
	/**
	 * Holds the last decoded and scaled picture; each successful pick replaces it.
	 */
	private Bitmap mBitmap;
	private Button backButton;
	private boolean hasImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_photo);

		initViews();
		setListener();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		titleImg = (ImageView) findViewById(R.id.titleImage);
		my_photo_grid = (GridView) findViewById(R.id.my_photo_grid);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("我的相册");
		titleImg.setImageDrawable(getResources().getDrawable(R.drawable.my_photo_add_img));
		titleImg.setVisibility(View.VISIBLE);
		my_photo_img = (ImageView) findViewById(R.id.my_photo_img);
	}

	private void setListener() {
		MyPhotoListener listener = new MyPhotoListener();
		backButton.setOnClickListener(listener);
		titleImg.setOnClickListener(listener);
	}

	/**
	 * One listener serves both title controls, telling them apart by view id.
	 */
	class MyPhotoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backButton:
				finishActivity();
				break;

			case R.id.titleImage:
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				Intent chooser = Intent.createChooser(intent, "选择图片");
				startActivityForResult(chooser, 1022);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser gives a result other than RESULT_OK and is ignored, as is any other
		// request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1022:
				if (mBitmap != null && mBitmap.isRecycled()) {
					mBitmap.recycle();
				}
				/* 取得相片的URI */
				Uri uri = data.getData();
				if (uri != null) {
					try {
						// openInputStream resolves the content URI through the ContentResolver;
						// decodeStream returns null when the data is not a decodable image.
						mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A pick that cannot be opened or decoded changes nothing on screen.
					if (mBitmap == null) {
						break;
					}
					/* 将相片缩小, 且不改变图片长宽比例 */
					int scale = ImageThumbnail.reckonThumbnail(mBitmap.getWidth(), mBitmap.getHeight(), 500, 600);
					mBitmap = ImageThumbnail.PicZoom(mBitmap, mBitmap.getWidth() / scale,
							mBitmap.getHeight() / scale);
					/* 将相片呈现在画面上 */
					my_photo_img.setImageBitmap(mBitmap);
				}
				break;
			}
		}
	}

}
