/*
 * Shows a fixed set of four transaction settings entries under a top bar. Each entry is a
 * TransactionSettingItem that bundles its title, description, two colors, an icon and the callback
 * that opens its page. The screen builds that list and hands the whole list to
 * TransactionSettingsCardItem as a single lazy list item. TransactionSettingsRow draws one entry
 * and routes a tap anywhere on the row to that entry's onClick. The screen keeps no state;
 * navigation is entirely up to the callbacks the caller passes in.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcTopBar

/**
 * 交易设置：分身下单时使用的实名、乘机人、地址与发票信息入口，每行打开对应的资料页。
 */
@Composable
fun AgentTransactionSettingsScreen(
    onBack: () -> Unit,
    onOpenIdentityAuth: () -> Unit,
    onOpenPassengers: () -> Unit,
    onOpenAddress: () -> Unit,
    onOpenInvoice: () -> Unit,
) {
    // The list is rebuilt on each recomposition; the order written here is the order handed to the
    // card.
    val items = listOf(
        TransactionSettingItem("实名认证", "分身代办需要时使用的身份信息", Color(0xFFDBEAFE), Color(0xFF2563EB), Icons.Filled.Face, onOpenIdentityAuth),
        TransactionSettingItem("常用乘机人", "分身订机票时可选的乘机人", Color(0xFFE0E7FF), Color(0xFF4F46E5), Icons.Filled.AccountBox, onOpenPassengers),
        TransactionSettingItem("收货地址", "分身下单时使用的收货地址", Color(0xFFD1FAE5), Color(0xFF059669), Icons.Filled.LocationOn, onOpenAddress),
        TransactionSettingItem("发票抬头", "分身开票时使用的抬头信息", Color(0xFFFEF3C7), Color(0xFFD97706), Icons.Filled.Receipt, onOpenInvoice),
    )
    // The column and the top bar use the same background color so the bar does not show as a
    // separate strip.
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF8FAFC)).statusBarsPadding()) {
        NcTopBar(title = "交易设置", onBack = onBack, containerColor = Color(0xFFF8FAFC))
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // All entries live in this one item, so the LazyColumn only provides the 16dp content
            // padding and scrolling.
            item { TransactionSettingsCardItem(items) }
        }
    }
}

/** One settings row: tinted icon, title with description, and a chevron; the whole row opens the item. */
@Composable
internal fun TransactionSettingsRow(item: TransactionSettingItem) {
    // clickable comes before padding, so the 14dp vertical padding is inside the touch target and
    // the ripple covers the full row height.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = item.onClick).padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // clip is applied before background so the tint fills a 40dp rounded square rather than a
        // sharp-cornered box; the 22dp icon sits centered in it.
        Box(
            modifier = Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(item.iconBg),
            contentAlignment = Alignment.Center,
        ) {
            // The icon has a null content description because the title text beside it already
            // names the entry.
            Icon(item.icon, contentDescription = null, tint = item.iconTint, modifier = Modifier.size(22.dp))
        }
        // Weighted to 1f so the text takes all width between the icon box and the chevron, keeping
        // chevrons aligned across rows.
        Column(modifier = Modifier.weight(1f)) {
            Text(item.title, color = Color(0xFF0F172A), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(item.desc, color = Color(0xFF94A3B8), fontSize = 12.sp)
        }
        // The auto-mirrored arrow flips in right-to-left layouts so it always points toward the
        // trailing edge.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color(0xFFCBD5E1))
    }
}
