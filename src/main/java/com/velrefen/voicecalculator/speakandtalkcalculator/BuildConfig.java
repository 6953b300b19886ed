package com.velrefen.voicecalculator.speakandtalkcalculator;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
