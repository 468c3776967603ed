/*
 * Drives the shop's payment and payment-list screens under Robolectric. It calls their
 * WebViewClient and WebChromeClient with the URLs, JavaScript dialogs and activity results that
 * the pages and pay apps would produce. Each test starts from a reset SDK with an open session.
 * startPayment turns the game's GameShop.startPayment call into a running KakaoPaymentActivity,
 * built from the intent the game activity was asked to start. Two shadows record what Robolectric
 * drops: the body a WebView POSTs and the intent passed to startActivityIfNeeded. Outcomes are
 * read as the result code and intent the payment screen sets, which Caller receives when they are
 * handed on.
 */
package com.kakao.gameshop.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kakao.auth.Session;
import com.teltarix.SdkTestSupport;
import com.teltarix.core.CoreImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kakaoservers.ImageState;

/**
 * The game shop's payment screens, driven as their pages would drive them (WebViews load nothing
 * under Robolectric): the page's WebViewClient / WebChromeClient are called with the URLs and
 * dialogs the pages produce.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentScreensTest.PostingShadowWebView.class)
public class PaymentScreensTest {
    /**
     * Completion request the page navigates to at the end of a purchase; its query carries the
     * order fields the screen is expected to copy into the result intent, such as order_id 17 and
     * order_token tok-17.
     */
    private static final String COMPLETED = "https://g.kakao.com/v1/payments/complete_payment_request?app_key=gameappkey"
            + "&order_id=17&order_token=tok-17&item_code=gem_10&developer_payload=stage-3&approval_time=20261212";

    /**
     * The game activity set up before each test; payments are started from it and their results
     * come back to it.
     */
    private Caller caller;
    /**
     * Token of the session opened in setup; it is expected as is in the intro POST and URL-encoded
     * in the list URL.
     */
    private String accessToken;
    /**
     * Intent of the latest startPayment call, needed to route the payment's result back to caller
     * through receiveResult.
     */
    private Intent paymentIntent;

    /** The game's activity, which hears the payment's outcome. */
    public static class Caller extends Activity {
        int requestCode;
        int resultCode;
        Intent data;

        /**
         * Keeps only the last result; each call overwrites all three fields.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /** Keeps what a WebView was asked to POST (Robolectric's WebView drops it). */
    @Implements(WebView.class)
    public static class PostingShadowWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = new String(postData);
        }
    }

    /** Keeps the intent an activity was asked to start if needed (Robolectric records none). */
    @Implements(Activity.class)
    public static class IfNeededShadowActivity extends ShadowActivity {
        Intent startedIfNeeded;

        @Implementation
        protected boolean startActivityIfNeeded(Intent intent, int requestCode) {
            startedIfNeeded = intent;
            // Returns true for every intent without resolving it.
            return true;
        }
    }

    @Before
    public void openSessionInTheGame() throws Exception {
        SdkTestSupport.freshSdk();
        caller = Robolectric.buildActivity(Caller.class).setup().get();
        assertTrue(CoreImpl.start(caller).isSuccess());

        SdkTestSupport.openKakaoSession(caller);
        // Read only after the session is opened; the tests compare it with what the screens send.
        accessToken = Session.getCurrentSession().getTokenInfo().getAccessToken();
    }

    private ActivityController<KakaoPaymentActivity> startPayment() {
        // Item gem_10, payload stage-3, ad id ad-1 and player id player-1 reappear in the expected
        // intro body as item_code, developer_payload, adid and player_id.
        GameShop.startPayment(caller, "gem_10", "stage-3", "ad-1", "player-1");
        // Takes the next recorded intent-for-result, so each call consumes one and a second
        // payment gets its own intent; if none was started this is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(2001, started.requestCode);
        paymentIntent = started.intent;
        // The intro POST is checked right after this, so setup's create, start and resume must be
        // enough for the screen to build its WebView and post.
        return Robolectric.buildActivity(KakaoPaymentActivity.class, paymentIntent).setup();
    }

    /** Clicks a button of the dialog shown last; the dialog hands the click on through the main looper. */
    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Until the looper runs, the listener has not run, so the JsResult answer or started
        // activity would still be missing when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static ShadowWebView webViewOf(KakaoPaymentActivity activity) {
        // Returns the PostingShadowWebView the class registers, typed as its base because callers
        // need only the client and the last loaded URL.
        return Shadow.extract(activity.paymentsWebView);
    }

    @Test
    public void startPaymentPostsTheIntroAndReturnsTheCompletedOrderOnClose() throws Exception {
        KakaoPaymentActivity payment = startPayment().get();
        PostingShadowWebView page = Shadow.extract(payment.paymentsWebView);
        assertEquals("https://web.payments.kakao.com/v3/payment_intro", page.postedUrl);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, payment.paymentsWebView.getSettings().getMixedContentMode());
        // Compared as one exact string, so field order matters; the token goes in as the session
        // holds it, without URL encoding, and access_token_type is 2.
        assertEquals("app_key=gameappkey&access_token=" + accessToken + "&item_code=gem_10&developer_payload=stage-3"
                + "&phase=real&service_code=null&agent_code=APP&sdk_version=2.0.0&gs_version=2.0.0&access_token_type=2"
                + "&player_id=player-1&adid=ad-1", page.postedData);

        WebViewClient client = page.getWebViewClient();
        // true means the screen handles the URL itself; it then loads it, which makes it the last
        // loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(payment.paymentsWebView, COMPLETED));
        assertEquals(COMPLETED, page.getLastLoadedUrl());
        payment.closeButton.performClick();

        assertTrue(payment.isFinishing());
        // Robolectric does not pass results between activities by itself, so the payment's code
        // and intent are handed to caller here, keyed by the intent that started it.
        shadowOf(caller).receiveResult(paymentIntent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals(2001, caller.requestCode);
        // 86 follows a seen completion URL; without one, close gives 87, as the next test shows.
        assertEquals(86, caller.resultCode);
        assertEquals("17", caller.data.getStringExtra("order_id"));
        assertEquals("tok-17", caller.data.getStringExtra("order_token"));
    }

    @Test
    public void backOnTheCompletedPageReturnsTheWholeOrderAndCloseElsewhereFails() {
        KakaoPaymentActivity payment = startPayment().get();
        // Only the completion URL is seen before back, and the result still carries all five of
        // its query fields.
        webViewOf(payment).getWebViewClient().shouldOverrideUrlLoading(payment.paymentsWebView, COMPLETED);
        payment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(payment.isFinishing());
        assertEquals(86, shadowOf(payment).getResultCode());
        Intent order = shadowOf(payment).getResultIntent();
        assertEquals("17", order.getStringExtra("order_id"));
        assertEquals("tok-17", order.getStringExtra("order_token"));
        assertEquals("gem_10", order.getStringExtra("item_code"));
        // The extra key has a capital P, unlike the developer_payload query field.
        assertEquals("stage-3", order.getStringExtra("developer_Payload"));
        assertEquals("20261212", order.getStringExtra("approval_time"));

        // A second payment from the same caller; startPayment takes its new intent.
        KakaoPaymentActivity unfinished = startPayment().get();
        webViewOf(unfinished).getWebViewClient().shouldOverrideUrlLoading(unfinished.paymentsWebView,
                "https://web.payments.kakao.com/v3/payment_method?item_code=gem_10");
        unfinished.closeButton.performClick();
        assertTrue(unfinished.isFinishing());
        assertEquals(87, shadowOf(unfinished).getResultCode());
        // With no completed order the screen sets 87 and no result intent.
        assertNull(shadowOf(unfinished).getResultIntent());
    }

    @Test
    public void javaScriptAlertAndConfirmAnswerThePageFromTheDialogButtons() {
        ActivityController<KakaoPaymentActivity> controller = startPayment();
        KakaoPaymentActivity payment = controller.get();
        WebChromeClient chrome = webViewOf(payment).getWebChromeClient();
        // Each answer the page gets through a JsResult is appended here, in order.
        final List<Boolean> answers = new ArrayList<>();
        JsResult.ResultReceiver page = result -> answers.add(result.getResult());
        // Kept so its cancellation can be checked; the final list holds no entry for it.
        JsResult cancelled = new JsResult(page);

        // true means the screen shows its own dialog rather than the WebView default; the dialog's
        // message is the alert text.
        assertTrue(chrome.onJsAlert(payment.paymentsWebView, COMPLETED, "Paid", new JsResult(page)));
        assertEquals("Paid", shadowOf(click(DialogInterface.BUTTON_POSITIVE)).getMessage().toString());
        assertTrue(chrome.onJsConfirm(payment.paymentsWebView, COMPLETED, "Buy?", new JsResult(page)));
        // OK on a confirm answers true, the second entry.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(true, true), answers);

        chrome.onJsConfirm(payment.paymentsWebView, COMPLETED, "Buy?", cancelled);
        // The negative button cancels the confirm instead of answering it.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(cancelled).wasCancelled());

        // an alert still open when the screen pauses is answered and closed
        chrome.onJsAlert(payment.paymentsWebView, COMPLETED, "Wait", new JsResult(page));
        Dialog open = ShadowAlertDialog.getLatestDialog();
        controller.pause();
        assertEquals(Arrays.asList(true, true, true), answers);
        assertFalse(open.isShowing());
    }

    @Test
    public void payAppsThatAreMissingAreOfferedFromTheStore() {
        KakaoPaymentActivity payment = startPayment().get();
        WebViewClient client = webViewOf(payment).getWebViewClient();

        // A pay-app scheme with no handler on the device: the screen claims the URL and asks
        // before leaving.
        assertTrue(client.shouldOverrideUrlLoading(payment.paymentsWebView, "ispmobile://TID=4711"));
        // For this scheme OK loads a download page in the payment WebView rather than starting a
        // store intent.
        assertEquals("확인버튼을 누르시면 구글플레이로 이동합니다.", shadowOf(click(DialogInterface.BUTTON_POSITIVE)).getMessage().toString());
        assertEquals("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp", webViewOf(payment).getLastLoadedUrl());

        // the ecredit app: OK opens its store page, cancel leaves the user on the payment page
        assertTrue(client.shouldOverrideUrlLoading(payment.paymentsWebView, "smartxpay-transfer://pay?id=1"));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=kr.co.uplus.ecredit"), shadowOf(payment).getNextStartedActivity().getData());
        client.shouldOverrideUrlLoading(payment.paymentsWebView, "smartxpay-transfer://pay?id=2");
        assertFalse(click(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertFalse(payment.isFinishing());
    }

    @Test
    @Config(shadows = IfNeededShadowActivity.class)
    public void anIntentLinkOpensItsAppWithoutTheSelectorThePageGave() throws Exception {
        KakaoPaymentActivity payment = startPayment().get();
        // The link names a scheme, a selector marker and an explicit component; the started intent
        // is expected to have lost both the component and the selector.
        String link = "intent://pay#Intent;scheme=ansimclick;SEL;component=com.caltabex.kakao.anipang4/com.caltabex.plugins.iap.Payment;end";
        ResolveInfo bankApp = new ResolveInfo();
        bankApp.activityInfo = new ActivityInfo();
        bankApp.activityInfo.packageName = "com.bank.app";
        bankApp.activityInfo.name = "com.bank.app.PayActivity";
        // Registers an app for the parsed intent so a resolve of it finds a handler.
        shadowOf(payment.getPackageManager()).addResolveInfoForIntent(Intent.parseUri(link, Intent.URI_INTENT_SCHEME), bankApp);
        assertTrue(webViewOf(payment).getWebViewClient().shouldOverrideUrlLoading(payment.paymentsWebView, link));

        Intent started = ((IfNeededShadowActivity) Shadow.extract(payment)).startedIfNeeded;
        // The data keeps the link's scheme and path, and the started intent also carries the
        // browsable category.
        assertEquals("ansimclick://pay", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(started.getComponent());
        assertNull(started.getSelector());
    }

    @Test
    public void anApkThePageOffersStaysInThePrivateCacheAndReachesTheInstallerThroughTheFileProvider() throws Exception {
        // The apk bytes are registered under the link's path, where the screen's download finds
        // them.
        ImageState.get().put("/images/v3mobile.apk", new byte[] {1, 2, 3});
        KakaoPaymentActivity payment = startPayment().get();
        // Drops intents recorded so far, so the loop below sees only what the link started.
        shadowOf(payment).clearNextStartedActivities();
        webViewOf(payment).getWebViewClient().shouldOverrideUrlLoading(payment.paymentsWebView, "https://k.kakaocdn.net/images/v3mobile.apk");

        Intent install = null;
        // The installer intent appears only after the download, so this sleeps 10 ms and runs the
        // main looper up to 500 times, about five seconds; if nothing comes, install stays null
        // and the next line throws.
        for (int i = 0; i < 500 && install == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(payment).getNextStartedActivity();
        }
        // The file is handed over as a content URI under the provider authority and its cache
        // path, not as a file path.
        assertEquals(Uri.parse("content://com.caltabex.kakao.anipang4.provider/cache/v3mobile.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installer open that content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The bytes land unchanged in the app's private cache directory.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(payment.getCacheDir(), "v3mobile.apk").toPath()));
    }

    @Test
    public void kakaoPayReturningNoDataFailsTheOrderWithItsMessage() {
        KakaoPaymentActivity payment = startPayment().get();
        // Request code 1000 with RESULT_OK but no data, as if the pay app returned nothing.
        payment.onActivityResult(1000, Activity.RESULT_OK, null);
        assertEquals("Payment failed because of an unknown error.", ShadowToast.getTextOfLatestToast());
        // The same 87 an unfinished payment gets.
        assertEquals(87, shadowOf(payment).getResultCode());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void bankAppReturnReachesTheOpenPaymentScreen() {
        ActivityController<KakaoPaymentActivity> payment = startPayment();
        // The bank app's return link carries bw_order_no=7, which the payment screen forwards into
        // its purchase result URL.
        Intent fromBank = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaogameshop20150801://success_order/gameappkey?bw_order_no=7"));
        ResultOfBankaActivity banka = Robolectric.buildActivity(ResultOfBankaActivity.class, fromBank).setup().get();

        // ResultOfBankaActivity does not handle the link itself: it starts the payment screen,
        // reordered to front rather than created anew, and finishes.
        Intent handedOver = shadowOf(banka).getNextStartedActivity();
        assertEquals(KakaoPaymentActivity.class.getName(), handedOver.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, handedOver.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        assertTrue(banka.isFinishing());
        // Delivers the handed-over intent to the payment activity already running.
        payment.newIntent(handedOver);
        assertEquals("https://g.kakao.com/v1/payment/bankwallet_kftc/purchase_result?bw_order_no=7",
                webViewOf(payment.get()).getLastLoadedUrl());

        // With no data URI the activity moves its task to the back instead.
        ResultOfBankaActivity empty = Robolectric.buildActivity(ResultOfBankaActivity.class, new Intent()).setup().get();
        assertTrue(shadowOf(empty).isTaskMovedToBack());
    }

    @Test
    public void paymentListLoadsWithTheEncodedTokenAndCloses() throws Exception {
        // The list screen is started as a plain activity, not for a result.
        GameShop.showPaymentListView(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        KakaoPaymentListActivity list = Robolectric.buildActivity(KakaoPaymentListActivity.class, started).setup().get();

        ShadowWebView page = Shadow.extract(list.paymentsListWebView);
        // Unlike in the intro POST, the token here is URL-encoded as a query value.
        assertEquals("https://g.kakao.com/v1/payments/show_payment_list?access_token="
                + URLEncoder.encode(accessToken, "UTF-8") + "&access_token_type=2", page.getLastLoadedUrl());
        list.closeButton.performClick();
        assertTrue(list.isFinishing());
    }
}
