package com.dorvetra.huiben.service;

/**
 * 停止播放原因
 * The reason for why playback was stopped 
 */
enum StopReason {
    /**
     * HuibenService starts with UserRequest as its stopReason.
     */
    UserRequest,    // user asked to stop
    FocusLoss,      // lost audio focus
}
