/*
 * Shows a starting promotion as a dialog with an image, a close button and a check button, and
 * reports the user's choice to a StartingPromotionDialogListener. newInstance stores the
 * promotion, onCreateDialog wraps the inflated layout in an AlertDialog, and onCreateView sets up
 * the dialog window and starts the image download. Only a finished download makes the image
 * clickable, and a click runs handleClick, which applies CLICK-type promotions on a background
 * task before forwarding the link or a dismissal. The promotion is saved as JSON across
 * recreation, and orientation changes rebuild the view, resize the window and reload the matching
 * image.
 */
package com.teltarix.promotion.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.teltarix.KGResult;
import com.teltarix.Logger;
import com.teltarix.R;
import com.teltarix.manager.AsyncTaskManager;
import com.teltarix.promotion.KGPromotionData;
import com.teltarix.promotion.StartingPromotionManager;
import com.teltarix.ui.CustomProgressDialog;
import com.teltarix.ui.DialogManager;
import com.teltarix.ui.ImageDownloader;
import com.teltarix.util.DisplayUtil;
import com.teltarix.util.json.JSONObject;
import com.teltarix.util.json.JSONValue;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class StartingPromotionFragment extends DialogFragment {
    private static final String TAG = "StartingPromotionFragment";

    /**
     * Set by newInstance or rebuilt from saved JSON in onCreateView; it is held in a field rather
     * than in fragment arguments, so it is lost on recreation unless saved.
     */
    private KGPromotionData promotion;

    /**
     * Holds the promotion's link only after a successful click, just before it is handed to
     * onImageLinkClicked.
     */
    private String clickLink = null;

    /**
     * Last orientation handled by onConfigurationChanged; -1 means none yet, which forces the next
     * configuration change to rebuild the view.
     */
    private int preOrientation = -1;

    /**
     * In the handlers shown, each of these callbacks is followed by dismissing the fragment.
     */
    public interface StartingPromotionDialogListener {
        void onImageLinkClicked(String link);

        void onCheckClicked();

        void onDismiss();
    }

    /**
     * May be null; every call site checks it first. It is not written to instance state.
     */
    private StartingPromotionDialogListener callbackListener;

    /**
     * These view fields are reassigned on every getLayoutView call, so after a rebuild they point
     * at the newest layout.
     */
    private ImageView promotionImageView;
    private View closeView;
    private ImageView progressView;
    private View checkView;
    private ImageView checkImageView;
    private Animation rotateAnimation;

    /** applyClick이 설정된 프로모션인지 아닌지 여부를 나타낸다. */
    private boolean applyClick = false;

    /**
     * Creates a new instance of StartingPromotionFragment.
     *
     * @return StartingPromotionFragment
     */
    static public StartingPromotionFragment newInstance(KGPromotionData promotion) {
        StartingPromotionFragment instance = new StartingPromotionFragment();
        instance.promotion = promotion;

        return instance;
    }

    /**
     * add a callback listener to notify when event happened
     *
     * @param callbackListener
     */
    public void setCallbackListener(StartingPromotionDialogListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Returns view object of dialog fragment.
     *
     * @return View
     */
    private View getLayoutView() {
        // Each call inflates a fresh layout with no parent and rebinds the click listeners and the
        // animation, so it can be called again on rotation.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.zinny_sdk_promotion_start_popup, null);

        // main view
        promotionImageView = (ImageView) rootView.findViewById(R.id.zinny_sdk_promotion_start_popup_image);

        // close button view
        closeView = rootView.findViewById(R.id.zinny_sdk_promotion_start_popup_close);
        // The close button notifies onDismiss and then closes the fragment.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackListener != null) callbackListener.onDismiss();
                if (StartingPromotionFragment.this != null) {
                    StartingPromotionFragment.this.dismiss();
                }
            }
        });


        checkView = rootView.findViewById(R.id.zinny_sdk_promotion_start_popup_check);
        checkImageView = (ImageView) rootView.findViewById(R.id.zinny_sdk_promotion_start_popup_check_image);
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked image is set before dismissing, so it may briefly show while the
                // dialog closes.
                checkImageView.setImageResource(R.drawable.popup_promotion_btn_checked);
                if (callbackListener != null) callbackListener.onCheckClicked();
                if (StartingPromotionFragment.this != null) {
                    StartingPromotionFragment.this.dismiss();
                }
            }
        });

        // progress view
        progressView = (ImageView) rootView.findViewById(R.id.zinny_sdk_promotion_start_popup_progress);
        // The rotation is loaded here but only started once the image download begins.
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zinny_sdk_rotate);

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutView();

        // 오리엔테이션이 바뀔때마다 View를 다시 생성하기 위해 해당 값을 -1로 초기화 함
        preOrientation = -1;

        Dialog dialog = null;
        // Below API 23 the activity is wrapped in the AppCompat dialog theme; from API 23 on the
        // activity's own theme is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Dialog)).setView(view).create();
        } else {
            dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        }
        return dialog;
    }

    private void handleClick() {
        // With no promotion the click does nothing.
        if (promotion == null) return;

        // Only CLICK-type promotions call apply() here; any other type counts as an immediate
        // success and goes straight to the link handling.
        applyClick = (promotion.getApplyType() == KGPromotionData.KGPromotionApplyType.CLICK);
        Logger.d("StartingPromotionFragment", "handleClick: " + applyClick);

        // The progress dialog is shown and dismissed only when applyClick is true, so other types
        // show no spinner.
        final CustomProgressDialog dialog = new CustomProgressDialog(getActivity());

        AsyncTaskManager.execute(new AsyncTask<Object, Integer, KGResult<Void>>() {
            @Override
            protected void onPreExecute() {
                if (applyClick) {
                    dialog.show();
                }
            }

            @Override
            protected KGResult<Void> doInBackground(Object ... params) {
                if (applyClick) {
                    // The apply call runs off the UI thread, and its result decides what
                    // onPostExecute does.
                    return promotion.apply();
                } else {
                    return KGResult.getSuccessResult();
                }
            }

            @Override
            protected void onPostExecute(final KGResult<Void> result) {
                if (applyClick) {
                    dialog.dismiss();
                }

                // On success a non-empty link goes to onImageLinkClicked and an empty one to
                // onDismiss, then the fragment closes. On failure it stays open behind an error
                // dialog built from the result code, so the image can be tapped again.
                if (result.isSuccess()) {
                    if (!TextUtils.isEmpty(promotion.getLinkUrl())) {
                        clickLink = promotion.getLinkUrl();
                        if (callbackListener != null) callbackListener.onImageLinkClicked(clickLink);
                    } else {
                        if (callbackListener != null) callbackListener.onDismiss();
                    }

                    if (StartingPromotionFragment.this != null) {
                        StartingPromotionFragment.this.dismiss();
                    }
                } else {
                    String message = StartingPromotionManager.getErrorMessage(getActivity(), result.getCode());
                    DialogManager.showErrorDialog(getActivity(), message, false, new DialogManager.OnErrorObserver() {
                        @Override
                        public void onConfirm() {
                            //do nothing
                        }
                    });
                }
            }
        });
    }

    /**
     * Sizes the window to the image's aspect ratio plus the bottom bar. Portrait: display 1080
     * wide, margin 60 gives w=960; a 600x800 image and a 100 bar give h=960*800/600+100=1380.
     * Landscape: height 1080 gives h=960, w=(960-100)*800/600=1146, truncated by integer division.
     */
    private void calculateViewSize() {
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();

        int displayWidth = DisplayUtil.getDisplayWidth(getActivity());
        int displayHeight = DisplayUtil.getDisplayHeight(getActivity());
        int mainAreaSideMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_starting_promotion_side_margin);
        // getDimensionPixelOffset truncates, while the other dimensions use getDimensionPixelSize,
        // which rounds.
        int bottomBarHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.sdk_starting_promotion_bottom_bar_height);

        int w = 0;
        int h = 0;
        if (DisplayUtil.isScreenPortrait(getActivity())) {
            w = displayWidth - mainAreaSideMargin * 2;
            int portraitImageWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_starting_promotion_port_image_width);
            int portraitImageHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_starting_promotion_port_image_height);
            // Multiplying before dividing keeps the integer ratio from truncating to zero.
            h = w * portraitImageHeight / portraitImageWidth + bottomBarHeight;
        } else {
            h = displayHeight - mainAreaSideMargin * 2;
            int landscapeImageWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_starting_promotion_land_image_width);
            int landscapeImageHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_starting_promotion_land_image_height);

            w = (h - bottomBarHeight) * landscapeImageWidth / landscapeImageHeight;
        }

        lp.width = w;
        lp.height = h;

        // Writing the changed attributes back is what applies the new size to the window.
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        // The window is resized before super.onResume, so it fits the current orientation each
        // time the fragment resumes.
        if (getDialog() != null && this != null) {
            calculateViewSize();

            if (this == null) {
                return;
            }
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        if (this != null) {
            super.onStart();
        }

        // DialogFragment shows its dialog during super.onStart, so the dim settings are applied to
        // the shown window afterwards.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // 0.88 makes the content behind the dialog nearly dark.
            windowParams.dimAmount = 0.88f;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(windowParams);
        }
    }

    /**
     * Used when the promotion cannot be restored. It does nothing without a dialog, otherwise it
     * notifies onDismiss before closing.
     */
    private void dismissDialog() {
        if (getDialog() == null) {
            return;
        }

        if(callbackListener != null) {
            callbackListener.onDismiss();
            if (this == null) {
                return;
            }
        }

        StartingPromotionFragment.this.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the fragment is recreated, newInstance has not run and promotion is null. It is
        // rebuilt from the JSON saved in onSaveInstanceState. A missing or unparsable value
        // dismisses the dialog, and nothing more is set up.
        if (promotion == null) {
            if (savedInstanceState != null) {
                String promotionData = savedInstanceState.getString("promotionData", null);
                if (promotionData != null) {
                    try {
                        JSONObject jsonObject = (JSONObject) JSONValue.parse(promotionData);
                        promotion = new KGPromotionData(jsonObject);
                    } catch (Exception e) {
                        dismissDialog();
                    }
                } else {
                    dismissDialog();
                }
            } else {
                dismissDialog();
            }
            if (promotion == null) {
                // With no promotion, the fragment stops acting as a dialog, so no empty dialog is
                // shown.
                setShowsDialog(false);
                return super.onCreateView(inflater, container, savedInstanceState);
            }
        }

        // getDialog is non-null when shown as a dialog; without one, only the image download runs.
        if (getDialog() != null) {
            // The title feature is requested here, before the dialog is shown in onStart.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background leaves only the layout's own drawing visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside touches are ignored, so the dialog closes only through close, check, back or
            // a successful image click.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // SHOW-type promotions are applied each time the dialog is shown, with no
                    // result handling here, unlike CLICK in handleClick.
                    if (promotion.getApplyType() == KGPromotionData.KGPromotionApplyType.SHOW) {
                        promotion.apply(null);
                    }
                }
            });

            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_UP handles one back press once; returning true
                    // consumes it, so the dialog's default cancel does not also run.
                    if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        if (callbackListener != null) callbackListener.onDismiss();
                        if (StartingPromotionFragment.this != null) {
                            StartingPromotionFragment.this.dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });

            if (this != null) {
                downloadImage();
            }
        } else {
            downloadImage();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this != null) {
            super.onConfigurationChanged(newConfig);
        }

        // Rebuilds when no orientation is recorded yet (onCreateDialog resets it to -1) or the
        // orientation differs.
        if (preOrientation < 0 || newConfig.orientation != preOrientation) {
            final View view = getLayoutView();

            if (this != null) {
                calculateViewSize();
                if (this != null) {
                    // The download targets the newly inflated image view and picks the URL for the
                    // new orientation.
                    downloadImage();
                }
            } else {
                downloadImage();
            }

            // The new layout replaces the dialog's content, so the old views are dropped.
            getDialog().setContentView(view);
        }

        // Recorded after any rebuild, so a repeat change to the same orientation does not rebuild
        // again.
        preOrientation = newConfig.orientation;

        Logger.d(StartingPromotionFragment.TAG, "onConfigurationChanged!! : " + newConfig.toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this != null) {
            super.onSaveInstanceState(outState);
        }

        // This JSON is what onCreateView parses back into a KGPromotionData after recreation; it
        // requires promotion to be set.
        outState.putString("promotionData", promotion.toJSONString());
    }

    /**
     * Download image with url.
     */
    private void downloadImage() {

        String url = null;
        // The URL follows the current screen orientation, matching the size set by
        // calculateViewSize.
        if (DisplayUtil.isScreenPortrait(getActivity())) {
            url = promotion.getPortraitImageUrl();
        } else {
            url = promotion.getLandscapeImageUrl();
        }
        ImageDownloader.displayImage(url, promotionImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger.d(StartingPromotionFragment.TAG, "onLoadingStarted: " + imageUri);
                // The spinner runs from the start of loading until onLoadingComplete stops it.
                progressView.startAnimation(rotateAnimation);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the spinner keeps running and the image never becomes clickable.
                Logger.e(StartingPromotionFragment.TAG, "onLoadingFailed: " + imageUri);
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.d(StartingPromotionFragment.TAG, "onLoadingCancelled");
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Logger.d(StartingPromotionFragment.TAG, "onLoadingComplete");
                progressView.setVisibility(View.GONE);
                progressView.clearAnimation();
                // The image becomes clickable only once its bitmap has loaded, so handleClick
                // cannot run on an empty view.
                promotionImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick();
                    }
                });
            }
        });
    }
}
