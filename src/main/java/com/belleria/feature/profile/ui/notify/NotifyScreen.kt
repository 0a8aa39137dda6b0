/*
 * Renders the notification settings page, where server preferences are mirrored into local Compose
 * state and changes are written back. On first composition the preferences are fetched and copied
 * into state through applyPrefs. Each toggle updates its state at once, then sends a partial patch
 * through patchField; on failure it shows a prompt and re-fetches to overwrite the local values.
 * Quiet hours are edited in a bottom sheet through separate draft fields. The drafts are seeded
 * from the committed values when the row is tapped and copied back only on a valid save, so
 * dismissing the sheet discards the edits.
 */
package com.belleria.feature.profile.ui.notify

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.network.generated.im.model.PatchPreferencesRequest
import com.belleria.core.ui.components.NcQuietHoursBottomSheet
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.ncSocialSkySwitchColors
import kotlinx.coroutines.launch

/**
 * The page background is also painted behind the top bar, so the bar and the scrolling content
 * share one color.
 */
private val PageBg = Color(0xFFF5F8FD)
private val CardBg = NcColors.messageCardBg
internal val Slate100 = Color(0xFFF1F5F9)
internal val Slate300 = Color(0xFFCBD5E1)
internal val Slate400 = NcColors.messageMeta
internal val Slate800 = Color(0xFF1E293B)

/**
 * 通知设置页
 */
