/*
 * Defines every navigation route used by the app's UI as a string, and builds concrete route
 * strings from typed arguments. Route patterns are constants whose `{name}` placeholders mark path
 * segments or query values. A builder function fills the same shape with real values, usually
 * passed through `Uri.encode`, so a value containing '/', '?', '&' or spaces stays inside its own
 * segment or query value. Most builders turn a null optional argument into an empty query value or
 * a `-` segment, so the route still has the same keys and segment count as its pattern. When a
 * route changes, its constant and its builder must be edited together, or built routes will stop
 * matching their pattern.
 */
package com.belleria.app.ui

import android.net.Uri
import com.belleria.app.ui.signalpublish.SignalBrowseNavigation

object AppRoutes {
    /**
     * The two values `msgChatRoom` writes into the `{chatType}` segment of MSG_CHAT_TYPE_SINGLE /
     * MSG_CHAT_TYPE_GROUP routes; they are private, so only builders in this object produce them.
     */
    private const val MSG_CHAT_TYPE_SINGLE = "single"
    private const val MSG_CHAT_TYPE_GROUP = "group"

    /**
     * Routes with no placeholders are used as they stand; the `tab/` ones share a prefix but are
     * separate, exact route strings.
     */
    const val HOME = "home"
    const val TAB_HOME = "tab/home"
    const val TAB_EXPLORE = "tab/explore"
    const val TAB_LIFE = "tab/life"
    const val TAB_BRACELET = "tab/bracelet"
    const val TAB_ASSISTANT = "tab/assistant"
    const val TAB_MESSAGE = "tab/message"
    const val TAB_PROFILE = "tab/profile"
    const val TAB_GOODS_EXPLORE = "tab/goods"
    const val AI_CHAT_FULL = "aichat/full"
    const val AI_TOPIC_SEARCH = "aichat/search"
    const val AI_VOICE_CALL = "aichat/voice"
    /**
     * `workstationId` is a path segment and `agentId` an optional query value; `assistantWorkChat`
     * always writes the `agentId=` key, leaving it empty when no agent is given.
     */
    const val ASSISTANT_WORK_CHAT = "assistant/work-chat/{workstationId}?agentId={agentId}"
    /**
     * Filled by `visionSquareFeed`, which defaults `initialTab` to "watching" and encodes it.
     */
    const val VISION_SQUARE_FEED = "vision/square_feed?initialTab={initialTab}"
    /**
     * Five query keys, all written by `homeSearch`, which substitutes defaults for a blank result
     * tab and search scene.
     */
    const val HOME_SEARCH =
        "home/search?sourceType={sourceType}&keyword={keyword}&showTabs={showTabs}&resultTab={resultTab}&searchScene={searchScene}"
    const val MAP_EXPLORE = "map/explore"
    const val LOGIN = "login"
    const val LOGIN_BEFORE = "login/before"
    const val LOGIN_GUIDE = "login/guide"
    /**
     * `columnType` is filled by `loginRichText` with a plain Int, so no encoding is applied.
     */
    const val LOGIN_RICH_TEXT = "login/rich_text/{columnType}"
    const val LOGIN_UNI = "login/uni"
    /**
     * Both query values are optional; `loginPhone` writes both keys and uses empty values for
     * nulls.
     */
    const val LOGIN_PHONE = "login/phone?other={other}&authId={authId}"
    const val LOGIN_PWD = "login/pwd"
    const val LOGIN_REGISTER = "login/register"
    /**
     * Three required path segments; `loginPhoneThird` writes `-` for a null or blank `bindAuthId`,
     * because an empty segment would give `//` and break the segment count.
     */
    const val LOGIN_PHONE_THIRD = "login/phone_third/{phone}/{telCode}/{bindAuthId}"

    const val LEADER_GUIDE = "leader/guide"
    const val LEADER_INTRODUCTION = "leader/introduction"
    /**
     * `name` is a free-text path segment, so `leaderIdCard` encodes it.
     */
    const val LEADER_ID_CARD = "leader/id_card/{name}"
    const val LEADER_FACE_AUTH = "leader/face_auth"
    const val LEADER_SIGN_CONTRACT = "leader/sign_contract"
    const val LEADER_SIGN_SUCCESS = "leader/sign_success"

    const val ACTIVITY_RED_ENVELOPE = "activity/red_envelope"
    const val INVITE_RULES = "activity/invite_rules"
    const val INVITE_USER = "activity/invite_user"
    const val MEMBER_GIFT = "activity/member_gift"

    const val LIFE_HP = "life/hp"
    const val LIFE_IDEA = "life/idea"
    const val LIFE_SHARE = "life/share"

