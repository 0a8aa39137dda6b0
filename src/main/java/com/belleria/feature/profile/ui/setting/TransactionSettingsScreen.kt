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
    val context = LocalContext.current

    // Rebuilt on every recomposition. Order is permission, privacy, then teen mode, so the list
    // always holds one or three rows and is never empty.
    val rows = buildList {
        // 开启时隐藏权限设置、隐私设置
        if (!teenModeOn) {
            add(
                TransactionSettingRow(
                    key = "permission",
                    icon = "/static/profile-source/shield.svg",
                    label = "权限设置",
                    action = remember(context) { { context.openAppPermissionSettings() } },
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
        // Always added, so this row stays reachable whether or not teen mode is on.
        add(
            TransactionSettingRow(
                key = "teen_mode",
                icon = "",
                label = "未成年人模式",
                trailing = if (teenModeOn) "已开启" else "未开启",
                action = onTeenModeClick,
            )
        )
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
        TransactionSettingsCardContent(rows = rows, teenModeOn = teenModeOn, content = content)
    }
}
