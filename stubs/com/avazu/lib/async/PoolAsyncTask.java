/*
 * Stand-in for the avazu helper library's PoolAsyncTask (not served): onPreExecute on the caller's
 * thread, doInBackground on a pool thread, onPostExecute on the main thread.
 */
package com.avazu.lib.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PoolAsyncTask<Params, Progress, Result> {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final PoolAsyncTask<Params, Progress, Result> execute(final Params... params) {
		final Handler main = new Handler(Looper.getMainLooper());
		onPreExecute();
		POOL.execute(new Runnable() {

			@Override
			public void run() {
				final Result result = doInBackground(params);
				main.post(new Runnable() {

					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
