/*
 * Reports each piece of background work started by "com.kakao": every method logs, calls
 * ThreadBridge.sendThreadReport, then forwards to Thread.start, AsyncTask.execute,
 * AsyncTask.executeOnExecutor or Executor.execute. Nothing is blocked, and because the report
 * comes first it is sent even if the forwarded call then throws.
 */
package com.safedk.android.internal.partials;

import android.os.AsyncTask;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class KakaoThreadBridge {

	public static void threadStart(Thread thread) {
		Logger.d("KakaoThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/KakaoThreadBridge;->threadStart(Ljava/lang/Thread;)V");
                ThreadBridge.sendThreadReport("com.kakao");
		thread.start(); 
	}

	/**
	 * Returns the task that execute gives back, typed as AsyncTask<Object, Object, Object> because
	 * the raw task is passed in.
	 */
	public static AsyncTask<Object, Object, Object> asyncTaskExecute(AsyncTask asyncTask, Object... params) {
		Logger.d("KakaoThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/KakaoThreadBridge;->asyncTaskExecute(Landroid/os/AsyncTask;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
                ThreadBridge.sendThreadReport("com.kakao");
		return asyncTask.execute(params); 
	}

	/**
	 * The executor and params go to executeOnExecutor unchanged.
	 */
	public static AsyncTask<Object, Object, Object> asyncTaskExecuteOnExecutor(AsyncTask asyncTask, Executor executor, Object... params) {
		Logger.d("KakaoThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/KakaoThreadBridge;->asyncTaskExecuteOnExecutor(Landroid/os/AsyncTask;Ljava/util/concurrent/Executor;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
                ThreadBridge.sendThreadReport("com.kakao");
		return asyncTask.executeOnExecutor(executor, params); 
	}

	/**
	 * The runnable is handed over as is; only the submission is reported, not when it runs.
	 */
	public static void executorExecute(Executor executor, Runnable runnable) {
		Logger.d("KakaoThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/KakaoThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
                ThreadBridge.sendThreadReport("com.kakao");
		executor.execute(runnable); 
	}

    
}
