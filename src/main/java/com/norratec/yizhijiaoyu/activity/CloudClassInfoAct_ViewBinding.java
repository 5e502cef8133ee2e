/*
 * Binds each view field of a CloudClassInfoAct to a view in a layout tree, and later clears those
 * fields again. The one-argument constructor uses the window's decor view as the search root. The
 * two-argument constructor looks up every id under that root and casts it to the field's type.
 * unbind nulls the same fields and drops the target, so it works only once. Binding must happen
 * after the activity's content view is set, because every lookup is required.
 */
package com.norratec.yizhijiaoyu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ittiger.player.VideoPlayerView;

import com.tencent.smtt.sdk.WebView;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.widget.RoundImageView;

public class CloudClassInfoAct_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled in. It becomes null after unbind, and a second unbind
   * call detects that.
   */
  private CloudClassInfoAct target;

  /**
   * Searches from the decor view, so the whole window content is covered. Calling it before
   * setContentView leaves the ids absent, and the required lookups then throw.
   */
  @UiThread
  public CloudClassInfoAct_ViewBinding(CloudClassInfoAct target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType looks up the id under source and casts the view to the given
   * class. A missing id or a view of another type raises an exception whose message quotes the
   * field name, so a layout change points straight at the broken field.
   */
  @UiThread
  public CloudClassInfoAct_ViewBinding(CloudClassInfoAct target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_className, "field 'tvClassName'", TextView.class);
    target.tvText1 = Utils.findRequiredViewAsType(source, R.id.tv_text1, "field 'tvText1'", TextView.class);
    // viewBottom1 and viewBottom2 use findRequiredView, so they are found without any type check
    // against the layout.
    target.viewBottom1 = Utils.findRequiredView(source, R.id.view_bottom1, "field 'viewBottom1'");
    target.llBtn1 = Utils.findRequiredViewAsType(source, R.id.ll_btn1, "field 'llBtn1'", LinearLayout.class);
    target.tvText2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'tvText2'", TextView.class);
    target.viewBottom2 = Utils.findRequiredView(source, R.id.view_bottom2, "field 'viewBottom2'");
    target.llBtn2 = Utils.findRequiredViewAsType(source, R.id.ll_btn2, "field 'llBtn2'", LinearLayout.class);
    target.classIn = Utils.findRequiredViewAsType(source, R.id.class_in, "field 'classIn'", TextView.class);
    target.llClassDetail = Utils.findRequiredViewAsType(source, R.id.ll_class_detail, "field 'llClassDetail'", LinearLayout.class);
    target.lvClassData = Utils.findRequiredViewAsType(source, R.id.lv_class_data, "field 'lvClassData'", ListView.class);
    target.videoPlayerView = Utils.findRequiredViewAsType(source, R.id.video_player_view, "field 'videoPlayerView'", VideoPlayerView.class);
    target.modifyHomeworkPlay = Utils.findRequiredViewAsType(source, R.id.modify_homework_play, "field 'modifyHomeworkPlay'", ImageView.class);
    target.writeRecordTime1 = Utils.findRequiredViewAsType(source, R.id.write_record_time_1, "field 'writeRecordTime1'", TextView.class);
    target.modifyHomeworkSeek = Utils.findRequiredViewAsType(source, R.id.modify_homework_seek, "field 'modifyHomeworkSeek'", SeekBar.class);
    target.writeRecordTime2 = Utils.findRequiredViewAsType(source, R.id.write_record_time_2, "field 'writeRecordTime2'", TextView.class);
    target.llAudioLayout = Utils.findRequiredViewAsType(source, R.id.ll_audioLayout, "field 'llAudioLayout'", LinearLayout.class);
    target.rvPicture = Utils.findRequiredViewAsType(source, R.id.rv_Picture, "field 'rvPicture'", RoundImageView.class);
    target.tvResourcesName = Utils.findRequiredViewAsType(source, R.id.tv_resources_name, "field 'tvResourcesName'", TextView.class);
    target.llPicDetailLayout = Utils.findRequiredViewAsType(source, R.id.ll_pic_detail_layout, "field 'llPicDetailLayout'", LinearLayout.class);
    target.ivTitleImg = Utils.findRequiredViewAsType(source, R.id.iv_title_img, "field 'ivTitleImg'", ImageView.class);
    // WebView here is the imported com.tencent.smtt.sdk class, not android.webkit's, so the layout
    // must hold that class at wb_class_detail for the cast to succeed.
    target.wbClassDetail = Utils.findRequiredViewAsType(source, R.id.wb_class_detail, "field 'wbClassDetail'", WebView.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudClassInfoAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvClassName = null;
    target.tvText1 = null;
    target.viewBottom1 = null;
    target.llBtn1 = null;
    target.tvText2 = null;
    target.viewBottom2 = null;
    target.llBtn2 = null;
    target.classIn = null;
    target.llClassDetail = null;
    target.lvClassData = null;
    target.videoPlayerView = null;
    target.modifyHomeworkPlay = null;
    target.writeRecordTime1 = null;
    target.modifyHomeworkSeek = null;
    target.writeRecordTime2 = null;
    target.llAudioLayout = null;
    target.rvPicture = null;
    target.tvResourcesName = null;
    target.llPicDetailLayout = null;
    target.ivTitleImg = null;
    target.wbClassDetail = null;
    target.rlVideo = null;
  }
}
