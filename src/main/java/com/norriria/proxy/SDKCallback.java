/*
 * The results an SDK proxy manager receives from its own flows (init reply, login page, pay page,
 * role upload, protocol and exit), before it hands them on to the game through ProxyCallback.
 */
package com.norriria.proxy;

public interface SDKCallback {
    void onInit(boolean success, ProxyError error);

    void onLogin(boolean success, ProxyLoginInfo loginInfo, ProxyError error);

    void onChangeAccount(boolean success, ProxyLoginInfo loginInfo, ProxyError error);

    void onLogout(boolean success, ProxyError error);

    void onPay(boolean success, String json, ProxyError error);

    void onUpdateRole(boolean success, ProxyRole role, ProxyError error);

    void onProtocol(boolean isChecked);

    void onExit(boolean isExit);
}
