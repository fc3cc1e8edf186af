package com.alsario.sdk.manager;

/**
 * SDKManager's result callback, called on the main thread with the action and its result JSON.
 */
public interface SDKExcuteResult {
	public void SDKExcuteResult(SDKManagerAction action, String result);
}
