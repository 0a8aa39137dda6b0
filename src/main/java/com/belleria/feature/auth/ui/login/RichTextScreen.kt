/*
 * Two overloads draw the same page: the second only renames its arguments and forwards to the
 * first. The first stacks a top bar over a full-size area that shows one of three states. The
 * state is picked from the flags in a fixed order, so callers need not clear errorMessage while
 * loading.
 */
package com.belleria.feature.auth.ui.login

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.belleria.core.ui.components.NcTopBar

/** 协议/政策富文本页：HTML 正文按纯文本段落展示。 */
@Composable
fun RichTextScreen(
    title: String,
    htmlContent: String,
    isLoading: Boolean,
    errorMessage: String?,
    onNavigateBack: () -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        NcTopBar(title = title, onBack = onNavigateBack)
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Loading wins over an error, and content shows only when both are off; an empty
            // htmlContent yields an empty scrolling text, not a message. Converting with
            // FROM_HTML_MODE_COMPACT and then toString keeps the characters but drops links and
            // styling, so tags never reach the screen.
            when {
                isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                errorMessage != null -> Text(errorMessage, Modifier.align(Alignment.Center))
                else -> Text(
                    text = HtmlCompat.fromHtml(htmlContent, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
                    modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
                )
            }
        }
    }
}

/**
 * Same page under the parameter names the identity-auth agreement route uses. [supportHtml],
 * [titleSize] and [lineSpacingMultiplier] are accepted for that caller; the body is always shown
 * through the HTML path of the main overload, which also renders plain text.
 */
@Composable
fun RichTextScreen(
    title: String,
    body: String,
    isLoading: Boolean,
    errorText: String?,
    onBack: () -> Unit,
    supportHtml: Boolean = true,
    titleSize: Int = 17,
    lineSpacingMultiplier: Float = 1.5f,
) {
    // The three display arguments stop here and change nothing on screen.
    RichTextScreen(
        title = title,
        htmlContent = body,
        isLoading = isLoading,
        errorMessage = errorText,
        onNavigateBack = onBack,
    )
}
