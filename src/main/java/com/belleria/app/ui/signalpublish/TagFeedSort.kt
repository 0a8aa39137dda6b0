/*
 * Sort choices for a tag feed, each holding the string sent to the API.
 */
package com.belleria.app.ui.signalpublish

enum class TagFeedSort(val apiValue: String) {
    Hot("hot"),
    Latest("latest"),
}
