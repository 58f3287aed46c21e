// Stand-in for the ad service's conversion reporter: logs the report, sends nothing.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
		Log.i("AdWords", "conversion " + conversionId + "/" + label + " value " + value + " repeatable " + isRepeatable);
	}
}
