/*
 * Drives an over-the-air upgrade exchange with a connected device. Each request method resets
 * resultCode, hands a frame to CommandSender, and then blocks on its own latch list. It wakes when
 * onDataReceived decodes the matching reply, stores a result code and signals that list. The state
 * query is the one reply that comes over several frames; onDataReceived gathers them into
 * defaultConfigurationData before parseStateInfo turns them into a JLOtaStateInfo. A background
 * HandlerThread reposts a poll message every 20 ms while TransferMonitor reports a transfer
 * running, and readPackageHeader pulls a version name out of an upgrade file by text search.
 */
package protocol;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.Gson;
import com.yc.nadalsdk.bean.DevicePacketDataInfo;
import com.yc.nadalsdk.bean.DownloadConfig;
import com.yc.nadalsdk.bean.JLOtaSecondModeNotify;
import com.yc.nadalsdk.bean.JLOtaStateInfo;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.PackageHeader;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.UpgradeConfig;
import com.yc.nadalsdk.bean.VersionConfig;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import com.yc.nadalsdk.utils.open.GBUtils;
import utejxif.PacketDecoder;
import sender.CommandSender;
import transfer.TransferMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class JLOtaHandler {
    public static JLOtaHandler instance ;
    /**
     * Each latch list is passed to CountDownLatchUtil by one request method to wait on and by the
     * matching branch of onDataReceived to signal; the request removes it once it wakes.
     */
    public List queryLatch = new ArrayList();
    public List upgradeLatch = new ArrayList();
    /**
     * Holds the last encoded version configuration, set by sendVersionConfig just before its
     * segmented send.
     */
    public byte[] allSendData = null;
    public boolean sending = false;
    public int sentIndex = 0;
    public List versionLatch = new ArrayList();
    public List downloadLatch = new ArrayList();
    public List stateLatch = new ArrayList();
    /**
     * Collects the payload of multi-frame 0xAA01 state replies; queryOtaState clears it and the
     * final frame has it parsed.
     */
    public byte[] defaultConfigurationData = new byte[0];
    public PackageHeader packageHeader;
    public final String emptyString = "";
    public final String versionTag = "<ute_version>";
    public final int packetLength = 0x1c8;
    /**
     * Every request resets this to the same starting value before sending and onDataReceived
     * replaces it, so a response whose reply branch never ran carries the starting value; one
     * field serves all requests, so it holds one request's result at a time.
     */
    public int resultCode = 0x198;
    public final int pollWhat = 0x1;
    /**
     * queryOtaState sets this to a fresh empty object and the final state frame replaces it, so a
     * query with no final frame returns the empty object.
     */
    public JLOtaStateInfo otaStateInfo  ;
    public Handler handler ;
    //创建线程
    public final void initHandler(){
        // The looper thread runs the poll loop off the caller's thread; it is started first
        // because HandlerThread.getLooper returns null for a thread that is not alive.
        HandlerThread handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == pollWhat){
                    // Each poll message schedules the next one only while TransferMonitor reports
                    // running, so the loop ends on the first check after the transfer stops; arg1
                    // is carried forward unchanged.
                    if (TransferMonitor.getInstance().isRunning()){
                        //仍在进行时继续轮询
                        LogUtils.i("");

                        Message msg1 = new Message();
                        msg1.what = pollWhat;
                        msg1.arg1 = msg.arg1;
                        handler.sendMessageDelayed(msg1,20);
                    }

                }
            }
        };
    }

    public JLOtaHandler() {
        this.initHandler();
    }

    /**
     * Synchronized so that concurrent first calls still create a single shared instance.
     */
    public static synchronized JLOtaHandler  getInstance() {
        if (instance == null) {
            instance = new JLOtaHandler();
        }
        return instance;
    }
    public Response queryOtaState(){
        resultCode = 0x198;
        // Cleared so that frames from an earlier query cannot be appended to this query's data.
        defaultConfigurationData = new byte[0];
        otaStateInfo = new JLOtaStateInfo();
        CommandSender.getInstance().sendData(new byte[]{});
        CountDownLatchUtil.getInstance().myWait(stateLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(stateLatch);
        return new Response(resultCode,otaStateInfo);
    }
    /**
     * Decodes the gathered state payload into entries: flag 1 gives the OTA state as an integer,
     * flag 2 gives the version as ASCII text, and other flags are skipped; a later entry with the
     * same flag overwrites an earlier one.
     */
    public final JLOtaStateInfo parseStateInfo(int machineModel, int majorVersion, int minorVersion, byte[] bootResponse) {
        JLOtaStateInfo jlOtaStateInfo = new JLOtaStateInfo();
        List devicePacketDataInfoList = PacketDecoder.getInstance().decode(machineModel, majorVersion, minorVersion, bootResponse);
        for (int i = 0; i < devicePacketDataInfoList.size(); i++) {
            int flag = ((DevicePacketDataInfo) devicePacketDataInfoList.get(i)).getFlag();
            ((DevicePacketDataInfo) devicePacketDataInfoList.get(i)).getLength();
            byte[] value = ((DevicePacketDataInfo) devicePacketDataInfoList.get(i)).getPacketData();
            int intValue = ((DevicePacketDataInfo) devicePacketDataInfoList.get(i)).getPacketValue();
            if (flag == 1) {
                jlOtaStateInfo.setOtaState(intValue);
            } else if (flag == 2) {
                jlOtaStateInfo.setVersion(GBUtils.getInstance().asciiByteToString(value));
            }
        }
        LogUtils.i("JLOtaStateInfo =" + new Gson().toJson(jlOtaStateInfo));
        return jlOtaStateInfo;
    }
    /**
     * Reads with the platform default charset and joins lines without separators, so a tag broken
     * across lines still reads as one string in readPackageHeader.
     */
    public String readFileContent(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            // 分行读取
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                if(line.contains(this.emptyString)) {
                    inputStream.close();
                    bufferedReader.close();
                    inputStreamReader.close();
                    return sb.toString();
                }
            }
            inputStream.close();
            bufferedReader.close();
            inputStreamReader.close();
            return sb.toString();
        } finally { // 关闭资源
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public Response sendQuery() {
        resultCode = 0x198;
        CommandSender.getInstance().sendData(new byte[]{});
        CountDownLatchUtil.getInstance().myWait(queryLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(queryLatch);
        return new Response(resultCode);
    }
    public Response sendVersionConfig(VersionConfig versionConfig) {
        resultCode = 0x198;
        allSendData = getVersionConfigBytes(versionConfig);
        LogUtils.i("mAllSendData.length() =" + allSendData.length);
        // Reset together with sending before each send of a new configuration.
        sentIndex = 0;
        sending = false;
        // Uses the same value as packetLength as the segment size under command 0xab04; the reply
        // that wakes this call is the 0xab04 frame whose byte 4 is 0xFD.
        CommandSender.getInstance().sendSegmented(0x1c8, 0xab04, allSendData);
        CountDownLatchUtil.getInstance().myWait(versionLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(versionLatch);
        return new Response(resultCode);
    }

    public Response sendDownloadConfig(DownloadConfig downloadConfig) {
        resultCode = 0x198;
        byte[] data = new byte[7];
        //0x01; C8 AB 05; 0x02; 网络确认; 升级状态;
        data[0] = 0x01;
        data[1] = (byte) 0xC8;// C8 AB 05
        data[2] = (byte) 0xAB;// C8 AB 05
        data[3] = (byte) 0x05;// C8 AB 05
        data[4] = 0x02;
        if (downloadConfig.getNetworkConfirm()){
            data[5] = (byte) 0x01; // 网络确认
        }else {
            data[5] = (byte) 0x00; // 无需网络确认
        }
        // The cast keeps only the low 8 bits, so a status of 300 is sent as 44.
        data[6] = (byte)downloadConfig.getAppUpgradeStatus(); // 升级状态
        CommandSender.getInstance().sendData(data);
        // Any 0xab05 reply ends this wait with the success code; the reply's content is not read.
        CountDownLatchUtil.getInstance().myWait(downloadLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(downloadLatch);
        return new Response(resultCode);
    }
    /**
     * Sends the version as a hex string made of prefix, a length field and the ASCII hex of the
     * version; the status byte of the 0xab03 reply is mapped through toErrorCode.
     */
    public Response sendUpgradeConfig(UpgradeConfig upgradeConfig) {
        resultCode = 0x198;
        String version = upgradeConfig.getVersion();
        String prefix = "";
        String string = GBUtils.getInstance().stringToASCII(version);
        // Halving the hex character count gives the byte count, for example 6 characters give 3.
        String versionLength = String.format("",string.length()/2);
        CommandSender.getInstance().sendHexString(prefix + versionLength + string);
        CountDownLatchUtil.getInstance().myWait(this.upgradeLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(this.upgradeLatch);
        return new Response(resultCode);
    }

    /**
     * Dispatches a device frame by the command in bytes 2 and 3, so bytes AB 01 give 0xab01. Byte
     * 4 is a subtype for some commands and byte 5 the first payload byte, so the request-reply
     * frames must hold at least 6 bytes.
     */
    public void onDataReceived(byte[] bytes) {
        byte[] received ;
        int i = ((bytes[2] << 8) & 0xFF00) | (bytes[3] & 0xFF);
        switch (i) {
            case 0xab01:
                // Only a zero status counts as success; any other value gives 400.
                if ((bytes[5] & 0xFF) == 0) {
                    resultCode = 100000;
                } else {
                    resultCode = 400;
                }
                CountDownLatchUtil.getInstance().mySignal(queryLatch);
                break;
            case 0xab03:
                resultCode = toErrorCode(bytes[5] & 0xFF);
                CountDownLatchUtil.getInstance().mySignal(upgradeLatch);
                break;
            case 0xab04:
                // Only the final 0xab04 frame, with byte 4 equal to 0xFD, wakes sendVersionConfig;
                // other 0xab04 frames are ignored.
                if ((bytes[4] & 0xFF) == 0xFD){
                    LogUtils.i("Send notifyNewVersion 完成 bleCrc ="+(bytes[5] & 0xFF));
                    resultCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(versionLatch);
                }
                break;
            case 0xab05:
                resultCode = 100000;
                CountDownLatchUtil.getInstance().mySignal(downloadLatch);
                break;
            // Unsolicited notices go to the listeners and wake no latch; a frame of 5 bytes or
            // fewer leaves the flag at the object's default.
            case 0xAC01:
                DownloadConfig downloadConfig = new DownloadConfig();
                if (bytes.length > 5){
                    downloadConfig.setNetworkConfirm((bytes[5] & 0xFF) == 1);
                }
                UteListenerManager.getInstance().onNotify(new Notify(2321,downloadConfig));
                break;
            case 0xAC02:
                JLOtaSecondModeNotify otaSecondModeNotify = new JLOtaSecondModeNotify();
                if (bytes.length > 5){
                    otaSecondModeNotify.setSuccess((bytes[5] & 0xFF) == 1);
                }
                UteListenerManager.getInstance().onNotify(new Notify(607,otaSecondModeNotify));
                break;
            // State replies arrive in pieces marked by byte 4: 0x00 starts a new buffer from byte
            // 5 on, any other value except 0xFD appends, and 0xFD parses the buffer and wakes
            // queryOtaState. For example, frames 0x00 [A], 0x01 [B] and then 0xFD pass A followed
            // by B to parseStateInfo.
            case 0xAA01:
                if ((bytes[4] & 0xFF) == 0xFD){
                    byte status = bytes[5];
                    LogUtils.i("mDefaultConfigurationData ="+GBUtils.getInstance().bytes2HexString(defaultConfigurationData));
                    otaStateInfo = parseStateInfo(1, 1, 1, defaultConfigurationData);
                    resultCode = 100000;
                    CountDownLatchUtil.getInstance().mySignal(stateLatch);
                }else if ((bytes[4] & 0xFF) == 0x00){
                    byte[] src = new byte[bytes.length - 5];
                    System.arraycopy(bytes, 5, src, 0, src.length);
                    received = src;
                    defaultConfigurationData = received;
                }else {
                    byte[] src = new byte[bytes.length - 5];
                    System.arraycopy(bytes, 5, src, 0, src.length);
                    received = src;
                    defaultConfigurationData = ByteDataUtil.getInstance().copyTwoArrays(defaultConfigurationData, received);
                }
                break;
        }
    }

    /**
     * 将设备返回的状态转换为结果码
     */
    public final int toErrorCode(int errorCode) {
        switch (errorCode) {
            case 0:
                errorCode = 100000;
                break;
            case 1:
                errorCode = 109002;
                break;
            case 2:
                errorCode = -803;
                break;
            case 3:
                errorCode = -802;
                break;
            case 4:
                errorCode = -1;
                break;
            // Statuses outside 0 to 4 map to the same code as status 0.
            default:
                errorCode = 100000;
                break;
        }

        return errorCode;
    }
    /**
     * 生成版本配置数据
     */
    public final byte[] getVersionConfigBytes(VersionConfig versionConfig) {
        StringBuffer stringBuffer = new StringBuffer();
        //01 版本号长度 版本号, 02 04 文件大小, 03 04 检测时间, 04 01 是否检测
        String isCheckPackage = "";
        String packageDetectionTime = "";
        String fileSize = "";
        String version = versionConfig.getVersionNumber();
        version = GBUtils.getInstance().stringToASCII(version);
        // The version field's length is its byte count, which is half its hex character count.
        String versionLen = String.format("", version.length() / 2);
        fileSize = String.format("", versionConfig.getSize());
        packageDetectionTime = String.format("", versionConfig.getCheckTime());
        isCheckPackage = String.format("", versionConfig.getDetected() ? 1 : 0);
        // Joins the four type-length-value fields in the order 01, 02, 03, 04 and converts the
        // whole hex string to bytes; fields 02 and 03 declare four bytes and field 04 declares
        // one.
        stringBuffer.append("01" + versionLen + version + "02" + "04" + fileSize + "03" +
                "04" + packageDetectionTime + "04" + "01" + isCheckPackage);
        return GBUtils.getInstance().hexStringToBytes(stringBuffer.toString());

    }

    /**
     * Searches the joined file text for versionTag and takes exactly the 12 characters after it:
     * with the tag at index 10, the name spans indexes 23 to 34. Without the tag no version name
     * is set, and fewer than 12 following characters make substring throw
     * StringIndexOutOfBoundsException.
     */
    public PackageHeader readPackageHeader(File file) throws IOException {
        packageHeader = new PackageHeader();
        String readFileData = readFileContent(file);
        if (readFileData.contains(versionTag)) {
            int index = readFileData.indexOf(versionTag) + versionTag.length();
            String versionName = readFileData.substring(index, index + 12);
            LogUtils.i("versionName =" + versionName);
            packageHeader.setVersionName(versionName);
        }
        return packageHeader;

    }

}
