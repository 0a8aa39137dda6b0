/*
 * Builds and holds the app's shared objects by hand: network stacks, API proxies, repositories,
 * sessions, voice objects, analytics hooks and ViewModel factories. init must run first. It keeps
 * the application context, creates the session and preference stores and the storage coordinator,
 * installs static hooks and starts storage warm-up in the background; the checked store getters
 * throw until it has run. Almost every other member is a lazy built on first read that pulls in
 * its own dependencies, so reading one repository can create its Retrofit stack, its interceptors
 * and the shared token refresh coordinator on demand. The Retrofit stacks differ by base URL,
 * interceptors and logging tag. Most authenticated stacks share one refresh coordinator, and when
 * a refresh fails it calls logout.
 */
package com.belleria.app

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.lifecycle.ViewModelProvider

import com.belleria.app.analytics.InteractionAnalytics
import com.belleria.app.analytics.InteractionAnalyticsInterceptor
import com.belleria.app.analytics.SaAnalyticsTrackProps
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.auth.RuntimeSessionSync
import com.belleria.app.data.remote.AgentApi
import com.belleria.app.data.remote.AsrWebSocketClient
import com.belleria.app.data.remote.BountyApi
import com.belleria.app.data.remote.ImGroupsApi
import com.belleria.app.data.remote.PoiApi
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.data.remote.SignalPublishApi
import com.belleria.app.data.remote.SquareApi
import com.belleria.app.goplay.GoPlayInsuranceConfirmSession
import com.belleria.app.interaction.realtime.InteractionRealtimeRuntime
import com.belleria.app.interaction.realtime.LiveKitVoiceMediaOwner
import com.belleria.app.order.AiChatCheckoutLocalStore
import com.belleria.app.order.LocalCartSession
import com.belleria.app.order.OrderCheckoutSession
import com.belleria.app.repo.AgentLocationCoordinator
import com.belleria.app.repo.AgentProbeRepository
import com.belleria.app.repo.AiVoiceOutputPauseCenter
import com.belleria.app.repo.AiVoiceOutputPauseSource
import com.belleria.app.repo.AiVoicePlaybackActivityTracker
import com.belleria.app.repo.AndroidVoicePreviewPlayer
import com.belleria.app.repo.AndroidVoiceWelcomePlayer
import com.belleria.app.repo.DigitalProfileRepository
import com.belleria.app.repo.ExternalAudioDuckingMonitor
import com.belleria.app.repo.FakeActivityRepository
import com.belleria.app.repo.FakeAddressRepository
import com.belleria.app.repo.FakeAiChatRepository
import com.belleria.app.repo.FakeAirTicketRepository
import com.belleria.app.repo.FakeAssetsRepository
import com.belleria.app.repo.FakeAuthRepository
import com.belleria.app.repo.FakeBargainRepository
import com.belleria.app.repo.FakeDistributionRepository
import com.belleria.app.repo.FakeEvaluationRepository
import com.belleria.app.repo.FakeFinanceRepository
import com.belleria.app.repo.FakeHomeRepository
import com.belleria.app.repo.FakeLifeRepository
import com.belleria.app.repo.FakeMemberCenterRepository
import com.belleria.app.repo.FakeMsgRepository
import com.belleria.app.repo.FakeOrderDetailRepository
import com.belleria.app.repo.FakeOrderPayResultRepository
import com.belleria.app.repo.FakeProfileRepository
import com.belleria.app.repo.FakeServiceRepository
import com.belleria.app.repo.LiveKitVoicePlaybackOwnership
import com.belleria.app.repo.MyContentDraftRepositoryImpl
import com.belleria.app.repo.OrbSceneConfigRepository
import com.belleria.app.repo.RealActivityRepository
import com.belleria.app.repo.RealAddressRepository
import com.belleria.app.repo.RealAfterSalesRepository
import com.belleria.app.repo.RealAiChatRepository
import com.belleria.app.repo.RealAirTicketRepository
import com.belleria.app.repo.RealAssetsRepository
import com.belleria.app.repo.RealAuthRepository
import com.belleria.app.repo.RealBargainRepository
import com.belleria.app.repo.RealCartRepository
import com.belleria.app.repo.RealDistributionRepository
import com.belleria.app.repo.RealEvaluationRepository
import com.belleria.app.repo.RealFileUploadRepository
import com.belleria.app.repo.RealFinanceRepository
import com.belleria.app.repo.RealGoodsRepository
import com.belleria.app.repo.RealHomeRepository
import com.belleria.app.repo.RealIdentityAuthOcrRepository
import com.belleria.app.repo.RealLifeRepository
import com.belleria.app.repo.RealMemberCenterRepository
import com.belleria.app.repo.RealMineBalanceWithdrawRepository
import com.belleria.app.repo.RealMsgRepository
import com.belleria.app.repo.RealOrderDetailRepository
import com.belleria.app.repo.RealOrderPayRepository
import com.belleria.app.repo.RealOrderPayResultRepository
import com.belleria.app.repo.RealOrderRepository
import com.belleria.app.repo.RealPassengerRepository
import com.belleria.app.repo.RealProfileRepository
import com.belleria.app.repo.RealSearchHistoryRepository
import com.belleria.app.repo.RealServiceRepository
import com.belleria.app.repo.RealShoppingExploreRepository
import com.belleria.app.repo.RealSignalSearchRepository
import com.belleria.app.repo.RealVoiceCallRepository
import com.belleria.app.repo.RealWalletAccountBankWithdrawRepository
import com.belleria.app.repo.SignalSearchKeywordsRepository
import com.belleria.app.repo.VoiceCommunicationSessionCoordinator
import com.belleria.app.repo.buildLiveKitVoiceDeviceProfile
import com.belleria.app.repo.gateway.ManualApiGateway
import com.belleria.app.share.ShareToConversationCoordinator
import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.app.ui.agentlab.AgentLabApi
import com.belleria.app.ui.agentlab.AgentLabRepository
import com.belleria.app.ui.bounty.BountyPublishViewModelFactory
import com.belleria.app.ui.explore.DiscoverQuickSearchViewModelFactory
import com.belleria.app.ui.explore.ExploreRecommendViewModelFactory
import com.belleria.app.ui.explore.GoodsSearchViewModelFactory
import com.belleria.app.ui.explore.ShoppingExploreViewModelFactory
import com.belleria.app.ui.goplay.GoPlayKeywordSearchViewModel
import com.belleria.app.ui.orb.FloatingIPActionCoordinator
import com.belleria.app.ui.signalpublish.ConsumptionFeedViewModelFactory
import com.belleria.app.ui.signalpublish.ImmersiveVideoFeedViewModelFactory
import com.belleria.app.ui.signalpublish.SearchSignalFeedViewModelFactory
import com.belleria.app.ui.signalpublish.SignalAgentRuntimeClient
import com.belleria.app.ui.signalpublish.SignalDetailViewModelFactory
import com.belleria.app.ui.signalpublish.SignalFeedViewModelFactory
import com.belleria.app.ui.signalpublish.SignalPublishDraftLocalStore
import com.belleria.app.ui.signalpublish.SignalPublishViewModelFactory
import com.belleria.app.ui.signalpublish.SignalTagFeedViewModelFactory
import com.belleria.core.common.avatar.EquippedAvatarFrameLoader
import com.belleria.core.common.integration.UpdateInfo
import com.belleria.core.common.integration.VersionManager
import com.belleria.core.common.model.UserSession
import com.belleria.core.common.onboarding.OnboardingTurnsCompletedStore
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.common.store.PreferencesStore
import com.belleria.core.common.store.SessionStore
import com.belleria.core.im.analytics.ImInteractionAnalyticsBridge
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.api.ActivityApiService
import com.belleria.core.network.api.AddressApiService
import com.belleria.core.network.api.AfterSalesApiService
import com.belleria.core.network.api.AgentOrbApiService
import com.belleria.core.network.api.AiChatApiService
import com.belleria.core.network.api.AirTicketApiService
import com.belleria.core.network.api.AuthApiService
import com.belleria.core.network.api.BargainApiService
import com.belleria.core.network.api.EvaluationApiService
import com.belleria.core.network.api.GoodsApiService
import com.belleria.core.network.api.LifeApiService
import com.belleria.core.network.api.ManageApiService
import com.belleria.core.network.api.MarketingApiService
import com.belleria.core.network.api.MemberRealNameAuthApi
import com.belleria.core.network.api.MsgApiService
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.api.PassengerApiService
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.SenseNetAssetsApi
import com.belleria.core.network.api.SenseNetExploreApiService
import com.belleria.core.network.api.SenseNetHomeApiService
import com.belleria.core.network.api.SenseNetOperationSlotsApi
import com.belleria.core.network.api.SenseNetReportApiService
import com.belleria.core.network.api.ServiceApiService
import com.belleria.core.network.api.SupportApiService
import com.belleria.core.network.api.VersionApiService
import com.belleria.core.network.api.WearableApiService
import com.belleria.core.network.auth.RealTokenRefreshApi
import com.belleria.core.network.auth.TokenRefreshCoordinator
import com.belleria.core.network.avatar.CachingEquippedAvatarFrameLoader
import com.belleria.core.network.generated.agent.api.ApisShareAgentProbesApi
import com.belleria.core.network.generated.agent.api.ApisV0DigitalProfileApi
import com.belleria.core.network.generated.agent.api.ApisV0OnboardingWizardApi
import com.belleria.core.network.generated.agent.api.ApisV0UsersAgentProbesApi
import com.belleria.core.network.generated.agent.api.ApisV0UsersMemberProfilesApi
import com.belleria.core.network.generated.agent.infrastructure.ApiClient
import com.belleria.core.network.generated.im.api.ApisV0CirclesApi
import com.belleria.core.network.generated.mall.api.AppAccountControllerApi
import com.belleria.core.network.generated.mall.api.AppUserControllerApi
import com.belleria.core.network.generated.mall.api.AppWalletAccountControllerApi
import com.belleria.core.network.generated.mall.api.AppWithdrawableReceiptControllerApi
import com.belleria.core.network.generated.mall.infrastructure.Serializer
import com.belleria.core.network.http.AuthInterceptor
import com.belleria.core.network.http.NetworkClientConfig
import com.belleria.core.network.http.NetworkClientFactory
import com.belleria.core.network.http.NetworkLoggingConfig
import com.belleria.core.network.http.buildNetworkMoshi
import com.belleria.core.network.http.SessionExpiredInterceptor
import com.belleria.core.storage.DataStorePreferencesStore
import com.belleria.core.storage.DataStoreSessionStore
import com.belleria.core.ui.components.comment.CommentVoicePlaybackLeaseEvent
import com.belleria.core.ui.components.comment.NcCommentComposerVoicePlayer
import com.belleria.core.ui.share.ShareAnalyticsBridge
import com.belleria.core.ui.share.ShareAnalyticsPayload
import com.belleria.feature.airTicket.AirTicketOrderFlowSession
import com.belleria.feature.bracelet.BraceletRepository
import com.belleria.feature.bracelet.BraceletSessionCoordinator
import com.belleria.feature.bracelet.reportqueue.BraceletReportQueue
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityApi
import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityRepository
import com.belleria.feature.msg.share.ImShareToConversation
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.belleria.feature.onboarding.OnboardingWizardProfileDataSource
import com.belleria.feature.onboarding.OnboardingWizardRepository
import com.belleria.feature.onboarding.api.OnboardingWizardOptionsApi
import com.belleria.feature.onboarding.api.OnboardingWizardPreferredNameApi
import com.belleria.feature.profile.MineBalanceWithdrawRepository
import com.belleria.feature.profile.WalletAccountBankWithdrawRepository
import com.belleria.feature.profile.ui.content.MyContentDraftRepository
import com.belleria.feature.sidecar.session.SidecarControllerSession

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * 全局依赖容器（手动 DI）。
 */
