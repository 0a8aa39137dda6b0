/*
 * Sends requests to the device through CommandSender and blocks each one on its own latch list
 * until handleNotify or handleData, fed with the device's replies, signals that list. Every public
 * request first resets the shared status field to 408. A handler that recognises the reply's
 * two-byte sub-command sets status to 100000 before signalling, so the returned Response keeps 408
 * when no matching reply arrived. Reply data lands in shared fields (accountConfig, pairedState,
 * bt3State) that a request method creates before sending and reads after the wait. BT3 state
 * arrives as several data packets that handleData joins in bt3Data and hands to parseBt3State on
 * the last one.
 */
package device;

import com.yc.nadalsdk.bean.DeviceBt3StateInfo;
import com.yc.nadalsdk.bean.DevicePairedState;
import com.yc.nadalsdk.bean.DeviceResetNotify;
import com.yc.nadalsdk.bean.HonorAccountConfig;
import com.yc.nadalsdk.bean.Notify;
import com.yc.nadalsdk.bean.RegionLockConfig;
import com.yc.nadalsdk.bean.RequestDevicePairedState;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.listener.UteListenerManager;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.ByteDataUtil;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;
import com.yc.nadalsdk.utils.open.GBUtils;
import com.yc.nadalsdk.utils.open.SPUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import command.CommandSender;
import connection.ConnectionManager;

/**
 * BT3 控制器：负责 BT3 状态查询以及账户配置相关指令的发送、接收和解析。
 * 通过 getInstance() 获取共享实例。
 */
public class Bt3Controller {

    /** 单例实例 */
    public static Bt3Controller instance;

    /** 常量值：487 */
    public final int cmdIdA = 0x1E7;
    /** 常量值：491 */
    public final int cmdIdB = 0x1EB;

    /*************** accountConfig ***************/
    /** 接收到的账户信息 */
    public HonorAccountConfig accountConfig;
    /** 等待账户配置响应的门锁列表 */
    public List accountLatch = new ArrayList<>();
    /*************** accountConfig ***************/

    /*************** pairedConfig ***************/
    /** 接收到的配对状态信息 */
    public RequestDevicePairedState pairedState;
    /** 等待配对状态响应的门锁列表 */
    public List pairedLatch =  new ArrayList<>();
    /*************** pairedConfig ***************/

    /*************** deviceInfo ***************/
    /** 等待设备信息响应的门锁列表 */
    public List deviceInfoLatch = new ArrayList<>();
    /*************** deviceInfo ***************/

    /*************** regionLockConfig ***************/
    /** 等待区域锁配置响应的门锁列表 */
    public List regionLatchKeys = new ArrayList<>();
    /*************** regionLockConfig ***************/

    /*************** queryStatus ***************/
    /** 等待查询状态响应的门锁列表 */
    public List statusLatch = new ArrayList<>();
    /*************** queryStatus ***************/

    /*************** deviceBt3StateInfo ***************/
    /** 存储BT3状态的字节数组 */
    public byte[] bt3Data = new byte[]{};
    /** 接收到的设备BT3状态信息 */
    public DeviceBt3StateInfo bt3State;
    /** 等待BT3状态响应的门锁列表 */
    public final List bt3Latch =  new ArrayList<>();
    /*************** deviceBt3StateInfo ***************/

    /** 门锁同步结果状态，默认请求超时 */
    public int status = 408;

    /*************** resetConfig ***************/
    /** 等待重置配置及随机码响应的门锁列表 */
    public List resetLatch = new ArrayList<>();
    /*************** resetConfig ***************/

    /**
     * 构造函数
     */
    public Bt3Controller() {
    }

    /**
     * 获取单例实例
     *
     * @return BT3控制器的唯一实例
     */
    public static synchronized Bt3Controller getInstance() {
        // Synchronized, so concurrent first calls still create only one instance, and every caller
        // shares its status field and latch lists.
        if (null == instance) {
            instance = new Bt3Controller();
        }
        return instance;
    }
    
    /*************************************** 开放 API 区域 ***************************************/

