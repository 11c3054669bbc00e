/*
 * MediaPlayer that plays sound files from the assets "snd/" folder and tells native code when a
 * non-looping sound ends. The end is reported in three hops. onCompletion posts to m_handler after
 * 100 ms, that runnable queues an event on the main view, and the queued runnable calls
 * App.onStopSound with the handle m_cb.
 */
package unbalance;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

class AudioPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener
{
	static Handler	m_handler;
	long					m_cb;

	static void init()
	{
		m_handler= new Handler();
	}

	AudioPlayer(long cb)
	{
		m_cb = cb;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			setAudioAttributes
			(
				new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
				.build()
			);
		}
		else
		{
			setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		setOnCompletionListener(this);
	}

	@Override
	public void release()
	{
		// Zeroing m_cb makes every pending completion stage return early, so no callback reaches
		// native code after release.
		m_cb = 0;
		super.release();
	}

	static void vibrate()
	{
	}

	boolean setData(String filename)
	{
		try
		{
			// reset lets one player be reused for another file; any failure is printed and
			// reported as false.
			reset();
			AssetFileDescriptor fd = MainActivity.app().getAssets().openFd("snd/"+filename);	// assetsフォルダからファイルを取得
			setDataSource(fd.getFileDescriptor(),fd.getStartOffset(), fd.getLength());
			fd.close();
			prepare();	// MediaPlayer.prepare()で音源ファイル準備
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if (m_cb == 0) return;
		if (isLooping()) return;
		m_handler.postDelayed(
			new Runnable() { public void run() { onCompletionDelayed(); } },
			100	// 待ち時間msec
		);
	}

	public void onCompletionDelayed()
	{
		if (m_cb == 0) return;
		MainActivity.app().view().queueEvent
		(
			new Runnable() { public void run() { onCompletionQueued(); } }
		);
	}

	public void onCompletionQueued()
	{
		if (m_cb == 0) return;
		App.onStopSound(m_cb);
	}
}
