// 替身：代替Unity引擎，只有本sdk调用的成员；消息写进日志（tag为Unity）
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    /** 当前游戏的activity，由游戏一方设置 */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs here; real Unity delivers it to the game object.
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