    /**
     * 配置账户信息，等待设备响应
     *
     * @param honorAccountConfig 包含账户信息的对象
     * @return 操作结果响应对象
     */
    public Response syncAccount(HonorAccountConfig honorAccountConfig) {
        // Replaced with a fresh object before sending because handleNotify's 0xAB01 case writes
        // the judgment status into this object; if no reply comes, the object keeps its starting
        // values.
        accountConfig = new HonorAccountConfig();
        status = 408; // 初始状态：请求超时
        // The HUID is encoded as US-ASCII, one byte per character, and characters outside ASCII
        // become the charset's substitute byte.
        byte[] bytes = honorAccountConfig.getCurrentHuid().getBytes(StandardCharsets.US_ASCII);
        byte[] tempBytes = new byte[]{};
        // Joining with an empty array leaves sendBytes holding only the HUID bytes.
        byte[] sendBytes = ByteDataUtil.getInstance().copyTwoArrays(tempBytes, bytes);
        CommandSender.getInstance().send(sendBytes);
        // Blocks until handleNotify signals accountLatch for sub-command 0xAB01; the status set
        // there is what the Response returns.
        CountDownLatchUtil.getInstance().myWait(accountLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(accountLatch);

        // Judgment values 0 and 2 both count as accepted: while a connection is still being set
        // up, the connection manager is told the account passed and listeners get connection state
        // 2.
        int accountJudgmentStatus = accountConfig.getAccountJudgmentStatus();
        if (accountJudgmentStatus == 0 || accountJudgmentStatus == 2 ) {
            if (ConnectionManager.getInstance().isConnecting()){
                ConnectionManager.getInstance().onAccountVerified();
                UteListenerManager.getInstance().onConnecteStateChange(2);
            }
        }

        return new Response<>(status, accountConfig);
    }

    /**
     * 设置区域锁配置，等待设备响应
     *
     * @param regionLockConfig 包含区域锁配置信息的对象
     * @return 操作结果响应对象
     */
    public Response setRegionLock(RegionLockConfig  regionLockConfig) {
        status = 408; // 初始状态：请求超时
        byte[] bytes = new byte[]{};
        CommandSender.getInstance().send(bytes);
        // Released by handleNotify's 0xAB04 case, which may also report the region lock as
        // verified to the connection manager.
        CountDownLatchUtil.getInstance().myWait(regionLatchKeys);
        CountDownLatchUtil.getInstance().removeCountDownLatch(regionLatchKeys);
        
        return new Response<>(status);
    }

    /**
     * 查询设备信息
     *
     * @param setResetEnabled 预留参数，当前未使用
     * @return 操作结果响应对象
     */
    public Response queryDeviceInfo(int setResetEnabled) {
        status = 408; // 初始状态：请求超时
        byte[] bytes = new byte[]{};
        CommandSender.getInstance().send(bytes);
        // Released by the 0xAB03 notification.
        CountDownLatchUtil.getInstance().myWait(deviceInfoLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(deviceInfoLatch);
        return new Response<>(status);
    }
    
    /**
     * 查询设备配对状态
     *
     * @param setResetEnabled 预留参数，当前未使用
     * @return 操作结果响应对象，包含设备配对状态信息
     */
    public Response queryPairedState(int setResetEnabled) {
        // A fresh object means a reply shorter than six bytes still leaves a non-null pairedState;
        // a longer 0xAB02 reply replaces it with one holding byte 5.
        pairedState = new RequestDevicePairedState();
        status = 408; // 初始状态：请求超时
        byte[] bytes = new byte[]{};
        CommandSender.getInstance().send(bytes);
        CountDownLatchUtil.getInstance().myWait(pairedLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(pairedLatch);
        return new Response<>(status, pairedState);
    }

    /**
     * 设置设备重置状态
     *
     * @param isEnable 是否启用重置功能，true 表示启用，false 表示禁用
     * @return 操作结果响应对象
     */
    public Response setResetEnabled(boolean isEnable) {
        status = 408; // 初始状态：请求超时
        // Six-byte frame: five fixed header bytes, then byte 5 carries the flag as 1 for enable
        // and 0 for disable.
        byte[] bytes = new byte[6];
        bytes[0] = 0x01;
        bytes[1] = (byte) 0xEB;
        bytes[2] = (byte) 0xAB;
        bytes[3] = 0x02;
        bytes[4] = 0x01;
        if (isEnable) {
            bytes[5] = 1;
        } else {
            bytes[5] = 0;
        }
        CommandSender.getInstance().send(bytes);
        // resetLatch is released by handleData, not handleNotify, when a data reply with
        // sub-command 0xAB01 or 0xAB02 arrives.
        CountDownLatchUtil.getInstance().myWait(resetLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(resetLatch);
        return new Response<>(status);
    }

    /**
     * 查询BT3状态，发送请求并等待设备响应
     *
     * @return 操作结果响应对象，包含 BT3 状态信息
     */
    public Response queryBt3State() {
        // Reset before sending; handleData replaces it with the parsed result on the last packet
        // (index 0xFD), so with no reply the Response carries this empty object.
        bt3State = new DeviceBt3StateInfo();
        status = 408; // 初始状态：请求超时
        byte[] bytes = new byte[]{};
        CommandSender.getInstance().send(bytes);
        CountDownLatchUtil.getInstance().myWait(bt3Latch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(bt3Latch);
        return new Response<>(status, bt3State);
    }

    /**
     * 查询状态
     *
     * @return 操作结果响应对象
     */
    public Response queryStatus() {
        status = 408; // 初始状态：请求超时
        byte[] bytes = new byte[]{};
        CommandSender.getInstance().send(bytes);
        // Released by the 0xAB05 notification.
        CountDownLatchUtil.getInstance().myWait(statusLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(statusLatch);
        return new Response<>(status);
    }

    /**
     *  发送随机码，随机码首次生成后保存，之后复用
     */
    public Response requestRandomKey() {
        status = 408; // 初始状态：请求超时

        // Eleven-byte frame: seven fixed header bytes, then the four key bytes at offsets 7 to 10.
        byte[] bytes = new byte[11];
        bytes[0] = 0x01;
        bytes[1] = (byte) 0xEB;
        bytes[2] = (byte) 0xAB;
        bytes[3] = 0x01;
        bytes[4] = 0x06;
        bytes[5] = 0x02;
        bytes[6] = 0x00;
        byte[] oneData = new byte[4];
        // A new key is drawn only while the stored flag asks for it; it is saved and the flag
        // cleared, so later calls resend the same four bytes until the flag is set again.
        if (SPUtil.getInstance().getNeedToRegenerateRandom63E()) {
            SecureRandom random = new SecureRandom();
            random.nextBytes(oneData);
            SPUtil.getInstance().setRandomArrayBt3(oneData);
            SPUtil.getInstance().setNeedToRegenerateRandom63E(false);
        }else {
            // oneData is replaced by whatever array SPUtil returns for the stored key, with the
            // zeroed array passed as the argument.
            oneData = SPUtil.getInstance().getRandomArrayBt3(oneData);
        }

        // Copies oneData.length bytes, so a 4-byte key fills exactly offsets 7 to 10.
        System.arraycopy(oneData, 0, bytes, 7, oneData.length);

        CommandSender.getInstance().send(bytes);
        // Shares resetLatch with setResetEnabled; either data sub-command 0xAB01 or 0xAB02 in
        // handleData releases it.
        CountDownLatchUtil.getInstance().myWait(resetLatch);
        CountDownLatchUtil.getInstance().removeCountDownLatch(resetLatch);

        return new Response<>(status);
    }

    /*************************************** 内部工具 API 区域 ***************************************/

    /**
     * 处理设备通知的字节数组数据
     *
     * @param value 原始字节数组，包含设备发送的通知数据
     */
    public void handleNotify(byte[] value) {
        // Frames shorter than four bytes lack the sub-command and are dropped without touching
        // status or any latch.
        if (value == null || value.length < 4) {
            return;
        }
        // 提取子命令 ID（2 字节）
        int subId = ((value[2] << 8) & 0xFFFF) + (value[3] & 0xFF);
        // Bytes 2 and 3 form the sub-command big-endian, and masking with 0xFFFF drops the sign of
        // byte 2: bytes 0xAB and 0x01 give (-85 << 8) & 0xFFFF = 0xAB00, plus 1 = 0xAB01.
        switch (subId) {
            case 0xAB01:
                // 获取账号状态
                if (value.length > 5) {
                    accountConfig.setAccountJudgmentStatus(value[5] & 0xFF);
                }
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(accountLatch);
                break;
            case 0xAB02:
                // A new object is made only when byte 5 exists; otherwise the one queryPairedState
                // created stays.
                if (value.length > 5) {
                    pairedState = new RequestDevicePairedState();
                    pairedState.setPairedState(value[5] & 0xFF);
                }
                // 获取配对状态
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(pairedLatch);
                break;
            case 0xAB03:
                // 获取设备信息
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(deviceInfoLatch);
                break;
            case 0xAB04:
                // 区域锁
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(regionLatchKeys);

                // A missing byte 5 yields -1, which never matches 0 or 2, so only a full frame can
                // mark the region lock verified; the latch is signalled before this check, so the
                // waiting caller may resume while it runs.
                int regionResult = value.length > 5 ? (value[5] & 0xFF) : -1;
                if ((regionResult == 0 || regionResult == 2) && ConnectionManager.getInstance().isConnecting()){
                    ConnectionManager.getInstance().onRegionLockVerified();
                }

                break;
            case 0xAB05:
                // 获取状态
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(statusLatch);
                break;
            case 0xAC01:
                if (value.length > 5) {
                    DeviceResetNotify resetNotify = new DeviceResetNotify();
                    // The reset result is true only when byte 5 is zero; the notice goes to
                    // listeners with code 15364 and no request waits on it.
                    resetNotify.setResetResult((value[5] & 0xFF) == 00);
                    UteListenerManager.getInstance().onNotify(new Notify(15364, resetNotify));
                }
                break;
            case 0xAC02:
                if (value.length > 5) {
                    DevicePairedState state = new DevicePairedState();
                    // Forwarded to listeners with code 604; unlike 0xAC01, this case also sets
                    // status and signals through the no-argument mySignal.
                    state.setPairedState(value[5] & 0xFF);
                    UteListenerManager.getInstance().onNotify(new Notify(604, state));
                }
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal();
                break;
            // Other sub-commands are ignored and status is left unchanged.
            default:
                break;
        }
    }

    /**
     * 处理设备返回的数据字节数组
     *
     * @param value 原始字节数组，包含设备返回的数据
     */
    public void handleData(byte[] value) {
        if (value == null || value.length < 4) {
            return;
        }
        // 提取子命令 ID（2 字节）
        int subId = ((value[2] << 8) & 0xFFFF) + (value[3] & 0xFF);

        // On the data channel, 0xAB01 and 0xAB02 answer setResetEnabled and requestRandomKey; both
        // only set status and release resetLatch, and no payload is read.
        if (subId == 0xAB01 || subId == 0xAB02) { // 重置配置 / 随机码应答
            status = 100000;
            CountDownLatchUtil.getInstance().mySignal(resetLatch);
            return;
        }
        // Only sub-command 0xAA01 with a package-index byte goes on; everything else is dropped.
        if (subId != 0xAA01 || value.length < 5) {
            return;
        }
        // 提取包索引
        int packageIndex = value[4] & 0xFF;
        // Byte 4 selects the case: 0 starts a new buffer, 0xFD ends the transfer, any other value
        // appends. The payload is everything from byte 5 on, so a 20-byte packet adds 15 bytes.
        if (packageIndex == 0xFD) { // 最后一包
            int dataVersion = value.length > 5 ? (value[5] & 0xFF) : 0;
            LogUtils.i("mDeviceBt3StateInfoData =" + GBUtils.getInstance().bytes2HexString(bt3Data));
            // Parsing happens only on the final packet, over everything gathered since the last
            // index-0 packet.
            bt3State = parseBt3State(bt3Data);
            status = 100000;
            CountDownLatchUtil.getInstance().mySignal(bt3Latch);
        } else if (packageIndex == 0) { // 第一包
            int len = value.length - 5;
            byte[] bytesPackage = new byte[len];
            System.arraycopy(value, 5, bytesPackage, 0, bytesPackage.length);
            // Replacing rather than appending discards bytes left from an earlier transfer.
            bt3Data = bytesPackage;
        } else { // 中间包
            int len = value.length - 5;
            byte[] bytesPackage = new byte[len];
            System.arraycopy(value, 5, bytesPackage, 0, bytesPackage.length);
            bt3Data = ByteDataUtil.getInstance().copyTwoArrays(bt3Data, bytesPackage);
        }
    }

    /**
     * 解析设备返回的 BT3 状态数据
     *
     * @param value 包含 BT3 状态的字节数组
     * @return 解析后的 BT3 状态信息对象
     */
    public final DeviceBt3StateInfo parseBt3State(byte[] value) {
        // Always returns an object; input shorter than four bytes gives one with no fields set.
        DeviceBt3StateInfo bt3StateInfo = new DeviceBt3StateInfo();
        if (value == null || value.length < 4) {
            return bt3StateInfo;
        }
        // Byte 0 is skipped; bytes 1 to 3 give switch, paired and connect state as unsigned
        // values.
        bt3StateInfo.setDeviceBtSwitch(value[1] & 0xFF);
        bt3StateInfo.setDeviceBtPairedState(value[2] & 0xFF);
        bt3StateInfo.setDeviceBtConnectState(value[3] & 0xFF);

        // Bytes 4 to 9 hold the six address bytes and are read only when all of them are present.
        if (value.length >= 10) {
            byte[] addressBytes = new byte[6];
            System.arraycopy(value, 4, addressBytes, 0, addressBytes.length);
            bt3StateInfo.setDeviceAddressBt3(GBUtils.getInstance().bytes2HexStringUpperCaseMac(addressBytes));
        }

        // The name fills a fixed 20-byte field at bytes 10 to 29 and is cut at the first zero
        // byte, so 'AB' followed by zeros gives length 2, while a field with no zero keeps all 20
        // bytes.
        if (value.length >= 30) {
            byte[] nameBytes = new byte[20];
            System.arraycopy(value, 10, nameBytes, 0, nameBytes.length);
            int nameLength = 0;
            for (int i = 0; i < 20; i++) {
                int b = nameBytes[i] & 0xFF;
                if (b == 0) {
                    break;
                }
                nameLength++;
            }
            byte[] newNameBytes = new byte[nameLength];
            System.arraycopy(nameBytes, 0, newNameBytes, 0, newNameBytes.length);
            LogUtils.i("" + GBUtils.getInstance().bytes2HexString(newNameBytes));
            String deviceName = GBUtils.getInstance().asciiByteToString(newNameBytes);
            bt3StateInfo.setDeviceNameBt3(deviceName);
        }

        return bt3StateInfo;
    }
}
