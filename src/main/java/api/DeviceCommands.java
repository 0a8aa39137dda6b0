/*
 * Gives callers one shared object through which the connected device is queried and configured.
 * Most public methods pass their arguments to a manager's getInstance() singleton and return that
 * manager's result unchanged, so the class holds no state of its own beyond the shared instance.
 * Most methods return a Response. File transfers return a Future, and a few methods hand back raw
 * bytes, a PackageHeader or a data object. The many sendCommand overloads are resolved only by the
 * static types of the arguments, so the parameter types, not the name, decide which manager
 * receives a call. A few wrappers add fixed codes or map booleans to 1 and 0. Others force file
 * type 1 on sync requests or wrap a single request in a new list before passing it on.
 */
package api;

import android.bluetooth.BluetoothDevice;

import com.yc.nadalsdk.bean.AIWatchStatus;
import com.yc.nadalsdk.bean.AIWatchVoiceContent;
import com.yc.nadalsdk.bean.ActivateWarrantyTimeConfig;
import com.yc.nadalsdk.bean.ActivityRemind;
import com.yc.nadalsdk.bean.AppPermissionSet;
import com.yc.nadalsdk.bean.AtmosphereQuery;
import com.yc.nadalsdk.bean.AuthorizationCode;
import com.yc.nadalsdk.bean.AutoBloodSugar;
import com.yc.nadalsdk.bean.AutoBloodSugarInterval;
import com.yc.nadalsdk.bean.AutoBpIntervalInfo;
import com.yc.nadalsdk.bean.AutoMoodIntervalInfo;
import com.yc.nadalsdk.bean.AutoStressConfig;
import com.yc.nadalsdk.bean.BloodOxygenRemind;
import com.yc.nadalsdk.bean.BloodPressureUnit;
import com.yc.nadalsdk.bean.BloodSugarUnit;
import com.yc.nadalsdk.bean.ChatGptAnswerContent;
import com.yc.nadalsdk.bean.ChatGptStatus;
import com.yc.nadalsdk.bean.ChatGptVoiceContent;
import com.yc.nadalsdk.bean.ControlDeviceHealthConfig;
import com.yc.nadalsdk.bean.DeviceActiveInfo;
import com.yc.nadalsdk.bean.DeviceDebugState;
import com.yc.nadalsdk.bean.DeviceInfoRequest;
import com.yc.nadalsdk.bean.DeviceOperatorConfig;
import com.yc.nadalsdk.bean.DevicePasswordConfig;
import com.yc.nadalsdk.bean.DoNotDisturbInfo;
import com.yc.nadalsdk.bean.DownloadConfig;
import com.yc.nadalsdk.bean.DrinkWaterRemindInfo;
import com.yc.nadalsdk.bean.FutureWeatherConfig;
import com.yc.nadalsdk.bean.GpsCoordinates;
import com.yc.nadalsdk.bean.HeartRateIntervalConfig;
import com.yc.nadalsdk.bean.HeartRateZonConfig;
import com.yc.nadalsdk.bean.HonorAccountConfig;
import com.yc.nadalsdk.bean.MenstrualCapability;
import com.yc.nadalsdk.bean.MenstrualCycleData;
import com.yc.nadalsdk.bean.MessageInfo;
import com.yc.nadalsdk.bean.MorningNewsContentSwitch;
import com.yc.nadalsdk.bean.MotionFrameIndexRequest;
import com.yc.nadalsdk.bean.MotionGoalConfig;
import com.yc.nadalsdk.bean.MusicAppPlayInfo;
import com.yc.nadalsdk.bean.NotificationConfig;
import com.yc.nadalsdk.bean.OfflineMapFileInfo;
import com.yc.nadalsdk.bean.PaceZoneConfig;
import com.yc.nadalsdk.bean.PackageHeader;
import com.yc.nadalsdk.bean.PhoneState;
import com.yc.nadalsdk.bean.RecordDetailRequest;
import com.yc.nadalsdk.bean.RecordGpsInfo;
import com.yc.nadalsdk.bean.RecordRequest;
import com.yc.nadalsdk.bean.RegionLockConfig;
import com.yc.nadalsdk.bean.RemindConfig;
import com.yc.nadalsdk.bean.ReplyDeviceContentInfo;
import com.yc.nadalsdk.bean.ReplyDeviceContentStatus;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.SciSleepData;
import com.yc.nadalsdk.bean.SciSleepFileRequest;
import com.yc.nadalsdk.bean.ScreenInfoConfig;
import com.yc.nadalsdk.bean.SoundVibrationConfig;
import com.yc.nadalsdk.bean.StateFrameIndex;
import com.yc.nadalsdk.bean.StatusFrameCountRequest;
import com.yc.nadalsdk.bean.StressFileRequest;
import com.yc.nadalsdk.bean.TemperatureParams;
import com.yc.nadalsdk.bean.TimeClock;
import com.yc.nadalsdk.bean.TimeDisplay;
import com.yc.nadalsdk.bean.TodayWeatherConfig;
import com.yc.nadalsdk.bean.TrackNavigationRecordBean;
import com.yc.nadalsdk.bean.UpgradeConfig;
import com.yc.nadalsdk.bean.UserPhysicalInfo;
import com.yc.nadalsdk.bean.VersionConfig;
import com.yc.nadalsdk.bean.WarningEventRequest;
import com.yc.nadalsdk.bean.WeatherErrorConfig;
import com.yc.nadalsdk.bean.WorkOutManageInfo;
import com.yc.nadalsdk.bean.WorkoutAbilityConfig;
import com.yc.nadalsdk.bean.WorkoutLength;
import com.yc.nadalsdk.bean.WorkoutPace;
import com.yc.nadalsdk.bean.WorkoutRealTimeData;
import com.yc.nadalsdk.bean.aiplan.AITrainDeleteBean;
import com.yc.nadalsdk.bean.aiplan.AITrainPlanBean;
import com.yc.nadalsdk.bean.aiplan.AITrainPlanReminderTime;
import com.yc.nadalsdk.bean.file.FileInfoRequest;
import com.yc.nadalsdk.bean.file.MusicPlaylistBean;
import com.yc.nadalsdk.bean.file.SyncFileRequest;
import com.yc.nadalsdk.bean.recorder.RequestAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestDeleteAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestDeleteMarkedFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestHandshakeInfo;
import com.yc.nadalsdk.bean.recorder.RequestMarkedFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestSyncAudioRecordFileInfo;
import com.yc.nadalsdk.bean.recorder.RequestSyncMarkedFileInfo;
import com.yc.nadalsdk.bean.smart.DeleteGlassesFilesByName;
import com.yc.nadalsdk.bean.smart.DeleteGlassesFilesByType;
import com.yc.nadalsdk.bean.smart.DeviceResetConfig;
import com.yc.nadalsdk.bean.smart.HeadsetAccountConfig;
import com.yc.nadalsdk.bean.smart.PushStreamInfo;
import com.yc.nadalsdk.bean.smart.SmartAuthorizationCode;
import com.yc.nadalsdk.bean.smart.SmartGpsInfo;
import com.yc.nadalsdk.bean.smart.VideoParametersInfo;
import com.yc.nadalsdk.bean.transaction.TransactionDataBean;
import com.yc.nadalsdk.listener.AIAgentMemoSyncListener;
import com.yc.nadalsdk.listener.AppQuickReplySyncListener;
import com.yc.nadalsdk.listener.ChatGptMemoSyncListener;
import com.yc.nadalsdk.listener.ContactsQueryListener;
import com.yc.nadalsdk.listener.ContactsSyncListener;
import com.yc.nadalsdk.listener.FileService;
import com.yc.nadalsdk.listener.SmsReplySyncListener;
import com.yc.nadalsdk.listener.SosCallQueryListener;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.watchface.bean.ApplyWatchFace;
import com.yc.nadalsdk.watchface.bean.ImageWatchFaceConfig;
import com.yc.nadalsdk.watchface.bean.WatchFaceFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import connection.ConnectionManager;

import manager.AiTrainPlanManager;
import manager.AiWatchManager;
import manager.AuthorizationManager;
import manager.BatchSyncManager;
import manager.BreathingManager;
import manager.ChatGptManager;
import manager.ClockAlarmManager;
import manager.ContactsManager;
import manager.DeviceInfoManager;
import manager.DeviceSettingManager;
import manager.DoNotDisturbManager;
import manager.DrinkWaterManager;
import manager.FileTransferManager;
import manager.FindPhoneManager;
import manager.GpsManager;
import manager.HealthDataManager;
import manager.HealthSettingManager;
import manager.HonorAccountManager;
import manager.LogManager;
import manager.MenstrualManager;
import manager.MessageManager;
import manager.MorningNewsManager;
import manager.MotionStatusManager;
import manager.MusicManager;
import manager.OfflineMapManager;
import manager.RawCommandManager;
import manager.ScreenSettingManager;
import manager.TemperatureManager;
import manager.TimeFormatManager;
import manager.TimeManager;
import manager.TransactionManager;
import manager.UpgradeManager;
import manager.WatchFaceManager;
import manager.WeatherManager;
import manager.WorkoutManager;

