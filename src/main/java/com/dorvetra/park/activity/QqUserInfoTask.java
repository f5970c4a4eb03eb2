/*
 * Worker-thread step of QQ login that requests the user profile and passes itself to
 * QqUserInfoListener, which reaches the activity through authListenerHolder.
 */
package com.dorvetra.park.activity;

import com.tencent.connect.UserInfo;

class QqUserInfoTask implements Runnable {
  private final UserInfo userInfoClient;
  final QqAuthListener authListenerHolder;

  QqUserInfoTask(final QqAuthListener authListener, final UserInfo userInfo) {
    this.authListenerHolder = authListener;
    this.userInfoClient = userInfo;
  }

  @Override
  public void run() {
    userInfoClient.getUserInfo(new QqUserInfoListener(this));
  }

}
