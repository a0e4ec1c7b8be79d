/*
 * Callback receiving one success flag when an asynchronous call ends.
 */
package com.lansalix.metrolib.utils.taskrequest;

public interface iAsyncCallListener {
	public void onFinish(boolean isSucess);
}
