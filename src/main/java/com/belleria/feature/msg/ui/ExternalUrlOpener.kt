/*
 * Opens an http or https URL in another app through an ACTION_VIEW intent. It shows a weak prompt
 * for any other scheme, or when the launch fails.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.layout.ColumnScope

import com.belleria.core.ui.components.NcWeakPrompt

// 文件点击交给系统按 http/https 地址打开。
internal class ExternalUrlOpener(
    private val columnScope: ColumnScope,
    private val context: Context
) : (String) -> Unit {
    // 只支持 http/https 地址，其他协议给出提示；打开失败时同样提示。
    override fun invoke(url: String) {
        runCatching {
            when {
                url.startsWith("http://", ignoreCase = true) ||
                    url.startsWith("https://", ignoreCase = true) -> {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                }

                else -> {
                    NcWeakPrompt.show("暂不支持打开该文件")
                }
            }
        }.onFailure {
            NcWeakPrompt.show("无法打开该文件")
        }
    }

}
