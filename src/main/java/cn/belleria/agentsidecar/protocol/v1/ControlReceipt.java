package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.GeneratedMessageLite;

public final class ControlReceipt extends
        GeneratedMessageLite<ControlReceipt, ControlReceipt.Builder> implements
        ControlReceiptOrBuilder {
  private int bitField0_;
  public static final int COMMAND_ID_FIELD_NUMBER = 1;
  private java.lang.String commandId_ = "";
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

  public static final int STATUS_FIELD_NUMBER = 2;
  private int status_;
  /**
   * <code>CommandStatus status = 2;</code>
   * @return The enum numeric value on the wire for status.
   */
  @java.lang.Override
  public int getStatusValue() {
    return status_;
  }
  /**
   * <code>CommandStatus status = 2;</code>
   * @return The status.
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.CommandStatus getStatus() {
    cn.belleria.agentsidecar.protocol.v1.CommandStatus result = cn.belleria.agentsidecar.protocol.v1.CommandStatus.forNumber(status_);
    return result == null ? cn.belleria.agentsidecar.protocol.v1.CommandStatus.UNRECOGNIZED : result;
  }
  /**
   * <code>CommandStatus status = 2;</code>
   * @param value The enum numeric value on the wire for status to set.
   */
  private void setStatusValue(int value) {
      status_ = value;
  }
  /**
   * <code>CommandStatus status = 2;</code>
   * @param value The status to set.
   */
  private void setStatus(cn.belleria.agentsidecar.protocol.v1.CommandStatus value) {
    status_ = value.getNumber();
  }
  /**
   * <code>CommandStatus status = 2;</code>
   */
  private void clearStatus() {
    status_ = 0;
  }

  public static final int REQUEST_ID_FIELD_NUMBER = 3;
  private java.lang.String requestId_ = "";
  /**
   * <code>string request_id = 3;</code>
   * @return The requestId.
   */
  @java.lang.Override
  public java.lang.String getRequestId() {
    return requestId_;
  }
  /**
   * <code>string request_id = 3;</code>
   * @return The bytes for requestId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRequestIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(requestId_);
  }
  /**
   * <code>string request_id = 3;</code>
   * @param value The requestId to set.
   */
  private void setRequestId(
      java.lang.String value) {
    value.getClass();
    requestId_ = value;
  }
  /**
   * <code>string request_id = 3;</code>
   */
  private void clearRequestId() {
    requestId_ = getDefaultInstance().getRequestId();
  }
  /**
   * <code>string request_id = 3;</code>
   * @param value The bytes for requestId to set.
   */
  private void setRequestIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    requestId_ = value.toStringUtf8();
  }

  public static final int UPDATED_AT_UNIX_MS_FIELD_NUMBER = 5;
  private long updatedAtUnixMs_;
  /**
   * <code>int64 updated_at_unix_ms = 5;</code>
   * @return The updatedAtUnixMs.
   */
  @java.lang.Override
  public long getUpdatedAtUnixMs() {
    return updatedAtUnixMs_;
  }
  /**
   * <code>int64 updated_at_unix_ms = 5;</code>
   * @param value The updatedAtUnixMs to set.
   */
  private void setUpdatedAtUnixMs(long value) {
    
    updatedAtUnixMs_ = value;
  }
  /**
   * <code>int64 updated_at_unix_ms = 5;</code>
   */
  private void clearUpdatedAtUnixMs() {
    
    updatedAtUnixMs_ = 0L;
  }

  public static final int ERROR_FIELD_NUMBER = 6;
  private ErrorDetail error_;
  /**
   * <code>ErrorDetail error = 6;</code>
   */
  @java.lang.Override
  public boolean hasError() {
    return ((bitField0_ & 1) != 0);
  }
  /**
   * <code>ErrorDetail error = 6;</code>
   */
  @java.lang.Override
  public ErrorDetail getError() {
    return error_ == null ? ErrorDetail.getDefaultInstance() : error_;
  }
  /**
   * <code>ErrorDetail error = 6;</code>
   */
  private void setError(ErrorDetail value) {
    value.getClass();
    error_ = value;
    bitField0_ |= 1;
    }
  /**
   * <code>ErrorDetail error = 6;</code>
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
    bitField0_ |= 1;
  }
  /**
   * <code>ErrorDetail error = 6;</code>
   */
  private void clearError() {
    error_ = null;
    bitField0_ = (bitField0_ & ~1);
  }

  public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 7;
  private java.lang.String agentInstanceId_ = "";
  /**
   * <code>string agent_instance_id = 7;</code>
   * @return The agentInstanceId.
   */
  @java.lang.Override
  public java.lang.String getAgentInstanceId() {
    return agentInstanceId_;
  }
  /**
   * <code>string agent_instance_id = 7;</code>
   * @return The bytes for agentInstanceId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAgentInstanceIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(agentInstanceId_);
  }
  /**
   * <code>string agent_instance_id = 7;</code>
   * @param value The agentInstanceId to set.
   */
  private void setAgentInstanceId(
      java.lang.String value) {
    value.getClass();
    agentInstanceId_ = value;
  }
  /**
   * <code>string agent_instance_id = 7;</code>
   */
  private void clearAgentInstanceId() {
    agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
  }
  /**
   * <code>string agent_instance_id = 7;</code>
   * @param value The bytes for agentInstanceId to set.
   */
  private void setAgentInstanceIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    agentInstanceId_ = value.toStringUtf8();
  }

  public static final int CONVERSATION_ID_FIELD_NUMBER = 8;
  private java.lang.String conversationId_ = "";
  /**
   * <code>string conversation_id = 8;</code>
   * @return The conversationId.
   */
  @java.lang.Override
  public java.lang.String getConversationId() {
    return conversationId_;
  }
  /**
   * <code>string conversation_id = 8;</code>
   * @return The bytes for conversationId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getConversationIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(conversationId_);
  }
  /**
   * <code>string conversation_id = 8;</code>
   * @param value The conversationId to set.
   */
  private void setConversationId(
      java.lang.String value) {
    value.getClass();
    conversationId_ = value;
  }
  /**
   * <code>string conversation_id = 8;</code>
   */
  private void clearConversationId() {
    conversationId_ = getDefaultInstance().getConversationId();
  }
  /**
   * <code>string conversation_id = 8;</code>
   * @param value The bytes for conversationId to set.
   */
  private void setConversationIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    conversationId_ = value.toStringUtf8();
  }

  public static final int SOURCE_STATE_TOKEN_FIELD_NUMBER = 9;
  private com.google.protobuf.ByteString sourceStateToken_ = com.google.protobuf.ByteString.EMPTY;
  /**
   * <code>bytes source_state_token = 9;</code>
   * @return The sourceStateToken.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getSourceStateToken() {
    return sourceStateToken_;
  }
  /**
   * <code>bytes source_state_token = 9;</code>
   * @param value The sourceStateToken to set.
   */
  private void setSourceStateToken(com.google.protobuf.ByteString value) {
    value.getClass();
    sourceStateToken_ = value;
  }
  /**
   * <code>bytes source_state_token = 9;</code>
   */
  private void clearSourceStateToken() {

    sourceStateToken_ = getDefaultInstance().getSourceStateToken();
  }

  public static ControlReceipt parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ControlReceipt parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ControlReceipt parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ControlReceipt parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ControlReceipt parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ControlReceipt parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ControlReceipt parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ControlReceipt parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ControlReceipt parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ControlReceipt parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ControlReceipt parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ControlReceipt parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ControlReceipt prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        ControlReceipt, Builder> implements
      cn.belleria.agentsidecar.protocol.v1.ControlReceiptOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.ControlReceipt.newBuilder()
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
     * <code>CommandStatus status = 2;</code>
     * @return The enum numeric value on the wire for status.
     */
    @java.lang.Override
    public int getStatusValue() {
      return instance.getStatusValue();
    }
    /**
     * <code>CommandStatus status = 2;</code>
     * @param value The enum numeric value on the wire for status to set.
     * @return This builder for chaining.
     */
    public Builder setStatusValue(int value) {
      copyOnWrite();
      instance.setStatusValue(value);
      return this;
    }
    /**
     * <code>CommandStatus status = 2;</code>
     * @return The status.
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.CommandStatus getStatus() {
      return instance.getStatus();
    }
    /**
     * <code>CommandStatus status = 2;</code>
     * @param value The status to set.
     * @return This builder for chaining.
     */
    public Builder setStatus(cn.belleria.agentsidecar.protocol.v1.CommandStatus value) {
      copyOnWrite();
      instance.setStatus(value);
      return this;
    }
    /**
     * <code>CommandStatus status = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearStatus() {
      copyOnWrite();
      instance.clearStatus();
      return this;
    }

    /**
     * <code>string request_id = 3;</code>
     * @return The requestId.
     */
    @java.lang.Override
    public java.lang.String getRequestId() {
      return instance.getRequestId();
    }
    /**
     * <code>string request_id = 3;</code>
     * @return The bytes for requestId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRequestIdBytes() {
      return instance.getRequestIdBytes();
    }
    /**
     * <code>string request_id = 3;</code>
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
     * <code>string request_id = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearRequestId() {
      copyOnWrite();
      instance.clearRequestId();
      return this;
    }
    /**
     * <code>string request_id = 3;</code>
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
     * <code>int64 updated_at_unix_ms = 5;</code>
     * @return The updatedAtUnixMs.
     */
    @java.lang.Override
    public long getUpdatedAtUnixMs() {
      return instance.getUpdatedAtUnixMs();
    }
    /**
     * <code>int64 updated_at_unix_ms = 5;</code>
     * @param value The updatedAtUnixMs to set.
     * @return This builder for chaining.
     */
    public Builder setUpdatedAtUnixMs(long value) {
      copyOnWrite();
      instance.setUpdatedAtUnixMs(value);
      return this;
    }
    /**
     * <code>int64 updated_at_unix_ms = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearUpdatedAtUnixMs() {
      copyOnWrite();
      instance.clearUpdatedAtUnixMs();
      return this;
    }

    /**
     * <code>ErrorDetail error = 6;</code>
     */
    @java.lang.Override
    public boolean hasError() {
      return instance.hasError();
    }
    /**
     * <code>ErrorDetail error = 6;</code>
     */
    @java.lang.Override
    public ErrorDetail getError() {
      return instance.getError();
    }
    /**
     * <code>ErrorDetail error = 6;</code>
     */
    public Builder setError(ErrorDetail value) {
      copyOnWrite();
      instance.setError(value);
      return this;
      }
    /**
     * <code>ErrorDetail error = 6;</code>
     */
    public Builder setError(
        ErrorDetail.Builder builderForValue) {
      copyOnWrite();
      instance.setError(builderForValue.build());
      return this;
    }
    /**
     * <code>ErrorDetail error = 6;</code>
     */
    public Builder mergeError(ErrorDetail value) {
      copyOnWrite();
      instance.mergeError(value);
      return this;
    }
    /**
     * <code>ErrorDetail error = 6;</code>
     */
    public Builder clearError() {  copyOnWrite();
      instance.clearError();
      return this;
    }

    /**
     * <code>string agent_instance_id = 7;</code>
     * @return The agentInstanceId.
     */
    @java.lang.Override
    public java.lang.String getAgentInstanceId() {
      return instance.getAgentInstanceId();
    }
    /**
     * <code>string agent_instance_id = 7;</code>
     * @return The bytes for agentInstanceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAgentInstanceIdBytes() {
      return instance.getAgentInstanceIdBytes();
    }
    /**
     * <code>string agent_instance_id = 7;</code>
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
     * <code>string agent_instance_id = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearAgentInstanceId() {
      copyOnWrite();
      instance.clearAgentInstanceId();
      return this;
    }
    /**
     * <code>string agent_instance_id = 7;</code>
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
     * <code>string conversation_id = 8;</code>
     * @return The conversationId.
     */
    @java.lang.Override
    public java.lang.String getConversationId() {
      return instance.getConversationId();
    }
    /**
     * <code>string conversation_id = 8;</code>
     * @return The bytes for conversationId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getConversationIdBytes() {
      return instance.getConversationIdBytes();
    }
    /**
     * <code>string conversation_id = 8;</code>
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
     * <code>string conversation_id = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearConversationId() {
      copyOnWrite();
      instance.clearConversationId();
      return this;
    }
    /**
     * <code>string conversation_id = 8;</code>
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
     * <code>bytes source_state_token = 9;</code>
     * @return The sourceStateToken.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSourceStateToken() {
      return instance.getSourceStateToken();
    }
    /**
     * <code>bytes source_state_token = 9;</code>
     * @param value The sourceStateToken to set.
     * @return This builder for chaining.
     */
    public Builder setSourceStateToken(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSourceStateToken(value);
      return this;
    }
    /**
     * <code>bytes source_state_token = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearSourceStateToken() {  copyOnWrite();
      instance.clearSourceStateToken();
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
        return new ControlReceipt();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "commandId_",
            "status_",
            "requestId_",
            "updatedAtUnixMs_",
            "error_",
            "agentInstanceId_",
            "conversationId_",
            "sourceStateToken_",
          };
          java.lang.String info =
              "\u0000\b\u0000\u0001\u0001\t\b\u0000\u0000\u0000\u0001Ȉ\u0002\f\u0003Ȉ\u0005\u0002\u0006" +
              "\u1009\u0000\u0007Ȉ\bȈ\t\n";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ControlReceipt> parser = PARSER;
        if (parser == null) {
          synchronized (ControlReceipt.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ControlReceipt>(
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


  private static final ControlReceipt DEFAULT_INSTANCE;
  static {
    ControlReceipt defaultInstance = new ControlReceipt();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ControlReceipt.class, defaultInstance);
  }

  public static ControlReceipt getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ControlReceipt> PARSER;

  public static com.google.protobuf.Parser<ControlReceipt> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
