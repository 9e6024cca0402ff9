/*
 * Creates the single friend database helper when the process starts and exposes it statically to
 * all code.
 */
package com.pelvano.immanager.application;

import android.app.Application;

import com.pelvano.immanager.db.FriendDbManager;

public class IMApplication extends Application {
	public static FriendDbManager friendDbManager;

	@Override
	public void onCreate() {
		super.onCreate();
		friendDbManager = new FriendDbManager(this);
	}
}
