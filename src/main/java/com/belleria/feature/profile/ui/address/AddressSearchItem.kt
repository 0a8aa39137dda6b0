/*
 * Wraps the address search section for a lazy list and wires each of its callbacks to the view
 * model: keyword edits, search, clearing results, picking a suggestion and smart paste. When
 * viewModel is null, none of these callbacks reach a view model. Smart paste reads the clipboard
 * here and passes the text on for address extraction.
 */
package com.belleria.feature.profile.ui.address

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.feature.profile.AddressEditorState
import com.belleria.feature.profile.AddressViewModel

/** LazyColumn 中的地址搜索区域。 */
@Composable
internal fun LazyItemScope.AddressSearchItem(
    editor: AddressEditorState,
    viewModel: AddressViewModel?,
    context: Context,
) {
    // Adds 12dp horizontal inset around the search section inside the list item.
    Box(Modifier.padding(horizontal = 12.dp)) {
    AddressSearchSection(
        editor = editor,
        onSearchKeywordChange = { if (viewModel != null) viewModel.onSearchKeywordChange(it) },
        onSearch = { if (viewModel != null) viewModel.searchAddress() },
        onClearSearch = { if (viewModel != null) viewModel.clearSearchResults() },
        onSmartPaste = {
            val cm = context.getSystemService(ClipboardManager::class.java)
            val text = if (cm?.hasPrimaryClip() == true && cm.primaryClipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true) {
                // For a plain-text clip, the first item is coerced to text, and a null at any step
                // becomes an empty string.
                cm.primaryClip?.getItemAt(0)?.coerceToText(context)?.toString()
                    ?: ""
            } else {
                // Other clips are still coerced from their first item. If there is no clipboard
                // service or no clip, the result is an empty string, which is still passed on.
                cm?.primaryClip?.getItemAt(0)?.coerceToText(context)?.toString()
                    ?: ""
            }
            if (viewModel != null) viewModel.extractAddressFromClipboard(text)
        },
        onSelectSuggestion = { if (viewModel != null) viewModel.selectSearchResult(it) },
    )
    }
}
