/*
 * Function object that hands each new search text to the picker state.
 */
package com.belleria.feature.msg.ui

private class SearchQueryChangeFunction(
    private val receiver: ChatAttachmentLocationPickerState,
) : Function1<String, Unit> {
    override fun invoke(query: String) {
        receiver.onSearchQueryChange(query)
    }
}