    const val PROFILE_USER_INFO = "profile/user_info"
    const val PROFILE_ACCOUNT = "profile/account"
    const val PROFILE_SETTING = "profile/setting"
    const val PROFILE_USERNAME = "profile/username"
    const val PROFILE_BRIEF = "profile/brief"
    const val PROFILE_BIRTHDAY = "profile/birthday"
    const val PROFILE_GENDER = "profile/gender"
    const val PROFILE_AVATAR = "profile/avatar"
    const val PROFILE_PRIVACY_SETTING = "profile/privacy_setting"
    const val PROFILE_SIGNAL_FEED = "profile/signal_feed"
    const val PROFILE_MY_COMMENTS = "profile/my_comments"
    const val PROFILE_LIKED_SIGNALS = "profile/my_liked_signals"
    const val PROFILE_FAVORITE_SIGNALS = "profile/my_favorite_signals"
    /**
     * `profileEngagementHub` inserts `initialTab` without encoding, so the tab value must contain
     * no '/' or '?'.
     */
    const val PROFILE_ENGAGEMENT_HUB = "profile/engagement_hub/{initialTab}"
    const val PROFILE_ADDRESS_LIST = "profile/address_list"
    const val PROFILE_ADDRESS_EDIT = "profile/address_edit/{addressId}"
    const val PROFILE_BROWSE_HISTORY = "profile/browse-history"
    const val PROFILE_FOOT_PRINT = "profile/foot_print"
    const val PROFILE_MY_ACTIVITY = "profile/my_activity"
    const val PROFILE_MY_CIRCLES = "profile/my_circles"
    const val PROFILE_MY_COLLECTION = "profile/my_collection"
    const val PROFILE_MY_COUPON = "profile/my_coupon"
    const val PROFILE_NOTIFY = "profile/notify"
    const val PROFILE_OPEN_ACCOUNT = "profile/open_account"
    const val PROFILE_EARNING_GUIDE = "profile/earning_guide"
    const val PROFILE_MESSAGE = "profile/message"
    const val PROFILE_PASSWORD_VERIFY = "profile/password/verify"
    const val PROFILE_PASSWORD_RESET = "profile/password/reset"
    const val PROFILE_PASSWORD_RESET_BY_PWD = "profile/password/resetbypwd"
    const val PROFILE_PASSWORD_CHANGE = "profile/password/changepwd"
    const val PROFILE_TEEN_MODE_SETTING = "profile/teen_mode_setting"
    const val PROFILE_DELETE_ACCOUNT = "profile/delete_account"
    const val PROFILE_ACCOUNT_SETTING = "profile/account_setting"
    const val PROFILE_JIAOZI_BALANCE = "profile/jiaozi_balance"
    const val PROFILE_JIAOZI_DETAILS = "profile/jiaozi_details"
    const val PROFILE_MEMBER_DETAIL = "profile/member_detail"
    const val PROFILE_MEMBER_INFO = "profile/member_info"
    /**
     * `type` and `amount` are both path segments, filled and encoded by `profileMemberPay`.
     */
    const val PROFILE_MEMBER_PAY = "profile/member_pay/{type}/{amount}"
    /**
     * Six optional query keys, written by `profileMemberBill` in this order, with empty values for
     * nulls.
     */
    const val PROFILE_MEMBER_BILL =
        "profile/member_bill?buyerMemberId={buyerMemberId}&commissionBillId={commissionBillId}&settlementOnly={settlementOnly}&billTitle={billTitle}&periodStart={periodStart}&periodEnd={periodEnd}"
    const val PROFILE_MEMBER_HISTORY = "profile/member_history"
    const val PROFILE_MEMBER_CENTER = "profile/member_center"
    const val PROFILE_ACTIVATE_MEMBER = "profile/activate_member"
    const val PROFILE_REPAYMENT = "profile/repayment"
    const val PROFILE_INVITER = "profile/inviter"
    const val PROFILE_BASIC_INFO_SETTING = "profile/basic_info_setting"
    const val PROFILE_WITHDRAWAL = "profile/withdrawal"
    const val PROFILE_WITHDRAWAL_HISTORY = "profile/withdrawal_history"
    const val PROFILE_TRADE_PASSWORD = "profile/trade_password"
    const val PROFILE_MY_CONTENT = "profile/my_content"
    const val PROFILE_MINE_BALANCE = "profile/mine_balance"
    const val PROFILE_MINE_BALANCE_WITHDRAW = "profile/mine_balance_withdraw"
    const val PROFILE_WALLET_HUB = "profile/wallet_hub"
    const val PROFILE_WALLET_POINTS = "profile/wallet_points"
    const val PROFILE_WALLET_ACCOUNT_OPEN = "profile/wallet_account_open"
    const val PROFILE_WALLET_ACCOUNT_UPDATE = "profile/wallet_account_update"
    const val PROFILE_WALLET_ACCOUNT_BALANCE = "profile/wallet_account_balance"
    const val PROFILE_WALLET_ACCOUNT_BALANCE_WITHDRAW = "profile/wallet_account_balance_withdraw"
    const val PROFILE_SETTLEMENT_PENDING_DETAILS = "profile/settlement_pending_details"

    const val PROFILE_HOME_ENTRY = "profile/home_entry"
    const val PROFILE_INVITE_CODE = "profile/invite_code"
    /**
     * `choose` holds 1 or 0 in the path, not true/false, as produced by `profileInvoiceList`.
     */
    const val PROFILE_INVOICE_LIST = "profile/invoice_list/{choose}/{orderId}"
    /**
     * `storeName` and `storeLogo` may be empty strings from `profileInvoiceDetail`; an empty
     * segment then yields `//` in the built route.
     */
    const val PROFILE_INVOICE_DETAIL = "profile/invoice_detail/{invoiceId}/{storeName}/{storeLogo}"
    /**
     * `profileInvoiceEdit` fills `invoiceId` with 0 when no id is given.
     */
    const val PROFILE_INVOICE_EDIT = "profile/invoice_edit/{invoiceId}"
    const val PROFILE_ABOUT = "profile/about"
    const val PROFILE_FEEDBACK = "profile/feedback"
    const val PROFILE_SYSTEM_SETTING = "profile/system_setting"
    const val PROFILE_VERSION = "profile/version"
    const val PROFILE_VERSION_HISTORY = "profile/version_history"
    /**
     * `orderList` inserts `status` unencoded and defaults it to "0".
     */
    const val ORDER_LIST = "order/list/{status}"
    const val ORDER_CART = "order/cart"
    /**
     * `goodsId` is a path segment; the six query keys are always written by `orderConfirm`, where
     * `quantity` is at least 1.
     */
    const val ORDER_CONFIRM =
        "order/confirm/{goodsId}?skuId={skuId}&quantity={quantity}&addressId={addressId}&activityType={activityType}&fromMemberId={fromMemberId}&fromContentId={fromContentId}"
    const val ORDER_PAY = "order/pay/{orderNo}"
    /**
     * Two path segments and three query keys; `orderPayResult` defaults `type` to "ORDER" and the
     * other two query values to empty strings.
     */
    const val ORDER_PAY_RESULT = "order/pay-result/{orderNo}/{tradeNo}?type={type}&source={source}&activityId={activityId}"
    const val ORDER_DETAIL = "order/detail/{orderNo}"
    const val ORDER_LOGISTICS = "order/logistics/{orderId}"
    /**
     * `orderCashDesk` defaults `type` to "ORDER" and encodes both values.
     */
    const val ORDER_CASH_DESK = "order/cash_desk/{orderNo}?type={type}"
    const val ORDER_EVALUATING = "order/evaluating/{orderProductId}"
    const val ORDER_EVALUATION_MANAGE = "order/evaluation_manage"
    const val ORDER_RETURN_GOODS = "order/return_goods"
    const val ORDER_RETURN_GOODS_DETAIL = "order/return_goods_detail/{returnId}"
    const val ORDER_RETURN_GOODS_EVALUATE = "order/return_goods_evaluate/{returnId}"
    /**
     * `orderAddressSelect` joins both ids without encoding.
     */
    const val ORDER_ADDRESS_SELECT = "order/address-select/{orderId}/{currentAddressId}"
    /**
     * `orderAddressEditor` joins `mode` and `addressId` without encoding.
     */
    const val ORDER_ADDRESS_EDITOR = "order/address-editor/{mode}/{addressId}"
    const val PROFILE_PASSENGER = "profile/passenger"
    const val PROFILE_PASSENGER_EDIT = "profile/passenger/edit/{passengerId}"
    const val PROFILE_SERVICE = "profile/service"
    const val STORE_VERIFY = "store/verify"
    const val STORE_MANAGE = "store/manage"
    /**
     * Both query values are numeric; `storeProductPublish` fills them from an Int and a Long.
     */
    const val STORE_PRODUCT_PUBLISH =
        "store/product_publish?localLifeType={localLifeType}&editCommodityId={editCommodityId}"
    /**
     * `skipGuard` holds 1 or 0, as written by `storeProductPublishBusinessCategory`.
     */
    const val STORE_PRODUCT_PUBLISH_BUSINESS_CATEGORY = "store/product_publish_business_category/{skipGuard}"

