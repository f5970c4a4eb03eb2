package com.dorvetra.ui;

/**
 * What the web page's three bottom buttons show (WebPageLayout message MSG_SET_CHILD, drawn by
 * VipBuyBar): for each, the command it sends (0 hides it), its label and whether it carries the
 * VIP icon.
 */
public class ButtonState {
	public int action1, action2, action3;
	public String label1, label2, label3;
	public boolean enabled1, enabled2, enabled3;
}
