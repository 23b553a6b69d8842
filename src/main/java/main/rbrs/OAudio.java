/*
 * Plays audio on three channels, indexed 0 for BGM, 1 for BGS and 2 for voice, each held by at
 * most one MediaPlayer. PlayBGM only records a request; Update, run on the game thread, does the
 * loading. AudioStop and AudioStart pause and resume with the activity, and Stop releases a
 * channel.
 */
package main.rbrs;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class OAudio {
	public static final MediaPlayer[] player = new MediaPlayer[3];	// BGM, BGS, voice
	private static final boolean[] paused = new boolean[3];
	/**
	 * bgmAsked is the wanted track and bgmPlaying the one last started. When they match, Update
	 * does nothing.
	 */
	private static String bgmAsked, bgmPlaying;

	public static void PlayBGM(String name) {
		bgmAsked = name;
	}

	// 每帧在游戏线程中调用
	public static synchronized void Update() {
		// The request is read once into a local, so a PlayBGM call on another thread cannot change
		// the name between the check and the load.
		String name = bgmAsked;
		// Asking again for the track already playing does not restart it.
		if (name == null || name.equals(bgmPlaying)) {
			return;
		}
		Stop(0);
		// Set before the load, so a track that fails to load is not retried on every frame; only a
		// new name or a Stop(0) clears it.
		bgmPlaying = name;
		try {
			AssetFileDescriptor fd = TempVar.context.getAssets().openFd(
					"game/" + OWRFile.HashToFile("Audio/BGM/" + name));
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			// The player has the descriptor's range once setDataSource returns, so the asset
			// descriptor can be closed here.
			fd.close();
			mp.setLooping(true);
			mp.prepare();
			mp.start();
			// Stored only after start succeeds; on failure the channel stays null.
			player[0] = mp;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void StopBGM() {
		// Clears the request first, so the next Update does not load the track again.
		bgmAsked = null;
		Stop(0);
	}

	public static void StopBGS() {
		Stop(1);
	}

	public static void StopVoice() {
		Stop(2);
	}

	private static synchronized void Stop(int channel) {
		if (player[channel] != null) {
			player[channel].stop();
			player[channel].release();
			player[channel] = null;
		}
		// Clearing the paused flag keeps AudioStart from resuming a channel whose player has just
		// been released and set to null.
		paused[channel] = false;
		// Only channel 0 is tracked by name, so only it resets bgmPlaying.
		if (channel == 0) {
			bgmPlaying = null;
		}
	}

	public static synchronized void AudioStop() {
		for (int i = 0; i < player.length; i++) {
			// Only players that are actually playing are marked, so AudioStart does not start a
			// track that was already paused or stopped.
			if (player[i] != null && player[i].isPlaying()) {
				player[i].pause();
				paused[i] = true;
			}
		}
	}

	public static synchronized void AudioStart() {
		for (int i = 0; i < player.length; i++) {
			if (paused[i]) {
				player[i].start();
				paused[i] = false;
			}
		}
	}
}
