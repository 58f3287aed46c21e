/*
 * Connects Unity game code to the Stripe Android SDK for card tokenization through static state
 * shared between calls. Init builds the Stripe client, SetupCard stores the card that ValidateCard
 * checks, and CreateToken submits that card. CreateToken also records a Unity object and method
 * name, and its asynchronous callback later sends that target a JSON string holding either the
 * token id or an empty token with an error object.
 */
package es.branobex.stripewrapper;

import android.content.Context;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;

import org.json.JSONObject;

public class StripeWrapper {

	private static Stripe stripe;
	private static Card card;

	private static String gameObjectListener;
	public static String resultMethod;

	/**
	 * Uses the application context of Unity's current activity. If construction throws, the
	 * exception is only printed and stripe keeps its previous value, which is null on the first
	 * call.
	 */
	public static void Init(String publishToken) {
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		try {
			stripe = new Stripe(context, publishToken);
		}catch (Exception e) {
			System.out.println("[Stripe Init] Exception - " + e.getMessage());
		}
	}

	public static String SetupCard(String cardNumber, int cardExpiryM, int cardExpiryY, String cardCVC) {
		card = new Card (cardNumber, cardExpiryM, cardExpiryY, cardCVC);
		return ValidateCard();
	}

	/**
	 * Returns the first failed check in the order number, expiry month, expiry year, CVC, or an
	 * empty string if all pass. For example, a bad month and a bad CVC give
	 * "invalid_expiry_month", because the isEmpty guards stop later failures from overwriting the
	 * first.
	 */
	public static String ValidateCard(){
		String output = "";

		if(!card.validateNumber() && output.isEmpty())
			output = "invalid_number";

		if(!card.validateExpMonth() && output.isEmpty())
			output =  "invalid_expiry_month";

		if(!card.validateExpYear() && output.isEmpty())
			output =  "invalid_expiry_year";

		if(!card.validateCVC() && output.isEmpty())
			output =  "invalid_cvc";

		return output;
	}

	public static void CreateToken(String gameObjectListener, String resultMethod) {
		// Both callbacks read these static fields when they fire, so another CreateToken call
		// before then changes where the earlier result is sent.
		StripeWrapper.gameObjectListener = gameObjectListener;
		StripeWrapper.resultMethod = resultMethod;
		stripe.createToken(card, new TokenCallback() {
			public void onSuccess(Token token) {
				Hashtable<String, Object> dict = new Hashtable<String, Object>();
				dict.put("token", token.getId());
				JSONObject jsonObject = new JSONObject(dict);
				
				UnityPlayer.UnitySendMessage(StripeWrapper.gameObjectListener, StripeWrapper.resultMethod, jsonObject.toString());
			}

			public void onError(Exception error) {
				Hashtable<String, String> errDict = new Hashtable<String, String>();
				errDict.put("code", "9999");
				// A null message becomes an empty string, so the description value is always a
				// string.
				errDict.put("description", error.getLocalizedMessage() == null ? "" : error.getLocalizedMessage());
				
				Hashtable<String, Object> dict = new Hashtable<String, Object>();
				dict.put("token", "");
				dict.put("error", errDict);
				JSONObject jsonObject = new JSONObject(dict);

				UnityPlayer.UnitySendMessage(StripeWrapper.gameObjectListener, StripeWrapper.resultMethod, jsonObject.toString());
			}
		});
	}
}
