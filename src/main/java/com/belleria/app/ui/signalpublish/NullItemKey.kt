/*
 * Supplies a key function that ignores its item and always returns null.
 */
package com.belleria.app.ui.signalpublish

private fun NullItemKey(): (Any?) -> Any? = { null }
