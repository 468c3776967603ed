/*
 * Hosts a purchase flow in a full-screen WebView and reports the outcome to the caller through
 * setResult: 86 on success, 87 on failure. onCreate posts a form body built from the launch extras
 * to the payment server's /v3/payment_intro page. From then on, PaymentWebViewClient records each
 * navigated URL in currentUrl and hands app links back to callApp, downloadFile and showAlert.
 * Payment apps answer either through onActivityResult with request code 1000 or through
 * onNewIntent with a custom-scheme URI, and each answer loads a result page into the same WebView.
 * The close button and onKeyDown read order fields out of currentUrl.
 */
package com.kakao.gameshop.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kakao.game.sdk.R;
import com.teltarix.core.CoreManager;
import com.teltarix.promotion.share.GenericFileProvider;
import com.teltarix.util.DisplayUtil;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.KakaoCameraBridge;
import com.safedk.android.internal.partials.KakaoFilesBridge;
import com.safedk.android.internal.partials.KakaoNetworkBridge;
import com.safedk.android.internal.partials.KakaoThreadBridge;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

public class KakaoPaymentActivity extends Activity implements View.OnClickListener {
	private static final String KAKAOTALK_PACKAGENAME = "com.kakao.talk";
	private static final String KAKAOPAY_INTENT_DATA_BASE_URL = "kakaotalk://kakaopay/submit?";
	/**
	 * Must match the request code that PaymentWebViewClient passes with the pay intent, because
	 * onActivityResult routes results by it.
	 */
	private static final int KAKAOPAY_REQUEST_CODE = 1000;
	/**
	 * The caller receives these result codes. 86 means order fields were read from a completion
	 * URL. 87 covers cancel, closing on any other page, and pay-app failure.
	 */
	private static final int CREDIT_PURCHASE_SUCCESS = 86;
	private static final int CREDIT_PURCHASE_FAIL = 87;

	LinearLayout title_layout;
	Button closeButton;
	WebView paymentsWebView;
	ProgressBar progressBar;
	/**
	 * onCreate sets currentUrl to empty. PaymentWebViewClient then overwrites it on each
	 * intercepted navigation, as does the cancel branch of onNewIntent, and close and key handling
	 * decide the result from its prefix. appKey comes from the app_key extra and must also match
	 * the path of custom-scheme callbacks.
	 */
	String initialRequestUrl, currentUrl, appKey;

	/**
	 * Pairs a JavaScript dialog's result with its dialog. onPause confirms the result and drops
	 * both references while the dialog is showing.
	 */
	JsResult jsdResult;

	AlertDialog jsDialog;

	/**
	 * Copied in setVisibility from the host activity's window on Android P and later, so this
	 * screen uses the same cutout behaviour.
	 */
	int displayCutoutMode;

	/**
	 * Only starts a timing measure under this constructor's key. The public constructor chains
	 * here and then stops that measure.
	 */
	private KakaoPaymentActivity(StartTimeStats startTimeStats) {
		Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;-><init>()V");
		DexBridge.startMeasureIfSDKEnabled("com.kakao|Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;-><init>()V");
	}

	public KakaoPaymentActivity() {
		this(StartTimeStats.getInstance());
		StartTimeStats.getInstance().stopMeasure("Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;-><init>()V");
	}

