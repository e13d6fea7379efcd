// Stand-in for the Easemob chat SDK (com.easemob): the voice recorder, i.e. the microphone.
// A device stand-in: it hands over the sound file set by setInput (a test supplies it); with none set
// it records nothing (stopRecoding gives 0, which callers show as "too short").
package com.easemob.util;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/**
 * Records one voice message at a time from the (stand-in) microphone.
 */
public class VoiceRecorder {

	private static File inputFile;
	private static int inputSeconds;

	private File voiceFile;
	private int seconds;

	/** Sets what the microphone hears next: an existing sound file and its length in seconds; null for silence. */
	public static void setInput(File file, int lengthSeconds) {
		inputFile = file;
		inputSeconds = lengthSeconds;
	}

	/**
	 * The handler is ignored, so no microphone level reaches it, unlike the SDK's recorder, which
	 * reports the level while recording.
	 */
	public VoiceRecorder(Handler micImageHandler) {
	}

	/** Starts a recording for a chat with {@code toChatUsername}; returns the file path, or null when nothing is heard. */
	public String startRecording(String appKey, String toChatUsername, Context context) {
		// Nothing is recorded or written here: appKey and the chat user name are ignored and the
		// file set by setInput is handed over.
		voiceFile = inputFile;
		seconds = inputFile == null ? 0 : inputSeconds;
		return getVoiceFilePath();
	}

	/** Ends the recording; returns its length in seconds (0 when nothing was recorded). */
	public int stopRecoding() {
		return voiceFile == null ? 0 : seconds;
	}

	public void discardRecording() {
		voiceFile = null;
		seconds = 0;
	}

	public String getVoiceFilePath() {
		return voiceFile == null ? null : voiceFile.getAbsolutePath();
	}

	public String getVoiceFileName(String toChatUsername) {
		return voiceFile == null ? null : voiceFile.getName();
	}
}
