/*
 * Keeps the application context and app id, and runs each payment against the pay service. pay
 * opens an order, reports its id, pays it, and turns the answer into succeed, a not-paid fail or
 * unknow. query reports the order's state, or a missing-order fail when the service returns null.
 * pay and query call check first, so both throw IllegalStateException until prepare and initSdk
 * have both run. forceFree clears both fields, which puts the sdk back in that state.
 */
package c.b;

import android.app.Activity;
import android.content.Context;

import pay.PayService;

/**
 * 支付sdk的核心：保存初始化信息，向支付服务下单、支付和查询
 */
class PayCore {

    final static int ERR_NOT_PAID = 10005;// 订单未支付

    final static int ERR_NO_ORDER = 10006;// 订单不存在

    private static Context context;

    private static String appid;

    static void prepare(Context c) {
        context = c.getApplicationContext();
    }

    static void initSdk(Context c, String id) {
        appid = id;
    }

    private static void check() {
        if (context == null || appid == null)
            throw new IllegalStateException("sdk not init");
    }

    static void pay(Activity activity, String title, String descript, double money, boolean aliOrWechat,
            PListener listener) {
        check();
        String orderId = PayService.open(title, descript, money, aliOrWechat ? "ALIPAY" : "WECHAT");
        // The id is reported before paying, so the listener has it even when the answer later
        // turns out unknown.
        listener.orderId(orderId);
        String answer = PayService.pay(orderId);
        if ("SUCCESS".equals(answer))
            listener.succeed();
        else if ("NOTPAY".equals(answer))
            listener.fail(ERR_NOT_PAID, "订单未支付");
        else
            listener.unknow();
    }

    static void query(Activity activity, String orderId, QListener listener) {
        check();
        String state = PayService.state(orderId);
        if (state == null)
            listener.fail(ERR_NO_ORDER, "订单不存在");
        else
            listener.succeed(state);
    }

    static void forceFree() {
        context = null;
        appid = null;
    }
}
