/*
 * Opens the editor for the address id when it is present; with a null id it only shows a weak
 * prompt.
 */
package com.belleria.feature.profile.ui.address

import com.belleria.core.ui.components.NcWeakPrompt

internal class AddressEditOrPromptAction(
    private val addressId: String?,
    private val onNavigateToEdit: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (addressId != null) onNavigateToEdit(addressId) else NcWeakPrompt.show("地址数据异常")
    }
}
