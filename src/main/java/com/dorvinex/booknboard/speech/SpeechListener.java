package com.dorvinex.booknboard.speech;

import android.os.Bundle;

/** Told what the recogniser hears; the hypothesis is under "hyp". */
public interface SpeechListener {

	void onPartialResults(Bundle b);

	void onResults(Bundle b);

	void onStateChanged(int state);
}
