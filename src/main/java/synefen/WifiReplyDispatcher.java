/*
 * Exchanges request/reply packets with a device over Wi-Fi. Each request method resets statusCode
 * and its result object, sends a WifiPackage through WifiPackageSender, and waits through
 * CountDownLatchUtil on a per-command waiter list. For awaited replies, onPacket switches on the
 * command number, sets statusCode to 100000, fills the shared result fields and signals the
 * matching list so the waiting method returns them. The file list can arrive over several packets
 * and is signalled only once the announced count is reached. Synced audio chunks are not awaited;
 * they are accumulated and pushed to WifiListenerManager as notifications.
 */
package synefen;

import com.google.gson.Gson;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.recorder.SyncAudioDataInfo;
import com.yc.nadalsdk.bean.wifi.Request.FileListRequest;
import com.yc.nadalsdk.bean.wifi.Request.FileRequest;
import com.yc.nadalsdk.bean.wifi.Request.HandshakeRequest;
import com.yc.nadalsdk.bean.wifi.Request.SyncAudioRequest;
import com.yc.nadalsdk.bean.wifi.WifiPackage;
import com.yc.nadalsdk.bean.wifi.json.FileDeleteJson;
import com.yc.nadalsdk.bean.wifi.json.FileListJson;
import com.yc.nadalsdk.bean.wifi.json.FileSyncJson;
import com.yc.nadalsdk.bean.wifi.json.FileSyncRequestJson;
import com.yc.nadalsdk.bean.wifi.result.AudioFileInfoBean;
import com.yc.nadalsdk.bean.wifi.result.FileDeleteResult;
import com.yc.nadalsdk.bean.wifi.result.FileInfoListResult;
import com.yc.nadalsdk.bean.wifi.result.SyncAudioResult;
import com.yc.nadalsdk.listener.WifiListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;

import java.util.ArrayList;
import java.util.List;

import channel.WifiPackageSender;

public class WifiReplyDispatcher {


    public static WifiReplyDispatcher instance;
    public WifiReplyDispatcher() {
    }

    /**
     * Synchronized lazy creation, so all callers share one dispatcher and therefore one set of
     * status and result fields.
     */
    public static synchronized WifiReplyDispatcher getInstance() {
        if (instance == null) {
            instance = new WifiReplyDispatcher();
        }
        return instance;
    }
    /**
     * 超时默认
     */
    public int statusCode = 408;

    /**
     * Each waiter list is paired with one reply command: a request method waits on it and onPacket
     * signals it.
     */
    public final List handshakeWaiters = new ArrayList<>();
    public final List pingWaiters = new ArrayList<>();
    public final List fileListWaiters = new ArrayList<>();
    public FileInfoListResult fileListResult = new FileInfoListResult();
    public List<AudioFileInfoBean> audioFileInfos = new ArrayList<>();
    public final List fileWaiters = new ArrayList<>();
    public final List deleteWaiters = new ArrayList<>();
    public FileDeleteResult deleteResult = new FileDeleteResult();
    public SyncAudioResult syncAudioResult = new SyncAudioResult();
    public final List syncWaiters = new ArrayList<>();

    /**
     * Cumulative buffer of synced audio bytes, extended by every non-empty 0x0D chunk.
     */
    public byte[] audioData = new byte[]{};

