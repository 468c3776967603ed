/*
 * Shows a modal list of identity-provider buttons for either login or account connect, and reports
 * the user's choice or cancellation to a listener. newInstance stores the provider codes and
 * request type, and setCallbackListener supplies the listener. The close and item click handlers
 * call that listener without a null check, so it must be set before the dialog is shown.
 * onCreateDialog builds the first content view; onResume and orientation changes inflate a fresh
 * view through getLayoutView and resize the window through calculateViewSize. The layout differs
 * for portrait and landscape, and for one provider versus several.
 */
package com.teltarix.auth.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltarix.KGIdpProfile;
import com.teltarix.R;
import com.teltarix.core.CoreManager;
import com.teltarix.util.DisplayUtil;
import com.teltarix.util.ResourceUtil;

import java.util.List;

public class LoginIDPListFragment extends DialogFragment {

    private static final String TAG = "LoginPopupFragment";

    /**
     * Set only by newInstance and never written to the saved-state Bundle, so a fragment the
     * framework recreates through the no-argument constructor has null here, and getLayoutView
     * returns null.
     */
    private List<String> idpCodes;
    private LoginUIManager.RequestType requestType;
    private LoginIDPListListener callbackListener;

    /**
     * A value of -1 means no orientation is recorded yet, which makes the next
     * onConfigurationChanged rebuild the view whatever the new orientation is.
     */
    private int preOrientation = -1;
    /**
     * Reassigned on every getLayoutView call, so it always points at the title of the most
     * recently inflated view.
     */
    TextView titleView;

    /**
     * Builds the fragment with plain field assignment and no arguments Bundle; the list is stored
     * as passed, not copied.
     */
    public static LoginIDPListFragment newInstance (List<String> idpCodes, LoginUIManager.RequestType requestType) {
        LoginIDPListFragment loginPopupFragment = new LoginIDPListFragment();
        loginPopupFragment.idpCodes = idpCodes;
        loginPopupFragment.requestType = requestType;
        return loginPopupFragment;
    }

    public void setCallbackListener (LoginIDPListListener loginIDPListListener) {
        callbackListener = loginIDPListListener;
    }

