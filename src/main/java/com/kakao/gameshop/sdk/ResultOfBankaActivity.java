/*
 * Passes the data URI of the Intent that launched it on to KakaoPaymentActivity. onCreate finishes
 * at once when the "com.kakao" SDK is disabled. Otherwise, with no data URI it sends the whole
 * task to the background. With a URI it starts KakaoPaymentActivity carrying that URI and then
 * finishes. The static wrappers log each Intent call and add null checks, and startActivity also
 * goes through ad-click detection.
 */
package com.kakao.gameshop.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.KakaoCameraBridge;
import com.safedk.android.utils.Logger;

public class ResultOfBankaActivity extends Activity {

	/**
	 * Reached only through the public constructor, so logConstructor's log line comes before the
	 * measurement starts.
	 */
	private ResultOfBankaActivity(StartTimeStats startTimeStats) {
		Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/ResultOfBankaActivity;-><init>()V");
		DexBridge.startMeasureIfSDKEnabled("com.kakao|Lcom/kakao/gameshop/sdk/ResultOfBankaActivity;-><init>()V");
	}

	public ResultOfBankaActivity() {
		this(logConstructor());
		StartTimeStats.getInstance().stopMeasure("Lcom/kakao/gameshop/sdk/ResultOfBankaActivity;-><init>()V");
	}

	// Logs the construction before the delegated constructor runs
	private static StartTimeStats logConstructor() {
		Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/ResultOfBankaActivity;-><init>()V");
		return StartTimeStats.getInstance();
	}

	/**
	 * A null Intent returns whatever DexBridge.generateEmptyObject gives for Uri, so the null test
	 * in onCreate only catches Intents that have no data.
	 */
	public static Uri safedk_Intent_getData_2ebe776b675128f3fe522db50182bab5(Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getData()Landroid/net/Uri;");
		if (intent == null) {
			return (Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
		}
		return intent.getData();
	}

	/**
	 * Intent.setData returns the same Intent for chaining; the return value is not used here.
	 */
	public static Intent safedk_Intent_setData_4e47bd7213b3cd11747152f22aeac757(Intent intent, Uri data) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.setData(data);
	}

	public static Intent safedk_Intent_setFlags_c9741ede8d18c2a93a7c15cde8d92cfb(Intent intent, int flags) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setFlags(I)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.setFlags(flags);
	}

	/**
	 * A null Intent is dropped without a call. Otherwise detectAdClick checks it, and
	 * KakaoCameraBridge starts it with the given context in place of Activity.startActivity.
	 */
	public static void safedk_ResultOfBankaActivity_startActivity_a7033ac23300d5a4bb2ef91db9e1a569(Context context,
			Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/kakao/gameshop/sdk/ResultOfBankaActivity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		BrandSafetyUtils.detectAdClick(intent, "com.kakao");
		KakaoCameraBridge.activityStartActivity(context, intent);
	}
	
	public boolean dispatchTouchEvent(MotionEvent event) {
		DexBridge.isSDKEnabled("com.kakao");
		DetectTouchUtils.activityOnTouch(event);
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/ResultOfBankaActivity;->onCreate(Landroid/os/Bundle;)V");
		if (!DexBridge.isSDKEnabled("com.kakao")) {
			super.onCreate(savedInstanceState);
			this.finish();
			return;
		}
		
		final StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.kakao","Lcom/kakao/gameshop/sdk/ResultOfBankaActivity;->onCreate(Landroid/os/Bundle;)V");
		
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (safedk_Intent_getData_2ebe776b675128f3fe522db50182bab5(intent) == null) {
			// With nothing to pass on, the task goes to the background, and this activity is not
			// finished.
			moveTaskToBack(true);
		} else {
			Intent newIntent = new Intent(this, KakaoPaymentActivity.class);
			// REORDER_TO_FRONT moves an existing KakaoPaymentActivity in the task to the front
			// instead of creating a new one, so that instance gets the URI through onNewIntent.
			safedk_Intent_setFlags_c9741ede8d18c2a93a7c15cde8d92cfb(newIntent, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			safedk_Intent_setData_4e47bd7213b3cd11747152f22aeac757(newIntent, safedk_Intent_getData_2ebe776b675128f3fe522db50182bab5(intent));
			safedk_ResultOfBankaActivity_startActivity_a7033ac23300d5a4bb2ef91db9e1a569(this, newIntent);
			// Finishing removes this activity from the task, so pressing back does not return to
			// it.
			finish();
		}

		startTimeStats.stopMeasure("Lcom/kakao/gameshop/sdk/ResultOfBankaActivity;->onCreate(Landroid/os/Bundle;)V");
	}
}
