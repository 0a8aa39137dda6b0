package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.GeneratedMessageLite;

/**
 * 运行配置响应载荷。
 */
public final class ExecutionProfileResponse extends
        GeneratedMessageLite<
                ExecutionProfileResponse, ExecutionProfileResponse.Builder> implements
        ExecutionProfileResponseOrBuilder {
  private ExecutionProfileResponse() {
    requestId_ = "";
    agentInstanceId_ = "";
    workspaceId_ = "";
    conversationId_ = "";
    catalogRevision_ = com.google.protobuf.ByteString.EMPTY;
    models_ = emptyProtobufList();
    nextPageToken_ = "";
    modes_ = emptyProtobufList();
    permissionModes_ = emptyProtobufList();
    configOptions_ = emptyProtobufList();
  }
  private int bitField0_;
  public static final int REQUEST_ID_FIELD_NUMBER = 1;
  private java.lang.String requestId_;
  /**
   * <code>string request_id = 1;</code>
   * @return The requestId.
   */
  @java.lang.Override
  public java.lang.String getRequestId() {
    return requestId_;
  }
  /**
   * <code>string request_id = 1;</code>
   * @return The bytes for requestId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRequestIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(requestId_);
  }
  /**
   * <code>string request_id = 1;</code>
   * @param value The requestId to set.
   */
  private void setRequestId(
      java.lang.String value) {
    value.getClass();
  
    requestId_ = value;
  }
  /**
   * <code>string request_id = 1;</code>
   */
  private void clearRequestId() {
    
    requestId_ = getDefaultInstance().getRequestId();
  }
  /**
   * <code>string request_id = 1;</code>
   * @param value The bytes for requestId to set.
   */
  private void setRequestIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    requestId_ = value.toStringUtf8();
    
  }

  public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 2;
  private java.lang.String agentInstanceId_;
  /**
   * <pre>
   *Agent 实例标识。
   * </pre>
   *
   * <code>string agent_instance_id = 2;</code>
   * @return The agentInstanceId.
   */
  @java.lang.Override
  public java.lang.String getAgentInstanceId() {
    return agentInstanceId_;
  }
  /**
   * <pre>
   *Agent 实例标识。
   * </pre>
   *
   * <code>string agent_instance_id = 2;</code>
   * @return The bytes for agentInstanceId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAgentInstanceIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(agentInstanceId_);
  }
  /**
   * <pre>
   *Agent 实例标识。
   * </pre>
   *
   * <code>string agent_instance_id = 2;</code>
   * @param value The agentInstanceId to set.
   */
  private void setAgentInstanceId(
      java.lang.String value) {
    value.getClass();
  
    agentInstanceId_ = value;
  }
  /**
   * <pre>
   *Agent 实例标识。
   * </pre>
   *
   * <code>string agent_instance_id = 2;</code>
   */
  private void clearAgentInstanceId() {
    
    agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
  }
  /**
   * <pre>
   *Agent 实例标识。
   * </pre>
   *
   * <code>string agent_instance_id = 2;</code>
   * @param value The bytes for agentInstanceId to set.
   */
  private void setAgentInstanceIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    agentInstanceId_ = value.toStringUtf8();
    
  }

  public static final int WORKSPACE_ID_FIELD_NUMBER = 3;
  private java.lang.String workspaceId_;
  /**
   * <pre>
   * Workspace identifier.
   * </pre>
   *
   * <code>string workspace_id = 3;</code>
   * @return The workspaceId.
   */
  @java.lang.Override
  public java.lang.String getWorkspaceId() {
    return workspaceId_;
  }
  /**
   * <pre>
   * Workspace identifier.
   * </pre>
   *
   * <code>string workspace_id = 3;</code>
   * @return The bytes for workspaceId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getWorkspaceIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(workspaceId_);
  }
  /**
   * <pre>
   * Workspace identifier.
   * </pre>
   *
   * <code>string workspace_id = 3;</code>
   * @param value The workspaceId to set.
   */
  private void setWorkspaceId(
      java.lang.String value) {
    value.getClass();
  
    workspaceId_ = value;
  }
  /**
   * <pre>
   * Workspace identifier.
   * </pre>
   *
   * <code>string workspace_id = 3;</code>
   */
  private void clearWorkspaceId() {
    
    workspaceId_ = getDefaultInstance().getWorkspaceId();
  }
  /**
   * <pre>
   * Workspace identifier.
   * </pre>
   *
   * <code>string workspace_id = 3;</code>
   * @param value The bytes for workspaceId to set.
   */
  private void setWorkspaceIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    workspaceId_ = value.toStringUtf8();
    
  }

  public static final int CONVERSATION_ID_FIELD_NUMBER = 4;
  private java.lang.String conversationId_;
  /**
   * <pre>
   *可选的会话标识。
   * </pre>
   *
   * <code>string conversation_id = 4;</code>
   * @return The conversationId.
   */
  @java.lang.Override
  public java.lang.String getConversationId() {
    return conversationId_;
  }
  /**
   * <pre>
   *可选的会话标识。
   * </pre>
   *
   * <code>string conversation_id = 4;</code>
   * @return The bytes for conversationId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getConversationIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(conversationId_);
  }
  /**
   * <pre>
   *可选的会话标识。
   * </pre>
   *
   * <code>string conversation_id = 4;</code>
   * @param value The conversationId to set.
   */
  private void setConversationId(
      java.lang.String value) {
    value.getClass();
  
    conversationId_ = value;
  }
  /**
   * <pre>
   *可选的会话标识。
   * </pre>
   *
   * <code>string conversation_id = 4;</code>
   */
  private void clearConversationId() {
    
    conversationId_ = getDefaultInstance().getConversationId();
  }
  /**
   * <pre>
   *可选的会话标识。
   * </pre>
   *
   * <code>string conversation_id = 4;</code>
   * @param value The bytes for conversationId to set.
   */
  private void setConversationIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    conversationId_ = value.toStringUtf8();
    
  }

  public static final int SCOPE_FIELD_NUMBER = 5;
  private int scope_;
  /**
   * <code>ExecutionProfileScope scope = 5;</code>
   * @return The enum numeric value on the wire for scope.
   */
  @java.lang.Override
  public int getScopeValue() {
    return scope_;
  }
  /**
   * <code>ExecutionProfileScope scope = 5;</code>
   * @return The scope.
   */
  @java.lang.Override
  public ExecutionProfileScope getScope() {
    ExecutionProfileScope result = ExecutionProfileScope.forNumber(scope_);
    return result == null ? ExecutionProfileScope.UNRECOGNIZED : result;
  }
  /**
   * <code>ExecutionProfileScope scope = 5;</code>
   * @param value The enum numeric value on the wire for scope to set.
   */
  private void setScopeValue(int value) {
      scope_ = value;
  }
  /**
   * <code>ExecutionProfileScope scope = 5;</code>
   * @param value The scope to set.
   */
  private void setScope(ExecutionProfileScope value) {
    scope_ = value.getNumber();
    
  }
  /**
   * <code>ExecutionProfileScope scope = 5;</code>
   */
  private void clearScope() {
    
    scope_ = 0;
  }

  public static final int CATALOG_REVISION_FIELD_NUMBER = 6;
  private com.google.protobuf.ByteString catalogRevision_;
  /**
   * <pre>
   *不透明 catalog revision。
   * </pre>
   *
   * <code>bytes catalog_revision = 6;</code>
   * @return The catalogRevision.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getCatalogRevision() {
    return catalogRevision_;
  }
  /**
   * <pre>
   *不透明 catalog revision。
   * </pre>
   *
   * <code>bytes catalog_revision = 6;</code>
   * @param value The catalogRevision to set.
   */
  private void setCatalogRevision(com.google.protobuf.ByteString value) {
    value.getClass();
  
    catalogRevision_ = value;
  }
  /**
   * <pre>
   *不透明 catalog revision。
   * </pre>
   *
   * <code>bytes catalog_revision = 6;</code>
   */
  private void clearCatalogRevision() {

    catalogRevision_ = getDefaultInstance().getCatalogRevision();
  }

  public static final int OBSERVED_AT_UNIX_MS_FIELD_NUMBER = 7;
  private long observedAtUnixMs_;
  /**
   * <pre>
   *Agent 观察时间。
   * </pre>
   *
   * <code>int64 observed_at_unix_ms = 7;</code>
   * @return The observedAtUnixMs.
   */
  @java.lang.Override
  public long getObservedAtUnixMs() {
    return observedAtUnixMs_;
  }
  /**
   * <pre>
   *Agent 观察时间。
   * </pre>
   *
   * <code>int64 observed_at_unix_ms = 7;</code>
   * @param value The observedAtUnixMs to set.
   */
  private void setObservedAtUnixMs(long value) {
    
    observedAtUnixMs_ = value;
  }
  /**
   * <pre>
   *Agent 观察时间。
   * </pre>
   *
   * <code>int64 observed_at_unix_ms = 7;</code>
   */
  private void clearObservedAtUnixMs() {

    observedAtUnixMs_ = 0L;
  }

  public static final int COMPLETE_FIELD_NUMBER = 8;
  private boolean complete_;
  /**
   * <pre>
   *true 表示不再需要 continuation。
   * </pre>
   *
   * <code>bool complete = 8;</code>
   * @return The complete.
   */
  @java.lang.Override
  public boolean getComplete() {
    return complete_;
  }
  /**
   * <pre>
   *true 表示不再需要 continuation。
   * </pre>
   *
   * <code>bool complete = 8;</code>
   * @param value The complete to set.
   */
  private void setComplete(boolean value) {
    
    complete_ = value;
  }
  /**
   * <pre>
   *true 表示不再需要 continuation。
   * </pre>
   *
   * <code>bool complete = 8;</code>
   */
  private void clearComplete() {

    complete_ = false;
  }

  public static final int MODELS_FIELD_NUMBER = 9;
  private com.google.protobuf.Internal.ProtobufList<ModelOption> models_;
  /**
   * <code>repeated ModelOption models = 9;</code>
   */
  @java.lang.Override
  public java.util.List<ModelOption> getModelsList() {
    return models_;
  }
  /**
   * <code>repeated ModelOption models = 9;</code>
   */
  public java.util.List<? extends ModelOptionOrBuilder>
      getModelsOrBuilderList() {
    return models_;
  }
  /**
   * <code>repeated ModelOption models = 9;</code>
   */
  @java.lang.Override
  public int getModelsCount() {
    return models_.size();
  }
  /**
   * <code>repeated ModelOption models = 9;</code>
   */
  @java.lang.Override
  public ModelOption getModels(int index) {
    return models_.get(index);
  }
  /**
   * <code>repeated ModelOption models = 9;</code>
   */
  public ModelOptionOrBuilder getModelsOrBuilder(
      int index) {
    return models_.get(index);
  }
  private void ensureModelsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<ModelOption> tmp = models_;
    if (!tmp.isModifiable()) {
      models_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated ModelOption models = 9;</code>
   */
  private void setModels(
      int index, ModelOption value) {
    value.getClass();
  ensureModelsIsMutable();
    models_.set(index, value);
  }
  /**
   * <code>repeated ModelOption models = 9;</code>
   */
  private void addModels(ModelOption value) {
    value.getClass();
  ensureModelsIsMutable();
    models_.add(value);
  }
  /**
   * <code>repeated ModelOption models = 9;</code>
   */
  private void addModels(
      int index, ModelOption value) {
    value.getClass();
  ensureModelsIsMutable();
    models_.add(index, value);
  }
  /**
   * <code>repeated ModelOption models = 9;</code>
   */
  private void addAllModels(
      java.lang.Iterable<? extends ModelOption> values) {
    ensureModelsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, models_);
  }
  /**
   * <code>repeated ModelOption models = 9;</code>
   */
  private void clearModels() {
    models_ = emptyProtobufList();
  }
  /**
   * <code>repeated ModelOption models = 9;</code>
   */
  private void removeModels(int index) {
    ensureModelsIsMutable();
    models_.remove(index);
  }

  public static final int DEFAULT_SELECTION_FIELD_NUMBER = 10;
  private ExecutionProfileSelection defaultSelection_;
  /**
   * <code>ExecutionProfileSelection default_selection = 10;</code>
   */
  @java.lang.Override
  public boolean hasDefaultSelection() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>ExecutionProfileSelection default_selection = 10;</code>
   */
  @java.lang.Override
  public ExecutionProfileSelection getDefaultSelection() {
    return defaultSelection_ == null ? ExecutionProfileSelection.getDefaultInstance() : defaultSelection_;
  }
  /**
   * <code>ExecutionProfileSelection default_selection = 10;</code>
   */
  private void setDefaultSelection(ExecutionProfileSelection value) {
    value.getClass();
    defaultSelection_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>ExecutionProfileSelection default_selection = 10;</code>
   */
  private void mergeDefaultSelection(ExecutionProfileSelection value) {
    value.getClass();
  if (defaultSelection_ != null &&
        defaultSelection_ != ExecutionProfileSelection.getDefaultInstance()) {
      defaultSelection_ =
        ExecutionProfileSelection.newBuilder(defaultSelection_).mergeFrom(value).buildPartial();
    } else {
      defaultSelection_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>ExecutionProfileSelection default_selection = 10;</code>
   */
  private void clearDefaultSelection() {  defaultSelection_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int CURRENT_SELECTION_FIELD_NUMBER = 11;
  private ExecutionProfileSelection currentSelection_;
  /**
   * <code>ExecutionProfileSelection current_selection = 11;</code>
   */
  @java.lang.Override
  public boolean hasCurrentSelection() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>ExecutionProfileSelection current_selection = 11;</code>
   */
  @java.lang.Override
  public ExecutionProfileSelection getCurrentSelection() {
    return currentSelection_ == null ? ExecutionProfileSelection.getDefaultInstance() : currentSelection_;
  }
  /**
   * <code>ExecutionProfileSelection current_selection = 11;</code>
   */
  private void setCurrentSelection(ExecutionProfileSelection value) {
    value.getClass();
    currentSelection_ = value;
    bitField0_ |= 0x00000002;
    }
  /**
   * <code>ExecutionProfileSelection current_selection = 11;</code>
   */
  private void mergeCurrentSelection(ExecutionProfileSelection value) {
    value.getClass();
  if (currentSelection_ != null &&
        currentSelection_ != ExecutionProfileSelection.getDefaultInstance()) {
      currentSelection_ =
        ExecutionProfileSelection.newBuilder(currentSelection_).mergeFrom(value).buildPartial();
    } else {
      currentSelection_ = value;
    }
    bitField0_ |= 0x00000002;
  }
  /**
   * <code>ExecutionProfileSelection current_selection = 11;</code>
   */
  private void clearCurrentSelection() {  currentSelection_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static final int ERROR_FIELD_NUMBER = 12;
  private ErrorDetail error_;
  /**
   * <pre>
   *错误详情。
   * </pre>
   *
   * <code>ErrorDetail error = 12;</code>
   */
  @java.lang.Override
  public boolean hasError() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <pre>
   *错误详情。
   * </pre>
   *
   * <code>ErrorDetail error = 12;</code>
   */
  @java.lang.Override
  public ErrorDetail getError() {
    return error_ == null ? ErrorDetail.getDefaultInstance() : error_;
  }
  /**
   * <pre>
   *错误详情。
   * </pre>
   *
   * <code>ErrorDetail error = 12;</code>
   */
  private void setError(ErrorDetail value) {
    value.getClass();
    error_ = value;
    bitField0_ |= 0x00000004;
    }
  /**
   * <pre>
   *错误详情。
   * </pre>
   *
   * <code>ErrorDetail error = 12;</code>
   */
  private void mergeError(ErrorDetail value) {
    value.getClass();
  if (error_ != null &&
        error_ != ErrorDetail.getDefaultInstance()) {
      error_ =
        ErrorDetail.newBuilder(error_).mergeFrom(value).buildPartial();
    } else {
      error_ = value;
    }
    bitField0_ |= 0x00000004;
  }
  /**
   * <pre>
   *错误详情。
   * </pre>
   *
   * <code>ErrorDetail error = 12;</code>
   */
  private void clearError() {  error_ = null;
    bitField0_ = (bitField0_ & ~0x00000004);
  }

  public static final int NEXT_PAGE_TOKEN_FIELD_NUMBER = 13;
  private java.lang.String nextPageToken_;
  /**
   * <pre>
   *不透明的下一页令牌。
   * </pre>
   *
   * <code>string next_page_token = 13;</code>
   * @return The nextPageToken.
   */
  @java.lang.Override
  public java.lang.String getNextPageToken() {
    return nextPageToken_;
  }
  /**
   * <pre>
   *不透明的下一页令牌。
   * </pre>
   *
   * <code>string next_page_token = 13;</code>
   * @return The bytes for nextPageToken.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getNextPageTokenBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(nextPageToken_);
  }
  /**
   * <pre>
   *不透明的下一页令牌。
   * </pre>
   *
   * <code>string next_page_token = 13;</code>
   * @param value The nextPageToken to set.
   */
  private void setNextPageToken(
      java.lang.String value) {
    value.getClass();
  
    nextPageToken_ = value;
  }
  /**
   * <pre>
   *不透明的下一页令牌。
   * </pre>
   *
   * <code>string next_page_token = 13;</code>
   */
  private void clearNextPageToken() {
    
    nextPageToken_ = getDefaultInstance().getNextPageToken();
  }
  /**
   * <pre>
   *不透明的下一页令牌。
   * </pre>
   *
   * <code>string next_page_token = 13;</code>
   * @param value The bytes for nextPageToken to set.
   */
  private void setNextPageTokenBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    nextPageToken_ = value.toStringUtf8();
    
  }

  public static final int TOTAL_MODEL_COUNT_FIELD_NUMBER = 14;
  private int totalModelCount_;
  /**
   * <pre>
   *模型总量。
   * </pre>
   *
   * <code>uint32 total_model_count = 14;</code>
   * @return The totalModelCount.
   */
  @java.lang.Override
  public int getTotalModelCount() {
    return totalModelCount_;
  }
  /**
   * <pre>
   *模型总量。
   * </pre>
   *
   * <code>uint32 total_model_count = 14;</code>
   * @param value The totalModelCount to set.
   */
  private void setTotalModelCount(int value) {
    
    totalModelCount_ = value;
  }
  /**
   * <pre>
   *模型总量。
   * </pre>
   *
   * <code>uint32 total_model_count = 14;</code>
   */
  private void clearTotalModelCount() {

    totalModelCount_ = 0;
  }

  public static final int MODES_FIELD_NUMBER = 15;
  private com.google.protobuf.Internal.ProtobufList<ExecutionOption> modes_;
  /**
   * <pre>
   *会话模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption modes = 15;</code>
   */
  @java.lang.Override
  public java.util.List<ExecutionOption> getModesList() {
    return modes_;
  }
  /**
   * <pre>
   *会话模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption modes = 15;</code>
   */
  public java.util.List<? extends ExecutionOptionOrBuilder>
      getModesOrBuilderList() {
    return modes_;
  }
  /**
   * <pre>
   *会话模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption modes = 15;</code>
   */
  @java.lang.Override
  public int getModesCount() {
    return modes_.size();
  }
  /**
   * <pre>
   *会话模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption modes = 15;</code>
   */
  @java.lang.Override
  public ExecutionOption getModes(int index) {
    return modes_.get(index);
  }
  /**
   * <pre>
   *会话模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption modes = 15;</code>
   */
  public ExecutionOptionOrBuilder getModesOrBuilder(
      int index) {
    return modes_.get(index);
  }
  private void ensureModesIsMutable() {
    com.google.protobuf.Internal.ProtobufList<ExecutionOption> tmp = modes_;
    if (!tmp.isModifiable()) {
      modes_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <pre>
   *会话模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption modes = 15;</code>
   */
  private void setModes(
      int index, ExecutionOption value) {
    value.getClass();
  ensureModesIsMutable();
    modes_.set(index, value);
  }
  /**
   * <pre>
   *会话模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption modes = 15;</code>
   */
  private void addModes(ExecutionOption value) {
    value.getClass();
  ensureModesIsMutable();
    modes_.add(value);
  }
  /**
   * <pre>
   *会话模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption modes = 15;</code>
   */
  private void addModes(
      int index, ExecutionOption value) {
    value.getClass();
  ensureModesIsMutable();
    modes_.add(index, value);
  }
  /**
   * <pre>
   *会话模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption modes = 15;</code>
   */
  private void addAllModes(
      java.lang.Iterable<? extends ExecutionOption> values) {
    ensureModesIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, modes_);
  }
  /**
   * <pre>
   *会话模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption modes = 15;</code>
   */
  private void clearModes() {
    modes_ = emptyProtobufList();
  }
  /**
   * <pre>
   *会话模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption modes = 15;</code>
   */
  private void removeModes(int index) {
    ensureModesIsMutable();
    modes_.remove(index);
  }

  public static final int PERMISSION_MODES_FIELD_NUMBER = 16;
  private com.google.protobuf.Internal.ProtobufList<ExecutionOption> permissionModes_;
  /**
   * <pre>
   *权限模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption permission_modes = 16;</code>
   */
  @java.lang.Override
  public java.util.List<ExecutionOption> getPermissionModesList() {
    return permissionModes_;
  }
  /**
   * <pre>
   *权限模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption permission_modes = 16;</code>
   */
  public java.util.List<? extends ExecutionOptionOrBuilder>
      getPermissionModesOrBuilderList() {
    return permissionModes_;
  }
  /**
   * <pre>
   *权限模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption permission_modes = 16;</code>
   */
  @java.lang.Override
  public int getPermissionModesCount() {
    return permissionModes_.size();
  }
  /**
   * <pre>
   *权限模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption permission_modes = 16;</code>
   */
  @java.lang.Override
  public ExecutionOption getPermissionModes(int index) {
    return permissionModes_.get(index);
  }
  /**
   * <pre>
   *权限模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption permission_modes = 16;</code>
   */
  public ExecutionOptionOrBuilder getPermissionModesOrBuilder(
      int index) {
    return permissionModes_.get(index);
  }
  private void ensurePermissionModesIsMutable() {
    com.google.protobuf.Internal.ProtobufList<ExecutionOption> tmp = permissionModes_;
    if (!tmp.isModifiable()) {
      permissionModes_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <pre>
   *权限模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption permission_modes = 16;</code>
   */
  private void setPermissionModes(
      int index, ExecutionOption value) {
    value.getClass();
  ensurePermissionModesIsMutable();
    permissionModes_.set(index, value);
  }
  /**
   * <pre>
   *权限模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption permission_modes = 16;</code>
   */
  private void addPermissionModes(ExecutionOption value) {
    value.getClass();
  ensurePermissionModesIsMutable();
    permissionModes_.add(value);
  }
  /**
   * <pre>
   *权限模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption permission_modes = 16;</code>
   */
  private void addPermissionModes(
      int index, ExecutionOption value) {
    value.getClass();
  ensurePermissionModesIsMutable();
    permissionModes_.add(index, value);
  }
  /**
   * <pre>
   *权限模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption permission_modes = 16;</code>
   */
  private void addAllPermissionModes(
      java.lang.Iterable<? extends ExecutionOption> values) {
    ensurePermissionModesIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, permissionModes_);
  }
  /**
   * <pre>
   *权限模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption permission_modes = 16;</code>
   */
  private void clearPermissionModes() {
    permissionModes_ = emptyProtobufList();
  }
  /**
   * <pre>
   *权限模式目录。
   * </pre>
   *
   * <code>repeated ExecutionOption permission_modes = 16;</code>
   */
  private void removePermissionModes(int index) {
    ensurePermissionModesIsMutable();
    permissionModes_.remove(index);
  }

  public static final int CONFIG_OPTIONS_FIELD_NUMBER = 17;
  private com.google.protobuf.Internal.ProtobufList<ConfigurationOption> configOptions_;
  /**
   * <pre>
   *配置目录。
   * </pre>
   *
   * <code>repeated ConfigurationOption config_options = 17;</code>
   */
  @java.lang.Override
  public java.util.List<ConfigurationOption> getConfigOptionsList() {
    return configOptions_;
  }
  /**
   * <pre>
   *配置目录。
   * </pre>
   *
   * <code>repeated ConfigurationOption config_options = 17;</code>
   */
  public java.util.List<? extends ConfigurationOptionOrBuilder>
      getConfigOptionsOrBuilderList() {
    return configOptions_;
  }
  /**
   * <pre>
   *配置目录。
   * </pre>
   *
   * <code>repeated ConfigurationOption config_options = 17;</code>
   */
  @java.lang.Override
  public int getConfigOptionsCount() {
    return configOptions_.size();
  }
  /**
   * <pre>
   *配置目录。
   * </pre>
   *
   * <code>repeated ConfigurationOption config_options = 17;</code>
   */
  @java.lang.Override
  public ConfigurationOption getConfigOptions(int index) {
    return configOptions_.get(index);
  }
  /**
   * <pre>
   *配置目录。
   * </pre>
   *
   * <code>repeated ConfigurationOption config_options = 17;</code>
   */
  public ConfigurationOptionOrBuilder getConfigOptionsOrBuilder(
      int index) {
    return configOptions_.get(index);
  }
  private void ensureConfigOptionsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<ConfigurationOption> tmp = configOptions_;
    if (!tmp.isModifiable()) {
      configOptions_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <pre>
   *配置目录。
   * </pre>
   *
   * <code>repeated ConfigurationOption config_options = 17;</code>
   */
  private void setConfigOptions(
      int index, ConfigurationOption value) {
    value.getClass();
  ensureConfigOptionsIsMutable();
    configOptions_.set(index, value);
  }
  /**
   * <pre>
   *配置目录。
   * </pre>
   *
   * <code>repeated ConfigurationOption config_options = 17;</code>
   */
  private void addConfigOptions(ConfigurationOption value) {
    value.getClass();
  ensureConfigOptionsIsMutable();
    configOptions_.add(value);
  }
  /**
   * <pre>
   *配置目录。
   * </pre>
   *
   * <code>repeated ConfigurationOption config_options = 17;</code>
   */
  private void addConfigOptions(
      int index, ConfigurationOption value) {
    value.getClass();
  ensureConfigOptionsIsMutable();
    configOptions_.add(index, value);
  }
  /**
   * <pre>
   *配置目录。
   * </pre>
   *
   * <code>repeated ConfigurationOption config_options = 17;</code>
   */
  private void addAllConfigOptions(
      java.lang.Iterable<? extends ConfigurationOption> values) {
    ensureConfigOptionsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, configOptions_);
  }
  /**
   * <pre>
   *配置目录。
   * </pre>
   *
   * <code>repeated ConfigurationOption config_options = 17;</code>
   */
  private void clearConfigOptions() {
    configOptions_ = emptyProtobufList();
  }
  /**
   * <pre>
   *配置目录。
   * </pre>
   *
   * <code>repeated ConfigurationOption config_options = 17;</code>
   */
  private void removeConfigOptions(int index) {
    ensureConfigOptionsIsMutable();
    configOptions_.remove(index);
  }

  public static ExecutionProfileResponse parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ExecutionProfileResponse parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ExecutionProfileResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ExecutionProfileResponse parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ExecutionProfileResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ExecutionProfileResponse parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ExecutionProfileResponse parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ExecutionProfileResponse parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ExecutionProfileResponse parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ExecutionProfileResponse parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ExecutionProfileResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ExecutionProfileResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ExecutionProfileResponse prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * <pre>
   *运行配置响应载荷。
   * </pre>
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        ExecutionProfileResponse, Builder> implements
      ExecutionProfileResponseOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string request_id = 1;</code>
     * @return The requestId.
     */
    @java.lang.Override
    public java.lang.String getRequestId() {
      return instance.getRequestId();
    }
    /**
     * <code>string request_id = 1;</code>
     * @return The bytes for requestId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRequestIdBytes() {
      return instance.getRequestIdBytes();
    }
    /**
     * <code>string request_id = 1;</code>
     * @param value The requestId to set.
     * @return This builder for chaining.
     */
    public Builder setRequestId(
        java.lang.String value) {
      copyOnWrite();
      instance.setRequestId(value);
      return this;
    }
    /**
     * <code>string request_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearRequestId() {
      copyOnWrite();
      instance.clearRequestId();
      return this;
    }
    /**
     * <code>string request_id = 1;</code>
     * @param value The bytes for requestId to set.
     * @return This builder for chaining.
     */
    public Builder setRequestIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setRequestIdBytes(value);
      return this;
    }

    /**
     * <pre>
     *Agent 实例标识。
     * </pre>
     *
     * <code>string agent_instance_id = 2;</code>
     * @return The agentInstanceId.
     */
    @java.lang.Override
    public java.lang.String getAgentInstanceId() {
      return instance.getAgentInstanceId();
    }
    /**
     * <pre>
     *Agent 实例标识。
     * </pre>
     *
     * <code>string agent_instance_id = 2;</code>
     * @return The bytes for agentInstanceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAgentInstanceIdBytes() {
      return instance.getAgentInstanceIdBytes();
    }
    /**
     * <pre>
     *Agent 实例标识。
     * </pre>
     *
     * <code>string agent_instance_id = 2;</code>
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
     *Agent 实例标识。
     * </pre>
     *
     * <code>string agent_instance_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearAgentInstanceId() {
      copyOnWrite();
      instance.clearAgentInstanceId();
      return this;
    }
    /**
     * <pre>
     *Agent 实例标识。
     * </pre>
     *
     * <code>string agent_instance_id = 2;</code>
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
     * Workspace identifier.
     * </pre>
     *
     * <code>string workspace_id = 3;</code>
     * @return The workspaceId.
     */
    @java.lang.Override
    public java.lang.String getWorkspaceId() {
      return instance.getWorkspaceId();
    }
    /**
     * <pre>
     * Workspace identifier.
     * </pre>
     *
     * <code>string workspace_id = 3;</code>
     * @return The bytes for workspaceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getWorkspaceIdBytes() {
      return instance.getWorkspaceIdBytes();
    }
    /**
     * <pre>
     * Workspace identifier.
     * </pre>
     *
     * <code>string workspace_id = 3;</code>
     * @param value The workspaceId to set.
     * @return This builder for chaining.
     */
    public Builder setWorkspaceId(
        java.lang.String value) {
      copyOnWrite();
      instance.setWorkspaceId(value);
      return this;
    }
    /**
     * <pre>
     * Workspace identifier.
     * </pre>
     *
     * <code>string workspace_id = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearWorkspaceId() {
      copyOnWrite();
      instance.clearWorkspaceId();
      return this;
    }
    /**
     * <pre>
     * Workspace identifier.
     * </pre>
     *
     * <code>string workspace_id = 3;</code>
     * @param value The bytes for workspaceId to set.
     * @return This builder for chaining.
     */
    public Builder setWorkspaceIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setWorkspaceIdBytes(value);
      return this;
    }

    /**
     * <pre>
     *可选的会话标识。
     * </pre>
     *
     * <code>string conversation_id = 4;</code>
     * @return The conversationId.
     */
    @java.lang.Override
    public java.lang.String getConversationId() {
      return instance.getConversationId();
    }
    /**
     * <pre>
     *可选的会话标识。
     * </pre>
     *
     * <code>string conversation_id = 4;</code>
     * @return The bytes for conversationId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getConversationIdBytes() {
      return instance.getConversationIdBytes();
    }
    /**
     * <pre>
     *可选的会话标识。
     * </pre>
     *
     * <code>string conversation_id = 4;</code>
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
     *可选的会话标识。
     * </pre>
     *
     * <code>string conversation_id = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearConversationId() {
      copyOnWrite();
      instance.clearConversationId();
      return this;
    }
    /**
     * <pre>
     *可选的会话标识。
     * </pre>
     *
     * <code>string conversation_id = 4;</code>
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
     * <code>ExecutionProfileScope scope = 5;</code>
     * @return The enum numeric value on the wire for scope.
     */
    @java.lang.Override
    public int getScopeValue() {
      return instance.getScopeValue();
    }
    /**
     * <code>ExecutionProfileScope scope = 5;</code>
     * @param value The enum numeric value on the wire for scope to set.
     * @return This builder for chaining.
     */
    public Builder setScopeValue(int value) {
      copyOnWrite();
      instance.setScopeValue(value);
      return this;
    }
    /**
     * <code>ExecutionProfileScope scope = 5;</code>
     * @return The scope.
     */
    @java.lang.Override
    public ExecutionProfileScope getScope() {
      return instance.getScope();
    }
    /**
     * <code>ExecutionProfileScope scope = 5;</code>
     * @param value The scope to set.
     * @return This builder for chaining.
     */
    public Builder setScope(ExecutionProfileScope value) {
      copyOnWrite();
      instance.setScope(value);
      return this;
    }
    /**
     * <code>ExecutionProfileScope scope = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearScope() {
      copyOnWrite();
      instance.clearScope();
      return this;
    }

    /**
     * <pre>
     *不透明 catalog revision。
     * </pre>
     *
     * <code>bytes catalog_revision = 6;</code>
     * @return The catalogRevision.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getCatalogRevision() {
      return instance.getCatalogRevision();
    }
    /**
     * <pre>
     *不透明 catalog revision。
     * </pre>
     *
     * <code>bytes catalog_revision = 6;</code>
     * @param value The catalogRevision to set.
     * @return This builder for chaining.
     */
    public Builder setCatalogRevision(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCatalogRevision(value);
      return this;
    }
    /**
     * <pre>
     *不透明 catalog revision。
     * </pre>
     *
     * <code>bytes catalog_revision = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearCatalogRevision() {
      copyOnWrite();
      instance.clearCatalogRevision();
      return this;
    }

    /**
     * <pre>
     *Agent 观察时间。
     * </pre>
     *
     * <code>int64 observed_at_unix_ms = 7;</code>
     * @return The observedAtUnixMs.
     */
    @java.lang.Override
    public long getObservedAtUnixMs() {
      return instance.getObservedAtUnixMs();
    }
    /**
     * <pre>
     *Agent 观察时间。
     * </pre>
     *
     * <code>int64 observed_at_unix_ms = 7;</code>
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
     *Agent 观察时间。
     * </pre>
     *
     * <code>int64 observed_at_unix_ms = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearObservedAtUnixMs() {
      copyOnWrite();
      instance.clearObservedAtUnixMs();
      return this;
    }

    /**
     * <pre>
     *true 表示不再需要 continuation。
     * </pre>
     *
     * <code>bool complete = 8;</code>
     * @return The complete.
     */
    @java.lang.Override
    public boolean getComplete() {
      return instance.getComplete();
    }
    /**
     * <pre>
     *true 表示不再需要 continuation。
     * </pre>
     *
     * <code>bool complete = 8;</code>
     * @param value The complete to set.
     * @return This builder for chaining.
     */
    public Builder setComplete(boolean value) {
      copyOnWrite();
      instance.setComplete(value);
      return this;
    }
    /**
     * <pre>
     *true 表示不再需要 continuation。
     * </pre>
     *
     * <code>bool complete = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearComplete() {
      copyOnWrite();
      instance.clearComplete();
      return this;
    }

    /**
     * <code>repeated ModelOption models = 9;</code>
     */
    @java.lang.Override
    public java.util.List<ModelOption> getModelsList() {
      return java.util.Collections.unmodifiableList(
          instance.getModelsList());
    }
    /**
     * <code>repeated ModelOption models = 9;</code>
     */
    @java.lang.Override
    public int getModelsCount() {
      return instance.getModelsCount();
    }/**
     * <code>repeated ModelOption models = 9;</code>
     */
    @java.lang.Override
    public ModelOption getModels(int index) {
      return instance.getModels(index);
    }
    /**
     * <code>repeated ModelOption models = 9;</code>
     */
    public Builder setModels(
        int index, ModelOption value) {
      copyOnWrite();
      instance.setModels(index, value);
      return this;
    }
    /**
     * <code>repeated ModelOption models = 9;</code>
     */
    public Builder setModels(
        int index, ModelOption.Builder builderForValue) {
      copyOnWrite();
      instance.setModels(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated ModelOption models = 9;</code>
     */
    public Builder addModels(ModelOption value) {
      copyOnWrite();
      instance.addModels(value);
      return this;
    }
    /**
     * <code>repeated ModelOption models = 9;</code>
     */
    public Builder addModels(
        int index, ModelOption value) {
      copyOnWrite();
      instance.addModels(index, value);
      return this;
    }
    /**
     * <code>repeated ModelOption models = 9;</code>
     */
    public Builder addModels(
        ModelOption.Builder builderForValue) {
      copyOnWrite();
      instance.addModels(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated ModelOption models = 9;</code>
     */
    public Builder addModels(
        int index, ModelOption.Builder builderForValue) {
      copyOnWrite();
      instance.addModels(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated ModelOption models = 9;</code>
     */
    public Builder addAllModels(
        java.lang.Iterable<? extends ModelOption> values) {
      copyOnWrite();
      instance.addAllModels(values);
      return this;
    }
    /**
     * <code>repeated ModelOption models = 9;</code>
     */
    public Builder clearModels() {
      copyOnWrite();
      instance.clearModels();
      return this;
    }
    /**
     * <code>repeated ModelOption models = 9;</code>
     */
    public Builder removeModels(int index) {
      copyOnWrite();
      instance.removeModels(index);
      return this;
    }

    /**
     * <code>ExecutionProfileSelection default_selection = 10;</code>
     */
    @java.lang.Override
    public boolean hasDefaultSelection() {
      return instance.hasDefaultSelection();
    }
    /**
     * <code>ExecutionProfileSelection default_selection = 10;</code>
     */
    @java.lang.Override
    public ExecutionProfileSelection getDefaultSelection() {
      return instance.getDefaultSelection();
    }
    /**
     * <code>ExecutionProfileSelection default_selection = 10;</code>
     */
    public Builder setDefaultSelection(ExecutionProfileSelection value) {
      copyOnWrite();
      instance.setDefaultSelection(value);
      return this;
      }
    /**
     * <code>ExecutionProfileSelection default_selection = 10;</code>
     */
    public Builder setDefaultSelection(
        ExecutionProfileSelection.Builder builderForValue) {
      copyOnWrite();
      instance.setDefaultSelection(builderForValue.build());
      return this;
    }
    /**
     * <code>ExecutionProfileSelection default_selection = 10;</code>
     */
    public Builder mergeDefaultSelection(ExecutionProfileSelection value) {
      copyOnWrite();
      instance.mergeDefaultSelection(value);
      return this;
    }
    /**
     * <code>ExecutionProfileSelection default_selection = 10;</code>
     */
    public Builder clearDefaultSelection() {  copyOnWrite();
      instance.clearDefaultSelection();
      return this;
    }

    /**
     * <code>ExecutionProfileSelection current_selection = 11;</code>
     */
    @java.lang.Override
    public boolean hasCurrentSelection() {
      return instance.hasCurrentSelection();
    }
    /**
     * <code>ExecutionProfileSelection current_selection = 11;</code>
     */
    @java.lang.Override
    public ExecutionProfileSelection getCurrentSelection() {
      return instance.getCurrentSelection();
    }
    /**
     * <code>ExecutionProfileSelection current_selection = 11;</code>
     */
    public Builder setCurrentSelection(ExecutionProfileSelection value) {
      copyOnWrite();
      instance.setCurrentSelection(value);
      return this;
      }
    /**
     * <code>ExecutionProfileSelection current_selection = 11;</code>
     */
    public Builder setCurrentSelection(
        ExecutionProfileSelection.Builder builderForValue) {
      copyOnWrite();
      instance.setCurrentSelection(builderForValue.build());
      return this;
    }
    /**
     * <code>ExecutionProfileSelection current_selection = 11;</code>
     */
    public Builder mergeCurrentSelection(ExecutionProfileSelection value) {
      copyOnWrite();
      instance.mergeCurrentSelection(value);
      return this;
    }
    /**
     * <code>ExecutionProfileSelection current_selection = 11;</code>
     */
    public Builder clearCurrentSelection() {  copyOnWrite();
      instance.clearCurrentSelection();
      return this;
    }

    /**
     * <pre>
     *错误详情。
     * </pre>
     *
     * <code>ErrorDetail error = 12;</code>
     */
    @java.lang.Override
    public boolean hasError() {
      return instance.hasError();
    }
    /**
     * <pre>
     *错误详情。
     * </pre>
     *
     * <code>ErrorDetail error = 12;</code>
     */
    @java.lang.Override
    public ErrorDetail getError() {
      return instance.getError();
    }
    /**
     * <pre>
     *错误详情。
     * </pre>
     *
     * <code>ErrorDetail error = 12;</code>
     */
    public Builder setError(ErrorDetail value) {
      copyOnWrite();
      instance.setError(value);
      return this;
      }
    /**
     * <pre>
     *错误详情。
     * </pre>
     *
     * <code>ErrorDetail error = 12;</code>
     */
    public Builder setError(
        ErrorDetail.Builder builderForValue) {
      copyOnWrite();
      instance.setError(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *错误详情。
     * </pre>
     *
     * <code>ErrorDetail error = 12;</code>
     */
    public Builder mergeError(ErrorDetail value) {
      copyOnWrite();
      instance.mergeError(value);
      return this;
    }
    /**
     * <pre>
     *错误详情。
     * </pre>
     *
     * <code>ErrorDetail error = 12;</code>
     */
    public Builder clearError() {  copyOnWrite();
      instance.clearError();
      return this;
    }

    /**
     * <pre>
     *不透明的下一页令牌。
     * </pre>
     *
     * <code>string next_page_token = 13;</code>
     * @return The nextPageToken.
     */
    @java.lang.Override
    public java.lang.String getNextPageToken() {
      return instance.getNextPageToken();
    }
    /**
     * <pre>
     *不透明的下一页令牌。
     * </pre>
     *
     * <code>string next_page_token = 13;</code>
     * @return The bytes for nextPageToken.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getNextPageTokenBytes() {
      return instance.getNextPageTokenBytes();
    }
    /**
     * <pre>
     *不透明的下一页令牌。
     * </pre>
     *
     * <code>string next_page_token = 13;</code>
     * @param value The nextPageToken to set.
     * @return This builder for chaining.
     */
    public Builder setNextPageToken(
        java.lang.String value) {
      copyOnWrite();
      instance.setNextPageToken(value);
      return this;
    }
    /**
     * <pre>
     *不透明的下一页令牌。
     * </pre>
     *
     * <code>string next_page_token = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearNextPageToken() {
      copyOnWrite();
      instance.clearNextPageToken();
      return this;
    }
    /**
     * <pre>
     *不透明的下一页令牌。
     * </pre>
     *
     * <code>string next_page_token = 13;</code>
     * @param value The bytes for nextPageToken to set.
     * @return This builder for chaining.
     */
    public Builder setNextPageTokenBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setNextPageTokenBytes(value);
      return this;
    }

    /**
     * <pre>
     *模型总量。
     * </pre>
     *
     * <code>uint32 total_model_count = 14;</code>
     * @return The totalModelCount.
     */
    @java.lang.Override
    public int getTotalModelCount() {
      return instance.getTotalModelCount();
    }
    /**
     * <pre>
     *模型总量。
     * </pre>
     *
     * <code>uint32 total_model_count = 14;</code>
     * @param value The totalModelCount to set.
     * @return This builder for chaining.
     */
    public Builder setTotalModelCount(int value) {
      copyOnWrite();
      instance.setTotalModelCount(value);
      return this;
    }
    /**
     * <pre>
     *模型总量。
     * </pre>
     *
     * <code>uint32 total_model_count = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearTotalModelCount() {
      copyOnWrite();
      instance.clearTotalModelCount();
      return this;
    }

    /**
     * <pre>
     *会话模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption modes = 15;</code>
     */
    @java.lang.Override
    public java.util.List<ExecutionOption> getModesList() {
      return java.util.Collections.unmodifiableList(
          instance.getModesList());
    }
    /**
     * <pre>
     *会话模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption modes = 15;</code>
     */
    @java.lang.Override
    public int getModesCount() {
      return instance.getModesCount();
    }/**
     * <pre>
     *会话模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption modes = 15;</code>
     */
    @java.lang.Override
    public ExecutionOption getModes(int index) {
      return instance.getModes(index);
    }
    /**
     * <pre>
     *会话模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption modes = 15;</code>
     */
    public Builder setModes(
        int index, ExecutionOption value) {
      copyOnWrite();
      instance.setModes(index, value);
      return this;
    }
    /**
     * <pre>
     *会话模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption modes = 15;</code>
     */
    public Builder setModes(
        int index, ExecutionOption.Builder builderForValue) {
      copyOnWrite();
      instance.setModes(index,
          builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *会话模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption modes = 15;</code>
     */
    public Builder addModes(ExecutionOption value) {
      copyOnWrite();
      instance.addModes(value);
      return this;
    }
    /**
     * <pre>
     *会话模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption modes = 15;</code>
     */
    public Builder addModes(
        int index, ExecutionOption value) {
      copyOnWrite();
      instance.addModes(index, value);
      return this;
    }
    /**
     * <pre>
     *会话模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption modes = 15;</code>
     */
    public Builder addModes(
        ExecutionOption.Builder builderForValue) {
      copyOnWrite();
      instance.addModes(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *会话模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption modes = 15;</code>
     */
    public Builder addModes(
        int index, ExecutionOption.Builder builderForValue) {
      copyOnWrite();
      instance.addModes(index,
          builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *会话模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption modes = 15;</code>
     */
    public Builder addAllModes(
        java.lang.Iterable<? extends ExecutionOption> values) {
      copyOnWrite();
      instance.addAllModes(values);
      return this;
    }
    /**
     * <pre>
     *会话模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption modes = 15;</code>
     */
    public Builder clearModes() {
      copyOnWrite();
      instance.clearModes();
      return this;
    }
    /**
     * <pre>
     *会话模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption modes = 15;</code>
     */
    public Builder removeModes(int index) {
      copyOnWrite();
      instance.removeModes(index);
      return this;
    }

    /**
     * <pre>
     *权限模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption permission_modes = 16;</code>
     */
    @java.lang.Override
    public java.util.List<ExecutionOption> getPermissionModesList() {
      return java.util.Collections.unmodifiableList(
          instance.getPermissionModesList());
    }
    /**
     * <pre>
     *权限模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption permission_modes = 16;</code>
     */
    @java.lang.Override
    public int getPermissionModesCount() {
      return instance.getPermissionModesCount();
    }/**
     * <pre>
     *权限模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption permission_modes = 16;</code>
     */
    @java.lang.Override
    public ExecutionOption getPermissionModes(int index) {
      return instance.getPermissionModes(index);
    }
    /**
     * <pre>
     *权限模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption permission_modes = 16;</code>
     */
    public Builder setPermissionModes(
        int index, ExecutionOption value) {
      copyOnWrite();
      instance.setPermissionModes(index, value);
      return this;
    }
    /**
     * <pre>
     *权限模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption permission_modes = 16;</code>
     */
    public Builder setPermissionModes(
        int index, ExecutionOption.Builder builderForValue) {
      copyOnWrite();
      instance.setPermissionModes(index,
          builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *权限模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption permission_modes = 16;</code>
     */
    public Builder addPermissionModes(ExecutionOption value) {
      copyOnWrite();
      instance.addPermissionModes(value);
      return this;
    }
    /**
     * <pre>
     *权限模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption permission_modes = 16;</code>
     */
    public Builder addPermissionModes(
        int index, ExecutionOption value) {
      copyOnWrite();
      instance.addPermissionModes(index, value);
      return this;
    }
    /**
     * <pre>
     *权限模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption permission_modes = 16;</code>
     */
    public Builder addPermissionModes(
        ExecutionOption.Builder builderForValue) {
      copyOnWrite();
      instance.addPermissionModes(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *权限模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption permission_modes = 16;</code>
     */
    public Builder addPermissionModes(
        int index, ExecutionOption.Builder builderForValue) {
      copyOnWrite();
      instance.addPermissionModes(index,
          builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *权限模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption permission_modes = 16;</code>
     */
    public Builder addAllPermissionModes(
        java.lang.Iterable<? extends ExecutionOption> values) {
      copyOnWrite();
      instance.addAllPermissionModes(values);
      return this;
    }
    /**
     * <pre>
     *权限模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption permission_modes = 16;</code>
     */
    public Builder clearPermissionModes() {
      copyOnWrite();
      instance.clearPermissionModes();
      return this;
    }
    /**
     * <pre>
     *权限模式目录。
     * </pre>
     *
     * <code>repeated ExecutionOption permission_modes = 16;</code>
     */
    public Builder removePermissionModes(int index) {
      copyOnWrite();
      instance.removePermissionModes(index);
      return this;
    }

    /**
     * <pre>
     *配置目录。
     * </pre>
     *
     * <code>repeated ConfigurationOption config_options = 17;</code>
     */
    @java.lang.Override
    public java.util.List<ConfigurationOption> getConfigOptionsList() {
      return java.util.Collections.unmodifiableList(
          instance.getConfigOptionsList());
    }
    /**
     * <pre>
     *配置目录。
     * </pre>
     *
     * <code>repeated ConfigurationOption config_options = 17;</code>
     */
    @java.lang.Override
    public int getConfigOptionsCount() {
      return instance.getConfigOptionsCount();
    }/**
     * <pre>
     *配置目录。
     * </pre>
     *
     * <code>repeated ConfigurationOption config_options = 17;</code>
     */
    @java.lang.Override
    public ConfigurationOption getConfigOptions(int index) {
      return instance.getConfigOptions(index);
    }
    /**
     * <pre>
     *配置目录。
     * </pre>
     *
     * <code>repeated ConfigurationOption config_options = 17;</code>
     */
    public Builder setConfigOptions(
        int index, ConfigurationOption value) {
      copyOnWrite();
      instance.setConfigOptions(index, value);
      return this;
    }
    /**
     * <pre>
     *配置目录。
     * </pre>
     *
     * <code>repeated ConfigurationOption config_options = 17;</code>
     */
    public Builder setConfigOptions(
        int index, ConfigurationOption.Builder builderForValue) {
      copyOnWrite();
      instance.setConfigOptions(index,
          builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *配置目录。
     * </pre>
     *
     * <code>repeated ConfigurationOption config_options = 17;</code>
     */
    public Builder addConfigOptions(ConfigurationOption value) {
      copyOnWrite();
      instance.addConfigOptions(value);
      return this;
    }
    /**
     * <pre>
     *配置目录。
     * </pre>
     *
     * <code>repeated ConfigurationOption config_options = 17;</code>
     */
    public Builder addConfigOptions(
        int index, ConfigurationOption value) {
      copyOnWrite();
      instance.addConfigOptions(index, value);
      return this;
    }
    /**
     * <pre>
     *配置目录。
     * </pre>
     *
     * <code>repeated ConfigurationOption config_options = 17;</code>
     */
    public Builder addConfigOptions(
        ConfigurationOption.Builder builderForValue) {
      copyOnWrite();
      instance.addConfigOptions(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *配置目录。
     * </pre>
     *
     * <code>repeated ConfigurationOption config_options = 17;</code>
     */
    public Builder addConfigOptions(
        int index, ConfigurationOption.Builder builderForValue) {
      copyOnWrite();
      instance.addConfigOptions(index,
          builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *配置目录。
     * </pre>
     *
     * <code>repeated ConfigurationOption config_options = 17;</code>
     */
    public Builder addAllConfigOptions(
        java.lang.Iterable<? extends ConfigurationOption> values) {
      copyOnWrite();
      instance.addAllConfigOptions(values);
      return this;
    }
    /**
     * <pre>
     *配置目录。
     * </pre>
     *
     * <code>repeated ConfigurationOption config_options = 17;</code>
     */
    public Builder clearConfigOptions() {
      copyOnWrite();
      instance.clearConfigOptions();
      return this;
    }
    /**
     * <pre>
     *配置目录。
     * </pre>
     *
     * <code>repeated ConfigurationOption config_options = 17;</code>
     */
    public Builder removeConfigOptions(int index) {
      copyOnWrite();
      instance.removeConfigOptions(index);
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ExecutionProfileResponse();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "requestId_",
            "agentInstanceId_",
            "workspaceId_",
            "conversationId_",
            "scope_",
            "catalogRevision_",
            "observedAtUnixMs_",
            "complete_",
            "models_",
            ModelOption.class,
            "defaultSelection_",
            "currentSelection_",
            "error_",
            "nextPageToken_",
            "totalModelCount_",
            "modes_",
            ExecutionOption.class,
            "permissionModes_",
            ExecutionOption.class,
            "configOptions_",
            ConfigurationOption.class,
          };
          java.lang.String info =
              "\u0000\u0011\u0000\u0001\u0001\u0011\u0011\u0000\u0004\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0208\u0004\u0208\u0005\f\u0006\n\u0007\u0002\b\u0007\t\u001b\n\u1009\u0000\u000b" +
              "\u1009\u0001\f\u1009\u0002\r\u0208\u000e\u000b\u000f\u001b\u0010\u001b\u0011\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ExecutionProfileResponse> parser = PARSER;
        if (parser == null) {
          synchronized (ExecutionProfileResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ExecutionProfileResponse>(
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


  private static final ExecutionProfileResponse DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new ExecutionProfileResponse();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ExecutionProfileResponse.class, DEFAULT_INSTANCE);
  }

  public static ExecutionProfileResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ExecutionProfileResponse> PARSER;

  public static com.google.protobuf.Parser<ExecutionProfileResponse> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
