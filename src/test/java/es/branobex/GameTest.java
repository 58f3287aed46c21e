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
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * The query goes in raw after the question mark, so an empty query leaves nothing after it.
	 */
	static Intent link(String query) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("branobex://open?" + query));
	}

	/**
	 * setup() drives the activity through create, start and resume.
	 */
	static ActivityController<UnityPlayerOverride> launch(String query) {
		return Robolectric.buildActivity(UnityPlayerOverride.class, link(query)).setup();
	}

	/**
	 * Joins every UnitySendMessage log line in logged order, each ended by a newline.
	 */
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
		// After resuming, a new link sets the query again; clearQuery then empties it and sets the
		// intent data to Uri.EMPTY.
		controller.resume().newIntent(link("ref=second")).get().clearQuery();
		assertEquals(Uri.EMPTY, controller.get().getIntent().getData());
		assertEquals("", UnityPlayerOverride.query);
	}

	@Test
	public void onlyRequestCodeZeroIsAnswered() {
		UnityPlayerOverride activity = launch("").get();
		String[] camera = { "android.permission.CAMERA" };
		// Grant 0 sends OnPermit, while -1 or an empty grant array sends NotPermit; request code 1
		// sends nothing, hence three lines.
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
		// A key starting with sk_ is refused, so the very same client object stays.
		StripeWrapper.Init("sk_test_secret");
		assertSame(client, stripe());
	}

	@Test
	public void validateCardReturnsOnlyTheFirstFailure() {
		startGame();
		assertEquals("", StripeWrapper.ValidateCard());
		// Each call fixes one more field, so the code moves through number, expiry month, expiry
		// year and cvc, showing that only the first failure is returned.
		assertEquals("invalid_number", StripeWrapper.SetupCard("4242424242424241", 13, 2001, "1"));
		assertEquals("invalid_expiry_month", StripeWrapper.SetupCard("4242424242424242", 13, 2001, "1"));
		assertEquals("invalid_expiry_year", StripeWrapper.SetupCard("4242424242424242", 12, 2001, "1"));
		assertEquals("invalid_cvc", StripeWrapper.SetupCard("4242424242424242", 12, 2040, "1"));
	}

	static void createToken(Consumer<TokenCallback> reply) throws Exception {
		startGame();
		Field creator = Stripe.class.getDeclaredField("mTokenCreator");
		creator.setAccessible(true);
		// Every call on the proxy passes its sixth argument to reply as the callback and returns
		// null, so the test, not the service, answers.
		creator.set(stripe(), Proxy.newProxyInstance(Stripe.class.getClassLoader(), new Class<?>[] { creator.getType() },
				(proxy, method, args) -> {
					reply.accept((TokenCallback) args[5]);
					return null;
				}));
		StripeWrapper.CreateToken("Shop", "OnToken");
	}

	@Test
	public void createTokenRepliesWithTheTokenId() throws Exception {
		createToken(callback -> callback.onSuccess(new Token("tok_game", false, null, false)));
		assertEquals("Shop.OnToken({\"token\":\"tok_game\"})\n", sent());
	}

	@Test
	public void createTokenRepliesWithAnErrorWithoutMessage() throws Exception {
		createToken(callback -> callback.onError(new Exception()));
		// An exception without a message yields an empty description, code 9999 and an empty
		// token.
		assertEquals("Shop.OnToken({\"error\":{\"description\":\"\",\"code\":\"9999\"},\"token\":\"\"})\n", sent());
	}
}
