/*
 * Robolectric tests of the sdk as the Unity side sees it. Each test starts with a built activity
 * set as UnityPlayer.currentActivity and with Unity.init. It then checks the messages the
 * UnityPlayer stub logs under tag Unity, read back through sent(). The tests cover calls made
 * before init, the three pay outcomes set through PayService.answer, queries, version lookups and
 * plugin installation.
 */
package c.b;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pay.PayService;

@RunWith(RobolectricTestRunner.class)
public class BPTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        Unity.init("appid");
    }

    /** 游戏对象G收到的消息：每条先到PayCallback，再到各自的方法；返回后者，去掉引号，一行一条 */
    private static String sent() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Unity");
        String log = "";
        // Messages arrive in pairs, so i steps by two, and each pair starts with the PayCallback
        // message.
        for (int i = 0; i < items.size(); i += 2) {
            String message = items.get(i + 1).msg;
            // Both messages of a pair must carry the same payload: for "G.Fail: {...}", the text
            // from the first colon is ": {...}", so "G.PayCallback: {...}" is expected.
            assertEquals("G.PayCallback" + message.substring(message.indexOf(':')), items.get(i).msg);
            log += message.replace("\"", "") + "\n";
        }
        // Clearing the log means the next call sees only messages sent after this one.
        ShadowLog.clear();
        return log;
    }

    private static String fail(int code, String msg, int requestCode) {
        // Builds an expected line with quotes already stripped, keeping the key order code,
        // callback, msg, requestCode.
        return "G.Fail: {code:" + code + ",callback:fail,msg:" + msg + ",requestCode:" + requestCode + "}\n";
    }

    private static String order(String orderId, int requestCode) {
        return "G.OrderId: {callback:orderId,msg:" + orderId + ",requestCode:" + requestCode + "}\n";
    }

    @Test
    public void initAndForceFree() {
        assertThrows(NullPointerException.class, () -> BP.init(null, "appid"));
        // After ForceFree, every call below must fail with 10004.
        BP.ForceFree();
        Unity.pay(null, "t", "d", 1, true, "G", 3);
        Unity.query(null, "ALIPAY-1", "G", 4);
        // An empty app id is rejected, so the sdk stays uninitialized for the pay with request
        // code 5.
        assertThrows(IllegalArgumentException.class, () -> BP.init(activity, ""));
        BP.pay(activity, "t", "d", 1, true, new Unity("G", 5));
        String reason = "尚未初始化支付sdk或初始化失败";
        // The three failures must appear in call order, each keeping its own request code.
        assertEquals(fail(10004, reason, 3) + fail(10004, reason, 4) + fail(10004, reason, 5), sent());
    }

    @Test
    public void payAndQuery() {
        Unity.pay(activity, "t", "d", 1, true, "G", 7);
        String log = sent();
        // Splitting "G.OrderId: {callback:orderId,msg:ALIPAY-1,requestCode:7}" on colons and
        // commas puts the order id at index 4.
        String unpaid = log.split("[:,]")[4];
        assertTrue(unpaid.startsWith("ALIPAY-"));
        assertEquals(order(unpaid, 7) + fail(PayCore.ERR_NOT_PAID, "订单未支付", 7), log);

        // The stub's answer now makes the next pay succeed.
        PayService.answer = "SUCCESS";
        Unity.pay(activity, "t", "d", 1, false, "G", 8);
        log = sent();
        String paid = log.split("[:,]")[4];
        assertTrue(paid.startsWith("WECHAT-"));
        assertEquals(order(paid, 8) + "G.Succeed: {callback:succeed,msg:succeed,requestCode:8}\n", log);

        // CLOSED is neither SUCCESS nor NOTPAY, so the pay ends in unknow.
        PayService.answer = "CLOSED";
        Unity.pay(activity, "t", "d", 1, false, "G", 9);
        log = sent();
        assertEquals(order(log.split("[:,]")[4], 9) + "G.Unknow: {callback:unknow,msg:unknow,requestCode:9}\n", log);
        // Restores the default answer so that later pays are not affected.
        PayService.answer = "NOTPAY";

        // Querying an existing order succeeds, with its stored state NOTPAY as msg.
        Unity.query(null, unpaid, "G", 10);
        Unity.query(null, "no-such-order", "G", 11);
        assertEquals("G.Succeed: {callback:succeed,msg:NOTPAY,requestCode:10}\n"
                + fail(PayCore.ERR_NO_ORDER, "订单不存在", 11), sent());
    }

    @Test
    public void versions() {
        assertEquals(6, BP.getPaySdkVersion());
        // With no package named com.bmob.app.sport installed, the plugin version is 0; once the
        // package is installed with versionCode 3, it is 3.
        assertEquals(0, BP.getPluginVersion(activity));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.bmob.app.sport";
        info.versionCode = 3;
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertEquals(3, BP.getPluginVersion(activity));
    }

    @Test
    public void installPlugin() throws Exception {
        // The plugin must be written as payplugin.apk under the external files dir, and an
        // installer intent must be started with its file URI and the APK MIME type.
        Unity.installPlugin("payplugin");
        File apk = new File(activity.getExternalFilesDir(null), "payplugin.apk");
        assertEquals("placeholder for the payment plugin apk\n", Files.readString(apk.toPath()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("file://" + apk, intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }
}
