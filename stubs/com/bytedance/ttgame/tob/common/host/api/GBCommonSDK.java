/*
 * Stand-in for the ByteDance game SDK (GBCommonSDK, Douyin small-handle) (not available here):
 * lifecycle, init and the three services the Xiaoshoubing plugin uses. No Douyin app or server
 * is reached: authorization is granted at once with a fresh authorization code, a role report
 * asks the game's credentials provider for the access token and code it needs, and every report
 * is written to the log (tag GBCommonSDK).
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.util.Log;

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

import java.util.UUID;

public class GBCommonSDK {
    private static final String TAG = "GBCommonSDK";
    private static volatile boolean initialized;
    private static volatile IDouYinAuthInfoDelegate authDelegate;

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void setGameActivity(Activity activity) {
        Log.i(TAG, "gameActivity=" + activity.getClass().getSimpleName());
    }

    public static void init(Activity activity, InitCallback callback) {
        initialized = true;
        Log.i(TAG, "init");
        callback.onSuccess();
    }

    public static <T> T getService(Class<T> type) {
        if (type == IAwemeService.class) return type.cast(AWEME);
        if (type == IGameRoleService.class) return type.cast(GAME_ROLE);
        if (type == IDataLinkService.class) return type.cast(DATA_LINK);
        return null;
    }

    private static final IAwemeService AWEME = new IAwemeService() {
        @Override
        public void setDouYinAuthInfoDelegate(IDouYinAuthInfoDelegate delegate) {
            authDelegate = delegate;
        }

        @Override
        public int authorize(Activity activity, String scope, AwemeAuthCallback callback) {
            if (!initialized) return 1;
            Log.i(TAG, "authorize scope=" + scope);
            // The callback runs on the calling thread before authorize returns 0, with no Douyin
            // app or user step; in the real SDK the user grants access through Douyin, so the
            // answer comes later.
            callback.onResponse(new AuthResponse(UUID.randomUUID().toString(), null));
            return 0;
        }

        @Override
        public void clearDouYinAuthInfo() {
            Log.i(TAG, "clearDouYinAuthInfo");
        }
    };

    private static final IGameRoleService GAME_ROLE = new IGameRoleService() {
        @Override
        public void reportGameRole(final String accountId, final GameAccountRole role, final IGameRoleReportResult result) {
            IDouYinAuthInfoDelegate delegate = authDelegate;
            if (delegate == null) {
                result.onFailed(-1, "no Douyin credentials provider");
                return;
            }
            delegate.getDouYinAuthInfo(new IGetDouYinAuthCallback() {
                @Override
                public void onSuccess(DouYinAuthInfo info) {
                    Log.i(TAG, "reportGameRole account=" + accountId + " role=" + role
                            + " accessToken=" + info.accessToken + " code=" + info.code);
                    result.onSuccess();
                }

                @Override
                public void onFailed(int code, String msg) {
                    result.onFailed(code, msg);
                }
            });
        }
    };

    private static final IDataLinkService DATA_LINK = new IDataLinkService() {
        private boolean report(String event) {
            Log.i(TAG, "datalink " + event);
            return initialized;
        }

        @Override
        public boolean onGameActive() {
            return report("GAME_ACTIVE");
        }

        @Override
        public boolean onAccountRegister(String accountId) {
            return report("ACCOUNT_REGISTER " + accountId);
        }

        @Override
        public boolean onAccountLogin(String accountId, long time) {
            return report("ACCOUNT_LOGIN " + accountId);
        }

        @Override
        public boolean onPay(String userId, String roleId, String orderId, long amountFen, String goodsId,
                             String goodsName, String goodsDesc) {
            return report("PAY " + orderId + " " + amountFen + " " + goodsId + " user=" + userId + " role=" + roleId);
        }

        @Override
        public void onRoleRegister(String accountId, String roleId) {
            report("ROLE_REGISTER " + accountId + " " + roleId);
        }

        @Override
        public void onRoleLogin(String accountId, String roleId, long time) {
            report("ROLE_LOGIN " + accountId + " " + roleId);
        }
    };
}
