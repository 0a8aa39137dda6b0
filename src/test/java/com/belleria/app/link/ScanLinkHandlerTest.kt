/*
 * Checks how ScanLinkHandler.dispatch turns app links, bare numbers, shared web links and blank or
 * incomplete input into navigation routes, invite binding or a message. It also checks how
 * PushClickHandler.resolve picks the action for a tapped notification. The tests run under
 * Robolectric with a plain Application. Before each test, the environment config is loaded from
 * the app context and installed as runtime config, the way the app does it.
 */
package com.belleria.app.link

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.belleria.core.common.integration.PushManager
import com.belleria.core.network.AndroidEnvironmentConfigLoader
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.share.ShareClipboardUrlExtractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanLinkHandlerTest {

    @Before
    fun installEnvironmentAsTheAppDoes() {
        // The ?.let skips installing when the loader returns null.
        AndroidEnvironmentConfigLoader.load(ApplicationProvider.getApplicationContext())?.let(AppEnvironment::installRuntimeConfig)
    }

    @Test
    fun appLinksAndScannedCodesOpenTheirPages() {
        assertEquals(ScanDispatchAction.Navigate("user_profile/7"), ScanLinkHandler.dispatch("belleria://member/profile?memberId=7"))
        // A bare number is trimmed of its surrounding spaces and read as a member id.
        assertEquals(ScanDispatchAction.Navigate("user_profile/12345"), ScanLinkHandler.dispatch(" 12345 "))
        assertEquals(ScanDispatchAction.BindInvite("AB12"), ScanLinkHandler.dispatch("belleria://invite/bind?inviteCode=AB12"))
        assertEquals(ScanDispatchAction.Navigate("route/signal/detail/s9"), ScanLinkHandler.dispatch("belleria://signal/detail?signalId=s9"))
        assertEquals(ScanDispatchAction.Navigate("bounty/hall"), ScanLinkHandler.dispatch("belleria://bounty/hall"))
        // Goods query parameters that are not given still appear in the route as empty values, in
        // a fixed order.
        assertEquals(ScanDispatchAction.Navigate("goods/5?skuId=9&activityType=&fromMemberId=&fromContentId="),
            ScanLinkHandler.dispatch("belleria://goods/detail?goodsId=5&skuId=9"))
        assertEquals(ScanDispatchAction.Navigate("bargain/detail?productId=p1&skuId=k2&activityId=a3&sessionId=s4"),
            ScanLinkHandler.dispatch("belleria://bargain/detail?productId=p1&skuId=k2&activityId=a3&sessionId=s4"))
        // An absent sessionId becomes an empty value rather than being dropped from the route.
        assertEquals(ScanDispatchAction.Navigate("bargain/detail?productId=p1&skuId=k2&activityId=a3&sessionId="),
            ScanLinkHandler.dispatch("belleria://bargain/detail?productId=p1&skuId=k2&activityId=a3"))
        // The web title and URL stay percent-encoded and become two path segments, title first.
        assertEquals(ScanDispatchAction.Navigate("webview/%E6%B4%BB%E5%8A%A8/https%3A%2F%2Fh5.example%2Fa%3Fx%3D1"),
            ScanLinkHandler.dispatch("belleria://web/open?url=https%3A%2F%2Fh5.example%2Fa%3Fx%3D1&title=%E6%B4%BB%E5%8A%A8"))
        // Empty input, and a profile link without memberId, both give a message instead of
        // navigation.
        assertTrue(ScanLinkHandler.dispatch("") is ScanDispatchAction.ShowMessage)
        assertTrue(ScanLinkHandler.dispatch("belleria://member/profile") is ScanDispatchAction.ShowMessage)
    }

    @Test
    fun aPushTapWithAnEmptyPayloadOpensItsLinkOrElseTheMessageTab() {
        // A blank payload (here a single space) falls back to the notification's intent URI, which
        // is dispatched raw; with no intent URI, the message tab opens instead.
        assertEquals(PushClickAction.DispatchRaw("belleria://bounty/hall"),
            PushClickHandler.resolve(PushManager.NotificationClick(payload = " ", intentUri = "belleria://bounty/hall")))
        assertEquals(PushClickAction.OpenMessageTab, PushClickHandler.resolve(PushManager.NotificationClick(payload = "", title = "新消息")))
    }

    @Test
    fun aSharedHashLinkWithAStrayPercentSignStillOpensItsPage() {
        // The hash-fragment share path maps to the signal detail even though the trailing percent
        // sign is not a valid escape.
        assertEquals(ScanDispatchAction.Navigate("route/signal/detail/s9"), ScanLinkHandler.dispatch("https://h5.example/#/share/signal/s9?formId=100%"))
    }

    @Test
    fun aCopiedCommodityShareLinkIsOfferedAndOpensTheCommodity() {
        // The extractor pulls the first allowed URL out of the surrounding text, and that same URL
        // then dispatches to the commodity detail route.
        assertEquals("https://m.belleria.cn/share/commodity/77", ShareClipboardUrlExtractor.extractFirstAllowedUrl("快来看 https://m.belleria.cn/share/commodity/77"))
        assertEquals(ScanDispatchAction.Navigate("route/life/commodity/detail/77"), ScanLinkHandler.dispatch("https://m.belleria.cn/share/commodity/77"))
    }
}
