/*
 * Stand-in for the ByteDance game SDK (GBCommonSDK, Douyin small-handle) (not available here): the data-link (conversion) reports.
 */
package com.bytedance.ttgame.tob.optional.datalink.api;

public interface IDataLinkService {
    boolean onGameActive();

    boolean onAccountRegister(String accountId);

    boolean onAccountLogin(String accountId, long time);

    boolean onPay(String userId, String roleId, String orderId, long amountFen, String goodsId,
                  String goodsName, String goodsDesc);

    void onRoleRegister(String accountId, String roleId);

    void onRoleLogin(String accountId, String roleId, long time);
}
