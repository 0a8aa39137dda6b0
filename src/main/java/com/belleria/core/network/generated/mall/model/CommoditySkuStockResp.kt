/*
 * Carries one commodity SKU as the mall API returns it, including its stock count, brand, category
 * paths, units, tiered prices, fee rates, sales areas, review status and the chain of publishers
 * it came from. Moshi fills it by matching each JSON key in the @Json annotations to its property.
 * Every property is nullable and defaults to null, so a body that omits any key still parses, and
 * every read must be null-checked. Nested objects and lists are decoded by their own model types.
 * The BigDecimal fields decode only if the Moshi instance has a BigDecimal adapter registered,
 * because Moshi has none built in.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * As a data class, equality and hashCode cover every property, including the nested lists and the
 * unitPrice map, so two responses that differ only in stockCount are unequal, and copy() can
 * change a single field while keeping the rest. Codes such as status, type and priceType arrive as
 * raw integers, with their display text in separate fields like statusName. The unitPrice keys are
 * strings, because JSON object keys are always strings. To choose a tier, parse the keys as
 * numbers first: compared as text, "10" sorts before "2", which would pick the wrong price for an
 * order of 5.
 */
public data class CommoditySkuStockResp(
    /** ID SKU主键 */
    @Json(name = "id") public val id: Long? = null,
    /** 商品编码 */
    @Json(name = "code") public val code: String? = null,
    /** 商品名称 */
    @Json(name = "name") public val name: String? = null,
    /** 主图地址 */
    @Json(name = "mainPic") public val mainPic: String? = null,
    /** 视频 */
    @Json(name = "mainVideo") public val mainVideo: String? = null,
    /** 视频封面 */
    @Json(name = "mainVideoPic") public val mainVideoPic: String? = null,
    /** 品牌主键 */
    @Json(name = "brandId") public val brandId: Long? = null,
    /** 品牌名称 */
    @Json(name = "brandName") public val brandName: String? = null,
    /** 品牌 LOGO 图片链接 */
    @Json(name = "brandLogoUrl") public val brandLogoUrl: String? = null,
    /** 商城类目主键 */
    @Json(name = "customerCategoryId") public val customerCategoryId: Long? = null,
    /** 商城类目名称 */
    @Json(name = "customerCategoryName") public val customerCategoryName: String? = null,
    /** 商城类目路径主键 */
    @Json(name = "customerCategoryFullId") public val customerCategoryFullId: String? = null,
    /** 商城类目路径名称 */
    @Json(name = "customerCategoryFullName") public val customerCategoryFullName: String? = null,
    /** 商城类目类型 */
    @Json(name = "customerCategoryType") public val customerCategoryType: String? = null,
    /** 计量单位主键 */
    @Json(name = "unitId") public val unitId: Long? = null,
    /** 计量单位名称 */
    @Json(name = "unitName") public val unitName: String? = null,
    /** 辅助计量单位主键 */
    @Json(name = "subUnitId") public val subUnitId: Long? = null,
    /** 辅助计量单位名称 */
    @Json(name = "subUnitName") public val subUnitName: String? = null,
    /** 阶梯价方式 */
    @Json(name = "priceType") public val priceType: Int? = null,
    /** 阶梯价方式名称 */
    @Json(name = "priceTypeName") public val priceTypeName: String? = null,
    /** 最小价 */
    @Json(name = "min") public val min: BigDecimal? = null,
    /** 最大价 */
    @Json(name = "max") public val max: BigDecimal? = null,
    /** 版本号 */
    @Json(name = "version") public val version: Int? = null,
    /** 商品轮播图 */
    @Json(name = "carouselList") public val carouselList: String? = null,
    /** 内部分类主键 */
    @Json(name = "categoryId") public val categoryId: Long? = null,
    /** 内部分类名称 */
    @Json(name = "categoryName") public val categoryName: String? = null,
    /** 内部分类路径主键 */
    @Json(name = "categoryFullId") public val categoryFullId: String? = null,
    /** 内部分类路径名称 */
    @Json(name = "categoryFullName") public val categoryFullName: String? = null,
    /** 平台SKU是否存在会员价 */
    @Json(name = "isMemberPrice") public val isMemberPrice: Boolean? = null,
    /** 税率 */
    @Json(name = "taxRate") public val taxRate: BigDecimal? = null,
    /** 起订量 */
    @Json(name = "minOrder") public val minOrder: BigDecimal? = null,
    /** 商品类型 */
    @Json(name = "type") public val type: Int? = null,
    /** 是否跨境商品 */
    @Json(name = "isCrossBorder") public val isCrossBorder: Boolean? = null,
    /** 多物流配送要求 */
    @Json(name = "logistics") public val logistics: CommodityLogisticsResp? = null,
    /** 店铺ID */
    @Json(name = "storeId") public val storeId: Long? = null,
    /** 店铺名称 */
    @Json(name = "storeName") public val storeName: String? = null,
    /** 店铺LOGO */
    @Json(name = "storeLogo") public val storeLogo: String? = null,
    /** 限售类型 */
    @Json(name = "limitWay") public val limitWay: Int? = null,
    /** 是否选择全部区域 */
    @Json(name = "isAllArea") public val isAllArea: Boolean? = null,
    /** 销售区域 */
    @Json(name = "commodityAreaList") public val commodityAreaList: List<CommodityAreaResp>? = null,
    /** 销售区域树 */
    @Json(name = "salesAreaList") public val salesAreaList: List<CommoditySalesAreaTreeResp>? = null,
    /** 提交时间 */
    @Json(name = "applyTime") public val applyTime: Long? = null,
    /** 审核日期 */
    @Json(name = "checkTime") public val checkTime: Long? = null,
    /** 商品状态 */
    @Json(name = "status") public val status: Int? = null,
    /** 商品状态名称 */
    @Json(name = "statusName") public val statusName: String? = null,
    /** 商品驳回原因 */
    @Json(name = "rejectReason") public val rejectReason: String? = null,
    /** 来源商品主键 */
    @Json(name = "upperCommodityId") public val upperCommodityId: Long? = null,
    /** 资料发布人主键 */
    @Json(name = "memberId") public val memberId: Long? = null,
    /** 资料发布人名称 */
    @Json(name = "memberName") public val memberName: String? = null,
    /** 资料发布人角色主键 */
    @Json(name = "memberRoleId") public val memberRoleId: Long? = null,
    /** 资料发布人角色名称 */
    @Json(name = "memberRoleName") public val memberRoleName: String? = null,
    /** 来源资料发布人主键 */
    @Json(name = "upperMemberId") public val upperMemberId: Long? = null,
    /** 来源资料发布人名称 */
    @Json(name = "upperMemberName") public val upperMemberName: String? = null,
    /** 来源资料发布人角色主键 */
    @Json(name = "upperMemberRoleId") public val upperMemberRoleId: Long? = null,
    /** 来源资料发布人角色名称 */
    @Json(name = "upperMemberRoleName") public val upperMemberRoleName: String? = null,
    /** 是否平台处罚下架 */
    @Json(name = "isPlatformPunish") public val isPlatformPunish: Int? = null,
    /** 下架原因 */
    @Json(name = "offPublishReason") public val offPublishReason: String? = null,
    /** 来源商品SKU主键 */
    @Json(name = "upperCommoditySkuId") public val upperCommoditySkuId: Long? = null,
    /** 商品主键 */
    @Json(name = "commodityId") public val commodityId: Long? = null,
    /** 商品编码 */
    @Json(name = "commodityCode") public val commodityCode: String? = null,
    /** 商品名称 */
    @Json(name = "commodityName") public val commodityName: String? = null,
    /** 平台商品SKU主键 */
    @Json(name = "materielId") public val materielId: Long? = null,
    /** 平台商品SKU名称 */
    @Json(name = "materielName") public val materielName: String? = null,
    /** 平台SKU编码 */
    @Json(name = "materielCode") public val materielCode: String? = null,
    /** 是否为阶梯价 */
    @Json(name = "isStepPrice") public val isStepPrice: Boolean? = null,
    /** 阶梯价信息 key是起订量-value是价格 */
    @Json(name = "unitPrice") public val unitPrice: Map<String, BigDecimal>? = null,
    /** 商品属性 */
    @Json(name = "commodityAttribute") public val commodityAttribute: String? = null,
    /** 平台技术服务费抽点 */
    @Json(name = "platformTechServiceFeeRate") public val platformTechServiceFeeRate: BigDecimal? = null,
    /** 商务服务费抽点 */
    @Json(name = "businessFeeRate") public val businessFeeRate: BigDecimal? = null,
    /** 销售佣金抽点 */
    @Json(name = "salesCommissionRate") public val salesCommissionRate: BigDecimal? = null,
    /** 综合抽点合计 */
    @Json(name = "totalCommissionRate") public val totalCommissionRate: BigDecimal? = null,
    /** 服务周期 */
    @Json(name = "returnServiceCycle") public val returnServiceCycle: Int? = null,
    /** 商家货号 */
    @Json(name = "merchantGoodsCode") public val merchantGoodsCode: String? = null,
    /** 商家条形码 */
    @Json(name = "merchantGoodsBarcode") public val merchantGoodsBarcode: String? = null,
    /** 发货周期 */
    @Json(name = "sendCycle") public val sendCycle: Int? = null,
    /** 重量（毛重 ） */
    @Json(name = "weight") public val weight: BigDecimal? = null,
    /** 原价 */
    @Json(name = "originalPrice") public val originalPrice: BigDecimal? = null,
    /** 本地生活 */
    @Json(name = "localLifeResp") public val localLifeResp: CommodityLocalLifeResp? = null,
    /** 商品库存 */
    @Json(name = "stockCount") public val stockCount: BigDecimal? = null,
)
