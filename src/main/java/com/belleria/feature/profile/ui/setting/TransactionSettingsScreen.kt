/*
 * Builds the profile page's settings card. TransactionSettingsCard turns the teen-mode and footer
 * flags into a list of TransactionSettingRow entries. TransactionSettingsCardContent draws each
 * entry as a clickable row, then the caller's extra content. Each row carries its own click
 * action, so the card holds no state of its own: callers pass flags and callbacks, and the rows
 * follow them on each recomposition. With teen mode on, only the teen mode row and the optional
 * footer row remain.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.util.openAppPermissionSettings
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import com.belleria.core.ui.components.NcIcon
import com.belleria.feature.profile.ui.setting.teenmode.TeenModeShieldLeftHalfIcon
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp

/**
 * Slate800 colors row labels; Slate300 colors the trailing status text and the chevron on every
 * row.
 */
private val Slate800 = Color(0xFF1E293B)
private val Slate300 = Color(0xFFCBD5E1)

/**
 * profile 页的「交易设置」卡。
 *
 * @param onTeenModeClick 点击「未成年人模式」的回调
 * @param onPrivacyClick 点击「隐私设置」的回调
 */
@Composable
fun TransactionSettingsCard(
    modifier: Modifier = Modifier,
    onTeenModeClick: () -> Unit = {},
    teenModeOn: Boolean = false,
    onPrivacyClick: () -> Unit = {},
    onFooterClick: () -> Unit = {},
    footerVisible: Boolean = false,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    // The context is read here so that the permission row's action can open this app's permission
    // settings page.
    val context = LocalContext.current

    // Rebuilt on every recomposition. Order is permission, privacy, teen mode, then the footer, so
    // the list is never empty.
    val rows = buildList {
        // 开启时隐藏权限设置、隐私设置
        if (!teenModeOn) {
            add(
                TransactionSettingRow(
                    key = "permission",
                    icon = "/static/profile-source/shield.svg",
                    label = "权限设置",
                    action = remember(context) { { openAppPermissionSettings(context) } },
                )
            )
            add(
                TransactionSettingRow(
                    key = "privacy",
                    icon = "/static/profile-source/setting-privacy.svg",
                    label = "隐私设置",
                    action = onPrivacyClick,
                )
            )
        }
        add(
            TransactionSettingRow(
                key = "teen_mode",
                icon = "",
                label = "未成年人模式",
                trailing = if (teenModeOn) "已开启" else "未开启",
                action = onTeenModeClick,
            )
        )
        // The footer: a distribution member's tools (commission, withdrawal, team).
        if (footerVisible) {
            add(TransactionSettingRow(key = "distribution", icon = "/static/profile-source/setting-cash.svg", label = "分销工具", action = onFooterClick))
        }
    }

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(
            containerColor = CardBg,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = null,
    ) {
        // The caller's content is passed through and drawn after the rows, inside the same padded
        // column.
        TransactionSettingsCardContent(rows = rows, teenModeOn = teenModeOn, content = content)
    }
}

/** 交易设置卡的一行；trailing 为右侧状态文字（如未成年人模式的开关状态）。 */
private data class TransactionSettingRow(
    val key: String,
    val icon: String,
    val label: String,
    val trailing: String? = null,
    val action: () -> Unit,
)

@Composable
private fun TransactionSettingsCardContent(
    rows: List<TransactionSettingRow>,
    teenModeOn: Boolean,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
        // Rows are drawn in list order. Because clickable comes before padding in the modifier
        // chain, the 16dp vertical padding is part of the touch area.
        rows.forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = row.action).padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // A blank check covers both empty and whitespace-only paths; of the rows built
                    // above, only teen_mode has an empty icon.
                    if (row.icon.isNotBlank()) {
                        NcIcon(row.icon, Modifier.size(20.dp), tint = Color(0xFF2F3437))
                    } else {
                        TeenModeShieldLeftHalfIcon(iconSize = 20.dp)
                    }
                    Text(row.label, color = Slate800, fontSize = 16.sp)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // A null trailing draws nothing, so rows other than teen mode show only the
                    // chevron on the right.
                    row.trailing?.let { Text(it, color = Slate300, fontSize = 13.sp) }
                    NcIcon("/static/profile-source/chevron-right.svg", Modifier.size(18.dp), tint = Slate300)
                }
            }
        }
        // Anything the caller supplies appears below the last row, including below the
        // distribution footer when it is visible.
        content()
    }
}
