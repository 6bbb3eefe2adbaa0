package com.baidu.tts.client;

/**
 * Stand-in for the Baidu speech synthesis SDK (com.baidu.tts, not served by any registry): the
 * error passed to SpeechSynthesizerListener.onError.
 */
public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
