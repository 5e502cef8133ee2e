package com.norratec.yizhijiaoyu.widget;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.entity.ImageInfo;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 首页轮播图的适配器。页数远大于图片数，第 position 页显示第 position % size 张，
 * 这样可以一直向前或向后翻。
 */
public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<ImageInfo> imageList;
	private FragmentActivity activity;

	public ViewPagerAdapter(ArrayList<ImageInfo> imageList, FragmentActivity activity) {
		// Its own copy: the fragment clears and refills its list before it sets a new adapter, and a
		// layout pass or a slide in between must still see the images this adapter was made with.
		this.imageList = new ArrayList<ImageInfo>(imageList);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// No images gives no pages, so instantiateItem never takes a position modulo zero.
		return imageList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its ImageView, which destroyItem removes directly.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(activity);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// With 3 images, page 7 shows image 1; a null url shows the error picture without loading
		// anything.
		String url = StringUtils.thumbUrl(imageList.get(position % imageList.size()).getBannerKey());
		if (url == null) {
			iv.setImageResource(R.drawable.banner_error);
		} else {
			Picasso.with(activity).load(url).placeholder(R.drawable.banner_error)
					.error(R.drawable.banner_error).into(iv);
		}
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
