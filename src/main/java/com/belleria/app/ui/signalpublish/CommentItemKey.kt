/*
 * Turns a per-comment key function into an index lookup whose result is never null.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem

private class CommentItemKey(private val key: (CommentItem) -> Any, private val items: List<CommentItem>) : (Int) -> Any { override fun invoke(index: Int): Any = key(items[index]) }