    /**
     * Inflates a new tree on every call, so each rebuild also re-attaches the click handlers. It
     * returns null when there is no provider list, and callers treat that as nothing to show.
     */
    private View getLayoutView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.kakao_game_sdk_login, null);
        titleView = (TextView) view.findViewById(R.id.kakao_game_login_title);

        // The title is filled in before the null check, but when the list is missing the whole
        // view is discarded anyway.
        if(requestType == LoginUIManager.RequestType.CONNECT) {
            titleView.setText(R.string.kakao_game_sdk_connect_title);
        } else {
            titleView.setText(CoreManager.getResourceString("kakao_game_sdk_login_title"));
        }

        if (idpCodes == null) return null;

        // portrait, landscape, optimus G
        if (DisplayUtil.isScreenPortrait(getActivity())) {

            // In portrait, only a single-provider list shows the bottom section; lists of two or
            // more leave it at its layout default.
            if (idpCodes.size() == 1) {
                View bottom = view.findViewById(R.id.kakao_game_login_bottom);
                bottom.setVisibility(View.VISIBLE);
            }

            ViewGroup viewGroup = (ViewGroup)view.findViewById(R.id.kakao_game_login_idp_list);
            setIdpItemView(viewGroup, requestType);

        } else {

            // Landscape has separate containers for one provider and for several. For example,
            // three codes select the multi-item container, and only the chosen container becomes
            // visible.
            View viewRoot = idpCodes.size() == 1 ? view.findViewById(R.id.kakao_game_login_land_single_item) :
                    view.findViewById(R.id.kakao_game_login_land_multi_item);
            viewRoot.setVisibility(View.VISIBLE);
            ViewGroup viewGroup = (ViewGroup)viewRoot.findViewById(R.id.kakao_game_login_idp_list);
            setIdpItemView(viewGroup, requestType);

            if (isOptimusView()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.topMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_exit_side_margin);
                titleView.setLayoutParams(layoutParams);

                // With several providers on these displays, the image is hidden and the list spans
                // the width minus the side margins, centred horizontally.
                if (idpCodes.size() > 1) {
                    View image = viewRoot.findViewById(R.id.kakao_game_login_img);
                    image.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_land_multi_side_margin);
                    params.rightMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_land_multi_side_margin);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    viewGroup.setLayoutParams(params);
                }
            }
        }

        // Close reports a cancel first and then dismisses the dialog.
        View closeView = view.findViewById(R.id.kakao_game_login_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbackListener.onUserCanceled();
                dismiss();
            }
        });

        return view;
    }

    /**
     * Returns true only for the exact pixel sizes 1024×768 or 1280×960, width first. It is called
     * only from the landscape branch.
     */
    private boolean isOptimusView() {
        boolean ret = false;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        if (height == 768 && width == 1024) {
            ret = true;
        }

        if(height == 960 && width == 1280) {
            ret = true;
        }

        return ret;
    }

    /**
     * Each code is matched case-insensitively against five known providers, and each match gets
     * the shared item layout with its own background and icon. Unknown codes are logged and
     * skipped, so they add no row and no click handler. Rows are added in list order.
     */
    private void setIdpItemView(ViewGroup viewGroup, LoginUIManager.RequestType requestType) {
        Activity activity = getActivity();

        for (String idpCode : idpCodes) {
            View itemView = null;
            if (KGIdpProfile.KGIdpCode.Kakao.getCode().equalsIgnoreCase(idpCode)) {
                itemView = ResourceUtil.getLayout(activity, R.layout.kakao_game_sdk_login_item);
                itemView.setBackgroundResource(R.drawable.login_bg_popup_talk);
                ImageView iconView = (ImageView)itemView.findViewById(R.id.kakao_game_login_idp_item_icon);
                iconView.setImageResource(R.drawable.login_ico_talk_black);
            } else if (KGIdpProfile.KGIdpCode.Facebook.getCode().equalsIgnoreCase(idpCode)) {
                itemView = ResourceUtil.getLayout(activity, R.layout.kakao_game_sdk_login_item);
                itemView.setBackgroundResource(R.drawable.login_bg_popup_fb);
                ImageView iconView = (ImageView)itemView.findViewById(R.id.kakao_game_login_idp_item_icon);
                iconView.setImageResource(R.drawable.login_ico_fb_white);
            } else if (KGIdpProfile.KGIdpCode.Google.getCode().equalsIgnoreCase(idpCode)) {
                itemView = ResourceUtil.getLayout(activity, R.layout.kakao_game_sdk_login_item);
                itemView.setBackgroundResource(R.drawable.login_bg_popup_google);
                ImageView iconView = (ImageView)itemView.findViewById(R.id.kakao_game_login_idp_item_icon);
                iconView.setImageResource(R.drawable.login_ico_google);
            } else if (KGIdpProfile.KGIdpCode.SigninWithApple.getCode().equalsIgnoreCase(idpCode)) {
                itemView = ResourceUtil.getLayout(activity, R.layout.kakao_game_sdk_login_item);
                itemView.setBackgroundResource(R.drawable.login_bg_popup_google);
                ImageView iconView = (ImageView)itemView.findViewById(R.id.kakao_game_login_idp_item_icon);
                iconView.setImageResource(R.drawable.login_ico_siwa);
            } else if (KGIdpProfile.KGIdpCode.Guest.getCode().equalsIgnoreCase(idpCode)) {
                itemView = ResourceUtil.getLayout(activity, R.layout.kakao_game_sdk_login_item);
                itemView.setBackgroundResource(R.drawable.login_bg_popup_guest);
                ImageView iconView = (ImageView)itemView.findViewById(R.id.kakao_game_login_idp_item_icon);
                iconView.setImageResource(R.drawable.login_ico_guest);
            }

            if (itemView == null) {
                com.teltarix.Logger.e(TAG, "Not Exist Idp View: " + idpCode);
                continue;
            }

            // The resource key is built from the code exactly as passed; a code X gives the key
            // kakao_game_sdk_idp_X. The resulting name is used only in the formatted labels below.
            String name = ResourceUtil.getString(activity, "kakao_game_sdk_idp_" + idpCode);
            TextView nameView = (TextView)itemView.findViewById(R.id.kakao_game_login_idp_item_name);

            // White text is applied only to the guest and Facebook rows.
            if (KGIdpProfile.KGIdpCode.Guest.getCode().equalsIgnoreCase(idpCode) ||
                    KGIdpProfile.KGIdpCode.Facebook.getCode().equalsIgnoreCase(idpCode)
                    ) {
                nameView.setTextColor(Color.WHITE);
            }

            // For connect, Kakao has a fixed label and every other provider gets the connect
            // format string filled with its looked-up name.
            if (requestType == LoginUIManager.RequestType.CONNECT) {
                if (KGIdpProfile.KGIdpCode.Kakao.getCode().equalsIgnoreCase(idpCode)) {
                    nameView.setText(R.string.kakao_game_sdk_connect_idp_kakao);
                } else {
                    nameView.setText(ResourceUtil.getString(activity, R.string.kakao_game_sdk_connect_idp, name));
                }

                viewGroup.addView(itemView);
            } else{

                // For login, Kakao, Sign in with Apple and guest use fixed labels; the remaining
                // providers (Facebook and Google here) use the login format string with their
                // name.
                if (KGIdpProfile.KGIdpCode.Kakao.getCode().equalsIgnoreCase(idpCode)) {
                    nameView.setText(R.string.kakao_game_sdk_login_idp_kakao);
                    viewGroup.addView(itemView);
                }
                else if (KGIdpProfile.KGIdpCode.SigninWithApple.getCode().equalsIgnoreCase(idpCode)) {
                    nameView.setText(R.string.kakao_game_sdk_login_idp_siwa);
                    viewGroup.addView(itemView);
                }
                else if (KGIdpProfile.KGIdpCode.Guest.getCode().equalsIgnoreCase(idpCode)) {
                    nameView.setText(R.string.kakao_game_sdk_login_idp_guest);
                    viewGroup.addView(itemView);
                } else {
                    nameView.setText(ResourceUtil.getString(activity, R.string.kakao_game_sdk_login_idp, name));
                    if (itemView != null) {
                        viewGroup.addView(itemView);
                    }
                }
            }

            // The listener receives the code as it appeared in the list, not a normalised form,
            // and the dialog dismisses right after.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbackListener.onSelectIdp(idpCode);
                    dismiss();
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Also builds the view before the dialog exists; onResume replaces this content with a
        // freshly inflated view.
        final View view = getLayoutView();
        // With no provider list, the dialog reports a cancel and the fragment closes without a
        // dialog instead of showing an empty popup.
        if (view == null) {
            if (callbackListener != null) {
                callbackListener.onUserCanceled();
            } else {
                com.teltarix.Logger.e(TAG, "callbackListener is null.");
            }

            setShowsDialog(false);
            dismiss();
            return null;
        }

        // Resetting here makes the first configuration change after creation always rebuild the
        // view.
        preOrientation = -1;

        // Before Lollipop, the dialog is built on an AppCompat dialog theme wrapper and returns
        // early, so the font-size check below runs only on Lollipop and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Dialog);
            return new AlertDialog.Builder(wrapper)
                    .setView(view)
                    .create();
        }

        DisplayUtil.checkSystemFontSize(getActivity());

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    /**
     * Only the window width changes. It is the dialog width for the current orientation, capped so
     * that a side margin stays on each edge. For example, a display width of 1080 with a 60-pixel
     * margin leaves 960; a dialog width of 1000 is then cut to 960, while a dialog width of 900 is
     * kept.
     */
    private void calculateViewSize() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        int displayWidth = DisplayUtil.getDisplayWidth(getActivity());

        int width = 0;
        int sideMargin = 0;
        if (DisplayUtil.isScreenPortrait(getActivity())) {
            sideMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_port_side_margin);
            width = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_port_dialog_width);
        } else {
            width = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_land_dialog_width);
            sideMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.sdk_login_land_side_margin);
        }

        int remainSpace = displayWidth - (sideMargin * 2);
        if (remainSpace < width) {
            width = remainSpace;
        }

        params.width = width;

        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        com.teltarix.Logger.d(TAG, "onConfigurationChanged!! : " + newConfig.orientation + "vs" + preOrientation);

        // The view is rebuilt when no orientation is recorded or when it differs from the last
        // one, so other configuration changes keep the current view. The new orientation is
        // recorded in every case.
        if (preOrientation < 0 || newConfig.orientation != preOrientation) {
            if (getDialog() != null) {
                View view = getLayoutView();
                // The size is recomputed in the same step so the window width matches the layout
                // for the new orientation.
                calculateViewSize();
                getDialog().setContentView(view);
            }
        }
        preOrientation = newConfig.orientation;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so every resume, including the first, swaps in a freshly
        // inflated and resized view.
        if (getDialog() != null) {
            View view = getLayoutView();
            calculateViewSize();
            getDialog().setContentView(view);
        }

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Dialog 바깥쪽 영역 터치시 dismiss() 막기
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            // A transparent window background lets the inflated layout's own background show as
            // the popup.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back reports one cancel, on key up, but returns false, so the dialog still
                    // handles the key and closes itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                        if(callbackListener != null) {
                            callbackListener.onUserCanceled();
                        }
                    }
                    return false;
                }
            });
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        // super.onStart runs first so the dialog window is shown before its dim settings are
        // changed.
        super.onStart();

        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The window behind the dialog is dimmed to 0.88, where 1.0 is fully dark.
            params.dimAmount = 0.88f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // IllegalStateException from showing after the state was saved is caught and logged only.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            com.teltarix.Logger.d(TAG, "Show Exception", e);
        }
    }

    /**
     * Stores nothing beyond what the superclass saves; the provider list, request type and
     * listener live only in fields.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * onSelectIdp receives a provider code exactly as passed in. onUserCanceled fires on the close
     * button, on Back key-up, and when the dialog is created without a provider list.
     */
    public interface LoginIDPListListener {
        void onSelectIdp(String idpCode);
        void onUserCanceled();
    }
}
