/*
 * Integer codes that the helper predicates compare against the open-status response's status
 * field.
 */
package com.belleria.feature.profile

/** [ConsumerWalletOpenStatusResp.status] 开户申请状态码。 */
object WalletFundingOpenStatusCode {
    const val APPLYING = 1
    const val AGREEMENT_SIGNING = 2
    const val OPENING = 3
    const val COMPLETED = 4
    const val REJECTED = 5
}