import recorder.RecorderManager;

import smart.GlassesManager;
import smart.HeadsetManager;
import smart.SmartAuthorizationManager;
import smart.SmartSettingManager;
import smart.SmartStatusManager;
import smart.SmartTimeManager;
import smart.WarrantyManager;

public class DeviceCommands {
    //定义一个对外的实例
    public static DeviceCommands instance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls,
     * so every caller reaches one facade. The field is public and can be assigned directly, so
     * whatever was stored there last is what later getInstance calls return.
     */
    public static DeviceCommands getInstance() {
        if (instance == null) {
            instance = new DeviceCommands();
        }
        return instance;
    }

    /**
     * Asks DeviceSettingManager and returns its Response untouched. sendCommand(DeviceInfoRequest)
     * reaches DeviceInfoManager.queryDeviceInfo instead, so the two calls are answered by
     * different managers.
     */
    public Response queryDeviceInfo() {
        return DeviceSettingManager.getInstance().queryDeviceInfo();
    }

    public Response queryDeviceState() {
        return SmartTimeManager.getInstance().queryDeviceState();
    }

    public Response queryBattery() {
        return DoNotDisturbManager.getInstance().queryBattery();
    }

    public Response queryHeartRate() {
        return SmartAuthorizationManager.getInstance().queryHeartRate();
    }

    public Response queryStepCount() {
        return OfflineMapManager.getInstance().queryStepCount();
    }

    public Response queryCalories() {
        return SmartAuthorizationManager.getInstance().queryCalories();
    }

    public Response queryDistance() {
        return OfflineMapManager.getInstance().queryDistance();
    }

    public Response queryWorkoutSummary() {
        return TemperatureManager.getInstance().queryWorkoutSummary();
    }

    /**
     * Goes to DeviceSettingManager.queryAlarm, while queryClockAlarm reaches ClockAlarmManager.
     * The two are separate paths, and each returns whatever its own manager produces.
     */
    public Response queryAlarm() {
        return DeviceSettingManager.getInstance().queryAlarm();
    }

    public Response queryMusicStatus() {
        return RecorderManager.getInstance().queryMusicStatus();
    }

    public Response queryFindPhone() {
        return FindPhoneManager.getInstance().queryFindPhone();
    }

    public Response queryCameraStatus() {
        return RecorderManager.getInstance().queryCameraStatus();
    }

    public Response queryFirmwareVersion() {
        return DeviceSettingManager.getInstance().queryFirmwareVersion();
    }

    public Response queryLanguage() {
        return FileTransferManager.getInstance().queryStorageInfo(1);
    }

    public Response queryUnit() {
        return DrinkWaterManager.getInstance().queryUnit();
    }

    public Response queryWeatherStatus() {
        return TemperatureManager.getInstance().queryWeatherStatus();
    }

    public Response queryTimeFormat() {
        return TimeFormatManager.getInstance().queryTimeFormat();
    }

    public Response queryDoNotDisturb() {
        return TemperatureManager.getInstance().queryDoNotDisturb();
    }

    public Response queryScreenSettings() {
        return ScreenSettingManager.getInstance().queryScreenSettings();
    }

    public Response queryNotificationSettings() {
        return HealthSettingManager.getInstance().queryNotificationSettings();
    }

    public Response queryPhysicalInfo() {
        return HealthSettingManager.getInstance().queryPhysicalInfo();
    }

    public Response queryGoalSettings() {
        return HealthSettingManager.getInstance().queryGoalSettings();
    }

    public Response queryMenstrualSettings() {
        return DeviceSettingManager.getInstance().queryMenstrualSettings();
    }

    public Response queryUpgradeInfo() {
        return UpgradeManager.getInstance().queryUpgradeInfo();
    }

    public Response queryHeartRateZone() {
        return DrinkWaterManager.getInstance().queryHeartRateZone();
    }

    public Response queryPasswordStatus() {
        return OfflineMapManager.getInstance().queryPasswordStatus();
    }

    public Response queryReminder() {
        return OfflineMapManager.getInstance().queryReminder();
    }

    public Response queryUpgradeStatus() {
        return ChatGptManager.getInstance().queryUpgradeStatus();
    }

    public Response queryShortcut() {
        return MenstrualManager.getInstance().queryShortcut();
    }

    public Response queryShortcutList() {
        return MenstrualManager.getInstance().queryShortcutList();
    }

    public Response queryShortcutSettings() {
        return MenstrualManager.getInstance().queryShortcutSettings();
    }

    public Response queryMorningNewsConfig() {
        return MorningNewsManager.getInstance().queryMorningNewsConfig();
    }

    public Response queryMorningNewsStatus() {
        return MorningNewsManager.getInstance().queryMorningNewsStatus();
    }

    public Response queryWorkoutConfig() {
        return WorkoutManager.getInstance().queryWorkoutConfig();
    }

    /**
     * Resolves the path for index 1 through FileTransferManager on each call, then asks for the
     * status of that path. Nothing is cached here, so a path that changes between calls is picked
     * up on the next call.
     */
    public Response queryPrimaryFileStatus() {
        String path = FileTransferManager.getInstance().getFilePath(1);
        return FileTransferManager.getInstance().queryFileStatus(path);
    }

    public Response queryAppConfig() {
        return AiTrainPlanManager.getInstance().queryAppConfig();
    }

    public Response queryOfflineMapStatus() {
        return OfflineMapManager.getInstance().queryOfflineMapStatus();
    }

    public Response queryAiTrainPlanStatus() {
        return AiTrainPlanManager.getInstance().queryAiTrainPlanStatus();
    }

    public Response queryAuthorizationStatus() {
        return AuthorizationManager.getInstance().queryAuthorizationStatus();
    }

    public Response queryAiTrainPlanList() {
        return AiTrainPlanManager.getInstance().queryAiTrainPlanList();
    }

    public Response queryAuthorizationCode() {
        return AuthorizationManager.getInstance().queryAuthorizationCode();
    }

    public Response queryAiWatchStatus() {
        return AiWatchManager.getInstance().queryAiWatchStatus();
    }

    /**
     * Index 2 counterpart of queryPrimaryFileStatus: getFilePath(2) supplies the path that
     * queryFileStatus checks.
     */
    public Response querySecondaryFileStatus() {
        String path = FileTransferManager.getInstance().getFilePath(2);
        return FileTransferManager.getInstance().queryFileStatus(path);
    }

    public Response queryOfflineMapList() {
        return OfflineMapManager.getInstance().queryOfflineMapList();
    }

    public Response queryScreenInfo() {
        return DeviceSettingManager.getInstance().queryScreenInfo();
    }

    /**
     * Looks up the file name for index 1 and asks for the count under that name. The count and
     * list queries use getFileName, while the status queries use getFilePath, so the two lookups
     * are not interchangeable.
     */
    public Response queryPrimaryFileCount() {
        String name = FileTransferManager.getInstance().getFileName(1);
        return FileTransferManager.getInstance().queryFileCount(name);
    }

    public Response querySoundVibration() {
        return DeviceSettingManager.getInstance().querySoundVibration();
    }

    /**
     * Index 2 counterpart of queryPrimaryFileCount: getFileName(2) feeds queryFileCount.
     */
    public Response querySecondaryFileCount() {
        String name = FileTransferManager.getInstance().getFileName(2);
        return FileTransferManager.getInstance().queryFileCount(name);
    }

    public Response queryAppPermission() {
        return DeviceSettingManager.getInstance().queryAppPermission();
    }

    public Response queryHeartRateInterval() {
        return HealthSettingManager.getInstance().queryHeartRateInterval();
    }

    /**
     * Returns ContactsManager's general contact query. Typed groups go through queryContactsByType
     * (code 3 in querySosContacts, code 4 in queryQuickContacts), and listener-driven queries go
     * through the sendCommand overloads that take a query listener.
     */
    public Response queryContacts() {
        return ContactsManager.getInstance().queryContacts();
    }

    public Response queryAutoBpInterval() {
        return HealthSettingManager.getInstance().queryAutoBpInterval();
    }

    public Response queryBloodSugarUnit() {
        return DeviceSettingManager.getInstance().queryBloodSugarUnit();
    }

    public Response queryAutoMoodInterval() {
        return HealthSettingManager.getInstance().queryAutoMoodInterval();
    }

    public Response queryDeviceActiveInfo() {
        return DeviceSettingManager.getInstance().queryDeviceActiveInfo();
    }

    public Response queryAutoStress() {
        return HealthSettingManager.getInstance().queryAutoStress();
    }

    public Response queryMotionStatus() {
        return MotionStatusManager.getInstance().queryMotionStatus();
    }

    public Response queryBloodPressureUnit() {
        return HealthSettingManager.getInstance().queryBloodPressureUnit();
    }

    public Response queryTemperature() {
        return TemperatureManager.getInstance().queryTemperature();
    }

