// Stand-in for the Graffiti library (cn.hzw.graffiti), which no registry serves: what to draw on
// and where to save it, handed to GraffitiActivity.
package cn.hzw.graffiti;

import java.io.Serializable;

public class GraffitiParams implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The picture to draw on. */
	public String mImagePath;
	/** Where the drawn picture is written (JPEG). */
	public String mSavePath;
	/** The stroke width, in screen pixels. */
	public float mPaintSize;
}
