package cn.belleria.agentsidecar.protocol.v1;

/**
 * 对话完整快照 — 增量基准
 */
public final class ConversationSnapshot extends
    com.google.protobuf.GeneratedMessageLite<
        ConversationSnapshot, ConversationSnapshot.Builder> implements
    // @@protoc_insertion_point(message_implements:cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot)
    ConversationSnapshotOrBuilder {
  private int bitField0_;
  private ConversationSnapshot() {
    conversationId_ = "";
    title_ = "";
    turns_ = emptyProtobufList();
    pendingInteractions_ = emptyProtobufList();
    snapshotHash_ = com.google.protobuf.ByteString.EMPTY;
    agentInstanceId_ = "";
    sourceStateToken_ = com.google.protobuf.ByteString.EMPTY;
  }
  public static final int SCHEMA_VERSION_FIELD_NUMBER = 1;
  private int schemaVersion_;
  /**
   * <pre>
   * 协议版本号
   * </pre>
   *
   * <code>uint32 schema_version = 1;</code>
   * @return The schemaVersion.
   */
  @java.lang.Override
  public int getSchemaVersion() {
    return schemaVersion_;
  }
  /**
   * <pre>
   * 协议版本号
   * </pre>
   *
   * <code>uint32 schema_version = 1;</code>
   * @param value The schemaVersion to set.
   */
  private void setSchemaVersion(int value) {
    
    schemaVersion_ = value;
  }
  /**
   * <pre>
   * 协议版本号
   * </pre>
   *
   * <code>uint32 schema_version = 1;</code>
   */
  private void clearSchemaVersion() {

    schemaVersion_ = 0;
  }

  public static final int CONVERSATION_ID_FIELD_NUMBER = 2;
  private java.lang.String conversationId_;
  /**
   * <pre>
   * 对话稳定标识符
   * </pre>
   *
   * <code>string conversation_id = 2;</code>
   * @return The conversationId.
   */
  @java.lang.Override
  public java.lang.String getConversationId() {
    return conversationId_;
  }
  /**
   * <pre>
   * 对话稳定标识符
   * </pre>
   *
   * <code>string conversation_id = 2;</code>
   * @return The bytes for conversationId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getConversationIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(conversationId_);
  }
  /**
   * <pre>
   * 对话稳定标识符
   * </pre>
   *
   * <code>string conversation_id = 2;</code>
   * @param value The conversationId to set.
   */
  private void setConversationId(
      java.lang.String value) {
    value.getClass();
  
    conversationId_ = value;
  }
  /**
   * <pre>
   * 对话稳定标识符
   * </pre>
   *
   * <code>string conversation_id = 2;</code>
   */
  private void clearConversationId() {
    
    conversationId_ = getDefaultInstance().getConversationId();
  }
  /**
   * <pre>
   * 对话稳定标识符
   * </pre>
   *
   * <code>string conversation_id = 2;</code>
   * @param value The bytes for conversationId to set.
   */
  private void setConversationIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    conversationId_ = value.toStringUtf8();
    
  }

  public static final int TITLE_FIELD_NUMBER = 3;
  private java.lang.String title_;
  /**
   * <pre>
   * 对话标题
   * </pre>
   *
   * <code>string title = 3;</code>
   * @return The title.
   */
  @java.lang.Override
  public java.lang.String getTitle() {
    return title_;
  }
  /**
   * <pre>
   * 对话标题
   * </pre>
   *
   * <code>string title = 3;</code>
   * @return The bytes for title.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTitleBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(title_);
  }
  /**
   * <pre>
   * 对话标题
   * </pre>
   *
   * <code>string title = 3;</code>
   * @param value The title to set.
   */
  private void setTitle(
      java.lang.String value) {
    value.getClass();
  
    title_ = value;
  }
  /**
   * <pre>
   * 对话标题
   * </pre>
   *
   * <code>string title = 3;</code>
   */
  private void clearTitle() {
    
    title_ = getDefaultInstance().getTitle();
  }
  /**
   * <pre>
   * 对话标题
   * </pre>
   *
   * <code>string title = 3;</code>
   * @param value The bytes for title to set.
   */
  private void setTitleBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    title_ = value.toStringUtf8();
    
  }

  public static final int STATUS_FIELD_NUMBER = 4;
  private int status_;
  /**
   * <pre>
   * 对话状态
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.ConversationStatus status = 4;</code>
   * @return The enum numeric value on the wire for status.
   */
  @java.lang.Override
  public int getStatusValue() {
    return status_;
  }
  /**
   * <pre>
   * 对话状态
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.ConversationStatus status = 4;</code>
   * @return The status.
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.ConversationStatus getStatus() {
    cn.belleria.agentsidecar.protocol.v1.ConversationStatus result = cn.belleria.agentsidecar.protocol.v1.ConversationStatus.forNumber(status_);
    return result == null ? cn.belleria.agentsidecar.protocol.v1.ConversationStatus.UNRECOGNIZED : result;
  }
  /**
   * <pre>
   * 对话状态
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.ConversationStatus status = 4;</code>
   * @param value The enum numeric value on the wire for status to set.
   */
  private void setStatusValue(int value) {
      status_ = value;
  }
  /**
   * <pre>
   * 对话状态
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.ConversationStatus status = 4;</code>
   * @param value The status to set.
   */
  private void setStatus(cn.belleria.agentsidecar.protocol.v1.ConversationStatus value) {
    status_ = value.getNumber();
    
  }
  /**
   * <pre>
   * 对话状态
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.ConversationStatus status = 4;</code>
   */
  private void clearStatus() {
    
    status_ = 0;
  }

  public static final int EVENT_SEQ_FIELD_NUMBER = 7;
  private long eventSeq_;
  /**
   * <pre>
   * ── 本次快照时刻的事件序列号 ──
   * </pre>
   *
   * <code>uint64 event_seq = 7;</code>
   * @return The eventSeq.
   */
  @java.lang.Override
  public long getEventSeq() {
    return eventSeq_;
  }
  /**
   * <pre>
   * ── 本次快照时刻的事件序列号 ──
   * </pre>
   *
   * <code>uint64 event_seq = 7;</code>
   * @param value The eventSeq to set.
   */
  private void setEventSeq(long value) {
    
    eventSeq_ = value;
  }
  /**
   * <pre>
   * ── 本次快照时刻的事件序列号 ──
   * </pre>
   *
   * <code>uint64 event_seq = 7;</code>
   */
  private void clearEventSeq() {

    eventSeq_ = 0L;
  }

  public static final int OBSERVED_AT_UNIX_MS_FIELD_NUMBER = 8;
  private long observedAtUnixMs_;
  /**
   * <pre>
   * 桌面端观测到快照时的本机时钟 Unix 毫秒
   * </pre>
   *
   * <code>uint64 observed_at_unix_ms = 8;</code>
   * @return The observedAtUnixMs.
   */
  @java.lang.Override
  public long getObservedAtUnixMs() {
    return observedAtUnixMs_;
  }
  /**
   * <pre>
   * 桌面端观测到快照时的本机时钟 Unix 毫秒
   * </pre>
   *
   * <code>uint64 observed_at_unix_ms = 8;</code>
   * @param value The observedAtUnixMs to set.
   */
  private void setObservedAtUnixMs(long value) {
    
    observedAtUnixMs_ = value;
  }
  /**
   * <pre>
   * 桌面端观测到快照时的本机时钟 Unix 毫秒
   * </pre>
   *
   * <code>uint64 observed_at_unix_ms = 8;</code>
   */
  private void clearObservedAtUnixMs() {

    observedAtUnixMs_ = 0L;
  }

  public static final int TURNS_FIELD_NUMBER = 9;
  private com.google.protobuf.Internal.ProtobufList<cn.belleria.agentsidecar.protocol.v1.Turn> turns_;
  /**
   * <pre>
   * 当前活跃状态的对话 turn 列表
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
   */
  @java.lang.Override
  public java.util.List<cn.belleria.agentsidecar.protocol.v1.Turn> getTurnsList() {
    return turns_;
  }
  /**
   * <pre>
   * 当前活跃状态的对话 turn 列表
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
   */
  public java.util.List<? extends cn.belleria.agentsidecar.protocol.v1.TurnOrBuilder> 
      getTurnsOrBuilderList() {
    return turns_;
  }
  /**
   * <pre>
   * 当前活跃状态的对话 turn 列表
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
   */
  @java.lang.Override
  public int getTurnsCount() {
    return turns_.size();
  }
  /**
   * <pre>
   * 当前活跃状态的对话 turn 列表
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.Turn getTurns(int index) {
    return turns_.get(index);
  }
  /**
   * <pre>
   * 当前活跃状态的对话 turn 列表
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
   */
  public cn.belleria.agentsidecar.protocol.v1.TurnOrBuilder getTurnsOrBuilder(
      int index) {
    return turns_.get(index);
  }
  private void ensureTurnsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<cn.belleria.agentsidecar.protocol.v1.Turn> tmp = turns_;
    if (!tmp.isModifiable()) {
      turns_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  /**
   * <pre>
   * 当前活跃状态的对话 turn 列表
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
   */
  private void setTurns(
      int index, cn.belleria.agentsidecar.protocol.v1.Turn value) {
    value.getClass();
  ensureTurnsIsMutable();
    turns_.set(index, value);
  }
  /**
   * <pre>
   * 当前活跃状态的对话 turn 列表
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
   */
  private void addTurns(cn.belleria.agentsidecar.protocol.v1.Turn value) {
    value.getClass();
  ensureTurnsIsMutable();
    turns_.add(value);
  }
  /**
   * <pre>
   * 当前活跃状态的对话 turn 列表
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
   */
  private void addTurns(
      int index, cn.belleria.agentsidecar.protocol.v1.Turn value) {
    value.getClass();
  ensureTurnsIsMutable();
    turns_.add(index, value);
  }
  /**
   * <pre>
   * 当前活跃状态的对话 turn 列表
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
   */
  private void addAllTurns(
      java.lang.Iterable<? extends cn.belleria.agentsidecar.protocol.v1.Turn> values) {
    ensureTurnsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, turns_);
  }
  /**
   * <pre>
   * 当前活跃状态的对话 turn 列表
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
   */
  private void clearTurns() {
    turns_ = emptyProtobufList();
  }
  /**
   * <pre>
   * 当前活跃状态的对话 turn 列表
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
   */
  private void removeTurns(int index) {
    ensureTurnsIsMutable();
    turns_.remove(index);
  }

  public static final int PENDING_INTERACTIONS_FIELD_NUMBER = 10;
  private com.google.protobuf.Internal.ProtobufList<cn.belleria.agentsidecar.protocol.v1.PendingInteraction> pendingInteractions_;
  /**
   * <pre>
   * 未处理的交互请求（等待用户操作）
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
   */
  @java.lang.Override
  public java.util.List<cn.belleria.agentsidecar.protocol.v1.PendingInteraction> getPendingInteractionsList() {
    return pendingInteractions_;
  }
  /**
   * <pre>
   * 未处理的交互请求（等待用户操作）
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
   */
  public java.util.List<? extends cn.belleria.agentsidecar.protocol.v1.PendingInteractionOrBuilder> 
      getPendingInteractionsOrBuilderList() {
    return pendingInteractions_;
  }
  /**
   * <pre>
   * 未处理的交互请求（等待用户操作）
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
   */
  @java.lang.Override
  public int getPendingInteractionsCount() {
    return pendingInteractions_.size();
  }
  /**
   * <pre>
   * 未处理的交互请求（等待用户操作）
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.PendingInteraction getPendingInteractions(int index) {
    return pendingInteractions_.get(index);
  }
  /**
   * <pre>
   * 未处理的交互请求（等待用户操作）
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
   */
  public cn.belleria.agentsidecar.protocol.v1.PendingInteractionOrBuilder getPendingInteractionsOrBuilder(
      int index) {
    return pendingInteractions_.get(index);
  }
  private void ensurePendingInteractionsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<cn.belleria.agentsidecar.protocol.v1.PendingInteraction> tmp = pendingInteractions_;
    if (!tmp.isModifiable()) {
      pendingInteractions_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  /**
   * <pre>
   * 未处理的交互请求（等待用户操作）
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
   */
  private void setPendingInteractions(
      int index, cn.belleria.agentsidecar.protocol.v1.PendingInteraction value) {
    value.getClass();
  ensurePendingInteractionsIsMutable();
    pendingInteractions_.set(index, value);
  }
  /**
   * <pre>
   * 未处理的交互请求（等待用户操作）
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
   */
  private void addPendingInteractions(cn.belleria.agentsidecar.protocol.v1.PendingInteraction value) {
    value.getClass();
  ensurePendingInteractionsIsMutable();
    pendingInteractions_.add(value);
  }
  /**
   * <pre>
   * 未处理的交互请求（等待用户操作）
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
   */
  private void addPendingInteractions(
      int index, cn.belleria.agentsidecar.protocol.v1.PendingInteraction value) {
    value.getClass();
  ensurePendingInteractionsIsMutable();
    pendingInteractions_.add(index, value);
  }
  /**
   * <pre>
   * 未处理的交互请求（等待用户操作）
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
   */
  private void addAllPendingInteractions(
      java.lang.Iterable<? extends cn.belleria.agentsidecar.protocol.v1.PendingInteraction> values) {
    ensurePendingInteractionsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, pendingInteractions_);
  }
  /**
   * <pre>
   * 未处理的交互请求（等待用户操作）
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
   */
  private void clearPendingInteractions() {
    pendingInteractions_ = emptyProtobufList();
  }
  /**
   * <pre>
   * 未处理的交互请求（等待用户操作）
   * </pre>
   *
   * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
   */
  private void removePendingInteractions(int index) {
    ensurePendingInteractionsIsMutable();
    pendingInteractions_.remove(index);
  }

  public static final int COMPATIBILITY_FIELD_NUMBER = 11;
  private cn.belleria.agentsidecar.protocol.v1.CompatibilityState compatibility_;
  /**
   * <pre>
   * 兼容性状态 — 指示当前协议能力是否完整
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.CompatibilityState compatibility = 11;</code>
   */
  @java.lang.Override
  public boolean hasCompatibility() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   * 兼容性状态 — 指示当前协议能力是否完整
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.CompatibilityState compatibility = 11;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.CompatibilityState getCompatibility() {
    return compatibility_ == null ? cn.belleria.agentsidecar.protocol.v1.CompatibilityState.getDefaultInstance() : compatibility_;
  }
  /**
   * <pre>
   * 兼容性状态 — 指示当前协议能力是否完整
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.CompatibilityState compatibility = 11;</code>
   */
  private void setCompatibility(cn.belleria.agentsidecar.protocol.v1.CompatibilityState value) {
    value.getClass();
  compatibility_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <pre>
   * 兼容性状态 — 指示当前协议能力是否完整
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.CompatibilityState compatibility = 11;</code>
   */
  private void mergeCompatibility(cn.belleria.agentsidecar.protocol.v1.CompatibilityState value) {
    value.getClass();
  compatibility_ = (compatibility_ == null || compatibility_ == cn.belleria.agentsidecar.protocol.v1.CompatibilityState.getDefaultInstance()) ? value :
      cn.belleria.agentsidecar.protocol.v1.CompatibilityState.newBuilder(compatibility_).mergeFrom(value).buildPartial();
    bitField0_ |= 0x00000001;
  }
  /**
   * <pre>
   * 兼容性状态 — 指示当前协议能力是否完整
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.CompatibilityState compatibility = 11;</code>
   */
  private void clearCompatibility() {  compatibility_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int SNAPSHOT_HASH_FIELD_NUMBER = 12;
  private com.google.protobuf.ByteString snapshotHash_;
  /**
   * <pre>
   * ── 快照一致性校验 ──
   * </pre>
   *
   * <code>bytes snapshot_hash = 12;</code>
   * @return The snapshotHash.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getSnapshotHash() {
    return snapshotHash_;
  }
  /**
   * <pre>
   * ── 快照一致性校验 ──
   * </pre>
   *
   * <code>bytes snapshot_hash = 12;</code>
   * @param value The snapshotHash to set.
   */
  private void setSnapshotHash(com.google.protobuf.ByteString value) {
    value.getClass();
  
    snapshotHash_ = value;
  }
  /**
   * <pre>
   * ── 快照一致性校验 ──
   * </pre>
   *
   * <code>bytes snapshot_hash = 12;</code>
   */
  private void clearSnapshotHash() {
    
    snapshotHash_ = getDefaultInstance().getSnapshotHash();
  }

  public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 13;
  private java.lang.String agentInstanceId_;
  /**
   * <pre>
   * ── codex-app-server 代际 ──
   * </pre>
   *
   * <code>string agent_instance_id = 13;</code>
   * @return The agentInstanceId.
   */
  @java.lang.Override
  public java.lang.String getAgentInstanceId() {
    return agentInstanceId_;
  }
  /**
   * <pre>
   * ── codex-app-server 代际 ──
   * </pre>
   *
   * <code>string agent_instance_id = 13;</code>
   * @return The bytes for agentInstanceId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAgentInstanceIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(agentInstanceId_);
  }
  /**
   * <pre>
   * ── codex-app-server 代际 ──
   * </pre>
   *
   * <code>string agent_instance_id = 13;</code>
   * @param value The agentInstanceId to set.
   */
  private void setAgentInstanceId(
      java.lang.String value) {
    value.getClass();
  
    agentInstanceId_ = value;
  }
  /**
   * <pre>
   * ── codex-app-server 代际 ──
   * </pre>
   *
   * <code>string agent_instance_id = 13;</code>
   */
  private void clearAgentInstanceId() {
    
    agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
  }
  /**
   * <pre>
   * ── codex-app-server 代际 ──
   * </pre>
   *
   * <code>string agent_instance_id = 13;</code>
   * @param value The bytes for agentInstanceId to set.
   */
  private void setAgentInstanceIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    agentInstanceId_ = value.toStringUtf8();
    
  }

  public static final int SOURCE_STATE_TOKEN_FIELD_NUMBER = 14;
  private com.google.protobuf.ByteString sourceStateToken_;
  /**
   * <pre>
   * ── 源状态令牌 ──
   * </pre>
   *
   * <code>bytes source_state_token = 14;</code>
   * @return The sourceStateToken.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getSourceStateToken() {
    return sourceStateToken_;
  }
  /**
   * <pre>
   * ── 源状态令牌 ──
   * </pre>
   *
   * <code>bytes source_state_token = 14;</code>
   * @param value The sourceStateToken to set.
   */
  private void setSourceStateToken(com.google.protobuf.ByteString value) {
    value.getClass();
  
    sourceStateToken_ = value;
  }
  /**
   * <pre>
   * ── 源状态令牌 ──
   * </pre>
   *
   * <code>bytes source_state_token = 14;</code>
   */
  private void clearSourceStateToken() {
    
    sourceStateToken_ = getDefaultInstance().getSourceStateToken();
  }

  public static final int WORKSPACE_FIELD_NUMBER = 15;
  private cn.belleria.agentsidecar.protocol.v1.WorkspaceRef workspace_;
  /**
   * <pre>
   * ── 工作区上下文 ──
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.WorkspaceRef workspace = 15;</code>
   */
  @java.lang.Override
  public boolean hasWorkspace() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <pre>
   * ── 工作区上下文 ──
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.WorkspaceRef workspace = 15;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.WorkspaceRef getWorkspace() {
    return workspace_ == null ? cn.belleria.agentsidecar.protocol.v1.WorkspaceRef.getDefaultInstance() : workspace_;
  }
  /**
   * <pre>
   * ── 工作区上下文 ──
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.WorkspaceRef workspace = 15;</code>
   */
  private void setWorkspace(cn.belleria.agentsidecar.protocol.v1.WorkspaceRef value) {
    value.getClass();
  workspace_ = value;
    bitField0_ |= 0x00000002;
    }
  /**
   * <pre>
   * ── 工作区上下文 ──
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.WorkspaceRef workspace = 15;</code>
   */
  private void mergeWorkspace(cn.belleria.agentsidecar.protocol.v1.WorkspaceRef value) {
    value.getClass();
  workspace_ = (workspace_ == null || workspace_ == cn.belleria.agentsidecar.protocol.v1.WorkspaceRef.getDefaultInstance()) ? value :
      cn.belleria.agentsidecar.protocol.v1.WorkspaceRef.newBuilder(workspace_).mergeFrom(value).buildPartial();
    bitField0_ |= 0x00000002;
  }
  /**
   * <pre>
   * ── 工作区上下文 ──
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.WorkspaceRef workspace = 15;</code>
   */
  private void clearWorkspace() {  workspace_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static final int GOAL_FIELD_NUMBER = 16;
  private cn.belleria.agentsidecar.protocol.v1.GoalState goal_;
  /**
   * <pre>
   * Codex 工作协议 — 当前目标
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.GoalState goal = 16;</code>
   */
  @java.lang.Override
  public boolean hasGoal() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <pre>
   * Codex 工作协议 — 当前目标
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.GoalState goal = 16;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.GoalState getGoal() {
    return goal_ == null ? cn.belleria.agentsidecar.protocol.v1.GoalState.getDefaultInstance() : goal_;
  }
  /**
   * <pre>
   * Codex 工作协议 — 当前目标
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.GoalState goal = 16;</code>
   */
  private void setGoal(cn.belleria.agentsidecar.protocol.v1.GoalState value) {
    value.getClass();
  goal_ = value;
    bitField0_ |= 0x00000004;
    }
  /**
   * <pre>
   * Codex 工作协议 — 当前目标
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.GoalState goal = 16;</code>
   */
  private void mergeGoal(cn.belleria.agentsidecar.protocol.v1.GoalState value) {
    value.getClass();
  goal_ = (goal_ == null || goal_ == cn.belleria.agentsidecar.protocol.v1.GoalState.getDefaultInstance()) ? value :
      cn.belleria.agentsidecar.protocol.v1.GoalState.newBuilder(goal_).mergeFrom(value).buildPartial();
    bitField0_ |= 0x00000004;
  }
  /**
   * <pre>
   * Codex 工作协议 — 当前目标
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.GoalState goal = 16;</code>
   */
  private void clearGoal() {  goal_ = null;
    bitField0_ = (bitField0_ & ~0x00000004);
  }

  public static final int PLAN_FIELD_NUMBER = 17;
  private cn.belleria.agentsidecar.protocol.v1.PlanState plan_;
  /**
   * <pre>
   * Codex 工作协议 — 当前计划
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.PlanState plan = 17;</code>
   */
  @java.lang.Override
  public boolean hasPlan() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <pre>
   * Codex 工作协议 — 当前计划
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.PlanState plan = 17;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.PlanState getPlan() {
    return plan_ == null ? cn.belleria.agentsidecar.protocol.v1.PlanState.getDefaultInstance() : plan_;
  }
  /**
   * <pre>
   * Codex 工作协议 — 当前计划
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.PlanState plan = 17;</code>
   */
  private void setPlan(cn.belleria.agentsidecar.protocol.v1.PlanState value) {
    value.getClass();
  plan_ = value;
    bitField0_ |= 0x00000008;
    }
  /**
   * <pre>
   * Codex 工作协议 — 当前计划
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.PlanState plan = 17;</code>
   */
  private void mergePlan(cn.belleria.agentsidecar.protocol.v1.PlanState value) {
    value.getClass();
  plan_ = (plan_ == null || plan_ == cn.belleria.agentsidecar.protocol.v1.PlanState.getDefaultInstance()) ? value :
      cn.belleria.agentsidecar.protocol.v1.PlanState.newBuilder(plan_).mergeFrom(value).buildPartial();
    bitField0_ |= 0x00000008;
  }
  /**
   * <pre>
   * Codex 工作协议 — 当前计划
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.PlanState plan = 17;</code>
   */
  private void clearPlan() {  plan_ = null;
    bitField0_ = (bitField0_ & ~0x00000008);
  }

  public static final int HISTORY_WINDOW_FIELD_NUMBER = 18;
  private cn.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow historyWindow_;
  /**
   * <pre>
   * Codex 历史补齐 — 历史窗口元数据
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow history_window = 18;</code>
   */
  @java.lang.Override
  public boolean hasHistoryWindow() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * <pre>
   * Codex 历史补齐 — 历史窗口元数据
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow history_window = 18;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow getHistoryWindow() {
    return historyWindow_ == null ? cn.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow.getDefaultInstance() : historyWindow_;
  }
  /**
   * <pre>
   * Codex 历史补齐 — 历史窗口元数据
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow history_window = 18;</code>
   */
  private void setHistoryWindow(cn.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow value) {
    value.getClass();
  historyWindow_ = value;
    bitField0_ |= 0x00000010;
    }
  /**
   * <pre>
   * Codex 历史补齐 — 历史窗口元数据
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow history_window = 18;</code>
   */
  private void mergeHistoryWindow(cn.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow value) {
    value.getClass();
  historyWindow_ = (historyWindow_ == null || historyWindow_ == cn.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow.getDefaultInstance()) ? value :
      cn.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow.newBuilder(historyWindow_).mergeFrom(value).buildPartial();
    bitField0_ |= 0x00000010;
  }
  /**
   * <pre>
   * Codex 历史补齐 — 历史窗口元数据
   * </pre>
   *
   * <code>.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow history_window = 18;</code>
   */
  private void clearHistoryWindow() {  historyWindow_ = null;
    bitField0_ = (bitField0_ & ~0x00000010);
  }

  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * <pre>
   * 对话完整快照 — 增量基准
   * </pre>
   *
   * Protobuf type {@code cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot, Builder> implements
      // @@protoc_insertion_point(builder_implements:cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot)
      cn.belleria.agentsidecar.protocol.v1.ConversationSnapshotOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * 协议版本号
     * </pre>
     *
     * <code>uint32 schema_version = 1;</code>
     * @return The schemaVersion.
     */
    @java.lang.Override
    public int getSchemaVersion() {
      return instance.getSchemaVersion();
    }
    /**
     * <pre>
     * 协议版本号
     * </pre>
     *
     * <code>uint32 schema_version = 1;</code>
     * @param value The schemaVersion to set.
     * @return This builder for chaining.
     */
    public Builder setSchemaVersion(int value) {
      copyOnWrite();
      instance.setSchemaVersion(value);
      return this;
    }
    /**
     * <pre>
     * 协议版本号
     * </pre>
     *
     * <code>uint32 schema_version = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearSchemaVersion() {
      copyOnWrite();
      instance.clearSchemaVersion();
      return this;
    }

    /**
     * <pre>
     * 对话稳定标识符
     * </pre>
     *
     * <code>string conversation_id = 2;</code>
     * @return The conversationId.
     */
    @java.lang.Override
    public java.lang.String getConversationId() {
      return instance.getConversationId();
    }
    /**
     * <pre>
     * 对话稳定标识符
     * </pre>
     *
     * <code>string conversation_id = 2;</code>
     * @return The bytes for conversationId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getConversationIdBytes() {
      return instance.getConversationIdBytes();
    }
    /**
     * <pre>
     * 对话稳定标识符
     * </pre>
     *
     * <code>string conversation_id = 2;</code>
     * @param value The conversationId to set.
     * @return This builder for chaining.
     */
    public Builder setConversationId(
        java.lang.String value) {
      copyOnWrite();
      instance.setConversationId(value);
      return this;
    }
    /**
     * <pre>
     * 对话稳定标识符
     * </pre>
     *
     * <code>string conversation_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearConversationId() {
      copyOnWrite();
      instance.clearConversationId();
      return this;
    }
    /**
     * <pre>
     * 对话稳定标识符
     * </pre>
     *
     * <code>string conversation_id = 2;</code>
     * @param value The bytes for conversationId to set.
     * @return This builder for chaining.
     */
    public Builder setConversationIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setConversationIdBytes(value);
      return this;
    }

    /**
     * <pre>
     * 对话标题
     * </pre>
     *
     * <code>string title = 3;</code>
     * @return The title.
     */
    @java.lang.Override
    public java.lang.String getTitle() {
      return instance.getTitle();
    }
    /**
     * <pre>
     * 对话标题
     * </pre>
     *
     * <code>string title = 3;</code>
     * @return The bytes for title.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTitleBytes() {
      return instance.getTitleBytes();
    }
    /**
     * <pre>
     * 对话标题
     * </pre>
     *
     * <code>string title = 3;</code>
     * @param value The title to set.
     * @return This builder for chaining.
     */
    public Builder setTitle(
        java.lang.String value) {
      copyOnWrite();
      instance.setTitle(value);
      return this;
    }
    /**
     * <pre>
     * 对话标题
     * </pre>
     *
     * <code>string title = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearTitle() {
      copyOnWrite();
      instance.clearTitle();
      return this;
    }
    /**
     * <pre>
     * 对话标题
     * </pre>
     *
     * <code>string title = 3;</code>
     * @param value The bytes for title to set.
     * @return This builder for chaining.
     */
    public Builder setTitleBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTitleBytes(value);
      return this;
    }

    /**
     * <pre>
     * 对话状态
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.ConversationStatus status = 4;</code>
     * @return The enum numeric value on the wire for status.
     */
    @java.lang.Override
    public int getStatusValue() {
      return instance.getStatusValue();
    }
    /**
     * <pre>
     * 对话状态
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.ConversationStatus status = 4;</code>
     * @param value The enum numeric value on the wire for status to set.
     * @return This builder for chaining.
     */
    public Builder setStatusValue(int value) {
      copyOnWrite();
      instance.setStatusValue(value);
      return this;
    }
    /**
     * <pre>
     * 对话状态
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.ConversationStatus status = 4;</code>
     * @return The status.
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.ConversationStatus getStatus() {
      return instance.getStatus();
    }
    /**
     * <pre>
     * 对话状态
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.ConversationStatus status = 4;</code>
     * @param value The status to set.
     * @return This builder for chaining.
     */
    public Builder setStatus(cn.belleria.agentsidecar.protocol.v1.ConversationStatus value) {
      copyOnWrite();
      instance.setStatus(value);
      return this;
    }
    /**
     * <pre>
     * 对话状态
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.ConversationStatus status = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearStatus() {
      copyOnWrite();
      instance.clearStatus();
      return this;
    }

    /**
     * <pre>
     * ── 本次快照时刻的事件序列号 ──
     * </pre>
     *
     * <code>uint64 event_seq = 7;</code>
     * @return The eventSeq.
     */
    @java.lang.Override
    public long getEventSeq() {
      return instance.getEventSeq();
    }
    /**
     * <pre>
     * ── 本次快照时刻的事件序列号 ──
     * </pre>
     *
     * <code>uint64 event_seq = 7;</code>
     * @param value The eventSeq to set.
     * @return This builder for chaining.
     */
    public Builder setEventSeq(long value) {
      copyOnWrite();
      instance.setEventSeq(value);
      return this;
    }
    /**
     * <pre>
     * ── 本次快照时刻的事件序列号 ──
     * </pre>
     *
     * <code>uint64 event_seq = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearEventSeq() {
      copyOnWrite();
      instance.clearEventSeq();
      return this;
    }

    /**
     * <pre>
     * 桌面端观测到快照时的本机时钟 Unix 毫秒
     * </pre>
     *
     * <code>uint64 observed_at_unix_ms = 8;</code>
     * @return The observedAtUnixMs.
     */
    @java.lang.Override
    public long getObservedAtUnixMs() {
      return instance.getObservedAtUnixMs();
    }
    /**
     * <pre>
     * 桌面端观测到快照时的本机时钟 Unix 毫秒
     * </pre>
     *
     * <code>uint64 observed_at_unix_ms = 8;</code>
     * @param value The observedAtUnixMs to set.
     * @return This builder for chaining.
     */
    public Builder setObservedAtUnixMs(long value) {
      copyOnWrite();
      instance.setObservedAtUnixMs(value);
      return this;
    }
    /**
     * <pre>
     * 桌面端观测到快照时的本机时钟 Unix 毫秒
     * </pre>
     *
     * <code>uint64 observed_at_unix_ms = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearObservedAtUnixMs() {
      copyOnWrite();
      instance.clearObservedAtUnixMs();
      return this;
    }

    /**
     * <pre>
     * 当前活跃状态的对话 turn 列表
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
     */
    @java.lang.Override
    public java.util.List<cn.belleria.agentsidecar.protocol.v1.Turn> getTurnsList() {
      return java.util.Collections.unmodifiableList(
          instance.getTurnsList());
    }
    /**
     * <pre>
     * 当前活跃状态的对话 turn 列表
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
     */
    @java.lang.Override
    public int getTurnsCount() {
      return instance.getTurnsCount();
    }/**
     * <pre>
     * 当前活跃状态的对话 turn 列表
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.Turn getTurns(int index) {
      return instance.getTurns(index);
    }
    /**
     * <pre>
     * 当前活跃状态的对话 turn 列表
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
     */
    public Builder setTurns(
        int index, cn.belleria.agentsidecar.protocol.v1.Turn value) {
      copyOnWrite();
      instance.setTurns(index, value);
      return this;
    }
    /**
     * <pre>
     * 当前活跃状态的对话 turn 列表
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
     */
    public Builder setTurns(
        int index, cn.belleria.agentsidecar.protocol.v1.Turn.Builder builderForValue) {
      copyOnWrite();
      instance.setTurns(index,
          builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 当前活跃状态的对话 turn 列表
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
     */
    public Builder addTurns(cn.belleria.agentsidecar.protocol.v1.Turn value) {
      copyOnWrite();
      instance.addTurns(value);
      return this;
    }
    /**
     * <pre>
     * 当前活跃状态的对话 turn 列表
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
     */
    public Builder addTurns(
        int index, cn.belleria.agentsidecar.protocol.v1.Turn value) {
      copyOnWrite();
      instance.addTurns(index, value);
      return this;
    }
    /**
     * <pre>
     * 当前活跃状态的对话 turn 列表
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
     */
    public Builder addTurns(
        cn.belleria.agentsidecar.protocol.v1.Turn.Builder builderForValue) {
      copyOnWrite();
      instance.addTurns(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 当前活跃状态的对话 turn 列表
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
     */
    public Builder addTurns(
        int index, cn.belleria.agentsidecar.protocol.v1.Turn.Builder builderForValue) {
      copyOnWrite();
      instance.addTurns(index, builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 当前活跃状态的对话 turn 列表
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
     */
    public Builder addAllTurns(
        java.lang.Iterable<? extends cn.belleria.agentsidecar.protocol.v1.Turn> values) {
      copyOnWrite();
      instance.addAllTurns(values);
      return this;
    }
    /**
     * <pre>
     * 当前活跃状态的对话 turn 列表
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
     */
    public Builder clearTurns() {
      copyOnWrite();
      instance.clearTurns();
      return this;
    }
    /**
     * <pre>
     * 当前活跃状态的对话 turn 列表
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.Turn turns = 9;</code>
     */
    public Builder removeTurns(int index) {
      copyOnWrite();
      instance.removeTurns(index);
      return this;
    }

    /**
     * <pre>
     * 未处理的交互请求（等待用户操作）
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
     */
    @java.lang.Override
    public java.util.List<cn.belleria.agentsidecar.protocol.v1.PendingInteraction> getPendingInteractionsList() {
      return java.util.Collections.unmodifiableList(
          instance.getPendingInteractionsList());
    }
    /**
     * <pre>
     * 未处理的交互请求（等待用户操作）
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
     */
    @java.lang.Override
    public int getPendingInteractionsCount() {
      return instance.getPendingInteractionsCount();
    }/**
     * <pre>
     * 未处理的交互请求（等待用户操作）
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.PendingInteraction getPendingInteractions(int index) {
      return instance.getPendingInteractions(index);
    }
    /**
     * <pre>
     * 未处理的交互请求（等待用户操作）
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
     */
    public Builder setPendingInteractions(
        int index, cn.belleria.agentsidecar.protocol.v1.PendingInteraction value) {
      copyOnWrite();
      instance.setPendingInteractions(index, value);
      return this;
    }
    /**
     * <pre>
     * 未处理的交互请求（等待用户操作）
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
     */
    public Builder setPendingInteractions(
        int index, cn.belleria.agentsidecar.protocol.v1.PendingInteraction.Builder builderForValue) {
      copyOnWrite();
      instance.setPendingInteractions(index,
          builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 未处理的交互请求（等待用户操作）
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
     */
    public Builder addPendingInteractions(cn.belleria.agentsidecar.protocol.v1.PendingInteraction value) {
      copyOnWrite();
      instance.addPendingInteractions(value);
      return this;
    }
    /**
     * <pre>
     * 未处理的交互请求（等待用户操作）
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
     */
    public Builder addPendingInteractions(
        int index, cn.belleria.agentsidecar.protocol.v1.PendingInteraction value) {
      copyOnWrite();
      instance.addPendingInteractions(index, value);
      return this;
    }
    /**
     * <pre>
     * 未处理的交互请求（等待用户操作）
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
     */
    public Builder addPendingInteractions(
        cn.belleria.agentsidecar.protocol.v1.PendingInteraction.Builder builderForValue) {
      copyOnWrite();
      instance.addPendingInteractions(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 未处理的交互请求（等待用户操作）
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
     */
    public Builder addPendingInteractions(
        int index, cn.belleria.agentsidecar.protocol.v1.PendingInteraction.Builder builderForValue) {
      copyOnWrite();
      instance.addPendingInteractions(index, builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 未处理的交互请求（等待用户操作）
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
     */
    public Builder addAllPendingInteractions(
        java.lang.Iterable<? extends cn.belleria.agentsidecar.protocol.v1.PendingInteraction> values) {
      copyOnWrite();
      instance.addAllPendingInteractions(values);
      return this;
    }
    /**
     * <pre>
     * 未处理的交互请求（等待用户操作）
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
     */
    public Builder clearPendingInteractions() {
      copyOnWrite();
      instance.clearPendingInteractions();
      return this;
    }
    /**
     * <pre>
     * 未处理的交互请求（等待用户操作）
     * </pre>
     *
     * <code>repeated .belleria.agentsidecar.protocol.v1.PendingInteraction pending_interactions = 10;</code>
     */
    public Builder removePendingInteractions(int index) {
      copyOnWrite();
      instance.removePendingInteractions(index);
      return this;
    }

    /**
     * <pre>
     * 兼容性状态 — 指示当前协议能力是否完整
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.CompatibilityState compatibility = 11;</code>
     */
    @java.lang.Override
    public boolean hasCompatibility() {
      return instance.hasCompatibility();
    }
    /**
     * <pre>
     * 兼容性状态 — 指示当前协议能力是否完整
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.CompatibilityState compatibility = 11;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.CompatibilityState getCompatibility() {
      return instance.getCompatibility();
    }
    /**
     * <pre>
     * 兼容性状态 — 指示当前协议能力是否完整
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.CompatibilityState compatibility = 11;</code>
     */
    public Builder setCompatibility(cn.belleria.agentsidecar.protocol.v1.CompatibilityState value) {
      copyOnWrite();
      instance.setCompatibility(value);
      return this;
      }
    /**
     * <pre>
     * 兼容性状态 — 指示当前协议能力是否完整
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.CompatibilityState compatibility = 11;</code>
     */
    public Builder setCompatibility(
        cn.belleria.agentsidecar.protocol.v1.CompatibilityState.Builder builderForValue) {
      copyOnWrite();
      instance.setCompatibility(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 兼容性状态 — 指示当前协议能力是否完整
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.CompatibilityState compatibility = 11;</code>
     */
    public Builder mergeCompatibility(cn.belleria.agentsidecar.protocol.v1.CompatibilityState value) {
      copyOnWrite();
      instance.mergeCompatibility(value);
      return this;
    }
    /**
     * <pre>
     * 兼容性状态 — 指示当前协议能力是否完整
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.CompatibilityState compatibility = 11;</code>
     */
    public Builder clearCompatibility() {  copyOnWrite();
      instance.clearCompatibility();
      return this;
    }

    /**
     * <pre>
     * ── 快照一致性校验 ──
     * </pre>
     *
     * <code>bytes snapshot_hash = 12;</code>
     * @return The snapshotHash.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSnapshotHash() {
      return instance.getSnapshotHash();
    }
    /**
     * <pre>
     * ── 快照一致性校验 ──
     * </pre>
     *
     * <code>bytes snapshot_hash = 12;</code>
     * @param value The snapshotHash to set.
     * @return This builder for chaining.
     */
    public Builder setSnapshotHash(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSnapshotHash(value);
      return this;
    }
    /**
     * <pre>
     * ── 快照一致性校验 ──
     * </pre>
     *
     * <code>bytes snapshot_hash = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearSnapshotHash() {
      copyOnWrite();
      instance.clearSnapshotHash();
      return this;
    }

    /**
     * <pre>
     * ── codex-app-server 代际 ──
     * </pre>
     *
     * <code>string agent_instance_id = 13;</code>
     * @return The agentInstanceId.
     */
    @java.lang.Override
    public java.lang.String getAgentInstanceId() {
      return instance.getAgentInstanceId();
    }
    /**
     * <pre>
     * ── codex-app-server 代际 ──
     * </pre>
     *
     * <code>string agent_instance_id = 13;</code>
     * @return The bytes for agentInstanceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAgentInstanceIdBytes() {
      return instance.getAgentInstanceIdBytes();
    }
    /**
     * <pre>
     * ── codex-app-server 代际 ──
     * </pre>
     *
     * <code>string agent_instance_id = 13;</code>
     * @param value The agentInstanceId to set.
     * @return This builder for chaining.
     */
    public Builder setAgentInstanceId(
        java.lang.String value) {
      copyOnWrite();
      instance.setAgentInstanceId(value);
      return this;
    }
    /**
     * <pre>
     * ── codex-app-server 代际 ──
     * </pre>
     *
     * <code>string agent_instance_id = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearAgentInstanceId() {
      copyOnWrite();
      instance.clearAgentInstanceId();
      return this;
    }
    /**
     * <pre>
     * ── codex-app-server 代际 ──
     * </pre>
     *
     * <code>string agent_instance_id = 13;</code>
     * @param value The bytes for agentInstanceId to set.
     * @return This builder for chaining.
     */
    public Builder setAgentInstanceIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAgentInstanceIdBytes(value);
      return this;
    }

    /**
     * <pre>
     * ── 源状态令牌 ──
     * </pre>
     *
     * <code>bytes source_state_token = 14;</code>
     * @return The sourceStateToken.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSourceStateToken() {
      return instance.getSourceStateToken();
    }
    /**
     * <pre>
     * ── 源状态令牌 ──
     * </pre>
     *
     * <code>bytes source_state_token = 14;</code>
     * @param value The sourceStateToken to set.
     * @return This builder for chaining.
     */
    public Builder setSourceStateToken(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSourceStateToken(value);
      return this;
    }
    /**
     * <pre>
     * ── 源状态令牌 ──
     * </pre>
     *
     * <code>bytes source_state_token = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearSourceStateToken() {
      copyOnWrite();
      instance.clearSourceStateToken();
      return this;
    }

    /**
     * <pre>
     * ── 工作区上下文 ──
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.WorkspaceRef workspace = 15;</code>
     */
    @java.lang.Override
    public boolean hasWorkspace() {
      return instance.hasWorkspace();
    }
    /**
     * <pre>
     * ── 工作区上下文 ──
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.WorkspaceRef workspace = 15;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.WorkspaceRef getWorkspace() {
      return instance.getWorkspace();
    }
    /**
     * <pre>
     * ── 工作区上下文 ──
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.WorkspaceRef workspace = 15;</code>
     */
    public Builder setWorkspace(cn.belleria.agentsidecar.protocol.v1.WorkspaceRef value) {
      copyOnWrite();
      instance.setWorkspace(value);
      return this;
      }
    /**
     * <pre>
     * ── 工作区上下文 ──
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.WorkspaceRef workspace = 15;</code>
     */
    public Builder setWorkspace(
        cn.belleria.agentsidecar.protocol.v1.WorkspaceRef.Builder builderForValue) {
      copyOnWrite();
      instance.setWorkspace(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * ── 工作区上下文 ──
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.WorkspaceRef workspace = 15;</code>
     */
    public Builder mergeWorkspace(cn.belleria.agentsidecar.protocol.v1.WorkspaceRef value) {
      copyOnWrite();
      instance.mergeWorkspace(value);
      return this;
    }
    /**
     * <pre>
     * ── 工作区上下文 ──
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.WorkspaceRef workspace = 15;</code>
     */
    public Builder clearWorkspace() {  copyOnWrite();
      instance.clearWorkspace();
      return this;
    }

    /**
     * <pre>
     * Codex 工作协议 — 当前目标
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.GoalState goal = 16;</code>
     */
    @java.lang.Override
    public boolean hasGoal() {
      return instance.hasGoal();
    }
    /**
     * <pre>
     * Codex 工作协议 — 当前目标
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.GoalState goal = 16;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.GoalState getGoal() {
      return instance.getGoal();
    }
    /**
     * <pre>
     * Codex 工作协议 — 当前目标
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.GoalState goal = 16;</code>
     */
    public Builder setGoal(cn.belleria.agentsidecar.protocol.v1.GoalState value) {
      copyOnWrite();
      instance.setGoal(value);
      return this;
      }
    /**
     * <pre>
     * Codex 工作协议 — 当前目标
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.GoalState goal = 16;</code>
     */
    public Builder setGoal(
        cn.belleria.agentsidecar.protocol.v1.GoalState.Builder builderForValue) {
      copyOnWrite();
      instance.setGoal(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * Codex 工作协议 — 当前目标
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.GoalState goal = 16;</code>
     */
    public Builder mergeGoal(cn.belleria.agentsidecar.protocol.v1.GoalState value) {
      copyOnWrite();
      instance.mergeGoal(value);
      return this;
    }
    /**
     * <pre>
     * Codex 工作协议 — 当前目标
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.GoalState goal = 16;</code>
     */
    public Builder clearGoal() {  copyOnWrite();
      instance.clearGoal();
      return this;
    }

    /**
     * <pre>
     * Codex 工作协议 — 当前计划
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.PlanState plan = 17;</code>
     */
    @java.lang.Override
    public boolean hasPlan() {
      return instance.hasPlan();
    }
    /**
     * <pre>
     * Codex 工作协议 — 当前计划
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.PlanState plan = 17;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.PlanState getPlan() {
      return instance.getPlan();
    }
    /**
     * <pre>
     * Codex 工作协议 — 当前计划
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.PlanState plan = 17;</code>
     */
    public Builder setPlan(cn.belleria.agentsidecar.protocol.v1.PlanState value) {
      copyOnWrite();
      instance.setPlan(value);
      return this;
      }
    /**
     * <pre>
     * Codex 工作协议 — 当前计划
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.PlanState plan = 17;</code>
     */
    public Builder setPlan(
        cn.belleria.agentsidecar.protocol.v1.PlanState.Builder builderForValue) {
      copyOnWrite();
      instance.setPlan(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * Codex 工作协议 — 当前计划
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.PlanState plan = 17;</code>
     */
    public Builder mergePlan(cn.belleria.agentsidecar.protocol.v1.PlanState value) {
      copyOnWrite();
      instance.mergePlan(value);
      return this;
    }
    /**
     * <pre>
     * Codex 工作协议 — 当前计划
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.PlanState plan = 17;</code>
     */
    public Builder clearPlan() {  copyOnWrite();
      instance.clearPlan();
      return this;
    }

    /**
     * <pre>
     * Codex 历史补齐 — 历史窗口元数据
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow history_window = 18;</code>
     */
    @java.lang.Override
    public boolean hasHistoryWindow() {
      return instance.hasHistoryWindow();
    }
    /**
     * <pre>
     * Codex 历史补齐 — 历史窗口元数据
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow history_window = 18;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow getHistoryWindow() {
      return instance.getHistoryWindow();
    }
    /**
     * <pre>
     * Codex 历史补齐 — 历史窗口元数据
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow history_window = 18;</code>
     */
    public Builder setHistoryWindow(cn.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow value) {
      copyOnWrite();
      instance.setHistoryWindow(value);
      return this;
      }
    /**
     * <pre>
     * Codex 历史补齐 — 历史窗口元数据
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow history_window = 18;</code>
     */
    public Builder setHistoryWindow(
        cn.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow.Builder builderForValue) {
      copyOnWrite();
      instance.setHistoryWindow(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * Codex 历史补齐 — 历史窗口元数据
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow history_window = 18;</code>
     */
    public Builder mergeHistoryWindow(cn.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow value) {
      copyOnWrite();
      instance.mergeHistoryWindow(value);
      return this;
    }
    /**
     * <pre>
     * Codex 历史补齐 — 历史窗口元数据
     * </pre>
     *
     * <code>.belleria.agentsidecar.protocol.v1.ConversationHistoryWindow history_window = 18;</code>
     */
    public Builder clearHistoryWindow() {  copyOnWrite();
      instance.clearHistoryWindow();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough", "unused"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "schemaVersion_",
            "conversationId_",
            "title_",
            "status_",
            "eventSeq_",
            "observedAtUnixMs_",
            "turns_",
            cn.belleria.agentsidecar.protocol.v1.Turn.class,
            "pendingInteractions_",
            cn.belleria.agentsidecar.protocol.v1.PendingInteraction.class,
            "compatibility_",
            "snapshotHash_",
            "agentInstanceId_",
            "sourceStateToken_",
            "workspace_",
            "goal_",
            "plan_",
            "historyWindow_",
          };
          java.lang.String info =
              "\u0000\u0010\u0000\u0001\u0001\u0012\u0010\u0000\u0002\u0000\u0001\u000B\u0002\u0208" +
              "\u0003\u0208\u0004\f\u0007\u0003\b\u0002\t\u001b\n\u001B\u000B\u1009\u0000\f" +
              "\n\r\u0208\u000E\n\u000F\u1009\u0001\u0010\u1009\u0002\u0011\u1009\u0003\u0012" +
              "\u1009\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot> parser = PARSER;
        if (parser == null) {
          synchronized (cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    }
    throw null;
  }


  // @@protoc_insertion_point(class_scope:cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot)
  private static final cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot DEFAULT_INSTANCE;
  static {
    ConversationSnapshot defaultInstance = new ConversationSnapshot();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ConversationSnapshot.class, defaultInstance);
  }

  public static cn.belleria.agentsidecar.protocol.v1.ConversationSnapshot getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ConversationSnapshot> PARSER;

  public static com.google.protobuf.Parser<ConversationSnapshot> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
