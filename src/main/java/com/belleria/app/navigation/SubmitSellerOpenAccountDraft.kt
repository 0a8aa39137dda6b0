/*
 * Passes the draft, both PINs, the face token and the biz id straight to submitSellerOpenAccount,
 * returning its nullable string.
 */
package com.belleria.app.navigation

import com.belleria.feature.order.ui.store.SellerOpenAccountDraftUi

internal suspend fun submitSellerOpenAccountDraft(
    draft: SellerOpenAccountDraftUi,
    pin1: String,
    pin2: String,
    faceToken: String,
    faceBizId: String,
): String? {
    return submitSellerOpenAccount(draft, pin1, pin2, faceToken, faceBizId)
}
