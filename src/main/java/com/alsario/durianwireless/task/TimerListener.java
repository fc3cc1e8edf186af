/*
 * Receives the tick and finish callbacks that CountdownHelper forwards.
 */
package com.alsario.durianwireless.task;

public interface TimerListener {
	void onFinish();

	void onTick(long millisUntilFinished);
}
