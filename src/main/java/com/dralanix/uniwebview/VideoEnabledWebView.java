/*
 * Provides a WebView for video playback whose public methods first check the package's SDK switch
 * through DexBridge.isSDKEnabled. When the switch is off, each falls back to returning false,
 * doing nothing, calling the plain super method, or measuring to zero size. When it is on, each
 * wraps the matching safedk_ method in StartTimeStats startMeasure and stopMeasure calls. The
 * videoEnabledWebChromeClient field is the shared state: the enabled setWebChromeClient path
 * writes it, and the fullscreen query and the end-of-video task read it. Each public constructor
 * delegates to a private one that starts timing after super(...), then stops that timing itself.
 */
package com.dralanix.uniwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * WebView subclass whose public methods check the "com.dralanix.uniwebview" SDK switch and time the
 * call before delegating to a matching safedk_ method that holds the real logic.
 */
public class VideoEnabledWebView extends WebView {
    /**
     * Stays null until setWebChromeClient runs with the switch on and is given a
     * VideoEnabledWebChromeClient; while null, the fullscreen query yields false and the
     * end-of-video task skips onHideCustomView.
     */
    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

    /**
     * Reads the field with no logging, switch check or timing; getChromeClient adds those around
     * this read.
     */
    static VideoEnabledWebChromeClient getChromeClientImpl(VideoEnabledWebView view) {
        return view.videoEnabledWebChromeClient;
    }

