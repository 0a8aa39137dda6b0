/*
 * Sends time-related commands to a device through CommandSender and blocks until the matching
 * reply arrives. Each request method resets the shared status to 408, builds a byte command, sends
 * it, then waits through CountDownLatchUtil on its own waiter list. onReply receives the reply
 * bytes, reads the command byte at index 2, sets status to 100000 and signals the matching list.
 * Read-time replies are decoded by parseClock into the shared timeClock field, which getTime
 * returns together with the status.
 */
package command;

import com.google.gson.Gson;
import com.yc.nadalsdk.bean.DevicePacketDataInfo;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.TimeClock;
import com.yc.nadalsdk.bean.TimeDisplay;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.CountDownLatchUtil;

import java.util.ArrayList;
import java.util.List;

import utejxif.PacketDecoder;
import sender.CommandSender;

public class DeviceTimeManager {
    public int status = 408;
    public final int deviceTimeout = 418;
    public final int extendedTimeout = 4513;
    public TimeClock timeClock = null;
    public List displayWaiters = new ArrayList<>();
    public List clockWaiters = new ArrayList<>();
    public List getTimeWaiters = new ArrayList<>();
    public List waiters = new ArrayList<>();
    public List spareWaiters = new ArrayList<>();

    public static volatile DeviceTimeManager instance = null;

    public DeviceTimeManager() {
    }

