/*
 * Draws the basic-settings page: a top bar above one scrolling card with four tappable rows for
 * identity authentication, frequent travellers, shipping address and invoice details.
 * BasicInfoSettingsScreen supplies the scaffold, the back action and the page padding. It passes
 * its four navigation callbacks unchanged to BasicInfoSettingsCard. The card wraps each callback
 * in a BasicInfoSettingRow and draws every row the same way, so a tap goes straight from a row to
 * the caller's lambda and no state is kept here.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
 * The scaffold, the top-bar wrapper and the bar itself all use this page background, so the three
 * read as one surface.
 */
private val PageBg = Color(0xFFF5F8FD)
private val Slate100 = Color(0xFFF1F5F9)
private val Slate300 = Color(0xFFCBD5E1)
private val Slate800 = Color(0xFF1E293B)

@Composable
fun BasicInfoSettingsCard(
    modifier: Modifier = Modifier,
    onNavigateToIdentityAuth: () -> Unit,
    onNavigateToPassenger: () -> Unit,
    onNavigateToAddress: () -> Unit,
    onNavigateToInvoice: () -> Unit,
) {
    // Rows appear in list order. The invoice entry passes its description and callback by
    // position, so the string fills desc and the lambda fills onClick.
    val rows = listOf(
        BasicInfoSettingRow("/static/profile-source/setting-id-card.svg", "身份认证", "实名核验与证件上传", onClick = onNavigateToIdentityAuth),
        BasicInfoSettingRow("/static/profile-source/setting-id-card.svg", "常旅客信息", onClick = onNavigateToPassenger),
        BasicInfoSettingRow("/static/profile-source/setting-address.svg", "收货地址", onClick = onNavigateToAddress),
        BasicInfoSettingRow("/static/profile-source/setting-ticket.svg", "开票信息", "增值税普通发票", onNavigateToInvoice),
    )
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = CardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
            // Each row puts clickable before its 16dp vertical padding, so the tap target and
            // ripple cover that padding as well as the icon and text.
            rows.forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = row.onClick).padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        NcIcon(assetPath = row.icon, tint = Color(0xFF2F3437), modifier = Modifier.size(20.dp))
                        Text(row.title, fontSize = 16.sp, fontWeight = FontWeight.Normal, color = Slate800)
                    }
                    // The weighted spacer takes all free width and pushes the description and
                    // chevron to the far end of the row.
                    Spacer(Modifier.weight(1f))
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // When desc is null, only the chevron shows on the right, as in the
                        // traveller and address rows.
                        row.desc?.let {
                            // The start padding keeps at least 12dp between a long description and
                            // the title group.
                            Text(it, fontSize = 13.sp, fontWeight = FontWeight.Normal, color = Slate400, modifier = Modifier.padding(start = 12.dp))
                        }
                        NcIcon(assetPath = "/static/profile-source/chevron-right.svg", tint = Slate300, modifier = Modifier.size(18.dp))
                    }
                }
            }
        }
    }
}

@Composable
fun BasicInfoSettingsScreen(
    onNavigateBack: () -> Unit,
    onNavigateToIdentityAuth: () -> Unit,
    onNavigateToPassenger: () -> Unit,
    onNavigateToAddress: () -> Unit,
    onNavigateToInvoice: () -> Unit,
) {
    // In the content column, padding(inner) comes before verticalScroll, so the scrolling area
    // starts below the top bar. The paddings after verticalScroll sit inside the scrolled content,
    // so the side, top and bottom margins move with the card.
    Scaffold(
        topBar = {
            Column(modifier = Modifier.fillMaxWidth().background(PageBg)) {
                NcTopBar(
                    title = "基础设置",
                    onBack = onNavigateBack,
                    containerColor = PageBg,
                    contentColor = NcColors.messageTitle,
                )
                // Because the bar and the page share one background, this 1dp line is the only
                // visible edge between them.
                HorizontalDivider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = Slate100)
            }
        },
        containerColor = PageBg,
    ) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(top = 12.dp, bottom = 24.dp),
        ) {
            BasicInfoSettingsCard(
                onNavigateToIdentityAuth = onNavigateToIdentityAuth,
                onNavigateToPassenger = onNavigateToPassenger,
                onNavigateToAddress = onNavigateToAddress,
                onNavigateToInvoice = onNavigateToInvoice,
            )
        }
    }
}

/** 基础信息卡的一行：图标、标题、可选说明与点击回调。 */
private data class BasicInfoSettingRow(
    val icon: String,
    val title: String,
    val desc: String? = null,
    val onClick: () -> Unit,
)
