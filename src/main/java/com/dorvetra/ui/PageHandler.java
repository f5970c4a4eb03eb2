/*
 * Applies UI changes on the owning WebPageLayout when a caller posts a message with one of its
 * MSG_ codes. The change runs on the thread whose looper the handler was created on. Each code
 * maps to one change on the layout's children.
 */
package com.dorvetra.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public class PageHandler extends Handler {
    private WeakReference ownerRef;
    PageHandler(WebPageLayout owner){
        super();
        ownerRef= new WeakReference(owner);
    }
    @Override
    public void handleMessage(Message msg) {
        WebPageLayout owner=(WebPageLayout)ownerRef.get();
        // The layout is held weakly, so queued messages do not keep it alive; messages that arrive
        // after it has been collected are dropped.
        if (owner == null) return;
        switch(msg.what) {
            case WebPageLayout.MSG_SHOW_DIALOG:
                owner.showDialog((String)msg.obj);break;
            case WebPageLayout.MSG_HIDE_DIALOG:
                owner.hideDialog();break;
            case WebPageLayout.MSG_SHOW_LOADING:
                owner.loadingIndicator.setVisibility(View.VISIBLE);break;
            case WebPageLayout.MSG_HIDE_LOADING:
                owner.loadingIndicator.setVisibility(View.GONE);break;
            case WebPageLayout.MSG_SHOW_TIP:
                StyledLabelView b= owner.reloadButton;
                b.text=(String)msg.obj;
                b.setBackgroundColor(msg.arg1);
                // arg2 is an action number: adding ID_MENU_BASE makes WebPageLayout.onClick pass
                // it to onButton, so 3 becomes id 1003 and then onButton(3).
                b.setId(msg.arg2 + WebPageLayout.ID_MENU_BASE);
                b.setVisibility(View.VISIBLE);
                break;
            case WebPageLayout.MSG_SET_CHILD:
                ButtonState t=(ButtonState)msg.obj;
                owner.vipPanel.setChildVisibility(t);
                owner.vipPanel.setVisibility(View.VISIBLE);
                break;
            case WebPageLayout.MSG_LOAD_PAGE:
                owner.loadPage();break;
            case WebPageLayout.MSG_SET_COLOR:
                // The string is parsed as a long because ARGB hex with a high alpha exceeds int
                // range; the cast keeps the low 32 bits, so "ff0099cc" becomes 0xff0099cc.
                long c=Long.parseLong((String)msg.obj, 16);
                owner.titleBar.barColor=(int)c;
                owner.titleBar.invalidate();
                break;
        }

    }
}