object AppGraph {

    // ── 延迟初始化标记 ──────────────────────────────────────────────────

    private var initialized = false

    /**
     * Holds context.applicationContext rather than the context passed to init. Readers normally go
     * through the checked appContext getter, but myContentDraftRepository reads this field
     * directly.
     */
    private lateinit var _appContext: Context
    /**
     * Assigned in init, in the same call that raises the initialized flag and creates the
     * preference store. The sessionStore getter returns it once that flag is true.
     */
    private lateinit var _sessionStore: SessionStore
    /** App 级偏好 KV 存储（Android 侧为 DataStore 实现）。 */
    internal lateinit var _preferencesStore: PreferencesStore
    /** App 级存储协调器。 */
    internal lateinit var _appStorage: AppStorageCoordinator
    @Volatile
    private var _tokenRefreshCoordinator: TokenRefreshCoordinator? = null

    /** 容器内所有延迟对象统一使用 PUBLICATION 模式初始化。 */
    private fun <T> appGraphLazy(initializer: () -> T): Lazy<T> =
        lazy(LazyThreadSafetyMode.PUBLICATION, initializer)

    // ── 公开的长生命周期对象 ──────────────────────────────────────────────

    val floatingIPActionCoordinator: FloatingIPActionCoordinator by appGraphLazy { FloatingIPActionCoordinator() }

    /**
     * Callers see only the ImShareToConversation interface; the object behind it is a
     * ShareToConversationCoordinator created with no arguments.
     */
    val imShareToConversation: ImShareToConversation by appGraphLazy { ShareToConversationCoordinator() }

    // ── Agent ──────────────────────────────────────────────────────────

    private val agentBaseUrl: String
        get() {
            // Read from AppEnvironment on every access and never cached. An empty value makes
            // check throw IllegalStateException. Both Agent Retrofit lazies read this inside their
            // initializers, so the throw appears at the first use of any Agent API. A lazy that
            // fails stores nothing, so the next read tries again.
            val u = AppEnvironment.agentBaseUrl
            check(u.isNotEmpty()) {
                "AppEnvironment.agentBaseUrl 未配置：请检查 AppEnvironmentConfig.environments.json 当前环境的 agent.baseUrl"
            }
            return u
        }

    /** 对外暴露的 Agent 基址（与 [agentBaseUrl] 相同）。 */
    fun getAgentRuntimeBaseUrl(): String = agentBaseUrl

    /**
     * Created with no arguments and independent of the stores. The consumption-feed factory and
     * the signal-detail factory both receive this one instance.
     */
    val signalAgentRuntimeClient: SignalAgentRuntimeClient by appGraphLazy {
        SignalAgentRuntimeClient()
    }

    /**
     * Delegates to AppEnvironment with the token, which then travels inside the WebSocket URL;
     * createAsrWebSocketClient builds each client's URL through this function.
     */
    fun asrWebSocketUrl(token: String): String = AppEnvironment.asrWebSocketUrl(token)

    /**
     * Stack with no auth interceptor and no refresh coordinator: only the base URL and a logging
     * tag are set. agentApi and shareAgentProbesApi are the proxies built on it.
     */
    private val agentRetrofit: Retrofit by appGraphLazy {
        NetworkClientFactory.create(
            NetworkClientConfig(
                baseUrl = agentBaseUrl,
                logging = NetworkLoggingConfig(tag = "AgentApi"),
            )
        )
    }

    /**
     * Proxy on the unauthenticated Agent stack, so its requests carry no auth interceptor.
     */
    val agentApi: AgentApi by appGraphLazy {
        agentRetrofit.create(AgentApi::class.java)
    }

    /** 带鉴权的 Agent Retrofit，baseUrl 与 [agentRetrofit] 相同。 */
    private val agentAuthedRetrofit: Retrofit by appGraphLazy {
        // Uses the same base as agentRetrofit but adds AuthInterceptor, built from the session and
        // preference stores, and the shared refresh coordinator. Both store getters check the init
        // flag, so the first use needs init to have run. That first use also creates the
        // coordinator if no other stack has created it yet.
        NetworkClientFactory.create(
            NetworkClientConfig(
                baseUrl = agentBaseUrl,
                authInterceptor = AuthInterceptor(sessionStore, preferencesStore),
                refreshCoordinator = tokenRefreshCoordinator,
                logging = NetworkLoggingConfig(tag = "AgentLabApi"),
            )
        )
    }

    /**
     * agentLabApi, the digital profile, agent probes and member profiles APIs, and
     * agentOrbApiService are all proxies on agentAuthedRetrofit.
     */
    val agentLabApi: AgentLabApi by appGraphLazy {
        agentAuthedRetrofit.create(AgentLabApi::class.java)
    }

    /**
     * aiChatRepository receives this same AgentLabRepository instance, so reading aiChatRepository
     * also builds this repository and the authed Agent stack.
     */
    val agentLabRepository: AgentLabRepository by appGraphLazy {
        AgentLabRepository(api = agentLabApi, sessionStore = sessionStore)
    }

    /**
     * Authed Agent proxy; digitalProfileRepository is its only consumer here.
     */
    val digitalProfileApi: ApisV0DigitalProfileApi by appGraphLazy {
        agentAuthedRetrofit.create(ApisV0DigitalProfileApi::class.java)
    }

    val digitalProfileRepository: DigitalProfileRepository by appGraphLazy {
        DigitalProfileRepository(api = digitalProfileApi)
    }

    /**
     * The probes and member-profiles proxies both go to agentProbeRepository, which also takes the
     * unauthenticated share-probes proxy.
     */
    val agentProbesApi: ApisV0UsersAgentProbesApi by appGraphLazy {
        agentAuthedRetrofit.create(ApisV0UsersAgentProbesApi::class.java)
    }

    val memberProfilesApi: ApisV0UsersMemberProfilesApi by appGraphLazy {
        agentAuthedRetrofit.create(ApisV0UsersMemberProfilesApi::class.java)
    }

