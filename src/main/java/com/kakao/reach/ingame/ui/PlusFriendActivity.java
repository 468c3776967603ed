package com.kakao.reach.ingame.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.kakao.game.sdk.R;
import com.kakao.gameutil.helper.GameServerProtocol;
import com.kakao.reach.ingame.ui.component.BaseWebViewActivity;
import com.kakao.reach.ingame.ui.component.CommonWebViewClient;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class PlusFriendActivity extends BaseWebViewActivity {
    protected ProgressBar progressBar;
    protected CommonWebViewClient webViewClient;
    protected Button closeButton;
    /**
     * Set in onCreate and compared by prefix, so the error page with any query string also counts
     * as the error page.
     */
    String errorUrl;

    public PlusFriendActivity() {
        // startConstructorMeasure runs as the argument, before the superclass constructor. The
        // stopMeasure below runs after all construction, so the timing covers the base class too.
        this(startConstructorMeasure());
        StartTimeStats.getInstance().stopMeasure("Lcom/kakao/reach/ingame/ui/PlusFriendActivity;-><init>()V");
    }

    // The flag only exists so the measurement starts before the superclass constructor runs
    private PlusFriendActivity(boolean sdkEnabled) {
        super();
    }

    private static boolean startConstructorMeasure() {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/reach/ingame/ui/PlusFriendActivity;-><init>()V");
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/reach/ingame/ui/PlusFriendActivity;-><init>()V");
        return DexBridge.startMeasureIfSDKEnabled("com.kakao|Lcom/kakao/reach/ingame/ui/PlusFriendActivity;-><init>()V");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/reach/ingame/ui/PlusFriendActivity;->onCreate(Landroid/os/Bundle;)V");
        // super.onCreate is still called on this path because an Activity that skips it throws
        // SuperNotCalledException. The activity then finishes without any layout.
        if (!DexBridge.isSDKEnabled("com.kakao")) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.kakao",
                "Lcom/kakao/reach/ingame/ui/PlusFriendActivity;->onCreate(Landroid/os/Bundle;)V");
        safedk_PlusFriendActivity_onCreate_7af7dd142f700ff4729cdb98f7697fe9(savedInstanceState);
        startTimeStats.stopMeasure("Lcom/kakao/reach/ingame/ui/PlusFriendActivity;->onCreate(Landroid/os/Bundle;)V");
    }

    protected void safedk_PlusFriendActivity_onCreate_7af7dd142f700ff4729cdb98f7697fe9(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kakao_reach_ingame_plusfriend_activity);

        errorUrl = new Uri.Builder()
            .scheme("https")
            .authority(GameServerProtocol.REACH_AUTHORITY)
            .path("/public/error")
            .build()
            .toString();

        webView = (WebView) findViewById(R.id.kakao_reach_ingame_webview);
        progressBar = (ProgressBar) findViewById(R.id.kakao_reach_ingame_progreesbar);
        closeButton = (Button) findViewById(R.id.kakao_reach_ingame_close);

        // The progress bar is handed to the client, which drives it during page loads.
        webViewClient = new CommonWebViewClient(progressBar);
        webViewClient.registerProcessor(new EventClick());
        webViewClient.setOnLoadUrlListener(new CommonWebViewClient.OnLoadUrlListener() {
            @Override
            public void onLoadUrl(WebView view, String url) {
                if( url.startsWith( errorUrl ) ){
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        // Hidden from the start, so the only ways out before an error page are the close event
        // link or the close button once it appears.
        closeButton.setVisibility(View.GONE);

        // Called last, after the client, chrome client and close button are all in place.
        requestGoHome();
    }

    @Override
    public String getHomeUrl() {
        return requestUrl;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DexBridge.isSDKEnabled("com.kakao");
        DetectTouchUtils.activityOnTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed, so the back key neither closes the activity nor navigates
        // back.
        return;
    }

    class EventClick implements CommonWebViewClient.UrlSchemeProcessor {

        @Override
        public String getScheme() {
            return "kakaoreach";
        }

        @Override
        public String getAuthority() {
            return "ingame";
        }

        @Override
        public String getPath() {
            return "event";
        }

        @Override
        public boolean process(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String onClick = uri.getQueryParameter("onClick");
            // equalsIgnoreCase returns false for a null argument, so a link without onClick leaves
            // the activity open, while "CLOSE" closes it just as "close" does.
            if ("close".equalsIgnoreCase(onClick)) {
                setResult(Activity.RESULT_OK);
                finish();
            }
            // Returns true for every URL it is given, whether or not it finished the activity.
            return true;
        }
    }
}
