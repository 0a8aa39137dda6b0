/*
 * Renders the settings page: a Scaffold whose top bar stacks a titled back bar over a thin
 * divider, and whose body comes from `SettingScreenContent`. `SettingScreen` passes every
 * navigation callback and flag into `SettingScreenContent` under that function's own parameter
 * names. It then invokes the returned content with the Scaffold's inner padding.
 * `SettingsChevronRow` is a shared tappable row, with an icon and title on the left and a chevron
 * on the right.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcIcon
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * `PageBg` is applied to the top bar column, to the bar itself and to the Scaffold container, so
 * the header and body form one continuous surface.
 */
private val PageBg = Color(0xFFF5F8FD)
/**
 * Declared internal, so other files in the same module can reuse this colour and the spacing
 * values below.
 */
internal val CardBg = NcColors.messageCardBg
private val Slate100 = Color(0xFFF1F5F9)

private val Slate300 = Color(0xFFCBD5E1)
internal val Slate400 = NcColors.messageMeta
private val Slate800 = Color(0xFF1E293B)
internal val SettingsPageTopPad = 12.dp
internal val SettingsCardListGap = 12.dp

/**
 * Every callback except `onBack` defaults to a no-op, so callers supply only the destinations they
 * handle.
 */
@Composable
fun SettingScreen(
    onBack: () -> Unit,
    onAccountSetting: () -> Unit = {},
    onSystemSetting: () -> Unit = {},
    onAbout: () -> Unit = {},
    onHelpCenter: () -> Unit = {},
    onChangePassword: () -> Unit = {},
    onFeedback: () -> Unit = {},
    onLogout: () -> Unit = {},
    onPassenger: () -> Unit = {},
    onAddressList: () -> Unit = {},
    onInvoiceList: () -> Unit = {},
    onTeenMode: () -> Unit = {},
    teenModeEnabled: Boolean = false,
    onPrivacy: () -> Unit = {},
    onNotify: () -> Unit = {},
    onMemberInfo: () -> Unit = {},
    isDistributionMember: Boolean = false,
    onDeleteAccount: () -> Unit = {},
    onIdentityAuth: () -> Unit = {},
) {
    // Several names change on the way through: for example `onMemberInfo` becomes
    // `onNavigateToDistributionTools` and `isDistributionMember` becomes `showDistributionTools`.
    val content = SettingScreenContent(
        teenModeEnabled = teenModeEnabled,
        onNavigateToIdentityAuth = onIdentityAuth,
        onNavigateToPassenger = onPassenger,
        onNavigateToAddress = onAddressList,
        onNavigateToInvoice = onInvoiceList,
        onNavigateToTeenModeSettings = onTeenMode,
        onNavigateToPrivacySettings = onPrivacy,
        onNavigateToDistributionTools = onMemberInfo,
        showDistributionTools = isDistributionMember,
        onNavigateToDeleteAccount = onDeleteAccount,
        onNavigateToNotificationSettings = onNotify,
        onNavigateToHelpCenter = onHelpCenter,
        onNavigateToAbout = onAbout,
        onNavigateToAccountSettings = onAccountSetting,
        onNavigateToChangePassword = onChangePassword,
        onNavigateToSystemSettings = onSystemSetting,
        onNavigateToFeedback = onFeedback,
        onLogout = onLogout,
    )
    // The body lambda receives `innerPadding`, which includes the top bar's height. Passing it on
    // to `content` keeps the settings list from drawing underneath the bar and divider.
    Scaffold(
        // 标题栏与其下方的分隔线
        topBar = {
            Column(modifier = Modifier.fillMaxWidth().background(PageBg)) {
                NcTopBar(
                    title = "设置",
                    onBack = onBack,
                    backgroundColor = PageBg,
                    titleColor = NcColors.messageTitle,
                )
                // The bar and page share one background, so this 1dp `Slate100` line is the only
                // visual edge between header and content.
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,                    color = Slate100,
                )
            }
        },
        containerColor = PageBg,
    ) { innerPadding ->
        content(innerPadding)
    }
}

/** 带箭头的通用设置行：图标+标题，右侧 chevron-right。 */
@Composable
internal fun SettingsChevronRow(icon: String, title: String, onClick: () -> Unit) {
    // `clickable` is applied before `padding`, so the full 16dp-padded height responds to taps.
    // `SpaceBetween` pins the chevron to the right edge.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The inner Row keeps the icon and title together with a 12dp gap, separate from the
        // chevron.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            NcIcon(icon, Modifier.size(20.dp), tint = Color(0xFF2F3437))
            Text(title, color = Slate800, fontSize = 16.sp, fontWeight = FontWeight.Normal)
        }
        // The chevron asset is fixed for every row and tinted lighter than the title text.
        NcIcon("/static/profile-source/chevron-right.svg", Modifier.size(18.dp), tint = Slate300)
    }
}
