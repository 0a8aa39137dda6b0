/*
 * Shows the first step of identity authentication, where the user picks the entity type they will
 * verify as. The current choice is held in local Compose state. It drives three things: the step
 * counter and progress bar in the top bar, the highlighted card, and the value handed to
 * onNavigateNext when the bottom button is pressed. Each of the three EntityTypeCard rows sets the
 * state to one fixed IdentityAuthEntityType constant when tapped.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.IdentityAuthEntityType

@Composable
fun IdentityAuthStep1Screen(
    onNavigateBack: () -> Unit,
    onNavigateNext: (IdentityAuthEntityType) -> Unit,
    type: IdentityAuthEntityType = IdentityAuthEntityType.INDIVIDUAL_BUSINESS
) {
    // The state is keyed on type, so it starts at the caller's value and is reset to the new value
    // if the caller passes a different type. Card taps overwrite it until that happens.
    var selectedType by remember(type) { mutableStateOf(type) }
    // The step count follows the current selection, not the initial type, so tapping a card
    // changes both the counter and the progress bar on the next recomposition. If
    // selectedType.isPersonal is true there are 2 steps, otherwise 5.
    val totalSteps = if (selectedType.isPersonal) 2 else 5
    // This is the share of the flow covered by step 1: with 2 steps it is 1f / 2 = 0.5, and with 5
    // steps it is 1f / 5 = 0.2.
    val progress = 1f / totalSteps

    Scaffold(
        topBar = {
            Column(modifier = Modifier.background(NcColors.pageBg)) {
                // The title is left empty; the step counter is placed in the actions slot so it
                // sits at the trailing end of the bar.
                NcTopBar(
                    title = "",
                    onNavigateBack = onNavigateBack,
                    backgroundColor = NcColors.pageBg,
                    contentColor = NcColors.textPrimary,
                    actions = {
                        Text(
                            text = "步骤 1 / $totalSteps",
                            fontSize = 14.sp,
                            color = NcColors.textSecondary
                        )
                    }
                )
                // This uses the overload that takes a fixed Float, so the bar jumps to the new
                // fraction when the step count changes.
                LinearProgressIndicator(
                    progress = progress,
                    modifier = Modifier.fillMaxWidth().height(4.dp),
                    color = SocialDesignTokens.PRIMARY600,
                    trackColor = NcColors.border1
                )
            }
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NcColors.pageBg)
                    .padding(horizontal = 20.dp, vertical = 16.dp)
                    .navigationBarsPadding()
            ) {
                // The button reads selectedType at click time. Because the state is non-null and
                // starts at type, the button is always usable, even if the user never taps a card,
                // and in that case it forwards type unchanged.
                Button(
                    onClick = { onNavigateNext(selectedType) },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(25.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = SocialDesignTokens.PRIMARY600)
                ) {
                    Text("下一步", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        },
        containerColor = NcColors.pageBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 20.dp)
        ) {
            Spacer(Modifier.height(24.dp))
            Text(
                text = "选择主体类型",
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = NcColors.textPrimary
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = "我们会根据主体类型只采集必要的信息，减少填写负担",
                fontSize = 13.sp,
                color = NcColors.textSecondary,
                lineHeight = 20.sp
            )

            Spacer(Modifier.height(32.dp))

            // Each card compares selectedType with a single constant, so at most one card is
            // highlighted. If type is a value other than these three, no card is highlighted until
            // the user taps one.
            EntityTypeCard(
                title = "个体工商户",
                description = "适用于街边门店、夫妻店、小餐馆等，有营业执照。",
                imageUrl = "/static/profile/profile-certi-1.png",
                isSelected = selectedType == IdentityAuthEntityType.INDIVIDUAL_BUSINESS,
                onClick = { selectedType = IdentityAuthEntityType.INDIVIDUAL_BUSINESS }
            )

            Spacer(Modifier.height(16.dp))

            EntityTypeCard(
                title = "企业",
                description = "适用于连锁品牌、公司主体等，有统一社会信用代码。",
                imageUrl = "/static/profile/profile-certi-2.png",
                isSelected = selectedType == IdentityAuthEntityType.ENTERPRISE,
                onClick = { selectedType = IdentityAuthEntityType.ENTERPRISE }
            )

            Spacer(Modifier.height(16.dp))

            EntityTypeCard(
                title = "个人",
                description = "以个人身份发布商品售卖，仅需完成身份认证，无需营业执照与业态。",
                imageUrl = "/static/profile/profile-certi-3.png",
                isSelected = selectedType == IdentityAuthEntityType.PERSONAL,
                onClick = { selectedType = IdentityAuthEntityType.PERSONAL }
            )
        }
    }
}

/**
 * Renders one selectable option as a white rounded card. The text column sits on the left and an
 * image on the right; selection is shown by a coloured border and a check icon, and tapping
 * anywhere on the card calls onClick.
 */
@Composable
private fun EntityTypeCard(
    title: String,
    description: String,
    imageUrl: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The border stays 1dp in both states and only its colour changes, so selecting a card does
    // not change its size or shift the cards below it.
    val borderColor = if (isSelected) SocialDesignTokens.PRIMARY600 else Color.Transparent

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.white),
        border = BorderStroke(1.dp, borderColor)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text the width left after the 16dp spacer and the 80dp image,
            // so a long description wraps instead of pushing the image off the card.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = title, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = NcColors.textPrimary)
                    // The spacer and icon are added only when the card is selected, so an
                    // unselected title has nothing after it.
                    if (isSelected) {
                        Spacer(Modifier.width(8.dp))
                        Icon(Icons.Filled.CheckCircle, contentDescription = "Selected", tint = SocialDesignTokens.PRIMARY600, modifier = Modifier.size(16.dp))
                    }
                }
                Spacer(Modifier.height(8.dp))
                Text(text = description, fontSize = 12.sp, color = NcColors.textSecondary, lineHeight = 18.sp)
            }
            Spacer(Modifier.width(16.dp))
            // clip comes after size, so the rounded corners are cut from the final 80 by 54 dp
            // box. The title doubles as the image's content description.
            NcImage(
                url = imageUrl,
                modifier = Modifier.size(width = 80.dp, height = 54.dp).clip(RoundedCornerShape(8.dp)),
                contentDescription = title
            )
        }
    }
}