	/**
	 * runs the activity setup only while the SDK is enabled, measuring its start time
	 */
	@Override
	protected void onCreate(final Bundle savedInstance) {
		Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;->onCreate(Landroid/os/Bundle;)V");
		// When the DexBridge check reports the SDK as disabled, super.onCreate is still called, as
		// Android requires, and the activity finishes without building any UI.
		if (!DexBridge.isSDKEnabled("com.kakao")) {
			super.onCreate(savedInstance);
			finish();
			return;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.kakao", "Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;->onCreate(Landroid/os/Bundle;)V");
		// The real setup runs between the start and stop measure calls, so its duration is
		// recorded.
		safedk_KakaoPaymentActivity_onCreate_b2da484090f1163fc89e686b2edaefec(savedInstance);
		startTimeStats.stopMeasure("Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;->onCreate(Landroid/os/Bundle;)V");
	}

	protected void safedk_KakaoPaymentActivity_onCreate_b2da484090f1163fc89e686b2edaefec(final Bundle savedInstance) {
		super.onCreate(savedInstance);

		/**
		 * set full screen mode
		 */
		setVisibility();

		/**
		 * current url init
		 */
		currentUrl = "";


		/**
		 * get activity intent
		 */
		Intent intent = getIntent();


		/**
		 * set view
		 */
		setContentView(getResources().getIdentifier("kakao_payment_activity", "layout", getPackageName()));
		// Views are found by resource name through getIdentifier, so the host package must ship a
		// layout and ids with exactly these names. A missing name resolves to 0, and findViewById
		// then returns null.
		title_layout = (LinearLayout) findViewById(getResources().getIdentifier("title_layout", "id", getPackageName()));
		closeButton = (Button) findViewById(getResources().getIdentifier("right_close_button", "id", getPackageName()));
		paymentsWebView = (WebView)findViewById(getResources().getIdentifier("payment_webview", "id", getPackageName()));
		progressBar = (ProgressBar)findViewById(getResources().getIdentifier("payment_progress", "id", getPackageName()));

		closeButton.setOnClickListener(this);

		/**
		 * set webview client
		 */
		paymentsWebView.setWebViewClient(new PaymentWebViewClient(this));

		/**
		 * set webView settings
		 */
		WebSettings paymentWebViewSettings = paymentsWebView.getSettings(); //we get the webview settings
		paymentWebViewSettings.setJavaScriptEnabled(true); //enable javascript
		paymentWebViewSettings.setBuiltInZoomControls(true);

		//Block Mixed Content
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later, HTTP subresources inside HTTPS pages are refused. Cookies are
			// accepted, including third-party cookies for this WebView, so frames from other hosts
			// can keep their own.
			paymentWebViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			//Third Party Cookie on
			final CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(paymentsWebView, true);
		}

		/**
		 * set webChrome client
		 */
		paymentsWebView.setWebChromeClient(new PaymentWebChromeClient(this));

		// Without app_key the activity finishes at once, sets no result and loads nothing.
		appKey = safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(intent, "app_key");

		/**
		 * request url make
		 */
		if(appKey != null) {
			// Only these two values are URL-encoded. They start empty, so if encoding threw they
			// would be sent empty. The other extras are appended as they are, and StringBuilder
			// writes a missing one as the text null.
			String developerPayload = "", itemCode = "";
			try {
				developerPayload = URLEncoder.encode(safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(intent, "developer_payload"), "UTF-8");
				itemCode = URLEncoder.encode(safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(intent, "item_code"), "UTF-8");
			} catch (UnsupportedEncodingException e) { e.printStackTrace(); }

			String accessToken = safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(intent, "access_token");
			String phase = safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(intent, "phase");
			String serviceCode = safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(intent, "service_code");
			String extraParams = safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(intent, "extra_params");
			String adid = safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(intent, "adid");
			String playerId = safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(intent, "player_id");

			// Example body with app_key=K and no optional extras:
			// app_key=K&access_token=T&item_code=I&developer_payload=P&phase=..&service_code=..&agent_code=APP&sdk_version=2.0.0&gs_version=2.0.0&access_token_type=2.
			StringBuilder sb = new StringBuilder();
			sb.append("app_key").append("=").append(appKey).append("&");
			sb.append("access_token").append("=").append(accessToken).append("&");
			sb.append("item_code").append("=").append(itemCode).append("&");
			sb.append("developer_payload").append("=").append(developerPayload).append("&");
			sb.append("phase").append("=").append(phase).append("&");
			sb.append("service_code").append("=").append(serviceCode).append("&");
			sb.append("agent_code").append("=").append("APP").append("&");
			sb.append("sdk_version").append("=").append("2.0.0").append("&");
			sb.append("gs_version").append("=").append("2.0.0").append("&");
			// access token type
			sb.append("access_token_type").append("=").append("2");
			// player_id, adid and extra_params are added with a leading & only when they are
			// non-empty.
			if(!TextUtils.isEmpty(playerId)){
				sb.append("&").append("player_id").append("=").append(playerId);
			}
			if(!TextUtils.isEmpty(adid)){
				sb.append("&").append("adid").append("=").append(adid);
			}
			// extra_params is appended raw, so the caller must supply it as already encoded
			// key=value pairs joined with &.
			if(!TextUtils.isEmpty(extraParams)) {
				sb.append("&").append(extraParams);
			}
			String postData = sb.toString();
			/**
			 * set url
			 */
			String initialUrl = "https://" + GameShopServerProtocol.PAYMENT_SERVER + "/v3/payment_intro";
			// getBytes() uses the platform default charset. Posting puts the access token in the
			// request body rather than in the URL.
			KakaoNetworkBridge.webviewPostUrl(paymentsWebView, initialUrl, postData.getBytes());
		} else {
			finish();
		}

	}

