/*
 * Translates the three signal canonical route ids into navigation actions built from their string
 * params. Detail and tag feed each need one key, signalId or tag, and answer with a
 * missing-parameter message when it is blank. Publish needs nothing and forwards every param, with
 * blanks turned to null, to AppRoutes.signalPublish. Unknown ids return null.
 */
package com.belleria.app.navigation

import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.RouteOpenEncoding
import com.belleria.app.link.ScanDispatchAction
import com.belleria.app.ui.AppRoutes

/**
 * Signal routes:
 * - `signalpublish.signal.detail`
 * - `signalpublish.signal.tag.feed`
 * - `signalpublish.signal.publish`
 */
object SignalRouteOpen : RouteOpenContributor {
    const val CanonicalSignalDetail = "signalpublish.signal.detail"
    const val CanonicalSignalTagFeed = "signalpublish.signal.tag.feed"
    const val CanonicalSignalPublish = "signalpublish.signal.publish"

    override fun supportedCanonicalRouteIds(): Set<String> =
        setOf(CanonicalSignalDetail, CanonicalSignalTagFeed, CanonicalSignalPublish)

    override fun dispatch(
        canonicalRouteId: String,
        params: Map<String, String>,
    ): ScanDispatchAction? {
        return when (canonicalRouteId) {
            CanonicalSignalDetail -> {
                // A missing key and a blank value are treated alike. The id goes to
                // encodePathSegment untrimmed, so surrounding spaces are kept.
                val signalId = params["signalId"].orEmpty()
                if (signalId.isBlank()) {
                    ScanDispatchAction.ShowMessage("缺少必要参数")
                } else {
                    ScanDispatchAction.Navigate(
                        "route/signal/detail/" + RouteOpenEncoding.encodePathSegment(signalId),
                    )
                }
            }
            CanonicalSignalTagFeed -> {
                val tag = params["tag"].orEmpty()
                if (tag.isBlank()) {
                    ScanDispatchAction.ShowMessage("缺少必要参数")
                } else {
                    // Accepts either spelling of the activity key, preferring onlineActivityId.
                    // For example, onlineActivityId " " with onlineActivityID "42" yields "42",
                    // and both blank yields null.
                    val activity =
                        params["onlineActivityId"].orEmpty().trim().ifBlank {
                            params["onlineActivityID"].orEmpty().trim()
                        }.ifBlank { null }
                    ScanDispatchAction.Navigate(AppRoutes.signalTagFeed(tag, activity))
                }
            }
            CanonicalSignalPublish -> {
                // Unlike the activity id, these values are not trimmed; ifBlank below only decides
                // whether null is passed.
                val draftId = params["draftId"].orEmpty()
                val groupId = params["managedGroupId"].orEmpty()
                val groupName = params["managedGroupName"].orEmpty()
                val topicsParam = params["topics"].orEmpty()
                // Same key fallback as the tag feed, but kept as a possibly empty string and
                // turned to null at the call below.
                val activity =
                    params["onlineActivityId"].orEmpty().trim().ifBlank {
                        params["onlineActivityID"].orEmpty().trim()
                    }
                ScanDispatchAction.Navigate(
                    AppRoutes.signalPublish(
                        draftId = draftId.ifBlank { null },
                        managedGroupId = groupId.ifBlank { null },
                        managedGroupName = groupName.ifBlank { null },
                        topics = topicsParam.ifBlank { null },
                        onlineActivityId = activity.ifBlank { null },
                    ),
                )
            }
            else -> null
        }
    }
}
