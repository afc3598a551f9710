/*
 * The host activity's base: it starts the host (settings, hot update, MobileInfo.targetAct) before
 * the subclass's initOnCreate, declares the hooks the game calls by name, and hands each SDK result
 * to the game through UnityPlayer.UnitySendMessage: object "Main", method "OnSdkCallback", message
 * {"id": <CALLBACK_ id>, "data": <text, left out when null>}.
 */
package my.alvinex;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import my.alvinex.mobile.MobileInfo;
import my.alvinex.update.ConfigInfo;
import my.alvinex.update.HotUpdateMgr;

public abstract class MainActivityBase extends Activity {
    public static final int CALLBACK_INIT = 1;
    public static final int CALLBACK_LOGIN = 2;
    public static final int CALLBACK_LOGOUT = 3;
    public static final int CALLBACK_CheckEntranceInfo = 4;
    public static final int CALLBACK_ReceiveSdkMessage = 5;
    public static final int CALLBACK_Check996BuyItem = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileInfo.targetAct = this;
        ConfigInfo.load(this);
        HotUpdateMgr.getInstance().init(this);
        initOnCreate(savedInstanceState);
    }

    public void sendCallback(int id, String data) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("id", id);
            msg.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        UnityPlayer.UnitySendMessage("Main", "OnSdkCallback", msg.toString());
    }

    /** Runs once the SDK's init has succeeded: the hot-update version check, then the login. */
    public void initSystem() {
        HotUpdateMgr.getInstance().mVersionManager.checkVersion();
        LoginAfterInitSdk();
    }

    public abstract void initOnCreate(Bundle savedInstanceState);
    public abstract void LoginAfterInitSdk();
    public abstract String getGameID();
    public abstract int IsExternalNet();
    public abstract String GetEnv();
    public abstract String GetHotUpdateConfigUrl();
    public abstract String GetLocalResVersion();
    public abstract String GetServerResVersion();
    public abstract String GetInstallResVersion();
    public abstract void ResUpdateSuccess(String versionId);
    public abstract String GetResUpdateUrl();
    public abstract String GetCommonResUpdateUrl();
    public abstract String getChannelID();
    public abstract int isSpecialLoadSkin();
    public abstract void changeAccount();
    public abstract void login();
    public abstract void logoutGame();
    public abstract void login(String data);
    public abstract void logoutAccount();
    public abstract void pay(String data);
    public abstract void submitExtendData(String data);
}
