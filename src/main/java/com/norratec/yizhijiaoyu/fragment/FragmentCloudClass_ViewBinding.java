/*
 * The constructor looks up five views by id in the given root and assigns them into the target
 * fragment's fields, failing if a required view is missing or of the wrong type. unbind must be
 * called once afterwards to null those fields and drop the target.
 */
package com.norratec.yizhijiaoyu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norratec.yizhijiaoyu.R;

/**
 * Butter Knife binding for FragmentCloudClass: fills its view fields from the fragment's layout and
 * clears them in unbind().
 */
public class FragmentCloudClass_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the binding as already cleared.
   */
  private FragmentCloudClass target;

  @UiThread
  public FragmentCloudClass_ViewBinding(FragmentCloudClass target, View source) {
    this.target = target;

    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.btSearch = Utils.findRequiredViewAsType(source, R.id.bt_search, "field 'btSearch'", Button.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    // Fetched without a type cast, so any View subclass at that id is accepted.
    target.viewBottom = Utils.findRequiredView(source, R.id.view_Bottom, "field 'viewBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCloudClass target = this.target;
    // A second unbind throws rather than clearing twice. The target is copied into a local and the
    // field nulled first, so the clearing below works on the saved reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;
    target.etSearch = null;
    target.btSearch = null;
    target.ivDelete = null;
    target.viewBottom = null;
  }
}