    public Response queryAutoBloodSugar() {
        return HealthSettingManager.getInstance().queryAutoBloodSugar();
    }

    public Response queryClockAlarm() {
        return ClockAlarmManager.getInstance().queryClockAlarm();
    }

    public Response queryAutoBloodSugarInterval() {
        return HealthSettingManager.getInstance().queryAutoBloodSugarInterval();
    }

    public Response queryGlassesStatus() {
        return GlassesManager.getInstance().queryGlassesStatus();
    }

    public Response queryActivityRemind() {
        return HealthDataManager.getInstance().queryActivityRemind();
    }

    public Response queryAuthorizationInfo() {
        return AuthorizationManager.getInstance().queryAuthorizationInfo();
    }

    public Response queryHeartRateZoneConfig() {
        return HealthSettingManager.getInstance().queryHeartRateZoneConfig();
    }

    public Response queryWorkoutState() {
        return WorkoutManager.getInstance().queryWorkoutState();
    }

    public Response queryHealthRemind() {
        return HealthSettingManager.getInstance().queryHealthRemind();
    }

    public Response queryMotionRecord() {
        return MotionStatusManager.getInstance().queryMotionRecord();
    }

    public Response queryControlDeviceHealth() {
        return HealthSettingManager.getInstance().queryControlDeviceHealth();
    }

    public Response queryHonorAccount() {
        return HonorAccountManager.getInstance().queryHonorAccount();
    }

    public Response queryDeviceDebugState() {
        return DeviceSettingManager.getInstance().queryDeviceDebugState();
    }

    public Response queryRecorderStorage() {
        return RecorderManager.getInstance().queryRecorderStorage();
    }

    public Response queryMessageConfig() {
        return MessageManager.getInstance().queryMessageConfig();
    }

    public Response querySmartAuthorization() {
        return SmartAuthorizationManager.getInstance().querySmartAuthorization();
    }

    public Response queryChatGptStatus() {
        return ChatGptManager.getInstance().queryChatGptStatus();
    }

    public Response queryMusicPlayInfo() {
        return MusicManager.getInstance().queryMusicPlayInfo();
    }

    public Response queryWorkoutAbility() {
        return WorkoutManager.getInstance().queryWorkoutAbility();
    }

    public Response queryTransactionStatus() {
        return TransactionManager.getInstance().queryTransactionStatus();
    }

    public Response queryRecorderStatus() {
        return RecorderManager.getInstance().queryRecorderStatus();
    }

    /**
     * Fetches the list for the name that getFileName(2) returns. queryPrimaryFileList does the
     * same with index 1.
     */
    public Response querySecondaryFileList() {
        String name = FileTransferManager.getInstance().getFileName(2);
        return FileTransferManager.getInstance().queryFileList(name);
    }

    /**
     * The count and the content are two separate LogManager calls. fetchLogContent takes no
     * arguments, so nothing here links the count to the content that is later fetched.
     */
    public Response fetchLogCount() {
        return LogManager.getInstance().fetchLogCount();
    }

    public Response queryGpsCoordinates() {
        return GpsManager.getInstance().queryGpsCoordinates();
    }

    public Response queryBloodOxygenRemind() {
        return HealthDataManager.getInstance().queryBloodOxygenRemind();
    }

    public Response queryDevicePassword() {
        return DeviceSettingManager.getInstance().queryDevicePassword();
    }

    public Response queryWeatherInfo() {
        return WeatherManager.getInstance().queryWeatherInfo();
    }

    /**
     * Returns a plain boolean from ConnectionManager rather than a Response. It reads the same
     * manager that connect and disconnect drive.
     */
    public boolean isDeviceConnected() {
        return ConnectionManager.getInstance().isDeviceConnected();
    }

    public Response queryWorkoutRecordCount() {
        return WorkoutManager.getInstance().queryWorkoutRecordCount();
    }

    /**
     * This TimeClock overload calls TimeManager.setTimeClock. syncTimeClock hands the same type to
     * TimeManager.syncTimeClock, and setSmartTimeClock sends it to SmartTimeManager, so the method
     * chosen decides both the manager and the operation.
     */
    public Response sendCommand(TimeClock clock) {
        return TimeManager.getInstance().setTimeClock(clock);
    }

    public Response queryMessageReplyStatus() {
        return MessageManager.getInstance().queryMessageReplyStatus();
    }

    public Response queryFindPhoneSetting() {
        return FindPhoneManager.getInstance().queryFindPhoneSetting();
    }

    public Response queryFutureWeather() {
        return WeatherManager.getInstance().queryFutureWeather();
    }

    public Response queryGlassesFiles() {
        return GlassesManager.getInstance().queryGlassesFiles();
    }

    public Response queryTimeDisplay() {
        return TimeManager.getInstance().queryTimeDisplay();
    }

    public Response queryGlassesStorage() {
        return GlassesManager.getInstance().queryGlassesStorage();
    }

    public Response queryDownloadStatus() {
        return UpgradeManager.getInstance().queryDownloadStatus();
    }

    public Response queryActivateWarranty() {
        return DeviceInfoManager.getInstance().queryActivateWarranty();
    }

    /**
     * Goes to RecorderManager.setRecorderName, whereas sendCommand(String) reaches
     * setRecorderTitle. Both take a single String, so only the method name picks the operation.
     */
    public Response setRecorderName(String name) {
        return RecorderManager.getInstance().setRecorderName(name);
    }

    public Response queryRecorderVersion() {
        return RecorderManager.getInstance().queryRecorderVersion();
    }

    public Response queryMotionGoal() {
        return HealthDataManager.getInstance().queryMotionGoal();
    }

    public Response queryAiTrainPlanReminder() {
        return AiTrainPlanManager.getInstance().queryAiTrainPlanReminder();
    }

    public Response queryRegionLock() {
        return HonorAccountManager.getInstance().queryRegionLock();
    }

    /**
     * Passes the fixed type code 3 to queryContactsByType. queryQuickContacts uses 4 in the same
     * call, and changing either code changes which group the manager is asked for.
     */
    public Response querySosContacts() {
        return ContactsManager.getInstance().queryContactsByType(3);
    }

    public Response queryWearingHand() {
        return DeviceSettingManager.getInstance().queryWearingHand();
    }

    public Response queryRecorderMode() {
        return RecorderManager.getInstance().queryRecorderMode();
    }

    /**
     * Tells ConnectionManager to disconnect and returns nothing. Callers can read the outcome
     * afterwards only through isDeviceConnected, which asks the same manager.
     */
    public void disconnect() {
        ConnectionManager.getInstance().disconnect();
    }

    public Response queryTrackNavigation() {
        return GpsManager.getInstance().queryTrackNavigation();
    }

    public Response queryWatchFaceList() {
        return WatchFaceManager.getInstance().queryWatchFaceList();
    }

    public Response queryVideoParameters() {
        return GlassesManager.getInstance().queryVideoParameters();
    }

    /**
     * Unlike most queries, hands back a RecordGpsInfo from WorkoutManager rather than a Response,
     * so there is no status to check. Whatever the manager returns, including null, reaches the
     * caller unchanged.
     */
    public RecordGpsInfo getRecordGpsInfo() {
        return WorkoutManager.getInstance().getRecordGpsInfo();
    }

    public Response queryWorkoutPace() {
        return WorkoutManager.getInstance().queryWorkoutPace();
    }

    public Response queryHeadsetAccount() {
        return HeadsetManager.getInstance().queryHeadsetAccount();
    }

    /**
     * Follows the same pattern as getRecordGpsInfo: HealthDataManager's SciSleepData is returned
     * directly, with no Response around it.
     */
    public SciSleepData getSciSleepData() {
        return HealthDataManager.getInstance().getSciSleepData();
    }

    /**
     * Uses type code 4 for queryContactsByType. querySosContacts uses code 3 for the same call.
     */
    public Response queryQuickContacts() {
        return ContactsManager.getInstance().queryContactsByType(4);
    }

    public Response queryCurrentWatchFace() {
        return WatchFaceManager.getInstance().queryCurrentWatchFace();
    }

    public Response queryDisplayMode() {
        return DeviceSettingManager.getInstance().queryDisplayMode();
    }

    public Response queryChatGptMemo() {
        return ChatGptManager.getInstance().queryChatGptMemo();
    }

    public Response queryWorkoutLength() {
        return WorkoutManager.getInstance().queryWorkoutLength();
    }

    public Response queryQuickReply() {
        return MessageManager.getInstance().queryQuickReply();
    }

    public Response queryHealthMeasureState() {
        return HealthSettingManager.getInstance().queryHealthMeasureState();
    }

    /**
     * Index 1 counterpart of querySecondaryFileList: getFileName(1) supplies the name that
     * queryFileList reads.
     */
    public Response queryPrimaryFileList() {
        String name = FileTransferManager.getInstance().getFileName(1);
        return FileTransferManager.getInstance().queryFileList(name);
    }

    public Response fetchLogContent() {
        return LogManager.getInstance().fetchLogContent();
    }