    /**
     * 反馈
     *
     * @param pa
     */
    public void onPacket(WifiPackage pa) {
        // Reply commands match the second WifiPackage argument used by the request methods: 0x01
        // handshake, 0x04 ping, 0x0B list, 0x0C sync, 0x0E delete, 0x0F play. Any other command
        // does nothing.
        int cmd = pa.getCommand();
        switch (cmd) {
            case 0x01:
                statusCode = 100000;
                /**收到连接握手返回*/
                CountDownLatchUtil.getInstance().mySignal(handshakeWaiters);
                break;
            case 0x04:
                statusCode = 100000;
                /**收到心跳返回*/
                CountDownLatchUtil.getInstance().mySignal(pingWaiters);
                break;
            case 0x0B:
                statusCode = 100000;
                /**收到录音文件目录返回 文件返回结果*/
                int allCount = 0;
                // With no JSON, allCount stays 0, so the list is signalled at once with whatever
                // entries already exist.
                if (pa.getJsonData() != null) {
                    FileListJson fileListJson = new Gson().fromJson(pa.getJsonData(), FileListJson.class);
                    int count = fileListJson.getCount();
                    allCount = count;
                    fileListResult.setUid(fileListJson.getUid());
                    fileListResult.setCount(count);
                    byte[] bytes = pa.getBinData();
                    // Binary data shorter than one entry adds nothing, and any tail past a
                    // multiple of 10 bytes is dropped by the integer division.
                    if (bytes != null && bytes.length >= 10) {
                        // each entry is 10 bytes, little-endian: session id, file size, file type
                        int countFileDec = (bytes.length / 10);
                        for (int i = 0; i < countFileDec; i++) {
                            // Example: bytes 01 00 00 00 give sessionId 1. Masking with 0xffL
                            // stops sign extension, so ids at or above 0x80000000 stay positive.
                            long sessionId = (bytes[10 * i + 3] & 0xffL) << 24 | (bytes[10 * i + 2] & 0xffL) << 16 | (bytes[10 * i + 1] & 0xffL) << 8 | (bytes[10 * i] & 0xffL);
                            long byteCount = (bytes[10 * i + 7] & 0xffL) << 24 | (bytes[10 * i + 6] & 0xffL) << 16 | (bytes[10 * i + 5] & 0xffL) << 8 | (bytes[10 * i + 4] & 0xffL);
                            int fileAttribute = (bytes[10 * i + 9] & 0xff) << 8 | (bytes[10 * i + 8] & 0xff);
                            AudioFileInfoBean audioFileInfo = new AudioFileInfoBean();
                            audioFileInfo.setSessionId(sessionId);
                            audioFileInfo.setFileSize(byteCount);
                            audioFileInfo.setFileType(fileAttribute);
                            // Entries go into the list that listFiles also placed in
                            // fileListResult, so they appear in the returned result.
                            audioFileInfos.add(audioFileInfo);
                        }
                    }

                }
                // Entries from several 0x0B packets accumulate. With a count of 5, a first packet
                // of 30 bytes adds 3 and does not signal; a second of 20 bytes reaches 5 and
                // signals.
                if (audioFileInfos.size() >= allCount) {
                    CountDownLatchUtil.getInstance().mySignal(fileListWaiters);
                }
                break;
            case 0x0C:
                statusCode = 100000;
                /**收到请求录音文件同步返回*/
                if (pa.getJsonData() != null) {
                    FileSyncRequestJson fileSyncRequestJson = new Gson().fromJson(pa.getJsonData(), FileSyncRequestJson.class);

                    // Fields are copied only when parsing yields an object; the signal below is
                    // sent either way.
                    if (fileSyncRequestJson != null) {
                        syncAudioResult.setSession(fileSyncRequestJson.getSession());
                        syncAudioResult.setStatus(fileSyncRequestJson.getStatus());
                    }
                }
                CountDownLatchUtil.getInstance().mySignal(syncWaiters);
                break;
            case 0x0D:
                /**收到录音文件数据发送*/
                if (pa.getJsonData() != null) {
                    FileSyncJson fileSyncJson = new Gson().fromJson(pa.getJsonData(), FileSyncJson.class);
                    // Each chunk is appended to audioData, which syncAudio emptied before the
                    // request, so the buffer grows across packets.
                    if (pa.getBinData() != null && pa.getBinData().length > 0) {
                        audioData = ByteDataUtil.getInstance().copyTwoArrays(audioData, pa.getBinData());
                    }
                    // A last flag of 1 sends notification 670 with the whole buffer; any other
                    // chunk sends 669 with the buffer so far. Neither branch sets statusCode or
                    // signals a waiter.
                    if (pa.getJsonData() != null && fileSyncJson.getLast() == 1) {
                        /**传输完成 通知获取完整数据*/
                        LogUtils.d("WIFI--->APK 结束 = " + new Gson().toJson(pa.getJsonData()));
                        WifiListenerManager.getInstance().onNotify(new Notify<SyncAudioDataInfo>(670, new SyncAudioDataInfo(fileSyncJson.getOffset(), audioData)));

                    } else {
                        // 上报reali监听数据
                        WifiListenerManager.getInstance().onNotify(new Notify<SyncAudioDataInfo>(669, new SyncAudioDataInfo(fileSyncJson.getOffset(), audioData)));

                    }
                }
                break;
            case 0x0F:
                statusCode = 100000;
                /**收到录音文件播放返回*/
                CountDownLatchUtil.getInstance().mySignal(fileWaiters);
                break;
            case 0x0E:
                statusCode = 100000;
                /**收到录音文件删除返回*/
                if (pa.getJsonData() != null) {
                    FileDeleteJson fileDeleteJson = new Gson().fromJson(pa.getJsonData(), FileDeleteJson.class);

                    deleteResult.setSession(fileDeleteJson.getSession());
                    deleteResult.setStatus(fileDeleteJson.getStatus());
                }
                // Signalled even without JSON, in which case the caller gets the empty
                // deleteResult that deleteFile created.
                CountDownLatchUtil.getInstance().mySignal(deleteWaiters);
                break;

        }
    }

