/*
 * Receives an invite code once InviteClickListener has confirmed it is eight characters long.
 */
package com.dorvetra.ecloud.lesson;

public interface InviteListener {

	void onInviteCode(String code);
}