    public Response queryPaceZone() {
        return HealthDataManager.getInstance().queryPaceZone();
    }

    public Response queryBrightness() {
        return DeviceSettingManager.getInstance().queryBrightness();
    }

    public Response queryChatGptVoice() {
        return ChatGptManager.getInstance().queryChatGptVoice();
    }

    public Response querySmartStatus() {
        return SmartStatusManager.getInstance().querySmartStatus();
    }

    public Response queryWarningEvent() {
        return HealthSettingManager.getInstance().queryWarningEvent();
    }

    public Response queryWarrantyInfo() {
        return WarrantyManager.getInstance().queryWarrantyInfo();
    }

    public Response queryHealthMonitorSwitch() {
        return HealthSettingManager.getInstance().queryHealthMonitorSwitch();
    }

    public Response queryWarrantyTime() {
        return WarrantyManager.getInstance().queryWarrantyTime();
    }

    public Response queryBacklightTime() {
        return DeviceSettingManager.getInstance().queryBacklightTime();
    }

    public Response querySmartSetting() {
        return SmartSettingManager.getInstance().querySmartSetting();
    }

    public Response queryRegionCode() {
        return HonorAccountManager.getInstance().queryRegionCode();
    }

    public Response querySmartSettingList() {
        return SmartSettingManager.getInstance().querySmartSettingList();
    }

    /**
     * Passes the int to GlassesManager unchanged. No range check happens in this class for this
     * setter or for the other glasses setters.
     */
    public Response setGlassesMode(int mode) {
        return GlassesManager.getInstance().setGlassesMode(mode);
    }

    /**
     * Writes feature id 3, with a second argument of 1 and the caller's value, through
     * setFeatureValue. The same call backs setSilentMode (id 1), setWristMode (id 2),
     * controlDeviceVibration (id 4) and setNightMode (id 5), so each id must stay paired with its
     * wrapper.
     */
    public Response setScreenOnMode(int value) {
        return DeviceSettingManager.getInstance().setFeatureValue(3, 1, value);
    }

    public Response setMenstrualReminder(int value) {
        return MenstrualManager.getInstance().setMenstrualReminder(value);
    }

    public Response setTransactionType(int type) {
        return TransactionManager.getInstance().setTransactionType(type);
    }

    public Response setChatGptMode(int mode) {
        return ChatGptManager.getInstance().setChatGptMode(mode);
    }

    public Response deleteTransaction(int index) {
        return TransactionManager.getInstance().deleteTransaction(index);
    }

    /**
     * Converts the boolean to 1 for true and 0 for false before calling setFeatureValue(5, 1,
     * ...). For example, setNightMode(false) sends setFeatureValue(5, 1, 0).
     */
    public Response setNightMode(boolean isOpen) {
        return DeviceSettingManager.getInstance().setFeatureValue(5, 1, isOpen ? 1 : 0);
    }

    public Response setGpsMode(int mode) {
        return GpsManager.getInstance().setGpsMode(mode);
    }

    public Response setWarrantyType(int type) {
        return WarrantyManager.getInstance().setWarrantyType(type);
    }

    /**
     * Any argument whose static type is String binds to this overload and reaches
     * RecorderManager.setRecorderTitle. setRecorderName is the separate path for the recorder
     * name.
     */
    public Response sendCommand(String title) {
        return RecorderManager.getInstance().setRecorderTitle(title);
    }

    public Response setHeadsetMode(int mode) {
        return HeadsetManager.getInstance().setHeadsetMode(mode);
    }

    public Response setRegionLockType(int type) {
        return HonorAccountManager.getInstance().setRegionLockType(type);
    }

    public Response setGlassesVolume(int volume) {
        return GlassesManager.getInstance().setGlassesVolume(volume);
    }

    /**
     * Logs an error-level message on each call, then maps the value before delegating to
     * controlDeviceVibration, so the result is whatever setFeatureValue(4, 1, ...) returns. Trace:
     * setFindMyPhone(1) sends 1, setFindMyPhone(2) sends 0, and any other value, such as 0 or 3,
     * goes through unchanged.
     */
    public Response setFindMyPhone(int value) {
        // The log call only records a message. It neither changes the value nor stops the command
        // that follows.
        LogUtils.e("\u7f3a\u5c11\u534f\u8bae setFindMyPhone \u6216\u662f\u76f4\u63a5\u7528 1.70 app \u63a7\u5236\u8bbe\u5907\u9707\u52a8\u6216\u54cd\u94c3\u63a5\u53e3\u63a7\u5236\u8bbe\u5907");
        // value 2 is passed on as 0
        return controlDeviceVibration(value == 2 ? 0 : value);
    }

    public Response setGlassesBrightness(int brightness) {
        return GlassesManager.getInstance().setGlassesBrightness(brightness);
    }

    /**
     * Sends feature id 4 with the caller's value as is. setFindMyPhone also reaches the device
     * through this method, after mapping 2 to 0.
     */
    public Response controlDeviceVibration(int value) {
        return DeviceSettingManager.getInstance().setFeatureValue(4, 1, value);
    }

    public Response setSmartDeviceMode(int mode) {
        return SmartAuthorizationManager.getInstance().setSmartDeviceMode(mode);
    }

    public Response setRegionCode(int code) {
        return HonorAccountManager.getInstance().setRegionCode(code);
    }

    public Response queryRecorderInfo() {
        return RecorderManager.getInstance().queryRecorderInfo();
    }

    public Response setDeviceLanguage(int language) {
        return DeviceSettingManager.getInstance().setDeviceLanguage(language);
    }

    public Response setMessageMode(int mode) {
        return MessageManager.getInstance().setMessageMode(mode);
    }

    /**
     * Sends feature id 2 with a fixed second argument of 1. The int goes through without
     * conversion, unlike the boolean wrappers that map to 1 or 0.
     */
    public Response setWristMode(int value) {
        return DeviceSettingManager.getInstance().setFeatureValue(2, 1, value);
    }

    public Response setDeviceUnit(int unit) {
        return DeviceSettingManager.getInstance().setDeviceUnit(unit);
    }

    public Response startWorkout(int type) {
        return WorkoutManager.getInstance().startWorkout(type);
    }

    public Response setMusicControl(int state) {
        return MusicManager.getInstance().setMusicControl(state);
    }

    public Response setHealthMeasureInterval(int interval) {
        return HealthSettingManager.getInstance().setHealthMeasureInterval(interval);
    }

    public Response setGlassesRecordMode(int mode) {
        return GlassesManager.getInstance().setGlassesRecordMode(mode);
    }

    public Response setTimeFormat(int format) {
        return DeviceSettingManager.getInstance().setTimeFormat(format);
    }

    public Response setGlassesPhotoMode(int mode) {
        return GlassesManager.getInstance().setGlassesPhotoMode(mode);
    }

    public Response setWeatherUnit(int unit) {
        return WeatherManager.getInstance().setWeatherUnit(unit);
    }

    public Response setMenstrualCycleLength(int length) {
        return MenstrualManager.getInstance().setMenstrualCycleLength(length);
    }

    public Response setGlassesVideoMode(int mode) {
        return GlassesManager.getInstance().setGlassesVideoMode(mode);
    }

    public Response setScreenTimeout(int timeout) {
        return DeviceSettingManager.getInstance().setScreenTimeout(timeout);
    }

    public Response deleteWatchFace(int index) {
        return WatchFaceManager.getInstance().deleteWatchFace(index);
    }

    public Response startHealthMeasure(int type) {
        return HealthSettingManager.getInstance().startHealthMeasure(type);
    }

    public Response resetHeadset(int type) {
        return HeadsetManager.getInstance().resetHeadset(type);
    }

    /**
     * Passes the boolean itself to HealthDataManager. Only setSilentMode and setNightMode turn a
     * boolean into 1 or 0 in this class.
     */
    public Response setSleepMonitor(boolean isOpen) {
        return HealthDataManager.getInstance().setSleepMonitor(isOpen);
    }

    public Response setMessageSwitch(boolean isOpen) {
        return MessageManager.getInstance().setMessageSwitch(isOpen);
    }

    public Response setAutoBrightness(boolean isOpen) {
        return DeviceSettingManager.getInstance().setAutoBrightness(isOpen);
    }

    public Response setAutoHeartRate(boolean isOpen) {
        return HealthSettingManager.getInstance().setAutoHeartRate(isOpen);
    }

    public Response setAutoBloodOxygen(boolean isOpen) {
        return HealthSettingManager.getInstance().setAutoBloodOxygen(isOpen);
    }

    public Response setTimeZone(int timeZone) {
        return TimeManager.getInstance().setTimeZone(timeZone);
    }

    public Response setAutoWorkoutDetect(boolean isOpen) {
        return WorkoutManager.getInstance().setAutoWorkoutDetect(isOpen);
    }

    /**
     * Sends the handshake info to RecorderManager.requestHandshake. The recorder's file requests,
     * deletions and syncs are separate sendCommand overloads, chosen by their own request types.
     */
    public Response sendCommand(RequestHandshakeInfo info) {
        return RecorderManager.getInstance().requestHandshake(info);
    }

