package c.b;

/**
 * 支付结果的回调
 */
public interface PListener {

    /** 支付成功 */
    void succeed();

    /** 已生成订单号 */
    void orderId(String orderId);

    /** 支付失败 */
    void fail(int code, String reason);

    /** 支付结果未知 */
    void unknow();
}
