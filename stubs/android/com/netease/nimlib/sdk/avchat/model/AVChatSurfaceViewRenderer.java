// Stand-in for the NetEase IM SDK (not served by any registry): a video renderer. No media is
// received or captured here, so it is a plain SurfaceView that shows nothing.
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {

	public AVChatSurfaceViewRenderer(Context context) {
		super(context);
	}
}
