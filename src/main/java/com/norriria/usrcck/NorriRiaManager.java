/*
 * The user SDK's facade for the host activity: it holds the one BstMainManager, starts it (the app
 * part once, then each activity), forwards the activity's calls and lifecycle to it, and turns its
 * ProxyCallback results into the game's GCallback.
 */
package com.norriria.usrcck;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.norriria.proxy.ProxyCallback;
import com.norriria.proxy.ProxyError;
import com.norriria.proxy.ProxyPay;
import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.model.OrderInfo;
import com.norriria.usrcck.units.GCallback;

/**
 * Gives the host activity one entry point into the user SDK. getInstance hands out a single
 * manager owning one BstMainManager; onCreate starts its app part on the first call and its
 * activity part on each call; init installs the ProxyCallback that turns each proxy result into a
 * GCallback call, then starts the SDK; the remaining methods convert game data (GameRoleData,
 * OrderInfo) into proxy beans or pass lifecycle events straight through. The host should call each
 * lifecycle method from the matching Activity callback.
 */
public class NorriRiaManager {
    /**
     * Created lazily on the first getInstance call; synchronized ensures two threads cannot each
     * create one.
     */
    private static NorriRiaManager instance;
    private final BstMainManager mBstMainManager = new BstMainManager();
    /**
     * Guards the app part so it starts only once, even when several activities (or a recreated
     * one) call onCreate.
     */
    private boolean appCreated;

    public static synchronized NorriRiaManager getInstance() {
        if (instance == null) instance = new NorriRiaManager();
        return instance;
    }

    /** There is no Application class: the first activity starts the SDK's app part. */
    public void onCreate(Activity activity) {
        if (!appCreated) {
            appCreated = true;
            mBstMainManager.onAppCreate(activity.getApplication());
        }
        mBstMainManager.onActivityCreate(activity);
    }

    public void init(Activity activity, final GCallback callback) {
        // The callback is installed before initSDK so the init result already has a receiver;
        // calling init again replaces the earlier callback.
        mBstMainManager.setCallback(new ProxyCallback() {
            @Override
            public void onInit(boolean success, ProxyError error) {
                // On failure the proxy's error supplies the code and message, so a failure result
                // must come with a ProxyError.
                if (success) callback.sdk_init_success();
                else callback.sdk_init_fail(error.code, error.msg);
            }

            @Override
            public void onLogin(boolean success, String uid, ProxyError error) {
                if (success) callback.sdk_login_success(uid);
                else callback.sdk_login_fail(error.code, error.msg);
            }

            // Account changes, role updates and the protocol answer produce no game callback.
            @Override
            public void onChangeAccount(boolean success, String uid, ProxyError error) {
            }

            @Override
            public void onLogout(boolean success, ProxyError error) {
                // A failed logout is not reported to the game.
                if (success) callback.sdk_logout();
            }

            @Override
            public void onPay(boolean success, String json, ProxyError error) {
                if (success) callback.sdk_recharge_success(json);
                else callback.sdk_recharge_fail(error.code, error.msg);
            }

            @Override
            public void onUpdateRole(boolean success, ProxyRole role, ProxyError error) {
            }

            @Override
            public void onExit(boolean isExit) {
                // Only a confirmed exit reaches the game; a cancelled exit prompt is dropped.
                if (isExit) callback.exit_app();
            }

            @Override
            public void onProtocol(boolean isChecked) {
            }
        });
        mBstMainManager.initSDK(activity);
    }

    public void SdkShowLogin() {
        mBstMainManager.login();
    }

    public void SdkLogout() {
        mBstMainManager.logout();
    }

    /** Shows the recharge page for the order, with the sign the sign server gave for timestamp. */
    public void SdkShowRecharge(GameRoleData role, OrderInfo order, String timestamp, String sign) {
        ProxyPay pay = new ProxyPay();
        pay.setCp_order_id(order.getCpOrderID());
        pay.setGoods_id(order.getGoodsID());
        pay.setGoods_name(order.getGoodsName());
        pay.setGoods_desc(order.getGoodsDesc());
        pay.setExtrasParams(order.getExtrasParams());
        // The amount is passed through as the double OrderInfo gives.
        pay.setOrder_amount(order.getAmount());
        pay.setGamecount(order.getCount());
        // The timestamp and sign are stored as given; the proxy's pay flow reads them from the
        // ProxyPay.
        pay.setTimestamp(timestamp);
        pay.setSign(sign);
        mBstMainManager.createOrder(pay, toProxyRole(role));
    }

    public void SdkUploadGameRoleInfo(GameRoleData role) {
        mBstMainManager.updateRole(toProxyRole(role));
    }

    /**
     * Copies field by field, for example getRoleLevel "35" becomes rolelevel "35"; partyid and
     * partyrolename are always set to empty text instead of game values.
     */
    private static ProxyRole toProxyRole(GameRoleData r) {
        ProxyRole role = new ProxyRole();
        role.setServerid(r.getServerId());
        role.setServername(r.getServerName());
        role.setRoleid(r.getRoleId());
        role.setRolename(r.getRoleName());
        role.setRolelevel(r.getRoleLevel());
        role.setRolebalance(r.getRoleBalance());
        role.setPartyroleid(r.getPartyRoleId());
        role.setRolepower(r.getRolePower());
        role.setViplevel(r.getVipLevel());
        role.setRolegender(r.getRoleGender());
        role.setPartyid("");
        role.setPartyname(r.getPartyName());
        role.setPartyrolename("");
        role.setProfessionid(r.getProfessionId());
        role.setFriendlist(r.getFriendList());
        role.setEventname(r.getEventName());
        return role;
    }

    /** Back closes an open pay window or recharge page; the login page stays until the player logs in. */
    public void onBackPressed() {
        // Asks the manager to close any recharge window first, then hides the page only while
        // rechargeIsShow is true, so with no recharge showing the login page stays up.
        mBstMainManager.close_sdk_rechargewindow();
        if (mBstMainManager.rechargeIsShow) mBstMainManager.SdkHideLogin();
    }

    /**
     * The lifecycle calls below are plain pass-throughs with no state of their own here.
     */
    public void onStart() {
        mBstMainManager.onActivityStart();
    }

    public void onRestart() {
        mBstMainManager.onActivityRestart();
    }

    public void onResume() {
        mBstMainManager.onActivityResume();
    }

    public void onPause() {
        mBstMainManager.onActivityPause();
    }

    public void onStop() {
        mBstMainManager.onActivityStop();
    }

    public void onDestroy() {
        mBstMainManager.onActivityDestroy();
    }

    public void onActivityConfigurationChanged(Configuration newConfig) {
        mBstMainManager.onActivityConfigurationChanged(newConfig);
    }

    public void onNewIntent(Intent intent) {
        mBstMainManager.onNewIntent(intent);
    }

    /**
     * Lets the SDK see permission answers that come back to the host activity.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mBstMainManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Hands results of activities started by the SDK back to it through the host activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mBstMainManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        mBstMainManager.onWindowFocusChanged(hasFocus);
    }
}
