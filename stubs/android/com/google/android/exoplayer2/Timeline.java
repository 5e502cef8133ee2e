// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), as far as the code names it: the code
// implements ExoPlayer.EventListener but registers it with no player, so
// this type is only a name in a listener method.
package com.google.android.exoplayer2;

public final class Timeline {

	private Timeline() {
	}
}
