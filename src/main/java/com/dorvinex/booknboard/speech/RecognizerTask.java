/*
 * Runs a recording loop on its own thread: start() wakes it to record 16 kHz mono 16-bit audio
 * from the microphone. Each buffer read is written to recordingPath and fed to the decoder, and
 * the current hypothesis goes to the listener as a partial result. When stop() clears the flag,
 * the utterance is ended and the final hypothesis is sent as the result. The public methods share
 * their flags with the loop under the object's lock and use notifyAll to wake it.
 */
package com.dorvinex.booknboard.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import speech.recognizer.Decoder;

/**
 * Records from the microphone between start() and stop(), hands the audio to the recogniser and
 * reports what it hears to the listener. Runs on its own thread until shutdown().
 */
public class RecognizerTask implements Runnable {

	public static final int IDLE = 0, LISTENING = 1;
	/** Where prepareSpeech unpacks the speech model; ends with a separator. */
	public static String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/speech/";
	/** The last recording, kept while talk to move is on. */
	public static String recordingPath = baseDir + "recording.raw";
	private static final int RATE = 16000;

	private final Decoder decoder = new Decoder(baseDir);
	private SpeechListener listener;
	private boolean listening;
	private boolean done;

	public synchronized void setListener(SpeechListener listener) {
		this.listener = listener;
	}

	public synchronized void start() {
		listening = true;
		notifyAll();
	}

	public synchronized void stop() {
		listening = false;
		notifyAll();
	}

	public synchronized void shutdown() {
		done = true;
		notifyAll();
	}

	@Override
	public void run() {
		while (waitForStart()) {
			report(LISTENING, null, false);
			// The buffer is at least 4096 bytes, or the device minimum if that is larger; since
			// samples are two bytes, the short array holds size / 2 of them.
			int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
			AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			short[] buffer = new short[size / 2];
			decoder.startUtterance();
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(recordingPath))) {
				recorder.startRecording();
				// Checked once per buffer, so stop() takes effect only after the current read
				// returns.
				while (isListening()) {
					int n = recorder.read(buffer, 0, buffer.length);
					// A zero or negative read (an error code) ends this utterance early; the final
					// result is still reported below.
					if (n <= 0) {
						break;
					}
					for (int i = 0; i < n; i++) {
						out.writeShort(buffer[i]);
					}
					decoder.processRaw(buffer, n);
					report(LISTENING, decoder.hypothesis(), false);
				}
			} catch (IOException | IllegalStateException e) {
				e.printStackTrace();
			} finally {
				recorder.release();
			}
			decoder.endUtterance();
			report(IDLE, decoder.hypothesis(), true);
		}
	}

	private synchronized boolean waitForStart() {
		while (!listening && !done) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt ends run() for good, just as shutdown() does.
				return false;
			}
		}
		return !done;
	}

	private synchronized boolean isListening() {
		return listening && !done;
	}

	/**
	 * The listener is read under the lock but called outside it, so callbacks never hold the lock
	 * that start and stop need.
	 */
	private void report(int state, String hyp, boolean last) {
		SpeechListener l;
		synchronized (this) {
			l = listener;
		}
		if (l == null) {
			return;
		}
		l.onStateChanged(state);
		if (hyp != null) {
			Bundle b = new Bundle();
			b.putString("hyp", hyp);
			if (last) {
				l.onResults(b);
			} else {
				l.onPartialResults(b);
			}
		}
	}
}