	/**
	 * Mirrors the host game's window. Below Jelly Bean it only sets FLAG_FULLSCREEN. Otherwise it
	 * copies the system UI visibility of CoreManager's activity plus the two fullscreen flags,
	 * then that window's layout flags, then its cutout mode on P and later. CoreManager must hold
	 * a live activity when this runs.
	 */
	private void setVisibility() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			Activity activity = CoreManager.getInstance().getActivity();
			getWindow().getDecorView().setSystemUiVisibility(
					activity.getWindow().getDecorView().getSystemUiVisibility()
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN
			);

			// addFlags only ORs bits in, so flags already set on this window stay set.
			getWindow().addFlags(activity.getWindow().getAttributes().flags);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				displayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
				getWindow().getAttributes().layoutInDisplayCutoutMode = displayCutoutMode;
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		// The cutout offset is added to a pixel dimension, so it is treated as pixels. Only a
		// positive offset in portrait grows the top bar; for example, a 48px bar with a 30px
		// cutout becomes 78px tall.
		int offset = DisplayUtil.checkCutout(KakaoPaymentActivity.this);

		if (offset > 0 && DisplayUtil.isScreenPortrait(KakaoPaymentActivity.this)) {
			// Unlike onCreate, this uses the generated R ids. The bar's parent must be a
			// LinearLayout for the params cast to hold.
			RelativeLayout title_button_layout = (RelativeLayout) this.findViewById(R.id.payment_top_bar);
			LinearLayout.LayoutParams title_button_layout_params = (LinearLayout.LayoutParams) title_button_layout.getLayoutParams();
			title_button_layout_params.height = getResources().getDimensionPixelSize(R.dimen.action_bar_height) + offset;
			title_button_layout.setLayoutParams(title_button_layout_params);
		}
	}

	/**
	 * Streams an APK from a URL into the app cache as v3mobile.apk on a background thread and, if
	 * that works, asks the system to open it. doInBackground returns the file name on success and
	 * an empty string on any IOException or when the file cannot be created. onPostExecute treats
	 * that empty string as its only failure signal.
	 */
	private class DownloadFileTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... Urls) {

			URL url = null;

			try {
				// Only the first argument is read.
				url = new URL(Urls[0]);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}

			FileOutputStream fos = null;
			InputStream is = null;
			HttpURLConnection conn = null;
			String returnString = "";

			try {
				/**
				 * Connect
				 */
				conn = (HttpURLConnection) KakaoNetworkBridge.urlOpenConnection(url);
				conn.setDoInput(true);
				KakaoNetworkBridge.urlConnectionConnect(conn);

				/**
				 * response inputStream
				 */
				is = KakaoNetworkBridge.urlConnectionGetInputStream(conn);


				String fullFilePath = CoreManager.getInstance().getContext().getCacheDir() +"/v3mobile.apk";
				File file = new File(fullFilePath);

				/**
				 * Replace any earlier file with the current download
				 */
				if (file.exists() && !file.delete()) {
					// This goes to the catch below, which returns an empty name, so no install is
					// attempted.
					throw new IOException("could not replace " + fullFilePath);
				}

				/**
				 * Create File
				 */
				if(KakaoFilesBridge.fileCreateNewFile(file)) {

					/**
					 * outputStream
					 */
					fos = KakaoFilesBridge.fileOutputStreamCtor(fullFilePath);
					// Copies one byte per read until read returns -1 at end of stream.
					int c;

					/**
					 * Write the byte array to a file
					 */
					while ((c = is.read()) != -1) {
						KakaoFilesBridge.fileOutputStreamWrite(fos,c);
					}
					// Only the bare name is returned. onPostExecute rebuilds the full path from
					// the same cache directory.
					returnString = "v3mobile.apk";
				}
			} catch (IOException e) {
				e.printStackTrace();
				returnString = "";
			} finally {
				/**
				 * closing IO
				 */
				if (fos != null) {
					// Each stream is closed in its own try, so one failing close does not skip the
					// rest. The connection is released last.
					try {
						fos.close();
					} catch (IOException e) {}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {}
				}
				if (conn != null) {
					KakaoNetworkBridge.httpUrlConnectionDisconnect(conn);
				}
			}

			return returnString;
		}

		@Override
		protected void onPostExecute(String apkFileName) {
			/**
			 * if download success
			 */
			if(!"".equals(apkFileName)) {
				// Runs on the main thread, where showing the toast and starting the installer are
				// allowed.
				Toast.makeText(getApplicationContext(), "download complete", Toast.LENGTH_SHORT).show();

				// The URI comes from GenericFileProvider with the authority <package>.provider, so
				// the manifest must declare that provider covering the cache directory.
				String fullFilePath = CoreManager.getInstance().getContext().getCacheDir() + "/" + apkFileName;
				File file = new File(fullFilePath);

				// the private cache is shared with the installer through the app's file provider
				Intent intent = new Intent(Intent.ACTION_VIEW);
				safedk_Intent_setDataAndType_19b1fba41943ebb5d3e869865decade0(intent, GenericFileProvider.getUriForFile(KakaoPaymentActivity.this, getPackageName() + ".provider", file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(KakaoPaymentActivity.this, intent);
			}
		}

		/**
		 * Same null-tolerant pattern as the activity's static helpers: log the call, return
		 * DexBridge's empty Intent on null, else delegate.
		 */
		public Intent safedk_Intent_setDataAndType_19b1fba41943ebb5d3e869865decade0(Intent intent, Uri data, String type) {
			Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setDataAndType(Landroid/net/Uri;Ljava/lang/String;)Landroid/content/Intent;");
			if (intent == null) {
				return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
			}
			return intent.setDataAndType(data, type);
		}

		public void safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(Context context, Intent intent) {
			Logger.d("SafeDK-Special|SafeDK: Call> Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;->startActivity(Landroid/content/Intent;)V");
			if (intent == null) {
				return;
			}
			BrandSafetyUtils.detectAdClick(intent, "com.kakao");
			KakaoCameraBridge.activityStartActivity(context, intent);
		}
	}

	/**
	 * PaymentWebViewClient calls this for http(s) URLs ending in .apk. Each call starts a new task
	 * through KakaoThreadBridge.
	 */
	final void downloadFile(String url) {
		KakaoThreadBridge.asyncTaskExecute(new DownloadFileTask(), new String[]{url});
	}

	@Override
	public void onClick(View view) {
		int _btnId = view.getId();

		if(_btnId == getResources().getIdentifier("right_close_button", "id", getPackageName()))
		{
			// Success depends only on currentUrl. On a complete_payment_request URL, order_id and
			// order_token are cut out of it and returned with code 86; on any other page the close
			// button returns 87.
			if(currentUrl.startsWith("https://" + GameShopServerProtocol.GAME_SHOP_API_AUTHORITY + "/v1/payments/complete_payment_request")) {
    	       	Intent resultData;
    	       	resultData = new Intent();
    	       	// Splitting on & leaves the path and the first query pair in one piece, so a
    	       	// parameter placed right after ? does not match startsWith. Values are taken
    	       	// without URL-decoding. Example:
    	       	// ...complete_payment_request?x=1&order_id=42&order_token=ab gives 42 and ab.
    	       	String[] data = currentUrl.split("&");
    	       	String orderId = "";
    	       	String orderToken = "";
    	       	for(String inData : data) {
    	       		if(inData.startsWith("order_id=")) {
    	       			orderId = inData.replace("order_id=","");
    	       		} else if(inData.startsWith("order_token=")) {
    	       			orderToken = inData.replace("order_token=","");
    	       		}
    	       	}

    	       	safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(resultData, "order_id", orderId);
    	       	safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(resultData, "order_token", orderToken);

    	       	setResult(CREDIT_PURCHASE_SUCCESS,resultData);
    	       	finish();
            } else {
            	setResult(CREDIT_PURCHASE_FAIL);
            	finish();

            }
		}
	}


	/**
	 * Reports a package as installed when getPackageInfo succeeds. NameNotFoundException maps to
	 * false after its stack trace is printed.
	 */
	public static boolean isPackageInstalled(Context ctx, String pkgName) {
		try {
			ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * PaymentWebViewClient uses this to offer a store install. The OK and cancel listeners receive
	 * the two button clicks.
	 */
	public void showAlert(String message, String okText, DialogInterface.OnClickListener onOkListener, String cancelText, DialogInterface.OnClickListener onCancelListener)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(KakaoPaymentActivity.this);
		dialog.setMessage(message);
		dialog.setPositiveButton(okText, onOkListener);	
		dialog.setNegativeButton(cancelText, onCancelListener);
			
		dialog.show();	
	}
	
	/**
	 * Opens a non-web link in another app and returns whether the WebView should count the URL as
	 * handled. The URL is first parsed as an intent: URI; a parse failure returns false. Schemes
	 * other than intent are opened as a plain VIEW of the URI. ActivityNotFoundException returns
	 * false.
	 */
	public boolean callApp(String url) {
		Intent intent = null;
        try {
		   intent = Intent.parseUri(url,	Intent.URI_INTENT_SCHEME);
		   com.kakao.util.helper.log.Logger.d("intent getScheme     +++===>" , safedk_Intent_getScheme_833ff826327703bdf9b2ad9391be0696(intent));
		   com.kakao.util.helper.log.Logger.d("intent getDataString +++===>" , safedk_Intent_getDataString_f7811ea32686c657fbd734c9fe48590d(intent));
        } catch (URISyntaxException ex) {
           com.kakao.util.helper.log.Logger.e("Browser","Bad URI " + url +":" +ex.getMessage());
           return false;
        }
        try {
           if (url.startsWith("intent")) {
        	   final PackageManager manager = getPackageManager();
        	
		   if (manager.resolveActivity(intent, 0) == null) {
                   final String pkgName = safedk_Intent_getPackage_639fdfe426692e02bb2a66740d6af6f4(intent);
                   if (pkgName != null) {
                      Uri uri = Uri.parse("market://search?q=pname:" + pkgName);
                      intent = new Intent(Intent.ACTION_VIEW, uri);
                      safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(this, intent);
                   }
                   // This returns true even when the package is null, so the WebView neither loads
                   // the URL nor opens anything.
                   return true;
                } else {
                   // Clearing the component and selector leaves launch to intent resolution alone,
                   // limited to activities that accept BROWSABLE, instead of a component named in
                   // the URL.
                   safedk_Intent_addCategory_3528dcb40e06aaf0fec96938958b295d(intent, Intent.CATEGORY_BROWSABLE);
                   safedk_Intent_setComponent_ea0a84c42c8ed9ec4df35f45393ece53(intent, null);
                   intent.setSelector(null);
                }
           } else {
        	   Uri uri = Uri.parse(url);
        	   intent = new Intent(Intent.ACTION_VIEW, uri);
        	   safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(this, intent);
        	   return true;  
           }
			try {
				// Request code -1 asks for no result. The return value is ignored, so true is
				// returned even if nothing was launched.
				safedk_KakaoPaymentActivity_startActivityIfNeeded_6444d9b8b1d72f7cd6d2f9c81bf25561(this, intent, -1);
			} catch (ActivityNotFoundException ex) {
				// No installed app was able to handle the intent that
				// we sent, so fallback to the default case.
				return false;
			}

		}catch (ActivityNotFoundException e) { 
			com.kakao.util.helper.log.Logger.e("error ===>" , e.getMessage());
        	e.printStackTrace();
           return false;
        }
        return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The result of isSDKEnabled is discarded. Every touch goes to DetectTouchUtils before
		// normal dispatch.
		DexBridge.isSDKEnabled("com.kakao");
		DetectTouchUtils.activityOnTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		com.kakao.util.helper.log.Logger.d("billing", "onActivityResult : requestCode= " + requestCode + ", resultCode= " + resultCode + ", intent= " + data);

		if (requestCode == KAKAOPAY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (data == null) {
					// The toast gets a resource id found by name, so the string
					// kakaopay_failed_by_unknown_error must exist in the host package.
					Toast.makeText(getApplicationContext(),  getResources().getIdentifier("kakaopay_failed_by_unknown_error", "string", getPackageName()), Toast.LENGTH_LONG).show();
					setResult(CREDIT_PURCHASE_FAIL);
					finish();

					return;
				}

				String resultString = safedk_Intent_getDataString_f7811ea32686c657fbd734c9fe48590d(data);

				if (TextUtils.isEmpty(resultString)) {
					Toast.makeText(getApplicationContext(),  getResources().getIdentifier("kakaopay_failed_by_unknown_error", "string", getPackageName()), Toast.LENGTH_LONG).show();
					setResult(CREDIT_PURCHASE_FAIL);
					finish();
					return;
				}

				com.kakao.util.helper.log.Logger.d("kakaopay : " + resultString);
				String queryParameters = resultString.replace(KAKAOPAY_INTENT_DATA_BASE_URL,"");
				resultString = "https://"+GameShopServerProtocol.PAYMENT_SERVER+"/v1/payment/kakaopay_lgcns/purchase_result?"+queryParameters;

		    	KakaoNetworkBridge.webviewLoadUrl(paymentsWebView, resultString);
			} else {
				// A non-OK result steps the WebView back two history entries and then clears its
				// history list.
				paymentsWebView.goBackOrForward(-2);
				paymentsWebView.clearHistory();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * runs the new intent handling only while the SDK is enabled, measuring its time
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;->onNewIntent(Landroid/content/Intent;)V");
		// Same disabled-SDK guard as onCreate.
		if (!DexBridge.isSDKEnabled("com.kakao")) {
			super.onNewIntent(intent);
			finish();
			return;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.kakao", "Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;->onNewIntent(Landroid/content/Intent;)V");
		safedk_KakaoPaymentActivity_onNewIntent_7e0fd21c2d1611240a8d96afde0aac59(intent);
		startTimeStats.stopMeasure("Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;->onNewIntent(Landroid/content/Intent;)V");
	}

	protected void safedk_KakaoPaymentActivity_onNewIntent_7e0fd21c2d1611240a8d96afde0aac59(Intent intent) {

		com.kakao.util.helper.log.Logger.d("===============", "onNewIntent!! : " + safedk_Intent_getData_2ebe776b675128f3fe522db50182bab5(intent));
		if (intent != null) {
			Uri url = safedk_Intent_getData_2ebe776b675128f3fe522db50182bab5(intent);
			String requestUrl = null;
			com.kakao.util.helper.log.Logger.d("intent.getData() : " + url);
			if(String.valueOf(url).startsWith("kakaogameshop20150801")) {
				if(url.getHost().equals("success_order")
						&& url.getPath().equals("/"+appKey)) {
					requestUrl = "https://"+GameShopServerProtocol.GAME_SHOP_API_AUTHORITY+"/v1/payment/bankwallet_kftc/purchase_result?bw_order_no="
							+ url.getQueryParameter("bw_order_no");
					KakaoNetworkBridge.webviewLoadUrl(paymentsWebView, requestUrl);
				} else if(url.getHost().equals("cancel_order")
						&& url.getPath().equals("/"+appKey)) {
					requestUrl = "https://"+GameShopServerProtocol.GAME_SHOP_API_AUTHORITY+"/v1/payment/bankwallet_kftc/cancel_result?bw_order_no="
							+ url.getQueryParameter("bw_order_no");
					// Only the cancel branch records currentUrl, so a later Back press sees the
					// cancel_result prefix and finishes with 87.
					currentUrl = requestUrl;
					KakaoNetworkBridge.webviewLoadUrl(paymentsWebView, requestUrl);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key reaches the WebView first, before this method decides anything.
		paymentsWebView.onKeyDown(keyCode, event);

		com.kakao.util.helper.log.Logger.d("onKeyDown back : "+currentUrl);
		// On a complete_payment_request URL, any key, not only Back, returns 86 with five fields
		// split out as in onClick. The payload's extra key is spelled developer_Payload, and the
		// caller must read it under that exact name.
		if(currentUrl.startsWith("https://"+GameShopServerProtocol.GAME_SHOP_API_AUTHORITY+"/v1/payments/complete_payment_request")) {
			Intent resultData;
			resultData = new Intent();
			String[] data = currentUrl.split("&");
			String orderId = "";
			String orderToken = "";
			String itemCode = "";
			String developerPayload = "";
			String approvalTime = "";
			for(String inData : data) {
				if(inData.startsWith("order_id=")) {
					orderId = inData.replace("order_id=","");
				} else if(inData.startsWith("order_token=")) {
					orderToken = inData.replace("order_token=","");
				} else if(inData.startsWith("item_code=")) {
					itemCode = inData.replace("item_code=","");
				} else if(inData.startsWith("developer_payload=")) {
					developerPayload = inData.replace("developer_payload=","");
				} else if(inData.startsWith("approval_time=")) {
					approvalTime = inData.replace("approval_time=","");
				}
			}

			safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(resultData, "order_id", orderId);
			safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(resultData, "order_token", orderToken);
			safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(resultData, "item_code", itemCode);
			safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(resultData, "developer_Payload", developerPayload);
			safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(resultData, "approval_time", approvalTime);

			setResult(CREDIT_PURCHASE_SUCCESS, resultData);
			finish();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back on the cancel_result page destroys the WebView and finishes with 87. On any
				// other page Back only moves through WebView history and is consumed, even when
				// there is no history left.
				if (currentUrl.startsWith("https://" + GameShopServerProtocol.GAME_SHOP_API_AUTHORITY + "/v1/payment/bankwallet_kftc/cancel_result?bw_order_no=")) {
					setResult(CREDIT_PURCHASE_FAIL);
					paymentsWebView.destroy();
					finish();
					return false;
				} else {
					paymentsWebView.goBack();
					return true;
				}
			}
		}

		// Keys other than Back fall through to default handling, unless the page is the completion
		// page.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(jsDialog == null)
			return;

		// Confirming the pending JavaScript result before dismissing keeps the page from waiting
		// on a dialog that is going away.
		if(jsDialog.isShowing()) {
			jsdResult.confirm();
			jsDialog.dismiss();
			jsdResult = null;
			jsDialog = null;
		}
	}

	/**
	 * The static helpers below log each call and then delegate to the Intent or Activity method of
	 * the same name. On a null intent, getters and builders return DexBridge's generated empty
	 * object, startActivityIfNeeded returns false, and startActivity does nothing. Launches pass
	 * through BrandSafetyUtils.detectAdClick first.
	 */
	public static Intent safedk_Intent_addCategory_3528dcb40e06aaf0fec96938958b295d(Intent intent, String category) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addCategory(Ljava/lang/String;)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.addCategory(category);
	}

	public static String safedk_Intent_getDataString_f7811ea32686c657fbd734c9fe48590d(Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getDataString()Ljava/lang/String;");
		if (intent == null) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		return intent.getDataString();
	}

	public static Uri safedk_Intent_getData_2ebe776b675128f3fe522db50182bab5(Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getData()Landroid/net/Uri;");
		if (intent == null) {
			return (Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
		}
		return intent.getData();
	}

	public static String safedk_Intent_getPackage_639fdfe426692e02bb2a66740d6af6f4(Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getPackage()Ljava/lang/String;");
		if (intent == null) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		return intent.getPackage();
	}

	public static String safedk_Intent_getScheme_833ff826327703bdf9b2ad9391be0696(Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getScheme()Ljava/lang/String;");
		if (intent == null) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		return intent.getScheme();
	}

	/**
	 * Used for every launch extra. A missing extra comes back as null from getStringExtra.
	 */
	public static String safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(Intent intent, String name) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
		if (intent == null) {
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		return intent.getStringExtra(name);
	}

	public static Intent safedk_Intent_putExtra_123208af15330635a9d4be1224cecaa0(Intent intent, String name, String value) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.putExtra(name, value);
	}

	public static Intent safedk_Intent_setComponent_ea0a84c42c8ed9ec4df35f45393ece53(Intent intent, ComponentName component) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setComponent(Landroid/content/ComponentName;)Landroid/content/Intent;");
		if (intent == null) {
			return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
		}
		return intent.setComponent(component);
	}

	public static boolean safedk_KakaoPaymentActivity_startActivityIfNeeded_6444d9b8b1d72f7cd6d2f9c81bf25561(Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;->startActivityIfNeeded(Landroid/content/Intent;I)Z");
		if (intent == null) {
			return false;
		}
		BrandSafetyUtils.detectAdClick(intent, "com.kakao");
		return KakaoCameraBridge.activityStartActivityIfNeeded(activity, intent, requestCode);
	}

	public static void safedk_KakaoPaymentActivity_startActivity_bf5de3b60a4832bd85eb6a963c6689d1(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Lcom/kakao/gameshop/sdk/KakaoPaymentActivity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		BrandSafetyUtils.detectAdClick(intent, "com.kakao");
		KakaoCameraBridge.activityStartActivity(context, intent);
	}

}
