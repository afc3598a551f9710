/*
 * Connects a Unity game to two SDKs: NorriRiaManager for init, login, role reporting and recharge,
 * and TradingSDKManager for a trading view and item confirm or reject. Activity lifecycle events
 * go to NorriRiaManager, and results go back to the game through sendCallback with CALLBACK_
 * constants from the base class. Paying takes two steps: pay fills the shared roleData, orderInfo,
 * timestamp and signstr fields, then a background thread, which takes that order's fields, asks a
 * recharge server for a sign and passes it with them to SdkShowRecharge. Trading calls are gated
 * by isTradingInited, which only initSDK's success callback sets, and the version getters read
 * ConfigInfo and HotUpdateMgr.
 */
package com.alvinex.mu712;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.model.OrderInfo;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.GCallback;
import com.hy.trading.TradingSDKManager;
import com.hy.trading.TradingSDKViewManager;
import com.hy.trading.TradingSDKWindowType;
import com.hy.trading.callback.BaseCallback;
import com.hy.trading.callback.InitCallback;
import com.hy.trading.callback.ReceiverDataCallback;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;

import my.alvinex.MainActivityBase;
import my.alvinex.update.ConfigInfo;
import my.alvinex.update.HotUpdateMgr;

import utils.StreamUtils;
import utils.LogUtils;

import codec.ResponseDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overrides here are hooks called by MainActivityBase, which also supplies sendCallback and
 * the CALLBACK_ constants used below.
 */
public class MainActivity extends MainActivityBase {
    /**
     * pay replaces both objects on each order, and each sign thread takes its own order's objects
     * when pay makes it, so they always hold the most recent order.
     */
    GameRoleData roleData = new GameRoleData();
    OrderInfo orderInfo = new OrderInfo();

    /**
     * Set only by sdk_login_success, so before a login the sign string gets "uid=" and TickMgr
     * gets an empty string.
     */
    private String _uid="";
    /**
     * Runs the sign request off the UI thread, because Android throws NetworkOnMainThreadException
     * for network calls made on the main thread.
     */
    public class GetHttpSignMd5 extends Thread{
        /**
         * A private constructor means only this class creates the thread, and pay does that once
         * per order.
         */
        private GetHttpSignMd5() {}
        /**
         * This order's values, taken when pay makes the thread, so a later pay can't change them
         * while this order's sign is on its way.
         */
        final GameRoleData roleData = MainActivity.this.roleData;
        final OrderInfo orderInfo = MainActivity.this.orderInfo;
        final String timestamp = MainActivity.this.timestamp;
        final String signstr = MainActivity.this.signstr;

