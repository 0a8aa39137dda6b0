/*
 * Renders a static explanation page about identity verification: a Scaffold with a top bar, a
 * two-button bottom bar and a scrolling list of info cards. IdentityAuthScreen fixes the text for
 * each card and passes it to AuthInfoCard. AuthInfoCard draws a title, one prefixed row per entry
 * and an optional footer, with BulletType choosing a dot or a 1-based number as the prefix. The
 * screen holds no state of its own, so both buttons only invoke callbacks from the caller, and the
 * caller decides all navigation.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

/**
 * 身份认证规范说明页面
 */
@Composable
fun IdentityAuthScreen(
    onNavigateBack: () -> Unit,
    onNavigateToAuth: () -> Unit = {
        NcWeakPrompt.show("功能开发中")
    }
) {
    // The Scaffold container and both bars use the page background colour, so the area around the
    // white cards reads as one surface; innerPadding later keeps the list from running under
    // either bar.
    Scaffold(
        topBar = {
            NcTopBar(
                title = "身份认证规范说明",
                onBack = onNavigateBack,
                backgroundColor = NcColors.pageBg,
                titleColor = NcColors.textPrimary
                )
        },
        // 关键配置：设置 Scaffold 内容区域背景色为页面背景色
        containerColor = NcColors.pageBg,
        bottomBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NcColors.pageBg)
                    .padding(horizontal = 20.dp, vertical = 16.dp)
                    .navigationBarsPadding(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) against the start button's weight(2f) splits the width left after the
                // 40.dp row padding and 12.dp gap one to two; for example, with 308.dp left this
                // button gets about 103.dp and the start button about 205.dp. Its click reuses
                // onNavigateBack, so declining acts exactly like the top bar's back action.
                OutlinedButton(
                    onClick = onNavigateBack,
                    modifier = Modifier
                        .weight(1f)
                        .height(50.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = SocialDesignTokens.PRIMARY50,
                        contentColor = SocialDesignTokens.PRIMARY600
                    ),
                    border = BorderStroke(1.dp, NcColors.border3),
                    shape = RoundedCornerShape(25.dp) ){
                    Text(
                        text = "再想想",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                // Clicking calls onNavigateToAuth; when the caller passes nothing, the default
                // lambda in the signature runs instead.
                Button(
                    onClick = onNavigateToAuth,
                    modifier = Modifier
                        .weight(2f)
                        .height(50.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = SocialDesignTokens.PRIMARY600
                    ),
                    shape = RoundedCornerShape(25.dp)
                ) {
                    Text(
                        text = "开始认证",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    ) { innerPadding ->

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentPadding = PaddingValues(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            // 权益说明卡片
            item {
                // DOT marks both entries with a bullet because they are parallel statements, not
                // ordered steps; no footer is passed, so the card ends after its last row.
                AuthInfoCard(
                    title = "权益说明",
                    items = listOf(
                        "加V标识：主要用以标记创作者真实身份及所属领域",
                        "权威人士可享受广告商单、自定义头像框、特权挂件、加V专属会员等身份权益"
                    ),
                    bulletType = BulletType.DOT
                )
            }

            // 生成认证号申请步骤
            item {
                // NUMBER prefixes these three entries with 1., 2. and 3. The footerText adds the
                // note below them in smaller, secondary-coloured text.
                AuthInfoCard(
                    title = "生成认证号申请步骤",
                    items = listOf(
                        "点击查看字段说明",
                        "凭借展示的字段说明向AI索取认证号(格式:6位的A+X+4位数字序列)",
                        "在此页面输入二维码或索取认证号，点击认证自己的账户"
                    ),
                    bulletType = BulletType.NUMBER,
                    footerText = "注意事项：一对一认证，即一个设备对应一个账号，认证一次后，该设备相应账号不可再次进行，若要认证要更换账号"
                )
            }
        }
    }
}

/**
 * 认证信息卡片组件
 */
@Composable
internal fun AuthInfoCard(
    title: String,
    items: List<String>,
    bulletType: BulletType,
    footerText: String? = null
) {
    // The 20.dp horizontal inset matches the bottom bar's. The 8.dp vertical padding on each card
    // adds to the list's 16.dp content padding, giving 24.dp at the top and bottom of the list and
    // 16.dp between adjacent cards, since spacedBy(0.dp) adds nothing.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
        colors = CardDefaults.cardColors(
            containerColor = NcColors.white
        ),
        shape = RoundedCornerShape(12.dp)
    ) {
        Column(
            modifier = Modifier.padding(20.dp)
        ) {
            // 卡片标题
            Text(
                text = title,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                color = NcColors.textPrimary,
                modifier = Modifier.padding(bottom = 16.dp)
            )
            // One Row is drawn per entry, in list order, and an empty list leaves only the title
            // and any footer. Each row keeps 12.dp of bottom padding, including the last one.
            items.forEachIndexed { index, item ->
                Row(
                    modifier = Modifier.padding(bottom = 12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The prefix is computed for each row from its position; index is zero-based,
                    // so NUMBER adds one to show 1., 2., 3.
                    Text(
                        text = when (bulletType) {
                            BulletType.DOT -> "•"
                            BulletType.NUMBER -> "${index + 1}."
                        },
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        color = NcColors.textPrimary,
                        modifier = Modifier.padding(end = 8.dp)
                    )
                    // The entry text takes the width left after the prefix, so wrapped lines stay
                    // indented past the marker instead of flowing under it.
                    Text(
                        text = item,
                        fontSize = 14.sp,
                        color = NcColors.textPrimary,
                        lineHeight = 22.sp
                    )
                }
            }
            // 尾注说明
            if (footerText != null) {
                // A null footer skips both the spacer and the text. When present, this 8.dp adds
                // to the last row's 12.dp bottom padding, giving a 20.dp gap above the footer.
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = footerText,
                    fontSize = 12.sp,
                    color = NcColors.textSecondary,
                    lineHeight = 18.sp
                )
            }
        }
    }
}

/** 说明条目的前缀样式：圆点或序号。 */
internal enum class BulletType { DOT, NUMBER }
