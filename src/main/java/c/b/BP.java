package c.b;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Bmob支付Sdk，主要引用的是该类
 * 
 */
public class BP {

    /**
     * Code passed to listener.fail when pay or query throws before the SDK handles the call.
     */
    private final static int ERR = 10004;

    private final static int PAY_SDK_V = 6;// 支付模块版本号

    /**
     * <p>
     * 初始化支付sdk
     * <p>
     * 必须先调用该方法才能调用 {@link #pay(android.app.Activity, String, String, double, boolean, PListener)}
     * 和 {@link #query(android.app.Activity, String, QListener)}
     * 
     * @param context
     *            不能为null（建议使用Application的context）
     * @param appid
     *            不能为null
     */
    public static final void init(Context context, String appid) {
        if (context == null)
            throw new NullPointerException("context connot be null");

        // prepare runs before the appid check, so it still happens when an empty appid is then
        // rejected.
        PayCore.prepare(context);
        if (TextUtils.isEmpty(appid))
            throw new IllegalArgumentException("AppKey cannot be null");
        // Any Exception or Error from initSdk reaches the caller as an IllegalArgumentException,
        // with the original as its cause.
        try {
            PayCore.initSdk(context, appid);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        } catch (Error e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 支付接口
     * 
     * @param activity
     *            当前的activity对象
     * @param title
     *            支付点的名称
     * @param descript
     *            支付点的描述信息
     * @param money
     *            支付金额
     * @param aliOrWechat
     *            选择支付宝或微信支付
     * @param listener
     */
    public static final void pay(Activity activity, String title, String descript, double money, boolean aliOrWechat,
            PListener listener) {
        // Every Throwable, including one from an uninitialized SDK, becomes fail(10004, ...). With
        // a null listener the failure is silent.
        try {
            PayCore.pay(activity, title, descript, money, aliOrWechat, listener);
        } catch (Throwable t) {
            if (listener != null)
                listener.fail(BP.ERR, "尚未初始化支付sdk或初始化失败");
        }
    }

    /**
     * 查询订单
     * 
     * @param activity
     *            当前的activity对象
     * @param orderId
     *            订单号
     * @param listener
     */
    public static final void query(Activity activity, String orderId, QListener listener) {
        try {
            PayCore.query(activity, orderId, listener);
        } catch (Throwable t) {
            if (listener != null)
                listener.fail(BP.ERR, "尚未初始化支付sdk或初始化失败");
        }
    }

    /**
     * Any Throwable from forceFree is swallowed.
     */
    public static final void ForceFree() {
        try {
            PayCore.forceFree();
        } catch (Throwable t) {
        }
    }

    /**
     * 获取支付模块的版本号
     * 
     * @return
     */
    public static final int getPaySdkVersion() {
        return PAY_SDK_V;
    }

    /**
     * 获取支付插件的版本号
     * 
     * @param context
     * @return version<=0表示未安装插件
     */
    public static final int getPluginVersion(Context context) {
        int version = 0;
        // A missing package or a null context is caught here and leaves version at 0.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.bmob.app.sport", 0);
            version = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