    /**
     * Maps the flag to the digit in the path: true gives ".../1", false gives ".../0".
     */
    fun storeProductPublishBusinessCategory(skipSellerGuard: Boolean): String =
        "store/product_publish_business_category/${if (skipSellerGuard) 1 else 0}"

    /**
     * With no arguments this yields "store/product_publish?localLifeType=1&editCommodityId=0";
     * numbers are written as plain digits without encoding.
     */
    fun storeProductPublish(
        localLifeType: Int = 1,
        editCommodityId: Long = 0L,
    ): String =
        "store/product_publish?localLifeType=$localLifeType&editCommodityId=$editCommodityId"

    /**
     * 把 [key]=[value] 追加到 URL 的查询参数中；URL 含 `#` 时追加到 hash 片段内的查询串。
     */
    fun appendProductPublishH5HashQuery(url: String, key: String, value: String): String {
        // Only the two fragment branches below use this pre-encoded value; the no-fragment branch
        // passes the raw value to `appendQueryParameter`, which encodes it on its own.
        val encodedValue = Uri.encode(value)
        // The first '#' splits the URL; anything after it, including later '#' characters, is
        // treated as the fragment.
        val hashIndex = url.indexOf('#')
        if (hashIndex < 0) {
            return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString()
        }
        // `head` keeps the '#' itself, so rebuilding with `$head$fragment` restores the URL before
        // the new pair is added.
        val head = url.substring(0, hashIndex + 1)
        val fragment = url.substring(hashIndex + 1)
        // Looks for a query string inside the fragment, as used by hash-routed web pages; a '?'
        // before the '#' is part of `head` and is never searched here.
        val queryIndex = fragment.indexOf('?')
        if (queryIndex < 0) {
            return "$head$fragment?$key=$encodedValue"
        }
        val fragmentPath = fragment.substring(0, queryIndex)
        val fragmentQuery = fragment.substring(queryIndex + 1)
        return "$head$fragmentPath?$fragmentQuery&$key=$encodedValue"
    }
    const val STORE_INCOME = "store/income"
    const val STORE_GOODS = "store/goods"
    /**
     * Filled by `storeVerifyOrderList` with an Int tab index and a Boolean written as
     * "true"/"false".
     */
    const val STORE_VERIFY_ORDER_LIST = "store/verify_order_list?initialTab={initialTab}&recordOnly={recordOnly}"
    /**
     * `orderId` is a path segment; `storeOrderDetail` writes both query keys and uses empty
     * strings by default.
     */
    const val STORE_ORDER_DETAIL = "store/order_detail/{orderId}?status={status}&statusTime={statusTime}"

    const val AGENT_MEMORY = "agent/memory"
    const val AGENT_DYNAMICS = "agent/dynamics"
    /**
     * `agentTasks` always writes the `tab` key, defaulting to "active".
     */
    const val AGENT_TASKS = "agent/tasks?tab={tab}"

    fun agentTasks(tab: String = "active") = "agent/tasks?tab=${Uri.encode(tab)}"
    /**
     * The same "agent/tasks" prefix plus one more segment matches AGENT_TASK_DETAIL rather than
     * AGENT_TASKS.
     */
    fun agentTaskDetail(taskId: String) = "agent/tasks/${Uri.encode(taskId)}"
    /**
     * Encodes both the task id segment and the `scene` query value.
     */
    fun agentProbeResult(taskId: String, scene: String): String =
        "agent/probe-result/${Uri.encode(taskId)}?scene=${Uri.encode(scene)}"

    fun agentProbeShare(taskId: String, scene: String): String =
        "agent/probe-share/${Uri.encode(taskId)}?scene=${Uri.encode(scene)}"

    /**
     * Two encoded path segments, matching AGENT_TASK_RUN_RESULT.
     */
    fun agentTaskRunResult(taskId: String, runId: String): String =
        "agent/task-run-result/${Uri.encode(taskId)}/${Uri.encode(runId)}"

    /**
     * These patterns match the strings built by `agentTaskDetail`, `agentProbeResult`,
     * `agentProbeShare` and `agentTaskRunResult` above.
     */
    const val AGENT_TASK_DETAIL = "agent/tasks/{taskId}"
    const val AGENT_PROBE_RESULT = "agent/probe-result/{taskId}?scene={scene}"
    const val AGENT_PROBE_SHARE = "agent/probe-share/{taskId}?scene={scene}"
    const val AGENT_TASK_RUN_RESULT = "agent/task-run-result/{taskId}/{runId}"
    /**
     * `tab` is a path segment; the `candidateId` query is left out entirely by `agentSkills` when
     * no candidate is given.
     */
    const val AGENT_SKILLS = "agent/skills/{tab}?candidateId={candidateId}"

    /**
     * Unlike most builders here, this one drops the query key instead of leaving it empty.
     */
    fun agentSkills(tab: String, candidateId: String? = null): String {
        val base = "agent/skills/${Uri.encode(tab)}"
        // Trims before testing, so a candidate of only whitespace counts as absent:
        // `agentSkills("mine", "  ")` returns "agent/skills/mine", while `agentSkills("mine", " c1
        // ")` returns "agent/skills/mine?candidateId=c1".
        val c = candidateId?.trim().orEmpty()
        if (c.isBlank()) return base
        return "$base?candidateId=${Uri.encode(c)}"
    }
    const val AGENT_SETTINGS = "agent/settings"
    const val AGENT_TRANSACTION_SETTINGS = "agent/transaction_settings"

    /**
     * The whole points payload fills a single path segment.
     */
    const val MAP_CARD_POIS = "route/map/pois/{pointsPayload}"

    /** 商家入驻：审核/系统说明 */
    const val STORE_SELLER_ACCOUNT_REVIEWING = "store/seller/account_reviewing"

    /** 商家入驻：账户认证失败说明（[remark] 可选，URL 编码） */
    const val STORE_SELLER_ACCOUNT_FAILED = "store/seller/account_failed?remark={remark}"

    /** 商家入驻：开户前 / 签约完成后的阅读与指引 */
    const val STORE_SELLER_ACCOUNT_GUIDE = "store/seller/account_guide"

    /**
     * Route with no placeholders; it is matched exactly as written.
     */
    const val STORE_SELLER_IDENTITY_AUTH_GUIDE = "store/seller/identity_auth_guide"

    /** 商家入驻：展示签约链接（[url] 为 URL 编码后的完整 URL） */
    const val STORE_SELLER_ACCOUNT_SIGN_PENDING = "store/seller/account_sign_pending?url={url}"

