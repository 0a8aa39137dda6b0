package com.belleria.app.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import com.belleria.app.AppGraph
import com.belleria.app.share.clipboard.ClipboardShareDetectionConsentStore
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.start.openSignedIn
import com.belleria.stubserver.moneyJiaoziEntry
import com.belleria.stubserver.senseNetNewCircle
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From the start by taps against the stand-in: 发现's posts and circles, 消息's conversations pinned and deleted,
 * and 我的's circles, posts and points; the orb's 评论生成 on a post; 首页 from each tab and
 * 商城 after 我的; a post published from 发现; a link in copied text.
 */
@RunWith(RobolectricTestRunner::class)
class TabsFromStartTest {
    @get:Rule val standIn = StandInRule()

    @Test
    fun exploreMessagesAndMinesEntriesShowWhatTheStandInHolds() {
        val ann = standIn.store.createAccount("13900000001").also { it.nickName = "Ann" }
        val annToken = standIn.store.signIn(ann).accessToken
        call(18083, "/sense-net/v0/signal/publish", mapOf("description" to "湖边露营 安静"), "Authorization" to "Bearer $annToken")
        val imToken = call(18082, "/im/v0/access/bootstrap", emptyMap<String, Any>(), "Authorization" to "Bearer $annToken")
            .get("imToken").asString
        val ui = standIn.openSignedIn()
        val me = standIn.store.accountByPhone("13800138000")!!
        senseNetNewCircle("周末骑行小队", me.memberId, listOf("骑行"))
        val myToken = AppGraph.sessionStore.currentSession()!!.accessToken
        call(18083, "/sense-net/v0/signal/publish", mapOf("description" to "城郊徒步 风景好"), "Authorization" to "Bearer $myToken")
        moneyJiaoziEntry(me.userId, 1, 50.0, "悬赏奖励")
        call(18082, "/openim/msg/send", mapOf("recvID" to me.memberId, "message" to mapOf("clientMsgID" to "c1", "contentType" to 101,
            "content" to "hello from ann", "textElem" to mapOf("content" to "hello from ann"))), "token" to imToken)

        ui.tap("发现")
        ui.tap("观看")
        assertTrue(ui.waitFor("湖边露营 安静"))
        // On a post's detail the orb's 评论生成 offers comment drafts; the one tapped opens the composer with it.
        ui.tap("湖边露营 安静", ms = 3000)
        ui.openOrbMenu("评论生成")
        ui.tap("评论生成")
        assertTrue(ui.waitFor("说得好：湖边露营 安静"))
        ui.tap("使用")
        assertTrue(ui.has("分身评论") && ui.texts().count { it == "说得好：湖边露营 安静" } == 2)
        while (ui.route() != "tab/explore") ui.back()
        ui.tap("圈子")
        assertTrue(ui.waitFor("成都骑行圈"))
        ui.tap("首页")
        assertEquals("tab/home", ui.route())

        ui.tap("消息")
        assertTrue(ui.waitFor("hello from ann"))
        ui.longPress("Ann")
        ui.tap("置顶", ms = 3000)
        ui.longPress("Ann")
        assertTrue(ui.has("取消置顶"))
        ui.tap("删除")
        assertTrue(ui.has("删除会话"))
        ui.tap("删除", ms = 3000)
        assertFalse(ui.has("hello from ann"))
        ui.tap("首页")
        assertEquals("tab/home", ui.route())

        // 我的 → 我的圈子 lists the circles the member is in.
        ui.tap("我的")
        ui.tap("我的圈子")
        assertTrue(ui.waitFor("周末骑行小队"))
        assertFalse(ui.has("成都骑行圈"))
        // 我的内容 lists one's own posts.
        ui.back()
        ui.tap("我的内容")
        assertTrue(ui.waitFor("城郊徒步 风景好"))
        // 我的资产 → 积分 shows the member's points and their ledger.
        ui.back()
        ui.tap("全部 ›")
        ui.tap("积分")
        assertTrue(ui.waitFor("悬赏奖励"))
        assertTrue(ui.has("+50"))
        ui.back(); ui.back()
        ui.tap("首页")
        assertEquals("tab/home", ui.route())
        // 商城 after 我的 shows 商城, straight or by way of 首页.
        ui.tap("商城"); ui.tap("我的"); ui.tap("商城")
        assertEquals("tab/goods", ui.route())
        ui.tap("我的"); ui.tap("首页"); ui.tap("商城")
        assertEquals("tab/goods", ui.route())
    }

    @Test
    fun aPostPublishedFromExploreWithAnAlbumPhotoListsUnderMyContent() {
        val ui = standIn.openSignedIn()
        ui.tap("发现", ms = 3000)
        ui.tap("观看", ms = 3000)
        ui.tap("发布动态", ms = 3000)
        ui.tap("相册")
        ui.tap("从相册选择图片")
        val photo = File.createTempFile("post", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        val picker = generateSequence { shadowOf(ui.activity).nextStartedActivityForResult }.first { it.intent.type == "image/*" }
        shadowOf(ui.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        ui.settle()
        assertTrue(ui.has("已选择图片 1/18"))
        ui.tap("下一步", ms = 3000)
        ui.tap("跳过", ms = 3000)
        ui.type(1, "夕阳很美，湖边人不多")
        ui.tap("发布", ms = 3000)
        assertTrue(ui.waitFor("发布成功"))
        ui.tap("完成")
        ui.tap("我的")
        standIn.waitUntil { ui.settle(100); ui.texts().let { it[it.indexOf("动态") - 1] } == "1" } // 动态 counts the post
        ui.tap("我的内容", ms = 3000)
        assertTrue(ui.waitFor("夕阳很美，湖边人不多"))
        // A photo post, not a video one.
        assertFalse(ui.has("动态视频"))
    }

    @Test
    fun aMembersLinkInCopiedTextIsOfferedOnReopeningAndOpensTheirPage() {
        val ann = standIn.store.createAccount("13900000001").also { it.nickName = "Ann" }
        standIn.openSignedIn().activity.getSystemService(ClipboardManager::class.java)!!
            .setPrimaryClip(ClipData.newPlainText("share", "看看这个 belleria://member/profile?memberId=${ann.memberId} ！"))
        // The clipboard grant is asked once (the start's helper declined it): the user allows it this time.
        ClipboardShareDetectionConsentStore.clearForTests()
        val ui = Ui()
        ui.tap("允许")
        assertTrue(ui.waitFor("网页分享"))
        ui.tap("确认", ms = 3000)
        assertTrue(ui.route(), ui.route()!!.startsWith("user_profile"))
        assertTrue(ui.waitFor("Ann"))
    }

    private fun call(port: Int, path: String, body: Any, header: Pair<String, String>): JsonObject {
        val request = Request.Builder().url("http://127.0.0.1:$port$path").header(header.first, header.second)
            .post(Gson().toJson(body).toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }
}
