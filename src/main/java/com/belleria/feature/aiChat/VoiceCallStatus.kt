/*
 * Call states, each carrying its prompt text; Idle has an empty one.
 */
package com.belleria.feature.aiChat

enum class VoiceCallStatus(val tip: String) {
    Idle(""),
    Connecting("正在接通，请稍候"),
    Ready("你可以开始说话"),
    ConnectionFailed("连接失败，点击中间按钮重试"),
    Disconnected("连接已断开，点击中间按钮重试"),
    PermissionDenied("语音权限被拒绝，请到设置中开启"),
    PermissionFailed("启动录音失败，请稍后重试"),
    CallEnded("通话已结束"),
    MicMuted("麦克风已关闭")
}
