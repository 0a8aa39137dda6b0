package com.belleria.app.ui.productpublish

import androidx.compose.ui.graphics.Color

// Colours of the dark product publish form: secondary text, input field fill, accent icon and the
// orange "AI" category tag.
internal val PublishGrayText = Color(0xFF9CA3AF)
internal val PublishFieldBg = Color(0xFF2A2B33)
internal val PublishAccent = Color(0xFF2DD4BF)
internal val PublishOrangeTag = Color(0xFFFF9F43)
