/*
 * Process-wide single slot for the selected bill summary, null until it is assigned.
 */
package com.belleria.feature.profile

object SelectedBillSummaryStore {
    /**
     * Each assignment replaces the previous snapshot.
     */
    var snapshot: SelectedBillSummarySnapshot? = null
}