    /**
     * Double-checked locking; because instance is volatile, a thread that sees it non-null also
     * sees the fully constructed object.
     */
    public static DeviceTimeManager getInstance() {
        if (instance == null) {
            synchronized (DeviceTimeManager.class) {
                if (instance == null) {
                    instance = new DeviceTimeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Expects at least three bytes. cmd 0xAA answers getTime, 0x01 answers setTime, and 0x04 or
     * 0x08 answer setDisplayFormat; any other value signals nothing.
     */
    public void onReply(final byte[] data) {
        final int cmd = data[2] & 0xFF;
        switch (cmd) {
            case 0xAA:
                // timeClock is filled before the signal so the woken getTime returns the parsed
                // values.
                timeClock = parseClock(3, 1, 1, data);
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(getTimeWaiters);
                break;
            case 0x01:
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(clockWaiters);
                break;
            case 0x04:
            case 0x08:
                status = 100000;
                CountDownLatchUtil.getInstance().mySignal(displayWaiters);
                break;
            default:
                break;
        }

    }

    /**
     * Decodes the packet into flag/value entries via PacketDecoder, copying flag 0x01 into the
     * seconds field and flag 0x10 into zone and minute offset; flags 0x04 and 0x08 are matched but
     * set nothing. This reverses the encoding done in setTime.
     */
    public final TimeClock parseClock(int type, int index, int length, byte[] data) {
        TimeClock timeDisplay = new TimeClock();
        List<DevicePacketDataInfo> list = PacketDecoder.getInstance().decode(type, index, length, data);
        for (int i = 0; i < list.size(); i++) {
            int cmd = list.get(i).getFlag();
            int len = list.get(i).getLength();
            byte[] val = list.get(i).getPacketData();
            int value = list.get(i).getPacketValue();
            switch (cmd) {
                case 0x01:
                    timeDisplay.setTimeSeconds(value);
                    break;
                case 0x04:
                    break;
                case 0x08:
                    break;
                case 0x10:
                    // time zone byte: values >= 128 are positive zones offset by 128
                    int timeZone = (val[0] & 0xFF);
                    // Example: 136 gives +8, 128 gives 0, and 5 gives -5.
                    timeZone = timeZone >= 128 ? timeZone - 128 : -timeZone;
                    // minute byte is in hundredths of an hour, rounded back to minutes
                    int timeMin = ((val[1] & 0xFF) * 60 + 50) / 100;
                    // Example: a stored 50 decodes to (3000+50)/100 = 30 minutes, and 75 decodes
                    // to 45.
                    timeDisplay.setTimeZone(timeZone);
                    timeDisplay.setMinuteOffset(timeMin);
                    break;
                default:
                    break;
            }

        }
        LogUtils.i("timeDisplay =" + new Gson().toJson(timeDisplay));
        return timeDisplay;
    }


    /**
     * Seconds go out as four big-endian bytes under flag 0x01, and zone plus minutes go out under
     * flag 0x10; the call then waits for the 0x01 reply.
     */
    public Response setTime(TimeClock clock) {
        status = 408;
        int timeSeconds = clock.getTimeSeconds();
        int timeZone = clock.getTimeZone();
        int minuteOffset = clock.getMinuteOffset();
        // Example: 0x12345678 is sent as 12 34 56 78.
        byte h24 = (byte) ((timeSeconds >> 24) & 0xFF);
        byte mid24 = (byte) ((timeSeconds >> 16) & 0xFF);
        byte mid16 = (byte) ((timeSeconds >> 8) & 0xFF);
        byte low24 = (byte) (timeSeconds & 0xFF);
        // Zones of zero or more are sent as zone+128 (+8 becomes 136, 0 becomes 128) and negative
        // zones as their magnitude (-5 becomes 5), matching what parseClock expects.
        if (timeZone >= 0) {
            timeZone = timeZone + 128;
        } else {
            timeZone = Math.abs(timeZone);
        }

        // Minutes become hundredths of an hour with truncation (30 becomes 50, 45 becomes 75);
        // only the magnitude is written to the last byte.
        int srcMin = minuteOffset * 100 / 60;
        // header, then flag 0x01 (time seconds) and flag 0x10 (time zone, minute offset) entries
        byte[] command09 = new byte[]{
                0x11, (byte) 0xA1,
                0x01,
                0x04,
                h24, mid24, mid16, low24, /**(32bit)*/
                0x10,
                0x02, /**数据长度******/
                (byte) (timeZone & 0xFF),
                (byte) (Math.abs(srcMin) & 0xFF),
        };
        CommandSender.getInstance().send(command09, 2);
        // If onReply never signals clockWaiters, status is still 408 when the Response is built.
        CountDownLatchUtil.getInstance().myWait(clockWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(clockWaiters);
        return new Response(status);
    }


    /**
     * A dateFormat of 0 sends only the time-format entry (flag 0x08); any other value sends the
     * date entry 0x04 followed by 0x08. Both values are cast to a single byte.
     */
    public Response setDisplayFormat(TimeDisplay timeDisplay) {
        status = 408;
        int dateFormat = timeDisplay.getDateFormat();
        int timeFormat = timeDisplay.getTimeFormat();
        byte[] command = new byte[]{};
        if (dateFormat == 0) {
            command = new byte[]{
                    0x11, (byte) 0xA1,
                    0x08,
                    0x01,
                    (byte) timeFormat,
            };
        } else {
            command = new byte[]{
                    0x11, (byte) 0xA1,
                    0x04,
                    0x01,
                    (byte) dateFormat,
                    0x08,
                    0x01,
                    (byte) timeFormat,
            };
        }
        CommandSender.getInstance().send(command, 2);
        // onReply signals this list for either a 0x04 or a 0x08 reply.
        CountDownLatchUtil.getInstance().myWait(displayWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(displayWaiters);
        return new Response(status);
    }


    public Response getTime() {
        // A fresh clock is set first so a call with no reply returns an empty TimeClock rather
        // than an earlier result.
        timeClock = new TimeClock();
        status = 408;
        byte[] command = new byte[]{0x11, (byte) 0xA1, (byte) 0xAA};
        CommandSender.getInstance().send(command, 2);
        CountDownLatchUtil.getInstance().myWait(getTimeWaiters);
        CountDownLatchUtil.getInstance().removeCountDownLatch(getTimeWaiters);
        return new Response(status, timeClock);
    }
}
