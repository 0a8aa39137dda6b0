/*
 * Shows one invoice's details from an InvoiceViewModel: a top bar, a three-step progress row,
 * account and order info rows, an optional product list and two fixed notice texts. The composable
 * collects the view model's uiState, or a remembered default InvoiceUiState flow when no view
 * model is given. It asks the view model to fetch the detail for invoiceId, then renders whatever
 * orderInvoiceDetail holds. Each section sits in an InvoiceSectionCard. The private helpers only
 * lay out the values they are handed, and toDisplayText turns nullable amounts and prices into
 * text, with "--" as the fallback.
 */
package com.belleria.feature.profile.ui.invoice

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.network.api.InvoiceProductDto
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.InvoiceUiState
import com.belleria.feature.profile.InvoiceViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Shared by the top bar column, NcTopBar and the Scaffold container, so the header and page body
 * read as one surface.
 */
private val PageBg = NcColors.messagePageBg
private val TopDivider = Color(0xFFF1F5F9)

@Composable
fun InvoiceDetailScreen(
    viewModel: InvoiceViewModel? = null,
    invoiceId: Long? = null,
    storeName: String = "",
    storeLogo: String = "",
    onNavigateBack: () -> Unit,
) {
    // Fallback state used when no view model is supplied
    val fallbackState = remember { MutableStateFlow(InvoiceUiState()) }
    // Without a view model, the remembered flow keeps its default InvoiceUiState, because nothing
    // on this screen writes to it.
    val state by (viewModel?.uiState ?: fallbackState).collectAsState()
    // May be null before the fetch finishes or with no view model, so every read below uses a safe
    // call with a fallback value.
    val detail = state.orderInvoiceDetail
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Keyed on invoiceId, so a new id cancels the running effect and fetches again, for example 5
    // then 7. A null id or a null view model fetches nothing.
    LaunchedEffect(invoiceId) {
        invoiceId?.let { viewModel?.fetchOrderInvoiceDetail(it) }
    }

    Scaffold(
        topBar = {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(PageBg),
            ) {
                NcTopBar(
                    title = "\u53d1\u7968\u8be6\u60c5",
                    onBack = onNavigateBack,
                    backgroundColor = PageBg,
                    contentColor = NcColors.messageTitle,
                )
                // A 1dp line under the top bar, kept inside the same column so it stays pinned
                // with the header.
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = TopDivider,
                )
            }
        },
        containerColor = PageBg,
    ) { innerPadding ->
        if (state.loading && detail == null) {
            // The spinner replaces the content only while loading with no detail yet. A reload
            // that already has a detail keeps the cards on screen.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = SocialDesignTokens.PRIMARY600)
            }
        } else {
            // innerPadding goes before verticalScroll, which keeps the content clear of the top
            // bar. The 16dp after it pads the scrolled content, so that margin scrolls with the
            // cards.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                InvoiceSectionCard {
                    // With no detail, status falls back to 2, which ProcessSteps draws with the
                    // last step and its connector grey.
                    ProcessSteps(detail?.invoiceStatus ?: 2)
                }

                InvoiceSectionCard {
                    // Each info row swaps a null or blank field for a fixed fallback string, so no
                    // row is ever rendered empty.
                    InfoRow(
                        label = "\u4e0b\u5355\u8d26\u6237",
                        value = detail?.title.orEmpty().ifBlank { "\u5fae\u4fe1\u7528\u6237" },
                    )
                    InfoRow(
                        label = "\u7fa4\u521b\u9020\u8005",
                        value = detail?.phone.orEmpty().ifBlank { "--" },
                    )
                    InfoRow(
                        label = "\u4e0b\u5355\u65f6\u95f4",
                        value = detail?.applyAt.orEmpty().ifBlank { "--" },
                    )
                    // Status 3 shows one text, and every other value, null included, shows the
                    // other. This matches ProcessSteps, which also treats only 3 as done.
                    InfoRow(
                        label = "\u5f00\u7968\u72b6\u6001",
                        value = if (detail?.invoiceStatus == 3) "\u5df2\u5b8c\u6210" else "\u5904\u7406\u4e2d",
                    )
                    // A null amount becomes "--" after the prefix. A number such as 99.0 is
                    // printed as its toString, "99.0".
                    InfoRow(
                        label = "\u8ba2\u5355\u91d1\u989d",
                        value = "\u00a5${toDisplayText(detail?.amount)}",
                    )
                    // The row shows "--" for a blank order number; the copy action copies it as is.
                    InfoRow(
                        label = "\u8ba2\u5355\u7f16\u53f7",
                        value = detail?.orderNo.orEmpty().ifBlank { "--" },
                        valueFontSize = 12.sp,
                        onClick = {
                            context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("orderNo", detail?.orderNo.orEmpty()))
                        },
                    )
                }

                // A null or empty product list skips the whole card rather than showing an empty
                // section.
                val products = detail?.productList ?: emptyList()
                if (products.isNotEmpty()) {
                    InvoiceSectionCard {
                        ProductListCard(
                            storeName = storeName,
                            storeLogo = storeLogo,
                            products = products,
                        )
                    }
                }

                // Static notice texts that do not depend on the loaded detail.
                InvoiceSectionCard {
                    Text(
                        text = "\u786e\u8ba4\u4fe1\u606f\u4e0d\u5408\u9002\uff0c\u5de5\u4f5c\u5c0f\u4f19\u4f34\u4f1a\u5728\u6536\u5230\u53d1\u7968\u7533\u8bf7\u65f69\u4e2a\u5de5\u4f5c\u65e5\u5185\u62d2\u7edd\u3002\u5f00\u7968\u7533\u8bf7\u63d0\u4ea4\u540e\u4e0d\u80fd\u518d\u4fee\u6539\uff0c\u8bf7\u60a8\u8c28\u614e\u586b\u5199\u3002",
                        color = NcColors.messageSubtitle,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(vertical = 9.dp),
                    )
                    // Adds 4dp on top of the two texts' own 9dp vertical padding, giving 22dp
                    // between them.
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "\u5982\u6709\u7591\u95ee\uff0c\u53ef\u6dfb\u52a0\u8ba2\u5355\u4e13\u5c5e\u5ba2\u670d\u3002",
                        color = NcColors.messageSubtitle,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(vertical = 9.dp),
                    )
                }
            }
        }
    }
}

