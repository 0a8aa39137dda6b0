/*
 * Turns a per-comment content-type function into an index lookup; an out-of-range index throws.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem

private class CommentItemContentType(private val contentType: (CommentItem) -> Any?, private val items: List<CommentItem>) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
