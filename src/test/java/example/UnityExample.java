/*
 * Plays the game side of a Unity purchase flow under Robolectric, with logs printed. It inits,
 * pays once through Alipay and once through WeChat, and takes an order id from the logged OrderId
 * messages. It then queries that order and a missing one, installs the plugin and prints both
 * versions. Last, it frees the sdk and pays again to show the failure sent when the sdk is not
 * initialized.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import c.b.BP;
import c.b.Unity;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** 示例：扮演Unity游戏一方调用sdk */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void play() throws Exception {
        // Sends the logged Unity messages to stdout so they can be read.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        Unity.init("example-appid");
        Unity.pay(null, "金币", "100金币", 6, true, "Shop", 1);
        Unity.pay(null, "金币", "100金币", 6, false, "Shop", 2);
        String orderId = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            if (item.msg.startsWith("Shop.OrderId: "))
                orderId = new JSONObject(item.msg.substring(14)).getString("msg");
        Unity.query(null, orderId, "Shop", 3);
        Unity.query(null, "no-such-order", "Shop", 4);
        Unity.installPlugin("payplugin");
        Uri apk = shadowOf(activity).getNextStartedActivity().getData();
        System.out.println("plugin copied (" + new File(apk.getPath()).length() + " bytes), installer opened for " + apk);
        System.out.println("pay sdk version " + BP.getPaySdkVersion() + ", plugin version " + BP.getPluginVersion(activity));
        BP.ForceFree();
        Unity.pay(null, "金币", "100金币", 6, true, "Shop", 5);
    }
}
