/*
 * Gives every draft row a null content type.
 */
package com.belleria.feature.profile.ui.content

private val MyContentNoContentType: (MyContentDraftRow) -> Any? = { null }