    /** 商家入驻：签约链接内嵌（[url] 为 URL 编码） */
    const val STORE_SELLER_AGREEMENT_WEB_VIEW = "store/seller/agreement_webview/{url}"

    /**
     * The enterprise and personal account-opening routes share the "store/seller/" prefix but take
     * no arguments.
     */
    const val STORE_SELLER_ACCOUNT_ENTERPRISE_OPEN = "store/seller/account_enterprise_open"

    const val STORE_SELLER_ACCOUNT_PERSONAL_OPEN = "store/seller/account_personal_open"

    const val STORE_SELLER_ACCOUNT_SECURITY_SETUP = "store/seller/account_security_setup"

    /**
     * `orderBargainConfirm` inserts `sessionId` without encoding.
     */
    const val ORDER_BARGAIN_CONFIRM = "order/bargain_confirm/{sessionId}"

    fun orderBargainConfirm(sessionId: String) = "order/bargain_confirm/$sessionId"

    // 商品相关页面路由
    const val GOODS_SEARCH = "goods/search?keyword={keyword}"  // keyword 可选
    const val GOODS_CATEGORY = "goods/category"
    /**
     * The pattern starts directly with the `{goodsId}` segment after "goods/", and `goodsDetail`
     * inserts `goodsId` unencoded; the four query keys are always present.
     */
    const val GOODS_DETAIL =
        "goods/{goodsId}?skuId={skuId}&activityType={activityType}&fromMemberId={fromMemberId}&fromContentId={fromContentId}"
    const val GOODS_EVALUATE = "goods/evaluate/{goodsId}"
    /**
     * `exploreShoppingCategory` writes the ids as one encoded, comma-joined query value.
     */
    const val EXPLORE_SHOPPING_CATEGORY =
        "explore/shopping/category/{categoryName}?backendCategoryIds={backendCategoryIds}"
    const val COMMODITY_DETAIL = "commodity/{commodityId}"
    const val LIFE_COMMODITY_DETAIL = "route/life/commodity/detail/{commodityId}"
    const val COMMODITY_ORDER_CONFIRM = "commodity/order/confirm"
    /**
     * Four query keys; `bargainDetail` leaves the three optional ones empty when they are null.
     */
    const val BARGAIN_DETAIL =
        "bargain/detail?productId={productId}&skuId={skuId}&activityId={activityId}&sessionId={sessionId}"
    const val BARGAIN_MY = "bargain/my"
    const val BARGAIN_RULE = "bargain/rule"
    const val BOUNTY_HALL = "bounty/hall"
    const val BOUNTY_MY = "bounty/my"
    const val BOUNTY_PUBLISH = "bounty/publish"
    const val BOUNTY_POOL = "bounty/pool/{bountyId}"
    const val BOUNTY_DETAIL = "route/bounty/detail/{bountyId}"
    const val BOUNTY_SUBMIT_ANSWER = "bounty/submit/{bountyId}"
    const val SERVICE = "service"
    const val SERVICE_MY_LOADS = "service/my_loads"
    const val LUMI_NOTIFICATION_CENTER = "lumi/notify-center"
    /**
     * Both segments are encoded by `lumiNotificationDetail`.
     */
    const val LUMI_NOTIFICATION_DETAIL = "lumi/notify-detail/{category}/{noticeType}"
    const val ONBOARDING_WIZARD = "onboarding/wizard"
    const val ONBOARDING_WORKSTATION_GUIDE = "onboarding/workstation"

    fun lumiNotificationDetail(category: String, noticeType: String): String =
        "lumi/notify-detail/${Uri.encode(category)}/${Uri.encode(noticeType)}"

    fun assistantWorkChat(workstationId: String, agentId: String? = null): String {
        val workstation = Uri.encode(workstationId)
        // Trims `agentId`, treats an empty result as absent, and encodes only a real value.
        val agent = agentId?.trim()?.takeIf { it.isNotEmpty() }?.let { Uri.encode(it) }
        // With no agent the key stays but is empty: `assistantWorkChat("w 1")` returns
        // "assistant/work-chat/w%201?agentId=".
        return "assistant/work-chat/$workstation?agentId=${agent ?: ""}"
    }

    fun visionSquareFeed(initialTab: String = "watching"): String =
        "vision/square_feed?initialTab=${Uri.encode(initialTab)}"

    const val AIR_TICKET = "airticket"
    const val FLIGHT_LIST = "airticket/flights"
    const val FLIGHT_DETAIL = "airticket/detail"
    const val AIR_TICKET_CREATE_ORDER = "airticket/create"
    const val CITY_SELECT = "airticket/city"
    const val AIR_TICKET_CHANGE_LIST = "airticket/order_change/list"
    const val AIR_TICKET_CHANGE_SEARCH = "airticket/order_change/search/{orderId}"
    const val AIR_TICKET_CHANGE_CONFIRM = "airticket/order_change/confirm"
    const val AIR_TICKET_ORDER_DETAIL = "airticket/order_detail/{orderId}"
    const val AIR_TICKET_REFUND = "airticket/order_refund/{orderId}"

    const val FLIGHT_CHANGE = "airticket/change"
    const val BRACELET_CHARTS = "bracelet/charts"
    const val POI_DETAIL = "poi/detail/{poiId}"
    /**
     * All five query keys are always written by `signalPublish`, empty when the argument is null.
     */
    const val SIGNAL_PUBLISH = "signal/publish?draftId={draftId}&managedGroupId={managedGroupId}&managedGroupName={managedGroupName}&topics={topics}&onlineActivityId={onlineActivityId}"
    const val SIGNAL_PUBLISH_EDIT = "signal/publish_edit/{signalId}"
    /**
     * `browsePacked` carries a packed, ordered list of signal ids; `focusComment` is the text
     * "true"/"false".
     */
    const val SIGNAL_DETAIL = "route/signal/detail/{signalId}?browsePacked={browsePacked}&focusComment={focusComment}&pinCommentId={pinCommentId}"
    const val SIGNAL_VIDEO_DETAIL = "route/signal/video/{signalId}"
    /**
     * `signalTagFeed` always writes `onlineActivityId`, trimmed and possibly empty.
     */
    const val SIGNAL_TAG_FEED = "route/signal/tag/{tag}?onlineActivityId={onlineActivityId}"
    const val LIFE_DETAIL = "route/life/detail/{contentId}"
    const val MSG_ONLINE_ACTIVITY_MESSAGES = "msg/online_activity_messages"
    const val MSG_CENTER = "msg/center"
    const val MSG_RELATIONSHIP_LIST = "msg/relationship_list/{kind}"
    const val PROFILE_SOCIAL_LIST = "profile/social_list/{ownerMemberId}/{listKind}"
    const val MSG_CONTACTS_FRIENDS = "msg/contacts_friends"
    const val MSG_FRIEND_NICKNAME_SEARCH = "msg/friend_nickname_search"
    const val MSG_CONTACTS_PICKER = "msg/contacts_picker"
    const val MSG_MUTUAL_FRIENDS_PICKER = "msg/mutual_friends_picker"
    /**
     * `chatType` is "single" or "group"; `targetId` is the group id or the conversation id,
     * depending on that type.
     */
    const val MSG_CHAT_ROOM =
        "msg/chat_room/{chatType}/{targetId}/{title}"
    const val MSG_GROUP_MEMBERS = "msg/group_members/{groupId}/{title}"
    const val MSG_GROUP_SETTINGS =
        "msg/group_settings/{groupId}/{conversationId}/{title}"
    const val MSG_CIRCLE_GROUP_SETTINGS =
        "msg/circle_group_settings/{groupId}/{conversationId}/{title}"

