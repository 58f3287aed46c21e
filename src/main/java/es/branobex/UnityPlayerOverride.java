/*
 * Captures the query string of the URI that starts or restarts this Unity activity in a static
 * field that other code can read or clear, and passes the result of permission request 0 to Unity.
 * On creation it reports a conversion, reads the query, starts the base activity and then
 * publishes itself through the static instance.
 */
package es.branobex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityPlayerOverride extends UnityPlayerActivity {
	
	/**
	 * Empty by default and after clearing or pausing; getQuery can store null when the data URI
	 * has no query part.
	 */
	public static String query = "";
	public static String source = "Organic";
	public static String pushID = "";

	public static UnityPlayerOverride instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {                
		// Call AdWords Conversion Reporter
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
                "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.00", false);
                Log.d("Unity", "conversion done!");
		getQuery();
		super.onCreate(savedInstanceState);
		// Assigned only after the base onCreate returns, so instance is still null during earlier
		// startup.
		instance = this;
	}

	@Override
	public void onPause() {
		query = "";
		super.onPause();
	}

	private void getQuery() {
		Intent intent = getIntent();
		if(intent != null) {
			Uri uri = intent.getData();
			if(uri != null) 
				query = uri.getQuery();
		}
	}
	
	public void clearQuery() {
		Intent intent = getIntent();
		if(intent != null) 
			intent.setData(Uri.EMPTY);
		query = "";
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first because getQuery reads getIntent, which would otherwise still
		// return the launch intent.
		setIntent(intent);
		getQuery();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
                String permissions[], int[] grantResults) {
		//Check permissions granted
	   	switch (requestCode) {
    	case 0:
    		// An empty grantResults array is treated as a denial.
    		if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
    				UnityPlayer.UnitySendMessage("UniAndroidPermission", "OnPermit","");
    		}else{
    			UnityPlayer.UnitySendMessage("UniAndroidPermission", "NotPermit","");
    		}
    		break;
    	default:
    		break;
    	}

	}
}
