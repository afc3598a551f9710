/*
 * What the host activity hears from the user SDK: init, login, logout, recharge results and the
 * server's request to exit the app.
 */
package com.norriria.usrcck.units;

public interface GCallback {
    void sdk_init_success();

    void sdk_init_fail(int code, String msg);

    void sdk_login_success(String uid);

    void sdk_login_fail(int code, String msg);

    void sdk_logout();

    void sdk_recharge_success(String json);

    void sdk_recharge_fail(int code, String msg);

    void exit_app();
}
