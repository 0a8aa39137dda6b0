// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves.
// A plain stand-in: there is no Getui server here, so no client id is ever assigned
// and feedback is never delivered.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
    }

    public void initialize(Context context) {
    }

    /** Returns null: no client id is assigned without the push server. */
    public String getClientid(Context context) {
        return null;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
