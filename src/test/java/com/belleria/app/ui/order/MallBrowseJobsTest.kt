package com.belleria.app.ui.order

import android.content.ClipData
import android.content.ClipboardManager
import com.belleria.app.AppGraph
import com.belleria.app.repo.FakeAddressRepository
import com.belleria.app.ui.explore.GoodsSearchViewModel
import com.belleria.app.ui.explore.ShoppingCategoryGoodsViewModel
import com.belleria.app.ui.explore.ShoppingCategoryGoodsViewModelFactory
import com.belleria.core.network.api.BargainProductSkuDto
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.feature.bargain.BargainViewModel
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.belleria.feature.profile.AssetsViewModel
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.start.openApp
import com.belleria.stubserver.MallBargain
import com.belleria.stubserver.StandIn
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Browsing (by taps), goods search, product detail (its bargain row by taps), coupons, footprints and favourites, addresses, against the servers'
 * stand-in and its seed catalogue (茶饮/茶叶: 高山乌龙茶; 家居/茶具: 白瓷茶杯 sold 120, 竹制茶盘 sold 31, the deal 双人下午茶套餐).
 */
@RunWith(RobolectricTestRunner::class)
class MallBrowseJobsTest {

    @get:Rule val standIn = StandInRule()

    @Before
    fun signIn() {
        standIn.signIn()
    }

    @Test
    fun teaKeepsItsGoodsUntilScrolledOnAndItsOolongOpensItsBargainWithNoInventedLines() {
        val ui = standIn.openApp()
        ui.tap("商城")
        ui.tap("茶饮")
        assertTrue(ui.has("高山乌龙茶") && ui.has("没有更多了"))
        assertFalse("the short category stays until the user scrolls on", ui.has("白瓷茶杯"))

        ui.tap("高山乌龙茶")
        ui.tap("砍价") // the activity's row
        assertTrue(ui.waitFor("AI 砍价") && ui.waitFor("结束砍价"))
        assertTrue("no one has cut yet: no bullet lines", ui.texts().none { "砍下" in it || "帮砍" in it })
        ui.back()
        // The header's price follows the SKU chosen in the sheet, which shows it too.
        ui.tap("已选"); ui.tap("250g")
        assertEquals(2, ui.texts().count { it == "¥108.00" })
        ui.back()

        ui.pageDown()
        assertTrue(ui.waitFor("白瓷茶杯") && ui.has("竹制茶盘"))
        ui.tap("竹制茶盘")
        assertTrue(ui.waitFor("评价"))
        assertFalse("no bargain rule names the tray", ui.waitFor("人正在砍价", 3000))
        ui.back()

        // The session just opened is listed under 我的 → 我的砍价's 全部.
        ui.back()
        ui.tap("我的")
        ui.scrollTo("我的砍价")
        ui.tap("我的砍价")
        assertTrue(ui.waitFor("高山乌龙茶"))
        // Its row opens that running session's bargain page again (no new session).
        ui.tap("高山乌龙茶")
        assertTrue(ui.waitFor("结束砍价") && ui.has("¥48 立即购买"))
        assertEquals(1, standIn.store.table<MallBargain>("mall.bargains").size)
    }

    @Test
    fun categoriesPageTheirGoodsAndASearchFindsGoodsByKeyword() {
        val categories = standIn.offMain { AppGraph.shoppingExploreRepository.getPrimaryCategories() }
        assertEquals(listOf("茶饮", "家居"), categories.map { it.name })
        val home = standIn.offMain { AppGraph.shoppingExploreRepository.getGoodsPage(categories[1], null, 1, 20) }
        // The category's local-life deal follows its goods.
        assertEquals(listOf("白瓷茶杯", "竹制茶盘", "双人下午茶套餐"), home.map { it.name })
        assertEquals(listOf("竹制茶盘"), standIn.offMain { AppGraph.shoppingExploreRepository.getGoodsPage(categories[1], null, 2, 1) }.map { it.name })

        val search = AppGraph.goodsSearchViewModelFactory.create(GoodsSearchViewModel::class.java)
        standIn.waitUntil { search.uiState.value.hotKeys.isNotEmpty() }
        assertEquals(listOf("茶杯", "乌龙茶", "茶盘"), search.uiState.value.hotKeys)
        search.onKeywordChanged("乌龙")
        search.search()
        standIn.waitUntil { !search.uiState.value.loading && search.uiState.value.items.isNotEmpty() }
        assertEquals(listOf("高山乌龙茶"), search.uiState.value.items.map { it.name })
        assertEquals("48.00", search.uiState.value.items.single().price)
        standIn.waitUntil { "乌龙" in search.uiState.value.history } // kept in the search history
    }

