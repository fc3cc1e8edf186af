package com.alsario.durianwireless.content;

/**
 * On success the text arrives in message; on failure it arrives in extraInfo and message is null.
 */
public interface ResultCallback {
	// code: 0 on success, negative on failure
	void onResult(final int requestType, final int code, final String message, final String extraInfo);
}
