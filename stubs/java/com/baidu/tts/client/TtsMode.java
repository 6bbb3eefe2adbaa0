package com.baidu.tts.client;

/**
 * Stand-in for the Baidu speech synthesis SDK (com.baidu.tts, not served by any registry): the
 * synthesis modes the app passes to SpeechSynthesizer.initTts.
 */
public enum TtsMode {
    MIX
}