    /** A sub-category's goods page asks for more whenever its end comes into view; past its last page it adds nothing. */
    @Test
    fun aSubCategorysGoodsPageAddsNothingPastItsLastPage() {
        val tableware = standIn.offMain { AppGraph.shoppingExploreRepository.getPrimaryCategories() }[1].children.first()
        val page = ShoppingCategoryGoodsViewModelFactory(AppGraph.shoppingExploreRepository, tableware.name, tableware.backendCategoryIds)
            .create(ShoppingCategoryGoodsViewModel::class.java)
        standIn.waitUntil { !page.uiState.value.loading }
        assertEquals(listOf("白瓷茶杯", "竹制茶盘", "双人下午茶套餐"), page.uiState.value.entries.map { it.item.name })
        assertFalse(page.uiState.value.hasMore)
        page.loadMore()
        standIn.waitUntil { !page.uiState.value.loadingMore }
        assertEquals(listOf("白瓷茶杯", "竹制茶盘", "双人下午茶套餐"), page.uiState.value.entries.map { it.item.name })
    }

    @Test
    fun startingABargainWhileTheNetworkIsDownShowsATryAgainToast() {
        val oolong = standIn.offMain { AppGraph.bargainRepository.getBargainProducts(null, null, 20) }!!.products!!.first()
        val vm = BargainViewModel(AppGraph.bargainRepository)
        StandIn.stop() // the network goes down
        vm.launchBargain(oolong, BargainProductSkuDto(id = oolong.skuId))
        standIn.waitUntil { vm.uiState.value.toastMessage != null }
        assertEquals("资格校验失败，请稍后重试", vm.uiState.value.toastMessage)
    }

    /** From the launcher, as a member who has been through the first-open wizard, to the 商城 tab. */
    private fun openMall(): Ui {
        val ui = standIn.openApp()
        ui.tap("商城")
        return ui
    }

    @Test
    fun theMallsSearchIconSearchesGoodsAndKeepsTheKeyword() {
        val ui = openMall()
        ui.tap("搜索")
        ui.type(0, "乌龙")
        ui.tap("搜索")
        assertTrue(ui.waitFor("高山乌龙茶"))
        assertFalse(ui.has("白瓷茶杯"))
        // Opened again from the mall, the search offers the keyword from its history.
        ui.back()
        ui.tap("搜索")
        assertTrue(ui.waitFor("搜索历史"))
        assertTrue("乌龙" in ui.texts())
    }

