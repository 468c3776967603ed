/*
 * Shows a row of clickable action views inside a LinearLayout and passes each click, with a shared
 * WebView, to the action that owns the clicked view. Each public method first logs the call. If
 * DexBridge reports "com.mintegral.msdk" disabled, it returns a neutral value; otherwise it calls
 * its safedk_ counterpart between StartTimeStats start and stop measurements. The safedk_ methods
 * do the work: adding wraps an action's view in a weighted item tagged with the action, removing
 * and counting act on direct children, and onClick finds the action through the clicked view's
 * tag. The WebView stored by setWebView is the one handed to Action.perform.
 */
package com.mintegral.msdk.mtgjscommon.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Sets itself as the click listener of each non-null action view it adds, so clicks on those views
 * arrive in onClick.
 */
public class ActionBar extends LinearLayout implements View.OnClickListener{	
	/**
	 * Read by onClick and getWebView; it stays null until setWebView is called, so perform can
	 * receive null.
	 */
	private WebView webView;
	/**
	 * Contract for one entry: getView supplies the view shown in the bar, and perform runs when
	 * that view is clicked.
	 */
	public static interface Action{		
		/**
		 * Receives the clicked view and the bar's WebView field as it is at click time.
		 */
		public void perform(View view,WebView webView);
		/**
		 * A null return makes addAction add nothing for this action.
		 */
		public View getView();
	}
	
	/**
	 * Delegates to the private constructor, which starts the measurement, then stops it here, so
	 * the timed span covers the superclass construction.
	 */
	public ActionBar(Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;-><init>(Landroid/content/Context;)V");
    }

    /**
     * The StartTimeStats argument is not read; it only gives this constructor a signature distinct
     * from the public one.
     */
    private ActionBar(Context context, StartTimeStats stats) {
        super(context);
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;-><init>(Landroid/content/Context;)V");
    }