@Composable
fun NotifyScreen(
    onNavigateBack: () -> Unit,
) {
    // The scope is tied to this composition, so patch coroutines launched from it are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // These defaults are shown until the fetch succeeds, and they stay in place if the fetch
    // fails.
    var notifyNewMsg by remember { mutableStateOf(true) }
    var notifySocial by remember { mutableStateOf(true) }
    var notifySystem by remember { mutableStateOf(true) }
    var notifyActivity by remember { mutableStateOf(true) }
    var quietEnabled by remember { mutableStateOf(false) }
    // These committed quiet-hours times use the same fallbacks that applyPrefs substitutes for
    // blank server values.
    var quietStart by remember { mutableStateOf("22:00") }
    var quietEnd by remember { mutableStateOf("08:00") }

    // 免打扰时段底部抽屉
    var showQuietSheet by remember { mutableStateOf(false) }
    // The draft fields are the only state the sheet edits, which keeps unsaved changes out of the
    // committed values and the row label.
    var quietDraftStart by remember { mutableStateOf("22:00") }
    var quietDraftEnd by remember { mutableStateOf("08:00") }
    var quietDraftEnabled by remember { mutableStateOf(false) }

    /**
     * 用后端返回值刷新本地状态。
     */
    fun applyPrefs(
        newMsgEnabled: Boolean,
        socialEnabled: Boolean,
        systemEnabled: Boolean,
        activityEnabled: Boolean,
        quietHoursEnabled: Boolean,
        start: String,
        end: String,
    ) {
        // All seven fields are assigned together, so a fetch replaces every local value, including
        // any optimistic toggle changes.
        notifyNewMsg = newMsgEnabled
        notifySocial = socialEnabled
        notifySystem = systemEnabled
        notifyActivity = activityEnabled
        quietEnabled = quietHoursEnabled
        // A blank or whitespace-only server time falls back to the default, so the committed start
        // and end are never blank after a load.
        quietStart = start.ifBlank { "22:00" }
        quietEnd = end.ifBlank { "08:00" }
    }

    // The Unit key makes the fetch run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        ImMessageGateway.getNotificationPreferences()
            .onSuccess { prefs ->
                applyPrefs(
                    newMsgEnabled = prefs.newMessageNoticeEnabled,
                    socialEnabled = prefs.socialMessageNoticeEnabled,
                    systemEnabled = prefs.systemNoticeEnabled,
                    activityEnabled = prefs.activityReminderEnabled,
                    quietHoursEnabled = prefs.quietHoursEnabled,
                    start = prefs.quietHoursStart,
                    end = prefs.quietHoursEnd,
                )
            }
            .onFailure { e ->
                val msg = e.message?.takeIf { it.isNotBlank() } ?: "加载通知设置失败"
                // A null or blank exception message is replaced by the fixed load-failure text
                // before it is shown.
                NcWeakPrompt.show(msg)
            }
    }

    /**
     * 提交局部更新；失败时提示并重新拉取服务端设置。
     */
    fun patchField(req: PatchPreferencesRequest) {
        // Each call launches its own coroutine, so several patches can be in flight at once when
        // toggles change quickly.
        scope.launch {
            // Success needs no handling because the caller has already set the local state; only
            // failure leads to a correction.
            ImMessageGateway.patchNotificationPreferences(req)
                .onFailure { e ->
                    val msg = e.message?.takeIf { it.isNotBlank() } ?: "保存失败"
                    // Only a successful re-fetch is applied; if it also fails, local state keeps
                    // the value that was set before the patch.
                    NcWeakPrompt.show(msg)
                    // 失败后重新拉取一次
                    ImMessageGateway.getNotificationPreferences().onSuccess { prefs ->
                        applyPrefs(
                            newMsgEnabled = prefs.newMessageNoticeEnabled,
                            socialEnabled = prefs.socialMessageNoticeEnabled,
                            systemEnabled = prefs.systemNoticeEnabled,
                            activityEnabled = prefs.activityReminderEnabled,
                            quietHoursEnabled = prefs.quietHoursEnabled,
                            start = prefs.quietHoursStart,
                            end = prefs.quietHoursEnd,
                        )
                    }
                }
        }
    }

    // The sheet is composed only while the flag is true; onDismissRequest clears the flag without
    // copying the drafts back.
    if (showQuietSheet) {
        NcQuietHoursBottomSheet(
            onDismissRequest = { showQuietSheet = false },
            enabled = quietDraftEnabled,
            onEnabledChange = { quietDraftEnabled = it },
            startHhMm = quietDraftStart,
            onStartChange = { quietDraftStart = it },
            endHhMm = quietDraftEnd,
            onEndChange = { quietDraftEnd = it },
            onSave = {
                val s = quietDraftStart.trim()
                val e = quietDraftEnd.trim()
                if (quietDraftEnabled && (s.isEmpty() || e.isEmpty())) {
                    // Times are checked only when the draft is enabled. Turning quiet hours off
                    // with an empty time is accepted, and the sheet stays open on this prompt.
                    NcWeakPrompt.show("开启免打扰时请填写开始与结束时间")
                } else {
                    quietEnabled = quietDraftEnabled
                    // A blank draft time keeps the previous committed time. For example, with
                    // quietStart "22:00", a disabled draft whose start is "" and end is "07:00"
                    // commits "22:00" and "07:00".
                    quietStart = s.ifBlank { quietStart }
                    quietEnd = e.ifBlank { quietEnd }
                    // The request takes the committed values after the fallback, so the times it
                    // sends are never blank.
                    patchField(
                        PatchPreferencesRequest(
                            quietHoursEnabled = quietDraftEnabled,
                            quietHoursStart = quietStart,
                            quietHoursEnd = quietEnd,
                        ),
                    )
                    // The sheet closes only on this path, so a rejected save leaves it open with
                    // the drafts intact.
                    showQuietSheet = false
                }
            },
        )
    }

    // ==================== UI 布局 ====================
    Scaffold(
        topBar = {
            Column(modifier = Modifier.fillMaxWidth().background(PageBg)) {
                // The top bar and its divider share one PageBg Column, so the divider sits
                // directly under the bar.
                NcTopBar(
                    title = "通知",
                    onNavigateBack = onNavigateBack,
                    containerColor = PageBg,
                    titleColor = NcColors.messageTitle,
                )
                HorizontalDivider(thickness = 1.dp, color = Slate100)
            }
        },
        containerColor = PageBg
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                colors = CardDefaults.cardColors(containerColor = CardBg),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                    // Each toggle sets its own state before patching, and the request sets only
                    // that one field, so the other preferences are not part of the update.
                    NotificationToggleRow(
                        title = "新消息通知",
                        checked = notifyNewMsg,
                        onCheckedChange = {
                            notifyNewMsg = it
                            patchField(PatchPreferencesRequest(newMessageNoticeEnabled = it))
                        },
                    )
                    HorizontalDivider(thickness = 1.dp, color = Slate100)
                    NotificationToggleRow(
                        title = "社交消息通知",
                        checked = notifySocial,
                        onCheckedChange = {
                            notifySocial = it
                            patchField(PatchPreferencesRequest(socialMessageNoticeEnabled = it))
                        },
                    )
                    HorizontalDivider(thickness = 1.dp, color = Slate100)
                    NotificationToggleRow(
                        title = "系统通知",
                        checked = notifySystem,
                        onCheckedChange = {
                            notifySystem = it
                            patchField(PatchPreferencesRequest(systemNoticeEnabled = it))
                        },
                    )
                    HorizontalDivider(thickness = 1.dp, color = Slate100)
                    NotificationToggleRow(
                        title = "活动提醒",
                        checked = notifyActivity,
                        onCheckedChange = {
                            notifyActivity = it
                            patchField(PatchPreferencesRequest(activityReminderEnabled = it))
                        },
                    )
                    HorizontalDivider(thickness = 1.dp, color = Slate100)
                    // 点击打开免打扰抽屉，以当前设置作为草稿
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The drafts are reseeded from the committed values every time the
                                // sheet opens, so edits left from an earlier dismissed sheet are
                                // discarded.
                                quietDraftEnabled = quietEnabled
                                quietDraftStart = quietStart
                                quietDraftEnd = quietEnd
                                showQuietSheet = true
                            }
                            .padding(vertical = 12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "免打扰时段",
                            color = Slate800,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        )
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // This label reflects committed state, not drafts. For example,
                            // enabled with "22:00" and "08:00" reads "22:00 - 08:00".
                            Text(
                                text = formatQuietLabel(quietEnabled, quietStart, quietEnd),
                                color = Slate400,
                                fontSize = 14.sp
                            )
                            Text(
                                text = "›",
                                color = Slate300,
                                fontSize = 18.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The row holds no state of its own: the switch shows the checked value it is given and moves only
 * after the caller updates that value.
 */
@Composable
internal fun NotificationToggleRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = Slate800,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = ncSocialSkySwitchColors()
        )
    }
}

/**
 * When quiet hours are disabled, the label ignores the times. When enabled, each time is trimmed
 * and a blank side becomes a dash. For example, " 23:00 " and "" give "23:00 - —".
 */
internal fun formatQuietLabel(enabled: Boolean, start: String, end: String): String =
    if (!enabled) {
        "未开启"
    } else {
        val s = start.trim().ifBlank { "—" }
        val e = end.trim().ifBlank { "—" }
        "$s - $e"
    }
