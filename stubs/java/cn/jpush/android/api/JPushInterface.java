// Stand-in for the JPush client's JPushInterface (cn.jpush.android.api), not the library: written
// from the app's calls. It keeps what it is given; pushes reach the app as the
// cn.jpush.android.intent.* broadcasts that PushReceiver listens for.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static boolean debugMode;
    public static Context appContext;
    public static int aliasSequence;
    public static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        aliasSequence = sequence;
        alias = newAlias;
    }
}
