package c.b;

/**
 * 订单查询的回调
 */
public interface QListener {

    /** 查询成功，status为订单状态 */
    void succeed(String status);

    /** 查询失败 */
    void fail(int code, String reason);
}
