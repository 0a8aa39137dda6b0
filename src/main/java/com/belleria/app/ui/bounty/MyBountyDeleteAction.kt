/*
 * Delete click handler that only writes the bounty's id, as a string, into pendingDeleteId; it
 * removes nothing itself.
 */
package com.belleria.app.ui.bounty

import androidx.compose.runtime.MutableState
import com.belleria.app.data.model.BountyDetailResponse

internal class MyBountyDeleteAction(
    private val bounty: BountyDetailResponse,
    private val pendingDeleteId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        pendingDeleteId.value = bounty.bountyID.toString()
    }
}