    public Response setSmartSwitch(boolean isOpen) {
        return SmartSettingManager.getInstance().setSmartSwitch(isOpen);
    }

    public Response setAutoTemperature(boolean isOpen) {
        return HealthSettingManager.getInstance().setAutoTemperature(isOpen);
    }

    public Response setMorningNewsSwitch(boolean isOpen) {
        return MorningNewsManager.getInstance().setMorningNewsSwitch(isOpen);
    }

    public Response setWorkoutVoice(boolean isOpen) {
        return WorkoutManager.getInstance().setWorkoutVoice(isOpen);
    }

    public Response selectOfflineMap(String name) {
        return OfflineMapManager.getInstance().selectOfflineMap(name);
    }

    public Response setAutoBloodPressure(boolean isOpen) {
        return HealthSettingManager.getInstance().setAutoBloodPressure(isOpen);
    }

    public Response setGlassesWorkMode(int mode) {
        return GlassesManager.getInstance().setGlassesWorkMode(mode);
    }

    public Response deleteOfflineMap(String name) {
        return OfflineMapManager.getInstance().deleteOfflineMap(name);
    }

    public Response setAutoStress(boolean isOpen) {
        return HealthSettingManager.getInstance().setAutoStress(isOpen);
    }

    /**
     * Unlike the list and detail requests, passes the index 1 straight to requestFileInfo instead
     * of first resolving a file name. requestSecondaryFileInfo passes 2.
     */
    public Response requestPrimaryFileInfo(FileInfoRequest request) {
        return FileTransferManager.getInstance().requestFileInfo(1, request);
    }

    public Response setActivityRemindSwitch(boolean isOpen) {
        return HealthDataManager.getInstance().setActivityRemindSwitch(isOpen);
    }

    public Response setSilentMode(boolean isOpen) {
        // Maps true to 1 and false to 0 and sends them as feature id 1. For example,
        // setSilentMode(true) calls setFeatureValue(1, 1, 1).
        return DeviceSettingManager.getInstance().setFeatureValue(1, 1, isOpen ? 1 : 0);
    }

    public Response setMessageReplySwitch(boolean isOpen) {
        return MessageManager.getInstance().setMessageReplySwitch(isOpen);
    }

    public Response setContactsSwitch(boolean isOpen) {
        return ContactsManager.getInstance().setContactsSwitch(isOpen);
    }

    public Response requestSecondaryFileInfo(FileInfoRequest request) {
        return FileTransferManager.getInstance().requestFileInfo(2, request);
    }

    public Response setChatGptSwitch(boolean isOpen) {
        return ChatGptManager.getInstance().setChatGptSwitch(isOpen);
    }

    public Response setRaiseToWake(boolean isOpen) {
        return DeviceSettingManager.getInstance().setRaiseToWake(isOpen);
    }

    public Response activateDevice(String code) {
        return DeviceInfoManager.getInstance().activateDevice(code);
    }

    /**
     * Passes the raw List to MenstrualManager.addMenstrualRecords without checking it.
     * syncMenstrualRecords takes the same kind of list but calls a different manager method.
     */
    public Response addMenstrualRecords(List list) {
        return MenstrualManager.getInstance().addMenstrualRecords(list);
    }

    public Response queryOfflineMap(String name) {
        return OfflineMapManager.getInstance().queryOfflineMap(name);
    }

    /**
     * A boolean argument to sendCommand binds here and reaches GpsManager.setGpsSwitch. Java never
     * converts boolean to int, so such an argument cannot bind to sendCommand(int), which sets the
     * recorder mode.
     */
    public Response sendCommand(boolean isOpen) {
        return GpsManager.getInstance().setGpsSwitch(isOpen);
    }

    public Response setWarrantyCode(String code) {
        return WarrantyManager.getInstance().setWarrantyCode(code);
    }

    /**
     * Forwards the three ints in the order given. All three share one type, so swapping arguments
     * at a call site compiles and silently changes what the manager receives.
     */
    public Response setSedentaryRemind(int first, int second, int third) {
        return HealthDataManager.getInstance().setSedentaryRemind(first, second, third);
    }

    public Response setWarrantyDeviceId(String deviceId) {
        return WarrantyManager.getInstance().setWarrantyDeviceId(deviceId);
    }

    /**
     * Resolves getFileName(2) and asks for the list matching the request under that name. The
     * index 1 equivalent is sendCommand(FileInfoRequest).
     */
    public Response requestSecondaryFileList(FileInfoRequest request) {
        String name = FileTransferManager.getInstance().getFileName(2);
        return FileTransferManager.getInstance().requestFileList(name, request);
    }

    /**
     * Resolves getFileName(2) in the same way and feeds requestFileDetail.
     * requestPrimaryFileDetail does the same with index 1.
     */
    public Response requestSecondaryFileDetail(FileInfoRequest request) {
        String name = FileTransferManager.getInstance().getFileName(2);
        return FileTransferManager.getInstance().requestFileDetail(name, request);
    }

    public Response setWarrantyRegion(String region) {
        return WarrantyManager.getInstance().setWarrantyRegion(region);
    }

    public Response setDoNotDisturbSwitch(boolean isOpen) {
        return DeviceSettingManager.getInstance().setDoNotDisturbSwitch(isOpen);
    }

    public Response setSmartDeviceName(String name) {
        return SmartSettingManager.getInstance().setSmartDeviceName(name);
    }

    public Response setAiWatchSwitch(boolean isOpen) {
        return AiWatchManager.getInstance().setAiWatchSwitch(isOpen);
    }

    public Response setSmartLanguage(String language) {
        return SmartSettingManager.getInstance().setSmartLanguage(language);
    }

    public Response syncMenstrualRecords(List list) {
        return MenstrualManager.getInstance().syncMenstrualRecords(list);
    }

    public Response downloadOfflineMap(String name) {
        return OfflineMapManager.getInstance().downloadOfflineMap(name);
    }

    public Response setMotionStatusList(List list) {
        return MotionStatusManager.getInstance().setMotionStatusList(list);
    }

    /**
     * The no-argument overload asks RecorderManager for the recorder state.
     */
    public Response sendCommand() {
        return RecorderManager.getInstance().queryRecorderState();
    }

    /**
     * Named List methods like this one route by name. A bare sendCommand(List) would go to the
     * ChatGPT history sync instead.
     */
    public Response setWatchFaceOrder(List list) {
        return WatchFaceManager.getInstance().setWatchFaceOrder(list);
    }

    /**
     * Contact entries share sendContactsEntry, with a leading type code: 2 here, 5 in
     * addEmergencyContact and 1 in sendCommand(String, String). The name and number follow in that
     * order.
     */
    public Response addFavoriteContact(String name, String number) {
        return ContactsManager.getInstance().sendContactsEntry(2, name, number);
    }

    public Response setTimeFormatList(List list) {
        return TimeFormatManager.getInstance().setTimeFormatList(list);
    }

    /**
     * Any IOException that UpgradeManager raises while reading the package header reaches the
     * caller. Nothing is caught here.
     */
    public PackageHeader readPackageHeader(File file) throws IOException {
        return UpgradeManager.getInstance().readPackageHeader(file);
    }

    public Response setVibrationSwitch(boolean isOpen) {
        return DeviceSettingManager.getInstance().setVibrationSwitch(isOpen);
    }

    public Response updateContacts(List list) {
        return ContactsManager.getInstance().updateContacts(list);
    }

    public Response bindDevice(String code) {
        return DeviceInfoManager.getInstance().bindDevice(code);
    }

    public Response unbindDevice(String code) {
        return DeviceInfoManager.getInstance().unbindDevice(code);
    }

    /**
     * Binds for an int argument, and for a byte, short or char, which widen to int; this sets the
     * recorder mode. A boxed Integer also lands here by unboxing, because no one-argument overload
     * takes Integer or Object.
     */
    public Response sendCommand(int mode) {
        return RecorderManager.getInstance().setRecorderMode(mode);
    }

    public Response setRegionLockSwitch(boolean isOpen) {
        return HonorAccountManager.getInstance().setRegionLockSwitch(isOpen);
    }

    public Response setSleepPeriod(int first, int second, int third) {
        return HealthDataManager.getInstance().setSleepPeriod(first, second, third);
    }

    public Response setTrackPoints(List list) {
        return GpsManager.getInstance().setTrackPoints(list);
    }

    public Response setScreenSettings(List list) {
        return ScreenSettingManager.getInstance().setScreenSettings(list);
    }

    public Response setChatGptQuickReplies(List list) {
        return ChatGptManager.getInstance().setChatGptQuickReplies(list);
    }

    /**
     * Passes ApplyWatchFace to applyWatchFace and returns a Response. sendCommand(WatchFaceFile,
     * Callback) installs through installWatchFace and returns a Future.
     */
    public Response sendCommand(ApplyWatchFace face) {
        return WatchFaceManager.getInstance().applyWatchFace(face);
    }

