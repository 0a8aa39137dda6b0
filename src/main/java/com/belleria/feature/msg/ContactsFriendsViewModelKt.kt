/*
 * Declares a file-private string constant used as a log tag.
 */
package com.belleria.feature.msg

private const val CONTACTS_DEBUG_TAG = "ContactsFriends"
