/*
 * Renders a Compose screen, shown after real-name verification succeeds, that prompts the user to
 * sign on as team leader. LeaderVerifySuccessScreen puts a scrollable body above a button that
 * stays fixed at the bottom. The body holds a heading, a benefits card made of three ReminderItem
 * rows, and a numbered notice card. The screen takes only two inputs: amount, which is placed into
 * the second notice line, and onClick, which the button calls. The only state it keeps is its
 * scroll position.
 */
package com.belleria.feature.auth.ui.leader

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * amount is inserted as given, with no parsing or checks, so the caller must pass it already
 * formatted. Both parameters have defaults, so a preview can call this with no arguments and get a
 * button that does nothing.
 */
@Composable
fun LeaderVerifySuccessScreen(
    amount: String = "130",
    onClick: () -> Unit = {}
) {
    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF5F8FF))) {
        // weight(1f) gives this column only the height left after the button box is measured. That
        // keeps the button on screen and gives verticalScroll the bounded height it needs.
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            Column(modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)) {
                Text(text = "实名认证成功", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color(0xFF111827))
                Spacer(modifier = Modifier.height(6.dp))
                Text(text = "您的实名认证成功，请进行团长签约", fontSize = 13.sp, color = Color(0xFF6B7280))
            }

            // Modifier order matters here. The outer padding runs first, so the shadow, gradient
            // and border are all drawn inside the 12dp inset. The last padding(12.dp) then sets
            // the content in from the border. The shadow, background and border all use the same
            // 12dp corner shape so their edges line up.
            Box(
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .fillMaxWidth()
                    .shadow(2.dp, RoundedCornerShape(12.dp), spotColor = Color(0x0D000000))
                    .background(Brush.verticalGradient(listOf(Color(0xFFF0F6FF), Color.White)), RoundedCornerShape(12.dp))
                    .border(1.dp, Color(0xFFEEF2FF), RoundedCornerShape(12.dp))
                    .padding(12.dp)
            ) {
                Column {
                    // A tinted header block inside the card, with its own 8dp rounded background
                    // set apart from the card's gradient.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFFEDF5FF), RoundedCornerShape(8.dp))
                            .padding(horizontal = 8.dp, vertical = 6.dp)
                    ) {
                        Text(text = "团长签约提醒", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF111827))
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(text = "现在完成签约，即可激活团长权限", fontSize = 12.sp, color = Color(0xFF6B7280))
                    }

                    // Each ReminderItem has a 10dp spacer above it, so the same gap separates the
                    // header block from the first row.
                    Spacer(modifier = Modifier.height(10.dp))
                    ReminderItem(icon = "👥", title = "解锁邀请团员权限", desc = "立即获得邀请新团员加入的资格，扩大您的团队规模")
                    Spacer(modifier = Modifier.height(10.dp))
                    ReminderItem(icon = "💰", title = "开启佣金收益通道", desc = "团员消费带来持续收益，加速债务抵扣")
                    Spacer(modifier = Modifier.height(10.dp))
                    ReminderItem(icon = "📈", title = "获得专属流量支持", desc = "平台为签约团长提供额外流量扶持，提升曝光率")
                }
            }

            // Built like the benefits card above, but with a flat white background instead of the
            // gradient.
            Box(
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .fillMaxWidth()
                    .shadow(2.dp, RoundedCornerShape(12.dp), spotColor = Color(0x0D000000))
                    .background(Color.White, RoundedCornerShape(12.dp))
                    .border(1.dp, Color(0xFFEEF2FF), RoundedCornerShape(12.dp))
                    .padding(12.dp)
            ) {
                Column {
                    Text(text = "签约须知", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF111827))
                    Spacer(modifier = Modifier.height(10.dp))
                    // Alignment.Top keeps the numeral level with the first line when the text
                    // wraps onto more lines at 18sp line height.
                    Row(verticalAlignment = Alignment.Top) {
                        Text(text = "1.", fontSize = 12.sp, color = Color(0xFF3B82F6), fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(text = "根据您会员团队成交的订单，平台提供阶梯式佣金奖励", fontSize = 12.sp, color = Color(0xFF4B5563), lineHeight = 18.sp)
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    Row(verticalAlignment = Alignment.Top) {
                        Text(text = "2.", fontSize = 12.sp, color = Color(0xFF3B82F6), fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = buildAnnotatedString {
                                append("您发展的每一位会员, 平台将为您提供")
                                withStyle(SpanStyle(color = Color(0xFF3B82F6))) { append("${amount}元/位, 用于偿还债务") }
                                withStyle(SpanStyle(color = Color(0xFF3B82F6))) { append(" (限时活动)") }
                            },
                            fontSize = 12.sp, color = Color(0xFF4B5563), lineHeight = 18.sp
                        )
                    }
                }
            }
        }

        // This box sits outside the scrolling column, so the button stays visible however long the
        // body grows. The 24dp top and 40dp bottom padding set its distance from the content and
        // the screen edge.
        Box(modifier = Modifier.fillMaxWidth().background(Color.Transparent).padding(horizontal = 15.dp).padding(top = 24.dp, bottom = 40.dp)) {
            // A 23dp corner radius is half of the 46dp height, which gives the button fully
            // rounded ends.
            Box(
                modifier = Modifier.fillMaxWidth().height(46.dp).background(Color(0xFF247DFF), RoundedCornerShape(23.dp)).clickable(onClick = onClick),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "立即签约", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Draws one benefit row. The icon gets a fixed 24dp width, so the titles in every row start at the
 * same x position whatever the emoji's own width. The title and description stack to the right,
 * and the row fills the full width.
 */
@Composable
fun ReminderItem(icon: String, title: String, desc: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF8FBFF), RoundedCornerShape(8.dp))
            .border(1.dp, Color(0xFFEEF2FF), RoundedCornerShape(8.dp))
            .padding(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(text = icon, modifier = Modifier.width(24.dp), fontSize = 16.sp)
        Spacer(modifier = Modifier.width(12.dp))
        Column {
            Text(text = title, fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF111827))
            Spacer(modifier = Modifier.height(4.dp))
            Text(text = desc, fontSize = 12.sp, color = Color(0xFF6B7280), lineHeight = 16.sp)
        }
    }
}
