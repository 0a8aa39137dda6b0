/* Stand-in for the UTE watch SDK (com.yc.nadalsdk), which no registry serves: no watch is present. */
package com.yc.nadalsdk.ble.open;

import com.yc.nadalsdk.bean.AutoBloodSugar;
import com.yc.nadalsdk.bean.ControlDeviceHealthConfig;
import com.yc.nadalsdk.bean.DeviceInfoRequest;
import com.yc.nadalsdk.bean.HonorAccountConfig;
import com.yc.nadalsdk.bean.RecordRequest;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.TemperatureParams;
import com.yc.nadalsdk.bean.TimeClock;
import com.yc.nadalsdk.bean.WarningEventRequest;
import com.yc.nadalsdk.listener.BleConnectStateListener;
import com.yc.nadalsdk.listener.DeviceNotifyListener;
import com.yc.nadalsdk.listener.GattCallbackListener;

/** Every command fails with NOT_CONNECTED, since no watch is ever linked. */
public class UteBleConnection {
    public static final int NOT_CONNECTED = -1;

    public static class DeviceInfo {
        public String deviceVersion;
        public String systemVersion;
        public String model;
        public String serialNumber;
        public String protocolVersion;
    }

    public static class BatteryInfo {
        public int percents;
        public int status;
    }

    public static class EnableState {
        public boolean enable;
    }

    public static class DefaultConfiguration {
        public boolean autoHeartRateEnable;
    }

    private static <T> Response<T> notConnected() {
        return new Response<>(NOT_CONNECTED, null);
    }

    public void setConnectStateListener(BleConnectStateListener listener) {
    }

    public void setDeviceNotifyListener(DeviceNotifyListener listener) {
    }

    public void setOnGattCallbackListener(GattCallbackListener listener) {
    }

    public Response<Object> setTimeClock(TimeClock clock) {
        return notConnected();
    }

    public Response<Object> setHonorAccount(HonorAccountConfig config) {
        return notConnected();
    }

    public Response<DeviceInfo> getDeviceInfo(DeviceInfoRequest request) {
        return notConnected();
    }

    public Response<BatteryInfo> getBatteryInfo() {
        return notConnected();
    }

    public Response<EnableState> queryContinuousHeartRate() {
        return notConnected();
    }

    public Response<EnableState> queryContinuousBloodOxygen() {
        return notConnected();
    }

    public Response<EnableState> queryAutoStress() {
        return notConnected();
    }

    public Response<EnableState> queryAutoMoodEnable() {
        return notConnected();
    }

    public Response<EnableState> queryAutoBpEnable() {
        return notConnected();
    }

    public Response<EnableState> queryBloodSugarAutoTestEnable() {
        return notConnected();
    }

    public Response<DefaultConfiguration> getDefaultConfiguration() {
        return notConnected();
    }

    public Response<TemperatureParams> queryTemperatureParams() {
        return notConnected();
    }

    public Response<Object> setTemperatureParams(TemperatureParams params) {
        return notConnected();
    }

    public Response<Object> setContinuousHeartRate(boolean enable) {
        return notConnected();
    }

    public Response<Object> setAutoHeartRate(boolean enable) {
        return notConnected();
    }

    public Response<Object> setContinuousBloodOxygen(boolean enable) {
        return notConnected();
    }

    public Response<Object> setAutoStress(boolean enable) {
        return notConnected();
    }

    public Response<Object> setAutoMoodEnable(boolean enable) {
        return notConnected();
    }

    public Response<Object> setAutoBpEnable(boolean enable) {
        return notConnected();
    }

    public Response<Object> setBloodSugarAutoTestEnable(AutoBloodSugar config) {
        return notConnected();
    }

    public Response<Object> getRecordList(RecordRequest request) {
        return notConnected();
    }

    public Response<Object> syncFitnessHistoryData(int startTime, int endTime) {
        return notConnected();
    }

    public Response<Object> syncTemperatureHistoryData() {
        return notConnected();
    }

    public Response<Object> syncStressHistoryData(int startTime, int endTime) {
        return notConnected();
    }

    public Response<Object> getWarningEvent(WarningEventRequest request) {
        return notConnected();
    }

    public Response<Object> syncSleepHistoryData(int startTime, int endTime) {
        return notConnected();
    }

    public Response<Object> syncWorkoutHistoryData(int startTime, int endTime) {
        return notConnected();
    }

    public Response<Object> getMotionSummaryData() {
        return notConnected();
    }

    public Response<Object> controlDeviceHealthTesting(ControlDeviceHealthConfig config) {
        return notConnected();
    }

    public Response<Object> startTemperatureTest() {
        return notConnected();
    }

    public Response<Object> stopTemperatureTest() {
        return notConnected();
    }
}