	/**
	 * Uses the same start-in-private, stop-in-public pairing as the single-argument constructor,
	 * here for construction with XML attributes.
	 */
	public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, StartTimeStats.getInstance());
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    private ActionBar(Context context, AttributeSet attrs, StartTimeStats stats) {
        super(context, attrs);
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }
	
	/**
	 * When the SDK is disabled, the bar measures as 0 by 0 and takes no space in its parent.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		if(DexBridge.isSDKEnabled("com.mintegral.msdk")){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}else{
			this.setMeasuredDimension(0,0);
		}
	}
	
	public void addAction(Action action){
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->addAction(Lcom/mintegral/msdk/mtgjscommon/base/ActionBar$a;)V");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->addAction(Lcom/mintegral/msdk/mtgjscommon/base/ActionBar$a;)V");
		// The delegate calls addAction(action, getChildCount()), so the gate check and timing run
		// a second time, nested inside this measurement.
		safedk_ActionBar_addAction_202650c74dca7a23e61340d82b27c7fb(action);
		stats.stopMeasure("Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->addAction(Lcom/mintegral/msdk/mtgjscommon/base/ActionBar$a;)V");
	}
	
	/**
	 * index is a position among the bar's direct children and is passed on unchecked.
	 */
	public void addAction(Action action,int index){
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->addAction(Lcom/mintegral/msdk/mtgjscommon/base/ActionBar$a;I)V");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->addAction(Lcom/mintegral/msdk/mtgjscommon/base/ActionBar$a;I)V");
		safedk_ActionBar_addAction_9a2090d19ba8d1d7ebe2afd6ee659510(action, index);
		stats.stopMeasure("Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->addAction(Lcom/mintegral/msdk/mtgjscommon/base/ActionBar$a;I)V");
	}	
	
	public int getActionCount(){
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->getActionCount()I");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			// Returns 0 when disabled, however many children exist.
			return 0;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->getActionCount()I");
		// Counts every direct child, not only the items added through addAction.
		int count = safedk_ActionBar_getActionCount_469991b78c1de2d0d2e79714a6283d32();
		stats.stopMeasure("Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->getActionCount()I");
		return count;
	}
	
	public WebView getWebView(){
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->getWebView()Landroid/webkit/WebView;");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			// The disabled path returns a new WebView on the application context, not the stored
			// field.
			return new WebView(SafeDK.getInstance().getApplicationContext());
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->getWebView()Landroid/webkit/WebView;");
		WebView view = safedk_ActionBar_getWebView_9adb204b09630bb739b589f458af6591();
		stats.stopMeasure("Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->getWebView()Landroid/webkit/WebView;");
		return view;
	} 
	
	public void removeActionAt(int index){
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->removeActionAt(I)V");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->removeActionAt(I)V");
		// The delegate ignores out-of-range indexes instead of throwing.
		safedk_ActionBar_removeActionAt_4299a297012543351f5e056470907781(index);
		stats.stopMeasure("Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->removeActionAt(I)V");
	}
	
	public void removeAllActions(){
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->removeAllActions()V");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->removeAllActions()V");
		safedk_ActionBar_removeAllActions_4ec479da15fbdbac9e3b3e872a78a4cc();
		stats.stopMeasure("Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->removeAllActions()V");
	}
	
	public void setWebView(WebView webView){
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->setWebView(Landroid/webkit/WebView;)V");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->setWebView(Landroid/webkit/WebView;)V");
		safedk_ActionBar_setWebView_fbf02526838a809da6d40b2b3a9a7fa3(webView);
		stats.stopMeasure("Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->setWebView(Landroid/webkit/WebView;)V");
	}
	
	public boolean removeAction(Action action){
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->removeAction(Lcom/mintegral/msdk/mtgjscommon/base/ActionBar$a;)Z");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			// Reports false when disabled, as if no match were found.
			return false;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->removeAction(Lcom/mintegral/msdk/mtgjscommon/base/ActionBar$a;)Z");
		boolean removed = safedk_ActionBar_removeAction_a0da3631b76dd778d2c82c3b610bfe71(action);
		stats.stopMeasure("Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->removeAction(Lcom/mintegral/msdk/mtgjscommon/base/ActionBar$a;)Z");
		return removed;
	}
	
	@Override
	public void onClick(View v) {
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->onClick(Landroid/view/View;)V");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->onClick(Landroid/view/View;)V");
		// Only reached for views whose listener was set in addAction, unless other code registers
		// this bar as a listener.
		safedk_ActionBar_onClick_dabcde52e81ee1f7c89020c515f2c27b(v);
		stats.stopMeasure("Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->onClick(Landroid/view/View;)V");
	}
	
	public View newActionItem(){
		Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->newActionItem()Landroid/view/View;");
		if(!DexBridge.isSDKEnabled("com.mintegral.msdk")){
			// The disabled path returns a bare View with no children, not the two-level item that
			// the enabled path builds.
			return new View(SafeDK.getInstance().getApplicationContext());
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->newActionItem()Landroid/view/View;");
		View view = safedk_ActionBar_newActionItem_6f231349757ffc516c30bcd1106b1478();
		stats.stopMeasure("Lcom/mintegral/msdk/mtgjscommon/base/ActionBar;->newActionItem()Landroid/view/View;");
		return view;
	}

	/**
	 * Builds the wrapper for one action: an outer LinearLayout whose only child is a FrameLayout.
	 * addAction relies on child 0 being that frame.
	 */
	public View safedk_ActionBar_newActionItem_6f231349757ffc516c30bcd1106b1478(){
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Width WRAP_CONTENT with weight 1 makes the items share leftover space equally in a
		// horizontal bar (LinearLayout's default orientation). For example, with three items and
		// 90 spare pixels, each item gains 30.
		layoutParams.weight = 1;
		layout.setLayoutParams(layoutParams);
		
		// Inner frame that hosts the action's own view
		FrameLayout actionFrame = new FrameLayout(context);
		LinearLayout.LayoutParams actionFrameParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Centers the frame within its item.
		actionFrameParams.gravity = Gravity.CENTER;
		actionFrame.setLayoutParams(actionFrameParams);
		
		if(actionFrame!=null){
			layout.addView(actionFrame);
		}
		return layout;
	}
	
	public WebView safedk_ActionBar_getWebView_9adb204b09630bb739b589f458af6591(){
		return webView;
	}
	
	/**
	 * Replaces the reference only; the WebView is not added to the bar as a child.
	 */
	public void safedk_ActionBar_setWebView_fbf02526838a809da6d40b2b3a9a7fa3(WebView webView){
		this.webView = webView;
	}
	
	/**
	 * Scans direct children in order and removes the first one whose tag equals the action, then
	 * returns true. Later duplicates stay in place.
	 */
	public boolean safedk_ActionBar_removeAction_a0da3631b76dd778d2c82c3b610bfe71(Action action){
		// The count is read once before the loop; the loop returns right after its only removal,
		// so the count never goes stale.
		int actionCount = getChildCount();
		for(int i = 0 ;i<actionCount;i++){
			View view = getChildAt(i);
			if(view!=null){
				Object tag = view.getTag();
				// Children that were not added by addAction carry no Action tag and are skipped.
				if(tag instanceof Action){
					Action candidate = (Action)tag;
					// Matches with the action's equals, which is identity unless the Action type
					// overrides it.
					if(candidate.equals(action)){
						removeView(view);
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public int safedk_ActionBar_getActionCount_469991b78c1de2d0d2e79714a6283d32(){
		return this.getChildCount();
	}
	
	/**
	 * Removes every child, including any that were not added through addAction.
	 */
	public void safedk_ActionBar_removeAllActions_4ec479da15fbdbac9e3b3e872a78a4cc(){
		removeAllViews();
	}
	
	public void safedk_ActionBar_removeActionAt_4299a297012543351f5e056470907781(int index){
		// Example: with 3 children, index 3 or -1 does nothing and index 2 removes the last child.
		if(index>=0 && index<getChildCount()){
			removeViewAt(index);
		}
	}
	
	public void safedk_ActionBar_addAction_202650c74dca7a23e61340d82b27c7fb(Action action){
		// Passing getChildCount as the index places the new item after all existing children.
		addAction(action,getChildCount());
	}
	
	public void safedk_ActionBar_addAction_9a2090d19ba8d1d7ebe2afd6ee659510(Action action,int index){
		// getView is called once. A null result means no item is created and nothing is added.
		View actionView = action.getView();
		View actionItem = null;
		if(actionView!=null){
			actionItem = newActionItem();
			// The cast depends on newActionItem returning a ViewGroup whose child 0 is a
			// ViewGroup, which the enabled path always builds.
			ViewGroup frame = (ViewGroup) ((ViewGroup)actionItem).getChildAt(0);
			if(actionView!=null){
				frame.addView(actionView);
			}
			// onClick reads this tag on the action's own view to find the action.
			actionView.setTag(action);
			// Clicks on the action view go to this bar's onClick, which routes them by tag.
			actionView.setOnClickListener(this);
			// Tag the wrapper too so removeAction can find it among the direct children
			actionItem.setTag(action);
		}
		if(actionItem!=null){
			// Inserts at index and shifts later children right; for example, index 0 puts the new
			// item first.
			addView(actionItem, index);
		}
	}

	/**
	 * view is the clicked action view that addAction tagged, not its wrapper.
	 */
	public void safedk_ActionBar_onClick_dabcde52e81ee1f7c89020c515f2c27b(View view){
		Object tag = view.getTag();
		if(tag instanceof Action){
			Action action = (Action) tag;
			// Passes the current webView field, so a later setWebView changes what already-added
			// actions receive.
			action.perform(view,webView);
		}
	}
}