    /**
     * `msgPrivateChatSettings` puts `-` in the `{conversationId}` segment when the conversation id
     * is blank.
     */
    const val MSG_PRIVATE_CHAT_SETTINGS =
        "msg/private_chat_settings/{peerOpenImUserId}/{conversationId}/{title}"
    const val MSG_CREATE_CIRCLE = "msg/create_circle"
    const val MSG_CIRCLE_DETAIL = "msg/circle_detail/{groupId}/{title}"
    const val MSG_CIRCLE_CHAT_ROOM = "msg/circle_chat/{groupId}/{title}"
    const val MSG_CIRCLE_CONVERSATIONS = "msg/circle_conversations"
    /**
     * `exploreCircles` always writes the `tag=` key, empty when there is no tag.
     */
    const val EXPLORE_CIRCLES = "explore/circles?tag={tag}"
    const val MSG_SCANNED_GROUP_PROFILE = "msg/scanned_group_profile/{token}"

    /**
     * `type` is filled from an Int without encoding; `title` is encoded.
     */
    const val MSG_SERVICE_MSG = "msg/service_msg/{title}/{type}"
    const val MSG_CREATE_GROUP = "msg/create_group"
    const val MSG_NEW_FOLLOWERS = "msg/new_followers"
    const val MSG_LIKE_AND_DISLIKE = "msg/like_and_dislike"
    const val MSG_COMMENTS_AND_MENTIONS = "msg/comments_and_mentions"
    const val MSG_ADD_FRIEND = "msg/add_friend"
    const val MSG_UNIFIED_SEARCH = "msg/unified_search"
    const val MSG_MEMBER_PROFILE = "msg/member_profile/{memberId}"

    const val USER_PROFILE = "user_profile/{memberId}"
    /**
     * `memberId` is a path segment, followed by the literal "circles" segment and the `ownerName`
     * query.
     */
    const val USER_PROFILE_CIRCLES = "user_profile/{memberId}/circles?ownerName={ownerName}"
    const val USER_REPORT = "user_report/{memberId}"
    /**
     * `url` is a whole URL squeezed into one path segment, so `webView` encodes it; an unencoded
     * URL would split into many segments and miss the route.
     */
    const val WEB_VIEW = "webview/{title}/{url}"
    const val ONLINE_SUPPORT = "online_support/{url}"

    /**
     * `kind` is inserted without encoding.
     */
    fun msgRelationshipList(kind: String): String = "msg/relationship_list/$kind"

    /**
     * Builds the chat room route and picks which id goes into `{targetId}` from `isGroup` and
     * `groupId`.
     */
    fun msgChatRoom(
        conversationId: String,
        title: String,
        groupId: String? = null,
        isGroup: Boolean = false,
    ): String {
        val chatType = if (isGroup) MSG_CHAT_TYPE_GROUP else MSG_CHAT_TYPE_SINGLE
        // A group chat uses `groupId` only when it is non-blank; a group with a blank or null
        // `groupId` falls back to `conversationId`.
        val targetId = if (isGroup && !groupId.isNullOrBlank()) {
            groupId
        } else {
            // Fails fast instead of building a route with an empty segment: `msgChatRoom("", "T",
            // isGroup = true)` throws IllegalStateException("group chat route requires groupId"),
            // and `msgChatRoom("", "T")` throws the single-chat message.
            conversationId.ifBlank {
                throw IllegalStateException(
                    if (isGroup) "group chat route requires groupId" else "single chat route requires peerOpenImUserId",
                )
            }
        }
        // Example: `msgChatRoom("u1", "Hi there")` returns "msg/chat_room/single/u1/Hi%20there".
        return "msg/chat_room/$chatType/${Uri.encode(targetId)}/${Uri.encode(title)}"
    }

    fun msgCircleChatRoom(groupId: String, title: String): String =
        "msg/circle_chat/${Uri.encode(groupId)}/${Uri.encode(title)}"

    fun msgCircleDetail(groupId: String, title: String): String =
        "msg/circle_detail/${Uri.encode(groupId)}/${Uri.encode(title)}"

    fun msgScannedGroupProfile(token: String): String =
        "msg/scanned_group_profile/${Uri.encode(token)}"

    fun msgGroupMembers(groupId: String, title: String): String =
        "msg/group_members/${Uri.encode(groupId)}/${Uri.encode(title)}"


    /**
     * Three encoded segments in the order of MSG_GROUP_SETTINGS; swapping `groupId` and
     * `conversationId` would still match the route but carry the wrong ids.
     */
    fun msgGroupSettings(groupId: String, conversationId: String, title: String): String =
        "msg/group_settings/${Uri.encode(groupId)}/${Uri.encode(conversationId)}/${Uri.encode(title)}"

    /**
     * Same shape as `msgGroupSettings`, but under the circle-group prefix.
     */
    fun msgCircleGroupSettings(groupId: String, conversationId: String, title: String): String =
        "msg/circle_group_settings/${Uri.encode(groupId)}/${Uri.encode(conversationId)}/${Uri.encode(title)}"

    /** 单聊设置；[conversationId] 空白时路由段为 `-` 占位。 */
    fun msgPrivateChatSettings(
        peerOpenImUserId: String,
        conversationId: String,
        title: String,
    ): String {
        // The `-` keeps the segment count at three; an empty string would give
        // "msg/private_chat_settings/p1//Title".
        val cid = conversationId.ifBlank { "-" }
        return "msg/private_chat_settings/${Uri.encode(peerOpenImUserId)}/${Uri.encode(cid)}/${Uri.encode(title)}"
    }

    /**
     * `type` is written as digits, so only `title` needs encoding.
     */
    fun msgServiceMsg(title: String, type: Int): String =
        "msg/service_msg/${Uri.encode(title)}/$type"

