// Stand-in for the OpenIM core SDK bindings (open_im_sdk), which no registry serves.
package open_im_sdk;

import com.google.gson.reflect.TypeToken;
import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.utils.JsonUtil;
import java.util.List;
import open_im_sdk_callback.Base;

/** The core's flat call surface: arguments as JSON text, answers through Base. */
public final class Open_im_sdk {
    private Open_im_sdk() {}

    /** userIDsJson is a JSON array of user ids; operationID only tags the request. */
    public static void unsubscribeUsersStatus(Base callback, String operationID, String userIDsJson) {
        List<String> ids = JsonUtil.toObj(userIDsJson, new TypeToken<List<String>>() {}.getType());
        OpenIMClient.getInstance().userInfoManager.unsubscribeUsersOnlineStatus(new OnBase<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }
        }, ids);
    }
}