    @Test
    fun productDetailHasSkusQualificationsAPosterAndStockChecksAndIsKeptAsAFootprint() {
        val goods = standIn.offMain { AppGraph.goodsRepository.getGoodsDetail("502") }!!
        assertEquals(listOf("100g" to 20, "250g" to 10), goods.skus.map { it.name to it.stock })
        assertEquals("贝乐优选茶铺", goods.storeName)
        assertEquals("701", goods.bargainActivityId)
        assertEquals(listOf("营业执照", "食品经营许可证"),
            standIn.offMain { AppGraph.goodsRepository.getQualificationList(goods.memberId!!, goods.categoryFullId.orEmpty()) }.map { it.name })
        assertTrue(standIn.offMain { AppGraph.goodsRepository.generateShareImage("502", "9011", null, null, null) }.imageUrl!!.endsWith("/mall/pic/share-502-9011.png"))
        assertTrue(standIn.offMain { AppGraph.goodsRepository.checkActivityQuantityLimit("502", "9012", 1, 10, null, null, null) }.passed)
        assertEquals("库存不足", standIn.offMain { AppGraph.goodsRepository.checkActivityQuantityLimit("502", "9012", 1, 11, null, null, null) }.message)

        standIn.offMain { AppGraph.goodsRepository.getGoodsDetail("501") }
        assertEquals(listOf("白瓷茶杯", "高山乌龙茶"), standIn.offMain { AppGraph.assetsRepository.getFootprints(1, 20) }.map { it.name })
        assertTrue(standIn.offMain { AppGraph.assetsRepository.getCollectionGoods(1, 20) }.isEmpty())
    }

    @Test
    fun dispatchedCouponsAreListedAndCountedByStatus() {
        val assets = AssetsViewModel(AppGraph.assetsRepository)
        assets.loadCouponTabsInitial()
        standIn.waitUntil { assets.uiState.value.couponTotalByStatus.size == 3 && !assets.uiState.value.loading }
        assertEquals(mapOf("PENDING_USE" to 2, "USED" to 0, "EXPIRED" to 0), assets.uiState.value.couponTotalByStatus)
        assertEquals(listOf("满50减10", "满100减25"), assets.uiState.value.couponListByStatus["PENDING_USE"]!!.map { it.name })
        assertEquals(2, standIn.offMain { AppGraph.profileRepository.getCouponUnusedCount() })
    }

    /** From the start: the seed's member with favourites (13900000007) finds their goods and store in 我的 → 商品收藏 (我的收藏). */
    @Test
    fun aMembersFavouriteGoodsAndStoresAreListedInMyCollection() {
        standIn.signIn("13900000007")
        val ui = standIn.openApp()
        ui.tap("我的")
        ui.scrollTo("商品收藏")
        ui.tap("商品收藏")
        assertTrue(ui.waitFor("我的收藏") && ui.waitFor("高山乌龙茶") && ui.has("¥48.00") && ui.has("竹制茶盘"))
        ui.tap("店铺收藏")
        assertTrue(ui.waitFor("贝乐优选茶铺") && ui.has("评分 暂无"))
    }

    /**
     * From the start: a place found through the map service (the AMap stand-in) gives the address its region; a missing
     * name is refused; the address is edited, a second one smart-pasted and made default and the first deleted.
     */
    @Test
    fun anAddressFoundOnTheMapIsSavedWithItsRegionEditedMadeDefaultAndDeleted() {
        val ui = standIn.openApp()
        ui.tap("我的")
        ui.tap("收货地址")
        val stored = standIn.store.table<MutableMap<String, Any?>>("mall.addresses")
        ui.tap("新增地址")
        ui.type(0, "武侯祠")
        assertTrue(ui.waitFor("武侯祠博物馆"))
        ui.tap("武侯祠博物馆", ms = 3000)
        ui.tap("保存地址", ms = 2000)
        assertTrue(ui.has("请输入收货人姓名") && stored.isEmpty())
        // The search field is the first text field, then the detail address, the name and the phone.
        ui.type(2, "王五"); ui.type(3, "13800001234")
        ui.tap("保存地址", ms = 3000)
        val first = stored.values.single()
        assertEquals(listOf("510000", "510100", "510107", "武侯区", "武侯祠大街231号", 1),
            listOf("provinceCode", "cityCode", "districtCode", "districtName", "address", "isDefault").map { first[it] })

        assertTrue(ui.waitFor("王五"))
        ui.tap("编辑")
        assertTrue(ui.waitFor("编辑收货地址"))
        ui.type(2, "王小五")
        ui.tap("保存地址", ms = 3000)
        assertEquals("王小五", first["receiverName"])

        // A pasted address is split by the server, placed by geocoding and given its region by reverse geocoding.
        ui.tap("新增地址")
        ui.activity.getSystemService(ClipboardManager::class.java)!!
            .setPrimaryClip(ClipData.newPlainText("address", "赵六 13900001234 北京市朝阳区建国门外大街1号"))
        ui.tap("智能粘贴", ms = 3000)
        ui.tap("保存地址", ms = 2000)
        val second = stored.values.single { it["receiverName"] == "赵六" }
        assertEquals(listOf("110105", "建国门外大街1号", "13900001234", 0),
            listOf("districtCode", "address", "phone", "isDefault").map { second[it] })
        ui.tap("管理")
        ui.tap("设为默认", ms = 3000)
        assertEquals(1 to 0, second["isDefault"] to first["isDefault"])
        ui.tap("删除", 1)
        ui.tap("删除", 2, ms = 3000)
        assertEquals(listOf("赵六"), stored.values.map { it["receiverName"] })
    }

