/*
 * Reports executor use by "com.nostra13.universalimageloader" through
 * ThreadBridge.sendThreadReport, then hands the runnable to the executor unchanged; the work is
 * never blocked.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class UniversalImageLoaderThreadBridge {

	public static void executorExecute(Executor executor, Runnable runnable) {
		Logger.d("UniversalImageLoaderThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/UniversalImageLoaderThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
                ThreadBridge.sendThreadReport("com.nostra13.universalimageloader");
		executor.execute(runnable); 
	}

}
