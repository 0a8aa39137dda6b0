/*
 * Renders a full-height introduction page: a header, two white rounded cards and a blue button
 * pinned at the bottom that calls the caller's onClick. The first card shows three numbered
 * quick-start steps and the second shows three commission rules. The two helper composables below
 * draw one step row and one rule entry from plain strings. Apart from the remembered scroll
 * position, nothing here holds state.
 */
package com.belleria.feature.auth.ui.leader

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LeaderIntroductionScreen(onClick: () -> Unit = {}) {
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF5F8FF))
    ) {
        // weight(1f) gives this column only the height left after the bottom action area is
        // measured. The cards scroll inside that space while the button stays at the bottom edge;
        // without the weight, long content would push the button off screen.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
        Text("赚钱攻略", color = Color(0xFF111827), fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(modifier = Modifier.height(4.dp))
        Text("快速了解如何开始并获取收益", color = Color(0xFF6B7280)
            , fontSize = 13.sp)
        }
        // Modifier order matters here: the first padding sits outside the white background as a
        // 12dp by 10dp margin, while the last padding(12.dp) is applied inside the border as the
        // content inset.
        Box(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 10.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(12.dp))
                .border(1.dp, Color(0xFFEEF2FF), RoundedCornerShape(12.dp))
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
        Text("🚀 快速开始", color = Color(0xFF111827), fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(10.dp))
        QuickStartStep("1", "分享您的邀请码给朋友")
        QuickStartStep("2", "朋友注册成为您的团员")
        QuickStartStep("3", "团员消费即可获得佣金")
        }
        }
        // This uses the same margin, background, border and inset chain as the quick-start card,
        // so the two cards line up.
        Box(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 10.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(12.dp))
                .border(1.dp, Color(0xFFEEF2FF), RoundedCornerShape(12.dp))
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
        Text("💰 佣金规则", color = Color(0xFF111827), fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(10.dp))
        RuleItem("消费佣金", "团员在平台消费，您可获得阶梯比例佣金")
        RuleItem("拉新佣金", "邀请新用户注册，可获得额外奖励")
        RuleItem("债务抵扣", "佣金可直接用于抵扣您的债务")
        }
        }
        }
        // Bottom action area, kept outside the scrolling content
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
                .padding(horizontal = 15.dp)
                .padding(top = 24.dp, bottom = 40.dp),
            contentAlignment = Alignment.TopStart
        ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(46.dp)
                .background(Color(0xFF247DFF), RoundedCornerShape(23.dp))
                .clickable { onClick() },
            contentAlignment = Alignment.Center
        ) {
        Text("前往商城", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
        }
    }
}

/**
 * Draws one step as a blue circular badge holding num, with the step text 10dp to its right and
 * both centred vertically. The 8dp bottom padding spaces consecutive steps apart.
 */
@Composable
fun QuickStartStep(num: String, text: String) {
    Row(
        modifier = Modifier.padding(bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(
            modifier = Modifier.size(20.dp).background(Color(0xFF3B82F6), RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center
        ) {
        Text(num, color = Color.White, fontSize = 12.sp)
        }
        Spacer(modifier = Modifier.width(10.dp))
        Text(text, color = Color(0xFF4B5563), fontSize = 12.sp)
    }
}

/**
 * Draws a bold title with its grey description 2dp below, both left-aligned. The 8dp bottom
 * padding separates consecutive rules inside the card.
 */
@Composable
fun RuleItem(title: String, desc: String) {
    Column(
        modifier = Modifier.padding(bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(title, color = Color(0xFF111827), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(2.dp))
        Text(desc, color = Color(0xFF6B7280)
            , fontSize = 12.sp)
    }
}
