/*
 * Shows a three-page tab screen whose first page lists sample posts, with a title button that
 * opens a post-composer activity and a back button that closes the screen. onCreate calls init,
 * which finds the tab strip, wires each tab to MyOnClickListener so a tap moves the ViewPager, and
 * builds a pager over three inflated page views. Page changes flow back through
 * MyOnPageChangeListener, which recolours the tab icons and labels using currIndex, shared state
 * holding the last selected page. The first page's ListView is fed by ZhuyeListAdapter from
 * getData, and tapping a row's comment icon also moves the pager to page 2.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.WeiBo;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SchoolDatumActivity extends BaseActivity{
	private TextView titleText;
	private LinearLayout caiyiquan_tab1, caiyiquan_tab2,caiyiquan_tab3;
	private ImageView caiyiquan_img1, caiyiquan_img2,caiyiquan_img3;
	private TextView caiyiquan_text1, caiyiquan_text2,caiyiquan_text3;
	private ImageView titleImage;
	private Button backButton;
	/**
	 * Index of the page last reported as selected. It starts at 0 for the first page, and
	 * onPageSelected reads it to know which tab to dim before overwriting it.
	 */
	private int currIndex = 0;// 当前卡片页编号 ;
	private ViewPager tabpager;
	/**
	 * This ListView lives inside the first page's layout, not the activity's content view, so it
	 * is found through view1.
	 */
	private ListView zhuye_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caiyiquan);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
	}

	private void init() {
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("才艺圈");
		tabpager = (ViewPager) findViewById(R.id.tabpager);
		tabpager.setOnPageChangeListener(new MyOnPageChangeListener());
		caiyiquan_tab1 = (LinearLayout) findViewById(R.id.caiyiquan_tab1);
		caiyiquan_tab2 = (LinearLayout) findViewById(R.id.caiyiquan_tab2);
		caiyiquan_tab3 = (LinearLayout) findViewById(R.id.caiyiquan_tab3);
		// Each tab's index is the pager position it selects, so the tab order here must match the
		// order in which pages are added to views below.
		caiyiquan_tab1.setOnClickListener(new MyOnClickListener(0));
		caiyiquan_tab2.setOnClickListener(new MyOnClickListener(1));
		caiyiquan_tab3.setOnClickListener(new MyOnClickListener(2));
		caiyiquan_img1 = (ImageView) findViewById(R.id.caiyiquan_img1);
		caiyiquan_img2 = (ImageView) findViewById(R.id.caiyiquan_img2);
		caiyiquan_img3 = (ImageView) findViewById(R.id.caiyiquan_img3);
		caiyiquan_text1 = (TextView) findViewById(R.id.caiyiquan_text1);
		caiyiquan_text2 = (TextView) findViewById(R.id.caiyiquan_text2);
		caiyiquan_text3 = (TextView) findViewById(R.id.caiyiquan_text3);
		titleImage = (ImageView) findViewById(R.id.titleImage);
		titleImage.setVisibility(View.VISIBLE);
		titleImage.setOnClickListener(new TitleImageClickListener());
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackButtonClickListener());
		LayoutInflater inflater = LayoutInflater.from(this);
		// The pages are inflated with no parent because the pager adapter adds and removes them
		// itself.
		View view1 = inflater.inflate(R.layout.cyq_zhuye, null);
		View view2 = inflater.inflate(R.layout.cyq_callme, null);
		View view3 = inflater.inflate(R.layout.cyq_pinglun, null);
		
		zhuye_list = (ListView) view1.findViewById(R.id.listView1);

		// Holds the three page views in a fixed order. The adapter reuses these same instances
		// rather than inflating per position, so a page the pager removed comes back as the same
		// View object.
		final List<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// This comparison works because instantiateItem returns the page View itself as
				// the key object.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			// Attaches the stored view for this position and returns it; that view is the key that
			// isViewFromObject later compares against.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));

				return views.get(position);
			}
		};
		tabpager.setAdapter(pagerAdapter);
		
		// Fills the first page's list with the sample posts from getData.
		zhuye_list.setAdapter(new ZhuyeListAdapter(this, getData()));
		
	}
	
	/**
	 * Builds three fixed sample posts in display order. Only the third sets the forward fields
	 * (name, content and its own counts), and the adapter checks the forward name to decide
	 * whether to show its forward panel.
	 */
	private List<WeiBo> getData(){
		List<WeiBo> list = new ArrayList<WeiBo>();
		WeiBo weiBo1 = new WeiBo();
		weiBo1.setName("新居生活馆");
		weiBo1.setContent("【这次，真的把房子搞大了！】尚品宅配全屋家具定制，巧用凹凸位，让家多出20平方M");
		weiBo1.setTime("20分钟前");
		weiBo1.setZhuanfaNum(103);
		weiBo1.setPinglunNum(78);
		WeiBo weiBo2 = new WeiBo();
		weiBo2.setName("周文博");
		weiBo2.setContent("人大取消的死刑：走私武器、弹药罪、走私核材料罪、走私假币罪、伪造货币罪、集资诈骗罪、组织卖淫罪、强迫卖淫罪、阻碍执行军事职务罪、战时造谣惑众罪。以上没有一项是小老百姓能犯的罪，都是悍匪、巨骗、职业罪犯、官商勾结者和反社会者可能犯的罪。");
		weiBo2.setTime("1个小时前");
		weiBo2.setZhuanfaNum(863);
		weiBo2.setPinglunNum(328);
		WeiBo weiBo3 = new WeiBo();
		weiBo3.setName("林晓");
		weiBo3.setContent("既然每一种选择都有可能被人诟病或者出错，那就选择一种自己觉得最酣畅的吧，那样比较值。");
		weiBo3.setTime("2个小时前");
		weiBo3.setZhuanfaNum(82);
		weiBo3.setPinglunNum(36);
		weiBo3.setZhuanfaName("@小石头");
		weiBo3.setZhuanfaContent("人生就像是向日葵，永远向着太阳，只有夜晚才低下头，这个时候才是自己！人生就像是向日葵，永远向着太阳，只有夜晚才低下头，这个时候才是自己！");
		weiBo3.set_zhuanfaNum(64);
		weiBo3.set_pinglunNum(21);
		
		list.add(weiBo1);
		list.add(weiBo2);
		list.add(weiBo3);
		
		return list;
	}
	
	/**
	 * 返回点击
	 * 
	 */
	class BackButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Closes this screen.
			SchoolDatumActivity.this.finish();
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the newly selected tab, then dims the tab that currIndex says was
			// selected before. If the same page is selected again, nothing is dimmed. For example,
			// going from page 2 to page 0 sets img1 to my_b with #49B6C5 text and resets img3 to
			// msg_a with #676E6E text, after which currIndex becomes 0.
			switch (position) {
			case 0:
				caiyiquan_img1.setImageDrawable(getResources().getDrawable(
						R.drawable.my_b));
				caiyiquan_text1.setTextColor(Color.parseColor("#49B6C5"));
				// The compose button in the title bar is visible only on page 0; pages 1 and 2
				// hide it.
				titleImage.setVisibility(View.VISIBLE);
				if (currIndex == 1) {
					caiyiquan_img2.setImageDrawable(getResources().getDrawable(
							R.drawable.work_a));
					caiyiquan_text2.setTextColor(Color.parseColor("#676E6E"));
				} else if (currIndex == 2) {
					caiyiquan_img3.setImageDrawable(getResources().getDrawable(
							R.drawable.msg_a));
					caiyiquan_text3.setTextColor(Color.parseColor("#676E6E"));
				}
				break;
			case 1:
				caiyiquan_img2.setImageDrawable(getResources().getDrawable(
						R.drawable.work_b));
				caiyiquan_text2.setTextColor(Color.parseColor("#49B6C5"));
				titleImage.setVisibility(View.GONE);
				if (currIndex == 0) {
					caiyiquan_img1.setImageDrawable(getResources().getDrawable(
							R.drawable.my_a));
					caiyiquan_text1.setTextColor(Color.parseColor("#676E6E"));
				} else if (currIndex == 2) {
					caiyiquan_img3.setImageDrawable(getResources().getDrawable(
							R.drawable.msg_a));
					caiyiquan_text3.setTextColor(Color.parseColor("#676E6E"));
				}
				break;
			case 2:
				caiyiquan_img3.setImageDrawable(getResources().getDrawable(
						R.drawable.msg_b));
				caiyiquan_text3.setTextColor(Color.parseColor("#49B6C5"));
				titleImage.setVisibility(View.GONE);
				if (currIndex == 0) {
					caiyiquan_img1.setImageDrawable(getResources().getDrawable(
							R.drawable.my_a));
					caiyiquan_text1.setTextColor(Color.parseColor("#676E6E"));
				} else if (currIndex == 1) {
					caiyiquan_img2.setImageDrawable(getResources().getDrawable(
							R.drawable.work_a));
					caiyiquan_text2.setTextColor(Color.parseColor("#676E6E"));
				}
				break;
			}
			// This must run after the switch, because the switch still needs the previous page in
			// order to dim its tab.
			currIndex = position;
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * The pager position this listener selects, 0 to 2 for the three tabs.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Only moves the pager; the tab colours change when MyOnPageChangeListener reacts to
			// the new page.
			tabpager.setCurrentItem(index);
		}
	};

	/**
	 * 顶部按钮点击事件:跳转到新鲜事发布activity
	 * 
	 */
	class TitleImageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the composer screen on top of this one, leaving this activity on the back
			// stack.
			Intent intent = new Intent(SchoolDatumActivity.this,
					NewExpressionActivity.class);
			SchoolDatumActivity.this.startActivity(intent);
		}
	}
	
	/**
	 * Binds the WeiBo list to rows on the first page, reusing row views through ViewHolder tags.
	 */
	class ZhuyeListAdapter extends BaseAdapter{
		
		Context context = null;
		List<WeiBo> list = null;
		
		public ZhuyeListAdapter(Context context, List<WeiBo> list){
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its child views are looked up once, then stored as the
			// row's tag so that recycled rows skip these lookups.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.cyq_zhuye_item, null);
				holder.head_img = (RoundImageView) convertView.findViewById(R.id.cyq_zhuye_head);
				holder.name = (TextView) convertView.findViewById(R.id.cyq_zhuye_name);
				holder.time = (TextView) convertView.findViewById(R.id.cyq_zhuye_time);
				holder.zhuanfaNum = (TextView) convertView.findViewById(R.id.cyq_zhuye_zhuanfa_num);
				holder.pinglunNum = (TextView) convertView.findViewById(R.id.cyq_zhuye_pinglun_num);
				holder.zhuanfaImg = (ImageView) convertView.findViewById(R.id.cyq_zhuye_zhuanfa);
				holder.pinglunImg = (ImageView) convertView.findViewById(R.id.cyq_zhuye_pinglun);
				holder.pinglunImg.setTag(position);
				holder.content = (TextView) convertView.findViewById(R.id.cyq_zhuye_content);
				holder.more_Img = (ImageView) convertView.findViewById(R.id.cyq_zhuye_more);
				holder.my_image = (GridView) convertView.findViewById(R.id.my_image_grid);
				holder.cyq_zhuanfa_Relative = (RelativeLayout) convertView.findViewById(R.id.cyq_zhuanfa_Relative);
				holder.zhuanfaName = (TextView) convertView.findViewById(R.id.cyq_zhuanfa_name);
				holder.zhuanfaContent = (TextView) convertView.findViewById(R.id.cyq_zhuanfa_content);
				holder._zhuanfaNum = (TextView) convertView.findViewById(R.id.cyq_zhuye_zhuanfa_num_1);
				holder._pinglunNum = (TextView) convertView.findViewById(R.id.cyq_zhuye_pinglun_num_1);
				holder._zhuanfaImg = (ImageView) convertView.findViewById(R.id.cyq_zhuye_zhuanfa_1);
				holder._pinglunImg = (ImageView) convertView.findViewById(R.id.cyq_zhuye_pinglun_1);
				holder.zhuanfa_image = (GridView) convertView.findViewById(R.id.cyq_zhuanfa_image_grid);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, recycled or not, so the comment icon on any row switches the
			// pager to page 2.
			holder.pinglunImg.setOnClickListener(new MyOnClickListener(2));
			
			WeiBo weiBo = list.get(position);
			holder.name.setText(weiBo.getName());
			holder.time.setText(weiBo.getTime());
			// Appending "" turns the int count into text; passing the int itself to setText would
			// treat it as a string resource id.
			holder.zhuanfaNum.setText(weiBo.getZhuanfaNum()+"");
			holder.pinglunNum.setText(weiBo.getPinglunNum()+"");
			holder.content.setText(weiBo.getContent());
			// The forward panel is shown only when the forward name is non-null and non-empty. The
			// else branch hides it, so a recycled row that showed a forwarded post does not keep
			// its panel.
			if (!("".equals(weiBo.getZhuanfaName()))&&weiBo.getZhuanfaName()!=null) {
				// recycled rows may have had the forward panel hidden
				holder.cyq_zhuanfa_Relative.setVisibility(View.VISIBLE);
				holder.zhuanfaName.setText(weiBo.getZhuanfaName());
				holder.zhuanfaContent.setText(weiBo.getZhuanfaContent());
				holder._zhuanfaNum.setText(weiBo.get_zhuanfaNum()+"");
				holder._pinglunNum.setText(weiBo.get_pinglunNum()+"");
			}else {
				holder.cyq_zhuanfa_Relative.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		class PinglunClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				caiyiquan_tab3.setOnClickListener(new MyOnClickListener(2));
			}
			
		}
		
	}
	
	/**
	 * Caches a row's child views. getView fills it once per inflated row and reuses it through the
	 * row's tag.
	 */
	class ViewHolder{
		RoundImageView head_img;
		TextView name,time,content;
		TextView zhuanfaNum;
		TextView pinglunNum;
		ImageView zhuanfaImg;
		ImageView pinglunImg;
		ImageView more_Img;
		RelativeLayout cyq_zhuanfa_Relative;
		TextView zhuanfaName;
		TextView zhuanfaContent;
		TextView _zhuanfaNum;
		TextView _pinglunNum;
		ImageView _zhuanfaImg;
		ImageView _pinglunImg;
		GridView my_image;
		GridView zhuanfa_image;
	}
	
}
