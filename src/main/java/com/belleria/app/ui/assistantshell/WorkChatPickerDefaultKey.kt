/*
 * Key function that returns null for every item, so it supplies no explicit key.
 */
package com.belleria.app.ui.assistantshell

internal object WorkChatPickerDefaultKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
