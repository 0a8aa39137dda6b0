/*
 * Renders the body of an after-sale detail screen from one ReturnGoodsDetailDto. Only the first
 * entry of goodsDetailList is shown, as an image-and-text card. Below it comes a list of
 * label/value rows, each built by InfoRow. The order-number and application-number rows carry a
 * copy action that writes the value through the composition's LocalClipboardManager. Null fields
 * are skipped, except the after-sale type and problem description rows, which always appear.
 */
package com.belleria.feature.order.ui.returngoods

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.network.api.ReturnGoodsDetailDto
import com.belleria.core.ui.components.NcImage

/**
 * 售后详情内容区（首个商品 + 详细信息列表）
 */
@Composable
internal fun ReturnGoodsDetailContent(
    detail: ReturnGoodsDetailDto,
) {
    // A null list and an empty list both give null here, so both the goods card and the
    // order-number row are left out.
    val firstGoods = detail.goodsDetailList?.firstOrNull()
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        firstGoods?.let { detailItem ->
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // A null skuPic passes an empty URL. The 70dp box is clipped to rounded corners
                // and has a light grey background.
                NcImage(
                    url = detailItem.skuPic.orEmpty(),
                    contentDescription = detailItem.productName,
                    modifier = Modifier
                        .size(70.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color(0xFFF5F5F5))
                )
                Spacer(Modifier.width(10.dp))
                // The fixed 70dp height matches the image, so SpaceBetween spreads the three text
                // lines from the image's top edge to its bottom edge.
                Column(
                    modifier = Modifier.height(70.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text     = detailItem.productName.orEmpty(),
                        fontSize = 13.sp,
                        color    = Color(0xFF333333),
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                    // A null spec is shown as "默认".
                    Text("规格: ${detailItem.spec ?: "默认"}", fontSize = 11.sp, color = Color(0xFF999999))
                    // 数量可能是数字或字符串，无法解析时按 1 显示
                    val returnCount = (detailItem.returnCount as? Number)?.toInt()
                        ?: detailItem.returnCount?.toString()?.toIntOrNull()
                        ?: 1
                    Text(
                        "售后数量 x${
                            returnCount
                        }",
                        fontSize = 11.sp,
                        color = Color(0xFF999999)
                    )
                }
            }
            Spacer(Modifier.height(20.dp))
        }

        // The clipboard is read once during composition, so both copy lambdas below capture the
        // same instance.
        val clipboardManager = LocalClipboardManager.current
        // The order number comes from the first goods item, not from detail itself, so a detail
        // with no goods shows no order row.
        firstGoods?.orderNo?.let { orderNo ->
            InfoRow("订单编号", orderNo) {
                clipboardManager.setText(AnnotatedString(orderNo))
            }
        }
        detail.applyNo?.let { applyNo ->
            InfoRow("申请单号", applyNo) {
                clipboardManager.setText(AnnotatedString(applyNo))
            }
        }
        // applyTime may arrive as a Number or a String holding epoch milliseconds. The result is
        // formatted in the device's default locale and time zone.
        detail.applyTime?.let {
            val fmt = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
            val ms = when (it) {
                is Number -> it.toLong()
                is String -> it.toLongOrNull()
                else -> null
            }
            // If no millisecond value was found, the raw value's toString is shown instead; for
            // example, the string "abc" appears unchanged.
            InfoRow("申请时间", if (ms != null) fmt.format(java.util.Date(ms)) else it.toString())
        }

        // Only 1 maps to "仅退款". Any other value, including null, shows "退货".
        InfoRow(
            "售后类型",
            when (detail.afterSaleType) {
                1 -> "仅退款"
                else -> "退货"
            }
        )
        // This row is skipped only when returnReason is null. An empty reason still draws a row.
        detail.returnReason?.let { InfoRow("申请原因", it.orEmpty()) }

        // A null or blank description takes the run branch. That branch draws the same label and
        // spacing with empty text, so the layout stays stable either way.
        detail.problemDesc?.takeIf { it.isNotBlank() }?.let {
            Spacer(Modifier.height(10.dp))
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text("问题描述", fontSize = 13.sp, color = Color(0xFF333333))
                Text(detail.problemDesc.orEmpty(), fontSize = 13.sp, color = Color(0xFF999999))
            }
        } ?: run {
            Spacer(Modifier.height(10.dp))
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text("问题描述", fontSize = 13.sp, color = Color(0xFF333333))
                Text("", fontSize = 13.sp, color = Color(0xFF999999))
            }
        }
    }

}

/** 详情信息行：左标签右内容；传入 [onCopy] 时右侧可点击复制。 */
@Composable
private fun InfoRow(label: String, value: String, onCopy: (() -> Unit)? = null) {
    // SpaceBetween keeps the label at the start edge and the value at the end edge.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(label, color = Color(0xFF999999), fontSize = 13.sp)
        // When onCopy is given, "复制" is appended after two spaces, and the whole value text, not
        // just the hint, becomes the click target.
        Text(
            text = if (onCopy != null) "$value  复制" else value,
            color = Color(0xFF333333),
            fontSize = 13.sp,
            modifier = if (onCopy != null) Modifier.clickable(onClick = onCopy) else Modifier,
        )
    }
}
