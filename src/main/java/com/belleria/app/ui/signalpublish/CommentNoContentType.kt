/*
 * Returns null for every input, so no item gets a content type.
 */
package com.belleria.app.ui.signalpublish

private object CommentNoContentType : (Any?) -> Nothing? { override fun invoke(item: Any?): Nothing? = null }
