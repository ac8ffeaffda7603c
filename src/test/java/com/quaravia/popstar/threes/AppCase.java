package com.quaravia.popstar.threes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.quaravia.popstar.threes.qstarinterface.QstarPay;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's statics outlive one test in Robolectric's sandbox: each test starts from a first run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	/**
	 * Clears the pay singleton and the init flag, so each test starts with first-run coins and
	 * setup.
	 */
	@Before
	public void firstRun() throws Exception {
		setStatic(QstarPay.class, "singleton", null);
		setStatic(BaseActivity.class, "isInitYoumiPay", false);
	}

	private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String coins(MainActivity main) {
		return ((TextView) main.findViewById(R.id.header_coins)).getText().toString();
	}

	/** Runs the main looper until the background work that it waits for is done. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up after 200 rounds of 50 ms, about ten seconds.
		for (int i = 0; i < 200; i++) {
			// Idles first so that results already posted run before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
