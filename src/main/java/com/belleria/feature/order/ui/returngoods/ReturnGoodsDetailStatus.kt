/*
 * Shows the status header of a return-goods detail view. It picks a heading and a few explanatory
 * lines from the numeric `outerStatus` of a `ReturnGoodsDetailDto` and stacks them in a padded
 * column. Only `outerStatus`, `opinion`, `refundAmount` and `outerStatusName` are read. Nothing is
 * remembered between calls, so each recomposition rebuilds the text from the `detail` passed in.
 */
package com.belleria.feature.order.ui.returngoods

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.network.api.ReturnGoodsDetailDto
import com.belleria.core.ui.theme.NcColors

/**
 * Stateless composable: the caller owns `detail`, and passing a new instance is the only way to
 * change what is shown.
 */
@Composable
fun ReturnGoodsDetailStatus(detail: ReturnGoodsDetailDto) {
    Column(modifier = Modifier.padding(16.dp)) {
        // Branches are tried top to bottom and the first match wins. Statuses 1, 2 and 9 share the
        // same heading with different hints. Code 10, 0, negatives and anything above 16 reach the
        // `else` branch.
        when (detail.outerStatus) {
            3 -> {
                Text("商家已拒绝", color = NcColors.primary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                // A null `opinion` still renders the line, with the fallback "无" in place of the
                // reason.
                Text("拒绝原因：${detail.opinion ?: "无"}", color = Color.Black, fontSize = 14.sp)
                Spacer(modifier = Modifier.height(4.dp))
                Text("您提交的申请已被商家拒绝，您可以重新提交或者与商家沟通", color = Color.Gray, fontSize = 12.sp)
            }
            1, 2 -> {
                Text("等待商家处理", color = NcColors.primary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                Text("您已提交退货申请，请耐心等待商家处理", color = Color.Gray, fontSize = 12.sp)
            }
            in 4..8 -> {
                // The range is inclusive, so statuses 4, 5, 6, 7 and 8 all show this same
                // return-shipping prompt.
                Text("寄回商品 / 待取件", color = NcColors.primary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                Text("商家已同意退货，请尽快寄回商品并填写物流信息或等待快递员上门取件", color = Color.Gray, fontSize = 12.sp)
            }
            9 -> {
                Text("等待商家处理", color = NcColors.primary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                Text("商品已寄出，等待商家收货及后续处理", color = Color.Gray, fontSize = 12.sp)
            }
            in 11..14 -> {
                // Inclusive range: statuses 11 through 14 show the two bullet lines about
                // automatic refund and platform intervention.
                Text("等待商家退款", color = NcColors.primary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                Text("• 平台将在商家收货无差异时,自动退款到原支付路径", color = Color.Gray, fontSize = 12.sp)
                Spacer(modifier = Modifier.height(4.dp))
                Text("• 若商家收货有差异，将由平台客服介入确认", color = Color.Gray, fontSize = 12.sp)
            }
            15 -> {
                // Status 15 shows a refund breakdown row and a notice box instead of a status
                // heading plus hint.
                Text("退款明细", color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A 6dp box clipped to a circle and filled acts as the bullet before the
                        // refund-path label.
                        Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(NcColors.primary))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text("原路返回", color = Color(0xFF333333), fontSize = 14.sp)
                    }
                    // The amount comes from `refundAmount`'s own `toString`, so its digits and
                    // decimals follow that value's type. Only a null amount falls back to the
                    // literal "0.00".
                    Text("¥${detail.refundAmount?.toString() ?: "0.00"}", color = Color(0xFFFF480B), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(modifier = Modifier.height(16.dp))
                // `clip` comes before `background` so the grey fill follows the rounded corners,
                // and `padding` comes after it so the 12dp inset lies inside the fill.
                Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Color(0xFFF5F6F8)).padding(12.dp)) {
                    Text("退款成功，银行反馈已入账，如有疑问请联系银行客服。", color = Color(0xFF666666), fontSize = 12.sp)
                }
            }
            16 -> {
                Text("售后申请已关闭", color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                Text("如问题仍未解决, 可在售后保障期间内再次申请售后。", color = Color.Gray, fontSize = 12.sp)
            }
            else -> {
                // Unknown statuses use the server's `outerStatusName` as the heading, or "处理中"
                // when it is null.
                Text(detail.outerStatusName ?: "处理中", color = NcColors.primary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                Text("您的退货/退款申请正在处理中", color = Color.Gray, fontSize = 12.sp)
            }
        }
    }
}
