/*
 * Countdown button. Each tick lowers time by one second on the timer thread, and the main-thread
 * handler shows the remaining seconds or re-enables the button at zero. The static end field
 * carries the deadline across screen instances through onDestroy and onCreate.
 */
package com.pelvano.immanager.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/** Counts down once the screen schedules tt on t each second after initTimer. */
public class TimeButton extends Button {
	private static long end;
	public long time;
	public String textafter;
	public String textbefore;
	private long lenght;
	public Timer t;
	public TimerTask tt;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (time > 0) {
				// Integer division gives whole seconds, so 59000 ms shows 59 before textafter.
				setText(time / 1000 + textafter);
			} else {
				t.cancel();
				setEnabled(true);
				setText(textbefore);
			}
		}
	};

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeButton setTextAfter(String textafter) {
		this.textafter = textafter;
		return this;
	}

	public TimeButton setTextBefore(String textbefore) {
		this.textbefore = textbefore;
		setText(textbefore);
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	/**
	 * Creates a new timer and task on each call, because a cancelled Timer cannot be scheduled
	 * again.
	 */
	public void initTimer() {
		time = lenght;
		t = new Timer();
		tt = new TimerTask() {
			@Override
			public void run() {
				time -= 1000;
				handler.sendEmptyMessage(0);
			}
		};
	}

	public void onCreate(Bundle bundle) {
		// When resuming with 42500 ms left, the first tick runs at once, drops time to 41500 and
		// shows 41.
		long left = end - System.currentTimeMillis();
		if (left > 0) {
			initTimer();
			time = left;
			setEnabled(false);
			t.schedule(tt, 0, 1000);
		}
	}

	public void onDestroy() {
		if (t != null) {
			t.cancel();
			end = System.currentTimeMillis() + time;
		}
	}
}
