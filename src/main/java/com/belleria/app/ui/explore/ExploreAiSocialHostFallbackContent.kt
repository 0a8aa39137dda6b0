/*
 * Lays out the editable body of the fallback dialog: a hint, the location line, a description
 * field and an error line. All four values are MutableState objects owned by the caller. Edits
 * made here are therefore seen by the submit and dismiss buttons, which read the same state.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors

@Composable
internal fun ExploreAiSocialHostFallbackContent(
    fallbackDescription: MutableState<String>,
    fallbackError: MutableState<String>,
    locationDisplayName: MutableState<String>,
    fallbackSubmitting: MutableState<Boolean>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = "可以直接发起一个局，系统已帮你优化内容，你也可以再改一下。",
            color = Color(0xFF64748B),
            fontSize = 13.sp,
            lineHeight = 19.sp,
        )
        // A blank location name switches the text, color and weight to the no-location style. For
        // example, an empty name shows the grey, normal-weight notice instead of the bold,
        // primary-colored location.
        Text(
            text = if (locationDisplayName.value.isNotBlank()) "当前位置：${locationDisplayName.value}" else "暂时无法获取定位",
            color = if (locationDisplayName.value.isNotBlank()) NcColors.socialPrimary600 else Color(0xFF64748B),
            fontSize = 12.sp,
            fontWeight = if (locationDisplayName.value.isNotBlank()) FontWeight.Bold else FontWeight.Normal,
        )
        val desc = fallbackDescription.value
        // Each keystroke writes the description back and clears any earlier error, so an old
        // message goes away once the user edits. The field is disabled while a submission is in
        // progress.
        OutlinedTextField(
            value = desc,
            onValueChange = { fallbackDescription.value = it; fallbackError.value = "" },
            modifier = Modifier.fillMaxWidth(),
            enabled = !fallbackSubmitting.value,
            label = { ExploreAiSocialHostFieldLabel() },
            maxLines = 5,
            minLines = 3,
            shape = RoundedCornerShape(18.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = NcColors.socialPrimary600.copy(alpha = .45f),
                unfocusedBorderColor = Color(0xFFD7E5E7),
            ),
        )
        // The error line appears only for non-blank text, so the empty-string reset in
        // onValueChange hides it.
        if (fallbackError.value.isNotBlank()) {
            Text(text = fallbackError.value, color = Color(0xFFDC2626), fontSize = 12.sp)
        }
    }
}