    /**
     * A null, empty or whitespace-only tag gives "explore/circles?tag="; otherwise the trimmed tag
     * is encoded.
     */
    fun exploreCircles(initialTag: String? = null): String {
        val tag = initialTag?.trim()?.takeIf { it.isNotEmpty() }
        return if (tag == null) {
            "explore/circles?tag="
        } else {
            "explore/circles?tag=${Uri.encode(tag)}"
        }
    }

    fun userProfile(memberId: String): String = "user_profile/${Uri.encode(memberId)}"

    fun userProfileCircles(memberId: String, ownerName: String): String =
        "user_profile/${Uri.encode(memberId)}/circles?ownerName=${Uri.encode(ownerName)}"

    fun userReport(memberId: String): String = "user_report/${Uri.encode(memberId)}"

    /**
     * `listKind` is inserted without encoding, while `ownerMemberId` is encoded.
     */
    fun profileSocialList(ownerMemberId: String, listKind: String): String =
        "profile/social_list/${Uri.encode(ownerMemberId)}/$listKind"

    fun msgMemberProfile(memberId: String): String = "msg/member_profile/${Uri.encode(memberId)}"

    fun bountyPool(bountyId: String): String = "bounty/pool/${Uri.encode(bountyId)}"

    fun bountyDetail(bountyId: String): String = "route/bounty/detail/${Uri.encode(bountyId)}"

    fun bountySubmitAnswer(bountyId: String): String = "bounty/submit/${Uri.encode(bountyId)}"

    fun poiDetail(poiId: String): String = "poi/detail/${Uri.encode(poiId)}"

    /**
     * With no arguments this returns
     * "signal/publish?draftId=&managedGroupId=&managedGroupName=&topics=&onlineActivityId=".
     */
    fun signalPublish(
        draftId: String? = null,
        managedGroupId: String? = null,
        managedGroupName: String? = null,
        topics: String? = null,
        onlineActivityId: String? = null,
    ): String =
        "signal/publish" +
            "?draftId=${Uri.encode(draftId ?: "")}" +
            "&managedGroupId=${Uri.encode(managedGroupId ?: "")}" +
            "&managedGroupName=${Uri.encode(managedGroupName ?: "")}" +
            "&topics=${Uri.encode(topics ?: "")}" +
            "&onlineActivityId=${Uri.encode(onlineActivityId ?: "")}"

    fun signalPublishEdit(signalId: String): String = "signal/publish_edit/${Uri.encode(signalId)}"

