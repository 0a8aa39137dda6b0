package cn.belleria.agentsidecar.protocol.v1;

/**
 * Protobuf type {@code ConversationLifecycleCommand}
 */
public final class ConversationLifecycleCommand extends
        com.google.protobuf.GeneratedMessageLite<
            ConversationLifecycleCommand, ConversationLifecycleCommand.Builder> implements
        // @@protoc_insertion_point(message_implements:ConversationLifecycleCommand)
        ConversationLifecycleCommandOrBuilder {
  private ConversationLifecycleCommand() {
    commandId_ = "";
    agentInstanceId_ = "";
    workspaceId_ = "";
    conversationId_ = "";
    displayName_ = "";
    sourceStateToken_ = com.google.protobuf.ByteString.EMPTY;
    workingDirectoryHandle_ = "";
    initialUserMessage_ = "";
    initialClientUserMessageId_ = "";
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
    value.getClass();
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

  public static final int ACTOR_FIELD_NUMBER = 2;
  private ManagementActor actor_;
  /**
   * <code>.ManagementActor actor = 2;</code>
   */
  @java.lang.Override
  public boolean hasActor() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>.ManagementActor actor = 2;</code>
   */
  @java.lang.Override
  public ManagementActor getActor() {
    return actor_ == null ? ManagementActor.getDefaultInstance() : actor_;
  }
  /**
   * <code>.ManagementActor actor = 2;</code>
   */
  private void setActor(ManagementActor value) {
    value.getClass();
    actor_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>.ManagementActor actor = 2;</code>
   */
  private void mergeActor(ManagementActor value) {
    value.getClass();
    if (actor_ != null &&
        actor_ != ManagementActor.getDefaultInstance()) {
      actor_ =
        ManagementActor.newBuilder(actor_).mergeFrom(value).buildPartial();
    } else {
      actor_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>.ManagementActor actor = 2;</code>
   */
  private void clearActor() {  actor_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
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
    value.getClass();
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

  public static final int KIND_FIELD_NUMBER = 4;
  private int kind_;
  /**
   * <code>.ConversationLifecycleKind kind = 4;</code>
   * @return The enum numeric value on the wire for kind.
   */
  @java.lang.Override
  public int getKindValue() {
    return kind_;
  }
  /**
   * <code>.ConversationLifecycleKind kind = 4;</code>
   * @return The kind.
   */
  @java.lang.Override
  public ConversationLifecycleKind getKind() {
    ConversationLifecycleKind result = ConversationLifecycleKind.forNumber(kind_);
    return result == null ? ConversationLifecycleKind.UNRECOGNIZED : result;
  }
  /**
   * <code>.ConversationLifecycleKind kind = 4;</code>
   * @param value The enum numeric value on the wire for kind to set.
   */
  private void setKindValue(int value) {
      kind_ = value;
  }
  /**
   * <code>.ConversationLifecycleKind kind = 4;</code>
   * @param value The kind to set.
   */
  private void setKind(ConversationLifecycleKind value) {
    kind_ = value.getNumber();
  }
  /**
   * <code>.ConversationLifecycleKind kind = 4;</code>
   */
  private void clearKind() {
    kind_ = 0;
  }

  public static final int WORKSPACE_ID_FIELD_NUMBER = 5;
  private java.lang.String workspaceId_;
  /**
   * <code>string workspace_id = 5;</code>
   * @return The workspaceId.
   */
  @java.lang.Override
  public java.lang.String getWorkspaceId() {
    return workspaceId_;
  }
  /**
   * <code>string workspace_id = 5;</code>
   * @return The bytes for workspaceId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getWorkspaceIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(workspaceId_);
  }
  /**
   * <code>string workspace_id = 5;</code>
   * @param value The workspaceId to set.
   */
  private void setWorkspaceId(
      java.lang.String value) {
    value.getClass();
    workspaceId_ = value;
  }
  /**
   * <code>string workspace_id = 5;</code>
   */
  private void clearWorkspaceId() {
    workspaceId_ = getDefaultInstance().getWorkspaceId();
  }
  /**
   * <code>string workspace_id = 5;</code>
   * @param value The bytes for workspaceId to set.
   */
  private void setWorkspaceIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    workspaceId_ = value.toStringUtf8();
  }

  public static final int CONVERSATION_ID_FIELD_NUMBER = 6;
  private java.lang.String conversationId_;
  /**
   * <code>string conversation_id = 6;</code>
   * @return The conversationId.
   */
  @java.lang.Override
  public java.lang.String getConversationId() {
    return conversationId_;
  }
  /**
   * <code>string conversation_id = 6;</code>
   * @return The bytes for conversationId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getConversationIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(conversationId_);
  }
  /**
   * <code>string conversation_id = 6;</code>
   * @param value The conversationId to set.
   */
  private void setConversationId(
      java.lang.String value) {
    value.getClass();
    conversationId_ = value;
  }
  /**
   * <code>string conversation_id = 6;</code>
   */
  private void clearConversationId() {
    conversationId_ = getDefaultInstance().getConversationId();
  }
  /**
   * <code>string conversation_id = 6;</code>
   * @param value The bytes for conversationId to set.
   */
  private void setConversationIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    conversationId_ = value.toStringUtf8();
  }

  public static final int DISPLAY_NAME_FIELD_NUMBER = 7;
  private java.lang.String displayName_;
  /**
   * <code>string display_name = 7;</code>
   * @return The displayName.
   */
  @java.lang.Override
  public java.lang.String getDisplayName() {
    return displayName_;
  }
  /**
   * <code>string display_name = 7;</code>
   * @return The bytes for displayName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDisplayNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(displayName_);
  }
  /**
   * <code>string display_name = 7;</code>
   * @param value The displayName to set.
   */
  private void setDisplayName(
      java.lang.String value) {
    value.getClass();
    displayName_ = value;
  }
  /**
   * <code>string display_name = 7;</code>
   */
  private void clearDisplayName() {
    displayName_ = getDefaultInstance().getDisplayName();
  }
  /**
   * <code>string display_name = 7;</code>
   * @param value The bytes for displayName to set.
   */
  private void setDisplayNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    displayName_ = value.toStringUtf8();
  }

  public static final int SOURCE_STATE_TOKEN_FIELD_NUMBER = 8;
  private com.google.protobuf.ByteString sourceStateToken_;
  /**
   * <code>bytes source_state_token = 8;</code>
   * @return The sourceStateToken.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getSourceStateToken() {
    return sourceStateToken_;
  }
  /**
   * <code>bytes source_state_token = 8;</code>
   * @param value The sourceStateToken to set.
   */
  private void setSourceStateToken(com.google.protobuf.ByteString value) {
    value.getClass();

    sourceStateToken_ = value;
  }
  /**
   * <code>bytes source_state_token = 8;</code>
   */
  private void clearSourceStateToken() {

    sourceStateToken_ = getDefaultInstance().getSourceStateToken();
  }

  public static final int EXPLICIT_CONFIRMATION_FIELD_NUMBER = 9;
  private boolean explicitConfirmation_;
  /**
   * <code>bool explicit_confirmation = 9;</code>
   * @return The explicitConfirmation.
   */
  @java.lang.Override
  public boolean getExplicitConfirmation() {
    return explicitConfirmation_;
  }
  /**
   * <code>bool explicit_confirmation = 9;</code>
   * @param value The explicitConfirmation to set.
   */
  private void setExplicitConfirmation(boolean value) {

    explicitConfirmation_ = value;
  }
  /**
   * <code>bool explicit_confirmation = 9;</code>
   */
  private void clearExplicitConfirmation() {

    explicitConfirmation_ = false;
  }

  public static final int WORKING_DIRECTORY_HANDLE_FIELD_NUMBER = 10;
  private java.lang.String workingDirectoryHandle_;
  /**
   * <code>string working_directory_handle = 10;</code>
   * @return The workingDirectoryHandle.
   */
  @java.lang.Override
  public java.lang.String getWorkingDirectoryHandle() {
    return workingDirectoryHandle_;
  }
  /**
   * <code>string working_directory_handle = 10;</code>
   * @return The bytes for workingDirectoryHandle.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getWorkingDirectoryHandleBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(workingDirectoryHandle_);
  }
  /**
   * <code>string working_directory_handle = 10;</code>
   * @param value The workingDirectoryHandle to set.
   */
  private void setWorkingDirectoryHandle(
      java.lang.String value) {
    value.getClass();
    workingDirectoryHandle_ = value;
  }
  /**
   * <code>string working_directory_handle = 10;</code>
   */
  private void clearWorkingDirectoryHandle() {
    workingDirectoryHandle_ = getDefaultInstance().getWorkingDirectoryHandle();
  }
  /**
   * <code>string working_directory_handle = 10;</code>
   * @param value The bytes for workingDirectoryHandle to set.
   */
  private void setWorkingDirectoryHandleBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    workingDirectoryHandle_ = value.toStringUtf8();
  }

  public static final int INITIAL_USER_MESSAGE_FIELD_NUMBER = 11;
  private java.lang.String initialUserMessage_;
  /**
   * <code>string initial_user_message = 11;</code>
   * @return The initialUserMessage.
   */
  @java.lang.Override
  public java.lang.String getInitialUserMessage() {
    return initialUserMessage_;
  }
  /**
   * <code>string initial_user_message = 11;</code>
   * @return The bytes for initialUserMessage.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getInitialUserMessageBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(initialUserMessage_);
  }
  /**
   * <code>string initial_user_message = 11;</code>
   * @param value The initialUserMessage to set.
   */
  private void setInitialUserMessage(
      java.lang.String value) {
    value.getClass();
    initialUserMessage_ = value;
  }
  /**
   * <code>string initial_user_message = 11;</code>
   */
  private void clearInitialUserMessage() {
    initialUserMessage_ = getDefaultInstance().getInitialUserMessage();
  }
  /**
   * <code>string initial_user_message = 11;</code>
   * @param value The bytes for initialUserMessage to set.
   */
  private void setInitialUserMessageBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    initialUserMessage_ = value.toStringUtf8();
  }

  public static final int INITIAL_EXECUTION_PROFILE_FIELD_NUMBER = 12;
  private ExecutionProfileSelection initialExecutionProfile_;
  /**
   * <code>.ExecutionProfileSelection initial_execution_profile = 12;</code>
   */
  @java.lang.Override
  public boolean hasInitialExecutionProfile() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>.ExecutionProfileSelection initial_execution_profile = 12;</code>
   */
  @java.lang.Override
  public ExecutionProfileSelection getInitialExecutionProfile() {
    return initialExecutionProfile_ == null ? ExecutionProfileSelection.getDefaultInstance() : initialExecutionProfile_;
  }
  /**
   * <code>.ExecutionProfileSelection initial_execution_profile = 12;</code>
   */
  private void setInitialExecutionProfile(ExecutionProfileSelection value) {
    value.getClass();
    initialExecutionProfile_ = value;
    bitField0_ |= 0x00000002;
    }
  /**
   * <code>.ExecutionProfileSelection initial_execution_profile = 12;</code>
   */
  private void mergeInitialExecutionProfile(ExecutionProfileSelection value) {
    value.getClass();
    if (initialExecutionProfile_ != null &&
        initialExecutionProfile_ != ExecutionProfileSelection.getDefaultInstance()) {
      initialExecutionProfile_ =
        ExecutionProfileSelection.newBuilder(initialExecutionProfile_).mergeFrom(value).buildPartial();
    } else {
      initialExecutionProfile_ = value;
    }
    bitField0_ |= 0x00000002;
  }
  /**
   * <code>.ExecutionProfileSelection initial_execution_profile = 12;</code>
   */
  private void clearInitialExecutionProfile() {  initialExecutionProfile_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static final int INITIAL_CLIENT_USER_MESSAGE_ID_FIELD_NUMBER = 13;
  private java.lang.String initialClientUserMessageId_;
  /**
   * <code>string initial_client_user_message_id = 13;</code>
   * @return The initialClientUserMessageId.
   */
  @java.lang.Override
  public java.lang.String getInitialClientUserMessageId() {
    return initialClientUserMessageId_;
  }
  /**
   * <code>string initial_client_user_message_id = 13;</code>
   * @return The bytes for initialClientUserMessageId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getInitialClientUserMessageIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(initialClientUserMessageId_);
  }
  /**
   * <code>string initial_client_user_message_id = 13;</code>
   * @param value The initialClientUserMessageId to set.
   */
  private void setInitialClientUserMessageId(
      java.lang.String value) {
    value.getClass();
    initialClientUserMessageId_ = value;
  }
  /**
   * <code>string initial_client_user_message_id = 13;</code>
   */
  private void clearInitialClientUserMessageId() {
    initialClientUserMessageId_ = getDefaultInstance().getInitialClientUserMessageId();
  }
  /**
   * <code>string initial_client_user_message_id = 13;</code>
   * @param value The bytes for initialClientUserMessageId to set.
   */
  private void setInitialClientUserMessageIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    initialClientUserMessageId_ = value.toStringUtf8();
  }

  public static ConversationLifecycleCommand parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ConversationLifecycleCommand parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ConversationLifecycleCommand parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ConversationLifecycleCommand parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ConversationLifecycleCommand parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ConversationLifecycleCommand parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ConversationLifecycleCommand parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ConversationLifecycleCommand parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ConversationLifecycleCommand parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ConversationLifecycleCommand parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ConversationLifecycleCommand parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ConversationLifecycleCommand parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ConversationLifecycleCommand prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code ConversationLifecycleCommand}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        ConversationLifecycleCommand, Builder> implements
      // @@protoc_insertion_point(builder_implements:ConversationLifecycleCommand)
      ConversationLifecycleCommandOrBuilder {
    // Construct using ConversationLifecycleCommand.newBuilder()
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
     * <code>.ManagementActor actor = 2;</code>
     */
    @java.lang.Override
    public boolean hasActor() {
      return instance.hasActor();
    }
    /**
     * <code>.ManagementActor actor = 2;</code>
     */
    @java.lang.Override
    public ManagementActor getActor() {
      return instance.getActor();
    }
    /**
     * <code>.ManagementActor actor = 2;</code>
     */
    public Builder setActor(ManagementActor value) {
      copyOnWrite();
      instance.setActor(value);
      return this;
      }
    /**
     * <code>.ManagementActor actor = 2;</code>
     */
    public Builder setActor(
        ManagementActor.Builder builderForValue) {
      copyOnWrite();
      instance.setActor(builderForValue.build());
      return this;
    }
    /**
     * <code>.ManagementActor actor = 2;</code>
     */
    public Builder mergeActor(ManagementActor value) {
      copyOnWrite();
      instance.mergeActor(value);
      return this;
    }
    /**
     * <code>.ManagementActor actor = 2;</code>
     */
    public Builder clearActor() {  copyOnWrite();
      instance.clearActor();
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
     * <code>.ConversationLifecycleKind kind = 4;</code>
     * @return The enum numeric value on the wire for kind.
     */
    @java.lang.Override
    public int getKindValue() {
      return instance.getKindValue();
    }
    /**
     * <code>.ConversationLifecycleKind kind = 4;</code>
     * @param value The enum numeric value on the wire for kind to set.
     * @return This builder for chaining.
     */
    public Builder setKindValue(int value) {
      copyOnWrite();
      instance.setKindValue(value);
      return this;
    }
    /**
     * <code>.ConversationLifecycleKind kind = 4;</code>
     * @return The kind.
     */
    @java.lang.Override
    public ConversationLifecycleKind getKind() {
      return instance.getKind();
    }
    /**
     * <code>.ConversationLifecycleKind kind = 4;</code>
     * @param value The enum to set.
     * @return This builder for chaining.
     */
    public Builder setKind(ConversationLifecycleKind value) {
      copyOnWrite();
      instance.setKind(value);
      return this;
    }
    /**
     * <code>.ConversationLifecycleKind kind = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearKind() {
      copyOnWrite();
      instance.clearKind();
      return this;
    }

    /**
     * <code>string workspace_id = 5;</code>
     * @return The workspaceId.
     */
    @java.lang.Override
    public java.lang.String getWorkspaceId() {
      return instance.getWorkspaceId();
    }
    /**
     * <code>string workspace_id = 5;</code>
     * @return The bytes for workspaceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getWorkspaceIdBytes() {
      return instance.getWorkspaceIdBytes();
    }
    /**
     * <code>string workspace_id = 5;</code>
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
     * <code>string workspace_id = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearWorkspaceId() {
      copyOnWrite();
      instance.clearWorkspaceId();
      return this;
    }
    /**
     * <code>string workspace_id = 5;</code>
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
     * <code>string conversation_id = 6;</code>
     * @return The conversationId.
     */
    @java.lang.Override
    public java.lang.String getConversationId() {
      return instance.getConversationId();
    }
    /**
     * <code>string conversation_id = 6;</code>
     * @return The bytes for conversationId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getConversationIdBytes() {
      return instance.getConversationIdBytes();
    }
    /**
     * <code>string conversation_id = 6;</code>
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
     * <code>string conversation_id = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearConversationId() {
      copyOnWrite();
      instance.clearConversationId();
      return this;
    }
    /**
     * <code>string conversation_id = 6;</code>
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
     * <code>string display_name = 7;</code>
     * @return The displayName.
     */
    @java.lang.Override
    public java.lang.String getDisplayName() {
      return instance.getDisplayName();
    }
    /**
     * <code>string display_name = 7;</code>
     * @return The bytes for displayName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDisplayNameBytes() {
      return instance.getDisplayNameBytes();
    }
    /**
     * <code>string display_name = 7;</code>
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
     * <code>string display_name = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearDisplayName() {
      copyOnWrite();
      instance.clearDisplayName();
      return this;
    }
    /**
     * <code>string display_name = 7;</code>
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
     * <code>bytes source_state_token = 8;</code>
     * @return The sourceStateToken.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSourceStateToken() {
      return instance.getSourceStateToken();
    }
    /**
     * <code>bytes source_state_token = 8;</code>
     * @param value The sourceStateToken to set.
     * @return This builder for chaining.
     */
    public Builder setSourceStateToken(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSourceStateToken(value);
      return this;
    }
    /**
     * <code>bytes source_state_token = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearSourceStateToken() {
      copyOnWrite();
      instance.clearSourceStateToken();
      return this;
    }

    /**
     * <code>bool explicit_confirmation = 9;</code>
     * @return The explicitConfirmation.
     */
    @java.lang.Override
    public boolean getExplicitConfirmation() {
      return instance.getExplicitConfirmation();
    }
    /**
     * <code>bool explicit_confirmation = 9;</code>
     * @param value The explicitConfirmation to set.
     * @return This builder for chaining.
     */
    public Builder setExplicitConfirmation(boolean value) {
      copyOnWrite();
      instance.setExplicitConfirmation(value);
      return this;
    }
    /**
     * <code>bool explicit_confirmation = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearExplicitConfirmation() {
      copyOnWrite();
      instance.clearExplicitConfirmation();
      return this;
    }

    /**
     * <code>string working_directory_handle = 10;</code>
     * @return The workingDirectoryHandle.
     */
    @java.lang.Override
    public java.lang.String getWorkingDirectoryHandle() {
      return instance.getWorkingDirectoryHandle();
    }
    /**
     * <code>string working_directory_handle = 10;</code>
     * @return The bytes for workingDirectoryHandle.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getWorkingDirectoryHandleBytes() {
      return instance.getWorkingDirectoryHandleBytes();
    }
    /**
     * <code>string working_directory_handle = 10;</code>
     * @param value The workingDirectoryHandle to set.
     * @return This builder for chaining.
     */
    public Builder setWorkingDirectoryHandle(
        java.lang.String value) {
      copyOnWrite();
      instance.setWorkingDirectoryHandle(value);
      return this;
    }
    /**
     * <code>string working_directory_handle = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearWorkingDirectoryHandle() {
      copyOnWrite();
      instance.clearWorkingDirectoryHandle();
      return this;
    }
    /**
     * <code>string working_directory_handle = 10;</code>
     * @param value The bytes for workingDirectoryHandle to set.
     * @return This builder for chaining.
     */
    public Builder setWorkingDirectoryHandleBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setWorkingDirectoryHandleBytes(value);
      return this;
    }

    /**
     * <code>string initial_user_message = 11;</code>
     * @return The initialUserMessage.
     */
    @java.lang.Override
    public java.lang.String getInitialUserMessage() {
      return instance.getInitialUserMessage();
    }
    /**
     * <code>string initial_user_message = 11;</code>
     * @return The bytes for initialUserMessage.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getInitialUserMessageBytes() {
      return instance.getInitialUserMessageBytes();
    }
    /**
     * <code>string initial_user_message = 11;</code>
     * @param value The initialUserMessage to set.
     * @return This builder for chaining.
     */
    public Builder setInitialUserMessage(
        java.lang.String value) {
      copyOnWrite();
      instance.setInitialUserMessage(value);
      return this;
    }
    /**
     * <code>string initial_user_message = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearInitialUserMessage() {
      copyOnWrite();
      instance.clearInitialUserMessage();
      return this;
    }
    /**
     * <code>string initial_user_message = 11;</code>
     * @param value The bytes for initialUserMessage to set.
     * @return This builder for chaining.
     */
    public Builder setInitialUserMessageBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setInitialUserMessageBytes(value);
      return this;
    }

    /**
     * <code>.ExecutionProfileSelection initial_execution_profile = 12;</code>
     */
    @java.lang.Override
    public boolean hasInitialExecutionProfile() {
      return instance.hasInitialExecutionProfile();
    }
    /**
     * <code>.ExecutionProfileSelection initial_execution_profile = 12;</code>
     */
    @java.lang.Override
    public ExecutionProfileSelection getInitialExecutionProfile() {
      return instance.getInitialExecutionProfile();
    }
    /**
     * <code>.ExecutionProfileSelection initial_execution_profile = 12;</code>
     */
    public Builder setInitialExecutionProfile(ExecutionProfileSelection value) {
      copyOnWrite();
      instance.setInitialExecutionProfile(value);
      return this;
      }
    /**
     * <code>.ExecutionProfileSelection initial_execution_profile = 12;</code>
     */
    public Builder setInitialExecutionProfile(
        ExecutionProfileSelection.Builder builderForValue) {
      copyOnWrite();
      instance.setInitialExecutionProfile(builderForValue.build());
      return this;
    }
    /**
     * <code>.ExecutionProfileSelection initial_execution_profile = 12;</code>
     */
    public Builder mergeInitialExecutionProfile(ExecutionProfileSelection value) {
      copyOnWrite();
      instance.mergeInitialExecutionProfile(value);
      return this;
    }
    /**
     * <code>.ExecutionProfileSelection initial_execution_profile = 12;</code>
     */
    public Builder clearInitialExecutionProfile() {  copyOnWrite();
      instance.clearInitialExecutionProfile();
      return this;
    }

    /**
     * <code>string initial_client_user_message_id = 13;</code>
     * @return The initialClientUserMessageId.
     */
    @java.lang.Override
    public java.lang.String getInitialClientUserMessageId() {
      return instance.getInitialClientUserMessageId();
    }
    /**
     * <code>string initial_client_user_message_id = 13;</code>
     * @return The bytes for initialClientUserMessageId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getInitialClientUserMessageIdBytes() {
      return instance.getInitialClientUserMessageIdBytes();
    }
    /**
     * <code>string initial_client_user_message_id = 13;</code>
     * @param value The initialClientUserMessageId to set.
     * @return This builder for chaining.
     */
    public Builder setInitialClientUserMessageId(
        java.lang.String value) {
      copyOnWrite();
      instance.setInitialClientUserMessageId(value);
      return this;
    }
    /**
     * <code>string initial_client_user_message_id = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearInitialClientUserMessageId() {
      copyOnWrite();
      instance.clearInitialClientUserMessageId();
      return this;
    }
    /**
     * <code>string initial_client_user_message_id = 13;</code>
     * @param value The bytes for initialClientUserMessageId to set.
     * @return This builder for chaining.
     */
    public Builder setInitialClientUserMessageIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setInitialClientUserMessageIdBytes(value);
      return this;
    }

    // @@protoc_insertion_point(builder_scope:ConversationLifecycleCommand)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ConversationLifecycleCommand();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "commandId_",
            "actor_",
            "agentInstanceId_",
            "kind_",
            "workspaceId_",
            "conversationId_",
            "displayName_",
            "sourceStateToken_",
            "explicitConfirmation_",
            "workingDirectoryHandle_",
            "initialUserMessage_",
            "initialExecutionProfile_",
            "initialClientUserMessageId_",
          };
          java.lang.String info =
              "\u0000\r\u0000\u0001\u0001\r\r\u0000\u0000\u0000\u0001\u0208\u0002\u1009\u0000\u0003" +
              "\u0208\u0004\f\u0005\u0208\u0006\u0208\u0007\u0208\b\n\t\u0007\n\u0208\u000b\u0208" +
              "\f\u1009\u0001\r\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ConversationLifecycleCommand> parser = PARSER;
        if (parser == null) {
          synchronized (ConversationLifecycleCommand.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ConversationLifecycleCommand>(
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


  // @@protoc_insertion_point(class_scope:ConversationLifecycleCommand)
  private static final ConversationLifecycleCommand DEFAULT_INSTANCE;
  static {
    ConversationLifecycleCommand defaultInstance = new ConversationLifecycleCommand();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ConversationLifecycleCommand.class, defaultInstance);
  }

  public static ConversationLifecycleCommand getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ConversationLifecycleCommand> PARSER;

  public static com.google.protobuf.Parser<ConversationLifecycleCommand> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
