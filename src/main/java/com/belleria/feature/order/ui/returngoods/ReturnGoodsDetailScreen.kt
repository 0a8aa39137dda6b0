/*
 * Shows one after-sales return's detail from values the caller passes in, choosing between a
 * spinner, a message and the scrollable content. The screen holds no state of its own and only
 * reports back taps and evaluate taps through its callbacks.
 */
package com.belleria.feature.order.ui.returngoods

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.network.api.ReturnGoodsDetailDto
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * 售后详情：加载中、失败或详情内容；底部可进入售后评价。
 */
@Composable
fun ReturnGoodsDetailScreen(
    returnId: String,
    detail: ReturnGoodsDetailDto?,
    isLoading: Boolean,
    error: String?,
    onBack: () -> Unit,
    onNavigateToEvaluate: (String) -> Unit,
) {
    Scaffold(
        topBar = { NcTopBar(title = "售后详情", onBack = onBack) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        when {
            // isLoading is checked first, so the spinner shows even when an older detail is still
            // present.
            isLoading -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            // With no detail, the caller's error text is shown; when error is also null, a fixed
            // notice is shown instead.
            detail == null -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { Text(error ?: "暂无售后详情") }
            else -> Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
                ReturnGoodsDetailContent(detail)
                // The button passes the screen's returnId, not a value read from detail, to the
                // evaluate callback.
                OutlinedButton(
                    onClick = { onNavigateToEvaluate(returnId) },
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                ) { Text("评价售后服务") }
            }
        }
    }
}
