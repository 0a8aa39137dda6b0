/*
 * Draws a full-screen dimmed consent card and reports the user's choice only through its four
 * callback parameters, holding no state of its own. The caller decides what agreeing, disagreeing
 * or opening a document means, and the overlay just wires two inline links and two buttons to
 * those lambdas. finishAppForPrivacyDisagree is a separate helper that a caller can run from
 * onDisagree to close the activity stack.
 */
package com.belleria.app.ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors

/**
 * 隐私指引弹层：半透明遮罩上的协议确认卡片，
 * 可查看用户服务协议与隐私政策，并选择同意或不同意。
 */
@Composable
fun PrivacyConsentOverlay(
    modifier: Modifier = Modifier,
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
) {
    BackHandler(enabled = false, onBack = onDisagree)

    // The scrim fills whatever area the modifier allows, at 55% black opacity, and centres the
    // card column inside that area.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.55f)),
        contentAlignment = Alignment.Center,
    ) {
        // This outer column carries the 24dp side margins and the navigation bar inset, so the
        // card and the warning line below it both stay clear of the system bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The white rounded card adds 20dp of inner padding to the outer 24dp, which leaves
            // 44dp between the screen edge and the text on each side.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(12.dp))
                    .padding(horizontal = 20.dp, vertical = 22.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "个人信息保护指引",
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )

                Spacer(modifier = Modifier.height(14.dp))

                Text(
                    text =
                        "欢迎使用本应用。为向您提供基本功能，我们需要依据法律法规收集、使用与保护您的个人信息。请您务必仔细阅读并充分理解相关条款。",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF666666),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Start,
                    lineHeight = 22.sp,
                )

                Spacer(modifier = Modifier.height(12.dp))

                // A shared grey for the plain runs, so the link line matches the intro paragraph
                // above it.
                val bodyColor = Color(0xFF666666)
                val linkStyles = TextLinkStyles(
                    SpanStyle(
                        color = NcColors.primary,
                        fontSize = 14.sp,
                    ),
                )

                // Builds one string from four runs: a plain lead-in, the clickable agreement
                // title, a plain connector, and the clickable policy title. Only the two withLink
                // runs react to taps, and the tags simply label their annotations.
                val annotatedLinks = buildAnnotatedString {
                    withStyle(SpanStyle(color = bodyColor, fontSize = 14.sp)) { append("查看完整 ") }
                    withLink(
                        link = LinkAnnotation.Clickable(
                            tag = "agreement",
                            styles = linkStyles,
                            linkInteractionListener = remember(onOpenUserAgreement) {
                                LinkInteractionListener {
                                    onOpenUserAgreement()
                                }
                            },
                        ),
                    ) {
                        append("《用户服务协议》")
                    }
                    withStyle(SpanStyle(color = bodyColor, fontSize = 14.sp)) { append(" 和 ") }
                    withLink(
                        link = LinkAnnotation.Clickable(
                            tag = "privacy",
                            styles = linkStyles,
                            linkInteractionListener = remember(onOpenPrivacyPolicy) {
                                LinkInteractionListener {
                                    onOpenPrivacyPolicy()
                                }
                            },
                        ),
                    ) {
                        append("《用户隐私政策》")
                    }
                }

                // The TextStyle supplies line height and alignment for the whole paragraph, while
                // the colour and size inside each run come from the span styles set above.
                Text(
                    text = annotatedLinks,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = bodyColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Start,
                        lineHeight = 22.sp,
                    ),
                )

                Spacer(modifier = Modifier.height(22.dp))

                // Both buttons take weight 1f, so they split the row equally after the 12dp gap;
                // in a 300dp wide row, each gets 144dp.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    TextButton(
                        onClick = onDisagree,
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp),
                    ) {
                        Text(
                            "不同意",
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                    TextButton(
                        onClick = onAgree,
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp),
                    ) {
                        Text(
                            "同意",
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }

            // The warning line sits outside the card on the dim scrim, which is why it is white at
            // 85% alpha rather than grey.
            Spacer(modifier = Modifier.height(12.dp))

            Text(
                text = "若您不同意，将无法继续使用本应用",
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Acts only when the context is itself a ComponentActivity; for an application context or any
 * wrapper, the safe cast yields null and nothing happens. finishAffinity closes this activity and
 * every activity beneath it in the task that shares its affinity.
 */
fun finishAppForPrivacyDisagree(context: Context) {
    (context as? ComponentActivity)?.finishAffinity()
}
