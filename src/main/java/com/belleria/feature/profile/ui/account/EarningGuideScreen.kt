/*
 * Shows a static help page that explains how pending, withdrawable and to-be-repaid earnings
 * relate to each other and how withdrawal works. All of its content is fixed text, and the only
 * interaction is the back button.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.AccountViewModel

/** 收益说明：待结算、已结算、可提现与偿还之间的关系。 */
@Composable
fun EarningGuideScreen(
    model: AccountViewModel? = null,
    onNavigateBack: () -> Unit,
) {
    // The column scrolls vertically, so long explanations stay reachable on small screens. The
    // 16dp padding is applied after the scroll modifier, so it scrolls together with the content.
    Scaffold(
        topBar = { NcTopBar(title = "收益说明", onBack = onNavigateBack, backgroundColor = NcColors.white) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)) {
            // Each title and body pair becomes one white rounded card, and the cards appear in the
            // order of this list. A 12dp spacer follows every card, including the last one.
            listOf(
                "待结算" to "订单完成前产生的佣金计入待结算，订单售后期结束后转为已结算。",
                "可提现" to "已结算的佣金扣除需偿还金额后计入可提现，可申请提现到已开通的账户。",
                "需偿还" to "订单退款等原因产生的待扣回金额，会优先从后续佣金中抵扣。",
                "提现" to "提现需验证短信验证码与交易密码，到账时间以银行处理为准。",
            ).forEach { (title, body) ->
                Column(modifier = Modifier.fillMaxWidth().background(NcColors.white, RoundedCornerShape(12.dp)).padding(16.dp)) {
                    // The title is medium weight, followed by a 6dp gap before the body text.
                    Text(title, color = NcColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                    Spacer(Modifier.height(6.dp))
                    // A line height of 20sp keeps wrapped Chinese text readable at 14sp.
                    Text(body, color = NcColors.textSecondary, fontSize = 14.sp, lineHeight = 20.sp)
                }
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}
