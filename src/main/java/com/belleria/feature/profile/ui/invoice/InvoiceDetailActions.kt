/*
 * Renders the invoice block of the invoice screen as a composable lambda over a ColumnScope,
 * building InfoRow lines from the nullable detail. The optional tax-number, invoice-time and
 * invoice-file rows each sit in their own replace group, so they can appear or vanish between
 * recompositions. The file row's click handler is remembered in the composition and rebuilt only
 * when scope, detail, viewModel or context changes instance. Tapping it calls openInvoiceFile,
 * which resolves the URL, opens it with an ACTION_VIEW intent and shows a prompt if that fails.
 */
package com.belleria.feature.profile.ui.invoice

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.belleria.core.network.api.InvoiceOrderDetailDto
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.InvoiceViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 开票信息 + 发票文件操作 */
internal class InvoiceDetailActions(
    private val detail: InvoiceOrderDetailDto?,
    private val scope: CoroutineScope,
    private val viewModel: InvoiceViewModel?,
    private val context: Context,
) : Function3<ColumnScope, Composer, Int, Unit> {
  override fun invoke(
    sectionScope: ColumnScope,
    composer: Composer,
    changed: Int,
  ) {
    val dirty = changed
    sourceInformation(
      composer,
      "C119@4593L68,120@4682L40,125@4927L283,132@5231L42,141@5703L832,137@5514L1047:InvoiceDetailScreen.kt#et3k09",
    )
    // The body runs only when the change flags or composer.skipping require it; otherwise
    // skipToGroupEnd skips the group, so detail is read only during a real composition.
    if (dirty and 0x11 != 0x10 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(
          -1607271693,
          changed,
          -1,
          "com.belleria.feature.profile.ui.invoice.InvoiceDetailScreen.<anonymous>.<anonymous>.<anonymous> (InvoiceDetailScreen.kt:119)",
        )
      }
      // If detail or invoiceType is null the value falls back to 1, so the company label shows;
      // any other value shows the personal label.
      InfoRow(
        "发票类型",
        if ((detail?.invoiceType ?: 1) == 1) "公司" else "个人",
        Color.Unspecified,
        TextUnit.Unspecified,
        null,
        null,
        composer,
        6,
        60,
      )
      InfoRow("发票抬头", detail?.title ?: "", Color.Unspecified, TextUnit.Unspecified, null, null, composer, 6, 60)
      // A null companyInfo or taxNo becomes blank, and a blank tax number hides its row.
      val taxNo = detail?.companyInfo?.taxNo ?: ""
      // The replace group lets the composer add or drop this conditional row without misaligning
      // the rows that follow it.
      composer.startReplaceGroup(621913198)
      sourceInformation(composer, "123@4862L22")
      if (taxNo.isNotBlank()) {
        InfoRow("抬头税号", taxNo, Color.Unspecified, TextUnit.Unspecified, null, null, composer, 6, 60)
      }
      composer.endReplaceGroup()
      // The amount is drawn in red at 20sp semibold, and toDisplayText is called on an amount that
      // may be null because detail may be null.
      InfoRow(
        "开票金额",
        detail?.amount.toDisplayText(),
        Color(0xFFEF4444),
        20.sp,
        FontWeight.SemiBold,
        null,
        composer,
        28038,
        32,
      )
      InfoRow("申请时间", detail?.applyAt ?: "", Color.Unspecified, TextUnit.Unspecified, null, null, composer, 6, 60)
      composer.startReplaceGroup(621928660)
      sourceInformation(composer, "134@5360L44")
      // isNullOrBlank covers both a missing detail and a missing invoiceAt; the inner elvis only
      // satisfies the String parameter type.
      if (!detail?.invoiceAt.isNullOrBlank()) {
        InfoRow(
          "开票时间",
          detail?.invoiceAt ?: "",
          Color.Unspecified,
          TextUnit.Unspecified,
          null,
          null,
          composer,
          6,
          60,
        )
      }
      composer.endReplaceGroup()
      // The row shows only for a non-blank invoiceUrl, yet openInvoiceFile checks the resolved URL
      // again when tapped.
      if (!detail?.invoiceUrl.isNullOrBlank()) {
        val invoiceLinkColor = SocialDesignTokens.PRIMARY600
        composer.startReplaceGroup(621942448)
        sourceInformation(composer, "CC(remember):InvoiceDetailScreen.kt#9igjgp")
        // The non-short-circuit or makes every changedInstance call run, so each capture's current
        // instance is compared and recorded.
        val invalid =
            composer.changedInstance(scope) or
                composer.changedInstance(detail) or
                composer.changedInstance(viewModel) or
                composer.changedInstance(context)
        var remembered = composer.rememberedValue()
        // Composer.Empty means nothing is stored yet, so the lambda is built on first composition
        // or whenever any capture changed.
        if (invalid || remembered == Composer.Empty) {
          remembered = { openInvoiceFile(scope, detail, viewModel, context) }
          composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val invoiceOpenAction = remembered as () -> Unit
        composer.endReplaceGroup()
        InfoRow(
          "发票文件",
          "查看",
          invoiceLinkColor,
          TextUnit.Unspecified,
          null,
          invoiceOpenAction,
          composer,
          54,
          24,
        )
      }
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
  /**
   * Runs in a coroutine on the given scope, so the work is tied to that scope's lifetime rather
   * than to the click.
   */
  private fun openInvoiceFile(
    scope: CoroutineScope,
    detail: InvoiceOrderDetailDto?,
    viewModel: InvoiceViewModel?,
    context: Context,
  ) {
    scope.launch {
      val rawUrl = detail?.invoiceUrl ?: ""
      // With no view model, or a null result from it, the raw URL is used as is.
      val resolvedUrl = viewModel?.resolveInvoiceFileUrl(rawUrl) ?: rawUrl
      // A blank URL shows the failure prompt and stops before any intent is built.
      if (resolvedUrl.isBlank()) {
        NcWeakPrompt.show("无法打开发票文件")
        return@launch
      }
      // runCatching catches any exception from startActivity, such as no app handling the URI, and
      // shows the same prompt.
      runCatching {
          context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resolvedUrl)))
        }
        .onFailure {
          NcWeakPrompt.show("无法打开发票文件")
        }
    }
  }
}
