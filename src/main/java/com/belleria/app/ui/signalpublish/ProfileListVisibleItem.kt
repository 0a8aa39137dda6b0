/*
 * One visible list row: its lazy index plus pixel offset and size, from which its centre is
 * computed.
 */
package com.belleria.app.ui.signalpublish

internal data class ProfileListVisibleItem(val index: Int, val offset: Int, val size: Int)
