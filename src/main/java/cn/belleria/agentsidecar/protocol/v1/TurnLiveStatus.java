package cn.belleria.agentsidecar.protocol.v1;

public final class TurnLiveStatus extends
    com.google.protobuf.GeneratedMessageLite<
        TurnLiveStatus, TurnLiveStatus.Builder> implements
    TurnLiveStatusOrBuilder {
  private TurnLiveStatus() {
    agentInstanceId_ = "";
    conversationId_ = "";
    turnId_ = "";
    text_ = "";
  }
  public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 1;
  private java.lang.String agentInstanceId_;
  /**
   * <code>string agent_instance_id = 1;</code>
   * @return The agentInstanceId.
   */
  @java.lang.Override
  public java.lang.String getAgentInstanceId() {
    return agentInstanceId_;
  }
  /**
   * <code>string agent_instance_id = 1;</code>
   * @return The bytes for agentInstanceId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAgentInstanceIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(agentInstanceId_);
  }
  /**
   * <code>string agent_instance_id = 1;</code>
   * @param value The agentInstanceId to set.
   */
  private void setAgentInstanceId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    agentInstanceId_ = value;
  }
  /**
   * <code>string agent_instance_id = 1;</code>
   */
  private void clearAgentInstanceId() {

    agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
  }
  /**
   * <code>string agent_instance_id = 1;</code>
   * @param value The bytes for agentInstanceId to set.
   */
  private void setAgentInstanceIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    agentInstanceId_ = value.toStringUtf8();
    
  }

  public static final int CONVERSATION_ID_FIELD_NUMBER = 2;
  private java.lang.String conversationId_;
  /**
   * <code>string conversation_id = 2;</code>
   * @return The conversationId.
   */
  @java.lang.Override
  public java.lang.String getConversationId() {
    return conversationId_;
  }
  /**
   * <code>string conversation_id = 2;</code>
   * @return The bytes for conversationId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getConversationIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(conversationId_);
  }
  /**
   * <code>string conversation_id = 2;</code>
   * @param value The conversationId to set.
   */
  private void setConversationId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    conversationId_ = value;
  }
  /**
   * <code>string conversation_id = 2;</code>
   */
  private void clearConversationId() {

    conversationId_ = getDefaultInstance().getConversationId();
  }
  /**
   * <code>string conversation_id = 2;</code>
   * @param value The bytes for conversationId to set.
   */
  private void setConversationIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    conversationId_ = value.toStringUtf8();
    
  }

  public static final int TURN_ID_FIELD_NUMBER = 3;
  private java.lang.String turnId_;
  /**
   * <code>string turn_id = 3;</code>
   * @return The turnId.
   */
  @java.lang.Override
  public java.lang.String getTurnId() {
    return turnId_;
  }
  /**
   * <code>string turn_id = 3;</code>
   * @return The bytes for turnId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTurnIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(turnId_);
  }
  /**
   * <code>string turn_id = 3;</code>
   * @param value The turnId to set.
   */
  private void setTurnId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    turnId_ = value;
  }
  /**
   * <code>string turn_id = 3;</code>
   */
  private void clearTurnId() {

    turnId_ = getDefaultInstance().getTurnId();
  }
  /**
   * <code>string turn_id = 3;</code>
   * @param value The bytes for turnId to set.
   */
  private void setTurnIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    turnId_ = value.toStringUtf8();
    
  }

  public static final int OPERATION_FIELD_NUMBER = 4;
  private int operation_;
  /**
   * <code>TurnLiveStatusOperation operation = 4;</code>
   * @return The enum numeric value on the wire for operation.
   */
  @java.lang.Override
  public int getOperationValue() {
    return operation_;
  }
  /**
   * <code>TurnLiveStatusOperation operation = 4;</code>
   * @return The operation.
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.TurnLiveStatusOperation getOperation() {
    cn.belleria.agentsidecar.protocol.v1.TurnLiveStatusOperation result = cn.belleria.agentsidecar.protocol.v1.TurnLiveStatusOperation.forNumber(operation_);
    return result == null ? cn.belleria.agentsidecar.protocol.v1.TurnLiveStatusOperation.UNRECOGNIZED : result;
  }
  /**
   * <code>TurnLiveStatusOperation operation = 4;</code>
   * @param value The enum numeric value on the wire for operation to set.
   */
  private void setOperationValue(int value) {
      operation_ = value;
  }
  /**
   * <code>TurnLiveStatusOperation operation = 4;</code>
   * @param value The operation to set.
   */
  private void setOperation(cn.belleria.agentsidecar.protocol.v1.TurnLiveStatusOperation value) {
    operation_ = value.getNumber();
    
  }
  /**
   * <code>TurnLiveStatusOperation operation = 4;</code>
   */
  private void clearOperation() {
    
    operation_ = 0;
  }

  public static final int TEXT_FIELD_NUMBER = 5;
  private java.lang.String text_;
  /**
   * <code>string text = 5;</code>
   * @return The text.
   */
  @java.lang.Override
  public java.lang.String getText() {
    return text_;
  }
  /**
   * <code>string text = 5;</code>
   * @return The bytes for text.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTextBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(text_);
  }
  /**
   * <code>string text = 5;</code>
   * @param value The text to set.
   */
  private void setText(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    text_ = value;
  }
  /**
   * <code>string text = 5;</code>
   */
  private void clearText() {

    text_ = getDefaultInstance().getText();
  }
  /**
   * <code>string text = 5;</code>
   * @param value The bytes for text to set.
   */
  private void setTextBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    text_ = value.toStringUtf8();
    
  }

  public static final int OBSERVED_AT_UNIX_MS_FIELD_NUMBER = 6;
  private long observedAtUnixMs_;
  /**
   * <code>int64 observed_at_unix_ms = 6;</code>
   * @return The observedAtUnixMs.
   */
  @java.lang.Override
  public long getObservedAtUnixMs() {
    return observedAtUnixMs_;
  }
  /**
   * <code>int64 observed_at_unix_ms = 6;</code>
   * @param value The observedAtUnixMs to set.
   */
  private void setObservedAtUnixMs(long value) {
    
    observedAtUnixMs_ = value;
  }
  /**
   * <code>int64 observed_at_unix_ms = 6;</code>
   */
  private void clearObservedAtUnixMs() {
    
    observedAtUnixMs_ = 0L;
  }

  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus, Builder> implements
      cn.belleria.agentsidecar.protocol.v1.TurnLiveStatusOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string agent_instance_id = 1;</code>
     * @return The agentInstanceId.
     */
    @java.lang.Override
    public java.lang.String getAgentInstanceId() {
      return instance.getAgentInstanceId();
    }
    /**
     * <code>string agent_instance_id = 1;</code>
     * @return The bytes for agentInstanceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAgentInstanceIdBytes() {
      return instance.getAgentInstanceIdBytes();
    }
    /**
     * <code>string agent_instance_id = 1;</code>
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
     * <code>string agent_instance_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearAgentInstanceId() {
      copyOnWrite();
      instance.clearAgentInstanceId();
      return this;
    }
    /**
     * <code>string agent_instance_id = 1;</code>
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
     * <code>string conversation_id = 2;</code>
     * @return The conversationId.
     */
    @java.lang.Override
    public java.lang.String getConversationId() {
      return instance.getConversationId();
    }
    /**
     * <code>string conversation_id = 2;</code>
     * @return The bytes for conversationId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getConversationIdBytes() {
      return instance.getConversationIdBytes();
    }
    /**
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
     * <code>string conversation_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearConversationId() {
      copyOnWrite();
      instance.clearConversationId();
      return this;
    }
    /**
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
     * <code>string turn_id = 3;</code>
     * @return The turnId.
     */
    @java.lang.Override
    public java.lang.String getTurnId() {
      return instance.getTurnId();
    }
    /**
     * <code>string turn_id = 3;</code>
     * @return The bytes for turnId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTurnIdBytes() {
      return instance.getTurnIdBytes();
    }
    /**
     * <code>string turn_id = 3;</code>
     * @param value The turnId to set.
     * @return This builder for chaining.
     */
    public Builder setTurnId(
        java.lang.String value) {
      copyOnWrite();
      instance.setTurnId(value);
      return this;
    }
    /**
     * <code>string turn_id = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearTurnId() {
      copyOnWrite();
      instance.clearTurnId();
      return this;
    }
    /**
     * <code>string turn_id = 3;</code>
     * @param value The bytes for turnId to set.
     * @return This builder for chaining.
     */
    public Builder setTurnIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTurnIdBytes(value);
      return this;
    }

    /**
     * <code>TurnLiveStatusOperation operation = 4;</code>
     * @return The enum numeric value on the wire for operation.
     */
    @java.lang.Override
    public int getOperationValue() {
      return instance.getOperationValue();
    }
    /**
     * <code>TurnLiveStatusOperation operation = 4;</code>
     * @param value The enum numeric value on the wire for operation to set.
     * @return This builder for chaining.
     */
    public Builder setOperationValue(int value) {
      copyOnWrite();
      instance.setOperationValue(value);
      return this;
    }
    /**
     * <code>TurnLiveStatusOperation operation = 4;</code>
     * @return The operation.
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.TurnLiveStatusOperation getOperation() {
      return instance.getOperation();
    }
    /**
     * <code>TurnLiveStatusOperation operation = 4;</code>
     * @param value The operation to set.
     * @return This builder for chaining.
     */
    public Builder setOperation(cn.belleria.agentsidecar.protocol.v1.TurnLiveStatusOperation value) {
      copyOnWrite();
      instance.setOperation(value);
      return this;
    }
    /**
     * <code>TurnLiveStatusOperation operation = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearOperation() {
      copyOnWrite();
      instance.clearOperation();
      return this;
    }

    /**
     * <code>string text = 5;</code>
     * @return The text.
     */
    @java.lang.Override
    public java.lang.String getText() {
      return instance.getText();
    }
    /**
     * <code>string text = 5;</code>
     * @return The bytes for text.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTextBytes() {
      return instance.getTextBytes();
    }
    /**
     * <code>string text = 5;</code>
     * @param value The text to set.
     * @return This builder for chaining.
     */
    public Builder setText(
        java.lang.String value) {
      copyOnWrite();
      instance.setText(value);
      return this;
    }
    /**
     * <code>string text = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearText() {
      copyOnWrite();
      instance.clearText();
      return this;
    }
    /**
     * <code>string text = 5;</code>
     * @param value The bytes for text to set.
     * @return This builder for chaining.
     */
    public Builder setTextBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTextBytes(value);
      return this;
    }

    /**
     * <code>int64 observed_at_unix_ms = 6;</code>
     * @return The observedAtUnixMs.
     */
    @java.lang.Override
    public long getObservedAtUnixMs() {
      return instance.getObservedAtUnixMs();
    }
    /**
     * <code>int64 observed_at_unix_ms = 6;</code>
     * @param value The observedAtUnixMs to set.
     * @return This builder for chaining.
     */
    public Builder setObservedAtUnixMs(long value) {
      copyOnWrite();
      instance.setObservedAtUnixMs(value);
      return this;
    }
    /**
     * <code>int64 observed_at_unix_ms = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearObservedAtUnixMs() {
      copyOnWrite();
      instance.clearObservedAtUnixMs();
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
        return new cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "agentInstanceId_",
            "conversationId_",
            "turnId_",
            "operation_",
            "text_",
            "observedAtUnixMs_",
          };
          java.lang.String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0208\u0004\f\u0005\u0208\u0006\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus> parser = PARSER;
        if (parser == null) {
          synchronized (cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus>(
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


  private static final cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus DEFAULT_INSTANCE;
  static {
    TurnLiveStatus defaultInstance = new TurnLiveStatus();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      TurnLiveStatus.class, defaultInstance);
  }

  public static cn.belleria.agentsidecar.protocol.v1.TurnLiveStatus getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<TurnLiveStatus> PARSER;

  public static com.google.protobuf.Parser<TurnLiveStatus> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