    /**
     * 手机发起心跳，等待反馈
     */
    public Response pingDevice() {
        statusCode = 408;
        // The ping has no body; only the 0x04 reply's effect on statusCode is returned.
        WifiPackage pa1 = new WifiPackage(0x01, 0x04, null);
        WifiPackageSender.getInstance().send(pa1);
        CountDownLatchUtil.getInstance().myWait(pingWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(pingWaiters);
        return new Response(statusCode);
    }

    /**
     * 发起请求录音文件播放
     *
     * @param fileRequest
     */
    public Response requestFile(FileRequest fileRequest) {
        statusCode = 408;
        // The request object's string form is sent as the package body; the returned Response
        // carries only the status.
        WifiPackage pa11 = new WifiPackage(0x01, 0x0F, fileRequest.toString());
        WifiPackageSender.getInstance().send(pa11);
        CountDownLatchUtil.getInstance().myWait(fileWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(fileWaiters);
        return new Response(statusCode);
    }

    /**
     * 等待反馈
     *
     * @param fileRequest
     */
    public Response deleteFile(FileRequest fileRequest) {
        statusCode = 408;
        // A new result is created before sending so that a missing reply cannot return the
        // previous delete's session and status.
        deleteResult = new FileDeleteResult();
        WifiPackage pa11 = new WifiPackage(0x01, 0x0E,
                fileRequest.toString()
        );
        WifiPackageSender.getInstance().send(pa11);
        CountDownLatchUtil.getInstance().myWait(deleteWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(deleteWaiters);
        return new Response(statusCode, deleteResult);
    }


    /**
     * 发送连接握手
     *
     * @param handshakeRequest
     */
    public Response handshake(HandshakeRequest handshakeRequest) {
        statusCode = 408;

    /* 发起连接握手*/
        WifiPackage pa = new WifiPackage(0x01, 0x01, handshakeRequest.toString());
        WifiPackageSender.getInstance().send(pa);
        CountDownLatchUtil.getInstance().myWait(handshakeWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(handshakeWaiters);
        return new Response(statusCode);

    }

    /**
     * 请求录音文件目录
     *
     * @param fileListRequest
     */
    public Response listFiles(FileListRequest fileListRequest) {
        statusCode = 408;
        // The new result and list are created before sending. audioFileInfos and fileListResult
        // share this list, so entries onPacket adds land in the returned result, and entries from
        // earlier calls are left out.
        fileListResult = new FileInfoListResult();
        ArrayList<AudioFileInfoBean> files = new ArrayList<>();
        audioFileInfos = files;
        fileListResult.setAudioRecordFiles(files);

        WifiPackage pa = new WifiPackage(0x01, 0x0B, fileListRequest.toString());
        WifiPackageSender.getInstance().send(pa);
        CountDownLatchUtil.getInstance().myWait(fileListWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(fileListWaiters);
        return new Response(statusCode, fileListResult);

    }

    /**
     * Only the 0x0C acknowledgement is awaited. Audio chunks arrive as 0x0D packets, which
     * onPacket reports through WifiListenerManager rather than through this return value.
     */
    public Response syncAudio(SyncAudioRequest syncAudioRequest) {
        statusCode = 408;
        syncAudioResult = new SyncAudioResult();
        // Cleared before sending so chunks from an earlier sync are not placed in front of this
        // one's data.
        audioData = new byte[]{};
        WifiPackage pa11 = new WifiPackage(0x01, 0x0C, syncAudioRequest.toString());
        WifiPackageSender.getInstance().send(pa11);
        CountDownLatchUtil.getInstance().myWait(syncWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(syncWaiters);
        return new Response(statusCode, syncAudioResult);
    }
}
