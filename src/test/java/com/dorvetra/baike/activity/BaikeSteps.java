package com.dorvetra.baike.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorvetra.testing.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the encyclopedia tests: the app's start with an account, opening screens, waiting for the next one. */
final class BaikeSteps {
	private BaikeSteps() {
	}

	/** Starts the app as the launcher does (check-in), then signs the account in (null: stays a guest). */
	static void startAs(String account, String password) throws InterruptedException {
		Host.checkIn();
		if (account != null && !Host.signIn(account, password))
			throw new AssertionError("sign-in refused: " + account);
	}

	/** Opens the entry's detail as its row does (ResourceTypes.openDetail) and lets it load. */
	static BaikeDetailActivity detail(String id) throws InterruptedException {
		return open(BaikeDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BaikeDetailActivity.class)
				.putExtra(BaikeDetailActivity.INTENT_BAIKEID, id));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		T act = Robolectric.buildActivity(screen, intent).setup().get();
		Host.settle(1500);
		return act;
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Waits until the screen starts another one (or the time is up); returns its intent. */
	static Intent next(Activity act) throws InterruptedException {
		Intent next = null;
		for (int t = 0; t < 3000 && next == null; t += 50) {
			Host.settle(50);
			next = shadowOf(act).getNextStartedActivity();
		}
		return next;
	}
}
