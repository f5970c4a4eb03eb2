/*
 * A timer task that sends ACTION_STOP to MusicService in this package once a delay set through
 * ACTION_SHUTDOWN_DELAY runs out.
 */
package com.dorvetra.ting.service;

import android.content.Intent;

import java.util.TimerTask;

class StopServiceTask extends TimerTask { 
	final MusicService service;
	StopServiceTask(MusicService service) {
		this.service = service;
	}
	@Override
	public void run() {
		Intent shutdownIntent = new Intent(MusicActions.ACTION_STOP);
	    shutdownIntent.setPackage(service.getPackageName());
	    service.startService(shutdownIntent);
	    // Clearing the field leaves the service with no timer to cancel afterwards.
	    service.shutdownTimer = null;
		
	}
}
