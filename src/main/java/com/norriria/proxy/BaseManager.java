/*
 * Base class for SDK proxy managers that keeps the shared Application, Activity, config and
 * callback state. Most lifecycle hooks are empty defaults that subclasses override. Subclasses
 * supply clean(), which runs on every activity destroy. onAppCreate must run before anything reads
 * mBstConfig, and onActivityCreate must run before runOnUiThread can post anything.
 */
package com.norriria.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.norriria.usrcck.plugin.PluginManager;
import com.norriria.usrcck.units.BstConfig;

public abstract class BaseManager implements ProxyInterface, SDKCallback {
    protected Application mApplication;
    protected Activity mActivity;
    /**
     * Created in onAppCreate; it is null until then, and a repeated onAppCreate replaces it with a
     * new instance.
     */
    protected BstConfig mBstConfig;
    /**
     * Set through setCallback; it stays null until a callback is supplied.
     */
    protected ProxyCallback mProxyCallback;

    protected boolean isLogin;

    @Override
    public void onAppCreate(Application application) {
        // The application is stored first because both the plugin init and the config constructor
        // are given this stored field.
        mApplication = application;
        PluginManager.getInstance().init(mApplication);
        mBstConfig=new BstConfig(mApplication);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Only the latest activity is kept; the previous reference is replaced without any
        // cleanup.
        mActivity = activity;
    }

    @Override
    public void attachBaseContext(Application app, Context base) {

    }

    @Override
    public void onConfigurationChanged(Application app, Configuration newConfig) {

    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTrimMemory(Application app, int level) {
    }

    @Override
    public void onLowMemory(Application app) {
    }

    @Override
    public void onTerminate(Application app) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onActivityDestroy() {
        // Delegates to the subclass cleanup; mActivity itself is not cleared here, so getActivity
        // can still return the destroyed activity.
        clean();
    }

    @Override
    public void onNewIntent(Intent intent) {
    }


    @Override
    public void setCallback(ProxyCallback callback) {
        mProxyCallback = callback;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Subclass-specific teardown, invoked from onActivityDestroy.
     */
    public abstract void clean();

    /**
     * Only builds the error object from the code and message; nothing is passed to mProxyCallback
     * here.
     */
    public ProxyError newError(int code, String msg) {
        ProxyError ret = new ProxyError();
        ret.code = code;
        ret.msg = msg;
        return ret;
    }


    @Override
    public void customerService() {

    }

    /**
     * Silently drops the action when no activity is set, when the activity is finishing or
     * destroyed, or when the action is null, instead of throwing.
     */
    public void runOnUiThread(Runnable action) {
        if (mActivity != null
                && !mActivity.isFinishing()
                && !mActivity.isDestroyed()
                && action != null)
            mActivity.runOnUiThread(action);
    }

}
