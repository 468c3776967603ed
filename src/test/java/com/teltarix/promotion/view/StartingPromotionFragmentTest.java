/*
 * Tests StartingPromotionFragment against ImageState and PromotionState, which serve the promotion
 * images and track which promotions a player has had; the SDK is started and a player logged in
 * first. A single test walks the popup's flows in order. A CLICK promotion loads its portrait
 * image, and a tap applies it and reports its link. Tapping an already applied promotion shows an
 * error alert, and a SHOW promotion is applied just by showing. Close and back report dismiss, a
 * landscape recreation restores the popup with the other image, and a null promotion closes at
 * once. Listener calls land in one events list that is checked cumulatively, so each assertion
 * includes every earlier event.
 */
package com.teltarix.promotion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.caltabex.plugins.fabric.FabricNativeActivity;
import com.teltarix.KGIdpProfile;
import com.teltarix.KGLocalPlayer;
import com.teltarix.R;
import com.teltarix.SdkTestSupport;
import com.teltarix.auth.AuthImpl;
import com.teltarix.core.CoreImpl;
import com.teltarix.promotion.KGPromotionData;
import com.teltarix.util.json.JSONObject;
import com.teltarix.util.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import kakaoservers.ImageState;
import kakaoservers.PromotionState;

@RunWith(RobolectricTestRunner.class)
public class StartingPromotionFragmentTest {
    /**
     * JUnit makes a new instance for each test, so events starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void showsTheImageAppliesOnTapAndReportsTheLink() throws Exception {
        SdkTestSupport.freshSdk();
        ActivityController<FabricNativeActivity> controller = Robolectric.buildActivity(FabricNativeActivity.class).setup();
        Activity activity = controller.get();
        // Start and login must both succeed first, because whether a promotion is applied is
        // checked per player id.
        assertTrue(CoreImpl.start(activity).isSuccess());
        assertTrue(AuthImpl.loginWithoutUI(activity, KGIdpProfile.KGIdpCode.Kakao.getCode(), null, false).isSuccess());
        String playerId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
        // The two images differ in shape, 30 by 40 and 40 by 30, so the loaded image's width tells
        // which orientation was chosen.
        ImageState.get().put("/images/promotion_port.png", png(30, 40));
        ImageState.get().put("/images/promotion_land.png", png(40, 30));
        PromotionState.get().run(501);
        PromotionState.get().run(502);
        KGPromotionData click = promotion("{\"seq\":501,\"applyType\":\"CLICK\",\"linkUrl\":\"game://shop\"}");

        // The portrait image loads; a tap applies the promotion, then reports its link.
        StartingPromotionFragment first = show(activity, click);
        ImageView image = awaitImage(first);
        assertEquals(30, image.getDrawable().getIntrinsicWidth());
        image.performClick();
        // The apply finishes off the main thread, so the test polls until the listener hears the
        // link.
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("link game://shop"), events);
        assertTrue(PromotionState.get().isApplied(501, playerId));
        // After reporting the link, the popup removes itself.
        assertFalse(first.isAdded());

        // Applied already: the error alert shows and the popup stays; check reports and closes.
        StartingPromotionFragment second = show(activity, click);
        awaitImage(second).performClick();
        // Waits until the latest alert is no longer the popup's own dialog, that is, until the
        // error alert has opened over it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != second.getDialog());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have already received this promotion.", shadowOf(alert).getMessage().toString());
        assertTrue(second.getDialog().isShowing());
        // Dismissing the alert leaves the popup open; the check button then reports and closes it.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        second.getDialog().findViewById(R.id.zinny_sdk_promotion_start_popup_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("link game://shop", "check"), events);
        assertFalse(second.isAdded());

        // A SHOW promotion is applied when it shows; close and back report dismiss.
        StartingPromotionFragment shown = show(activity, promotion("{\"seq\":502,\"applyType\":\"SHOW\"}"));
        // No tap is made; showing alone applies a SHOW promotion.
        await(() -> PromotionState.get().isApplied(502, playerId));
        shown.getDialog().findViewById(R.id.zinny_sdk_promotion_start_popup_close).performClick();
        StartingPromotionFragment back = show(activity, click);
        // A back press is a down event and an up event dispatched to the dialog itself.
        back.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // One dismiss comes from the close button and one from back.
        assertEquals(Arrays.asList("link game://shop", "check", "dismiss", "dismiss"), events);
        assertFalse(shown.isAdded() || back.isAdded());

        // Recreated in landscape, the popup comes back from its saved state with the landscape image.
        show(activity, click);
        // The qualifier changes before recreate, so the new activity starts in landscape and the
        // restored popup picks the 40-pixel-wide image.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        // The fragment is found under the tag that show uses.
        StartingPromotionFragment restored = (StartingPromotionFragment) controller.get().getFragmentManager().findFragmentByTag("promotion");
        assertEquals(40, awaitImage(restored).getDrawable().getIntrinsicWidth());
        // Restored without a listener, its close button still closes it.
        restored.getDialog().findViewById(R.id.zinny_sdk_promotion_start_popup_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(restored.isAdded());

        // With no promotion to show, the popup closes at once.
        StartingPromotionFragment none = StartingPromotionFragment.newInstance(null);
        none.show(controller.get().getFragmentManager(), "promotion");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(none.isAdded());
        // Still four events, because neither the restored popup nor the null one has a listener,
        // so their closing adds nothing.
        assertEquals(4, events.size());
    }

    /**
     * Creates the popup with a listener that logs each callback to events, shows it under the tag
     * promotion and waits for its dialog.
     */
    private StartingPromotionFragment show(Activity activity, KGPromotionData promotion) {
        StartingPromotionFragment fragment = StartingPromotionFragment.newInstance(promotion);
        fragment.setCallbackListener(new StartingPromotionFragment.StartingPromotionDialogListener() {
            @Override
            public void onImageLinkClicked(String link) {
                events.add("link " + link);
            }

            @Override
            public void onCheckClicked() {
                events.add("check");
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        });
        fragment.show(activity.getFragmentManager(), "promotion");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getDialog().isShowing());
        return fragment;
    }

    private static KGPromotionData promotion(String json) {
        JSONObject object = (JSONObject) JSONValue.parse(json);
        // Each promotion gets the same two image URLs, whose paths match the ones stored in
        // ImageState above.
        object.put("portraitImageUrl", "https://k.kakaocdn.net/images/promotion_port.png");
        object.put("landscapeImageUrl", "https://k.kakaocdn.net/images/promotion_land.png");
        return new KGPromotionData(object);
    }

    /** Waits until the popup's image has loaded (its spinner is gone), and returns the image view. */
    private static ImageView awaitImage(StartingPromotionFragment fragment) throws InterruptedException {
        View progress = fragment.getDialog().findViewById(R.id.zinny_sdk_promotion_start_popup_progress);
        // The progress view turning GONE marks the end of the image load.
        await(() -> progress.getVisibility() == View.GONE);
        return (ImageView) fragment.getDialog().findViewById(R.id.zinny_sdk_promotion_start_popup_image);
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds in all, idling the main looper
     * each round so posted callbacks can run; the final assert fails if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The quality argument is ignored for lossless PNG; only the width and height matter to
        // the tests.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }
}
