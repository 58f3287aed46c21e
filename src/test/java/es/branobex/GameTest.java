package es.branobex;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;

import es.branobex.stripewrapper.StripeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	static Intent link(String query) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("branobex://open?" + query));
	}

	static ActivityController<UnityPlayerOverride> launch(String query) {
		return Robolectric.buildActivity(UnityPlayerOverride.class, link(query)).setup();
	}

	static String sent() {
		String messages = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage"))
			messages += item.msg + "\n";
		return messages;
	}

	static void startGame() {
		launch("");
		StripeWrapper.Init("pk_test_game");
		StripeWrapper.SetupCard("4242424242424242", 12, 2040, "123");
	}

	static Object stripe() throws Exception {
		Field client = StripeWrapper.class.getDeclaredField("stripe");
		client.setAccessible(true);
		return client.get(null);
	}

	@Test
	public void launchReportsConversionAndKeepsQuery() {
		UnityPlayerOverride activity = launch("ref=mail").get();
		assertEquals(1, ShadowLog.getLogsForTag("AdWords").size());
		assertEquals("ref=mail", UnityPlayerOverride.query);
		assertSame(activity, UnityPlayerOverride.instance);
	}

	@Test
	public void newLinkReplacesQuery() {
		launch("ref=first").newIntent(link("ref=second"));
		assertEquals("ref=second", UnityPlayerOverride.query);
	}

	@Test
	public void pauseAndClearQueryEmptyQuery() {
		ActivityController<UnityPlayerOverride> controller = launch("ref=first").pause();
		assertEquals("", UnityPlayerOverride.query);
		controller.resume().newIntent(link("ref=second")).get().clearQuery();
		assertEquals(Uri.EMPTY, controller.get().getIntent().getData());
		assertEquals("", UnityPlayerOverride.query);
	}

	@Test
	public void onlyRequestCodeZeroIsAnswered() {
		UnityPlayerOverride activity = launch("").get();
		String[] camera = { "android.permission.CAMERA" };
		activity.onRequestPermissionsResult(0, camera, new int[] { 0 });
		activity.onRequestPermissionsResult(0, camera, new int[] { -1 });
		activity.onRequestPermissionsResult(0, camera, new int[0]);
		activity.onRequestPermissionsResult(1, camera, new int[] { 0 });
		assertEquals("UniAndroidPermission.OnPermit()\nUniAndroidPermission.NotPermit()\nUniAndroidPermission.NotPermit()\n", sent());
	}

	@Test
	public void refusedKeyKeepsTheClient() throws Exception {
		startGame();
		Object client = stripe();
		StripeWrapper.Init("sk_test_secret");
		assertSame(client, stripe());
	}

	@Test
	public void validateCardReturnsOnlyTheFirstFailure() {
		startGame();
		assertEquals("", StripeWrapper.ValidateCard());
		assertEquals("invalid_number", StripeWrapper.SetupCard("4242424242424241", 13, 2001, "1"));
		assertEquals("invalid_expiry_month", StripeWrapper.SetupCard("4242424242424242", 13, 2001, "1"));
		assertEquals("invalid_expiry_year", StripeWrapper.SetupCard("4242424242424242", 12, 2001, "1"));
		assertEquals("invalid_cvc", StripeWrapper.SetupCard("4242424242424242", 12, 2040, "1"));
	}

	@Test
	public void createTokenRepliesWithTheTokenId() throws Exception {
		startGame();
		Field creator = Stripe.class.getDeclaredField("mTokenCreator");
		creator.setAccessible(true);
		creator.set(stripe(), Proxy.newProxyInstance(Stripe.class.getClassLoader(), new Class<?>[] { creator.getType() },
				(proxy, method, args) -> {
					((TokenCallback) args[5]).onSuccess(new Token("tok_game", false, null, false));
					return null;
				}));
		StripeWrapper.CreateToken("Shop", "OnToken");
		assertEquals("Shop.OnToken({\"token\":\"tok_game\"})\n", sent());
	}

	@Test
	public void createTokenRepliesWithStripesError() {
		startGame();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		StripeWrapper.CreateToken("Shop", "OnToken");
		ShadowLooper.idleMainLooper();
		assertEquals("Shop.OnToken({\"error\":{\"code\":\"9999\"},\"token\":\"\"})\n", sent().replaceAll("\"description\":\"[^\"]+\",", ""));
	}
}
