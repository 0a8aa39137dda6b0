/*
 * Renders the status pages a seller sees before publishing goods: identity verification guide,
 * payout account guide, account under review, signing pending and application failed. Each public
 * composable only fixes its title, message and button labels and maps its callbacks onto one
 * private scaffold. The scaffold draws a full-screen dark column with a top bar, a centered title
 * and message, a primary button and an optional secondary button. No state is kept here; every
 * navigation step is left to the caller's lambdas.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * Used by both the outer column and the top bar, so the bar and the page share one background.
 */
private val SellerOnboardingPageBg = Color(0xFF0F1220)

/**
 * The secondary "not now" button calls onBack, the same action as the top bar's back arrow.
 */
@Composable
fun SellerIdentityAuthGuideScreen(
    onBack: () -> Unit,
    onGoIdentityAuth: () -> Unit,
) {
    SellerOnboardingScaffold(
        title = "先完成身份认证",
        message = "发布商品前需要先完成身份认证，认证通过后即可继续开通收款账户。",
        primaryText = "去身份认证",
        onBack = onBack,
        onPrimary = onGoIdentityAuth,
        secondaryText = "暂不，先逛逛",
        onSecondary = onBack,
    )
}

@Composable
fun SellerAccountGuideScreen(
    onBack: () -> Unit,
    onGoOpenAccount: () -> Unit,
) {
    SellerOnboardingScaffold(
        title = "已完成身份认证，继续开通收款账户",
        message = "你已完成实名认证，下一步需开通收款账户用于接收订单结算款。",
        primaryText = "去开通收款账户",
        onBack = onBack,
        onPrimary = onGoOpenAccount,
        secondaryText = "稍后再说",
        onSecondary = onBack,
    )
}

/**
 * The only action here is acknowledging, so the primary button is wired to onBack and no secondary
 * button is passed.
 */
@Composable
fun SellerAccountReviewingScreen(
    onBack: () -> Unit,
) {
    SellerOnboardingScaffold(
        title = "收款账户审核中",
        message = "你的开户申请已提交，我们会尽快完成审核，请稍后再试发布商品。",
        primaryText = "我知道了",
        onBack = onBack,
        onPrimary = onBack,
    )
}

/**
 * Single-button page; what onGoSign opens is up to the caller.
 */
@Composable
fun SellerAccountSignPendingScreen(
    onBack: () -> Unit,
    onGoSign: () -> Unit,
) {
    SellerOnboardingScaffold(
        title = "签约状态待确认",
        message = "请前往第三方页面完成签约。若已签署成功，请等待 1~3 个工作日同步状态。",
        primaryText = "跳转签约页面",
        onBack = onBack,
        onPrimary = onGoSign,
    )
}

@Composable
fun SellerAccountFailedScreen(
    remark: String,
    onBack: () -> Unit,
    onRetry: () -> Unit,
) {
    // A remark that is empty or only whitespace falls back to a generic request to check the data
    // and resubmit. Otherwise the remark is shown after a failure-reason prefix, so a remark of
    // "ID mismatch" is displayed right after that prefix.
    val message = if (remark.isBlank()) "请检查资料后重新提交开户申请。" else "失败原因：$remark"
    SellerOnboardingScaffold(
        title = "开户申请未通过",
        message = message,
        primaryText = "重新发起申请",
        onBack = onBack,
        onPrimary = onRetry,
    )
}

/**
 * The secondary parameters default to null, so single-button screens can simply leave them out.
 */
@Composable
private fun SellerOnboardingScaffold(
    title: String,
    message: String,
    primaryText: String,
    onBack: () -> Unit,
    onPrimary: () -> Unit,
    secondaryText: String? = null,
    onSecondary: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SellerOnboardingPageBg),
    ) {
        // The bar gets an empty title and only provides the back action; the real title is drawn
        // in the body below.
        NcTopBar(
            title = "",
            onBack = onBack,
            backgroundColor = SellerOnboardingPageBg,
            contentColor = NcColors.White,
        )
        // Inside the outer column this takes only the height left below the top bar, so
        // Arrangement.Center centers the text and buttons in that area rather than on the whole
        // screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = title,
                color = NcColors.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 30.sp,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = message,
                color = Color.White.copy(alpha = 0.65f),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp,
            )
            Spacer(modifier = Modifier.height(40.dp))
            // A height of 50 with a corner radius of 25 gives the button fully rounded ends.
            Button(
                onClick = onPrimary,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF586BFF)),
            ) {
                Text(primaryText, color = NcColors.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            }
            // Both a non-blank label and a callback are required; if either is missing, the spacer
            // and the button are both omitted.
            if (!secondaryText.isNullOrBlank() && onSecondary != null) {
                Spacer(modifier = Modifier.height(12.dp))
                Button(
                    onClick = onSecondary,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    shape = RoundedCornerShape(25.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.1f)),
                ) {
                    // The isNullOrBlank check above lets secondaryText be used here as a non-null
                    // String.
                    Text(
                        secondaryText,
                        color = NcColors.White.copy(alpha = 0.85f),
                        fontSize = 16.sp,
                    )
                }
            }
        }
    }
}
