/*
 * Click interceptor for ReadingAct that always returns false, so no click is ever intercepted.
 */
package com.dorvetra.park.activity;

import com.dorvetra.park.ui.ClickInterceptor;

class ReadingListener implements ClickInterceptor {
  final ReadingAct activity;

  ReadingListener(ReadingAct activity) {
    this.activity = activity;
  }

  @Override
  public boolean onClickIntercepted(int type) {
    return false;
  }

}
