/*
 * Fetches agreement content for a column type and writes the loading flag, error text, title and
 * HTML into Compose states that the caller owns, so the caller's UI recomposes as each one
 * changes.
 */
package com.belleria.app.ui

import androidx.compose.runtime.MutableState

import com.belleria.app.AppGraph

internal suspend fun loadAgreementContent(
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    columnType: Int,
    title: MutableState<String>,
    htmlContent: MutableState<String>
) {
                    isLoading.value = true
                    errorMessage.value = null
                    // Any exception from the repository becomes null and takes the failure branch
                    // below.
                    val content = runCatching {
                        AppGraph.memberCenterRepository.getAgreementContent(columnType.toString())
                    }.getOrNull()
                    if (content != null) {
                        // A title the caller has already set is kept; only a blank title takes the
                        // fetched one, with every "App" removed.
                        if (title.value.isBlank()) title.value = content.title.replace("App", "")
                        htmlContent.value = content.htmlContent
                    } else {
                        htmlContent.value = ""
                        errorMessage.value = "内容获取失败，请稍后重试"
                    }
                    isLoading.value = false
}
