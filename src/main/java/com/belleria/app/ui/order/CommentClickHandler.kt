/*
 * Click action that only forwards to the supplied comment navigation callback.
 */
package com.belleria.app.ui.order

internal class CommentClickHandler(
    private val onNavigateToComment: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onNavigateToComment()
    }
}