        @Override
        public void run() {
            // Exceptions are printed, not rethrown, so a failed request ends the thread quietly
            // and no recharge screen appears.
            try{
                LoadHttpSignMd5(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * pay writes timestamp and signstr before it makes the sign thread, which takes its own copies
     * of them.
     */
    String timestamp = "";
    String signstr = "";
    GetHttpSignMd5 getHttpSignMd5;
    /**
     * Builds the sign URL: signstr is URL-encoded into the source parameter, so
     * "amount=600&app_id=..." becomes "amount%3D600%26app_id%3D..." and its own & and = don't
     * split the outer query.
     */
    private void LoadHttpSignMd5(GetHttpSignMd5 order) {
        try {
            LogUtils.log("signstr" + order.signstr);
            String encoded = URLEncoder.encode(order.signstr, "UTF-8");
            LogUtils.log("encoded" + encoded);

            // getIdentifier returns 0 when the resource is missing, and getString(0) then throws
            // Resources.NotFoundException, which the catch below prints.
            int bpcbUrlID = this.getResources().getIdentifier("paycb_url", "string", this.getPackageName());
            String url2 = this.getResources().getString(bpcbUrlID);
            String loginaccpet ="https://game-login.example/recharge/sdk?loginType=";
            // Any paycb_url value other than "release", compared without regard to case, selects
            // the pre host.
            if(!"release".equalsIgnoreCase(url2)) loginaccpet="https://game-login-pre.example/recharge/sdk?loginType=";
            int loginTypeId = this.getResources().getIdentifier("login_type", "string", this.getPackageName());
            String lt = this.getResources().getString(loginTypeId);
            // Result shape: host + login_type value + "&source=" + encoded sign string.
            String cburl = loginaccpet+lt+"&source="+encoded;

            ConnectUrl(cburl, order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends a GET with 7-second connect and read timeouts. On a 200 it reads the body, runs it
     * through ResponseDecoder, takes the "data" string as the sign and opens the recharge screen.
     * Any other status, or any failure, ends without a recharge screen or a callback to the game.
     */
    public void ConnectUrl(String versionUrl, GetHttpSignMd5 order) {
        HttpURLConnection conn = null;
        InputStream in = null;
        BufferedReader reader = null;
        try {
            LogUtils.log("SDK versionUrl " + versionUrl);
            conn = (HttpURLConnection) new URL(versionUrl).openConnection();

            //设置连接属性
            conn.setRequestMethod("GET");//使用get请求
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(7000);   //设置连接超时为7秒
            conn.setReadTimeout(7000);
            conn.setUseCaches(true);
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            conn.connect();
            int conncode = conn.getResponseCode();
            LogUtils.log("SDK ConnCode = " + conncode);
            // Only an exact 200 goes on to the recharge step.
            if (conncode == 200) {
                in = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));
                String msg = StreamUtils.readAll(reader);
                msg = ResponseDecoder.decode(msg);
                // The JSONObject constructor throws JSONException when the decoded body isn't
                // JSON, and getString throws when "data" is missing; both land in the catch, so no
                // recharge is shown.
                JSONObject json = new JSONObject(msg);
                String sign = json.getString("data");
                // Runs on the sign thread with the roleData, orderInfo and timestamp that pay set
                // for this order.
                NorriRiaManager.getInstance().SdkShowRecharge(order.roleData, order.orderInfo, order.timestamp, sign);
                LogUtils.log("SDk Pay Sign = "+ sign);

                // Each resource is nulled after closing so the finally block skips it and doesn't
                // close it twice.
                reader.close();
                reader = null;
                in.close();
                in = null;
                conn.disconnect();
                conn = null;
            }
            // Reached only on a non-200 response, since the success path has already nulled conn.
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
                if (in != null) {
                    in.close();
                    in = null;
                }
                // Runs after both success and failure, so the connection is released even if
                // reading or parsing threw.
                if (conn != null) conn.disconnect();
                // Interrupts this order's own sign thread, which ends right after this; a newer
                // order's thread is left to finish its request.
                order.interrupt();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
    /**
     * Streams the file through MD5 in 8 KB chunks and returns 32 lowercase hex characters, or null
     * if opening, reading or hashing throws.
     */
    private static String calculateMd5(String apkPath) {
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream is = new FileInputStream(apkPath);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file, which stops the loop; 0 would stop it too, but only
            // a zero-length buffer yields 0.
            while ((read = is.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }
            is.close();
            byte[] md5Bytes = md.digest();
            // Signum 1 keeps the number positive, so a digest whose first byte is 0x80 or higher
            // doesn't print as negative.
            BigInteger bigInt = new BigInteger(1, md5Bytes);
            // toString(16) drops leading zeros: a digest starting 0x0a gives 31 digits starting
            // with "a". %32s pads the left with a space, and replace turns it into "0a...".
            md5 = String.format("%32s", bigInt.toString(16)).replace(' ', '0');
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }
    /**
     * Returns null until the trading SDK is initialised, the AES result for the two known names,
     * and "" for any other name.
     */
    public String ExeSdkFunc(String funcName, String msg) {
        if (!isTradingInited) return null;

        switch (funcName) {
            case "encryptAES":
                return encryptAES(msg);
            case "decryptAES":
                return decryptAES(msg);
        }
        return "";
    }

    /**
     * Routes calls by name and ignores unknown names. There is no init check here, so each target
     * guards itself, except initSDK, checkEntranceInfo, itemConfirm and itemReject, which run
     * without one.
     */
    public void ExeSdkFuncNoReturn(String funcName, String msg) {
        switch (funcName) {
            case "showTradingView":
                showTradingView();
                break;
            case "closeTradingSDKView":
                closeTradingSDKView();
                break;
            case "sendDataToH5":
                sendDataToH5(msg);
                break;
            case "sendDataToH5_goodsShelvesWindow":
                sendDataToH5_goodsShelvesWindow(msg);
                break;
            case "showBackToView":
                showBackToView();
                break;
            case "dismissBackToView":
                dismissBackToView();
                break;
            case "initSDK":
                initSDK();
                break;
            case "setGameInfoJson":
                setGameInfoJson(msg);
                break;
            case "checkEntranceInfo":
                checkEntranceInfo();
                break;
            case "itemConfirm":
                itemConfirm(msg);
                break;
            case "itemReject":
                itemReject(msg);
                break;
        }
    }

    /**
     * This getter and the plain getters below return the current ConfigInfo static value on each
     * call, so a change to ConfigInfo shows up on the next call.
     */
    @Override
    public String getGameID() {
        return ConfigInfo.SDKGameID;
    }

    public String GetGameType() {
        return ConfigInfo.gameType;
    }

    public String GetVersionConfig() {
        return ConfigInfo.versionConfig;
    }

    @Override
    public int IsExternalNet() {
        return ConfigInfo.externalNet;
    }

    @Override
    public String GetEnv() {
        return ConfigInfo.env;
    }

    @Override
    public String GetHotUpdateConfigUrl() {
        return ConfigInfo.VersionURL;
    }

    /**
     * Hashes the installed APK at sourceDir, and returns null if the package lookup fails or
     * calculateMd5 returns null.
     */
    public String GetApkMd5() {
        try {
            String versionApkPath = getPackageManager().getApplicationInfo(getPackageName(), 0).sourceDir;
            return calculateMd5(versionApkPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    public String GetLocalResVersion() {
        return ConfigInfo.CurAPKVersion + "." + HotUpdateMgr.getInstance().mVersionManager.versionInfo.versionSuffix;
    }

    @Override
    public String GetServerResVersion() {
        return HotUpdateMgr.getInstance().mVersionManager.versionInfo.version+ "." +HotUpdateMgr.getInstance().mVersionManager.versionInfo.versionSuffix;
    }

    @Override
    public String GetInstallResVersion() {
        return ConfigInfo.PackageVersion  + "." + HotUpdateMgr.getInstance().mVersionManager.versionInfo.versionSuffix;
    }

    /**
     * Sets CurAPKVersion, which GetLocalResVersion reads, then asks the version manager to save
     * its local version.
     */
    @Override
    public void ResUpdateSuccess(String versionId) {
        ConfigInfo.CurAPKVersion = versionId;
        HotUpdateMgr.getInstance().mVersionManager.saveLocalVersion();
    }

    @Override
    public String GetResUpdateUrl() {
        return HotUpdateMgr.getInstance().mVersionManager.versionInfo.resUrl;
    }

    @Override
    public String GetCommonResUpdateUrl() {
        return HotUpdateMgr.getInstance().mVersionManager.versionInfo.commonResUrl;
    }

    @Override
    public String getChannelID() {
        return ConfigInfo.ChannelID;
    }

    @Override
    public int isSpecialLoadSkin() {
        // Always 0, whatever the configuration.
        return 0;
    }

    /**
     * Registers with the Bst SDK and handles its callbacks. Init success runs initSystem and then
     * reports CALLBACK_INIT, and login success stores the uid and reports it as JSON. Login
     * failure shows the login screen again, logout reports CALLBACK_LOGOUT, and recharge results
     * and exit_app do nothing.
     */
    @Override
    public void initOnCreate(Bundle savedInstanceState) {
        NorriRiaManager.getInstance().onCreate(this);
        NorriRiaManager.getInstance().init(this, new GCallback() {
            @Override
            public void sdk_init_success() {
                initSystem();
                LogUtils.log("初始化成功");
                sendCallback(CALLBACK_INIT, null);
            }

            @Override
            public void sdk_init_fail(int statusCode, String statusMsg) {
                LogUtils.log("初始化失败");
            }

            @Override
            public void sdk_login_success(String uid) {
                // Stored before anything else so that later sign strings and TickMgr calls carry
                // this uid.
                _uid = uid;
                JSONObject json = new JSONObject();
                try {
                    json.put("userid", uid);
                    // If login_type is missing, the exception is swallowed and the JSON carries
                    // only "userid", which was already put.
                    int loginTypeId = MainActivity.this.getResources().getIdentifier("login_type", "string", MainActivity.this.getPackageName());
                    String lt = MainActivity.this.getResources().getString(loginTypeId);
                    json.put("loginType", lt);
                }catch (Exception e){}
                LogUtils.log(json.toString());
                sendCallback(CALLBACK_LOGIN, json.toString());
            }

            @Override
            public void sdk_login_fail(int statusCode, String statusMsg) {
                LogUtils.log("登录失败");
                // Each failure reopens the login screen, so the player stays on login until it
                // succeeds.
                login();
            }

            @Override
            public void sdk_logout() {
                sendCallback(CALLBACK_LOGOUT, null);
            }

            @Override
            public void sdk_recharge_success(String info) {

            }

            @Override
            public void sdk_recharge_fail(int statusCode, String statusMsg) {

            }

            @Override
            public void exit_app() {
            }
        });
    }


    @Override
    public void LoginAfterInitSdk() {
        login();
    }

    @Override
    public void onStart() {
        // Each lifecycle method below calls super first and then forwards to the Bst SDK, so the
        // base class's handling always runs before the SDK's.
        super.onStart();
        NorriRiaManager.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        NorriRiaManager.getInstance().onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        NorriRiaManager.getInstance().onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        NorriRiaManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        NorriRiaManager.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NorriRiaManager.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NorriRiaManager.getInstance().onActivityConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NorriRiaManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NorriRiaManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
 	//改变账号
    @Override
	public void changeAccount(){
	}
    @Override
    public void login() {
    	// The outcome arrives later through the GCallback registered in initOnCreate, not as a
    	// return value.
    	NorriRiaManager.getInstance().SdkShowLogin();
    }

	   
     //登出游戏
      @Override
    public void logoutGame(){

    }
    @Override
    public void login(String joData) {
    	
    }
    @Override
    public void logoutAccount() {
    	// The SDK's sdk_logout callback is what reports CALLBACK_LOGOUT to the game.
    	NorriRiaManager.getInstance().SdkLogout();
    }
    ////////////////////////////
    //支付订单
    @Override
    public void pay(String url) {
        // Parses the order with model.PayInfo.parse and replaces roleData and orderInfo. It then
        // builds signstr and starts a new sign thread, and all shared fields are written before
        // the start.
        LogUtils.log("pay = " + url);

        model.PayInfo data = model.PayInfo.parse(url);

        roleData = new GameRoleData();
        roleData.setServerId(data.serverId);
        roleData.setServerName(data.serverName);
        roleData.setRoleId(data.roleId);
        roleData.setRoleName(data.roleName);
        roleData.setRoleLevel(String.valueOf(data.roleLevel));
        roleData.setRoleBalance("");
        roleData.setPartyRoleId("");
        roleData.setRolePower("");
        roleData.setVipLevel(data.vipLevel);
        roleData.setRoleGender("");
        roleData.setPartyName("");
        roleData.setProfessionId("");
        roleData.setProfession("");
        roleData.setFriendList("[]");
        // Pay reports the event name "4"; submitExtendData uses its own mapping for the other
        // events.
        roleData.setEventName("4");

        orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(data.cpOrderId);//自定义订单号
        // Double.parseDouble throws NumberFormatException for a non-numeric amount; nothing
        // catches it here, so pay fails before any thread starts.
        orderInfo.setAmount(Double.parseDouble(data.amount));
        orderInfo.setCount(data.count);//购买数量
        orderInfo.setGoodsID(data.goodsId);
        orderInfo.setGoodsName(data.goodsName);
        orderInfo.setGoodsDesc(data.goodsDesc);
        orderInfo.setExtrasParams(data.extrasParams);
        timestamp = String.valueOf(System.currentTimeMillis());
        // Each placeholder is replaced as literal text, one at a time; the keys in the template
        // are in alphabetical order.
        String signformat = "amount={amount}&app_id={app_id}&cporder={cporder}&timestamp={timestamp}&uid={uid}";
        // 金额换算为分
        signstr = signformat.replace("{amount}", (int) Math.round(orderInfo.getAmount()*100) + "");
        signstr = signstr.replace("{app_id}", BstConfig.APP_ID);
        signstr = signstr.replace("{cporder}", orderInfo.getCpOrderID());
        signstr = signstr.replace("{uid}", _uid);
        signstr = signstr.replace("{timestamp}", timestamp);

        // A new thread is made for every order, and the field is overwritten, so it points to the
        // latest one.
        getHttpSignMd5 = new GetHttpSignMd5();
        getHttpSignMd5.start();
    }

	
	   /**
	    * Copies the parsed role fields into a local GameRoleData that shadows the field, so pay's
	    * order data is untouched. eventType maps to an SDK event name: 5→"5", 2→"2", 3→"1", 4→"3",
	    * and anything else →"0".
	    */
	   @Override
    public void submitExtendData(String dataStr) {
        LogUtils.log("submitExtendData "+dataStr);

        model.ExtendDataInfo data = model.ExtendDataInfo.parse(dataStr);

        GameRoleData roleData = new GameRoleData();
        roleData.setServerId(data.serverId);
        roleData.setServerName(data.serverName);
        roleData.setRoleId(data.roleId);
        roleData.setRoleName(data.roleName);
        roleData.setRoleLevel(data.roleLevel);
        roleData.setRoleBalance(data.roleBalance);
        roleData.setPartyRoleId(data.partyRoleId);
        roleData.setRolePower(String.valueOf(data.rolePower));
        roleData.setVipLevel(data.vipLevel);
        roleData.setRoleGender(data.roleGender);
        roleData.setPartyName(data.partyName);
        roleData.setProfessionId(data.professionId);
        roleData.setProfession(data.profession);
        roleData.setFriendList("[]");
        if(data.eventType == 5){
        	roleData.setEventName("5");
        }else if(data.eventType == 2){
        	roleData.setEventName("2");
        }else if(data.eventType == 3){
        	roleData.setEventName("1");
        }else if(data.eventType == 4){
        	roleData.setEventName("3");
        }else {
        	roleData.setEventName("0");
        }

        // Reports the role info to the Bst SDK with the mapped event name.
        NorriRiaManager.getInstance().SdkUploadGameRoleInfo(roleData);
    }
	   
    /**
     * 展现交易中心
     */
    public void showTradingView() {
        // This method and the view methods below return silently until initSDK succeeds, because
        // isTradingInited and tradingSDKViewManager are both set only in its success callback.
        if (!isTradingInited) return;
        if (tradingSDKViewManager == null) return;
        tradingSDKViewManager.showTradingView(this);
    }

    public void closeTradingSDKView() {
        if (!isTradingInited) return;
        if (tradingSDKViewManager == null) return;
        tradingSDKViewManager.closeTradingSDKView();
    }

    public String decryptAES(String sign) {
        // decryptAES and encryptAES have no init check of their own; ExeSdkFunc checks
        // isTradingInited before it reaches them.
        return TradingSDKManager.INSTANCE.decryptAES(sign);
    }

    public String encryptAES(String encryptString) {
        return TradingSDKManager.INSTANCE.encryptAES(encryptString);
    }

    public void sendDataToH5(String data) {
        if (!isTradingInited) return;
        if (tradingSDKViewManager == null) return;
        tradingSDKViewManager.sendDataToH5(data);
    }

    public void sendDataToH5_goodsShelvesWindow(String data) {
        if (!isTradingInited) return;
        if (tradingSDKViewManager == null) return;
        // Same as sendDataToH5, but it targets the goodsShelvesWindow window type.
        tradingSDKViewManager.sendDataToH5(data, TradingSDKWindowType.goodsShelvesWindow);
    }

    public void showBackToView() {
        if (!isTradingInited) return;
        if (tradingSDKViewManager == null) return;
        tradingSDKViewManager.showBackToView(this);
    }

    public void dismissBackToView() {
        if (!isTradingInited) return;
        if (tradingSDKViewManager == null) return;
        tradingSDKViewManager.dismissBackToView();
    }

    public void setGameInfoJson(String info) {
        if (!isTradingInited) return;
        if (tradingSDKViewManager == null) return;
        tradingSDKViewManager.setGameInfoJson(info);
    }

    /**
     * Loads the id and key from string resources only when both are still null; after that the
     * loaded values stay, and a missing resource throws Resources.NotFoundException to the caller.
     */
    private void CheckTradingSdkParam() {
        if (app_id == null && app_key == null) {
            int appid = getResources().getIdentifier("trading_996_app_id", "string", this.getPackageName());
            app_id = this.getResources().getString(appid);
            int appkey = getResources().getIdentifier("trading_996_app_key", "string", this.getPackageName());
            app_key = this.getResources().getString(appkey);
        }
    }

    /**
     * Does nothing once the SDK is initialised. On success it creates the view manager if needed,
     * sets the flag, registers receiverDataCallback, calls setRequestedOrientation(true) and
     * reports the init result as CALLBACK_CheckEntranceInfo. On error it only logs, so the flag
     * stays false and a later call can try again.
     */
    public void initSDK() {
        if (this.isTradingInited) return;

        CheckTradingSdkParam();

        String extraInfo = "";
        TradingSDKManager.INSTANCE.initSDK(this.app_id, this.app_key, this.getPackageName(), this, extraInfo, new InitCallback() {
            @Override
            public void onError(Integer code, String message) {
                LogUtils.log("InitTradingSDk onError   "+message);
            }

            @Override
            public void onSuccess(String inite) {
                if (tradingSDKViewManager == null) tradingSDKViewManager = new TradingSDKViewManager();

                isTradingInited = true;
                TradingSDKManager.INSTANCE.setReceiverDataCallback(receiverDataCallback);
                TradingSDKManager.INSTANCE.setRequestedOrientation(true);
                sendCallback(CALLBACK_CheckEntranceInfo, inite);
            }
        });
    }

    public void checkEntranceInfo(){
        // 应用APPID/APPKEY
        CheckTradingSdkParam();

        // Works without trading init, and success reports through the same callback id as
        // initSDK's success; errors are dropped.
        TradingSDKManager.INSTANCE.getAppParams(app_id, app_key, this.getPackageName(), new InitCallback() {
            @Override
            public void onError(Integer code, String message) {
            }

            @Override
            public void onSuccess(String inite) {
                sendCallback(CALLBACK_CheckEntranceInfo, inite);
            }
        });
    }

    // 100 毫秒后重新启动应用
    public void restartApplication(String info) {
        // Schedules the package's launch intent through an RTC alarm 100 ms ahead and then
        // finishes this activity. FLAG_ONE_SHOT lets the PendingIntent fire only once, and
        // FLAG_IMMUTABLE is required for apps that target Android 12 or later.
        PendingIntent intent = PendingIntent.getActivity(this, 123456, getPackageManager().getLaunchIntentForPackage(this.getPackageName()), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
        finish();
    }

    //////////////////////
    //回调游戏前台，告诉前台数据
    public void toUnity(String info) {
        // Calls the method "toUnity" on the Unity GameObject named "Main", passing info as its
        // string argument.
        UnityPlayer.UnitySendMessage("Main", "toUnity", info);
    }

    // 按 action 向 Unity 返回固定的应答数据
    public void toXkira(String info) throws JSONException {
        // Reads "action" and sends a fixed JSON reply to Unity for 1001, 2001 and 2002; any other
        // action sends nothing. A missing or non-integer "action" throws JSONException to the
        // caller.
        LogUtils.log("toXkira="+info);

        JSONObject jsonObject = new JSONObject(info);
        int action = jsonObject.getInt("action");
        String response = "";
        switch (action) {
            case 1001:
                response = "{\"action\": 1001, \"data\": {\"gameId\": \"101\", \"userToken\": \"盒子内启动免登使用\", \"benefitToken\": \"盒子特权标识\"}}";
                break;

            case 2001:
                response = "{\"action\": 2001, \"code\": 200 ,\"data\": {\"token\": \"00000000\", \"userId\": \"demoUser0001\", \"serverTime\": \"serverTime\"}}";
                break;
            case 2002:
                response = "{\"action\": 2002, \"code\": 200, \"data\": {\"token\": \"00000000\", \"userId\": \"demoUser0001\", \"serverTime\": \"serverTime\"}}";
                break;
            default:
                return;
        }
        toUnity(response);
    }

    /**
     * initSDK's success callback registers this object, which forwards every message from the
     * trading SDK to the game as CALLBACK_ReceiveSdkMessage.
     */
    ReceiverDataCallback receiverDataCallback = new ReceiverDataCallback() {
        @Override
        public void onHandleReceiverData(String s) {
            sendCallback(CALLBACK_ReceiveSdkMessage, s);
        }
    };

    /**
     * Only initSDK's onSuccess sets this to true, and nothing here resets it.
     */
    boolean isTradingInited = false;
    TradingSDKViewManager tradingSDKViewManager = null;

    /**
     * Both start as null and are filled lazily by CheckTradingSdkParam before the first trading
     * init or params request.
     */
    String app_id = null;
    String app_key = null;

    /**
     * Reads operationCode and an integer orderId and confirms the item. Success reports
     * CALLBACK_Check996BuyItem with "1", and errors are only logged. Bad JSON is rethrown as a
     * RuntimeException, and params is passed as an empty map.
     */
    public void itemConfirm(String dataStr) {
        LogUtils.log("itemConfirm   "+dataStr);

        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            String operationCode = jsonObject.getString("operationCode");
            Integer orderId = jsonObject.getInt("orderId");

            HashMap params = new HashMap<>();
            TradingSDKManager.INSTANCE.itemConfirm(operationCode, orderId, new BaseCallback() {
                @Override
                public void onError(Integer code, String message) {
                    LogUtils.log("itemConfirm Error   "+message);
                }
                @Override
                public void onSuccess(String inite) {
                    LogUtils.log("CALLBACK_Check996BuyItem   "+inite);
                    sendCallback(CALLBACK_Check996BuyItem, "1");
                }
            }, params);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Mirrors itemConfirm, but for rejection: success reports CALLBACK_Check996BuyItem with "2",
     * so the game tells the two results apart by that value.
     */
    public void itemReject(String dataStr) {
        LogUtils.log("itemReject   "+dataStr);

        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            String operationCode = jsonObject.getString("operationCode");
            Integer orderId = jsonObject.getInt("orderId");

            HashMap params = new HashMap<>();
            TradingSDKManager.INSTANCE.itemReject(operationCode, orderId, new BaseCallback() {
                @Override
                public void onError(Integer code, String message) {
                    LogUtils.log("itemReject Error   " + message);
                }

                @Override
                public void onSuccess(String inite) {
                    LogUtils.log("CALLBACK_Check996BuyItem   "+inite);
                    sendCallback(CALLBACK_Check996BuyItem, "2");
                }
            }, params);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * On a Back key-down it lets the Bst SDK handle Back and calls TickMgr.Tick, then returns
     * false without calling super. Skipping super means Activity never starts tracking the key, so
     * its own Back handling in onKeyUp does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                NorriRiaManager.getInstance().onBackPressed();
                TickMgr.Tick(this, 18, _uid);
                return false;
            }
        }
        // Keys other than Back, and Back events that aren't key-down, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to both SDKs after super, so either one can act on request codes it started.
        NorriRiaManager.getInstance().onActivityResult(requestCode, resultCode, data);
        TradingSDKManager.INSTANCE.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards focus changes to the Bst SDK after the base class has handled them.
        NorriRiaManager.getInstance().onWindowFocusChanged(hasFocus);
    }
}
