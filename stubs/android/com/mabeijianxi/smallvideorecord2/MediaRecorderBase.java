// Stand-in for the small-video recorder library (com.mabeijianxi.smallvideorecord2), which no
// registry serves: only the recorded video size that the code reads, 360 wide and 480 high.
package com.mabeijianxi.smallvideorecord2;

public class MediaRecorderBase {

	public static int SMALL_VIDEO_WIDTH = 360;
	public static int SMALL_VIDEO_HEIGHT = 480;
}
