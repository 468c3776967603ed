package com.teltarix.promotion.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltarix.Logger;
import com.teltarix.R;
import com.teltarix.util.DisplayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Captures the host activity's screen when it is made and previews it with two choices: crop to
 * a centred square, and the game's icon as a watermark in the corner. Share saves the image in
 * the cache folder and offers it to other apps as a content URI of {@link GenericFileProvider}.
 * Changing a choice closes the dialog asking its fragment to reopen it with the new choices.
 * {@link #getResultCode()} tells how it closed: 200 shared, 8001 the screen could not be
 * captured, 1001 the image could not be shared, 100000 reopen, 0 closed by the user.
 */
public class ScreenShotDialog extends Dialog {
    private static final String TAG = "ScreenShotDialog";

    /**
     * These are the codes the fragment reads through getResultCode. The default 0 means the user
     * closed the dialog.
     */
    static final int RESULT_SHARED = 200;
    static final int RESULT_CAPTURE_FAILED = 8001;
    static final int RESULT_SHARE_FAILED = 1001;
    static final int RESULT_REOPEN = 100000;

    /**
     * The file name is fixed, so each share overwrites the previous image.
     */
    private static final String FILE_NAME = "kakao_game_screenshot.png";

    private final Activity activity;
    private boolean isCrop;
    private boolean isActiveWatermark;
    /**
     * This stays 0 unless closeWith sets it, so Close and Back report 0.
     */
    private int resultCode = 0;

    private Bitmap screenShot;
    private boolean captureFailed = false;
    private ImageView previewView;

    private boolean sharing = false;
    /**
     * sharing is set once the chooser has started. leftForShare records that the activity paused
     * after that, so only a resume following that pause counts as shared.
     */
    private boolean leftForShare = false;

    public ScreenShotDialog(Activity activity, boolean isUnity, boolean isCrop, boolean isActiveWatermark) {
        super(activity);
        this.activity = activity;
        this.isCrop = isCrop;
        this.isActiveWatermark = isActiveWatermark;
        // The capture runs in the constructor, before this dialog is shown.
        capture(isUnity);
    }

    /**
     * Draws the activity's window into a bitmap. Unity draws on a GL surface that the view tree
     * cannot draw, so its screen is copied from the window's pixels instead (Android O on).
     */
    private void capture(boolean isUnity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            // A decor view with zero width or height makes createBitmap throw
            // IllegalArgumentException, which is caught below as a failed capture.
            final Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            if (isUnity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // PixelCopy answers later on the main looper, possibly after onCreate. Until then
                // screenShot is null, and Share does nothing.
                PixelCopy.request(activity.getWindow(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        if (copyResult == PixelCopy.SUCCESS) {
                            screenShot = bitmap;
                            showPreview();
                        } else {
                            // The dialog may already be showing by now; closeWith closes it either
                            // way.
                            closeWith(RESULT_CAPTURE_FAILED);
                        }
                    }
                }, new Handler(Looper.getMainLooper()));
            } else {
                decorView.draw(new Canvas(bitmap));
                screenShot = bitmap;
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, "capture failed", e);
            // The failure is only recorded here. onCreate closes the dialog once it exists.
            captureFailed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        previewView = new ImageView(activity);
        previewView.setAdjustViewBounds(true);

        final CheckBox cropBox = new CheckBox(activity);
        cropBox.setText(R.string.kakao_game_sdk_screenshot_crop);
        cropBox.setChecked(isCrop);
        final CheckBox watermarkBox = new CheckBox(activity);
        watermarkBox.setText(R.string.kakao_game_sdk_screenshot_watermark);
        watermarkBox.setChecked(isActiveWatermark);
        CompoundButton.OnCheckedChangeListener reopen = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both boxes are read, not just the changed one, so the reopened dialog gets both
                // choices.
                isCrop = cropBox.isChecked();
                isActiveWatermark = watermarkBox.isChecked();
                closeWith(RESULT_REOPEN);
            }
        };
        cropBox.setOnCheckedChangeListener(reopen);
        watermarkBox.setOnCheckedChangeListener(reopen);

        Button shareButton = new Button(activity);
        shareButton.setText(R.string.kakao_game_sdk_screenshot_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        Button closeButton = new Button(activity);
        closeButton.setText(R.string.kakao_game_sdk_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A weight of 1 with zero height lets the preview take whatever space the boxes and
        // buttons leave.
        layout.addView(previewView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(cropBox);
        layout.addView(watermarkBox);
        layout.addView(shareButton);
        layout.addView(closeButton);
        setContentView(layout);
        // Sizes the window at start the same way as after a rotation.
        onConfigurationChanged();

        if (captureFailed) {
            closeWith(RESULT_CAPTURE_FAILED);
        } else {
            showPreview();
        }
    }

    private void showPreview() {
        // Either may still be missing here. The view exists only after onCreate, and an
        // asynchronous capture may finish before or after it; whichever comes second shows the
        // preview.
        if (previewView != null && screenShot != null) {
            previewView.setImageBitmap(makeImage());
        }
    }

    /**
     * The captured screen with the current choices applied.
     */
    private Bitmap makeImage() {
        Bitmap image = screenShot;
        if (isCrop) {
            int size = Math.min(image.getWidth(), image.getHeight());
            // Example: 1920x1080 gives a size of 1080, cut from x=420, y=0.
            image = Bitmap.createBitmap(image, (image.getWidth() - size) / 2, (image.getHeight() - size) / 2, size, size);
        }
        if (isActiveWatermark) {
            // A mutable copy is made to draw on, so screenShot never carries the mark and later
            // choices start from the unmarked capture.
            image = image.copy(Bitmap.Config.ARGB_8888, true);
            // The icon is a sixth of the shorter side and sits in by a quarter of that. For
            // 1080x1080 it is a 180 px icon 45 px from the right and bottom edges.
            int size = Math.min(image.getWidth(), image.getHeight()) / 6;
            int margin = size / 4;
            Drawable icon = activity.getApplicationInfo().loadIcon(activity.getPackageManager());
            icon.setBounds(image.getWidth() - size - margin, image.getHeight() - size - margin,
                    image.getWidth() - margin, image.getHeight() - margin);
            icon.draw(new Canvas(image));
        }
        return image;
    }

    /**
     * Saves the image and opens the system's share chooser on it; the dialog reports success when
     * the activity comes back from the chooser.
     */
    private void share() {
        // There is nothing to share while an asynchronous capture is still pending.
        if (screenShot == null) {
            return;
        }
        try {
            File file = new File(activity.getCacheDir(), FILE_NAME);
            OutputStream out = new FileOutputStream(file);
            try {
                // The quality value is ignored for PNG, which is lossless.
                makeImage().compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The stream is closed before the URI is handed out, so the receiving app reads a
                // complete file.
                out.close();
            }
            // The authority is the package name plus ".provider", and the provider must be
            // declared under that name.
            Uri uri = GenericFileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the app the user picks read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.kakao_game_sdk_screenshot_share)));
            // Set only after the chooser started, so a failure above leaves it false and no later
            // resume reports success.
            sharing = true;
        } catch (IOException | ActivityNotFoundException | IllegalArgumentException e) {
            Logger.e(TAG, "share failed", e);
            closeWith(RESULT_SHARE_FAILED);
        }
    }

    /**
     * Closes after this dialog's own call stack, so a dialog still being shown closes too.
     */
    private void closeWith(int code) {
        // The code is set before the posted dismiss runs, so whoever handles the dismiss reads it.
        // A later call overwrites it.
        resultCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isCrop() {
        return isCrop;
    }

    public boolean isActiveWatermark() {
        return isActiveWatermark;
    }

    /**
     * The host activity is paused; after Share that means the chooser covers it.
     */
    public void onPause() {
        // A pause while not sharing clears the flag, so an ordinary pause never counts as a share.
        leftForShare = sharing;
    }

    /**
     * The host activity is back; coming back from the chooser ends the share.
     */
    public void onResume() {
        if (leftForShare) {
            leftForShare = false;
            sharing = false;
            // This counts as shared on return, whether or not the user picked an app in the
            // chooser.
            closeWith(RESULT_SHARED);
        }
    }

    /**
     * Sizes the window to the screen as it is now, after a rotation.
     */
    public void onConfigurationChanged() {
        // The display size is read again on each call, so after a rotation the width and height
        // follow the new orientation.
        getWindow().setLayout(DisplayUtil.getDisplayWidth(activity), DisplayUtil.getDisplayHeight(activity));
    }
}
