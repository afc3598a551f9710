/*
 * The game's order as the host activity fills it in for a recharge: the game's order id, the
 * amount in yuan, the count, the goods and extra parameters. The SDK side maps it onto a ProxyPay.
 */
package com.norriria.usrcck.model;

public class OrderInfo {
    private String cpOrderID;
    private double amount;
    private int count;
    private String goodsID;
    private String goodsName;
    private String goodsDesc;
    private String extrasParams;

    public String getCpOrderID() { return cpOrderID; }
    public void setCpOrderID(String value) { cpOrderID = value; }
    public double getAmount() { return amount; }
    public void setAmount(double value) { amount = value; }
    public int getCount() { return count; }
    public void setCount(int value) { count = value; }
    public String getGoodsID() { return goodsID; }
    public void setGoodsID(String value) { goodsID = value; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String value) { goodsName = value; }
    public String getGoodsDesc() { return goodsDesc; }
    public void setGoodsDesc(String value) { goodsDesc = value; }
    public String getExtrasParams() { return extrasParams; }
    public void setExtrasParams(String value) { extrasParams = value; }
}