/**
 * Gives every section the same full-width rounded card with 16dp inner padding. The content lambda
 * runs in a Column, so whatever the caller emits stacks vertically.
 */
@Composable
private fun InvoiceSectionCard(
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = NcColors.messageCardBg),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
        ) {
            content()
        }
    }
}

/**
 * Draws three numbered steps joined by two connectors. The first two steps and the first connector
 * are always highlighted. Only the second connector and the third step follow status, so status 1
 * looks the same as status 2.
 */
@Composable
private fun ProcessSteps(status: Int) {
    // Only status 3 marks the last step as reached
    val phase2 = status == 3
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The second argument is the text drawn inside the step's circle, and the third chooses
        // the highlighted colours.
        ProcessStep("\u7533\u8bf7", "1", true)
        StepConnector(true)
        ProcessStep("\u7a0e\u5c40\u5f00\u5177", "2", true)
        StepConnector(phase2)
        ProcessStep("\u5b8c\u6210", "3", phase2 = phase2)
    }
}

/**
 * Draws a 30dp circle with the short text centred in it and the title 8dp below. The phase2 flag
 * picks the circle fill, the circle text colour and the title colour together.
 */
@Composable
private fun ProcessStep(title: String, icon: String, phase2: Boolean) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(30.dp)
                .background(
                    if (phase2) SocialDesignTokens.PRIMARY600 else Color(0xFFE2E8F0),
                    CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = icon,
                color = if (phase2) Color.White else NcColors.messageMeta,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = title,
            color = if (phase2) NcColors.messageTitle else NcColors.messageSubtitle,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Draws a 52dp by 2dp bar with 8dp on each side. It uses the same colour pair as ProcessStep, so a
 * connector matches the step it leads into.
 */
@Composable
private fun StepConnector(phase2: Boolean) {
    Box(
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 0.dp)
            .width(52.dp)
            .height(2.dp)
            .background(
                if (phase2) SocialDesignTokens.PRIMARY600 else Color(0xFFE2E8F0),
            ),
    )
}

/**
 * The label has a fixed 72dp width, so values line up across rows. The value takes the remaining
 * width through weight(1f) and wraps to at most two lines before it ellipsizes.
 */
@Composable
private fun InfoRow(
    label: String,
    value: String,
    valueColor: Color = NcColors.messageTitle,
    valueFontSize: TextUnit = 14.sp,
    weight: FontWeight = FontWeight.Normal,
    onClick: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.width(72.dp),
            color = NcColors.messageSubtitle,
            fontSize = 14.sp,
        )
        Spacer(Modifier.width(16.dp))
        Text(
            text = value,
            modifier = (if (onClick != null) Modifier.clickable { onClick() } else Modifier)
                .weight(1f),
            color = valueColor,
            fontSize = valueFontSize,
            fontWeight = weight,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}

/**
 * Emits a store header row and then one row per product straight into the caller's column, so all
 * of them stack inside the InvoiceSectionCard.
 */
@Composable
private fun ProductListCard(
    storeName: String,
    storeLogo: String,
    products: List<InvoiceProductDto>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NcImage(
            url = storeLogo.ifBlank { "/static/logo.png" },
            modifier = Modifier
                .size(20.dp)
                .background(NcColors.bgGray, RoundedCornerShape(4.dp)),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = storeName.ifBlank { "\u5e73\u53f0\u5b98\u65b9" },
            color = NcColors.messageTitle,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
        )
    }

    // Each row puts the image at the left and the price text at the right through SpaceBetween. A
    // null quantity is shown as 1, so price 12.5 with no quantity reads "12.5 ×1" after the
    // prefix.
    products.forEachIndexed { index, product ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            NcImage(
                url = product.logo.orEmpty(),
                modifier = Modifier
                    .size(60.dp)
                    .background(
                        color = NcColors.bgGray,
                        shape = RoundedCornerShape(6.dp),
                    ),
            )
            Text(
                text = "\u00a5${toDisplayText(product.price)} \u00d7${product.quantity ?: 1}",
                color = NcColors.messageTitle,
                fontSize = 16.sp,
            )
        }
        // The spacer goes only between rows, never after the last one. With each row's 8dp
        // vertical padding, neighbouring rows end up 24dp apart.
        if (index != products.lastIndex) {
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Returns "--" for null. Float, Double, Int and Long values come straight from toString, which is
 * never blank, so 0 shows as "0". Any other value is converted with toString, and a blank result
 * such as "" or "  " also becomes "--".
 */
private fun toDisplayText(value: Any?): String {
    if (value == null) return "--"
    if (value is Float || value is Double || value is Int || value is Long) return value.toString()
    return value.toString().ifBlank { "--" }
}
