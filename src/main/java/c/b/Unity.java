/*
 * Bridges the payment SDK to a Unity game: the static init, pay and query methods are the entry
 * points called from Unity, and they forward to BP. Each pay or query call builds its own Unity
 * instance as the listener, holding the target game object name and a request code. When the SDK
 * reports an outcome, that instance turns it into a JSON string and sends it to the game object
 * through UnitySendMessage. installPlugin separately copies a bundled asset out as an APK file and
 * opens the system installer for it.
 */
package c.b;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Unity implements PListener, QListener {

    public final static void init(String appid) {
        // The application context of the current Unity activity is used, so init must run after
        // that activity exists.
        BP.init(UnityPlayer.currentActivity.getApplicationContext(), appid);
    }

    private final static String PayCallback_Method_Name = "PayCallback";

    public final static void installPlugin(String fileName) {
        try (InputStream is = UnityPlayer.currentActivity.getAssets().open(fileName)) {
            // The asset is written to the app's external files directory as fileName plus ".apk",
            // and any earlier copy is deleted first; any failure in copying or launching is only
            // printed.
            File target = new File(UnityPlayer.currentActivity.getExternalFilesDir(null) + File.separator + fileName + ".apk");
            if (target.exists())
                target.delete();
            target.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(target)) {
                byte[] temps = new byte[1024];
                int i = 0;
                while ((i = is.read(temps)) > 0) {
                    fos.write(temps, 0, i);
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("file://" + target);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            UnityPlayer.currentActivity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final static void pay(Activity act, String title, String desctiption, double money, boolean aliOrWx, String gameObjectName, int requestCode) {
        // A null activity falls back to the activity Unity is currently showing.
        if (act == null)
            act = UnityPlayer.currentActivity;
        // A fresh listener per call keeps each request's gameObjectName and requestCode attached
        // to its own callbacks.
        BP.pay(act, title, desctiption, money, aliOrWx, new Unity(gameObjectName, requestCode));
    }

    public final static void query(Activity act, String orderId, String gameObjectName, int requestCode) {
        if (act == null)
            act = UnityPlayer.currentActivity;
        BP.query(act, orderId, new Unity(gameObjectName, requestCode));
    }

    // objs holds alternating key/value pairs
    private final static JSONObject toJson(Object... objs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < objs.length; i += 2) {
                // Pairs whose key or value is null are skipped, so toJson("code", 10004) gives
                // {"code":10004}.
                if (objs[i] != null && objs[i + 1] != null)
                    json.put(objs[i].toString(), objs[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private final String getResponse(String callbackName, String msg, Object... objs) {
        JSONObject json = toJson(objs);
        try {
            // These keys are written after the caller's pairs and overwrite any pair with the same
            // name; with requestCode 3, fail(10004, "x") yields
            // {"code":10004,"callback":"fail","msg":"x","requestCode":3}.
            json.put("callback", callbackName);
            json.put("msg", msg);
            json.put("requestCode", requestCode);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    private String gameObjectName;
    private int requestCode;

    public Unity(String gameObjectName, int requestCode) {
        this.gameObjectName = gameObjectName;
        this.requestCode = requestCode;
    }

    @Override
    public void succeed(String orderId) {
        String res = getResponse("succeed", orderId);
        // Each event is sent twice with the same JSON: once to the shared PayCallback method and
        // once to a method named for the event.
        UnityPlayer.UnitySendMessage(gameObjectName, PayCallback_Method_Name, res);
        UnityPlayer.UnitySendMessage(gameObjectName, "Succeed", res);
    }

    @Override
    public void fail(int code, String msg) {
        String res = getResponse("fail", msg, "code", code);
        UnityPlayer.UnitySendMessage(gameObjectName, PayCallback_Method_Name, res);
        UnityPlayer.UnitySendMessage(gameObjectName, "Fail", res);
    }

    @Override
    public void orderId(String orderId) {
        String res = getResponse("orderId", orderId);
        UnityPlayer.UnitySendMessage(gameObjectName, PayCallback_Method_Name, res);
        UnityPlayer.UnitySendMessage(gameObjectName, "OrderId", res);
    }

    @Override
    public void succeed() {
        // The argument-free success reports the literal "succeed" as its msg.
        succeed("succeed");
    }

    @Override
    public void unknow() {
        String res = getResponse("unknow", "unknow");
        UnityPlayer.UnitySendMessage(gameObjectName, PayCallback_Method_Name, res);
        UnityPlayer.UnitySendMessage(gameObjectName, "Unknow", res);
    }
}
