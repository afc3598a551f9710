/*
 * What the game side hears from an SDK proxy manager: the outcome of init, login, account change,
 * logout, pay, role update, exit and the protocol prompt. Login passes the user id.
 */
package com.norriria.proxy;

public interface ProxyCallback {
    void onInit(boolean success, ProxyError error);

    void onLogin(boolean success, String uid, ProxyError error);

    void onChangeAccount(boolean success, String uid, ProxyError error);

    void onLogout(boolean success, ProxyError error);

    void onPay(boolean success, String json, ProxyError error);

    void onUpdateRole(boolean success, ProxyRole role, ProxyError error);

    void onExit(boolean isExit);

    void onProtocol(boolean isChecked);
}