    /**
     * Index 1 counterpart of requestSecondaryFileDetail: getFileName(1) names the file whose
     * detail is requested.
     */
    public Response requestPrimaryFileDetail(FileInfoRequest request) {
        String name = FileTransferManager.getInstance().getFileName(1);
        return FileTransferManager.getInstance().requestFileDetail(name, request);
    }

    /**
     * Sends DeviceResetConfig to HeadsetManager.resetDevice. sendCommand(DeviceResetConfig) sends
     * the same type to GlassesManager, so the entry point picks the target.
     */
    public Response resetHeadsetDevice(DeviceResetConfig config) {
        return HeadsetManager.getInstance().resetDevice(config);
    }

    public Response setGlassesInfo(String first, String second) {
        return GlassesManager.getInstance().setGlassesInfo(first, second);
    }

    /**
     * Returns the byte array from OfflineMapManager.readOfflineMapFile, not a Response. The array
     * is returned without any check for null or empty.
     */
    public byte[] sendCommand(File file) {
        return OfflineMapManager.getInstance().readOfflineMapFile(file);
    }

    public Response setWeatherList(List list) {
        return WeatherManager.getInstance().setWeatherList(list);
    }

    public Response setBreathingSwitch(boolean isOpen) {
        return BreathingManager.getInstance().setBreathingSwitch(isOpen);
    }

    /**
     * Sets the single request's file type to 1, wraps it in a new list and calls the List
     * overload, which sets type 1 again on each element before calling syncFiles(true, ...). The
     * caller's request object is changed in place.
     */
    public Response syncTypedFilesContinuous(SyncFileRequest request, FileService.TransferCallback callback) {
        List list = new ArrayList<>();
        request.setFileType(1);
        list.add(request);
        // The local list is a raw List, so this call resolves to syncTypedFilesContinuous(List,
        // TransferCallback) rather than to itself.
        return syncTypedFilesContinuous(list, callback);
    }

    public void connect(BluetoothDevice device) {
        ConnectionManager.getInstance().connect(device);
    }

    public Response addDrinkWaterRemind(DrinkWaterRemindInfo info) {
        return DrinkWaterManager.getInstance().addDrinkWaterRemind(info);
    }

    /**
     * Uses type code 5 for sendContactsEntry. See addFavoriteContact for the other codes.
     */
    public Response addEmergencyContact(String name, String number) {
        return ContactsManager.getInstance().sendContactsEntry(5, name, number);
    }

    /**
     * The raw list is cast to List<SyncFileRequest> for the loop, so an element of another type
     * throws ClassCastException before anything is sent. A null list throws NullPointerException
     * at the loop, and an empty list reaches syncFiles unchanged.
     */
    public Response syncTypedFilesContinuous(List list, FileService.TransferCallback callback) {
        // every request is sent as file type 1
        for (SyncFileRequest request : (List<SyncFileRequest>) list) {
            request.setFileType(1);
        }
        // Passing true selects the continuous form of syncFiles. syncTypedFiles calls the
        // two-argument syncFiles instead, and that is the only difference between the two paths.
        return FileTransferManager.getInstance().syncFiles(true, list, callback);
    }

    public Response sendCommand(ControlDeviceHealthConfig config) {
        return HealthSettingManager.getInstance().setControlDeviceHealth(config);
    }

    public Response sendOfflineMapData(byte[] data) {
        return OfflineMapManager.getInstance().sendOfflineMapData(data);
    }

    public Response sendAuthorizationData(byte[] data) {
        return AuthorizationManager.getInstance().sendAuthorizationData(data);
    }

    public Response sendSmartData(byte[] data) {
        return SmartAuthorizationManager.getInstance().sendSmartData(data);
    }

    public Response sendCommand(AITrainDeleteBean bean) {
        return AiTrainPlanManager.getInstance().deleteAiTrainPlan(bean);
    }

    public Response setHealthMeasureRange(int first, int second) {
        return HealthSettingManager.getInstance().setHealthMeasureRange(first, second);
    }

    public Response setFindPhoneList(List list) {
        return FindPhoneManager.getInstance().setFindPhoneList(list);
    }

    public Response sendCommand(RequestDeleteAudioRecordFileInfo info) {
        return RecorderManager.getInstance().deleteAudioRecordFile(info);
    }

    /**
     * Sends the TimeClock to SmartTimeManager instead of TimeManager. The clock object is passed
     * through unchanged.
     */
    public Response setSmartTimeClock(TimeClock clock) {
        return SmartTimeManager.getInstance().setTimeClock(clock);
    }

    public Response deleteDrinkWaterRemind(DrinkWaterRemindInfo info) {
        return DrinkWaterManager.getInstance().deleteDrinkWaterRemind(info);
    }

    public Response sendCommand(DeleteGlassesFilesByName name) {
        return GlassesManager.getInstance().deleteFilesByName(name);
    }

    /**
     * Non-continuous counterpart of syncTypedFilesContinuous: it forces file type 1 on the
     * request, wraps it in a fresh list and hands off to the List overload.
     */
    public Response syncTypedFiles(SyncFileRequest request, FileService.TransferCallback callback) {
        List list = new ArrayList<>();
        request.setFileType(1);
        list.add(request);
        return syncTypedFiles(list, callback);
    }

    public Response setScreenBrightness(int first, int second) {
        return DeviceSettingManager.getInstance().setScreenBrightness(first, second);
    }

    public Response sendCommand(DeleteGlassesFilesByType type) {
        return GlassesManager.getInstance().deleteFilesByType(type);
    }

    /**
     * Follows the same cast, null and empty-list rules as the continuous List overload. The loop
     * changes each request in place before the list is sent.
     */
    public Response syncTypedFiles(List list, FileService.TransferCallback callback) {
        // every request is sent as file type 1
        for (SyncFileRequest request : (List<SyncFileRequest>) list) {
            request.setFileType(1);
        }
        // Calls syncFiles without the leading true, which is what separates this path from
        // syncTypedFilesContinuous.
        return FileTransferManager.getInstance().syncFiles(list, callback);
    }

    /**
     * updateRemindConfig and sendCommand(RemindConfig) take the same type but call different
     * HealthSettingManager methods, updateRemindConfig and setRemindConfig. Switching between them
     * changes the operation.
     */
    public Response updateRemindConfig(RemindConfig config) {
        return HealthSettingManager.getInstance().updateRemindConfig(config);
    }

    public Response sendCommand(RequestDeleteMarkedFileInfo info) {
        return RecorderManager.getInstance().deleteMarkedFile(info);
    }

    /**
     * Calls WorkoutManager.updateWorkoutLength. sendCommand(WorkoutLength) passes the same type to
     * setWorkoutLength instead.
     */
    public Response updateWorkoutLength(WorkoutLength length) {
        return WorkoutManager.getInstance().updateWorkoutLength(length);
    }

    /**
     * Resolves getFileName(1) and asks for the list matching the request. It is the index 1 twin
     * of requestSecondaryFileList.
     */
    public Response sendCommand(FileInfoRequest request) {
        String name = FileTransferManager.getInstance().getFileName(1);
        return FileTransferManager.getInstance().requestFileList(name, request);
    }

    public Response syncTimeClock(TimeClock clock) {
        return TimeManager.getInstance().syncTimeClock(clock);
    }

    /**
     * An int plus a List binds here and syncs transactions of that type. sendCommand(int, int) and
     * sendCommand(int, int, int) go to unrelated managers, so the number and types of arguments
     * alone switch the target.
     */
    public Response sendCommand(int type, List list) {
        return TransactionManager.getInstance().syncTransactions(type, list);
    }

    /**
     * Sends the warranty activation time through WarrantyManager.
     * sendCommand(ActivateWarrantyTimeConfig) sends the same config to DeviceInfoManager instead.
     */
    public Response setSmartWarrantyTime(ActivateWarrantyTimeConfig config) {
        return WarrantyManager.getInstance().setActivateWarrantyTime(config);
    }

    /**
     * Returns the Future from WatchFaceManager.transferWatchFaceFile, with the name and type
     * passed on. The File, int and Callback overload calls the same manager method without a name.
     */
    public Future sendCommand(File file, String name, int type, FileService.Callback callback) {
        return WatchFaceManager.getInstance().transferWatchFaceFile(file, name, type, callback);
    }

    public Response setSmartTimeDisplay(TimeDisplay display) {
        return SmartTimeManager.getInstance().setTimeDisplay(display);
    }

    /**
     * An int plus a MultiCallback syncs workout files of the given type. The manager's Future is
     * returned unchanged.
     */
    public Future sendCommand(int type, FileService.MultiCallback callback) {
        return WorkoutManager.getInstance().syncWorkoutFiles(type, callback);
    }

    /**
     * Wraps one request in a new list without touching its file type, then calls the List
     * overload, which sends it through syncFiles(true, ...).
     */
    public Response syncFilesContinuous(SyncFileRequest request, FileService.TransferCallback callback) {
        List list = new ArrayList<>();
        list.add(request);
        return syncFilesContinuous(list, callback);
    }

