// 替身：代替支付服务（服务器及支付宝、微信渠道），订单只保存在内存中
package pay;

import java.util.HashMap;
import java.util.Map;

public class PayService {

    /** 渠道对支付的应答，默认未支付；只有测试自己可以改 */
    public static String answer = "NOTPAY";

    private static final Map<String, String> ORDERS = new HashMap<>();

    /** 下单，返回新的订单号 */
    public static String open(String title, String descript, double money, String channel) {
        String orderId = channel + "-" + (ORDERS.size() + 1);
        ORDERS.put(orderId, "NOTPAY");
        return orderId;
    }

    /** 通过渠道支付订单，返回渠道的应答 */
    public static String pay(String orderId) {
        ORDERS.put(orderId, answer);
        return answer;
    }

    /** 订单状态，订单不存在时为null */
    public static String state(String orderId) {
        return ORDERS.get(orderId);
    }
}
