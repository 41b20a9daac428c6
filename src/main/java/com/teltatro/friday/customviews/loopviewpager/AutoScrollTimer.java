/*
 * Calls a listener back at a fixed interval. start launches a background thread that polls the
 * clock in run and sends an empty message to this Handler each time the interval passes.
 * handleMessage then calls the listener on the thread whose Looper the Handler is bound to, and
 * stop clears the flag that keeps the loop going.
 */
package com.teltatro.friday.customviews.loopviewpager;

import android.os.Handler;
import android.os.Message;

public class AutoScrollTimer extends Handler implements Runnable {

	public interface TickListener {
		void onTick();
	}

	private long intervalMs;
	private TickListener listener;
	private boolean stopped = true;

	public AutoScrollTimer(long intervalMs) {
		this.intervalMs = intervalMs;
	}

	public void start() {
		// While the loop is running, further start calls are ignored.
		if (stopped) {
			stopped = false;
			new Thread(this).start();
		}
	}

	public void setInterval(long intervalMs) {
		this.intervalMs = intervalMs;
	}

	public void setListener(TickListener listener) {
		this.listener = listener;
	}

	public void stop() {
		stopped = true;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (listener != null)
			listener.onTick();
	}

	// Posts a tick message each time the interval has passed, until stopped
	@Override
	public void run() {
		long st = System.currentTimeMillis();

		while (!stopped) {
			if ((System.currentTimeMillis() - st) > intervalMs) {
				st = System.currentTimeMillis();
				sendEmptyMessage(0);
			}
		}
	}
}
