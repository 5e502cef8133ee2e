/*
 * Reads an image URL from the img_show extra and shows it full screen with Picasso; tapping the
 * image finishes the screen.
 */
package com.norratec.yizhijiaoyu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.squareup.picasso.Picasso;

/**
 * 全屏看一张图片，点图片关闭。
 */
public class ImageShowActivity extends BaseActivity {

	private ImageView image_show_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flags are set before setContentView so the layout is shown without the status bar
		// from the start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_image_show);
		image_show_iv = (ImageView) findViewById(R.id.image_show_iv);

		String url = getIntent().getExtras().getString("img_show");
		// A blank URL shows the fallback drawable at once; otherwise the same drawable is the
		// placeholder and the error image.
		if (StringUtils.isNotBlank(url)) {
			Picasso.with(this).load(url).placeholder(R.drawable.pic_jg_failed).error(R.drawable.pic_jg_failed)
					.into(image_show_iv);
		} else {
			image_show_iv.setImageResource(R.drawable.pic_jg_failed);
		}
		image_show_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}
}