    /**
     * A lone MultiCallback triggers BatchSyncManager.syncAll and returns its Future as is.
     */
    public Future sendCommand(FileService.MultiCallback callback) {
        return BatchSyncManager.getInstance().syncAll(callback);
    }

    /**
     * The list goes to syncFiles(true, ...) as given, so each request keeps whatever file type the
     * caller set, unlike in the typed variants.
     */
    public Response syncFilesContinuous(List list, FileService.TransferCallback callback) {
        return FileTransferManager.getInstance().syncFiles(true, list, callback);
    }

    /**
     * Passes the sleep request and callback to HealthDataManager.syncSciSleepFile and returns its
     * Future. getSciSleepData reads a result object from the same manager.
     */
    public Future sendCommand(SciSleepFileRequest request, FileService.MultiCallback callback) {
        return HealthDataManager.getInstance().syncSciSleepFile(request, callback);
    }

    /**
     * Hands the file, request and callback to HealthSettingManager.syncStressFile. The returned
     * Future is the manager's own.
     */
    public Future sendCommand(File file, StressFileRequest request, FileService.Callback callback) {
        return HealthSettingManager.getInstance().syncStressFile(file, request, callback);
    }

    public Response sendCommand(DeviceInfoRequest request) {
        return DeviceInfoManager.getInstance().queryDeviceInfo();
    }

    /**
     * Three ints set the motion target. setSedentaryRemind and setSleepPeriod take the same
     * three-int shape, so only the method name separates them.
     */
    public Response sendCommand(int first, int second, int third) {
        return HealthDataManager.getInstance().setMotionTarget(first, second, third);
    }

    public Response sendCommand(MotionFrameIndexRequest request) {
        return HealthDataManager.getInstance().requestMotionFrame(request);
    }

    public Response sendCommand(RecordDetailRequest request) {
        return WorkoutManager.getInstance().requestRecordDetail(request);
    }

    public Response sendCommand(RecordRequest request) {
        return WorkoutManager.getInstance().requestRecord(request);
    }

    public Response sendCommand(StateFrameIndex index) {
        return HealthDataManager.getInstance().requestStateFrame(index);
    }

    public Response sendCommand(StatusFrameCountRequest request) {
        return HealthDataManager.getInstance().requestStatusFrameCount(request);
    }

    public Response sendCommand(WarningEventRequest request) {
        return HealthSettingManager.getInstance().requestWarningEvent(request);
    }

    public Response sendCommand(WorkoutPace pace) {
        return WorkoutManager.getInstance().setWorkoutPace(pace);
    }

    /**
     * Resets through GlassesManager. resetHeadsetDevice passes the same config type to
     * HeadsetManager.
     */
    public Response sendCommand(DeviceResetConfig config) {
        return GlassesManager.getInstance().resetDevice(config);
    }

    /**
     * Two Strings send a contact entry with type code 1, name first and number second.
     */
    public Response sendCommand(String name, String number) {
        return ContactsManager.getInstance().sendContactsEntry(1, name, number);
    }

    public Response sendCommand(VersionConfig config) {
        return UpgradeManager.getInstance().setVersionConfig(config);
    }

    public Response sendCommand(UpgradeConfig config) {
        return UpgradeManager.getInstance().sendUpgradeConfig(config);
    }

    /**
     * Two ints query an AI train plan. With three ints, the call goes to
     * HealthDataManager.setMotionTarget instead.
     */
    public Response sendCommand(int first, int second) {
        return AiTrainPlanManager.getInstance().queryAiTrainPlan(first, second);
    }

    public Response sendCommand(RequestAudioRecordFileInfo info) {
        return RecorderManager.getInstance().requestAudioRecordFileInfo(info);
    }

    public Response sendCommand(ContactsQueryListener listener) {
        return ContactsManager.getInstance().queryContactList(listener);
    }

    public Response sendCommand(SosCallQueryListener listener) {
        return ContactsManager.getInstance().querySosCall(listener);
    }

    public Response sendCommand(RequestMarkedFileInfo info) {
        return RecorderManager.getInstance().requestMarkedFileInfo(info);
    }

    public Response sendCommand(ReplyDeviceContentInfo info) {
        return MessageManager.getInstance().replyDeviceContent(info);
    }

    /**
     * Passes the byte array to RawCommandManager unchanged. sendOfflineMapData,
     * sendAuthorizationData and sendSmartData take the same array type but route to their own
     * managers.
     */
    public Response sendCommand(byte[] data) {
        return RawCommandManager.getInstance().sendRawData(data);
    }

    public Response sendCommand(GpsCoordinates coordinates) {
        return GpsManager.getInstance().setGpsCoordinates(coordinates);
    }

    public Response sendCommand(MessageInfo info) {
        return MessageManager.getInstance().sendMessage(info);
    }

    public Response sendCommand(AppPermissionSet set) {
        return DeviceSettingManager.getInstance().setAppPermission(set);
    }

    /**
     * Any single argument whose static type is a List, such as an ArrayList, binds here and
     * reaches ChatGptManager.syncChatGptHistory. No other one-argument overload accepts a List.
     */
    public Response sendCommand(List list) {
        return ChatGptManager.getInstance().syncChatGptHistory(list);
    }

    public Response sendCommand(AITrainPlanReminderTime time) {
        return AiTrainPlanManager.getInstance().setReminderTime(time);
    }

    public Response sendCommand(AIWatchStatus status) {
        return AiWatchManager.getInstance().setAiWatchStatus(status);
    }

    public Response sendCommand(AIWatchVoiceContent content) {
        return AiWatchManager.getInstance().sendVoiceContent(content);
    }

    public Response sendCommand(ActivityRemind remind) {
        return HealthDataManager.getInstance().setActivityRemind(remind);
    }

    public Response sendCommand(MenstrualCapability capability) {
        return MenstrualManager.getInstance().setMenstrualCapability(capability);
    }

    public Response sendCommand(AtmosphereQuery query) {
        return WeatherManager.getInstance().queryAtmosphere(query);
    }

    public Response sendCommand(AuthorizationCode code) {
        return AuthorizationManager.getInstance().setAuthorizationCode(code);
    }

    public Response sendCommand(AutoBpIntervalInfo info) {
        return HealthSettingManager.getInstance().setAutoBpInterval(info);
    }

    public Response sendCommand(AutoMoodIntervalInfo info) {
        return HealthSettingManager.getInstance().setAutoMoodInterval(info);
    }

    public Response sendCommand(AutoStressConfig config) {
        return HealthSettingManager.getInstance().setAutoStressConfig(config);
    }

    public Response sendCommand(BloodOxygenRemind remind) {
        return HealthDataManager.getInstance().setBloodOxygenRemind(remind);
    }

    public Response sendCommand(BloodPressureUnit unit) {
        return HealthSettingManager.getInstance().setBloodPressureUnit(unit);
    }

    public Response sendCommand(AutoBloodSugar sugar) {
        return HealthSettingManager.getInstance().setAutoBloodSugar(sugar);
    }

    public Response sendCommand(AutoBloodSugarInterval interval) {
        return HealthSettingManager.getInstance().setAutoBloodSugarInterval(interval);
    }

    public Response sendCommand(BloodSugarUnit unit) {
        return DeviceSettingManager.getInstance().setBloodSugarUnit(unit);
    }

    public Response sendCommand(ChatGptAnswerContent content) {
        return ChatGptManager.getInstance().sendAnswerContent(content);
    }

    public Response sendCommand(ChatGptStatus status) {
        return ChatGptManager.getInstance().setChatGptStatus(status);
    }

    public Response sendCommand(ChatGptVoiceContent content) {
        return ChatGptManager.getInstance().sendVoiceContent(content);
    }

    public Response sendCommand(DeviceActiveInfo info) {
        return DeviceSettingManager.getInstance().setDeviceActiveInfo(info);
    }

    public Response sendCommand(DeviceDebugState state) {
        return DeviceSettingManager.getInstance().setDeviceDebugState(state);
    }

    public Response sendCommand(DeviceOperatorConfig config) {
        return WorkoutManager.getInstance().setDeviceOperator(config);
    }

    public Response sendCommand(DevicePasswordConfig config) {
        return DeviceSettingManager.getInstance().setDevicePassword(config);
    }

    /**
     * Sends the config to DeviceInfoManager.setActivateWarrantyTime. setSmartWarrantyTime sends
     * the same type to WarrantyManager.
     */
    public Response sendCommand(ActivateWarrantyTimeConfig config) {
        return DeviceInfoManager.getInstance().setActivateWarrantyTime(config);
    }

    public Response sendCommand(DoNotDisturbInfo info) {
        return DoNotDisturbManager.getInstance().setDoNotDisturb(info);
    }

    public Response sendCommand(DownloadConfig config) {
        return UpgradeManager.getInstance().setDownloadConfig(config);
    }

    /**
     * Calls setDrinkWaterRemind. addDrinkWaterRemind and deleteDrinkWaterRemind take the same info
     * type but call their own manager methods.
     */
    public Response sendCommand(DrinkWaterRemindInfo info) {
        return DrinkWaterManager.getInstance().setDrinkWaterRemind(info);
    }

