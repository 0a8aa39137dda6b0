/*
 * Holds one passenger: id, name and the document fields are required, while the name parts, mobile
 * and validity period default to null.
 */
package com.belleria.core.common.model

data class PassengerItem(
    val id: Long,
    val name: String,
    val idType: String,        // 证件类型
    val idNumber: String,      // 证件号码
    val type: String,          // 旅客类型
    val surname: String? = null,
    val givenName: String? = null,
    val mobile: String? = null,
    val validityPeriod: String? = null
)
