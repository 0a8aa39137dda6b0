/*
 * Drives the seller and watch features end to end against the server state held by the standIn
 * rule. Some tests call repositories directly and others tap through the app with Ui, and several
 * read or seed the rule's store tables directly. openSellerAccount must run before any publishing,
 * because products are refused until the account is reviewed. buyersPaidOrder signs in a second
 * phone number, so a test has to sign the seller back in before acting as the store.
 * BlockingMicrophone holds an audio read open, which lets the recording tests check when the
 * recorder is released relative to that read.
 */
package com.belleria.feature.order.ui.store

import com.belleria.app.AppGraph
import com.belleria.app.navigation.fetchBranchOptions
import com.belleria.app.navigation.submitSellerOpenAccount
import com.belleria.app.repo.ProductPublishPayload
import com.belleria.app.repo.ProductPublishRepository
import com.belleria.app.ui.explore.CommodityDetailRepository
import com.belleria.app.ui.explore.CommodityOrderConfirmViewModel
import com.belleria.app.ui.explore.CommodityOrderContext
import com.belleria.app.ui.productpublish.ProductPublishViewModel
import com.belleria.app.ui.productpublish.ProductPublishViewModelFactory
import com.belleria.app.ui.productpublish.applyCapturedVideoFrame
import com.belleria.core.network.generated.mall.api.AppSellerTradeControllerrollerApi
import com.belleria.core.network.generated.mall.api.AppUserControllerApi
import com.belleria.core.utewatch.UteWatchHistoryQuery
import com.belleria.core.utewatch.UteWatchHistoryResult
import com.belleria.core.utewatch.UteWatchNotifyEvent
import com.belleria.feature.bracelet.chart.BraceletChartGrain
import com.belleria.feature.bracelet.chart.BraceletChartMetric
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.belleria.feature.profile.IdentityAuthBusinessCategory
import com.belleria.feature.profile.IdentityAuthBusinessFormat
import com.belleria.feature.profile.IdentityAuthBusinessSubmitPayload
import com.belleria.feature.profile.IdentityAuthEntityType
import com.belleria.feature.profile.IdentityAuthPersonalSubmitPayload
import com.belleria.start.openApp
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.stubserver.MallOrder
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.media.AudioRecord
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Seller account, local-life products, voucher write-off, store income, the watch's server, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MerchantWatchJobsTest {
    /**
     * Every test begins with standIn.signIn(), and the repositories below read their APIs and
     * session from AppGraph at that point.
     */
    @get:Rule val standIn = StandInRule()

    /**
     * A getter, not a stored value, so each use builds a new repository from whatever AppGraph
     * holds right then, for example after signIn has switched the account.
     */
    private val publish get() = ProductPublishRepository(AppGraph.profileApi, AppGraph.aiChatRepository, AppGraph.fileUploadRepository,
        AppGraph.poiApi, AppGraph.retrofit, AppGraph.sessionStore)
    /**
     * Seller-side goods listing goes through mallOpenApiRetrofit, while the buyer-side mall view
     * below uses AppGraph.retrofit.
     */
    private val goods get() = StoreGoodsRepository(AppGraph.mallOpenApiRetrofit)
    /** What buyers see in the mall: a commodity's detail and its store's products on sale. */
    private val mall get() = CommodityDetailRepository(AppGraph.retrofit)
    /**
     * Shorthand for creating the verification and income APIs in the voucher test.
     */
    private val retrofit get() = AppGraph.mallOpenApiRetrofit

    /**
     * With id null, a new commodity is created. With an existing id, the same call edits that
     * commodity and returns the same id, as the republish with stock 0 shows. categoryId 101 is
     * accepted, while 999 is refused with 商品类目不存在.
     */
    private fun product(price: String = "100", stock: Long = 10, id: Long? = null) = ProductPublishPayload(
        commodityId = id, categoryId = 101, name = "双人火锅套餐", picList = listOf("https://img.test/1.jpg"), stock = stock,
        unitPrice = price, originalPrice = "128", salesPeriod = 1, limitTimeStart = null, limitTimeEnd = null, cancelRule = 1,
        autoCancelRule = 1, autoCancelTime = null, address = "春熙路 1 号", latitude = 30.65, longitude = 104.08, remark = null, poiId = "poi-1")

    /** Opens a personal seller account; the stand-in reviews it (reviewing, then success). */
    private fun openSellerAccount() = runBlocking {
        // The first branch found for the city is used, so this helper needs at least one branch
        // for 成都.
        val branch = fetchBranchOptions("成都").first()
        val draft = SellerOpenAccountDraftUi(memberType = "PERSONAL", accountName = "张三", accountNo = "6222020202020202020",
            bankBranchId = branch.id, contactEmail = "shop@test.cn")
        // A null result means the submission was accepted; otherwise the call returns the server's
        // refusal text, as the second submission below shows.
        assertNull(submitSellerOpenAccount(draft, "123456", "123456", "张三", "13800138000"))
        // The two status reads must stay back to back: the first read returns REVIEWING and the
        // next returns SUCCESS, so an extra read in between would break the sequence.
        assertEquals("REVIEWING", AppGraph.profileApi.getSellerAccountOpenStatus().data!!["status"])
        assertEquals("SUCCESS", AppGraph.profileApi.getSellerAccountOpenStatus().data!!["status"])
        // A second opening is refused with the server's reason.
        assertEquals("收款账户已开通或审核中", submitSellerOpenAccount(draft, "123456", "123456", "张三", "13800138000"))
    }

    /**
     * Publishing is refused with 请先开通收款账户 before the account exists and succeeds once
     * openSellerAccount has finished.
     */
    @Test
    fun storeJobsOpenOnlyAfterTheSellerAccountIsReviewed() {
        standIn.signIn()
        // Failures come back as a failed Result whose exception message carries the server's text.
        runBlocking { assertEquals("请先开通收款账户", publish.publishCommodity(product()).exceptionOrNull()?.message) }
        openSellerAccount()
        runBlocking { assertTrue(publish.publishCommodity(product()).isSuccess) }
    }

    @Test
    fun localLifeProductIsPublishedListedEditedAndTakenDown() {
        standIn.signIn()
        openSellerAccount()
        runBlocking {
            // getOrThrow yields the new commodity's id as a Long, which is reused as a string for
            // the mall and goods calls.
            val id = publish.publishCommodity(product()).getOrThrow()
            assertEquals("商品类目不存在", publish.publishCommodity(product().copy(categoryId = 999)).exceptionOrNull()?.message)
            // single() also asserts that exactly one product is on sale, so the refused
            // category-999 publish left nothing behind.
            val selling = goods.fetchGoods(StoreGoodsTab.Selling, 1).items.single()
            assertEquals("双人火锅套餐", selling.title)
            // Loading for edit returns the saved name and the price text exactly as published,
            // "100".
            assertEquals("双人火锅套餐" to "100", publish.fetchCommodityForEdit(id)!!.let { it.name to it.unitPriceText })
            val shown = mall.loadDetail(id.toString())
            // The buyer view turns the price text "100" into 100.0 and reports the default stock
            // of 10.
            assertEquals(Triple("双人火锅套餐", 100.0, 10), Triple(shown.title, shown.salePrice, shown.stockCount))
            // first takes the product list out of the returned pair. The merchant id comes from
            // the detail, so the mall listing is keyed by the same merchant.
            assertEquals(listOf(id.toString()), mall.loadMerchantProducts(shown.tradeMerchantMemberId, status = 5).first.map { it.id })

            // Republishing with stock 0 under the same id moves the product from Selling to
            // SoldOut.
            assertEquals(id, publish.publishCommodity(product(stock = 0, id = id)).getOrThrow())
            assertEquals(listOf(id.toString()), goods.fetchGoods(StoreGoodsTab.SoldOut, 1).items.map { it.commodityId })
            // Taking the product down moves it to Expired and empties Selling.
            assertTrue(goods.offPublish(id.toString()).isSuccess)
            assertEquals(listOf(id.toString()), goods.fetchGoods(StoreGoodsTab.Expired, 1).items.map { it.commodityId })
            assertTrue(goods.fetchGoods(StoreGoodsTab.Selling, 1).items.isEmpty())
            // Taken down, it leaves the mall.
            assertTrue(mall.loadMerchantProducts(shown.tradeMerchantMemberId, status = 5).first.isEmpty())
            // 商品管理 switched to 已下架 while its first load still runs lists the product taken down.
            val page = StoreGoodsViewModel(goods).apply { selectTab(StoreGoodsTab.Expired) }
            // The tab is switched immediately after construction, while the first load may still
            // be running. Waiting for isLoading to clear and then checking for the taken-down
            // product shows that the later tab choice decides what is listed.
            standIn.waitUntil { !page.uiState.value.isLoading }
            assertEquals(listOf(id.toString()), page.uiState.value.items.map { it.commodityId })
        }
    }

    @Test
    fun aBuyersVoucherIsWrittenOffOnceAndCountsAsStoreIncome() {
        standIn.signIn()
        openSellerAccount()
        // Priced at 100 so that the write-off amount and the income below have known figures.
        val productId = runBlocking { publish.publishCommodity(product(price = "100")).getOrThrow() }
        // Leaves the buyer signed in, which is why the seller signs back in on the next line.
        val orderId = buyersPaidOrder(productId)
        // The verification and income calls act for the signed-in store, so they need the seller's
        // session.
        standIn.signIn()

        // The verification repository needs both the generated user API and a raw member-orders
        // API created from the same retrofit.
        val verify = StoreVerifyRepository(retrofit.create(AppUserControllerApi::class.java),
            retrofit.create(StoreVerifyMemberOrdersRawApi::class.java), retrofit)
        val income = StoreIncomeRepository(retrofit.create(AppSellerTradeControllerrollerApi::class.java))
        runBlocking {
            assertEquals(listOf(orderId), verify.fetchOrders(StoreVerifyOrderTab.WaitVerify).items.map { it.id })
            // An unknown code is refused with no order id given; the result carries the server's
            // message.
            assertEquals("核销码不存在", verify.submitVerification(null, "V99999999").message)
            // Writing off the real code with its order succeeds once. Repeating the same code then
            // fails with 该券已核销, so a voucher counts only once.
            assertTrue(verify.submitVerification(orderId, "V20240001").isSuccess)
            assertEquals("该券已核销", verify.submitVerification(null, "V20240001").message)

            // Today's figures count the single write-off at its full price of 100, before any fee.
            val stats = verify.fetchTodayStats()
            assertEquals(1, stats.todayWriteOffCount)
            assertEquals(100.0, stats.todayWriteOffAmount, 0.001)
            assertEquals(listOf(orderId), verify.fetchOrders(StoreVerifyOrderTab.Verified).items.map { it.id })

            // 100 less the 5 % platform fee, settling T+1.
            assertEquals("¥95.00", income.fetchOverview().pendingSettlementAmountText)
            // Pending statements for today, page 1, list the product by name.
            val rows = income.fetchStatements(StoreIncomeTab.Pending, StoreIncomeTimeRange.Today, 1).items
            assertEquals(listOf("双人火锅套餐"), rows.map { it.productName })
        }
    }

    @Test
    fun theStorePageOpensIncomeWriteOffAndGoodsOnceTheSellerAccountIsOpen() {
        standIn.signIn()
        // Opens the app with the seller who has no account and no identity auth yet.
        var ui = standIn.openApp()
        ui.tap("我的")
        // The count argument picks which 全部 › to tap; here it is the one belonging to 我的店铺.
        ui.tap("全部 ›", 2) // 我的店铺's
        // With no seller account and no identity auth, the guard leads to the identity auth guide.
        ui.tap("门店收入")
        assertTrue(ui.waitFor("先完成身份认证"))

        // Identity auth passed, the guard leads on to the account guide; a personal account is opened by taps.
        assertTrue(standIn.offMain { AppGraph.identityAuthOcrRepository.submitPersonalIdentityAuth(IdentityAuthPersonalSubmitPayload("f", "b",
            "王小明", "男", "汉", "1949-12-31", "北京市", "11010519491231002X", "北京市公安局", "长期", true)) }.success)
        ui.back()
        ui.tap("门店收入")
        ui.tap("去开通收款账户")
        ui.opensSellerAccount("个人开户", "王小明", "王小明")
        // Exactly one seller row exists. Its stored branch id of 1001 shows that the branch tapped
        // in the form was saved.
        val seller = standIn.store.table<MutableMap<String, Any?>>("money.sellers").values.single()
        assertEquals("王小明" to 1001L, seller["adminName"] to (seller["lastBankCard"] as Map<*, *>)["branchId"])
        // Polls the account status until it reads SUCCESS, since each read moves the review along.
        standIn.waitUntil { runBlocking { AppGraph.profileApi.getSellerAccountOpenStatus().data!!["status"] } == "SUCCESS" }
        // For a personal seller: no business scope, so every local-life category offered; the product goes under KTV.
        ui = Ui()
        ui.tap("我的")
        ui.tap("全部 ›", 2)
        // The ms argument gives the tap more time for the publish flow's screens to load.
        ui.tap("发布商品", ms = 3000)
        ui.tap("闲置流转", ms = 3000)
        ui.tap("相册")
        ui.pickPhoto(MediaStore.ACTION_PICK_IMAGES)
        ui.tap("下一步", ms = 3000)
        // Skips the voice step, leaving the fields to be filled by hand.
        ui.tap("跳过", ms = 3000)
        assertTrue(ui.waitFor("立即发布", 30_000))
        // Tapping the preselected 火锅 opens the category choice, and KTV is then picked. The stored
        // categoryId of 201 confirms it.
        ui.tap("火锅")
        ui.tap("KTV")
        ui.type(0, "双人欢唱套餐")
        ui.type(1, "10")
        // Field 2 takes the price. At 100 it gives the ¥95.00 pending income checked after the
        // write-off.
        ui.type(2, "100")
        ui.type(3, "128")
        ui.tap("立即发布", ms = 3000)
        assertTrue(ui.waitFor("发布成功"))
        val published = standIn.store.table<MutableMap<String, Any?>>("money.storeProducts").values.single()
        assertEquals(201L, published["categoryId"])
        // The buyer's order signs in another account, so the seller signs back in afterwards.
        buyersPaidOrder(published["id"] as Long)
        standIn.signIn()
        ui = Ui()
        // Goes straight to the store management route instead of tapping through 我的 again.
        ui.navigate("store/manage")
        ui.tap("门店收入")
        // Before the voucher is written off, nothing is pending, so income comes only from
        // write-offs.
        assertTrue(ui.waitFor("待结算 ¥0.00"))
        ui.back()
        ui.tap("核销")
        ui.type(0, "V20240001")
        ui.tap("核销")
        // The write-off finishes asynchronously, so the test waits for the voucher row in the
        // store table to read USED.
        standIn.waitUntil { (standIn.store.table<MutableMap<String, Any?>>("mall.vouchers").getValue("V20240001"))["status"] == "USED" }
        ui.back()
        ui.tap("门店收入")
        // After the write-off, 100 less the fee shows as pending.
        assertTrue(ui.waitFor("待结算 ¥95.00"))
        ui.back()
        ui.tap("商品管理")
        assertTrue(ui.waitFor("双人欢唱套餐"))
    }

    /**
     * From the start: a restaurant's seller (categories from its verification) opens its account by the enterprise
     * form with a picked licence photo, then publishes from 门店管理 → 发布商品 → 闲置流转 one product from a photo (the voice
     * step skipped) and one from an album pick; both list under 商品管理.
     */
    @Test
    fun productsPublishedByTapsListUnderGoods() {
        standIn.signIn()
        // An enterprise catering verification whose only category is 101 火锅. That gives the seller
        // its category scope, unlike the personal seller above.
        assertTrue(runBlocking { AppGraph.identityAuthOcrRepository.submitBusinessIdentityAuth(IdentityAuthBusinessSubmitPayload(
            IdentityAuthEntityType.ENTERPRISE, IdentityAuthBusinessFormat.CATERING, "lic-key", "某某餐饮有限公司",
            "91110105MA01ABCD2X", "北京市朝阳区", "110000", "北京市", "110100", "北京市", "110105", "朝阳区", "100万", "2020-01-01",
            "餐饮服务", "front-key", "back-key", "张三", "11010519491231002X", "2040-01-01", false, "张三", "13800138000",
            listOf(IdentityAuthBusinessCategory(101L, "火锅")), emptyList(), "小明餐厅", "朝阳路1号", "",
        )) }.success)
        var ui = standIn.openApp()
        ui.tap("我的")
        ui.tap("全部 ›", 2)
        ui.tap("门店收入")
        ui.tap("去开通收款账户")
        // The block runs before 下一步: it uploads a licence image and waits until an /oss/ path
        // appears on screen.
        ui.opensSellerAccount("企业开户", "某某餐饮有限公司", "张三") {
            tap("选择文件上传")
            pickPhoto(Intent.ACTION_GET_CONTENT)
            assertTrue(waitFor("/oss/"))
        }
        standIn.waitUntil { runBlocking { AppGraph.profileApi.getSellerAccountOpenStatus().data!!["status"] } == "SUCCESS" }
        ui = Ui()
        ui.tap("我的")
        ui.tap("全部 ›", 2)
        ui.tap("发布商品", ms = 3000)
        ui.tap("闲置流转", ms = 3000)
        ui.tap("拍照")
        // Pulls started activities until it finds the camera intent. If the queue runs out first,
        // generateSequence stops at null and first throws.
        val camera = generateSequence { shadowOf(ui.activity).nextStartedActivityForResult }.first { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // The app provides the output Uri itself, so the test writes the shot there, just as a
        // camera app would.
        @Suppress("DEPRECATION") val shot = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        ui.activity.contentResolver.openOutputStream(shot)!!.use { it.write(byteArrayOf(-119, 80, 78, 71)) }
        // Returns RESULT_OK with an empty Intent, because the photo is already at EXTRA_OUTPUT.
        shadowOf(ui.activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        // Lets the result be handled before the next tap.
        ui.settle()
        ui.tap("下一步", ms = 3000)
        // The voice step skipped: the photo is uploaded and the AI recognises nothing from it.
        ui.tap("跳过", ms = 3000)
        assertTrue(ui.waitFor("立即发布", 30_000))
        // Field 0, the name, is left empty on purpose for the refusal check below.
        ui.type(1, "50")
        ui.type(2, "80")
        ui.type(3, "120")
        // With no name the product is refused.
        ui.tap("立即发布", ms = 3000)
        // With a short wait, the absence of 发布成功 shows that the publish was refused, not merely
        // slow.
        assertFalse(ui.waitFor("发布成功", 3000))
        ui.type(0, "九成新自行车")
        ui.tap("立即发布", ms = 3000)
        assertTrue(ui.waitFor("发布成功"))
        // 完成 returns to store management, so 发布商品 can be tapped again for the second product.
        ui.tap("完成")

        ui.tap("发布商品", ms = 3000)
        ui.tap("闲置流转", ms = 3000)
        ui.tap("相册")
        ui.pickPhoto(MediaStore.ACTION_PICK_IMAGES)
        // Checks that the picked photo was taken in before moving on to the next step.
        assertTrue(ui.has("×"))
        ui.tap("下一步", ms = 3000)
        // Described in words, the AI step names the product.
        ui.type(0, "二手电饭煲\n九成新")
        ui.tap("AI 识别商品", ms = 3000)
        assertTrue(ui.waitFor("立即发布", 30_000))
        ui.type(1, "1")
        ui.type(2, "60")
        ui.type(3, "99")
        ui.tap("立即发布", ms = 3000)
        assertTrue(ui.waitFor("发布成功"))
        ui.tap("完成")
        ui.tap("商品管理", ms = 3000)
        // Both products, one published from a photo and one from an album pick, list under 商品管理.
        assertTrue(ui.waitFor("九成新自行车") && ui.has("二手电饭煲"))
    }

    /** A recorded product video keeps its own file while its first frame becomes the tile's thumbnail. */
    @Test
    fun aRecordedProductVideoKeepsItsFileAndGetsItsFirstFrameAsThumbnail() {
        standIn.signIn()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A temporary file with a few bytes stands in for the recording here. The thumbnail does
        // not come from its contents but from the frame registered on the next line.
        val video = Uri.fromFile(File.createTempFile("VID_", ".mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24)) })
        // Registers an 8×8 frame at time 0 for this Uri, so first-frame extraction has something
        // to return.
        ShadowMediaMetadataRetriever.addFrame(app, video, 0L, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        val vm = ProductPublishViewModel(publish)
        vm.setCapturedVideo(video)
        // applyCapturedVideoFrame suspends, so it runs inside runBlocking.
        runBlocking { vm.applyCapturedVideoFrame(video) }
        assertEquals(video, vm.uiState.value.capturedVideoUri)
        // Only the scheme is checked: the thumbnail is a separate file, and the video Uri stays
        // unchanged.
        assertEquals("file", vm.uiState.value.capturedVideoThumbnailUri?.scheme)
    }

    /** Opened for edit, a product keeps its saved address and point rather than taking the nearest point's. */
    @Test
    fun aProductOpenedForEditKeepsItsSavedAddressAndPoint() {
        standIn.signIn()
        openSellerAccount()
        val id = runBlocking { publish.publishCommodity(product()).getOrThrow() }
        // Passing an id makes the view model load that commodity for editing.
        val vm = ProductPublishViewModel(publish, initialEditCommodityId = id)
        // Waits until nearby points have loaded, so the assertion proves they did not overwrite
        // the saved address and point.
        standIn.waitUntil { vm.uiState.value.nearbyPois.isNotEmpty() }
        assertEquals("春熙路 1 号" to "poi-1", vm.uiState.value.let { it.address to it.selectedPoiId })
    }

    /** A microphone whose reads block until [unblock] opens (or it is closed); the recorder reading it is kept in [recorder]. */
    private class BlockingMicrophone : AutoCloseable {
        /**
         * Released on the first read, which tells the test that the recorder is now inside a read.
         */
        val reading = CountDownLatch(1)
        /**
         * Opened by the test, or by close, to let the held read return.
         */
        val unblock = CountDownLatch(1)
        /**
         * Volatile because the source provider sets it while the test thread reads it.
         */
        @Volatile var recorder: AudioRecord? = null
        init {
            // The source provider is static Robolectric state, so close has to clear it or later
            // tests would still get this source.
            ShadowAudioRecord.setSourceProvider { record ->
                recorder = record
                object : ShadowAudioRecord.AudioRecordSource {
                    override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                        reading.countDown()
                        // Waits with no timeout. close opens the latch, so a failed assertion does
                        // not leave the reading thread stuck.
                        unblock.await()
                        // Reports the whole buffer as filled.
                        return sizeInBytes
                    }
                }
            }
        }

        /**
         * Unblocks any held read first, then removes the source.
         */
        override fun close() {
            unblock.countDown()
            ShadowAudioRecord.clearSource()
        }
    }

    /**
     * Stopped while the microphone is inside a read, the recording keeps its recorder until that read has ended, and
     * is saved as a WAV file.
     */
    @Test
    fun aStoppedVoiceRecordingReleasesItsRecorderOnlyAfterTheReadEndsAndIsSavedAsWav() {
        standIn.signIn()
        val cache = AppGraph.appContext.cacheDir
        // Lists the cache names before recording, so the new WAV file can be told apart from older
        // ones.
        val earlier = cache.list()!!.toSet()
        BlockingMicrophone().use { mic ->
            val vm = ProductPublishViewModel(publish)
            vm.startRecording()
            // The timeout turns a recorder that never reads into a test failure instead of a hang.
            assertTrue(mic.reading.await(10, TimeUnit.SECONDS))
            vm.stopRecording()
            // Stopped mid-read, the recorder must stay initialized, because releasing it under a
            // running read is exactly what the test rules out.
            assertEquals(AudioRecord.STATE_INITIALIZED, mic.recorder!!.state)
            mic.unblock.countDown()
            // Once the read is let go, the recorder is released and its state becomes
            // STATE_UNINITIALIZED.
            standIn.waitUntil { mic.recorder!!.state == AudioRecord.STATE_UNINITIALIZED }
            // Exactly one new product_publish_ file must appear.
            val wav = cache.listFiles { file -> file.name.startsWith("product_publish_") && file.name !in earlier }!!.single().readBytes()
            // Checks the RIFF tag at bytes 0–3 and "WAVEfmt " at bytes 8–15, which mark the saved
            // file as WAV.
            assertEquals("RIFF" to "WAVEfmt ", String(wav, 0, 4) to String(wav, 8, 8))
        }
    }

    /** Left while the microphone is inside a read, the screen releases its recorder only once that read has ended. */
    @Test
    fun leavingTheVoiceStepWhileRecordingReleasesTheRecorderOnlyAfterTheReadEnds() {
        standIn.signIn()
        BlockingMicrophone().use { mic ->
            val owner = ViewModelStore()
            // Getting the view model through a ViewModelStore makes clear() run its onCleared,
            // just as leaving the screen does.
            val vm = ViewModelProvider(owner, ProductPublishViewModelFactory(publish))[ProductPublishViewModel::class.java]
            vm.startRecording()
            assertTrue(mic.reading.await(10, TimeUnit.SECONDS))
            // Clearing happens while the read is held, and the recorder must still be initialized
            // afterwards.
            owner.clear()
            assertEquals(AudioRecord.STATE_INITIALIZED, mic.recorder!!.state)
            mic.unblock.countDown()
            standIn.waitUntil { mic.recorder!!.state == AudioRecord.STATE_UNINITIALIZED }
        }
    }

    /** Fills the account form titled [form] (with [beforeNext] before its 下一步) and its security setup, up to 审核中. */
    private fun Ui.opensSellerAccount(form: String, name: String, contact: String, beforeNext: Ui.() -> Unit = {}) {
        // Waits for the form whose title was passed in, 个人开户 or 企业开户.
        assertTrue(waitFor(form))
        type(0, name)
        type(1, "6222020202020202020")
        // Typing the city brings up the branch list, and the test waits for the named branch
        // before tapping it.
        type(2, "成都")
        assertTrue(waitFor("中国工商银行成都高新支行"))
        tap("中国工商银行成都高新支行")
        beforeNext()
        tap("下一步")
        assertTrue(waitFor("安全设置"))
        type(0, contact)
        type(1, "13800138000")
        type(3, "123456")
        type(4, "123456")
        // Submitting the security step leads to 收款账户审核中.
        tap("提交")
        assertTrue(waitFor("收款账户审核中"))
    }

    /** Answers the picker that the app started with [action] with a photo, as the system's picker does. */
    private fun Ui.pickPhoto(action: String) {
        // A temporary file whose Uri is handed back as the picked photo.
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // Finds the first started activity with the requested action. first throws if no such
        // picker was started.
        val picker = generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.intent.action == action }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        settle()
    }

    /** A buyer orders the product in the mall; the order is marked paid and given the voucher V20240001. */
    private fun buyersPaidOrder(productId: Long): String {
        // Signs in as the buyer; its userId goes on the voucher.
        val buyer = standIn.signIn("13800000009")
        val detail = runBlocking { mall.loadDetail(productId.toString()) }
        // The confirm view model reads the order from this shared context in loadFromContext, so
        // the fields must be set before that call.
        CommodityOrderContext.apply {
            unitPrice = detail.salePrice; maxQuantity = detail.stockCount; tradeProductId = detail.tradeProductId
            tradeSkuId = detail.tradeSkuId; tradeMerchantMemberId = detail.tradeMerchantMemberId; storeId = detail.storeId
        }
        val confirm = CommodityOrderConfirmViewModel(AppGraph.retrofit).apply { loadFromContext() }
        // Waits for the trial amount, because submitting before it arrives would have no price to
        // confirm.
        standIn.waitUntil { confirm.trialFinalAmount != null }
        var orderId: String? = null
        // error(it) turns a failed submission into a test failure. A success must yield exactly
        // one order id.
        confirm.handleSubmitOrder(onSuccess = { orderId = it.orderIds.single() }, onFailure = { error(it) })
        standIn.waitUntil { orderId != null }
        // Ordering one item lowers the stock from 10 to 9.
        assertEquals(9, runBlocking { mall.loadDetail(productId.toString()) }.stockCount)
        // The billing stand-in never pays: the test marks the order paid and gives it the mall's voucher.
        standIn.store.table<MallOrder>("mall.orders").getValue(orderId!!).status = 11
        // Seeds the voucher code that the write-off tests submit, tied to this order, product and
        // buyer and still UNUSED.
        standIn.store.table<Any>("mall.vouchers")["V20240001"] = mutableMapOf<String, Any?>(
            "code" to "V20240001", "orderId" to orderId, "commodityId" to productId, "userId" to buyer.userId, "status" to "UNUSED")
        return orderId!!
    }

    @Test
    fun watchIsBoundAndItsUploadedReadingsComeBackAsCharts() {
        standIn.signIn()
        val watch = AppGraph.braceletRepository
        runBlocking {
            // Binding returns a device id and a report config that the calls below use.
            val bound = watch.bindDevice("aa:bb:cc:dd:ee:01", "UTE Band").getOrThrow()
            assertNotNull(bound.reportConfig)
            assertEquals(listOf(bound.deviceId), watch.listBoundDevices().getOrThrow().map { it.deviceId })

            // Time in seconds, which is also what latestDataTimeSec is compared against.
            val now = System.currentTimeMillis() / 1000
            // Two heart rates at the same moment, 70 and 80, give a daily average of 75 and a max
            // of 80. The step reading does not count toward heart rate.
            val readings = """[{"time":$now,"heartRate":70},{"time":$now,"heartRate":80},{"time":$now,"step":1200}]"""
            // The address is given in upper case, although it was bound in lower case, so the
            // upload is expected to match it regardless of case.
            assertTrue(watch.uploadHistory("AA:BB:CC:DD:EE:01", UteWatchHistoryResult(UteWatchHistoryQuery.FITNESS_7D, "{}", true, readings), now).isSuccess)
            val heart = watch.loadChartSeries(bound.deviceId, BraceletChartMetric.HEART_RATE, BraceletChartGrain.DAILY).getOrThrow().points.single()
            assertEquals(75.0, heart.avg, 0.001)
            assertEquals(80.0, heart.max, 0.001)
            // Syncing fitness history records its latest reading time under HISTORY_FITNESS.
            assertEquals(now, watch.loadChartSyncTimes(bound.deviceId).getValue("HISTORY_FITNESS").latestDataTimeSec)
            // A notify event waits in the report queue until the session flushes it.
            assertTrue(watch.enqueueNotify("AA:BB:CC:DD:EE:01", UteWatchNotifyEvent("AA:BB:CC:DD:EE:01", 1, "HEART_RATE", """{"heartRate":90}""")).isSuccess)
            // Exactly one queued event is uploaded by the flush.
            assertEquals(1, watch.flushReportQueue().uploaded)
            // The flushed 90 joins the same day's point, which now has 3 samples: 70, 80 and 90.
            assertEquals(3, watch.loadChartSeries(bound.deviceId, BraceletChartMetric.HEART_RATE, BraceletChartGrain.DAILY).getOrThrow().points.single().sampleCount)

            assertTrue(watch.unbindDevice(bound.deviceId).isSuccess)
            assertTrue(watch.listBoundDevices().getOrThrow().isEmpty())
        }
        // Once another account has bound the watch, it cannot be bound here.
        standIn.signIn("13800000009")
        // After the unbind, the second account binds the same address.
        runBlocking { assertTrue(AppGraph.braceletRepository.bindDevice("AA:BB:CC:DD:EE:01", "UTE Band").isSuccess) }
        standIn.signIn()
        // Bound by the other account, the watch can no longer be bound by the first one.
        runBlocking { assertTrue(AppGraph.braceletRepository.bindDevice("AA:BB:CC:DD:EE:01", "UTE Band").isFailure) }
    }

    /** From the start: the plaza's 智能手表 opens the watch page, which shows honestly that there is no watch. */
    @Test
    fun thePlazasWatchEntryOpensTheWatchPageWithNoWatch() {
        standIn.signIn()
        val ui = standIn.openApp()
        ui.tap("我的")
        ui.tap("服务广场")
        ui.tap("智能手表")
        // The plaza's 智能手表 entry leads to the tab/bracelet route.
        assertEquals("tab/bracelet", ui.route())
        assertTrue(ui.has("连接: 未连接") && ui.has("绑定: 未绑定"))
        // The watch SDK's stand-in has no watch: a scan finds none.
        ui.tap("扫描设备", ms = 3000)
        // With no device reported, the scan shows a count of 0 and the empty text.
        assertTrue(ui.has("扫描结果 (0)") && ui.has("暂无设备"))
        ui.tap("扩展功能")
        // 扩展功能 opens the charts route.
        assertEquals("bracelet/charts", ui.route())
    }
}
