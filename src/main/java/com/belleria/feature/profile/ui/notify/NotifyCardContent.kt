/*
 * Renders the notification settings as four switch rows, a divider and a tappable quiet-hours row,
 * all inside the caller's ColumnScope. Every value lives in a caller-owned MutableState, so this
 * composable only reads and writes those states, and it recomposes when they change. The switches
 * write live state directly. The quiet-hours row never touches the live quiet values; it only
 * seeds the three draft states and raises showQuietSheet, so any change to the live quiet period
 * has to come from whoever handles that flag.
 */
package com.belleria.feature.profile.ui.notify

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.network.generated.im.model.PatchPreferencesRequest
import kotlinx.coroutines.CoroutineScope

/**
 * 通知四个开关项与免打扰时段行。
 * 开关切换后立即更新本地状态，并通过 patchField 提交对应字段；
 * 点击免打扰行时，将当前设置复制到草稿并打开设置面板。
 */
@Composable
internal fun ColumnScope.NotifyCardContent(
    scope: CoroutineScope,
    notifyNewMsg: MutableState<Boolean>,
    notifySocial: MutableState<Boolean>,
    notifySystem: MutableState<Boolean>,
    notifyActivity: MutableState<Boolean>,
    quietEnabled: MutableState<Boolean>,
    quietStart: MutableState<String>,
    quietEnd: MutableState<String>,
    quietDraftEnabled: MutableState<Boolean>,
    quietDraftStart: MutableState<String>,
    quietDraftEnd: MutableState<String>,
    showQuietSheet: MutableState<Boolean>
) {
    // Zero spacing keeps the rows flush, so the vertical gaps come only from the rows' own padding
    // and from the divider.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 2.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        // The local value is written before patchField runs, so the switch flips at once instead
        // of waiting on the request. patchField receives all seven live states, along with a
        // request built with only messageNotify named.
        NotificationToggleRow(
            label = "新消息通知",
            checked = notifyNewMsg.value,
            onCheckedChange = {
                notifyNewMsg.value = it
                patchField(
                    scope,
                    notifyNewMsg,
                    notifySocial,
                    notifySystem,
                    notifyActivity,
                    quietEnabled,
                    quietStart,
                    quietEnd,
                    PatchPreferencesRequest(messageNotify = it)
                )
            }
        )
        // Follows the same write-then-patch order as the row above, with only socialNotify named
        // in the request.
        NotificationToggleRow(
            label = "社交消息提醒",
            checked = notifySocial.value,
            onCheckedChange = {
                notifySocial.value = it
                patchField(
                    scope,
                    notifyNewMsg,
                    notifySocial,
                    notifySystem,
                    notifyActivity,
                    quietEnabled,
                    quietStart,
                    quietEnd,
                    PatchPreferencesRequest(socialNotify = it)
                )
            }
        )
        // Follows the same pattern, with only systemNotify named in the request.
        NotificationToggleRow(
            label = "系统消息提醒",
            checked = notifySystem.value,
            onCheckedChange = {
                notifySystem.value = it
                patchField(
                    scope,
                    notifyNewMsg,
                    notifySocial,
                    notifySystem,
                    notifyActivity,
                    quietEnabled,
                    quietStart,
                    quietEnd,
                    PatchPreferencesRequest(systemNotify = it)
                )
            }
        )
        // Follows the same pattern, with only activityNotify named in the request.
        NotificationToggleRow(
            label = "活动提醒",
            checked = notifyActivity.value,
            onCheckedChange = {
                notifyActivity.value = it
                patchField(
                    scope,
                    notifyNewMsg,
                    notifySocial,
                    notifySystem,
                    notifyActivity,
                    quietEnabled,
                    quietStart,
                    quietEnd,
                    PatchPreferencesRequest(activityNotify = it)
                )
            }
        )
        // Separates the switches from the quiet-hours row, which opens a sheet instead of toggling
        // in place.
        HorizontalDivider(thickness = 1.dp, color = Slate100)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The draft is overwritten from the live values on every tap, so any earlier
                    // unsaved draft edits are dropped and the sheet starts from the current
                    // settings.
                    quietDraftEnabled.value = quietEnabled.value
                    quietDraftStart.value = quietStart.value
                    quietDraftEnd.value = quietEnd.value
                    // Nothing in this composable sets the flag back to false; closing the sheet
                    // depends on the caller.
                    showQuietSheet.value = true
                }
                .padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("免打扰时段", color = Slate800, fontSize = 16.sp, fontWeight = FontWeight.Normal)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // The summary is built from the live quiet values, not the draft, so edits made in
                // the sheet appear here only once they reach quietEnabled, quietStart and
                // quietEnd.
                Text(
                    formatQuietLabel(quietEnabled.value, quietStart.value, quietEnd.value),
                    color = Slate400,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal
                )
                // The content description is null because the chevron only hints that the row can
                // be tapped; the row's text carries its meaning.
                Icon(Icons.Default.KeyboardArrowRight, null, modifier = Modifier.size(18.dp), tint = Slate300)
            }
        }
    }
}
