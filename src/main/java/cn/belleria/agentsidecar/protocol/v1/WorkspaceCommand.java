package cn.belleria.agentsidecar.protocol.v1;

public final class WorkspaceCommand extends
    com.google.protobuf.GeneratedMessageLite<
        WorkspaceCommand, WorkspaceCommand.Builder> implements
    WorkspaceCommandOrBuilder {
  private WorkspaceCommand() {
    commandId_ = "";
    agentInstanceId_ = "";
    workspaceId_ = "";
    directoryHandle_ = "";
    directoryName_ = "";
    displayName_ = "";
  }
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
  private int bitField0_;
  /**
   * <code>ManagementActor actor = 2;</code>
   */
  @java.lang.Override
  public boolean hasActor() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>ManagementActor actor = 2;</code>
   */
  @java.lang.Override
  public ManagementActor getActor() {
    return actor_ == null ? ManagementActor.getDefaultInstance() : actor_;
  }
  /**
   * <code>ManagementActor actor = 2;</code>
   */
  private void setActor(ManagementActor value) {
    value.getClass();
    actor_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>ManagementActor actor = 2;</code>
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
   * <code>ManagementActor actor = 2;</code>
   */
  @SuppressWarnings("ReferenceEquality")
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
   * <code>WorkspaceCommandKind kind = 4;</code>
   * @return The enum numeric value on the wire for kind.
   */
  @java.lang.Override
  public int getKindValue() {
    return kind_;
  }
  /**
   * <code>WorkspaceCommandKind kind = 4;</code>
   * @return The kind.
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.WorkspaceCommandKind getKind() {
    cn.belleria.agentsidecar.protocol.v1.WorkspaceCommandKind result = cn.belleria.agentsidecar.protocol.v1.WorkspaceCommandKind.forNumber(kind_);
    return result == null ? cn.belleria.agentsidecar.protocol.v1.WorkspaceCommandKind.UNRECOGNIZED : result;
  }
  /**
   * <code>WorkspaceCommandKind kind = 4;</code>
   * @param value The enum numeric value on the wire for kind to set.
   */
  private void setKindValue(int value) {
      kind_ = value;
  }
  /**
   * <code>WorkspaceCommandKind kind = 4;</code>
   * @param value The kind to set.
   */
  private void setKind(cn.belleria.agentsidecar.protocol.v1.WorkspaceCommandKind value) {
    kind_ = value.getNumber();

  }
  /**
   * <code>WorkspaceCommandKind kind = 4;</code>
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

  public static final int DIRECTORY_HANDLE_FIELD_NUMBER = 6;
  private java.lang.String directoryHandle_;
  /**
   * <code>string directory_handle = 6;</code>
   * @return The directoryHandle.
   */
  @java.lang.Override
  public java.lang.String getDirectoryHandle() {
    return directoryHandle_;
  }
  /**
   * <code>string directory_handle = 6;</code>
   * @return The bytes for directoryHandle.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDirectoryHandleBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(directoryHandle_);
  }
  /**
   * <code>string directory_handle = 6;</code>
   * @param value The directoryHandle to set.
   */
  private void setDirectoryHandle(
      java.lang.String value) {
    value.getClass();
    directoryHandle_ = value;
  }
  /**
   * <code>string directory_handle = 6;</code>
   */
  private void clearDirectoryHandle() {
    directoryHandle_ = getDefaultInstance().getDirectoryHandle();
  }
  /**
   * <code>string directory_handle = 6;</code>
   * @param value The bytes for directoryHandle to set.
   */
  private void setDirectoryHandleBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    directoryHandle_ = value.toStringUtf8();

  }

  public static final int DIRECTORY_NAME_FIELD_NUMBER = 7;
  private java.lang.String directoryName_;
  /**
   * <code>string directory_name = 7;</code>
   * @return The directoryName.
   */
  @java.lang.Override
  public java.lang.String getDirectoryName() {
    return directoryName_;
  }
  /**
   * <code>string directory_name = 7;</code>
   * @return The bytes for directoryName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDirectoryNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(directoryName_);
  }
  /**
   * <code>string directory_name = 7;</code>
   * @param value The directoryName to set.
   */
  private void setDirectoryName(
      java.lang.String value) {
    value.getClass();
    directoryName_ = value;
  }
  /**
   * <code>string directory_name = 7;</code>
   */
  private void clearDirectoryName() {
    directoryName_ = getDefaultInstance().getDirectoryName();
  }
  /**
   * <code>string directory_name = 7;</code>
   * @param value The bytes for directoryName to set.
   */
  private void setDirectoryNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    directoryName_ = value.toStringUtf8();

  }

  public static final int DISPLAY_NAME_FIELD_NUMBER = 8;
  private java.lang.String displayName_;
  /**
   * <code>string display_name = 8;</code>
   * @return The displayName.
   */
  @java.lang.Override
  public java.lang.String getDisplayName() {
    return displayName_;
  }
  /**
   * <code>string display_name = 8;</code>
   * @return The bytes for displayName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDisplayNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(displayName_);
  }
  /**
   * <code>string display_name = 8;</code>
   * @param value The displayName to set.
   */
  private void setDisplayName(
      java.lang.String value) {
    value.getClass();
    displayName_ = value;
  }
  /**
   * <code>string display_name = 8;</code>
   */
  private void clearDisplayName() {
    displayName_ = getDefaultInstance().getDisplayName();
  }
  /**
   * <code>string display_name = 8;</code>
   * @param value The bytes for displayName to set.
   */
  private void setDisplayNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    displayName_ = value.toStringUtf8();

  }

  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand, Builder> implements
      cn.belleria.agentsidecar.protocol.v1.WorkspaceCommandOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand.newBuilder()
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
     * <code>ManagementActor actor = 2;</code>
     */
    @java.lang.Override
    public boolean hasActor() {
      return instance.hasActor();
    }
    /**
     * <code>ManagementActor actor = 2;</code>
     */
    @java.lang.Override
    public ManagementActor getActor() {
      return instance.getActor();
    }
    /**
     * <code>ManagementActor actor = 2;</code>
     */
    public Builder setActor(ManagementActor value) {
      copyOnWrite();
      instance.setActor(value);
      return this;
      }
    /**
     * <code>ManagementActor actor = 2;</code>
     */
    public Builder setActor(
        ManagementActor.Builder builderForValue) {
      copyOnWrite();
      instance.setActor(builderForValue.build());
      return this;
    }
    /**
     * <code>ManagementActor actor = 2;</code>
     */
    public Builder mergeActor(ManagementActor value) {
      copyOnWrite();
      instance.mergeActor(value);
      return this;
    }
    /**
     * <code>ManagementActor actor = 2;</code>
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
     * <code>WorkspaceCommandKind kind = 4;</code>
     * @return The enum numeric value on the wire for kind.
     */
    @java.lang.Override
    public int getKindValue() {
      return instance.getKindValue();
    }
    /**
     * <code>WorkspaceCommandKind kind = 4;</code>
     * @param value The enum numeric value on the wire for kind to set.
     * @return This builder for chaining.
     */
    public Builder setKindValue(int value) {
      copyOnWrite();
      instance.setKindValue(value);
      return this;
    }
    /**
     * <code>WorkspaceCommandKind kind = 4;</code>
     * @return The kind.
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.WorkspaceCommandKind getKind() {
      return instance.getKind();
    }
    /**
     * <code>WorkspaceCommandKind kind = 4;</code>
     * @param value The kind to set.
     * @return This builder for chaining.
     */
    public Builder setKind(cn.belleria.agentsidecar.protocol.v1.WorkspaceCommandKind value) {
      copyOnWrite();
      instance.setKind(value);
      return this;
    }
    /**
     * <code>WorkspaceCommandKind kind = 4;</code>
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
     * <code>string directory_handle = 6;</code>
     * @return The directoryHandle.
     */
    @java.lang.Override
    public java.lang.String getDirectoryHandle() {
      return instance.getDirectoryHandle();
    }
    /**
     * <code>string directory_handle = 6;</code>
     * @return The bytes for directoryHandle.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDirectoryHandleBytes() {
      return instance.getDirectoryHandleBytes();
    }
    /**
     * <code>string directory_handle = 6;</code>
     * @param value The directoryHandle to set.
     * @return This builder for chaining.
     */
    public Builder setDirectoryHandle(
        java.lang.String value) {
      copyOnWrite();
      instance.setDirectoryHandle(value);
      return this;
    }
    /**
     * <code>string directory_handle = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearDirectoryHandle() {
      copyOnWrite();
      instance.clearDirectoryHandle();
      return this;
    }
    /**
     * <code>string directory_handle = 6;</code>
     * @param value The bytes for directoryHandle to set.
     * @return This builder for chaining.
     */
    public Builder setDirectoryHandleBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDirectoryHandleBytes(value);
      return this;
    }

    /**
     * <code>string directory_name = 7;</code>
     * @return The directoryName.
     */
    @java.lang.Override
    public java.lang.String getDirectoryName() {
      return instance.getDirectoryName();
    }
    /**
     * <code>string directory_name = 7;</code>
     * @return The bytes for directoryName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDirectoryNameBytes() {
      return instance.getDirectoryNameBytes();
    }
    /**
     * <code>string directory_name = 7;</code>
     * @param value The directoryName to set.
     * @return This builder for chaining.
     */
    public Builder setDirectoryName(
        java.lang.String value) {
      copyOnWrite();
      instance.setDirectoryName(value);
      return this;
    }
    /**
     * <code>string directory_name = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearDirectoryName() {
      copyOnWrite();
      instance.clearDirectoryName();
      return this;
    }
    /**
     * <code>string directory_name = 7;</code>
     * @param value The bytes for directoryName to set.
     * @return This builder for chaining.
     */
    public Builder setDirectoryNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDirectoryNameBytes(value);
      return this;
    }

    /**
     * <code>string display_name = 8;</code>
     * @return The displayName.
     */
    @java.lang.Override
    public java.lang.String getDisplayName() {
      return instance.getDisplayName();
    }
    /**
     * <code>string display_name = 8;</code>
     * @return The bytes for displayName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDisplayNameBytes() {
      return instance.getDisplayNameBytes();
    }
    /**
     * <code>string display_name = 8;</code>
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
     * <code>string display_name = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearDisplayName() {
      copyOnWrite();
      instance.clearDisplayName();
      return this;
    }
    /**
     * <code>string display_name = 8;</code>
     * @param value The bytes for displayName to set.
     * @return This builder for chaining.
     */
    public Builder setDisplayNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDisplayNameBytes(value);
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
        return new cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand();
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
            "directoryHandle_",
            "directoryName_",
            "displayName_",
          };
          java.lang.String info =
              "\u0000\b\u0000\u0001\u0001\b\b\u0000\u0000\u0000\u0001\u0208\u0002\u1009\u0000\u0003\u0208" +
              "\u0004\f\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand> parser = PARSER;
        if (parser == null) {
          synchronized (cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand>(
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
    // Any other method is unsupported and fails with a NullPointerException.
    throw null;
  }


  private static final cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand DEFAULT_INSTANCE;
  static {
    WorkspaceCommand defaultInstance = new WorkspaceCommand();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      WorkspaceCommand.class, defaultInstance);
  }

  public static cn.belleria.agentsidecar.protocol.v1.WorkspaceCommand getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<WorkspaceCommand> PARSER;

  public static com.google.protobuf.Parser<WorkspaceCommand> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