    @Test
    fun addressesAreAddedEditedMadeDefaultDeletedAndAPastedAddressIsSplit() {
        val repo = AppGraph.addressRepository
        val pasted = standIn.offMain { repo.extractAddress("王五 138-0000-1234 四川省成都市武侯区人民南路四段1号") }!!
        assertEquals(listOf("四川省", "成都市", "武侯区", "人民南路四段1号", "13800001234", "王五"),
            listOf(pasted.prov, pasted.city, pasted.district, pasted.addrInfo, pasted.tel, pasted.per))
        assertEquals(listOf("四川省", "北京市"), standIn.offMain { repo.getAreaByPcode("") }.map { it.name })
        assertEquals(listOf("锦江区", "武侯区", "青羊区"), standIn.offMain { repo.getAreaByPcode("510100") }.map { it.name })
        // Offline, the fallback answers the top level that the identity-auth route asks for as "0", and keeps a pasted
        // address's phone, name and detail.
        val offline = FakeAddressRepository()
        assertEquals(listOf("四川省", "北京市"), standIn.offMain { offline.getAreaByPcode("0") }.map { it.name })
        val pastedOffline = standIn.offMain { offline.extractAddress("王五\n手机 13800001234\n地址：人民南路四段1号") }!!
        assertEquals(listOf("13800001234", "王五", "人民南路四段1号"), listOf(pastedOffline.tel, pastedOffline.per, pastedOffline.addrInfo))

        assertTrue(standIn.offMain { repo.addAddress(ReceiverAddressData(receiverName = "王五", phone = "13800001234", provinceCode = "510000",
            cityCode = "510100", districtCode = "510107", address = "人民南路四段1号")) })
        assertTrue(standIn.offMain { repo.addAddress(ReceiverAddressData(receiverName = "赵六", phone = "13900001234", provinceCode = "110000",
            cityCode = "110100", districtCode = "110105", address = "建国路1号")) })
        standIn.offMain { repo.addAddress(ReceiverAddressData(receiverName = "缺电话", provinceCode = "110000", address = "建国路2号")) }
        val list = standIn.offMain { repo.getAddressList() }
        assertEquals(listOf("王五" to 1, "赵六" to 0), list.map { it.receiverName to it.isDefault })
        assertEquals("北京市北京市朝阳区建国路1号", list[1].fullAddress)

        val zhao = list[1].id.toString().toDouble().toLong()
        assertTrue(standIn.offMain { repo.updateAddress(list[1].copy(address = "建国路88号")) })
        assertTrue(standIn.offMain { repo.setDefaultAddress(zhao) })
        assertEquals(listOf("赵六" to "建国路88号", "王五" to "人民南路四段1号"), standIn.offMain { repo.getAddressList() }.map { it.receiverName to it.address })
        assertTrue(standIn.offMain { repo.deleteAddress(zhao) })
        val left = standIn.offMain { repo.getAddressList() }.single()
        assertEquals("王五" to 1, left.receiverName to left.isDefault)
    }
}
