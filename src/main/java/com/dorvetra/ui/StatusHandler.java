/*
 * Replays the popup's load callbacks on this handler's looper and switches which of the popup's
 * loading text, page strip and failure panel is visible.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class StatusHandler
  extends Handler
{
  static final int STATE_LOADING = 1;
  static final int STATE_LOADED = 2;
  static final int STATE_FAILED = 3;
  /**
   * A weak reference, so a pending message doesn't keep the popup alive; messages that arrive
   * after it is collected are dropped.
   */
  private WeakReference popupRef;
  
  StatusHandler(ReadPromptPopup popup)
  {
    this.popupRef = new WeakReference(popup);
  }
  
  @Override
  public void handleMessage(Message message)
  {
    ReadPromptPopup popup = (ReadPromptPopup)this.popupRef.get();
    if (popup == null) {
      return;
    }
    switch (message.what)
    {
      case STATE_LOADING: 
        popup.failurePanel.setVisibility(View.GONE);
        popup.contentScroll.setVisibility(View.GONE);
        popup.loadingText.setVisibility(View.VISIBLE);
        popup.loadingText.setText("正在加载···");
        break;
      case STATE_LOADED: 
        popup.loadingText.setVisibility(View.GONE);
        popup.contentScroll.setVisibility(View.VISIBLE);
        popup.buildPageStrip();
        break;
      // On failure the page strip keeps its current visibility, and a retry hint is appended to
      // the delivered text.
      case STATE_FAILED: 
        popup.loadingText.setVisibility(View.GONE);
        popup.failureText.setText(message.obj + "点击重新加载");
        popup.failurePanel.setVisibility(View.VISIBLE);
    }
    super.handleMessage(message);
  }
}
