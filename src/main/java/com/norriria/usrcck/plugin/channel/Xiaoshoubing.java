/*
 * Connects a game to GBCommonSDK through the BasePlugin lifecycle: activate initializes the SDK,
 * and only a successful init sets isInit, installs an auth-info delegate and reports game
 * activation. login needs isInit and runs aweme authorization, storing the returned authCode in
 * userId. loginResult then parses the access token from the server reply, and the delegate gives
 * both values to the SDK only when neither is empty. loginReport records fid, which role reports
 * use as the account id. payReport converts yuan to fen and calls onPay through the
 * advertising-callback flow.
 */
package com.norriria.usrcck.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.plugin.BasePlugin;
import com.norriria.usrcck.plugin.OnLoginCallback;
import com.norriria.usrcck.plugin.SDKParams;
import com.norriria.usrcck.units.BstLog;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGetDouYinAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class Xiaoshoubing extends BasePlugin {
    /**
     * Set only in loginReport; roleInfoReport passes it as the account id, so role events sent
     * before loginReport carry null.
     */
    private String fid;
    /**
     * Holds the authCode from a successful authorize, not an account id issued by the server.
     */
    private String userId;//抖音授权参数
    private String access_token;//抖音授权参数
    /**
     * Passed as the platform name to reportAdvertisingCallbackStart for every pay report.
     */
    private String adplatform = "抖音小手柄";//广告回调上报的平台名

    public Xiaoshoubing(SDKParams params) {
        super(params);
    }

    /**
     * 抖音：要在初始化完成后调用
     */
    private void douyinSDkInitSuccess() {
        //设置抖音授权参数的提供方
        Log.e(TAG, "douyinSDkInitSuccess");
        // The SDK calls this delegate when it needs credentials, so it must be installed after
        // init succeeds; it reads the fields at call time, not at install time.
        IAwemeService awemeService = GBCommonSDK.getService(IAwemeService.class);
        awemeService.setDouYinAuthInfoDelegate(new IDouYinAuthInfoDelegate() {
            @Override
            public void getDouYinAuthInfo(@NotNull IGetDouYinAuthCallback iGetDouYinAuthCallback) {
                Log.e(TAG, "getDouYinAuthInfo hasAccessToken:" + !TextUtils.isEmpty(access_token) + " -- userId:" + userId);
                // Both values must be present, which needs a successful login and a loginResult
                // carrying the token; until then the SDK gets code -1.
                if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(userId)) {
                    iGetDouYinAuthCallback.onSuccess(new DouYinAuthInfo(access_token, userId));
                } else {
                    iGetDouYinAuthCallback.onFailed(-1, "获取授权信息失败");
                }
            }

            @Override
            public void updateDouYinAuthInfo(@NotNull IGetDouYinAuthCallback iGetDouYinAuthCallback) {
                Log.e(TAG, "updateDouYinAuthInfo");
                // Clears both values and never calls the callback, so later getDouYinAuthInfo
                // calls fail until login and loginResult fill the fields again.
                userId = null;
                access_token = null;
            }
        });
    }

    @Override
    public void activate(Activity activity) {
        super.activate(activity);
        try {
            //确认抖音小手柄SDK已集成
            Class.forName("com.bytedance.ttgame.tob.common.host.api.GBCommonSDK");
            GBCommonSDK.init(activity, new InitCallback() {
                @Override
                public void onSuccess() {
                    // Set before the delegate is installed and activation is reported; login
                    // checks this flag, and it stays false when init fails.
                    isInit = true;
                    douyinSDkInitSuccess();

                    IDataLinkService iDataLinkService = GBCommonSDK.getService(IDataLinkService.class);
                    boolean result = iDataLinkService.onGameActive();
                    Log.e(TAG, "onGameActive result:" + result);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    Log.e(TAG, "init onFailed code:" + errorCode + " -- msg:" + msg);
                }
            });
        } catch (UnsatisfiedLinkError | SecurityException | ClassNotFoundException error) {
            BstLog.e(TAG, "initXiaoshoubingSDK init error", error);
        } catch (Exception e) {
            BstLog.e(TAG, "initXiaoshoubingSDK init error", e);
        }
    }

    @Override
    public void init(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        //在游戏Activity的onCreate()中执行
        GBCommonSDK.onCreate(activity);
        GBCommonSDK.setGameActivity(activity);
    }

    @Override
    public void login(final OnLoginCallback callback) {
        super.login(callback);
        try {
            // Without a successful init the SDK services are not used, and the caller gets a
            // failure result at once.
            if (isInit) {
                IAwemeService iAwemeService = GBCommonSDK.getService(IAwemeService.class);
                int ret = iAwemeService.authorize(activity, "user_info", new AwemeAuthCallback() {
                    @Override
                    public void onResponse(AuthResponse authResponse) {
                        String resultMessage = "登录失败";
                        if (authResponse.isSuccess()) {
                            try {
                                // The authCode becomes the login uid passed to the callback; the
                                // access token arrives later in loginResult.
                                userId = authResponse.authCode;
                                Xiaoshoubing.this.callback.onLoginResult(true, userId, "登录成功");
                            } catch (Exception e) {
                                Log.e(TAG, "login onFinish error", e);
                                // Reached only if the callback itself throws, so the caller may
                                // receive a success result followed by a failure result.
                                Xiaoshoubing.this.callback.onLoginResult(false, "", resultMessage);
                            }
                        } else if (authResponse.isCancel()) {
                            // 用户取消授权，不允许进入游戏
                            resultMessage = "取消授权将无法进入游戏";
                            Toast.makeText(activity, resultMessage, Toast.LENGTH_LONG).show();
                            Xiaoshoubing.this.callback.onLoginResult(false, "", resultMessage);
                        } else {
                            // 其他异常导致抖音授权失败，需处理
                            resultMessage = authResponse.errorMsg;
                            Toast.makeText(activity, resultMessage, Toast.LENGTH_LONG).show();
                            Xiaoshoubing.this.callback.onLoginResult(false, "", authResponse.errorMsg);
                        }
                    }
                });
                // The code treats a return value of 1 as authorization being unavailable and
                // reports the failure itself, apart from the AwemeAuthCallback.
                if (ret == 1) {
                    Toast.makeText(activity, "授权功能不可用", Toast.LENGTH_LONG).show();
                    this.callback.onLoginResult(false, "", "授权功能不可用");
                }
            } else {
                BstLog.e(TAG, "The sdk needs to be initialized before logging in");
                this.callback.onLoginResult(false, "", "请先初始化小手柄sdk");
            }
        } catch (Exception e) {
            BstLog.e(TAG, "initBaiduSDK init error", e);
            this.callback.onLoginResult(false, "", "登录出现异常");
        }
    }

    @Override
    public void loginResult(String ret) {
        super.loginResult(ret);
        try {
            //解析授权参数
            Log.i(TAG, "loginResult");
            // If ret is not valid JSON, the exception is logged and the old token is kept; if the
            // key is missing, optString stores an empty string, so getDouYinAuthInfo fails.
            JSONObject json = new JSONObject(ret);
            access_token = json.optString("douyinxsb_accesstoken");
        } catch (Exception e) {
            Log.e(TAG, "loginResult -- error:", e);
        }
    }

    @Override
    public void logout() {
        super.logout();
        Log.i(TAG, "logout");
        //抖音强制登出，清除授权信息
        IAwemeService awemeService = GBCommonSDK.getService(IAwemeService.class);
        // Only the SDK's stored authorization is cleared; userId and access_token keep their
        // values until updateDouYinAuthInfo runs or a new login replaces them.
        awemeService.clearDouYinAuthInfo();
    }

    @Override
    public void loginReport(String userId) {
        // Every call reports both an account registration and a login for the same id; the
        // timestamp is the current time in milliseconds.
        fid = userId;
        //抖音注册上报
        IDataLinkService iDataLinkService = GBCommonSDK.getService(IDataLinkService.class);
        boolean ret = iDataLinkService.onAccountRegister(userId);
        Log.i(TAG, "registerReport -- uid:" + userId + " -- result:" + ret);
        //登录上报
        ret = iDataLinkService.onAccountLogin(userId, System.currentTimeMillis());
        Log.i(TAG, "loginReport -- uid:" + userId + " -- result:" + ret);
    }

    @Override
    public void registerReport(String userId, String nickName) {
    }

    @Override
    public void createOrderReport(String ext, String orderId, String serverId, String roleId,double money,
                                  String orderType, String productId) {
    }

    @Override
    public void payReport(boolean isSuccess, final String roleId, final String goodsID, final String goodsName,
                          final String goodsDesc, double money, final String orderId, String extra) {
    	Log.i(TAG,"payReport -- isSuccess:"+isSuccess+" -- roleId:"+roleId+" -- goodsID:"+goodsID+
				" -- goodsName:"+goodsName+ " -- goodsDesc:"+goodsDesc+" -- amount:"+money+" -- orderId:"+orderId);
        // Failed payments are only logged; nothing is sent to the SDK or the advertising callback.
        if (!isSuccess) {
            return;
        }
    	//支付上报，单位为分
    	final long payAmount = Math.round(100.0 * money);
    	try { 
    		JSONObject payDataJson = new JSONObject();
    		// This is the authCode held in the field, while the amount below is formatted in yuan,
    		// unlike the fen value sent to onPay.
    		payDataJson.put("userId", userId);
    		payDataJson.put("roleId", roleId);
    		payDataJson.put("orderId", orderId);
    		payDataJson.put("amount", formatAmountYuan(money));// 单位为元
    		payDataJson.put("goodsID", goodsID);
    		payDataJson.put("goodsName", goodsName);
    		payDataJson.put("goodsDesc", goodsDesc);
    		// onPay runs only when the callback start fires, and its result is then reported back
    		// as 1 for success or 2 for failure under that callbackId.
    		reportAdvertisingCallbackStart(orderId, adplatform, payDataJson.toString(),new BasePlugin.AdvertisingCallbackStartListener() {
                @Override
                public void onCallbackStart(String callbackId) {
                    try {
                        IDataLinkService iDataLinkService = GBCommonSDK.getService(IDataLinkService.class);
                        // The field is read when the callback runs, so a login in between could
                        // send a different userId than the one in payDataJson.
                        boolean result = iDataLinkService.onPay(Xiaoshoubing.this.userId, roleId, orderId, payAmount, goodsID, goodsName, goodsDesc);
                        // 1：成功，2：失败
                        reportAdvertisingCallbackResult(callbackId, result ? 1 : 2, "");
                    } catch (Exception callbackErr) {
                        // Any exception still closes the callback with the failure code, so no
                        // callback is left without a result.
                        reportAdvertisingCallbackResult(callbackId, 2, "");
                        BstLog.e(TAG, "xiaoshoubing payReport callback error", callbackErr);
                    }
                }
            });
		} catch (Exception e) {
			BstLog.e(TAG, "xiaoshoubing payReport error",e);
		}
    }

    @Override
    public void roleInfoReport(final ProxyRole role) {
        Log.i(TAG, "roleInfoReport -- role:" + role);
        String eventname = role.getEventname();
        if (!TextUtils.isEmpty(eventname)) {
            // The create check comes first, so an event name containing both matched characters
            // counts as a role registration; unmatched names skip straight to the role info
            // report.
            if (eventname.contains("创") || TextUtils.equals("2", eventname)) {
                //创建角色上报(角色注册)
                IDataLinkService iDataLinkService = GBCommonSDK.getService(IDataLinkService.class);
                iDataLinkService.onRoleRegister(fid, role.getRoleid());
            } else if (eventname.contains("进") || TextUtils.equals("1", eventname)) {
                //进入游戏上报(角色登录)
                IDataLinkService iDataLinkService = GBCommonSDK.getService(IDataLinkService.class);
                // The role login time is passed as 0 rather than the current time, unlike
                // onAccountLogin in loginReport.
                iDataLinkService.onRoleLogin(fid, role.getRoleid(), 0L);
            }
        }

        //角色信息上报
        JSONObject ext = new JSONObject();
        // The sixth argument is an empty string and ext is an empty JSON object; the remaining
        // fields come straight from ProxyRole.
        GameAccountRole roleData = new GameAccountRole(role.getRoleid(), role.getRolename(), role.getRolelevel()
                , role.getServerid(), role.getServername(), "", ext);
        IGameRoleService iGameRoleService = GBCommonSDK.getService(IGameRoleService.class);
        // Runs for every event, including ones matched by neither branch above; the outcome is
        // only logged.
        iGameRoleService.reportGameRole(fid, roleData, new IGameRoleReportResult() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "roleInfoReport -- onSuccess");
            }

            @Override
            public void onFailed(int i, @NotNull String s) {
                Log.i(TAG, "roleInfoReport -- onFailed errorCode：" + i + " -- errorMsg：" + s);
            }
        });
    }
}
