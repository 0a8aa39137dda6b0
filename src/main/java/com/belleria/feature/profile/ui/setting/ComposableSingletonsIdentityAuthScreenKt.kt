/*
 * Holds the content lambdas for the IdentityAuth screen as fields of one object, so each is
 * created once and reused on every recomposition. Two fields draw the 下一步 and 上一步 labels for
 * row-scoped slots. The third builds the page body from the inner padding it is given: a subtitle
 * and three AuthInfoCard sections in a scrollable column. None of the fields holds state.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

internal object ComposableSingletonsIdentityAuthScreenKt {
      /**
       * Takes the RowScope as a plain parameter rather than a receiver and never uses it; it only
       * draws the white 16sp medium-weight label.
       */
      val lambda2: @Composable (androidx.compose.foundation.layout.RowScope) -> Unit = { 
      Text(text = "下一步", color = NcColors.white, fontSize = 16.sp, fontWeight = FontWeight.Medium)
   
   }
   
      /**
       * innerPadding is applied before verticalScroll, so the scroll viewport sits inside the
       * given insets instead of the padding scrolling away with the content.
       */
      val lambda3: @Composable (innerPadding: androidx.compose.foundation.layout.PaddingValues) -> Unit = { innerPadding: androidx.compose.foundation.layout.PaddingValues ->
      Column(
   verticalArrangement = Arrangement.Top,
   horizontalAlignment = Alignment.Start,
   modifier = Modifier
      .fillMaxSize()
      .padding(innerPadding)
      .verticalScroll(rememberScrollState())
) {
      // 副标题
      Column(
   verticalArrangement = Arrangement.Top,
   horizontalAlignment = Alignment.CenterHorizontally,
   modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 20.dp)
) {
      Text(text = "升级为商家，发布线上团购/套餐", color = NcColors.textSecondary, fontSize = 14.sp)
   }
      // 信息卡1：为什么入驻
      AuthInfoCard(
   title = "为什么入驻「交子立方商家端」？",
   items = listOf(
   "一键发布有吸引力的线上团购/套餐，快速触达周边顾客，抢占更多商机。",
   "AI精准锁定客群，主动曝光，精准吸引附近5km顾客主动上门。",
   "平台统一结算，支持T+1到账，账期清晰可查。"
),
   bulletType = BulletType.DOT
)
      // 信息卡2：入驻资料
      AuthInfoCard(
   title = "入驻需要准备什么？",
   items = listOf(
   "营业执照照片（或主体身份证明）。",
   "法定代表人 / 负责人身份证。",
   "店铺基础信息：店名、经营地址、营业时间。",
   "用于收款的银行卡信息（可对私或对公）。"
),
   bulletType = BulletType.NUMBER,
   footerText = "整套入驻流程预计 3-5 分钟，可随时中断稍后继续。"
)
      // 信息卡3：流程预览
      AuthInfoCard(
   title = "入驻流程预览",
   items = listOf(
   "选择主体类型与经营业态。",
   "上传营业执照，自动识别主体信息。",
   "上传法人身份证，确认身份与有效期。",
   "填写联系人与经营地址。",
   "开通收款账户（绑定银行卡 + 签署收款协议）。"
),
   bulletType = BulletType.NUMBER
)
      // The 20dp gap leaves room below the last card once the content is scrolled to its end.
      Spacer(modifier = Modifier.height(20.dp))
   }
   }
      /**
       * Uses the same size and weight as the 下一步 label, but in the PRIMARY600 token colour, as a
       * RowScope receiver lambda.
       */
      val lambda1: @Composable (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
      Text(text = "上一步", color = SocialDesignTokens.PRIMARY600, fontSize = 16.sp, fontWeight = FontWeight.Medium)
   }
}
