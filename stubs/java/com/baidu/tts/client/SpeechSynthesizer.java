package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu speech synthesis SDK (com.baidu.tts, not served by any registry; its
 * service is not rebuilt). It takes the calls the broadcast screens make and plays no sound:
 * speak() reports the start and the end of synthesis and speaking to the listener, in that order,
 * asynchronously on the main looper, and an error for empty text.
 */
public class SpeechSynthesizer {

    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;
    private int utterance;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public void setAppId(String appId) {
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public int speak(final String text) {
        final String id = String.valueOf(utterance++);
        final SpeechSynthesizerListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is reported after release() or to a listener set since.
                if (l == null || l != listener) {
                    return;
                }
                if (text == null || text.length() == 0) {
                    l.onError(id, new SpeechError());
                    return;
                }
                l.onSynthesizeStart(id);
                l.onSynthesizeFinish(id);
                l.onSpeechStart(id);
                l.onSpeechProgressChanged(id, text.length());
                l.onSpeechFinish(id);
            }
        });
        return 0;
    }

    public void release() {
        listener = null;
    }
}