    /** 圈子接口（走 IM 基址的 Retrofit）。 */
    val circlesOpenApi: ApisV0CirclesApi by appGraphLazy {
        imGroupsRetrofit.create(ApisV0CirclesApi::class.java)
    }

    /** 分享探针接口（走不带鉴权的 [agentRetrofit]）。 */
    val shareAgentProbesApi: ApisShareAgentProbesApi by appGraphLazy {
        agentRetrofit.create(ApisShareAgentProbesApi::class.java)
    }

    /**
     * Takes APIs from four stacks: authed Agent (probes and member profiles), unauthenticated
     * Agent (share probes), IM (circles) and SenseNet (goPlayApi). Its first read can therefore
     * build up to four Retrofit stacks. goPlayApi is declared much further down, which is fine
     * because every one of these is a lazy resolved when this one is read.
     */
    val agentProbeRepository: AgentProbeRepository by appGraphLazy {
        AgentProbeRepository(
            probeApi = agentProbesApi,
            shareProbeApi = shareAgentProbesApi,
            memberProfilesApi = memberProfilesApi,
            circlesApi = circlesOpenApi,
            goPlayApi = goPlayApi,
            sessionStore = sessionStore,
        )
    }

    /**
     * The base is trimmed and then loses at most one trailing slash. For example, " host/v0/ "
     * becomes "host/v0", and "host//" becomes "host/". On requests, the interceptors run in the
     * order they are added: auth first, then session expiry.
     */
    private val onboardingAgentApiClient: ApiClient by appGraphLazy {
        val base =
            agentBaseUrl.trim().removeSuffix("/")
        // This client is built directly, with auth and session-expiry interceptors only. It is not
        // created through NetworkClientFactory, so it has no refreshCoordinator.
        val okHttp = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(sessionStore, preferencesStore))
            .addInterceptor(SessionExpiredInterceptor(sessionStore))
        // The OkHttp builder is passed to ApiClient unbuilt, and no logging config is set here,
        // unlike the factory-made stacks. All three onboarding services below are created from
        // this one ApiClient.
        ApiClient(baseUrl = base, okHttpClientBuilder = okHttp)
    }

    val onboardingWizardApi: ApisV0OnboardingWizardApi by appGraphLazy {
        onboardingAgentApiClient.createService(ApisV0OnboardingWizardApi::class.java)
    }

    internal val onboardingWizardOptionsApi: OnboardingWizardOptionsApi by appGraphLazy {
        onboardingAgentApiClient.createService(OnboardingWizardOptionsApi::class.java)
    }

    internal val onboardingWizardPreferredNameApi: OnboardingWizardPreferredNameApi by appGraphLazy {
        onboardingAgentApiClient.createService(OnboardingWizardPreferredNameApi::class.java)
    }

    /**
     * The wizard API and the internal options and preferred-name APIs all come from the same
     * onboarding client. Reading this repository therefore builds that client, and with it the
     * auth and session-expiry setup that needs init.
     */
    val onboardingWizardRepository: OnboardingWizardRepository by appGraphLazy {
        OnboardingWizardRepository(
            api = onboardingWizardApi,
            optionsApi = onboardingWizardOptionsApi,
            preferredNameApi = onboardingWizardPreferredNameApi,
        )
    }

    val onboardingWizardProfileDataSource: OnboardingWizardProfileDataSource by appGraphLazy {
        // Adapter that reads the stored member info and writes through profileRepository, so the
        // onboarding feature does not depend on that repository type.
        AppGraphOnboardingWizardProfileDataSource()
    }

    /**
     * 场景港 SenseNet 主站 HTTP 基址；未配置时回落本地地址。
     */
    private val senseNetBaseUrl: String
        get() = AppEnvironment.senseNetBaseUrl.ifEmpty { "http://localhost:8082/" }

    /** IM HTTP 基址（见 [AppEnvironment.imBaseUrl]；为空则回落场景港基址）。 */
    private val imApiBaseUrl: String
        get() {
            // Only the IM value is trimmed. An IM base made only of spaces counts as empty and
            // falls through to senseNetBaseUrl, which itself falls back to its local default when
            // SenseNet is unset too. These getters recompute on every read, but each Retrofit lazy
            // captures the value once, at build time.
            val im = AppEnvironment.imBaseUrl.trim()
            return im.ifEmpty { senseNetBaseUrl }
        }

    /**
     * SenseNet stack with auth, the shared refresh coordinator and two app interceptors that run
     * in list order. The interaction analytics interceptor runs first. Then a lambda logs the
     * request URL at debug level and passes the request on unchanged. Unlike retrofit and
     * wearableRetrofit, this stack has no session-expired interceptor.
     */
    private val senseNetRetrofit: Retrofit by appGraphLazy {
        NetworkClientFactory.create(
            NetworkClientConfig(
                baseUrl = senseNetBaseUrl,
                authInterceptor = AuthInterceptor(sessionStore, preferencesStore),
                refreshCoordinator = tokenRefreshCoordinator,
                logging = NetworkLoggingConfig(tag = "SignalApi"),
                appInterceptors = listOf(
                    InteractionAnalyticsInterceptor,
                    Interceptor { chain ->
                        Log.d("SignalApi", "请求地址: ${chain.request().url}")
                        chain.proceed(chain.request())
                    },
                ),
            )
        )
    }

    /** IM 接口 Retrofit；与场景港同一套 Auth + 分析拦截。 */
    private val imGroupsRetrofit: Retrofit by appGraphLazy {
        // Same interceptors in the same order as senseNetRetrofit; only the base URL and the
        // logging tag differ. When imBaseUrl is empty, both stacks point at the same host but
        // remain separate Retrofit instances.
        NetworkClientFactory.create(
            NetworkClientConfig(
                baseUrl = imApiBaseUrl,
                authInterceptor = AuthInterceptor(sessionStore, preferencesStore),
                refreshCoordinator = tokenRefreshCoordinator,
                logging = NetworkLoggingConfig(tag = "ImGroupsApi"),
                appInterceptors = listOf(
                    InteractionAnalyticsInterceptor,
                    Interceptor { chain ->
                        Log.d("ImGroupsApi", "请求地址: ${chain.request().url}")
                        chain.proceed(chain.request())
                    },
                ),
            )
        )
    }

    /**
     * Proxy on the SenseNet stack. The publish ViewModel factory is where this API is handed on.
     */
    val signalPublishApi: SignalPublishApi by appGraphLazy {
        senseNetRetrofit.create(SignalPublishApi::class.java)
    }

    /**
     * imGroupsApi and circlesOpenApi are the two proxies on the IM stack; imGroupsApi reaches the
     * publish and signal-detail factories.
     */
    val imGroupsApi: ImGroupsApi by appGraphLazy {
        imGroupsRetrofit.create(ImGroupsApi::class.java)
    }

    /**
     * SenseNet proxy shared by onlineActivityRepository and the publish ViewModel factory.
     */
    val onlineActivityApi: OnlineActivityApi by appGraphLazy {
        senseNetRetrofit.create(OnlineActivityApi::class.java)
    }

    /**
     * Wraps the shared online activity proxy, so the repository and the publish factory talk to
     * the same instance.
     */
    val onlineActivityRepository: OnlineActivityRepository by appGraphLazy {
        OnlineActivityRepository(onlineActivityApi)
    }

    /**
     * signalDetailApi is the most widely shared SenseNet proxy. The keyword repository,
     * profileRepository and most signal feed and detail factories receive it.
     */
    val signalDetailApi: SignalDetailApi by appGraphLazy {
        senseNetRetrofit.create(SignalDetailApi::class.java)
    }

    /**
     * Needs both the preference store and the session store, so reading it before init throws from
     * the store getters.
     */
    val signalSearchKeywordsRepository: SignalSearchKeywordsRepository by appGraphLazy {
        SignalSearchKeywordsRepository(
            api = signalDetailApi,
            preferencesStore = preferencesStore,
            sessionStore = sessionStore,
        )
    }

    /**
     * SquareApi feeds signalSearchRepository and the consumption, search, detail and immersive
     * feed factories.
     */
    val squareApi: SquareApi by appGraphLazy {
        senseNetRetrofit.create(SquareApi::class.java)
    }

    /**
     * App 级 IO 协程作用域。
     */
    private val appScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * orderCheckoutSession, goPlayInsuranceConfirmSession, localCartSession and
     * airTicketOrderFlowSession are in-memory objects created with no arguments. As lazies inside
     * a process-wide object, each one is shared by every reader until the process ends.
     */
    val orderCheckoutSession: OrderCheckoutSession by appGraphLazy { OrderCheckoutSession() }

    val goPlayInsuranceConfirmSession: GoPlayInsuranceConfirmSession by appGraphLazy {
        GoPlayInsuranceConfirmSession()
    }

    /**
     * Takes the preference and session stores, so reading it before init throws.
     */
    val aiChatCheckoutLocalStore: AiChatCheckoutLocalStore by appGraphLazy {
        AiChatCheckoutLocalStore(preferencesStore, sessionStore)
    }

    /**
     * The same draft store instance is handed to myContentDraftRepository and to every factory
     * returned by createSignalPublishViewModelFactory.
     */
    val signalPublishDraftLocalStore: SignalPublishDraftLocalStore by appGraphLazy {
        SignalPublishDraftLocalStore(preferencesStore, sessionStore)
    }

    /**
     * Reads _appContext directly instead of the checked appContext getter. Before init it fails
     * with UninitializedPropertyAccessException rather than the check message; after init it gets
     * the application context.
     */
    val myContentDraftRepository: MyContentDraftRepository by appGraphLazy {
        MyContentDraftRepositoryImpl(_appContext, signalPublishDraftLocalStore)
    }

    val localCartSession: LocalCartSession by appGraphLazy {
        LocalCartSession()
    }

    val airTicketOrderFlowSession: AirTicketOrderFlowSession by appGraphLazy {
        AirTicketOrderFlowSession()
    }

    /**
     * Main stack on AppEnvironment.baseUrl, with auth, the shared refresh coordinator and a
     * session-expired interceptor, and no logging tag. The private ApiService proxies, apiGateway
     * and mallOpenApiRetrofit all build on it.
     */
    val retrofit: Retrofit by appGraphLazy {
        NetworkClientFactory.create(
            NetworkClientConfig(
                baseUrl = AppEnvironment.baseUrl,
                authInterceptor = AuthInterceptor(sessionStore, preferencesStore),
                refreshCoordinator = tokenRefreshCoordinator,
                sessionExpiredInterceptor = SessionExpiredInterceptor(sessionStore),
            )
        )
    }

    private val wearableRetrofit: Retrofit by appGraphLazy {
        // Uses ifBlank rather than ifEmpty, so an unset or whitespace-only wearable URL falls back
        // to the main base URL. Apart from that, it matches the main stack and adds a logging tag.
        val baseUrl = AppEnvironment.wearableBaseUrl.ifBlank { AppEnvironment.baseUrl }
        NetworkClientFactory.create(
            NetworkClientConfig(
                baseUrl = baseUrl,
                authInterceptor = AuthInterceptor(sessionStore, preferencesStore),
                refreshCoordinator = tokenRefreshCoordinator,
                sessionExpiredInterceptor = SessionExpiredInterceptor(sessionStore),
                logging = NetworkLoggingConfig(tag = "WearableApi"),
            )
        )
    }

    /** 复用主栈的 baseUrl 与 callFactory，换用生成代码的 Moshi 转换器，供 mall_service 开放接口使用。 */
    val mallOpenApiRetrofit: Retrofit by appGraphLazy {
        // Because the call factory is shared, these requests pass through the same interceptors as
        // the main stack; only the JSON converter differs. withNullSerialization makes Moshi write
        // null properties as JSON null instead of leaving them out. Reading this lazy builds
        // retrofit first.
        Retrofit.Builder()
            .baseUrl(retrofit.baseUrl())
            .callFactory(retrofit.callFactory())
            .addConverterFactory(
                MoshiConverterFactory.create(Serializer.moshi).withNullSerialization()
            )
            .build()
    }

    /**
     * This one wallet account proxy is shared by both withdraw repositories and by
     * profileRepository.
     */
    private val walletAccountApi: AppWalletAccountControllerApi by appGraphLazy {
        mallOpenApiRetrofit.create(AppWalletAccountControllerApi::class.java)
    }

    private val appAccountApi: AppAccountControllerApi by appGraphLazy {
        mallOpenApiRetrofit.create(AppAccountControllerApi::class.java)
    }

    private val withdrawableReceiptApi: AppWithdrawableReceiptControllerApi by appGraphLazy {
        mallOpenApiRetrofit.create(AppWithdrawableReceiptControllerApi::class.java)
    }

    /**
     * Mixes two generated mall APIs with profileApi, which is the main-stack ProfileApiService
     * exposed through a plain getter further down.
     */
    val walletAccountBankWithdrawRepository: WalletAccountBankWithdrawRepository by appGraphLazy {
        RealWalletAccountBankWithdrawRepository(
            walletAccountApi = walletAccountApi,
            withdrawableReceiptApi = withdrawableReceiptApi,
            profileApi = profileApi
        )
    }

    private val appMemberUserApi: AppUserControllerApi by appGraphLazy {
        mallOpenApiRetrofit.create(AppUserControllerApi::class.java)
    }

    /**
     * Public proxy on the mall stack; mineBalanceWithdrawRepository receives this same instance.
     */
    val memberRealNameAuthApi: MemberRealNameAuthApi by appGraphLazy {
        mallOpenApiRetrofit.create(MemberRealNameAuthApi::class.java)
    }

    /**
     * Combines the shared wallet account API with the member user and real-name APIs, all three on
     * the mall stack.
     */
    val mineBalanceWithdrawRepository: MineBalanceWithdrawRepository by appGraphLazy {
        RealMineBalanceWithdrawRepository(
            walletAccountApi = walletAccountApi,
            memberUserApi = appMemberUserApi,
            memberRealNameAuthApi = memberRealNameAuthApi,
        )
    }

    /**
     * Main-stack services like this one are private. Callers reach them only through apiGateway or
     * through the repositories and factories below.
     */
    private val authApiService: AuthApiService by appGraphLazy {
        retrofit.create(AuthApiService::class.java)
    }

    private val goodsApiService: GoodsApiService by appGraphLazy {
        retrofit.create(GoodsApiService::class.java)
    }
    /**
     * Public, unlike its neighbours. Besides the gateway, it goes directly to the cart, address,
     * distribution and member-center repositories.
     */
    val orderApiService: OrderApiService by appGraphLazy {
        retrofit.create(OrderApiService::class.java)
    }
    private val profileApiService: ProfileApiService by appGraphLazy {
        retrofit.create(ProfileApiService::class.java)
    }
    private val addressApiService: AddressApiService by appGraphLazy {
        retrofit.create(AddressApiService::class.java)
    }

    /** 场景港栈上的 ProfileApiService。 */
    val senseNetProfileApi: ProfileApiService by appGraphLazy {
        // This proxy is separate from the one profileRepository creates for itself, even though
        // both are created from senseNetRetrofit.
        senseNetRetrofit.create(ProfileApiService::class.java)
    }
    private val supportApiService: SupportApiService by appGraphLazy {
        retrofit.create(SupportApiService::class.java)
    }
    /**
     * Used only inside apiGateway; it has no other consumer in this object.
     */
    private val lifeApiService: LifeApiService by appGraphLazy {
        retrofit.create(LifeApiService::class.java)
    }
    private val serviceApiService: ServiceApiService by appGraphLazy {
        retrofit.create(ServiceApiService::class.java)
    }
    private val msgApiService: MsgApiService by appGraphLazy {
        retrofit.create(MsgApiService::class.java)
    }
    private val bargainApiService: BargainApiService by appGraphLazy {
        retrofit.create(BargainApiService::class.java)
    }
    private val aiChatApiService: AiChatApiService by appGraphLazy {
        retrofit.create(AiChatApiService::class.java)
    }
    private val manageApiService: ManageApiService by appGraphLazy {
        retrofit.create(ManageApiService::class.java)
    }
    private val airTicketApiService: AirTicketApiService by appGraphLazy {
        retrofit.create(AirTicketApiService::class.java)
    }
    private val activityApiService: ActivityApiService by appGraphLazy {
        retrofit.create(ActivityApiService::class.java)
    }
    /**
     * Used only by evaluationRepository, outside the gateway.
     */
    private val evaluationApiService: EvaluationApiService by appGraphLazy {
        retrofit.create(EvaluationApiService::class.java)
    }

    /**
     * The same home proxy goes to aiChatRepository and to the goods search, shopping explore and
     * quick search factories.
     */
    val senseNetHomeApiService: SenseNetHomeApiService by appGraphLazy {
        senseNetRetrofit.create(SenseNetHomeApiService::class.java)
    }

    val senseNetExploreApiService: SenseNetExploreApiService by appGraphLazy {
        senseNetRetrofit.create(SenseNetExploreApiService::class.java)
    }

    /**
     * The only proxy on the wearable stack; braceletRepository consumes it.
     */
    val wearableApiService: WearableApiService by appGraphLazy {
        wearableRetrofit.create(WearableApiService::class.java)
    }

    /**
     * 队列与 Repository 互相引用：闭包运行时才读取此引用，避免两个 lazy 互相递归初始化。
     */
    private val braceletRepoRef = AtomicReference<BraceletRepository?>(null)

    /**
     * The queue gets three callbacks rather than the repository, because the repository itself
     * takes this queue. postReport forwards each batch to uploadBraceletReport. The two checks
     * read braceletRepoRef at call time, and a null reference gives false through == true. For
     * example, a queue created on its own answers false to hasReportConfig until
     * braceletRepository has been built.
     */
    val braceletReportQueue: BraceletReportQueue by appGraphLazy {
        BraceletReportQueue.create(
            context = appContext,
            postReport = { batch -> uploadBraceletReport(batch) },
            hasReportConfig = { braceletRepoRef.get()?.hasReportConfig() == true },
            isNotifyTypeAllowed = { t -> braceletRepoRef.get()?.isNotifyTypeAllowed(t) == true },
        )
    }

    /**
     * Reading this lazy first builds the queue as a constructor argument, then the repository.
     * Only after that does also store the repository in braceletRepoRef, which switches the
     * queue's two checks from false to the repository's own answers.
     */
    val braceletRepository: BraceletRepository by appGraphLazy {
        BraceletRepository(
            wearableApi = wearableApiService,
            reportQueue = braceletReportQueue,
        ).also { braceletRepoRef.set(it) }
    }

    /**
     * Has its own SupervisorJob scope on IO, separate from appScope, so a failing child does not
     * cancel its siblings. Nothing in this object cancels the scope.
     */
    val braceletSession: BraceletSessionCoordinator by appGraphLazy {
        BraceletSessionCoordinator(
            repository = braceletRepository,
            scope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
        )
    }

    /** 走带鉴权的 Agent Retrofit。 */
    val agentOrbApiService: AgentOrbApiService by appGraphLazy {
        // Authed Agent proxy, so orb requests go through the auth interceptor and the shared
        // refresh coordinator.
        agentAuthedRetrofit.create(AgentOrbApiService::class.java)
    }

    /**
     * Also takes the preference store, so its first read needs init as well as a configured Agent
     * base URL.
     */
    val orbSceneConfigRepository: OrbSceneConfigRepository by appGraphLazy {
        OrbSceneConfigRepository(
            api = agentOrbApiService,
            preferencesStore = preferencesStore,
        )
    }

    /**
     * Public SenseNet proxy with no consumer inside this object.
     */
    val senseNetOperationSlotsApi: SenseNetOperationSlotsApi by appGraphLazy {
        senseNetRetrofit.create(SenseNetOperationSlotsApi::class.java)
    }

    /** 头像框加载所用的场景港资产接口。 */
    private val senseNetAssetsApi: SenseNetAssetsApi by appGraphLazy {
        senseNetRetrofit.create(SenseNetAssetsApi::class.java)
    }

    /**
     * Callers get the EquippedAvatarFrameLoader interface; the object behind it is the caching
     * implementation over the private SenseNet assets proxy.
     */
    val equippedAvatarFrameLoader: EquippedAvatarFrameLoader by appGraphLazy {
        CachingEquippedAvatarFrameLoader(senseNetAssetsApi)
    }

    /**
     * Main-stack marketing service, passed only to orderRepository.
     */
    private val marketingApiService: MarketingApiService by appGraphLazy {
        retrofit.create(MarketingApiService::class.java)
    }

    internal val versionApiService: VersionApiService by appGraphLazy {
        retrofit.create(VersionApiService::class.java)
    }

    private val passengerApiService: PassengerApiService by appGraphLazy {
        retrofit.create(PassengerApiService::class.java)
    }

    /**
     * Used by afterSalesRepository and by nothing else here.
     */
    private val afterSalesApiService: AfterSalesApiService by appGraphLazy {
        retrofit.create(AfterSalesApiService::class.java)
    }

    /**
     * The shared bounty proxy goes to profileRepository, the bounty publish factory and the
     * explore recommend factory.
     */
    val bountyApi: BountyApi by appGraphLazy {
        senseNetRetrofit.create(BountyApi::class.java)
    }

    /**
     * The point-of-interest proxy is shared by the signal and bounty publish factories.
     */
    val poiApi: PoiApi by appGraphLazy {
        senseNetRetrofit.create(PoiApi::class.java)
    }

    // ── Gateway ─────────────────────────────────────────────────────────

    private val apiGateway: ManualApiGateway by appGraphLazy {
        // Wraps twelve services, all created from retrofit, so the first gateway read builds the
        // main stack and the refresh coordinator. Most Real repositories, several ViewModel
        // factories and getPlatformCustomerServiceUrl use this one instance.
        ManualApiGateway(
            authApi = authApiService,
            goodsApi = goodsApiService,
            orderApi = orderApiService,
            profileApi = profileApiService,
            addressApi = addressApiService,
            lifeApi = lifeApiService,
            serviceApi = serviceApiService,
            msgApi = msgApiService,
            bargainApi = bargainApiService,
            aiChatApi = aiChatApiService,
            airTicketApi = airTicketApiService,
            activityApi = activityApiService,
        )
    }

    // ── Fake Repository（保留为降级兜底）────────────────────────────────

    private val fakeAuthRepository: FakeAuthRepository by appGraphLazy {
        // Each fake is passed as the fallback argument of its matching Real repository and is
        // built only when that repository is built. The auth fake alone takes a dependency, the
        // session store, so it is the only fake that needs init.
        FakeAuthRepository(sessionStore = sessionStore)
    }

    private val fakeHomeRepository: FakeHomeRepository by appGraphLazy {
        FakeHomeRepository()
    }

    private val fakeOrderDetailRepository: FakeOrderDetailRepository by appGraphLazy {
        FakeOrderDetailRepository()
    }

    private val fakeOrderPayResultRepository: FakeOrderPayResultRepository by appGraphLazy {
        FakeOrderPayResultRepository()
    }

    private val fakeProfileRepository: FakeProfileRepository by appGraphLazy {
        FakeProfileRepository()
    }

    private val fakeAddressRepository: FakeAddressRepository by appGraphLazy {
        FakeAddressRepository()
    }

    private val fakeLifeRepository: FakeLifeRepository by appGraphLazy {
        FakeLifeRepository()
    }

    private val fakeServiceRepository: FakeServiceRepository by appGraphLazy {
        FakeServiceRepository()
    }

    private val fakeMsgRepository: FakeMsgRepository by appGraphLazy {
        FakeMsgRepository()
    }

    private val fakeBargainRepository: FakeBargainRepository by appGraphLazy {
        FakeBargainRepository()
    }

    private val fakeAiChatRepository: FakeAiChatRepository by appGraphLazy {
        FakeAiChatRepository()
    }

    private val fakeAirTicketRepository: FakeAirTicketRepository by appGraphLazy {
        FakeAirTicketRepository()
    }

    private val fakeActivityRepository: FakeActivityRepository by appGraphLazy {
        FakeActivityRepository()
    }

    private val fakeFinanceRepository: FakeFinanceRepository by appGraphLazy {
        FakeFinanceRepository()
    }

    private val fakeAssetsRepository: FakeAssetsRepository by appGraphLazy {
        FakeAssetsRepository()
    }

    private val fakeDistributionRepository: FakeDistributionRepository by appGraphLazy {
        FakeDistributionRepository()
    }

    private val fakeEvaluationRepository: FakeEvaluationRepository by appGraphLazy {
        FakeEvaluationRepository()
    }

    private val fakeMemberCenterRepository: FakeMemberCenterRepository by appGraphLazy {
        FakeMemberCenterRepository()
    }

    // ── Real Repository ─────────────────────────────────────────────────

    val authRepository: RealAuthRepository by appGraphLazy {
        // goodsRepository, orderRepository and orderPayRepository get fallback = null. Every other
        // Real repository that has a fallback parameter gets its matching fake. Besides its fake,
        // the auth repository takes the gateway, the session store and the storage coordinator.
        RealAuthRepository(
            apiGateway = apiGateway,
            sessionStore = sessionStore,
            appStorage = appStorage,
            fallback = fakeAuthRepository
        )
    }

    val homeRepository: RealHomeRepository by appGraphLazy {
        RealHomeRepository(
            apiGateway = apiGateway,
            fallback = fakeHomeRepository
        )
    }

    /**
     * No fake is passed for goods, so this repository is built with the gateway and the goods
     * service only.
     */
    val goodsRepository: RealGoodsRepository by appGraphLazy {
        RealGoodsRepository(
            apiGateway = apiGateway,
            goodsApiService = goodsApiService,
            fallback = null
        )
    }

    /**
     * Takes goodsRepository as an argument, so reading this builds that repository too.
     */
    val shoppingExploreRepository: RealShoppingExploreRepository by appGraphLazy {
        RealShoppingExploreRepository(
            goodsApiService = goodsApiService,
            goodsRepository = goodsRepository
        )
    }

    val orderRepository: RealOrderRepository by appGraphLazy {
        RealOrderRepository(
            apiGateway = apiGateway,
            marketingApiService = marketingApiService,
            fallback = null
        )
    }

    val cartRepository: RealCartRepository by appGraphLazy {
        RealCartRepository(
            goodsApiService = goodsApiService,
            orderApiService = orderApiService
        )
    }

    val afterSalesRepository: RealAfterSalesRepository by appGraphLazy {
        RealAfterSalesRepository(afterSalesApiService = afterSalesApiService)
    }

    internal val signalSearchRepository: RealSignalSearchRepository by appGraphLazy {
        RealSignalSearchRepository(squareApi = squareApi)
    }

    /** 发圈搜索历史存储。 */
    val searchHistoryRepository: RealSearchHistoryRepository by appGraphLazy {
        // The three history repositories share one storage coordinator and differ only by key, so
        // each list is kept apart from the other two.
        RealSearchHistoryRepository(appStorage, AppStorageKeys.HISTORY_SEARCH_SIGNAL)
    }

    /** 通信圈搜索历史存储。 */
    val circleSearchHistoryRepository: RealSearchHistoryRepository by appGraphLazy {
        RealSearchHistoryRepository(appStorage, AppStorageKeys.HISTORY_SEARCH_CIRCLE)
    }

    /** 商品搜索历史存储。 */
    val goodsSearchHistoryRepository: RealSearchHistoryRepository by appGraphLazy {
        RealSearchHistoryRepository(appStorage, AppStorageKeys.HISTORY_SEARCH_GOODS)
    }

    val orderDetailRepository: RealOrderDetailRepository by appGraphLazy {
        RealOrderDetailRepository(
            apiGateway = apiGateway,
            fallback = fakeOrderDetailRepository
        )
    }

    val orderPayRepository: RealOrderPayRepository by appGraphLazy {
        RealOrderPayRepository(
            apiGateway = apiGateway,
            fallback = null
        )
    }

    /**
     * Reads memberCenterRepository, declared further down. With lazies, declaration order does not
     * matter, but two lazies that read each other while building would recurse; braceletRepoRef
     * exists to break one such pair.
     */
    val orderPayResultRepository: RealOrderPayResultRepository by appGraphLazy {
        RealOrderPayResultRepository(
            apiGateway = apiGateway,
            memberCenterRepository = memberCenterRepository,
            fallback = fakeOrderPayResultRepository
        )
    }

    /**
     * One upload repository is shared by OCR, aiChatRepository and the publish and detail
     * factories. It uses two main-stack services.
     */
    val fileUploadRepository: RealFileUploadRepository by appGraphLazy {
        RealFileUploadRepository(
            profileApiService = profileApiService,
            serviceApiService = serviceApiService
        )
    }

    /** 身份证 OCR 仓库。 */
    val identityAuthOcrRepository: RealIdentityAuthOcrRepository by appGraphLazy {
        RealIdentityAuthOcrRepository(
            fileUploadRepository = fileUploadRepository,
            goodsApiService = goodsApiService,
            supportApiService = supportApiService,
            profileApiService = profileApiService,
        )
    }

    /**
     * The local senseNetProfileApi shadows the public property of the same name, so this
     * repository gets its own proxy, and senseNetReportApi exists only here. It also pulls in the
     * mall wallet API, the SenseNet bounty and detail APIs and the onboarding repository on the
     * separate onboarding client. A first read can therefore build several stacks, and it needs
     * init.
     */
    val profileRepository: RealProfileRepository by appGraphLazy {
        val senseNetProfileApi = senseNetRetrofit.create(ProfileApiService::class.java)
        val senseNetReportApi = senseNetRetrofit.create(SenseNetReportApiService::class.java)
        RealProfileRepository(
            profileApiService = profileApiService,
            senseNetProfileApiService = senseNetProfileApi,
            senseNetReportApiService = senseNetReportApi,
            walletAccountApi = walletAccountApi,
            bountyApi = bountyApi,
            apiGateway = apiGateway,
            sessionStore = sessionStore,
            appStorage = appStorage,
            signalDetailApi = signalDetailApi,
            onboardingWizardRepository = onboardingWizardRepository,
            fallback = fakeProfileRepository
        )
    }

    val addressRepository: RealAddressRepository by appGraphLazy {
        RealAddressRepository(
            addressApiService = addressApiService,
            orderApiService = orderApiService,
            supportApiService = supportApiService,
            apiGateway = apiGateway,
            fallback = fakeAddressRepository,
            sessionStore = sessionStore
        )
    }

    /**
     * The life and service repositories pass their fakes positionally as the second argument.
     */
    val lifeRepository: RealLifeRepository by appGraphLazy {
        RealLifeRepository(
            apiGateway = apiGateway,
            fakeLifeRepository
        )
    }

    val serviceRepository: RealServiceRepository by appGraphLazy {
        RealServiceRepository(
            apiGateway = apiGateway,
            fakeServiceRepository
        )
    }

    val msgRepository: RealMsgRepository by appGraphLazy {
        RealMsgRepository(
            msgApiService = msgApiService,
            apiGateway = apiGateway,
            fallback = fakeMsgRepository
        )
    }

    val bargainRepository: RealBargainRepository by appGraphLazy {
        RealBargainRepository(
            apiGateway = apiGateway,
            fallback = fakeBargainRepository
        )
    }

    val agentLocationCoordinator: AgentLocationCoordinator by appGraphLazy {
        AgentLocationCoordinator(appContext)
    }

    /**
     * Depends on agentLabRepository (authed Agent stack), SenseNet home, main-stack services, file
     * upload and the session store. Its first read can build three Retrofit stacks.
     */
    val aiChatRepository: RealAiChatRepository by appGraphLazy {
        RealAiChatRepository(
            locationCoordinator = agentLocationCoordinator,
            aiChatApiService = aiChatApiService,
            senseNetHomeApiService = senseNetHomeApiService,
            supportApiService = supportApiService,
            fileUploadRepository = fileUploadRepository,
            sessionStore = sessionStore,
            agentLabRepository = agentLabRepository,
            fallback = fakeAiChatRepository,
        )
    }

    /**
     * Reading this builds interactionRealtimeRuntime. Because logout reads it, logging out creates
     * the voice runtime even when no call ever started.
     */
    internal val voiceCallRepository: RealVoiceCallRepository by appGraphLazy {
        RealVoiceCallRepository(
            appStorage = appStorage,
            realtime = interactionRealtimeRuntime,
        )
    }

    /**
     * Shares appScope with the media owner. Location refresh goes through the same coordinator
     * as the AI chat repository.
     */
    val interactionRealtimeRuntime: InteractionRealtimeRuntime by appGraphLazy {
        // appScope is CoroutineScope(Dispatchers.IO), to which CoroutineScope adds a plain Job;
        // nothing here cancels it. The device profile is produced by calling
        // buildLiveKitVoiceDeviceProfile each time the runtime invokes the provider. The playback
        // ownership wraps the same tracker that the external ducking monitor reads.
        InteractionRealtimeRuntime.createWithVoiceMedia(
            context = appContext,
            sessionStore = sessionStore,
            scope = appScope,
            voiceDeviceProfileProvider = { buildLiveKitVoiceDeviceProfile() },
            voiceMedia = LiveKitVoiceMediaOwner(
                appContext = appContext,
                scope = appScope,
                playbackOwnership = LiveKitVoicePlaybackOwnership(aiVoicePlaybackActivityTracker),
            ),
            refreshLocation = { refreshAgentLocation() },
        )
    }

    /**
     * Private; voicePreviewPlayer is its only consumer here.
     */
    private val voiceCommunicationSessionCoordinator: VoiceCommunicationSessionCoordinator by appGraphLazy {
        VoiceCommunicationSessionCoordinator(appContext)
    }

    /**
     * A single pause center receives both the comment voice playback hook installed in init and
     * the external audio monitor, so both work on the same instance.
     */
    val aiVoiceDuckingCenter: AiVoiceOutputPauseCenter by appGraphLazy {
        AiVoiceOutputPauseCenter()
    }

    /**
     * One tracker is wrapped by the realtime voice media's playback ownership and read by the
     * external monitor through snapshot(), so both refer to the same tracker.
     */
    private val aiVoicePlaybackActivityTracker: AiVoicePlaybackActivityTracker by appGraphLazy {
        AiVoicePlaybackActivityTracker()
    }

    /**
     * Referenced only from init, and only when startExternalAudioDuckingMonitor is true. With
     * false, this monitor is never created.
     */
    private val externalAudioDuckingMonitor: ExternalAudioDuckingMonitor by appGraphLazy {
        ExternalAudioDuckingMonitor(
            context = appContext,
            duckingCenter = aiVoiceDuckingCenter,
            ownedPlaybackProvider = { aiVoicePlaybackActivityTracker.snapshot() },
        )
    }

    /**
     * Needs only the context and the voice session coordinator; unlike the realtime runtime, it
     * does not touch the pause center.
     */
    val voicePreviewPlayer: AndroidVoicePreviewPlayer by appGraphLazy {
        AndroidVoicePreviewPlayer(
            context = appContext,
            sessionCoordinator = voiceCommunicationSessionCoordinator,
        )
    }

    /**
     * Built from the application context alone.
     */
    val voiceWelcomePlayer: AndroidVoiceWelcomePlayer by appGraphLazy {
        AndroidVoiceWelcomePlayer(appContext)
    }

    val airTicketRepository: RealAirTicketRepository by appGraphLazy {
        RealAirTicketRepository(
            apiGateway = apiGateway,
            fallback = fakeAirTicketRepository
        )
    }

    /**
     * The activity, finance, assets, distribution and member-center repositories call the private
     * profile service directly instead of going through the gateway.
     */
    val activityRepository: RealActivityRepository by appGraphLazy {
        RealActivityRepository(
            profileApiService = profileApiService,
            fallback = fakeActivityRepository
        )
    }

    val financeRepository: RealFinanceRepository by appGraphLazy {
        RealFinanceRepository(
            profileApiService = profileApiService,
            fallback = fakeFinanceRepository
        )
    }

    /**
     * A plain getter with no lazy of its own, so it returns the private main-stack instance.
     * walletAccountBankWithdrawRepository reads it.
     */
    val profileApi: ProfileApiService
        get() = profileApiService

    val assetsRepository: RealAssetsRepository by appGraphLazy {
        RealAssetsRepository(
            profileApiService = profileApiService,
            fallback = fakeAssetsRepository
        )
    }

    val distributionRepository: RealDistributionRepository by appGraphLazy {
        RealDistributionRepository(
            profileApiService = profileApiService,
            orderApiService = orderApiService,
            appStorage = appStorage,
            fallback = fakeDistributionRepository
        )
    }

    /**
     * orderPayResultRepository receives this same instance.
     */
    val memberCenterRepository: RealMemberCenterRepository by appGraphLazy {
        RealMemberCenterRepository(
            profileApiService = profileApiService,
            orderApiService = orderApiService,
            fallback = fakeMemberCenterRepository
        )
    }

    /**
     * Takes the passenger service positionally, with no fallback.
     */
    val passengerRepository: RealPassengerRepository by appGraphLazy {
        RealPassengerRepository(passengerApiService)
    }

    val evaluationRepository: RealEvaluationRepository by appGraphLazy {
        RealEvaluationRepository(
            apiService = evaluationApiService,
            fallback = fakeEvaluationRepository
        )
    }

    // ── ViewModel Factory ───────────────────────────────────────────────

    /**
     * 朋友圈发布 ViewModel 工厂。
     */
    fun createSignalPublishViewModelFactory(
        token: String,
        editSignalId: String? = null,
        entryTopicsJson: String? = null,
        onlineActivityId: String? = null,
    ): SignalPublishViewModelFactory {
        // Each call builds a new factory and a new AsrWebSocketClient whose URL carries the given
        // token; everything else passed in is a shared graph instance. The three optional ids
        // default to null and are passed through unchanged.
        return SignalPublishViewModelFactory(
            appContext = appContext,
            signalPublishApi = signalPublishApi,
            poiApi = poiApi,
            fileUploadRepository = fileUploadRepository,
            asrWebSocketClient = createAsrWebSocketClient(token),
            apiGateway = apiGateway,
            appStorage = appStorage,
            profileRepository = profileRepository,
            signalDetailApi = signalDetailApi,
            imGroupsApi = imGroupsApi,
            onlineActivityApi = onlineActivityApi,
            goPlayApi = goPlayApi,
            editSignalId = editSignalId,
            entryTopicsJson = entryTopicsJson,
            onlineActivityId = onlineActivityId,
            draftLocalStore = signalPublishDraftLocalStore,
        )
    }

    fun createBountyPublishViewModelFactory(
        token: String,
    ): BountyPublishViewModelFactory {
        // Reads sessionStore and profileRepository, so it throws before init.
        return BountyPublishViewModelFactory(
            bountyApi = bountyApi,
            poiApi = poiApi,
            sessionStore = sessionStore,
            profileRepository = profileRepository,
            aiChatRepository = aiChatRepository
        )
    }

    fun createSignalFeedViewModelFactory(memberId: String): SignalFeedViewModelFactory {
        // Each call returns a new factory over the shared detail proxy for the given member.
        return SignalFeedViewModelFactory(signalDetailApi, memberId)
    }

    fun createConsumptionFeedViewModelFactory(memberId: String, accessToken: String?): ConsumptionFeedViewModelFactory {
        // Reads agentBaseUrl at call time, so it throws IllegalStateException when the Agent base
        // is empty, even if no Agent API has been used yet. accessToken may be null and is
        // forwarded as is.
        return ConsumptionFeedViewModelFactory(
            api = signalDetailApi,
            squareApi = squareApi,
            apiGateway = apiGateway,
            memberId = memberId,
            signalAgentRuntimeClient = signalAgentRuntimeClient,
            signalSearchKeywordsRepository = signalSearchKeywordsRepository,
            agentBaseUrl = agentBaseUrl,
            accessToken = accessToken
        )
    }

    fun createSearchSignalFeedViewModelFactory(
        memberId: String,
        initialSourceType: Int?,
    ): ViewModelProvider.Factory {
        // Returned as the general ViewModelProvider.Factory type; a null initialSourceType is
        // forwarded unchanged.
        return SearchSignalFeedViewModelFactory(
            squareApi = squareApi,
            api = signalDetailApi,
            apiGateway = apiGateway,
            memberId = memberId,
            initialSourceType = initialSourceType,
        )
    }

    /** GoPlay 接口（场景港 Retrofit）。 */
    val goPlayApi: SenseNetGoPlayApi by appGraphLazy {
        // Declared after its first consumers, agentProbeRepository and the publish factory, which
        // is fine because they resolve it only when they are built.
        senseNetRetrofit.create(SenseNetGoPlayApi::class.java)
    }

    /** GoPlay 关键词搜索 ViewModel 工厂。 */
    val goPlayKeywordSearchViewModelFactory: ViewModelProvider.Factory
        get() = GoPlayKeywordSearchViewModel.Factory(goPlayApi)

    fun createSignalTagFeedViewModelFactory(
        topicTag: String,
        memberId: String,
        onlineActivityId: String? = null,
    ): SignalTagFeedViewModelFactory {
        // Positional arguments, in order: detail proxy, tag, member id, optional activity id.
        return SignalTagFeedViewModelFactory(signalDetailApi, topicTag, memberId, onlineActivityId)
    }

    fun createSignalDetailViewModelFactory(
        signalId: String,
        currentMemberId: String,
        accessToken: String?,
        pinCommentId: String? = null,
    ): SignalDetailViewModelFactory {
        // The Application comes from casting appContext.applicationContext, and the cast throws
        // ClassCastException if that context is not an Application. Like the consumption factory,
        // this reads agentBaseUrl, so it needs a configured Agent base.
        return SignalDetailViewModelFactory(
            api = signalDetailApi,
            imGroupsApi = imGroupsApi,
            squareApi = squareApi,
            profileRepository = profileRepository,
            apiGateway = apiGateway,
            signalAgentRuntimeClient = signalAgentRuntimeClient,
            signalSearchKeywordsRepository = signalSearchKeywordsRepository,
            fileUploadRepository = fileUploadRepository,
            aiChatRepository = aiChatRepository,
            app = appContext.applicationContext as Application,
            agentBaseUrl = agentBaseUrl,
            accessToken = accessToken,
            signalId = signalId,
            pinCommentId = pinCommentId,
            currentMemberId = currentMemberId,
        )
    }

    fun createImmersiveVideoFeedViewModelFactory(
        signalId: String,
        currentMemberId: String,
        accessToken: String?,
    ): ImmersiveVideoFeedViewModelFactory {
        // Each call builds a new factory around the shared detail, square, profile and gateway
        // instances.
        return ImmersiveVideoFeedViewModelFactory(
            api = signalDetailApi,
            squareApi = squareApi,
            profileRepository = profileRepository,
            apiGateway = apiGateway,
            signalId = signalId,
            currentMemberId = currentMemberId,
        )
    }

    /**
     * These getter factories build a new factory on every read, unlike the lazies, but the
     * repositories and APIs inside are shared instances. Goods search uses the goods history
     * store.
     */
    val goodsSearchViewModelFactory: GoodsSearchViewModelFactory
        get() = GoodsSearchViewModelFactory(
            goodsApiService, goodsSearchHistoryRepository, aiChatRepository, senseNetHomeApiService,
        )

    val shoppingExploreViewModelFactory: ShoppingExploreViewModelFactory
        get() = ShoppingExploreViewModelFactory(
            shoppingExploreRepository, goodsApiService, aiChatRepository, senseNetHomeApiService,
        )

    /**
     * Quick search needs only the AI chat repository and the home proxy.
     */
    val discoverQuickSearchViewModelFactory: DiscoverQuickSearchViewModelFactory
        get() = DiscoverQuickSearchViewModelFactory(
            aiChatRepository, senseNetHomeApiService,
        )

    /**
     * Combines the AI chat repository with the explore, bounty and detail proxies from the
     * SenseNet stack.
     */
    val exploreRecommendViewModelFactory: ExploreRecommendViewModelFactory
        get() = ExploreRecommendViewModelFactory(
            aiChatRepository, senseNetExploreApiService, bountyApi, signalDetailApi,
        )

    /**
     * Not cached: each call returns a new client for the token's URL.
     */
    fun createAsrWebSocketClient(token: String): AsrWebSocketClient =
        AsrWebSocketClient(wsUrl = asrWebSocketUrl(token))

    // ── 公开访问接口 ──────────────────────────────────────────────────

    /** 获取会话存储。 */
    val sessionStore: SessionStore
        get() {
            // Throws IllegalStateException until init raises the flag. sessionFlow, every lazy
            // that takes the session store and createTokenRefreshCoordinator all go through this
            // getter.
            check(initialized) { "AppGraph is not initialized. Call AppGraph.init(context) first." }
            return _sessionStore
        }

    /** 当前登录会话流。 */
    val sessionFlow: StateFlow<UserSession?>
        get() = sessionStore.sessionFlow

    /** 获取 App 级偏好 KV。 */
    val preferencesStore: PreferencesStore
        get() {
            // Same guard as sessionStore; the local draft stores, the keyword repository and orb
            // configuration read the preference store through it.
            check(initialized) { "AppGraph is not initialized. Call AppGraph.init(context) first." }
            return _preferencesStore
        }

    /** 获取 App 级存储协调器。 */
    val appStorage: AppStorageCoordinator
        get() {
            // Guarded like the stores; the search histories, the auth, profile, distribution and
            // voice call repositories, and logout reach the coordinator through it.
            check(initialized) { "AppGraph is not initialized. Call AppGraph.init(context) first." }
            return _appStorage
        }

    /** 获取 Application Context（init 时只保存 applicationContext）。 */
    val appContext: Context
        get() {
            // Guarded like the stores; the voice, location, bracelet queue and publish factory
            // lazies read the context here.
            check(initialized) { "AppGraph is not initialized. Call AppGraph.init(context) first." }
            return _appContext
        }

    /** 获取 token 刷新协调器（首次访问时双重检查创建）。 */
    val tokenRefreshCoordinator: TokenRefreshCoordinator
        get() {
            // Fast path without a lock once the coordinator exists. The locked block reads the
            // field again, so two threads that both passed the first check still end up with one
            // coordinator.
            _tokenRefreshCoordinator?.let { return it }
            return synchronized(this) {
                _tokenRefreshCoordinator ?: createTokenRefreshCoordinator().also {
                    _tokenRefreshCoordinator = it
                }
            }
        }

    /**
     * Refresh calls go to AppEnvironment.baseUrl with their own Moshi instance, even for the
     * Agent, SenseNet, IM and wearable stacks that share this coordinator. On success it calls
     * syncSessionAndLoadUser; on failure it calls logout. Building the coordinator reads
     * sessionStore, so an authed stack created before init throws here.
     */
    private fun createTokenRefreshCoordinator(): TokenRefreshCoordinator {
        val api = RealTokenRefreshApi(
            baseUrl = AppEnvironment.baseUrl,
            moshi = buildNetworkMoshi(),
            sessionStore = sessionStore,
        )
        return TokenRefreshCoordinator(
            sessionStore = sessionStore,
            refreshApi = api,
            onRefreshSuccess = { syncSessionAndLoadUser() },
            onRefreshFailure = { logout() },
        )
    }

    /** 拼接 Echat 客服会话链接；获取初始化信息失败时返回 null。 */
    suspend fun getPlatformCustomerServiceUrl(
        customerType: String = "1",
        shopMemberId: String? = null,
        visEvt: String? = null,
    ): String? {
        // runCatching turns any exception from the gateway into null, and a null info also returns
        // null, so callers get either a URL or null. A null shopMemberId is sent as an empty
        // string.
        val info = runCatching {
            apiGateway.getEchatInitInfo(customerType = customerType, shopMemberId = shopMemberId.orEmpty())
        }.getOrNull() ?: return null
        // Uri.Builder encodes each appended value. A null metaData becomes an empty parameter, and
        // the language parameter is fixed.
        val builder = Uri.parse("https://es.echatsoft.com/visitor/mobile/chat.html")
            .buildUpon()
            .appendQueryParameter("companyId", info.companyId)
            .appendQueryParameter("platformSign", info.platformSign)
            .appendQueryParameter("metaData", info.metaData.orEmpty())
            .appendQueryParameter("lan", "zh")
        // A blank visEvt counts as absent: null, "" and "  " add nothing, while "x" adds visEvt=x.
        val normalizedVisEvt = visEvt?.takeIf { it.isNotBlank() }
        if (normalizedVisEvt != null) {
            builder.appendQueryParameter("visEvt", normalizedVisEvt)
        }
        // Only types "1" and "2" get a tag. With the default "1", the first label is added; any
        // other type, such as "3", gets no tag.
        when (customerType) {
            "1" ->
                builder.appendQueryParameter("echatTag", "平台")
            "2" ->
                builder.appendQueryParameter("echatTag", "团长")
        }
        return builder.build().toString()
    }

    /** 初始化依赖容器；重复调用直接返回。 */
    fun init(context: Context, startExternalAudioDuckingMonitor: Boolean = true) {
        // Later calls return here, so their startExternalAudioDuckingMonitor argument has no
        // effect.
        if (initialized) return
        // Only the application context is kept, so an Activity passed here is not held.
        _appContext = context.applicationContext
        // The checked getters pass from this point on. The stores they return are assigned a few
        // steps later in this same call, so reads belong after init returns.
        initialized = true
        // Routes comment voice playback leases into the pause center. An active event begins a
        // request keyed by requestId, with the owner as source. An inactive event ends the request
        // with the same id. The first event creates the pause center if nothing has yet.
        NcCommentComposerVoicePlayer.onPlaybackLeaseEvent = { event: CommentVoicePlaybackLeaseEvent ->
            if (event.active) {
                aiVoiceDuckingCenter.beginPlaybackRequest(
                    event.requestId,
                    event.owner,
                    AiVoiceOutputPauseSource.AppVoiceMessage(event.owner),
                )
            } else {
                aiVoiceDuckingCenter.endPlaybackRequest(event.requestId)
            }
        }
        // Circle-leave events from IM are sent to interaction analytics with
        // InteractionAnalytics.groupDetail().
        ImInteractionAnalyticsBridge.onCircleLeave = { groupId ->
            InteractionAnalytics.trackCircleLeave(groupId, InteractionAnalytics.groupDetail())
        }
        // Share payloads are converted into analytics fields and tracked. An empty content id or
        // name is sent as null through takeIf.
        ShareAnalyticsBridge.trackShare = { payload: ShareAnalyticsPayload ->
            val fields = SaAnalyticsTrackProps.buildShareV2Fields(
                SaAnalyticsTrackProps.referrerTitleForLegacyCardType(payload.analyticsCardType),
                payload.analyticsCardType,
                payload.analyticsCardId,
                payload.contentName,
                payload.shareChannelRaw,
                payload.sharedUser,
            )
            SensorsAnalyticsManager.trackShareV2(
                fields.referrerTitle,
                fields.contentType,
                fields.contentId.takeIf { it.isNotEmpty() },
                fields.contentName.takeIf { it.isNotEmpty() },
                fields.shareMethod,
                fields.sharedUser,
            )
        }
        // The stores are created in dependency order: the onboarding turns store and the storage
        // coordinator need the preference store, and the coordinator also needs the session store.
        _sessionStore = DataStoreSessionStore(_appContext)
        _preferencesStore = DataStorePreferencesStore(_appContext)
        OnboardingTurnsCompletedStore.init(_preferencesStore)
        _appStorage = AppStorageCoordinator(_sessionStore, _preferencesStore)
        // Starting the monitor also creates the pause center and the playback tracker, if they do
        // not exist yet.
        if (startExternalAudioDuckingMonitor) {
            externalAudioDuckingMonitor.start()
        }
        // Warm-up and then migration run in sequence in one coroutine on appScope, and init
        // returns without waiting for them.
        appScope.launch {
            _appStorage.warmUp()
            migrateStorageAndShopId()
        }
        // Installed last; VersionManager passes the current version to checkForUpdate.
        VersionManager.updateChecker = { currentVersion -> checkForUpdate(currentVersion) }
    }

    /** 退出登录：断开语音、清理会话域存储与运行时状态，并重置引导门禁。 */
    suspend fun logout() {
        // Reading voiceCallRepository builds the realtime runtime if it does not exist yet. Each
        // step is awaited in turn in the caller's coroutine, so an exception stops the steps after
        // it. The refresh coordinator's failure callback also ends up here.
        voiceCallRepository.forceDisconnect()
        appStorage.clearLogoutSessionDomain()
        SidecarControllerSession.shared.logout()
        RuntimeSessionSync.clearRuntimeState()
        OnboardingWizardGate.resetForLogout()
    }

    /** 本地调试用的更新信息；当前恒为 null。 */
    internal fun buildLocalDebugUpdateInfo(currentVersion: String, deviceModels: String): UpdateInfo? = null
}
