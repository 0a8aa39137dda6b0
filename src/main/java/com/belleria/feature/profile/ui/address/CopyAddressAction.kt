package com.belleria.feature.profile.ui.address

import android.content.Context

import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.ui.components.NcWeakPrompt

/**
 * Copies the address to the clipboard, then prompts the user that it can be smart-pasted when
 * adding or editing an address.
 */
internal class CopyAddressAction(
    private val context: Context,
    private val address: ReceiverAddressData,
) : () -> Unit {
    override fun invoke() {
        copyAddressToClipboard(context, address)
        NcWeakPrompt.show("已复制，可在新增/编辑地址时使用 [智能粘贴] 功能")
    }
}
