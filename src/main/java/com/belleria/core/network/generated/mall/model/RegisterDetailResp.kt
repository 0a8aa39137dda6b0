package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 调用登记详情查询出参：<br/>
 * 字段属性元素列表：<br/>
 * fieldName，String，可空，字段名称<br/>
 * fieldLocalName，String，可空，字段本地化名称<br/>
 * fieldType，String，可空，字段类型<br/>
 * attr，Map<String,String>，可空，字段属性<br/>
 * fieldValue，Any，可空，当前字段值<br/>
 * lastValue，Any，可空，最新的字段值<br/>
 * fieldLength，Int，可空，字段长度<br/>
 * fieldEmpty，Int，可空，字段是否可以为空<br/>
 * fieldOrder，Int，可空，字段排序<br/>
 * fieldRemark，String，可空，字段备注<br/>
 * ruleEnum，Int，可空，validationRuleId 字段值的规则表达式id<br/>
 * pattern，String，可空，pattern 字段值的规则校验表达式<br/>
 * msg，String，可空，msg 字段值的规则校验失败文案<br/>
 * registers，Any，可空，关联字段值，当前<br/>
 * lastRegisters，Any，可空，关联字段值，最新<br/>
 * 校验字段出参元素列表<br/>
 * registerDetailBusinessResp，RegisterDetailBusinessResp，可空，供后台的信息字段<br/>
 */
data class RegisterDetailResp(
    @Json(name = "fieldName") val fieldName: String? = null,
    @Json(name = "fieldLocalName") val fieldLocalName: String? = null,
    @Json(name = "fieldType") val fieldType: String? = null,
    @Json(name = "attr") val attr: Map<String, String>? = null,
    @Json(name = "fieldValue") val fieldValue: Any? = null,
    @Json(name = "lastValue") val lastValue: Any? = null,
    @Json(name = "fieldLength") val fieldLength: Int? = null,
    @Json(name = "fieldEmpty") val fieldEmpty: Int? = null,
    @Json(name = "fieldOrder") val fieldOrder: Int? = null,
    @Json(name = "fieldRemark") val fieldRemark: String? = null,
    @Json(name = "fieldEnum") val fieldEnum: List<ConfigDetailLabelResp>? = null,
    @Json(name = "ruleEnum") val ruleEnum: Int? = null,
    @Json(name = "pattern") val pattern: String? = null,
    @Json(name = "msg") val msg: String? = null,
    @Json(name = "registers") val registers: Any? = null,
    @Json(name = "lastRegisters") val lastRegisters: Any? = null,
    @Json(name = "registerDetailBusinessResp") val registerDetailBusinessResp: RegisterDetailBusinessResp? = null,
)
