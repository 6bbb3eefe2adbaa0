package com.baidu.tts.client;

/**
 * Stand-in for the Baidu speech synthesis SDK (com.baidu.tts, not served by any registry): the
 * error passed to SpeechSynthesizerListener.onError.
 */
public class SpeechError {
}