    public Response sendCommand(FutureWeatherConfig config) {
        return WeatherManager.getInstance().setFutureWeather(config);
    }

    public Response sendCommand(HeadsetAccountConfig config) {
        return HeadsetManager.getInstance().setHeadsetAccount(config);
    }

    public Response sendCommand(HeartRateIntervalConfig config) {
        return HealthSettingManager.getInstance().setHeartRateInterval(config);
    }

    public Response sendCommand(HeartRateZonConfig config) {
        return HealthSettingManager.getInstance().setHeartRateZone(config);
    }

    /**
     * Goes to setRemindConfig. updateRemindConfig reaches a different HealthSettingManager method
     * with the same argument type.
     */
    public Response sendCommand(RemindConfig config) {
        return HealthSettingManager.getInstance().setRemindConfig(config);
    }

    public Response sendCommand(HonorAccountConfig config) {
        return HonorAccountManager.getInstance().setHonorAccount(config);
    }

    public Response sendCommand(ImageWatchFaceConfig config) {
        return WatchFaceManager.getInstance().setImageWatchFace(config);
    }

    public Response sendCommand(MenstrualCycleData data) {
        return MenstrualManager.getInstance().setMenstrualCycle(data);
    }

    public Response sendCommand(MorningNewsContentSwitch contentSwitch) {
        return MorningNewsManager.getInstance().setMorningNewsContent(contentSwitch);
    }

    public Response sendCommand(MotionGoalConfig config) {
        return HealthDataManager.getInstance().setMotionGoal(config);
    }

    public Response sendCommand(MusicAppPlayInfo info) {
        return MusicManager.getInstance().setMusicPlayInfo(info);
    }

    /**
     * A playlist plus a TransferCallback goes to FileTransferManager.syncMusicPlaylist and returns
     * a Response rather than a Future.
     */
    public Response sendCommand(MusicPlaylistBean bean, FileService.TransferCallback callback) {
        return FileTransferManager.getInstance().syncMusicPlaylist(bean, callback);
    }

    public Response sendCommand(NotificationConfig config) {
        return MessageManager.getInstance().setNotificationConfig(config);
    }

    public Response sendCommand(PaceZoneConfig config) {
        return HealthDataManager.getInstance().setPaceZone(config);
    }

    public Response sendCommand(PhoneState state) {
        return HealthDataManager.getInstance().setPhoneState(state);
    }

    public Response sendCommand(RegionLockConfig config) {
        return HonorAccountManager.getInstance().setRegionLock(config);
    }

    public Response sendCommand(ReplyDeviceContentStatus status) {
        return MessageManager.getInstance().setReplyContentStatus(status);
    }

    /**
     * Calls setWorkoutLength. updateWorkoutLength is the other WorkoutManager path for the same
     * type.
     */
    public Response sendCommand(WorkoutLength length) {
        return WorkoutManager.getInstance().setWorkoutLength(length);
    }

    public Response sendCommand(ScreenInfoConfig config) {
        return DeviceSettingManager.getInstance().setScreenInfo(config);
    }

    public Response sendCommand(SoundVibrationConfig config) {
        return DeviceSettingManager.getInstance().setSoundVibration(config);
    }

    public Response sendCommand(TemperatureParams params) {
        return TemperatureManager.getInstance().setTemperatureParams(params);
    }

    /**
     * Sends the TimeDisplay to TimeManager. setSmartTimeDisplay sends the same type to
     * SmartTimeManager.
     */
    public Response sendCommand(TimeDisplay display) {
        return TimeManager.getInstance().setTimeDisplay(display);
    }

    public Response sendCommand(TodayWeatherConfig config) {
        return WeatherManager.getInstance().setTodayWeather(config);
    }

    public Response sendCommand(TrackNavigationRecordBean bean) {
        return GpsManager.getInstance().setTrackNavigationRecord(bean);
    }

    /**
     * Forwards the two ints and the bean in the order given. The ints are not interpreted here.
     */
    public Response sendCommand(int first, int second, TransactionDataBean bean) {
        return TransactionManager.getInstance().sendTransactionData(first, second, bean);
    }

    public Response sendCommand(UserPhysicalInfo info) {
        return HealthDataManager.getInstance().setUserPhysicalInfo(info);
    }

    public Response sendCommand(VideoParametersInfo info) {
        return GlassesManager.getInstance().setVideoParameters(info);
    }

    public Response sendCommand(WeatherErrorConfig config) {
        return WeatherManager.getInstance().setWeatherError(config);
    }

    public Response sendCommand(WorkOutManageInfo info) {
        return WorkoutManager.getInstance().setWorkoutManage(info);
    }

    public Response sendCommand(WorkoutAbilityConfig config) {
        return WorkoutManager.getInstance().setWorkoutAbility(config);
    }

    public Response sendCommand(WorkoutRealTimeData data) {
        return WorkoutManager.getInstance().sendRealTimeData(data);
    }

    public Response sendCommand(SmartAuthorizationCode code) {
        return SmartAuthorizationManager.getInstance().setSmartAuthorizationCode(code);
    }

    public Response sendCommand(PushStreamInfo info) {
        return GlassesManager.getInstance().setPushStream(info);
    }

    /**
     * For List overloads, the static type of the second argument picks the manager. AI agent memos
     * and ChatGPT memos go to ChatGptManager, quick replies to MessageManager, and contacts and
     * SMS replies to ContactsManager. TransferCallback goes to FileTransferManager and
     * MultiCallback to GpsManager.
     */
    public Response sendCommand(List list, AIAgentMemoSyncListener listener) {
        return ChatGptManager.getInstance().syncAiAgentMemo(list, listener);
    }

    /**
     * Returns a Response even though a callback is given. The two ints, bean and callback go to
     * AiTrainPlanManager in order.
     */
    public Response sendCommand(int first, int second, AITrainPlanBean bean, FileService.Callback callback) {
        return AiTrainPlanManager.getInstance().syncAiTrainPlan(first, second, bean, callback);
    }

    public Response sendCommand(List list, AppQuickReplySyncListener listener) {
        return MessageManager.getInstance().syncQuickReplies(list, listener);
    }

    public Response sendCommand(RequestSyncAudioRecordFileInfo info) {
        return RecorderManager.getInstance().syncAudioRecordFile(info);
    }

    public Response sendCommand(List list, ChatGptMemoSyncListener listener) {
        return ChatGptManager.getInstance().syncChatGptMemo(list, listener);
    }

    public Response sendCommand(List list, ContactsSyncListener listener) {
        return ContactsManager.getInstance().syncContacts(list, listener);
    }

    /**
     * Wraps the request in a new raw List, so the inner call resolves to sendCommand(List,
     * TransferCallback) and ends in FileTransferManager.syncFiles. The request's file type is left
     * as the caller set it.
     */
    public Response sendCommand(SyncFileRequest request, FileService.TransferCallback callback) {
        List list = new ArrayList<>();
        list.add(request);
        return sendCommand(list, callback);
    }

    /**
     * Sends the list to the two-argument syncFiles as given. No file type is forced, and no
     * continuous flag is passed.
     */
    public Response sendCommand(List list, FileService.TransferCallback callback) {
        return FileTransferManager.getInstance().syncFiles(list, callback);
    }

    public Response sendCommand(RequestSyncMarkedFileInfo info) {
        return RecorderManager.getInstance().syncMarkedFile(info);
    }

    /**
     * An offline map file plus a Callback goes to OfflineMapManager.sendOfflineMapFile and returns
     * a Response, not a Future.
     */
    public Response sendCommand(OfflineMapFileInfo info, FileService.Callback callback) {
        return OfflineMapManager.getInstance().sendOfflineMapFile(info, callback);
    }

    public Response sendCommand(List list, SmsReplySyncListener listener) {
        return ContactsManager.getInstance().syncSmsReplies(list, listener);
    }

    public Response sendCommand(SmartGpsInfo info) {
        return GlassesManager.getInstance().setSmartGps(info);
    }

    /**
     * A List with a MultiCallback syncs track files through GpsManager and returns a Future. The
     * same list with a TransferCallback goes to file sync and returns a Response instead.
     */
    public Future sendCommand(List list, FileService.MultiCallback callback) {
        return GpsManager.getInstance().syncTrackFiles(list, callback);
    }

    /**
     * A File, an int and a Callback reach transferWatchFaceFile without a name. The four-argument
     * overload adds the name.
     */
    public Future sendCommand(File file, int type, FileService.Callback callback) {
        return WatchFaceManager.getInstance().transferWatchFaceFile(file, type, callback);
    }

    /**
     * Installs through installWatchFace and returns the manager's Future.
     * sendCommand(ApplyWatchFace) is the separate path that applies a face and returns a Response.
     */
    public Future sendCommand(WatchFaceFile file, FileService.Callback callback) {
        return WatchFaceManager.getInstance().installWatchFace(file, callback);
    }
}
