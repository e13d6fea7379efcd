/*
 * Plays the local file of a chat voice message on click, with at most one playback at a time. The
 * static isPlaying flag and currentPlayListener track the listener that owns the live MediaPlayer.
 * A click during playback first stops it; if it was the same message the click ends there,
 * otherwise the new file starts. Stopping resets the icon, releases the player, clears the
 * activity's playMsgId and refreshes the adapter so rows redraw their icons.
 */
package xian.com.cn.user.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

import xian.com.cn.user.activity.ChatActivity;

/**
 * 点击聊天里的语音消息：播放，再点或点别的语音则停止；同一时刻只播一条
 */
public class VoicePlayClickListener implements View.OnClickListener {

	/** 是否正在播放语音 */
	public static boolean isPlaying = false;
	/** 正在播放的那条语音的监听器 */
	public static VoicePlayClickListener currentPlayListener = null;

	private final EMMessage message;
	private final ImageView voiceIconView;
	private final BaseAdapter adapter;
	private final ChatActivity activity;
	/**
	 * Non-null only between a successful prepare and stopPlayVoice.
	 */
	private MediaPlayer mediaPlayer;

	public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, BaseAdapter adapter,
			ChatActivity activity) {
		this.message = message;
		this.voiceIconView = voiceIconView;
		this.adapter = adapter;
		this.activity = activity;
	}

	/** 停止播放，恢复播放图标 */
	public void stopPlayVoice() {
		voiceIconView.setImageResource(android.R.drawable.ic_media_play);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		currentPlayListener = null;
		activity.playMsgId = null;
		adapter.notifyDataSetChanged();
	}

	private void playVoice(String filePath) {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			// prepare() blocks until ready. On failure the half-set player is released and the
			// shared static state is left as it was.
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			Toast.makeText(activity, "语音播放失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlayVoice();
			}
		});
		isPlaying = true;
		currentPlayListener = this;
		activity.playMsgId = message.getMsgId();
		mediaPlayer.start();
		voiceIconView.setImageResource(android.R.drawable.ic_media_pause);
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			// The comparison is taken before stopping, because stopPlayVoice clears playMsgId.
			boolean same = message.getMsgId().equals(activity.playMsgId);
			currentPlayListener.stopPlayVoice();
			if (same) {
				return;
			}
		}
		String path = ((VoiceMessageBody) message.getBody()).getLocalUrl();
		if (new File(path).exists()) {
			playVoice(path);
		} else {
			Toast.makeText(activity, "语音文件不存在", Toast.LENGTH_SHORT).show();
		}
	}
}
