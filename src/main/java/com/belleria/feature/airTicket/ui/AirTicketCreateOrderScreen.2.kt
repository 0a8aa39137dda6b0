package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage

private val InsuranceRowCardHeight = 276.dp

private val InsuranceCardWidthFull = 180.dp

private val InsuranceCardWidthCompact = 110.dp

@Composable
private fun InsuranceOptionCard(
    title: String,
    priceLabel: String?,
    priceAmount: String?,
    benefitLines: List<String>,
    selected: Boolean,
    onClick: () -> Unit,
    compactWidth: Boolean = false
) {
    val shape = RoundedCornerShape(10.dp)
    val borderColor = if (selected) Color(0xFF2323FF) else Color(0xFFEAEAEA)
    // Alpha 0x0F is 15/255, about a 6% tint of the selected border colour.
    val bgColor = if (selected) Color(0x0F2323FF) else Color.White
    val benefitScroll = rememberScrollState()
    // Clip comes before background so the fill follows the rounded corners. Clickable comes before
    // padding so the padded area is tappable too.
    val insuranceCardModifier = Modifier
        .width(if (compactWidth) InsuranceCardWidthCompact else InsuranceCardWidthFull)
        .height(InsuranceRowCardHeight)
        .clip(shape)
        .background(bgColor)
        .border(1.dp, borderColor, shape)
        .clickable(onClick = onClick)
        .padding(horizontal = 12.dp, vertical = 10.dp)
    // The compact card ignores priceLabel, priceAmount and benefitLines and always shows a fixed
    // "不购买保险" line. Only the title is taken from the arguments.
    if (compactWidth) {
        Column(
            modifier = insuranceCardModifier,
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            NcImage(
                model = "/static/airTicket/insurance-img.png",
                contentDescription = "保险图标",
                modifier = Modifier.size(width = 21.dp, height = 25.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.height(10.dp))
            Text(title, color = Color.Black, fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium)
            // These spacers and the empty 24dp box reserve the room the full card gives to its
            // price label and amount. This keeps the body text and the selection dot level with
            // neighbouring cards when a price label is shown.
            Spacer(Modifier.height(4.dp))
            Spacer(Modifier.height(18.dp))
            Spacer(Modifier.height(6.dp))
            Box(modifier = Modifier.fillMaxWidth().height(24.dp))
            Spacer(Modifier.height(6.dp))
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth(),
            ) {
                Text(
                    "不购买保险",
                    color = Color(0xff666666),
                    fontSize = 11.sp,
                    lineHeight = 15.sp
                )
            }
            Spacer(Modifier.height(12.dp))
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                SelectionDot(selected)
            }
        }
    } else {
        Column(
            modifier = insuranceCardModifier,
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            NcImage(
                model = "/static/airTicket/insurance-img.png",
                contentDescription = "保险图标",
                modifier = Modifier.size(width = 21.dp, height = 25.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.height(10.dp))
            Text(title, color = Color.Black, fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium)
            if (!priceLabel.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(priceLabel, color = Color.Black, fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium)
            }
            Spacer(Modifier.height(6.dp))
            // The box keeps its fixed 24dp height even when priceAmount is blank, so rows of cards
            // stay aligned.
            Box(modifier = Modifier.fillMaxWidth().height(24.dp), contentAlignment = Alignment.CenterStart) {
                if (!priceAmount.isNullOrBlank()) {
                    Text(priceAmount, color = Color(0xffff480b), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.height(6.dp))
            // The card height is fixed at 276dp, so this weighted column takes whatever height is
            // left. Long benefit lists scroll here instead of pushing the selection dot out of the
            // card.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(benefitScroll),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                benefitLines.forEach { line ->
                    Text(
                        formatInsuranceBenefitText(line),
                        color = Color(0xff666666),
                        fontSize = 11.sp,
                        lineHeight = 15.sp
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                SelectionDot(selected)
            }
        }
    }
}
