package com.belleria.feature.auth.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.feature.auth.R

@Composable
fun LoginUserAgreementConsentOverlay(
    visible: Boolean,
    onAgree: () -> Unit,
    onDecline: () -> Unit,
    onOpenServiceAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
) {
    // When hidden, nothing is composed, so the remembered title width is dropped and measured
    // again when the overlay reappears.
    if (!visible) return
    Box(modifier = Modifier.fillMaxSize()) {
        // The full-screen scrim is drawn first so the sheet sits above it, and a tap on the dimmed
        // area counts as declining.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable(onClick = onDecline),
        )
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(LoginScreenColors.agreementSheetBackgroundBrush)
                .padding(horizontal = 24.dp)
                .padding(top = 24.dp, bottom = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            LoginAgreementSheetHeader(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
            )
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
                Text(
                    "为了更好的使用体验，我们会根据您使用具体功能的需求，收集必要的用户信息。",
                    fontSize = 14.sp,
                    color = LoginScreenColors.muted,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.fillMaxWidth(),
                    lineHeight = 22.sp,
                )
                Spacer(Modifier.height(12.dp))
                LoginAgreementLinkParagraph(
                    onOpenServiceAgreement = onOpenServiceAgreement,
                    onOpenPrivacyPolicy = onOpenPrivacyPolicy,
                )
            }
            NcPrimaryActionButton(
                text = "同意并继续",
                onClick = onAgree,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 28.dp),
                height = 48.dp,
            )
            // Declining here has the same effect as tapping the scrim.
            Text(
                "不同意",
                fontSize = 15.sp,
                color = LoginScreenColors.muted,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .clickable(onClick = onDecline),
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
private fun LoginAgreementSheetHeader(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            UserTitleWithDecoration()
            Text(
                "协议及隐私保护",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = LoginScreenColors.body,
                lineHeight = 22.sp,
            )
        }
    }
}

@Composable
private fun UserTitleWithDecoration() {
    // Holds the measured title width in pixels. It stays 0 until the first text layout, so the
    // decoration is left out on the first frame.
    var titleWidthPx by remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    Box {
        Text(
            "用户",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = LoginScreenColors.body,
            lineHeight = 22.sp,
            onTextLayout = { layout -> titleWidthPx = layout.size.width },
        )
        // The decoration is drawn under the title, once its measured width is known.
        if (titleWidthPx > 0) {
            // Converts the pixel width to dp so the icon matches the title exactly. For example,
            // 108 px at density 3 gives 36 dp.
            val titleIconWidth = with(density) { titleWidthPx.toDp() }
            // Drawn after the text, so it sits on top of the title, pinned to its bottom-left and
            // pushed 3 dp down.
            Image(
                painter = painterResource(R.drawable.login_agreement_title_icon),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .width(titleIconWidth)
                    .offset(y = 3.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

@Composable
private fun LoginAgreementLinkParagraph(
    onOpenServiceAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
) {
    // Plain text is muted and both link titles use the link colour, all at 14 sp to match the
    // paragraph style.
    val annotatedText =
        buildAnnotatedString {
            withStyle(SpanStyle(color = LoginScreenColors.muted, fontSize = 14.sp)) {
                append("请认真阅读")
            }
            // The annotation covers only the bracketed title that follows. The pop() below closes
            // it so the later text stays unannotated.
            pushStringAnnotation(tag = "service", annotation = "service")
            withStyle(SpanStyle(color = LoginScreenColors.loginPhoneAgreementLink, fontSize = 14.sp)) {
                append("《用户服务协议》")
            }
            pop()
            pushStringAnnotation(tag = "privacy", annotation = "privacy")
            withStyle(SpanStyle(color = LoginScreenColors.loginPhoneAgreementLink, fontSize = 14.sp)) {
                append("《用户隐私政策》")
            }
            pop()
            withStyle(SpanStyle(color = LoginScreenColors.muted, fontSize = 14.sp)) {
                append("了解我们关于个人信息收集和使用的详细内容。")
            }
        }
    val style =
        TextStyle(
            fontSize = 14.sp,
            textAlign = TextAlign.Start,
            lineHeight = 22.sp,
        )
    // Remembered per text and callbacks, so a new callback replaces the stale one. The annotation
    // ranges do not overlap, so at most one branch fires per tap, and a tap on plain text does
    // nothing.
    val onTextClick =
        remember(annotatedText, onOpenServiceAgreement, onOpenPrivacyPolicy) {
            { offset: Int ->
                if (annotatedText.getStringAnnotations(tag = "service", start = offset, end = offset).firstOrNull() != null) {
                    onOpenServiceAgreement()
                }
                if (annotatedText.getStringAnnotations(tag = "privacy", start = offset, end = offset).firstOrNull() != null) {
                    onOpenPrivacyPolicy()
                }
            }
        }
    ClickableText(
        text = annotatedText,
        modifier = Modifier.fillMaxWidth(),
        style = style,
        onClick = onTextClick,
    )
}
