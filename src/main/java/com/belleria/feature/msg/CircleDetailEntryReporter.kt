/*
 * Callback fired after a circle detail loads, with the group id and display name.
 */
package com.belleria.feature.msg

fun interface CircleDetailEntryReporter {
    fun onDetailLoaded(groupId: String, contentName: String)
}
