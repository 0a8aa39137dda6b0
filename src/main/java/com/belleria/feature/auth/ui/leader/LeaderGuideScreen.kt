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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.network.generated.mall.model.MobileLeaderInfoResp

// ─────────────────────────────────────────────
//  团长签约指引页
// ─────────────────────────────────────────────

/**
 * 团长签约指引主页面
 *
 * 页面结构：
 * 1. 流程步骤标题（条形）
 * 2. 步骤 1：实名认证卡片
 * 3. 步骤 2：团长签约说明卡片
 * 4. 步骤 3：团长权益卡片
 * 5. 底部固定操作栏（实名认证/立即签约/前往商城）
 *
 * @param onVerifyName   点击"实名认证"回调
 * @param onSign         点击"立即签约"回调
 * @param onGoMall       点击"前往商城"回调
 * @param loadLeaderInfo 读取实名认证、签约状态与实名信息，每次进入页面（含认证后返回）时调用
 */
@Composable
fun LeaderGuideScreen(
    onVerifyName: (String) -> Unit = {},
    onSign: () -> Unit = {},
    onGoMall: () -> Unit = {},
    loadLeaderInfo: suspend () -> MobileLeaderInfoResp? = { null }
) {
    var isRealName by remember { mutableStateOf(false) }   // 实名认证状态
    var isSigned   by remember { mutableStateOf(false) }   // 团长签约状态
    var leaderName by remember { mutableStateOf("") }      // 实名人姓名
    var idCardNo   by remember { mutableStateOf("") }      // 身份证号码
    var amount     by remember { mutableStateOf("130") }   // 每位会员奖励金额

    LaunchedEffect(Unit) {
        loadLeaderInfo()?.let { info ->
            isRealName = info.isRealName == true
            isSigned   = info.isSign == true
            leaderName = info.name.orEmpty()
            idCardNo   = info.idCardNo.orEmpty()
        }
    }

    // 页面背景
    Box(
        Modifier.fillMaxSize().background(Color(0xFFF5F8FF)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 120.dp)   // 底部留出固定栏空间
        ) {
            Column(Modifier.padding(12.dp)) {
                
                // ── 流程步骤标题 ───────────────────────────────
                Box(
                    Modifier
                        .width(200.dp)
                        .background(Color(0xFFEEF6FF), RoundedCornerShape(10.dp))
                        .padding(horizontal = 12.dp, vertical = 8.dp)
                        .align(Alignment.CenterHorizontally),
                    contentAlignment = Alignment.Center
                ) {
                    Text("认证流程",
                        color      = Color(0xFF111827),
                        fontSize   = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                Spacer(Modifier.height(12.dp))

                // ── 步骤 1：实名认证 ────────────────────────────
                CardWrapper(
                    modifier = Modifier
                        .clickable(enabled = !isRealName) { onVerifyName(leaderName) }
                ) {
                    Column {
                        // 步骤标题行
                        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                            Dot("1")
                            Spacer(Modifier.width(8.dp))
                            Text("实名认证",
                                color      = Color(0xFF111827),
                                fontSize   = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                if (isRealName) "（已认证）" else "（待认证）",
                                color    = if (isRealName) Color(0xFF22C55E) else Color(0xFF6B7280),
                                fontSize = 12.sp
                            )
                        }

                        // 实名人姓名和身份证号码
                        Column(Modifier.padding(horizontal = 12.dp).padding(bottom = 12.dp)) {
                            DetailRow("实名人", leaderName)
                            DetailRow("身份证号码", idCardNo)
                        }
                    }
                }

                Spacer(Modifier.height(12.dp))

                // ── 步骤 2：团长签约说明 ────────────────────────
                CardWrapper {
                    Column {
                        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                            Dot("2")
                            Spacer(Modifier.width(8.dp))
                            Text("团长签约",
                                color      = Color(0xFF111827),
                                fontSize   = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        Column(Modifier.padding(horizontal = 12.dp).padding(bottom = 12.dp)) {
                            Text("签约后您将正式成为平台认证团长,享有团长权益如下:",
                                color    = Color(0xFF6B7280),
                                fontSize = 12.sp
                            )

                            Spacer(Modifier.height(8.dp))

                            // 权益点 1
                            Row(verticalAlignment = Alignment.Top) {
                                Text("1.", color = Color(0xFF3B82F6), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                                Spacer(Modifier.width(6.dp))
                                Text("根据您会员团队成交的订单，平台提供阶梯式佣金奖励",
                                    color    = Color(0xFF4B5563),
                                    fontSize = 12.sp,
                                    lineHeight = 18.sp
                                )
                            }

                            Spacer(Modifier.height(6.dp))

                            // 权益点 2（高亮价格）
                            Row(verticalAlignment = Alignment.Top) {
                                Text("2.", color = Color(0xFF3B82F6), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                                Spacer(Modifier.width(6.dp))
                                Text(
                                    buildAnnotatedString {
                                        append("您发展的每一位会员, 平台将为您提供")
                                        withStyle(SpanStyle(color = Color(0xFF3B82F6))) {
                                            append("${amount}元/位, 用于偿还债务")
                                        }
                                        withStyle(SpanStyle(color = Color(0xFF3B82F6))) {
                                            append(" (限时活动)")
                                        }
                                    },
                                    color      = Color(0xFF4B5563),
                                    fontSize   = 12.sp,
                                    lineHeight = 18.sp
                                )
                            }
                        }
                    }
                }

                Spacer(Modifier.height(12.dp))

                // ── 步骤 3：团长权益 ────────────────────────────
                CardWrapper {
                    Column {
                        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                            Dot("3")
                            Spacer(Modifier.width(8.dp))
                            Text("团长权益",
                                color      = Color(0xFF111827),
                                fontSize   = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        Column(Modifier.padding(horizontal = 12.dp).padding(bottom = 12.dp)) {
                            Text("签约完成成会员，享有团长权益",
                                color    = Color(0xFF6B7280),
                                fontSize = 12.sp
                            )

                            Spacer(Modifier.height(8.dp))

                            BenefitCard("📦", false,
                                "发展会员拿佣金，团队沉淀拿服务费",
                                "下单会员越多佣金越高，每周统计合格团队（有效下单会员超20人），给予团队服务费用。（5级团队路线最多可达20级团队路线）")

                            Spacer(Modifier.height(6.dp))

                            BenefitCard("🛒", false,
                                "回购提成，5级奖励最高30%",
                                "团队消费可获全额返佣，最高30%，建议先开通合格团队免费享受！\uD83D\uDC47🏻\uD83D\uDC47🏻\uD83D\uDC47🏻")

                            Spacer(Modifier.height(6.dp))

                            BenefitCard("💡", false,
                                "团长商品，专享优惠",
                                "拎分后，点开商品页面加入团长购物车，个人购物均可享团长价格优惠")
                        }
                    }
                }
            }
        }

        // ── 底部固定操作栏 ──────────────────────────────────────
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(Color.Transparent)
                .padding(horizontal = 15.dp)
                .padding(top = 24.dp, bottom = 40.dp)
        ) {
            // 固定按钮
            val btnText = when {
                isRealName && isSigned -> "前往商城"
                isRealName             -> "立即签约"
                else                   -> "实名认证"
            }
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .background(Color(0xFF247DFF), RoundedCornerShape(23.dp))
                    .clickable {
                        when {
                            isRealName && isSigned -> onGoMall()
                            isRealName             -> onSign()
                            else                   -> onVerifyName(leaderName)
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(btnText,
                    color      = Color.White,
                    fontSize   = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

// ─────────────────────────────────────────────
//  CardWrapper（卡片容器）
// ─────────────────────────────────────────────
@Composable
fun CardWrapper(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Box(
        modifier
            .fillMaxWidth()
            .shadow(elevation = 2.dp, shape = RoundedCornerShape(12.dp), spotColor = Color(0x0F000000))
            .background(Color.White, RoundedCornerShape(12.dp))
            .border(1.dp, Color(0xFFEEF2FF), RoundedCornerShape(12.dp))
    ) {
        content()
    }
}

// ─────────────────────────────────────────────
//  Dot（步骤圆点）
// ─────────────────────────────────────────────
@Composable
fun Dot(num: String) {
    Box(
        Modifier
            .size(20.dp)
            .background(Color(0xFFE6F0FF), RoundedCornerShape(10.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text(num, color = Color(0xFF3B82F6), fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

// ─────────────────────────────────────────────
//  DetailRow（信息行）
// ─────────────────────────────────────────────
@Composable
fun DetailRow(label: String, value: String) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment     = Alignment.Top
    ) {
        Text(label, color = Color(0xFF6B7280), fontSize = 12.sp)
        Text(value, color = Color(0xFF111827), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

// ─────────────────────────────────────────────
//  BenefitCard（权益卡片）
// ─────────────────────────────────────────────
@Composable
fun BenefitCard(icon: String, locked: Boolean, title: String, desc: String) {
    Box(
        Modifier
            .fillMaxWidth()
            .background(Color(0xFFFBFDFF), RoundedCornerShape(10.dp))
            .border(1.dp, Color(0xFFEEF2FF), RoundedCornerShape(10.dp))
            .padding(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(28.dp), contentAlignment = Alignment.Center) {
                Text(icon, fontSize = 20.sp, color = Color.Unspecified)
                if (locked) {
                    // 锁图标向右上角偏出 6dp
                    Text("🔒", fontSize = 12.sp, color = Color.Unspecified,
                        modifier = Modifier.align(Alignment.TopEnd).offset(x = 6.dp, y = (-6).dp)
                    )
                }
            }

            Spacer(Modifier.width(10.dp))

            Column {
                Text(title, color = Color(0xFF111827), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(2.dp))
                Text(desc, color = Color(0xFF6B7280), fontSize = 12.sp, lineHeight = 16.sp)
            }
        }
    }
}
