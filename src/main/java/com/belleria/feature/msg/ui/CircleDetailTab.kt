/*
 * Two circle detail tabs, each holding its displayed title.
 */
package com.belleria.feature.msg.ui

internal enum class CircleDetailTab(val title: String) {
    Dynamics("动态"),
    Activities("活动"),
}
