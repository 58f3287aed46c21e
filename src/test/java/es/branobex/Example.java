/*
 * Drives the activity through a deep link and a camera permission answer, then the card wrapper
 * through a rejected card, an accepted card and a token request, printing each step.
 */
package es.branobex;

import es.branobex.stripewrapper.StripeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// The start: plays the host, then the game, printing the log.
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() {
		// Echoes Android log calls to standard output so the stub messages show up.
		ShadowLog.stream = System.out;
		UnityPlayerOverride activity = GameTest.launch("ref=example").get();
		System.out.println("query: " + UnityPlayerOverride.query);
		activity.onRequestPermissionsResult(0, new String[] { "android.permission.CAMERA" }, new int[] { 0 });

		StripeWrapper.Init("pk_test_example");
		System.out.println("bad card: " + StripeWrapper.SetupCard("4242424242424242", 13, 2040, "123"));
		System.out.println("good card: " + StripeWrapper.SetupCard("4242424242424242", 12, 2040, "123"));
		// Runs queued async tasks inline; idling the main looper then delivers their posted
		// results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		StripeWrapper.CreateToken("Shop", "OnToken");
		ShadowLooper.idleMainLooper();
	}
}
