package cn.belleria.agentsidecar.protocol.v1;

/**
 * Protobuf type {@code ConversationLifecycleResult}
 */
public final class ConversationLifecycleResult extends
    com.google.protobuf.GeneratedMessageLite<
        ConversationLifecycleResult, ConversationLifecycleResult.Builder> implements
    ConversationLifecycleResultOrBuilder {
  private ConversationLifecycleResult() {
    commandId_ = "";
    agentInstanceId_ = "";
    workspaceId_ = "";
    conversationId_ = "";
    displayName_ = "";
    initialTurnId_ = "";
  }
  private int bitField0_;
  public static final int COMMAND_ID_FIELD_NUMBER = 1;
  private java.lang.String commandId_;
  /**
   * <code>string command_id = 1;</code>
   * @return The commandId.
   */
  @java.lang.Override
  public java.lang.String getCommandId() {
    return commandId_;
  }
  /**
   * <code>string command_id = 1;</code>
   * @return The bytes for commandId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCommandIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(commandId_);
  }
  /**
   * <code>string command_id = 1;</code>
   * @param value The commandId to set.
   */
  private void setCommandId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    commandId_ = value;
  }
  /**
   * <code>string command_id = 1;</code>
   */
  private void clearCommandId() {

    commandId_ = getDefaultInstance().getCommandId();
  }
  /**
   * <code>string command_id = 1;</code>
   * @param value The bytes for commandId to set.
   */
  private void setCommandIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    commandId_ = value.toStringUtf8();
    
  }

  public static final int STATUS_FIELD_NUMBER = 2;
  private int status_;
  /**
   * <code>ManagementResultStatus status = 2;</code>
   * @return The enum numeric value on the wire for status.
   */
  @java.lang.Override
  public int getStatusValue() {
    return status_;
  }
  /**
   * <code>ManagementResultStatus status = 2;</code>
   * @return The status.
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.ManagementResultStatus getStatus() {
    cn.belleria.agentsidecar.protocol.v1.ManagementResultStatus result = cn.belleria.agentsidecar.protocol.v1.ManagementResultStatus.forNumber(status_);
    return result == null ? cn.belleria.agentsidecar.protocol.v1.ManagementResultStatus.UNRECOGNIZED : result;
  }
  /**
   * <code>ManagementResultStatus status = 2;</code>
   * @param value The enum numeric value on the wire for status to set.
   */
  private void setStatusValue(int value) {
      status_ = value;
  }
  /**
   * <code>ManagementResultStatus status = 2;</code>
   * @param value The status to set.
   */
  private void setStatus(cn.belleria.agentsidecar.protocol.v1.ManagementResultStatus value) {
    status_ = value.getNumber();
    
  }
  /**
   * <code>ManagementResultStatus status = 2;</code>
   */
  private void clearStatus() {

    status_ = 0;
  }

  public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 3;
  private java.lang.String agentInstanceId_;
  /**
   * <code>string agent_instance_id = 3;</code>
   * @return The agentInstanceId.
   */
  @java.lang.Override
  public java.lang.String getAgentInstanceId() {
    return agentInstanceId_;
  }
  /**
   * <code>string agent_instance_id = 3;</code>
   * @return The bytes for agentInstanceId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAgentInstanceIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(agentInstanceId_);
  }
  /**
   * <code>string agent_instance_id = 3;</code>
   * @param value The agentInstanceId to set.
   */
  private void setAgentInstanceId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    agentInstanceId_ = value;
  }
  /**
   * <code>string agent_instance_id = 3;</code>
   */
  private void clearAgentInstanceId() {

    agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
  }
  /**
   * <code>string agent_instance_id = 3;</code>
   * @param value The bytes for agentInstanceId to set.
   */
  private void setAgentInstanceIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    agentInstanceId_ = value.toStringUtf8();
    
  }

  public static final int WORKSPACE_ID_FIELD_NUMBER = 4;
  private java.lang.String workspaceId_;
  /**
   * <code>string workspace_id = 4;</code>
   * @return The workspaceId.
   */
  @java.lang.Override
  public java.lang.String getWorkspaceId() {
    return workspaceId_;
  }
  /**
   * <code>string workspace_id = 4;</code>
   * @return The bytes for workspaceId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getWorkspaceIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(workspaceId_);
  }
  /**
   * <code>string workspace_id = 4;</code>
   * @param value The workspaceId to set.
   */
  private void setWorkspaceId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    workspaceId_ = value;
  }
  /**
   * <code>string workspace_id = 4;</code>
   */
  private void clearWorkspaceId() {

    workspaceId_ = getDefaultInstance().getWorkspaceId();
  }
  /**
   * <code>string workspace_id = 4;</code>
   * @param value The bytes for workspaceId to set.
   */
  private void setWorkspaceIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    workspaceId_ = value.toStringUtf8();
    
  }

  public static final int CONVERSATION_ID_FIELD_NUMBER = 5;
  private java.lang.String conversationId_;
  /**
   * <code>string conversation_id = 5;</code>
   * @return The conversationId.
   */
  @java.lang.Override
  public java.lang.String getConversationId() {
    return conversationId_;
  }
  /**
   * <code>string conversation_id = 5;</code>
   * @return The bytes for conversationId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getConversationIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(conversationId_);
  }
  /**
   * <code>string conversation_id = 5;</code>
   * @param value The conversationId to set.
   */
  private void setConversationId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    conversationId_ = value;
  }
  /**
   * <code>string conversation_id = 5;</code>
   */
  private void clearConversationId() {

    conversationId_ = getDefaultInstance().getConversationId();
  }
  /**
   * <code>string conversation_id = 5;</code>
   * @param value The bytes for conversationId to set.
   */
  private void setConversationIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    conversationId_ = value.toStringUtf8();
    
  }

  public static final int DISPLAY_NAME_FIELD_NUMBER = 6;
  private java.lang.String displayName_;
  /**
   * <code>string display_name = 6;</code>
   * @return The displayName.
   */
  @java.lang.Override
  public java.lang.String getDisplayName() {
    return displayName_;
  }
  /**
   * <code>string display_name = 6;</code>
   * @return The bytes for displayName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDisplayNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(displayName_);
  }
  /**
   * <code>string display_name = 6;</code>
   * @param value The displayName to set.
   */
  private void setDisplayName(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    displayName_ = value;
  }
  /**
   * <code>string display_name = 6;</code>
   */
  private void clearDisplayName() {

    displayName_ = getDefaultInstance().getDisplayName();
  }
  /**
   * <code>string display_name = 6;</code>
   * @param value The bytes for displayName to set.
   */
  private void setDisplayNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    displayName_ = value.toStringUtf8();
    
  }

  public static final int ERROR_FIELD_NUMBER = 7;
  private cn.belleria.agentsidecar.protocol.v1.ErrorDetail error_;
  /**
   * <code>ErrorDetail error = 7;</code>
   */
  @java.lang.Override
  public boolean hasError() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>ErrorDetail error = 7;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.ErrorDetail getError() {
    return error_ == null ? cn.belleria.agentsidecar.protocol.v1.ErrorDetail.getDefaultInstance() : error_;
  }
  /**
   * <code>ErrorDetail error = 7;</code>
   */
  private void setError(cn.belleria.agentsidecar.protocol.v1.ErrorDetail value) {
    value.getClass();
  error_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>ErrorDetail error = 7;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  private void mergeError(cn.belleria.agentsidecar.protocol.v1.ErrorDetail value) {
    value.getClass();
  if (error_ != null &&
        error_ != cn.belleria.agentsidecar.protocol.v1.ErrorDetail.getDefaultInstance()) {
      error_ =
        cn.belleria.agentsidecar.protocol.v1.ErrorDetail.newBuilder(error_).mergeFrom(value).buildPartial();
    } else {
      error_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>ErrorDetail error = 7;</code>
   */
  private void clearError() {  error_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int INITIAL_TURN_ID_FIELD_NUMBER = 8;
  private java.lang.String initialTurnId_;
  /**
   * <code>string initial_turn_id = 8;</code>
   * @return The initialTurnId.
   */
  @java.lang.Override
  public java.lang.String getInitialTurnId() {
    return initialTurnId_;
  }
  /**
   * <code>string initial_turn_id = 8;</code>
   * @return The bytes for initialTurnId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getInitialTurnIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(initialTurnId_);
  }
  /**
   * <code>string initial_turn_id = 8;</code>
   * @param value The initialTurnId to set.
   */
  private void setInitialTurnId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    initialTurnId_ = value;
  }
  /**
   * <code>string initial_turn_id = 8;</code>
   */
  private void clearInitialTurnId() {

    initialTurnId_ = getDefaultInstance().getInitialTurnId();
  }
  /**
   * <code>string initial_turn_id = 8;</code>
   * @param value The bytes for initialTurnId to set.
   */
  private void setInitialTurnIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    initialTurnId_ = value.toStringUtf8();
    
  }

  public static ConversationLifecycleResult parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ConversationLifecycleResult parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ConversationLifecycleResult parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ConversationLifecycleResult parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ConversationLifecycleResult parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ConversationLifecycleResult parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ConversationLifecycleResult parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ConversationLifecycleResult parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ConversationLifecycleResult parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ConversationLifecycleResult parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ConversationLifecycleResult parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ConversationLifecycleResult parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ConversationLifecycleResult prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code ConversationLifecycleResult}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        ConversationLifecycleResult, Builder> implements
      ConversationLifecycleResultOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.ConversationLifecycleResult.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string command_id = 1;</code>
     * @return The commandId.
     */
    @java.lang.Override
    public java.lang.String getCommandId() {
      return instance.getCommandId();
    }
    /**
     * <code>string command_id = 1;</code>
     * @return The bytes for commandId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCommandIdBytes() {
      return instance.getCommandIdBytes();
    }
    /**
     * <code>string command_id = 1;</code>
     * @param value The commandId to set.
     * @return This builder for chaining.
     */
    public Builder setCommandId(
        java.lang.String value) {
      copyOnWrite();
      instance.setCommandId(value);
      return this;
    }
    /**
     * <code>string command_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearCommandId() {
      copyOnWrite();
      instance.clearCommandId();
      return this;
    }
    /**
     * <code>string command_id = 1;</code>
     * @param value The bytes for commandId to set.
     * @return This builder for chaining.
     */
    public Builder setCommandIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCommandIdBytes(value);
      return this;
    }

    /**
     * <code>ManagementResultStatus status = 2;</code>
     * @return The enum numeric value on the wire for status.
     */
    @java.lang.Override
    public int getStatusValue() {
      return instance.getStatusValue();
    }
    /**
     * <code>ManagementResultStatus status = 2;</code>
     * @param value The enum numeric value on the wire for status to set.
     * @return This builder for chaining.
     */
    public Builder setStatusValue(int value) {
      copyOnWrite();
      instance.setStatusValue(value);
      return this;
    }
    /**
     * <code>ManagementResultStatus status = 2;</code>
     * @return The status.
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.ManagementResultStatus getStatus() {
      return instance.getStatus();
    }
    /**
     * <code>ManagementResultStatus status = 2;</code>
     * @param value The status to set.
     * @return This builder for chaining.
     */
    public Builder setStatus(cn.belleria.agentsidecar.protocol.v1.ManagementResultStatus value) {
      copyOnWrite();
      instance.setStatus(value);
      return this;
    }
    /**
     * <code>ManagementResultStatus status = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearStatus() {
      copyOnWrite();
      instance.clearStatus();
      return this;
    }

    /**
     * <code>string agent_instance_id = 3;</code>
     * @return The agentInstanceId.
     */
    @java.lang.Override
    public java.lang.String getAgentInstanceId() {
      return instance.getAgentInstanceId();
    }
    /**
     * <code>string agent_instance_id = 3;</code>
     * @return The bytes for agentInstanceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAgentInstanceIdBytes() {
      return instance.getAgentInstanceIdBytes();
    }
    /**
     * <code>string agent_instance_id = 3;</code>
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
     * <code>string agent_instance_id = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearAgentInstanceId() {
      copyOnWrite();
      instance.clearAgentInstanceId();
      return this;
    }
    /**
     * <code>string agent_instance_id = 3;</code>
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
     * <code>string workspace_id = 4;</code>
     * @return The workspaceId.
     */
    @java.lang.Override
    public java.lang.String getWorkspaceId() {
      return instance.getWorkspaceId();
    }
    /**
     * <code>string workspace_id = 4;</code>
     * @return The bytes for workspaceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getWorkspaceIdBytes() {
      return instance.getWorkspaceIdBytes();
    }
    /**
     * <code>string workspace_id = 4;</code>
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
     * <code>string workspace_id = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearWorkspaceId() {
      copyOnWrite();
      instance.clearWorkspaceId();
      return this;
    }
    /**
     * <code>string workspace_id = 4;</code>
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
     * <code>string conversation_id = 5;</code>
     * @return The conversationId.
     */
    @java.lang.Override
    public java.lang.String getConversationId() {
      return instance.getConversationId();
    }
    /**
     * <code>string conversation_id = 5;</code>
     * @return The bytes for conversationId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getConversationIdBytes() {
      return instance.getConversationIdBytes();
    }
    /**
     * <code>string conversation_id = 5;</code>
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
     * <code>string conversation_id = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearConversationId() {
      copyOnWrite();
      instance.clearConversationId();
      return this;
    }
    /**
     * <code>string conversation_id = 5;</code>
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
     * <code>string display_name = 6;</code>
     * @return The displayName.
     */
    @java.lang.Override
    public java.lang.String getDisplayName() {
      return instance.getDisplayName();
    }
    /**
     * <code>string display_name = 6;</code>
     * @return The bytes for displayName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDisplayNameBytes() {
      return instance.getDisplayNameBytes();
    }
    /**
     * <code>string display_name = 6;</code>
     * @param value The displayName to set.
     * @return This builder for chaining.
     */
    public Builder setDisplayName(
        java.lang.String value) {
      copyOnWrite();
      instance.setDisplayName(value);
      return this;
    }
    /**
     * <code>string display_name = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearDisplayName() {
      copyOnWrite();
      instance.clearDisplayName();
      return this;
    }
    /**
     * <code>string display_name = 6;</code>
     * @param value The bytes for displayName to set.
     * @return This builder for chaining.
     */
    public Builder setDisplayNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDisplayNameBytes(value);
      return this;
    }

    /**
     * <code>ErrorDetail error = 7;</code>
     */
    @java.lang.Override
    public boolean hasError() {
      return instance.hasError();
    }
    /**
     * <code>ErrorDetail error = 7;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.ErrorDetail getError() {
      return instance.getError();
    }
    /**
     * <code>ErrorDetail error = 7;</code>
     */
    public Builder setError(cn.belleria.agentsidecar.protocol.v1.ErrorDetail value) {
      copyOnWrite();
      instance.setError(value);
      return this;
      }
    /**
     * <code>ErrorDetail error = 7;</code>
     */
    public Builder setError(
        cn.belleria.agentsidecar.protocol.v1.ErrorDetail.Builder builderForValue) {
      copyOnWrite();
      instance.setError(builderForValue.build());
      return this;
    }
    /**
     * <code>ErrorDetail error = 7;</code>
     */
    public Builder mergeError(cn.belleria.agentsidecar.protocol.v1.ErrorDetail value) {
      copyOnWrite();
      instance.mergeError(value);
      return this;
    }
    /**
     * <code>ErrorDetail error = 7;</code>
     */
    public Builder clearError() {  copyOnWrite();
      instance.clearError();
      return this;
    }

    /**
     * <code>string initial_turn_id = 8;</code>
     * @return The initialTurnId.
     */
    @java.lang.Override
    public java.lang.String getInitialTurnId() {
      return instance.getInitialTurnId();
    }
    /**
     * <code>string initial_turn_id = 8;</code>
     * @return The bytes for initialTurnId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getInitialTurnIdBytes() {
      return instance.getInitialTurnIdBytes();
    }
    /**
     * <code>string initial_turn_id = 8;</code>
     * @param value The initialTurnId to set.
     * @return This builder for chaining.
     */
    public Builder setInitialTurnId(
        java.lang.String value) {
      copyOnWrite();
      instance.setInitialTurnId(value);
      return this;
    }
    /**
     * <code>string initial_turn_id = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearInitialTurnId() {
      copyOnWrite();
      instance.clearInitialTurnId();
      return this;
    }
    /**
     * <code>string initial_turn_id = 8;</code>
     * @param value The bytes for initialTurnId to set.
     * @return This builder for chaining.
     */
    public Builder setInitialTurnIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setInitialTurnIdBytes(value);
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
        return new ConversationLifecycleResult();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "commandId_",
            "status_",
            "agentInstanceId_",
            "workspaceId_",
            "conversationId_",
            "displayName_",
            "error_",
            "initialTurnId_",
          };
          java.lang.String info =
              "\u0000\b\u0000\u0001\u0001\b\b\u0000\u0000\u0000\u0001\u0208\u0002\f\u0003\u0208" +
              "\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u1009\u0000\b\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ConversationLifecycleResult> parser = PARSER;
        if (parser == null) {
          synchronized (ConversationLifecycleResult.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ConversationLifecycleResult>(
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


  private static final ConversationLifecycleResult DEFAULT_INSTANCE;
  static {
    ConversationLifecycleResult defaultInstance = new ConversationLifecycleResult();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ConversationLifecycleResult.class, defaultInstance);
  }

  public static ConversationLifecycleResult getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ConversationLifecycleResult> PARSER;

  public static com.google.protobuf.Parser<ConversationLifecycleResult> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