    /** [browseOrderedSignalIds] 为 null 或空时 browsePacked 为空串。 */
    fun signalDetail(
        signalId: String,
        browseOrderedSignalIds: List<String>? = null,
        focusComment: Boolean = false,
        pinCommentId: String? = null,
    ): String {
        // Only `signalId` goes into the path; everything else goes into the query.
        val base = "route/signal/detail/${Uri.encode(signalId)}"
        // The id list is packed into one string by `SignalBrowseNavigation.packOrderedSignalIds`,
        // then encoded as a single query value.
        val packed = browseOrderedSignalIds
            ?.takeIf { it.isNotEmpty() }
            ?.let { SignalBrowseNavigation.packOrderedSignalIds(it) }
            ?: ""
        // `focusComment` is written as the literal "true"/"false"; a null `pinCommentId` becomes
        // an empty value.
        return "$base?browsePacked=${Uri.encode(packed)}&focusComment=$focusComment&pinCommentId=${Uri.encode(
            pinCommentId ?: ""
        )}"
    }

    fun signalVideoDetail(signalId: String): String = "route/signal/video/${Uri.encode(signalId)}"

    /**
     * The tag is encoded as given, while `onlineActivityId` is trimmed first and becomes empty
     * when null.
     */
    fun signalTagFeed(tag: String, onlineActivityId: String? = null): String {
        val activity = onlineActivityId?.trim().orEmpty()
        return "route/signal/tag/${Uri.encode(tag)}?onlineActivityId=${Uri.encode(activity)}"
    }

    fun lifeDetail(contentId: String): String = "route/life/detail/${Uri.encode(contentId)}"

    /**
     * `productId` is required and encoded; the three optional values become empty query values
     * when null.
     */
    fun bargainDetail(
        productId: String,
        skuId: String? = null,
        activityId: String? = null,
        sessionId: String? = null,
    ): String =
        "bargain/detail?productId=${Uri.encode(productId)}&skuId=${Uri.encode(skuId ?: "")}" +
            "&activityId=${Uri.encode(activityId ?: "")}&sessionId=${Uri.encode(sessionId ?: "")}"

    /**
     * `initialTab` defaults to "likes" and is inserted without encoding.
     */
    fun profileEngagementHub(initialTab: String = "likes"): String =
        "profile/engagement_hub/$initialTab"
    fun profilePassengerEdit(passengerId: Long): String = "profile/passenger/edit/$passengerId"

    /**
     * With defaults this returns "profile/invoice_list/0/0": the first 0 is the `choose` flag and
     * the second is the default `orderId` string.
     */
    fun profileInvoiceList(choose: Boolean = false, orderId: String = "0"): String =
        "profile/invoice_list/${if (choose) 1 else 0}/${Uri.encode(orderId)}"

    /**
     * `invoiceId` is written as digits; empty store name or logo leave empty segments.
     */
    fun profileInvoiceDetail(invoiceId: Long, storeName: String = "", storeLogo: String = ""): String =
        "profile/invoice_detail/$invoiceId/${Uri.encode(storeName)}/${Uri.encode(storeLogo)}"

    /** [invoiceId] 为 null 时以 0 代替 */
    fun profileInvoiceEdit(invoiceId: Long? = null): String = "profile/invoice_edit/${invoiceId ?: 0L}"

    /**
     * Because the required `amount` comes after the defaulted `type`, a caller who wants the
     * default type must name the argument, as in `profileMemberPay(amount = "9.9")`, which gives
     * "profile/member_pay/member/9.9".
     */
    fun profileMemberPay(type: String = "member", amount: String): String = "profile/member_pay/${Uri.encode(type)}/${Uri.encode(amount)}"

    /**
     * `settlementOnly` is written as "true"/"false"; every nullable value becomes an empty query
     * value.
     */
    fun profileMemberBill(
        buyerMemberId: String? = null,
        commissionBillId: String? = null,
        settlementOnly: Boolean = false,
        billTitle: String? = null,
        periodStart: String? = null,
        periodEnd: String? = null,
    ): String =
        "profile/member_bill" +
            "?buyerMemberId=${Uri.encode(buyerMemberId ?: "")}" +
            "&commissionBillId=${Uri.encode(commissionBillId ?: "")}" +
            "&settlementOnly=$settlementOnly" +
            "&billTitle=${Uri.encode(billTitle ?: "")}" +
            "&periodStart=${Uri.encode(periodStart ?: "")}" +
            "&periodEnd=${Uri.encode(periodEnd ?: "")}"

    /**
     * Builds the search route and substitutes defaults for a blank result tab and search scene.
     */
    fun homeSearch(
        sourceType: Int? = null,
        keyword: String? = null,
        showTabs: Boolean = true,
        resultTab: String? = null,
        searchScene: String? = null,
    ): String {
        // A null `sourceType` becomes an empty value rather than "null".
        val st = sourceType?.toString().orEmpty()
        // The keyword is neither trimmed nor defaulted, so an empty keyword gives "keyword=".
        val kw = keyword.orEmpty()
        // A null, empty or whitespace-only tab becomes "watching", and the scene on the next line
        // becomes "watchPlay" in the same way.
        val tab = resultTab?.trim().orEmpty().ifEmpty { "watching" }
        val scene = searchScene?.trim().orEmpty().ifEmpty { "watchPlay" }
        // Example: `homeSearch(keyword = "tea")` returns
        // "home/search?sourceType=&keyword=tea&showTabs=true&resultTab=watching&searchScene=watchPlay".
        return "home/search?sourceType=${Uri.encode(st)}&keyword=${Uri.encode(kw)}&showTabs=$showTabs&resultTab=${Uri.encode(
            tab
        )}&searchScene=${Uri.encode(scene)}"
    }

    const val GO_PLAY_DETAIL = "goplay/detail/{activityId}"
    /**
     * `qrPayload` is a whole scanned payload placed in one segment, so
     * `goPlayOfflineActivityVerify` encodes it.
     */
    const val GO_PLAY_OFFLINE_ACTIVITY_VERIFY = "goplay/offlineActivity/verify/{qrPayload}"
    /**
     * Every query key is optional; `goPlayPublish` writes only the keys that have values.
     */
    const val GO_PLAY_PUBLISH =
        "goplay/publish?activityId={activityId}&managedGroupId={managedGroupId}&managedGroupName={managedGroupName}&relaunch={relaunch}"
    /**
     * Contains no '/' or placeholders, so it is a plain value rather than a route pattern.
     */
    const val GOPLAY_ACTIVITY_PAY_SOURCE = "goplayActivity"

    fun goPlayDetail(activityId: String): String =
        "goplay/detail/${Uri.encode(activityId)}"

    /** 只拼接非空参数；均为空时返回不带查询串的路由。 */
    fun goPlayPublish(
        activityId: String? = null,
        managedGroupId: String? = null,
        managedGroupName: String? = null,
        relaunch: Boolean = false,
    ): String {
        // Collects "key=value" pairs in a fixed order: activityId, managedGroupId,
        // managedGroupName, relaunch.
        val parts = mutableListOf<String>()
        activityId?.trim()?.takeIf { it.isNotEmpty() }?.let { parts.add("activityId=${Uri.encode(it)}") }
        managedGroupId?.trim()?.takeIf { it.isNotEmpty() }?.let {
            parts.add("managedGroupId=${Uri.encode(it)}")
        }
        managedGroupName?.trim()?.takeIf { it.isNotEmpty() }?.let {
            parts.add("managedGroupName=${Uri.encode(it)}")
        }
        // `relaunch` is added only when true, never as "relaunch=false".
        if (relaunch) parts.add("relaunch=true")
        // Example: `goPlayPublish(managedGroupId = " g7 ", relaunch = true)` returns
        // "goplay/publish?managedGroupId=g7&relaunch=true".
        return if (parts.isEmpty()) "goplay/publish" else "goplay/publish?${parts.joinToString("&")}"
    }

    fun goPlayOfflineActivityVerify(qrPayload: String): String =
        "goplay/offlineActivity/verify/${Uri.encode(qrPayload)}"

    /**
     * Matches GO_PLAY_INSURANCE_CONFIRM_WEBVIEW; the full URL is encoded into one segment.
     */
    fun goPlayInsuranceConfirmWebView(url: String): String =
        "goplay/insurance-confirm/webview/${Uri.encode(url)}"

    /**
     * Both numbers are encoded path segments; the query always carries `type`, `source` and
     * `activityId`.
     */
    fun orderPayResult(
        orderNo: String,
        tradeNo: String,
        type: String = "ORDER",
        source: String = "",
        activityId: String = "",
    ): String =
        "order/pay-result/${Uri.encode(orderNo)}/${Uri.encode(tradeNo)}?type=${Uri.encode(type)}&source=${Uri.encode(source)}&activityId=${Uri.encode(activityId)}"

    /**
     * A null keyword gives "goods/search?keyword="; the keyword is not trimmed.
     */
    fun goodsSearch(keyword: String? = null): String {
        val kw = keyword ?: ""
        return "goods/search?keyword=${Uri.encode(kw)}"
    }

    /**
     * Each nullable query value is encoded only when present and is otherwise an empty string;
     * `goodsId` is inserted without encoding.
     */
    fun goodsDetail(
        goodsId: String,
        skuId: String? = null,
        activityType: String? = null,
        fromMemberId: String? = null,
        fromContentId: String? = null,
    ): String {
        val sku = skuId?.let { Uri.encode(it) } ?: ""
        val activity = activityType?.let { Uri.encode(it) } ?: ""
        val fromMember = fromMemberId?.let { Uri.encode(it) } ?: ""
        val fromContent = fromContentId?.let { Uri.encode(it) } ?: ""
        return "goods/$goodsId?skuId=$sku&activityType=$activity&fromMemberId=$fromMember&fromContentId=$fromContent"
    }

    /**
     * The ids are joined with commas and then encoded as one value, so listOf(3L, 12L) gives
     * "backendCategoryIds=3%2C12", and an empty list gives an empty value.
     */
    fun exploreShoppingCategory(
        categoryName: String,
        backendCategoryIds: List<Long> = emptyList(),
    ): String =
        "explore/shopping/category/${Uri.encode(categoryName)}?backendCategoryIds=${Uri.encode(
            backendCategoryIds.joinToString(",")
        )}"

    fun commodityDetail(commodityId: String): String = "commodity/${Uri.encode(commodityId)}"

    fun lifeCommodityDetail(commodityId: String): String =
        "route/life/commodity/detail/${Uri.encode(commodityId)}"

    /**
     * `goodsId` is inserted without encoding.
     */
    fun goodsEvaluate(goodsId: String): String = "goods/evaluate/$goodsId"

    /**
     * `quantity` is clamped to at least 1, so 0 or -2 is written as "quantity=1"; `goodsId` is
     * inserted unencoded, while the nullable values become encoded or empty.
     */
    fun orderConfirm(
        goodsId: String,
        skuId: String? = null,
        quantity: Int = 1,
        addressId: String? = null,
        activityType: String? = null,
        fromMemberId: String? = null,
        fromContentId: String? = null,
    ): String =
        "order/confirm/$goodsId?skuId=${Uri.encode(skuId ?: "")}&quantity=${quantity.coerceAtLeast(1)}&addressId=${Uri.encode(
            addressId ?: ""
        )}&activityType=${Uri.encode(activityType ?: "")}&fromMemberId=${Uri.encode(fromMemberId ?: "")}&fromContentId=${Uri.encode(
            fromContentId ?: ""
        )}"

    /**
     * `orderPay` and `orderDetail` insert `orderNo` without encoding, unlike `orderCashDesk` and
     * `orderPayResult`.
     */
    fun orderPay(orderNo: String): String = "order/pay/$orderNo"
    fun orderDetail(orderNo: String): String = "order/detail/$orderNo"
    fun storeOrderDetail(orderId: String, status: String = "", statusTime: String = ""): String =
        "store/order_detail/${Uri.encode(orderId)}?status=${Uri.encode(status)}&statusTime=${Uri.encode(statusTime)}"

    /**
     * `orderId` is encoded here, while several neighbouring order builders insert their ids as
     * they stand.
     */
    fun orderLogistics(orderId: String): String = "order/logistics/${Uri.encode(orderId)}"
    fun orderList(status: String = "0"): String = "order/list/$status"
    fun orderCashDesk(orderNo: String, type: String = "ORDER"): String =
        "order/cash_desk/${Uri.encode(orderNo)}?type=${Uri.encode(type)}"
    /**
     * The id is inserted without encoding; the same holds for the two return-goods builders below.
     */
    fun orderEvaluating(orderProductId: String): String = "order/evaluating/$orderProductId"
    fun orderReturnGoodsDetail(returnId: String): String = "order/return_goods_detail/$returnId"
    fun orderReturnGoodsEvaluate(returnId: String): String =
        "order/return_goods_evaluate/$returnId"

    fun orderAddressSelect(orderId: String, currentAddressId: String): String =
        "order/address-select/$orderId/$currentAddressId"

    fun orderAddressEditor(mode: String, addressId: String): String =
        "order/address-editor/$mode/$addressId"

    /** WebView 路由（title 与 url 均编码） */
    fun webView(title: String, url: String): String =
        "webview/${Uri.encode(title)}/${Uri.encode(url)}"

    /**
     * 在线客服：[url] 为完整 URL，整串 [Uri.encode] 后作为 `online_support/{url}` 的路由段。
     */
    fun onlineSupport(url: String): String =
        "online_support/${Uri.encode(url)}"

    /**
     * Default arguments give "store/verify_order_list?initialTab=0&recordOnly=false"; both values
     * are written as plain text without encoding.
     */
    fun storeVerifyOrderList(
        initialTab: Int = 0,
        recordOnly: Boolean = false,
    ): String {
        val q = "initialTab=$initialTab&recordOnly=$recordOnly"
        return "store/verify_order_list?$q"
    }

    /** [url] 为签约完整 URL，为 null 时传空串。 */
    fun storeSellerAccountSignPending(url: String?): String =
        "store/seller/account_sign_pending?url=${Uri.encode(url ?: "")}"

    /** 签约/协议：页内打开完整 URL。 */
    fun storeSellerAgreementWebView(url: String): String =
        "store/seller/agreement_webview/${Uri.encode(url)}"

    /** [remark] 可选。 */
    fun storeSellerAccountFailed(remark: String?): String =
        "store/seller/account_failed?remark=${Uri.encode(remark ?: "")}"

    /**
     * The Int is written as digits in the `{columnType}` segment of LOGIN_RICH_TEXT.
     */
    fun loginRichText(columnType: Int): String = "login/rich_text/$columnType"

    /**
     * Same shape as `loginRichText`, but it matches PROFILE_IDENTITY_AUTH_AGREEMENT under the
     * identity-auth prefix.
     */
    fun profileIdentityAuthAgreement(columnType: Int): String =
        "profile/identity_auth/agreement/$columnType"

    /** [bindAuthId] 为 null 或空白时路由段为 `-` 占位。 */
    fun loginPhoneThird(phone: String, telCode: String, bindAuthId: String? = null): String =
        "login/phone_third/${Uri.encode(phone)}/${Uri.encode(telCode)}/${Uri.encode(bindAuthId?.takeIf { it.isNotBlank() } ?: "-")}"

    /**
     * The three air-ticket builders encode `orderId` into the single placeholder of their matching
     * patterns.
     */
    fun airTicketOrderDetail(orderId: String): String = "airticket/order_detail/${Uri.encode(orderId)}"

    fun airTicketRefund(orderId: String): String = "airticket/order_refund/${Uri.encode(orderId)}"

    fun airTicketChangeSearch(orderId: String): String =
        "airticket/order_change/search/${Uri.encode(orderId)}"

    const val PROFILE_IDENTITY_AUTH = "profile/identity_auth"
    /**
     * Shares the "profile/identity_auth" prefix with PROFILE_IDENTITY_AUTH and differs from it by
     * the two extra segments.
     */
    const val PROFILE_IDENTITY_AUTH_AGREEMENT = "profile/identity_auth/agreement/{columnType}"

    /**
     * The step routes are fixed strings with no arguments.
     */
    const val PROFILE_IDENTITY_AUTH_STEP1 = "profile/identity_auth/step1"
    const val PROFILE_IDENTITY_AUTH_STEP2_PERSONAL = "profile/identity_auth/step2_personal"
    const val PROFILE_IDENTITY_AUTH_STEP2_BIZ = "profile/identity_auth/step2_biz"
    const val PROFILE_IDENTITY_AUTH_STEP3_BIZ = "profile/identity_auth/step3_biz"
    const val PROFILE_IDENTITY_AUTH_STEP4_BIZ = "profile/identity_auth/step4_biz"
    const val PROFILE_IDENTITY_AUTH_STEP5_BIZ = "profile/identity_auth/step5_biz"

    const val PROFILE_IDENTITY_AUTH_RESULT = "profile/identity_auth/result"

    /**
     * Filled by `goPlayInsuranceConfirmWebView`, which encodes the whole URL into this one
     * segment.
     */
    const val GO_PLAY_INSURANCE_CONFIRM_WEBVIEW = "goplay/insurance-confirm/webview/{url}"

    const val GO_PLAY_INSURANCE_CONFIRM_RESUME = "goplay/insurance-confirm/resume"

    /**
     * Both query keys are always written; a null value becomes an empty string before encoding.
     */
    fun loginPhone(other: String? = null, authId: String? = null): String =
        "login/phone?other=${Uri.encode(other ?: "")}&authId=${Uri.encode(authId ?: "")}"

    /**
     * The name is encoded, so a space or '/' in it stays inside the `{name}` segment.
     */
    fun leaderIdCard(name: String): String = "leader/id_card/${Uri.encode(name)}"
}
