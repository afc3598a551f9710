/*
 * What ThemeUtils needs to lay out and show the login view: the activity and its display
 * metrics, the window manager that holds the SDK windows, the login view, and the SDK's state
 * (logged in, engine type, init status) as BstMainManager last set it.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norriria.usrcck.login.LoginView;

public class ThemeUtilsModel {
	private Activity activity;
	private DisplayMetrics dm;
	private WindowManager wManager;
	private boolean login;
	private int engineId;
	private int initStatus;
	private LoginView loginView;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public DisplayMetrics getDm() {
		return dm;
	}

	public void setDm(DisplayMetrics dm) {
		this.dm = dm;
	}

	public WindowManager getwManager() {
		return wManager;
	}

	public void setwManager(WindowManager wManager) {
		this.wManager = wManager;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public int getEngineId() {
		return engineId;
	}

	public void setEngineId(int engineId) {
		this.engineId = engineId;
	}

	public void setInitStatus(int initStatus) {
		this.initStatus = initStatus;
	}

	public LoginView getLoginView() {
		return loginView;
	}

	public void setLoginView(LoginView loginView) {
		this.loginView = loginView;
	}
}
