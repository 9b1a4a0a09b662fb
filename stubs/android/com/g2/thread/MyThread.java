// A plain stand-in for the outside weather library, whose weather service can't be had here.
package com.g2.thread;

import com.g2.weather.WeatherBean;

/** Holds the weather shared by the home screens. */
public class MyThread {
	private static MyThread myThread;
	/** Starts empty (temp1 ""), which tells the screens to fetch it. */
	public WeatherBean weatherBean = new WeatherBean();

	public static synchronized MyThread getMyThread() {
		if (myThread == null)
			myThread = new MyThread();
		return myThread;
	}
}