    /**
     * The task runs on the main looper, so onHideCustomView runs on the UI thread whichever thread
     * calls this. The client is looked up when the task runs, not when it is posted, so a client
     * installed in between is the one used.
     */
    public void safedk_VideoEnabledWebView_notifyVideoEnd_1e76a96cc7aa7fb1c0012f7cf8835305() {
        Log.d("___", "GOT IT");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Each of these two getChromeClient calls logs and is timed separately. The null
                // check covers the case where no VideoEnabledWebChromeClient has been installed
                // yet.
                if (getChromeClient(VideoEnabledWebView.this) != null) {
                    getChromeClient(VideoEnabledWebView.this).onHideCustomView();
                }
            }
        });
    }

    /**
     * The private constructors run the WebView super constructor first, then start a measurement
     * only if the SDK is enabled; the public constructor that chose this overload stops it.
     */
    private VideoEnabledWebView(Context context, StartTimeStats stats){
        super(context);
        Logger.d("UniWebView|SafeDK: Execution> Lcom/dralanix/uniwebview/VideoEnabledWebView;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.dralanix.uniwebview|Lcom/dralanix/uniwebview/VideoEnabledWebView;-><init>(Landroid/content/Context;)V");
    }

    private VideoEnabledWebView(Context context, AttributeSet attrs, StartTimeStats stats){
        super(context, attrs);
        Logger.d("UniWebView|SafeDK: Execution> Lcom/dralanix/uniwebview/VideoEnabledWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        DexBridge.startMeasureIfSDKEnabled("com.dralanix.uniwebview|Lcom/dralanix/uniwebview/VideoEnabledWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    private VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle, StartTimeStats stats){
        super(context, attrs, defStyle);
        Logger.d("UniWebView|SafeDK: Execution> Lcom/dralanix/uniwebview/VideoEnabledWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        DexBridge.startMeasureIfSDKEnabled("com.dralanix.uniwebview|Lcom/dralanix/uniwebview/VideoEnabledWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    public boolean safedk_VideoEnabledWebView_isVideoFullscreen_ee76da882e3e367c2791235bb45ae820() {
        // Short-circuits on a null field, so with no video client installed this is false and the
        // client is never called.
        return videoEnabledWebChromeClient != null && videoEnabledWebChromeClient.isVideoFullscreen();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void safedk_VideoEnabledWebView_setWebChromeClient_24e06c4106d41e882ef556750cc94bfa(WebChromeClient client) {
        // JavaScript is switched on for every client passed through this path, video client or
        // not, before the client is handed to the WebView.
        getSettings().setJavaScriptEnabled(true);

        // A null client or a plain WebChromeClient fails instanceof and leaves the field as it
        // was, but is still passed on to super.
        if (client instanceof VideoEnabledWebChromeClient) {
            this.videoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
        }

        super.setWebChromeClient(client);
    }

    /**
     * this(...) has to come first, so the measurement starts inside the private constructor and is
     * stopped here once the whole WebView construction has finished.
     */
    public VideoEnabledWebView(Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("UniWebView|SafeDK: Execution> Lcom/dralanix/uniwebview/VideoEnabledWebView;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/dralanix/uniwebview/VideoEnabledWebView;-><init>(Landroid/content/Context;)V");
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        this(context, attrs, StartTimeStats.getInstance());
        Logger.d("UniWebView|SafeDK: Execution> Lcom/dralanix/uniwebview/VideoEnabledWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/dralanix/uniwebview/VideoEnabledWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, StartTimeStats.getInstance());
        Logger.d("UniWebView|SafeDK: Execution> Lcom/dralanix/uniwebview/VideoEnabledWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/dralanix/uniwebview/VideoEnabledWebView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    // Measured accessor for the chrome client; yields an empty placeholder when the SDK is disabled
    static VideoEnabledWebChromeClient getChromeClient(VideoEnabledWebView view) {
        Logger.d("UniWebView|SafeDK: Execution> Lcom/dralanix/uniwebview/VideoEnabledWebView;->access$000(Lcom/dralanix/uniwebview/VideoEnabledWebView;)Lcom/dralanix/uniwebview/VideoEnabledWebChromeClient;");
        // Only when the switch is on is the real field read through getChromeClientImpl, inside
        // its own timed section.
        if (!DexBridge.isSDKEnabled("com.dralanix.uniwebview")) {
            return (VideoEnabledWebChromeClient) DexBridge.generateEmptyObject("Lcom/dralanix/uniwebview/VideoEnabledWebChromeClient;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.dralanix.uniwebview", "Lcom/dralanix/uniwebview/VideoEnabledWebView;->access$000(Lcom/dralanix/uniwebview/VideoEnabledWebView;)Lcom/dralanix/uniwebview/VideoEnabledWebChromeClient;");
        VideoEnabledWebChromeClient chromeClient = getChromeClientImpl(view);
        stats.stopMeasure("Lcom/dralanix/uniwebview/VideoEnabledWebView;->access$000(Lcom/dralanix/uniwebview/VideoEnabledWebView;)Lcom/dralanix/uniwebview/VideoEnabledWebChromeClient;");
        return chromeClient;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to DetectTouchUtils.webViewOnTouch and is then dispatched normally,
        // whatever the switch says.
        DexBridge.isSDKEnabled("com.dralanix.uniwebview");
        DetectTouchUtils.webViewOnTouch(this,ev);
        return super.dispatchTouchEvent(ev);
    }

    public boolean isVideoFullscreen() {
        Logger.d("UniWebView|SafeDK: Execution> Lcom/dralanix/uniwebview/VideoEnabledWebView;->isVideoFullscreen()Z");
        // With the switch off, the answer is false without reading the field, even if a video
        // client is currently fullscreen.
        if (!DexBridge.isSDKEnabled("com.dralanix.uniwebview")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.dralanix.uniwebview", "Lcom/dralanix/uniwebview/VideoEnabledWebView;->isVideoFullscreen()Z");
        boolean fullscreen = safedk_VideoEnabledWebView_isVideoFullscreen_ee76da882e3e367c2791235bb45ae820();
        stats.stopMeasure("Lcom/dralanix/uniwebview/VideoEnabledWebView;->isVideoFullscreen()Z");
        return fullscreen;
    }

    public void notifyVideoEnd() {
        Logger.d("UniWebView|SafeDK: Execution> Lcom/dralanix/uniwebview/VideoEnabledWebView;->notifyVideoEnd()V");
        // With the switch off, nothing is posted, so a custom fullscreen view stays shown.
        if (!DexBridge.isSDKEnabled("com.dralanix.uniwebview")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        // The measured span covers only posting the task; onHideCustomView runs later on the main
        // thread, outside it.
        stats.startMeasure("com.dralanix.uniwebview", "Lcom/dralanix/uniwebview/VideoEnabledWebView;->notifyVideoEnd()V");
        safedk_VideoEnabledWebView_notifyVideoEnd_1e76a96cc7aa7fb1c0012f7cf8835305();
        stats.stopMeasure("Lcom/dralanix/uniwebview/VideoEnabledWebView;->notifyVideoEnd()V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The switch is checked on every measure pass, so turning it off gives a 0 by 0 size at
        // the next layout and the view takes no space.
        if (!DexBridge.isSDKEnabled("com.dralanix.uniwebview")) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebChromeClient(WebChromeClient client) {
        Logger.d("UniWebView|SafeDK: Execution> Lcom/dralanix/uniwebview/VideoEnabledWebView;->setWebChromeClient(Landroid/webkit/WebChromeClient;)V");
        // With the switch off, the client is still installed, but JavaScript is not forced on and
        // the field is not updated, so isVideoFullscreen and notifyVideoEnd will not see this
        // client.
        if (!DexBridge.isSDKEnabled("com.dralanix.uniwebview")) {
            super.setWebChromeClient(client);
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.dralanix.uniwebview", "Lcom/dralanix/uniwebview/VideoEnabledWebView;->setWebChromeClient(Landroid/webkit/WebChromeClient;)V");
        safedk_VideoEnabledWebView_setWebChromeClient_24e06c4106d41e882ef556750cc94bfa(client);
        stats.stopMeasure("Lcom/dralanix/uniwebview/VideoEnabledWebView;->setWebChromeClient(Landroid/webkit/WebChromeClient;)V");
    }
}
