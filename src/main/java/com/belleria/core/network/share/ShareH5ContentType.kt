/*
 * Share content kinds, each with a fixed path segment, and LIFE_COMMODITY uses the camel-case
 * "lifeCommodity".
 */
package com.belleria.core.network.share

enum class ShareH5ContentType(val pathSegment: String) {
    SIGNAL("signal"),
    ACTIVITY("activity"),
    BOUNTY("bounty"),
    LIFE("life"),
    COMMODITY("commodity"),
    LIFE_COMMODITY("lifeCommodity"),
    PROBE("probe"),
    CIRCLE("circle"),
    MEMBER("member"),
}
