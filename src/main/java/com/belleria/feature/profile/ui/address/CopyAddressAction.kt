/*
 * Copies an address to the clipboard as plain text, then shows a prompt pointing to smart paste.
 */
package com.belleria.feature.profile.ui.address

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.ui.components.NcWeakPrompt

internal class CopyAddressAction(
    private val context: Context,
    private val address: ReceiverAddressData,
) : () -> Unit {
    override fun invoke() {
        copyAddressToClipboard(context, address)
        NcWeakPrompt.show("已复制，可在新增/编辑地址时使用 [智能粘贴] 功能")
    }
}

/** 「姓名 电话 省市区街道详细地址」整段复制，供智能粘贴识别。 */
private fun copyAddressToClipboard(context: Context, address: ReceiverAddressData) {
    // Null parts are dropped and the rest are joined with no separator, so province, city and
    // detail become one run of text.
    val region = listOfNotNull(address.provinceName, address.cityName, address.districtName, address.streetName, address.address)
        .joinToString("")
    // Blank parts, including an empty region, are skipped before spaces are added, so no doubled
    // spaces appear.
    val text = listOfNotNull(address.receiverName, address.phone, region).filter { it.isNotBlank() }.joinToString(" ")
    // If the clipboard service is unavailable, the copy is skipped silently and the prompt still
    // shows.
    context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("address", text))
}
