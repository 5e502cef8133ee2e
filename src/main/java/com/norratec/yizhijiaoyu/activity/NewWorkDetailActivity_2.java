/*
 * Shows one homework section passed in the launching Intent: the book name and chapters, a voice
 * recording with play/stop and a seek bar, the teacher's note, and a grid of picture thumbnails.
 * onCreate loads the layout, findViews reads the section, fills the views and starts preparing the
 * player, then setListener wires the buttons and the grid. Playback state is mPlayer plus the
 * isPlayer and isStopped flags, shared by the play button, the seek bar listener, the completion
 * listener and the progress runnable r. Stop or completion releases the player, so the next play
 * press must rebuild and prepare it before starting. Tapping a thumbnail opens PhotoPagerActivity
 * with every URL, its label and the tapped position.
 */
package com.norratec.yizhijiaoyu.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.Sections;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class NewWorkDetailActivity_2 extends BaseActivity {
	
	private Sections section;
	private MediaPlayer mPlayer;
	private List<String> urls;
	/**
	 * Both arrays stay null when the section has no pictures; the grid then gets no adapter, so it
	 * shows no items and its click handler never passes them on.
	 */
	private String[] photoUrls = null;
	/**
	 * Holds 1-based labels as strings; three pictures give "1", "2", "3".
	 */
	private String[] deses = null;
	/**
	 * isPlayer is true while the button shows "play"; isStopped becomes true once the current
	 * player has been released, so the next press must build a new one, and false again once the
	 * new one is prepared.
	 */
	private boolean isPlayer = true;
	private boolean isStopped = false;
	
	private TextView titleText;
	private Button backButton;
	private LinearLayout modify_homework_linear;
	private TextView modify_bookName;
	private TextView modify_chapter;
	private LinearLayout modify_play_record_linear;
	private TextView write_record_time_1;
	private TextView write_record_time_2;
	private ImageView modify_homework_play;
	private SeekBar modify_homework_seek;
	private EditText write_cruces_content;
	private MyGridView write_cruces_grid;
	private NewWorkDetailAdapter adapter;
	
	/**
	 * Created while the activity is built on the main thread, so r runs on that thread and may
	 * update views directly.
	 */
	private Handler playHandler = new Handler();
	// Refreshes the elapsed time and seek bar every 200 ms while playing
	private Runnable r = new Runnable() {

			@Override
			public void run() {
				int currentPositon = mPlayer.getCurrentPosition();
				
				write_record_time_1.setText(showTime(currentPositon));
				modify_homework_seek.setMax(mPlayer.getDuration());
				modify_homework_seek.setProgress(currentPositon);
				
				
				// Reposting keeps the loop alive until removeCallbacks(r) in the stop branch, the
				// completion listener or onDestroy. The maximum is set again on each tick because
				// it is read from whichever player instance is current.
				playHandler.postDelayed(r, 200);
			}
			
		};
		
		/**
		 * post runs the first tick at once rather than after 200 ms.
		 */
		private void startBarUpdate() {
			playHandler.post(r);
		}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_homework);
		findViews();
		setListener();
	}
	
	private void findViews() {
		Intent intent = getIntent();
		// The section must arrive as a Serializable extra under "section". findViews must run
		// before setListener, which uses the views bound here.
		section = (Sections) intent.getExtras().getSerializable("section");
		mPlayer = new MediaPlayer();
		urls = new ArrayList<String>();
		// The section's list replaces the empty one just created; its size decides both whether
		// the arrays are filled and whether the grid gets an adapter.
		urls = section.getPictureURLs();
		if(urls.size() > 0) {
			photoUrls = new String[urls.size()];
			deses = new String[urls.size()];
			for(int i=0; i<urls.size(); i++) {
				photoUrls[i] = urls.get(i);
				// Evaluated left to right, so integer addition happens first: index 0 gives "1".
				deses[i] = i+1+"";
			}
		}
		
		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		modify_homework_linear = (LinearLayout) findViewById(R.id.modify_homework_linear);
		modify_bookName = (TextView) findViewById(R.id.modify_bookName);
		modify_chapter = (TextView) findViewById(R.id.modify_chapter);
		modify_play_record_linear = (LinearLayout) findViewById(R.id.modify_play_record_linear);
		write_record_time_1 = (TextView) findViewById(R.id.write_record_time_1);
		write_record_time_2 = (TextView) findViewById(R.id.write_record_time_2);
		modify_homework_play = (ImageView) findViewById(R.id.modify_homework_play);
		modify_homework_seek = (SeekBar) findViewById(R.id.modify_homework_seek);
		write_cruces_content = (EditText) findViewById(R.id.write_cruces_content);
		write_cruces_grid = (MyGridView) findViewById(R.id.write_cruces_grid);
		modify_homework_seek.setProgress(0);
		titleText.setText("作业内容");
		backButton.setVisibility(View.VISIBLE);
		
		// The note is display-only, so the field cannot take focus or open a keyboard.
		write_cruces_content.setFocusable(false);
		write_cruces_content.setFocusableInTouchMode(false);
		
		String bookName = section.getBookName();
		if(StringUtils.isNotBlank(bookName)) {
			modify_homework_linear.setVisibility(View.VISIBLE);
			modify_bookName.setText(bookName +"");
			String showText = "";
			// Chapters are joined with newlines and no trailing newline, e.g. ["A","B"] gives
			// "A\nB".
			for(int i=0; i<section.getChapters().size(); i++) {
				if(i==0) {
					showText += section.getChapters().get(i);
				} else {
					showText += "\n" + section.getChapters().get(i);
				}
			}
			modify_chapter.setText(showText);
		} else {
			modify_homework_linear.setVisibility(View.GONE);
		}
		
		String url = section.getVoiceURL();
		if(StringUtils.isNotBlank(url)) {
			modify_play_record_linear.setVisibility(View.VISIBLE);
			try {
				// Any exception from setting the source or starting preparation is only printed,
				// and the recording row stays visible.
				mPlayer.reset();
				mPlayer.setDataSource(url);
				// Prepared off the UI thread: the total time is shown once the source is ready, and
				// the play button and the seek bar wait for it.
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						modify_homework_play.setEnabled(true);
						modify_homework_seek.setEnabled(true);
						write_record_time_2.setText(showTime(mp.getDuration()));
					}
				});
				// Disabled until onPrepared so a press cannot start a player that is not yet
				// prepared.
				modify_homework_play.setEnabled(false);
				modify_homework_seek.setEnabled(false);
				mPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			modify_play_record_linear.setVisibility(View.GONE);
		}
		
		String content = section.getNote();
		if(StringUtils.isNotBlank(content)) {
			write_cruces_content.setText(content+"");
		} else {
			write_cruces_content.setText("老师没有留下注意要点");
		}
		
		modify_homework_seek.setOnSeekBarChangeListener(new NewWorkDetailListener());
		adapter = new NewWorkDetailAdapter(urls);
		// The adapter is built even for an empty list but attached only when there are pictures.
		if(urls.size() > 0) {
			write_cruces_grid.setAdapter(adapter);
		}
	}
	
	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		modify_homework_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The play branch returns after starting or after launching a rebuild. If it falls
				// through, the stop branch below still runs only when isPlayer is false.
				if(isPlayer) {	
					try {
						// The previous player was released, so build a new one
						if(isStopped) {	
							// Recreated from the section URL because stop()/release() left the old
							// instance unusable. It is prepared off the UI thread; once it is ready
							// the press is taken again and starts it.
							mPlayer = new MediaPlayer();
							mPlayer.reset();
							mPlayer.setDataSource(section.getVoiceURL());
							mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									isStopped = false;
									modify_homework_play.setEnabled(true);
									// Re-enters this handler with isStopped now false and isPlayer
									// still true, so the second pass reaches the start branch.
									modify_homework_play.performClick();
								}
							});
							modify_homework_play.setEnabled(false);
							mPlayer.prepareAsync();
							return;
						}
						if (!mPlayer.isPlaying()) {
							mPlayer.start();
							startBarUpdate();
							isPlayer = false;
							modify_homework_play.setImageDrawable(getResources().getDrawable(R.drawable.pause_img));
							// Set on every start because each rebuilt player is a new instance
							// without a completion listener.
							mPlayer.setOnCompletionListener(new MediaPlayerListener2());
							return;
						} 	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(!isPlayer) {
					try {
						// Stopping releases the player and sets isStopped, so the seek listener
						// stops seeking and the next press rebuilds from the section URL.
						if (mPlayer.isPlaying()) {
							mPlayer.stop();
							mPlayer.release();
							playHandler.removeCallbacks(r);
							modify_homework_play.setImageDrawable(getResources().getDrawable(R.drawable.play_img));
							isPlayer = true;
							isStopped = true;	
							modify_homework_seek.setProgress(0);
							write_record_time_1.setText("00:00");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		write_cruces_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewWorkDetailActivity_2.this,PhotoPagerActivity.class);
				intent.putExtra("PhotoURLs",photoUrls );
				intent.putExtra("descs",deses);
				intent.putExtra("position",position);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// 离开页面时停止刷新进度并释放播放器，语音不再继续播放
		playHandler.removeCallbacks(r);
		// Also stops any playback in progress; the callbacks are removed first so r cannot read
		// the released player.
		mPlayer.release();
		super.onDestroy();
	}
	
	/**
	 * Converts milliseconds to mm:ss and drops hours: 3725000 ms gives 3725 s, minute 62 then 2,
	 * second 5, so "02:05".
	 */
	public String showTime(int time) {
	    time /= 1000;
	    int minute = time / 60;
	    int hour = minute / 60;
	    int second = time % 60;
	    minute %= 60;
	    return String.format("%02d:%02d", minute, second);
	  }
	
	class NewWorkDetailListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(fromUser) {
				// Only user drags seek; progress set by the update loop has fromUser false and
				// would otherwise seek back onto itself. After a stop or completion the player is
				// released until the next play has rebuilt and prepared it, so there is nothing to
				// seek then.
				if(!(isPlayer && isStopped)) {
					mPlayer.seekTo(progress);
				}
				// The elapsed label follows the drag even when no seek is made.
				write_record_time_1.setText(showTime(progress));
			} 
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
	}
	
	/**
	 * Runs when the recording ends on its own and performs the same teardown as the stop branch,
	 * so the next press rebuilds the player.
	 */
	class MediaPlayerListener2 implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mPlayer.stop();
			mPlayer.release();
			playHandler.removeCallbacks(r);
			modify_homework_play.setImageDrawable(getResources().getDrawable(R.drawable.play_img));
			isPlayer = true;
			isStopped = true;
			modify_homework_seek.setProgress(0);
			write_record_time_1.setText("00:00");
		}
		
	}
	
	/**
	 * Shares the section's list rather than copying it; item ids are the positions.
	 */
	class NewWorkDetailAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> urlss;
		
		public NewWorkDetailAdapter(List<String> urlss) {
			this.urlss = urlss;
			this.inflater = LayoutInflater.from( NewWorkDetailActivity_2.this);
		}
		
		@Override
		public int getCount() {
			return urlss.size();
		}

		@Override
		public Object getItem(int position) {
			return urlss.get(position);
		}

		@Override
		public long getItemId(int position) { 
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses its ViewHolder, so the ImageView lookup happens once per
			// inflated row.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.new_write_cruces_item, null);
				holder.new_write_cruces_item_img = (ImageView) convertView.findViewById(R.id.new_write_cruces_item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String url = urlss.get(position);
			if(StringUtils.isNotBlank(url)) {	
				// Picasso scales the image to 80×80 and shows the same failure drawable while
				// loading and on error; blank entries get that drawable directly.
				Picasso.with( NewWorkDetailActivity_2.this).load(url).resize(80, 80).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(holder.new_write_cruces_item_img);
			} else {
				holder.new_write_cruces_item_img.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed_1));
			}
			
			return convertView;
		}
		
		class ViewHolder {
			ImageView new_write_cruces_item_img;
		}
		
	}

}
