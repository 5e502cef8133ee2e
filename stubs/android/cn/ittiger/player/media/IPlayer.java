// Stand-in for the ittiger VideoPlayer library (cn.ittiger.player), which no registry serves: the
// player callback's shape. The code implements it but registers it nowhere.
package cn.ittiger.player.media;

public interface IPlayer {

	interface PlayCallback {

		void onError(String error);

		void onComplete();

		void onPlayStateChanged(int state);

		void onDurationChanged(int duration);
	}
}
