/*
 * Reasons for a pause; MusicService holds one, defaulting to UserRequest.
 */
package com.dorvetra.ting.service;

enum PauseReason {
    UserRequest,  // paused by user request
    FocusLoss,    // paused because of audio focus loss
}
