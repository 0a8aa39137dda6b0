// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves.
// A plain stand-in: there is no Getui server here, so feedback is never delivered. The client id is made on this
// machine at initialize (32 hex digits, as Getui's) and kept for the install, so the app reports the same one.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";

    private volatile String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        clientId = id;
    }

    /** The client id assigned at {@link #initialize}; null before it. */
    public String getClientid(Context context) {
        return clientId;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
