/*
 * The calls a host makes into an SDK proxy manager: application and activity lifecycle, the
 * SDK's own actions (init, login, logout, account switch, order, pay, role update, float ball,
 * customer service, protocol, exit). BaseManager gives the lifecycle hooks empty defaults.
 */
package com.norriria.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface ProxyInterface {
    void onAppCreate(Application application);

    void attachBaseContext(Application app, Context base);

    void onConfigurationChanged(Application app, Configuration newConfig);

    void onTrimMemory(Application app, int level);

    void onLowMemory(Application app);

    void onTerminate(Application app);

    void onActivityCreate(Activity activity);

    void onActivityConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    void onActivityResume();

    void onActivityStart();

    void onActivityRestart();

    void onActivityStop();

    void onActivityPause();

    void onActivityDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void setCallback(ProxyCallback callback);

    void initSDK(Context context);

    void login();

    void logout();

    void switchAccount();

    void doChangeAccount();

    void createOrder(ProxyPay pay, ProxyRole role);

    void pay(ProxyRole role, ProxyPay pay);

    void payReport(double amount);

    void updateRole(ProxyRole role);

    void showFloat(boolean show);

    void customerService();

    void wxCustomerService();

    boolean protocol();

    boolean exit();
}
