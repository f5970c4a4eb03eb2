package com.dorvetra.ecloud.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvetra.testing.Host;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the classroom tests: the app's start with an account, opening screens, finding views, waiting. */
final class EcloudSteps {
	private EcloudSteps() {
	}

	/** Starts the app as the launcher does (check-in), then signs the account in (null: stays a guest). */
	static void startAs(String account, String password) throws InterruptedException {
		Host.checkIn();
		if (account != null && !Host.signIn(account, password))
			throw new AssertionError("sign-in refused: " + account);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
		T act = Robolectric.buildActivity(screen, intent).setup().get();
		Host.settle(1500);
		return act;
	}

	static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The views of the type under root, in tree order. */
	static <V extends View> List<V> find(View root, Class<V> type) {
		List<V> out = new ArrayList<V>();
		if (type.isInstance(root))
			out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return out;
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
