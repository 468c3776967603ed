/*
 * Hosts one RollingBCView child and forwards frame data, a flip listener, width changes and touch
 * events to it. Each public entry point first asks DexBridge about the "com.mintegral.msdk" key.
 * When the answer is negative, the view measures to zero, setters return early and touches are
 * reported unhandled. Otherwise each forwarded call runs between StartTimeStats startMeasure and
 * stopMeasure, and the real work sits in the matching safedk_-prefixed method. Each public
 * constructor chains through a private overload that builds the child only if that overload's
 * enabled check passes.
 */
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mintegral.msdk.base.utils.ScreenUtils;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.NativeListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;

public class MTGNativeRollView extends LinearLayout {
  private Context context;

  /**
   * Sole child, created and added in the private constructors; it stays null when their enabled
   * check fails, and every safedk_ method dereferences it.
   */
  private RollingBCView rollingView;

  /**
   * Last non-null listener passed to setFilpListening; the same listener is also handed to the
   * rolling child.
   */
  private NativeListener.FilpListener filpListener;

  /**
   * Chains through the private (Context, StartTimeStats) overload, which calls the public
   * two-argument constructor, so stopMeasure runs for both signatures before this one returns.
   */
  public MTGNativeRollView(Context context) {
    this(context, beginConstructor("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;)V"));
    StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;)V");
  }

  public MTGNativeRollView(Context context, AttributeSet attrs) {
    this(context, attrs, beginConstructor("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
    StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
  }

  public MTGNativeRollView(Context context, AttributeSet attrs, int defStyle) {
    this(context, attrs, defStyle, beginConstructor("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
    StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
  }

  // Logs the constructor call and hands out the stats instance; a constructor cannot run statements before this(...).
  private static StartTimeStats beginConstructor(String message) {
    Logger.d(message);
    return StartTimeStats.getInstance();
  }

  /**
   * Reporting 0x0 when the check fails keeps the view from taking any layout space; the enabled
   * path measures as a normal LinearLayout.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
      setMeasuredDimension(0, 0);
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public boolean onTouchEvent(MotionEvent event) {
    Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->onTouchEvent(Landroid/view/MotionEvent;)Z");
    // The base class still sees the event here, but its result is discarded and false is always
    // returned.
    if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
      super.onTouchEvent(event);
      return false;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.mintegral.msdk",
        "Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->onTouchEvent(Landroid/view/MotionEvent;)Z");
    // The child's dispatch result becomes this view's result, so the value returned by
    // onTouchEvent depends entirely on the rolling child.
    boolean handled = safedk_MTGNativeRollView_onTouchEvent_ab2a3e5fb2a0aadb6975f93a2ddc27ea(event);
    startTimeStats.stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->onTouchEvent(Landroid/view/MotionEvent;)Z");
    return handled;
  }

  /**
   * The StartTimeStats parameter only gives this overload a signature distinct from the public
   * one. Passing a null AttributeSet routes construction through the public two-argument
   * constructor.
   */
  private MTGNativeRollView(Context context, StartTimeStats startTimeStats) {
    this(context, (AttributeSet) null);
    Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;)V");
    DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;)V");
  }

  private MTGNativeRollView(Context context, AttributeSet attrs, StartTimeStats startTimeStats) {
    super(context, attrs);
    Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    // If this check fails, the constructor stops here, leaving context and rollingView null and
    // the layout without a child.
    if (!DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
      return;
    }
    this.context = context;
    this.rollingView = new RollingBCView(context);
    if (this.rollingView != null) addView(this.rollingView);
    // The child starts at 90% of the screen width; if that width were 1080, the child's width
    // would be (int)(1080 * 0.9) = 972. The height follows the content.
    this.rollingView.setLayoutParams(new LinearLayout.LayoutParams(
        (int) (ScreenUtils.getScreenWidth(context) * 0.9D), LinearLayout.LayoutParams.WRAP_CONTENT));
    // Lets the child draw outside this layout's bounds rather than being clipped to them.
    setClipChildren(false);
  }

  /**
   * Builds the same rolling child as the (Context, AttributeSet) path, with the given style.
   */
  private MTGNativeRollView(Context context, AttributeSet attrs, int defStyle, StartTimeStats startTimeStats) {
    super(context, attrs, defStyle);
    Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    if (!DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
      return;
    }
    this.context = context;
    this.rollingView = new RollingBCView(context);
    addView(this.rollingView);
    this.rollingView.setLayoutParams(new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(context) * 0.9D), LinearLayout.LayoutParams.WRAP_CONTENT));
    setClipChildren(false);
  }

  /**
   * Frames, unit id and factory go unchanged to the rolling child. The context argument is passed
   * on in place of the one stored at construction.
   */
  public void setData(List<Frame> frames, Context context, String unitId, FrameViewFactory factory) {
    Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setData(Ljava/util/List;Landroid/content/Context;Ljava/lang/String;Lcom/mintegral/msdk/nativex/view/MTGNativeRollView$a;)V");
    if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
      return;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.mintegral.msdk",
        "Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setData(Ljava/util/List;Landroid/content/Context;Ljava/lang/String;Lcom/mintegral/msdk/nativex/view/MTGNativeRollView$a;)V");
    safedk_MTGNativeRollView_setData_a13b97b08e9c1bab81f206e365cb8b77(frames, context, unitId, factory);
    startTimeStats.stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setData(Ljava/util/List;Landroid/content/Context;Ljava/lang/String;Lcom/mintegral/msdk/nativex/view/MTGNativeRollView$a;)V");
  }

  public void setFilpListening(NativeListener.FilpListener listener) {
    Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setFilpListening(Lcom/mintegral/msdk/out/NativeListener$FilpListener;)V");
    if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
      return;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.mintegral.msdk",
        "Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setFilpListening(Lcom/mintegral/msdk/out/NativeListener$FilpListener;)V");
    safedk_MTGNativeRollView_setFilpListening_9a200ac1cd2379dd1723f09fe7e8af84(listener);
    startTimeStats.stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setFilpListening(Lcom/mintegral/msdk/out/NativeListener$FilpListener;)V");
  }

  public void setFrameWidth(int width) {
    Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setFrameWidth(I)V");
    if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
      return;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.mintegral.msdk",
        "Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setFrameWidth(I)V");
    safedk_MTGNativeRollView_setFrameWidth_5a6160a33bef330a74d271b77f14f1a8(width);
    startTimeStats.stopMeasure("Lcom/mintegral/msdk/nativex/view/MTGNativeRollView;->setFrameWidth(I)V");
  }

  /**
   * Reached from setData only after the enabled check and inside the timing window; calling it
   * directly skips both.
   */
  public void safedk_MTGNativeRollView_setData_a13b97b08e9c1bab81f206e365cb8b77(List<Frame> frames, Context context, String unitId, FrameViewFactory factory) {
    rollingView.setData(frames, context, unitId, factory);
  }

  public void safedk_MTGNativeRollView_setFilpListening_9a200ac1cd2379dd1723f09fe7e8af84(NativeListener.FilpListener listener) {
    // A null listener is ignored, so any previously set listener stays in place on both this view
    // and the child.
    if (listener != null) {
      this.filpListener = listener;
      this.rollingView.setFilpListening(listener);
    }
  }

  /**
   * Replaces the child's layout params outright, so setFrameWidth(600) gives a 600-pixel-wide
   * child whatever the 90% default was, with height again WRAP_CONTENT.
   */
  public void safedk_MTGNativeRollView_setFrameWidth_5a6160a33bef330a74d271b77f14f1a8(int width) {
    this.rollingView.setLayoutParams(new LinearLayout.LayoutParams(
        width, LinearLayout.LayoutParams.WRAP_CONTENT));
  }

  public boolean safedk_MTGNativeRollView_onTouchEvent_ab2a3e5fb2a0aadb6975f93a2ddc27ea(MotionEvent event) {
    return this.rollingView.dispatchTouchEvent(event);
  }

  /**
   * Supplied by the caller of setData and passed through to the rolling child; createView receives
   * a frame and its position.
   */
  public static interface FrameViewFactory {
    View createView(Frame frame, int position);
  }
}
