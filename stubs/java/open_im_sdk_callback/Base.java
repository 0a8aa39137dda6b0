// Stand-in for the OpenIM core SDK callback (open_im_sdk_callback), which no registry serves.
package open_im_sdk_callback;

/** Result callback of a core call, with the result as JSON text. */
public interface Base {
    void onError(int code, String error);

    void onSuccess(String data);
}
