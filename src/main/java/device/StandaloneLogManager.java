/*
 * Collects a device's stored standalone logs: fetchLogs clears the buffer, sends a request and
 * blocks on latchBytesAllPackage while handleLogPacket, fed with the replies, routes 0xAA01
 * packets to the assembler and 0xAB01 replies to the count handler. The assembler appends each
 * numbered packet's payload to mDeviceStandaloneLogData and, on the end packet, checks a CRC32
 * before parsing the buffer into mDeviceStandaloneLogInfoList. The shared status field starts at
 * 408 for each request and is overwritten by whichever handler signals the latch.
 */
package device;

import com.yc.nadalsdk.bean.DeviceStandaloneLogInfo;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import com.yc.nadalsdk.watchface.open.WatchFaceUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import command.CommandSender;

public class StandaloneLogManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile StandaloneLogManager instance;
    public final int logVersion = 0x1D2; // 常量值：466
    
    /**
     * Shared by both requests: reset to 408 when each starts, then set by the reply handler just
     * before it signals.
     */
    public int status = 408;
    public final List latchBytesAllPackage = new ArrayList<>();
    public final List latchCountPackage = new ArrayList<>();
    public byte[] mDeviceStandaloneLogData = new byte[0];
    public List<DeviceStandaloneLogInfo> mDeviceStandaloneLogInfoList = new ArrayList<>();

    

    public static StandaloneLogManager getInstance(){
        if (instance == null) {
            synchronized (StandaloneLogManager.class) {
                if (instance == null) {
                    instance = new StandaloneLogManager();
                }
            }
        }
        return instance;
    }

    public void handleLogPacket(byte[] data) {
        if (data == null || data.length < 4) {
            return;
        }
        // Bytes 2 and 3 give the sub-key big-endian; 0xAA and 0x01 give 0xAA01.
        int subKey = ((data[2] << 8) & 0xFF00) | (data[3] & 0xFF);
        if (subKey == 0xAA01) { // 日志数据包
            deviceStandaloneLogAll(data);
        } else if (subKey == 0xAB01) { // 日志个数应答
            deviceStandaloneLogCount(data);
        }
    }

    private void deviceStandaloneLogCount(byte[] data) {
        // The count reply's bytes are not read; only status is set and fetchLogCount released.
        status = 100000;
        CountDownLatchUtil.getInstance().mySignal(latchCountPackage);
    }

    private void deviceStandaloneLogAll(byte[] data) {
        // A packet needs the 4-byte index after its header; a shorter one ends the whole fetch
        // with status 410.
        if (data.length < 8) {
            status = 410;
            CountDownLatchUtil.getInstance().mySignal(latchBytesAllPackage);
            return;
        }
        // The index is a signed big-endian int at bytes 4 to 7; FF FF FF FD reads as -3 and marks
        // the end packet.
        int index = readInt32BE(data, 4);
        byte[] bytesPackage = null;
        if (index == -3) {
            if (data.length < 12) {
                status = 410;
                CountDownLatchUtil.getInstance().mySignal(latchBytesAllPackage);
                return;
            }
            // The end packet carries the expected CRC32 as unsigned big-endian at bytes 8 to 11,
            // compared with the CRC32 of everything assembled; a mismatch ends the fetch with
            // status 702 and the list stays as fetchLogs emptied it.
            long bleCrc32 = readUInt32BE(data, 8);
            long mCrc32 = WatchFaceUtil.getInstance().calculateCrc32(mDeviceStandaloneLogData);
            LogUtils.i("DeviceStandaloneLog bleCrc32 = " + bleCrc32 + "" +mCrc32 + ",mDeviceStandaloneLogData.length = " + mDeviceStandaloneLogData.length);
            if (bleCrc32 != mCrc32) {
                status = 702;
                CountDownLatchUtil.getInstance().mySignal(latchBytesAllPackage);
                return;
            }
            mDeviceStandaloneLogInfoList = parseLogs(mDeviceStandaloneLogData);
            status = 100000;
            CountDownLatchUtil.getInstance().mySignal(latchBytesAllPackage);
            return;
        }
        // The payload starts at byte 8, so an 8-byte packet adds nothing.
        bytesPackage = new byte[data.length - 8];
        System.arraycopy(data, 8, bytesPackage, 0, bytesPackage.length);
        if (index == 0) {
            // Index 0 restarts the buffer; any other index appends in arrival order, with no check
            // that indexes run consecutively.
            mDeviceStandaloneLogData = bytesPackage;
        } else {
            mDeviceStandaloneLogData = ByteDataUtil.getInstance().copyTwoArrays(mDeviceStandaloneLogData, bytesPackage);
        }
    }



    /**
     * 解析日志数据
     *
     * @param data 包含日志的完整数据
     * @return 返回一个包含所有日志的列表
     */
    public final List<DeviceStandaloneLogInfo> parseLogs(byte[] data) {
        List<DeviceStandaloneLogInfo> mDeviceStandaloneLogInfoList = new ArrayList<>();
        if (data == null || data.length == 0) {
            return mDeviceStandaloneLogInfoList;
        }
        // Byte 0 is the log count; when at least five bytes exist, records start at offset 5,
        // skipping bytes 1 to 4.
        int logCount = (data[0] & 0xFF);
        int startIndex = 1;
        if (data.length >= 5) {
            startIndex = 5;
        }
        LogUtils.e("DeviceStandaloneLog logCount = " + logCount);

        // Header layout: 4-byte timestamp and 4-byte content length (both little-endian), 1 type
        // byte, 4 flag bytes and 11 reserved bytes, 4+4+1+4+11 = 24.
        int HEADER_SIZE = 24;  // 每条日志头部固定为 24 字节

        int index = 0;
        // Stops early on a truncated header or a bad length and returns the records parsed so far;
        // one record with 10 content bytes needs 5 + 24 + 10 = 39 bytes.
        while (index < logCount) {
            if (startIndex + HEADER_SIZE > data.length) {
                LogUtils.e("DeviceStandaloneLog header length illegal" + ",index = " + index);
                break;
            }
            DeviceStandaloneLogInfo info = new DeviceStandaloneLogInfo();
            long timestamp = readUInt32LE(data, startIndex);
            info.setTimestamp(timestamp);
            startIndex += 4;
            int dataLength = readInt32LE(data, startIndex);
            startIndex += 4;
            int logType = data[startIndex] & 0xFF;
            info.setLogType(logType);
            startIndex += 1;
            byte[] flag = new byte[4];
            System.arraycopy(data, startIndex, flag, 0, 4);
            info.setLogFlag(flag);
            startIndex += 4;
            byte[] reserved = new byte[11];
            System.arraycopy(data, startIndex, reserved, 0, 11);
            info.setReserved(reserved);
            startIndex += 11;
            // The length is read signed, so a set top bit gives a negative value; comparing
            // against the remaining byte count instead of adding avoids int overflow.
            if (dataLength < 0 || dataLength > data.length - startIndex) {
                LogUtils.e("DeviceStandaloneLog content length illegal" + ",index = " + index + ",dataLength = " + dataLength + ",offset = " + startIndex);
                break;
            }
            byte[] content = new byte[dataLength];
            System.arraycopy(data, startIndex, content, 0, dataLength);
            // Content is decoded as UTF-8, and malformed sequences become replacement characters.
            String contentStr = new String(content, StandardCharsets.UTF_8);
            info.setContent(contentStr);
            startIndex += dataLength;
            // 将解析出的日志信息加入列表
            mDeviceStandaloneLogInfoList.add(info);
            index++;
        }

        return mDeviceStandaloneLogInfoList;
    };
    /**
     * 获取存储日志个数
     */
    public Response fetchLogCount() {
        status = 408;

        byte[] bytes = new byte[]{};
        CommandSender.getInstance().send(bytes);
        // Released by a 0xAB01 reply in handleLogPacket.
        CountDownLatchUtil.getInstance().myWait(latchCountPackage);
        CountDownLatchUtil.getInstance().removeCountDownLatch(latchCountPackage);
        return new Response<>(status);
    }

    /**
     * 获取日志
     */
    public Response fetchLogs() {
        status = 408;
        // Cleared before sending so packets from an earlier fetch cannot mix in and a failed fetch
        // returns an empty list.
        mDeviceStandaloneLogData = new byte[0];
        mDeviceStandaloneLogInfoList = new ArrayList<>();
        byte[] bytes = new byte[]{};
        CommandSender.getInstance().send(bytes);
        // Passes an explicit 15 to myWait, unlike the count request.
        CountDownLatchUtil.getInstance().myWait(latchBytesAllPackage, 15);
        CountDownLatchUtil.getInstance().removeCountDownLatch(latchBytesAllPackage);
        return new Response<>(status, mDeviceStandaloneLogInfoList);

    }


    /**
     * Masking with 0xFFL keeps the result unsigned, so FF FF FF FF gives 4294967295.
     */
    public final long readUInt32LE(byte[] data, int offset) {
        // 将4个字节按小端序转换为一个长整型
        return (data[offset] & 0xFFL)
                | ((data[offset + 1] & 0xFFL) << 8)
                | ((data[offset + 2] & 0xFFL) << 16)
                | ((data[offset + 3] & 0xFFL) << 24);
    }

    /**
     * Int arithmetic lets the top byte set the sign, so FF FF FF FF gives -1.
     */
    public final int readInt32LE(byte[] data, int offset) {
        return (data[offset] & 0xFF)
                | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16)
                | ((data[offset + 3] & 0xFF) << 24);
    }

    /**
     * Unsigned big-endian read, used for the CRC so it compares as a long with the value from
     * calculateCrc32.
     */
    public final long readUInt32BE(byte[] data, int offset) {
        return ((data[offset] & 0xFFL) << 24)
                | ((data[offset + 1] & 0xFFL) << 16)
                | ((data[offset + 2] & 0xFFL) << 8)
                | (data[offset + 3] & 0xFFL);
    }

    /**
     * Signed big-endian read: 00 00 00 05 gives 5 and FF FF FF FD gives -3.
     */
    public final int readInt32BE(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24)
                | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8)
                | (data[offset + 3] & 0xFF);
    }
}
