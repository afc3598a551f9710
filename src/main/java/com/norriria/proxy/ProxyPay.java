/*
 * An order as the SDK's pay flow reads it: the game's order id, goods, the amount in yuan, the
 * count, extra parameters (a JSON text that may carry the pay page "url"), and the timestamp and
 * sign of the signed request.
 */
package com.norriria.proxy;

public class ProxyPay {
    private String cp_order_id;
    private String goods_id;
    private String goods_name;
    private String goods_desc;
    private String extrasParams;
    private double order_amount;
    private int gamecount;
    private String timestamp;
    private String sign;

    public String getCp_order_id() { return cp_order_id; }
    public void setCp_order_id(String value) { cp_order_id = value; }
    public String getGoods_id() { return goods_id; }
    public void setGoods_id(String value) { goods_id = value; }
    public String getGoods_name() { return goods_name; }
    public void setGoods_name(String value) { goods_name = value; }
    public String getGoods_desc() { return goods_desc; }
    public void setGoods_desc(String value) { goods_desc = value; }
    public String getExtrasParams() { return extrasParams; }
    public void setExtrasParams(String value) { extrasParams = value; }
    public double getOrder_amount() { return order_amount; }
    public void setOrder_amount(double value) { order_amount = value; }
    public int getGamecount() { return gamecount; }
    public void setGamecount(int value) { gamecount = value; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String value) { timestamp = value; }
    public String getSign() { return sign; }
    public void setSign(String value) { sign = value; }
}
