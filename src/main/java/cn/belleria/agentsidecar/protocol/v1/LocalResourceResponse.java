package cn.belleria.agentsidecar.protocol.v1;

public final class LocalResourceResponse extends
    com.google.protobuf.GeneratedMessageLite<
        LocalResourceResponse, LocalResourceResponse.Builder> implements
    LocalResourceResponseOrBuilder {
  private LocalResourceResponse() {
    requestMessageId_ = "";
    displayName_ = "";
    agentInstanceId_ = "";
    conversationId_ = "";
  }
  private int bitField0_;
  public static final int REQUEST_MESSAGE_ID_FIELD_NUMBER = 1;
  private java.lang.String requestMessageId_;
  /**
   * <code>string request_message_id = 1;</code>
   * @return The requestMessageId.
   */
  @java.lang.Override
  public java.lang.String getRequestMessageId() {
    return requestMessageId_;
  }
  /**
   * <code>string request_message_id = 1;</code>
   * @return The bytes for requestMessageId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRequestMessageIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(requestMessageId_);
  }
  /**
   * <code>string request_message_id = 1;</code>
   * @param value The requestMessageId to set.
   */
  private void setRequestMessageId(
      java.lang.String value) {
    value.getClass();

    requestMessageId_ = value;
  }
  /**
   * <code>string request_message_id = 1;</code>
   */
  private void clearRequestMessageId() {

    requestMessageId_ = getDefaultInstance().getRequestMessageId();
  }
  /**
   * <code>string request_message_id = 1;</code>
   * @param value The bytes for requestMessageId to set.
   */
  private void setRequestMessageIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    requestMessageId_ = value.toStringUtf8();

  }

  public static final int DISPLAY_NAME_FIELD_NUMBER = 2;
  private java.lang.String displayName_;
  /**
   * <code>string display_name = 2;</code>
   * @return The displayName.
   */
  @java.lang.Override
  public java.lang.String getDisplayName() {
    return displayName_;
  }
  /**
   * <code>string display_name = 2;</code>
   * @return The bytes for displayName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDisplayNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(displayName_);
  }
  /**
   * <code>string display_name = 2;</code>
   * @param value The displayName to set.
   */
  private void setDisplayName(
      java.lang.String value) {
    value.getClass();

    displayName_ = value;
  }
  /**
   * <code>string display_name = 2;</code>
   */
  private void clearDisplayName() {

    displayName_ = getDefaultInstance().getDisplayName();
  }
  /**
   * <code>string display_name = 2;</code>
   * @param value The bytes for displayName to set.
   */
  private void setDisplayNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    displayName_ = value.toStringUtf8();

  }

  public static final int LINE_NUMBER_FIELD_NUMBER = 3;
  private int lineNumber_;
  /**
   * <code>uint32 line_number = 3;</code>
   * @return The lineNumber.
   */
  @java.lang.Override
  public int getLineNumber() {
    return lineNumber_;
  }
  /**
   * <code>uint32 line_number = 3;</code>
   * @param value The lineNumber to set.
   */
  private void setLineNumber(int value) {
    
    lineNumber_ = value;
  }
  /**
   * <code>uint32 line_number = 3;</code>
   */
  private void clearLineNumber() {

    lineNumber_ = 0;
  }

  public static final int CONTENT_FIELD_NUMBER = 4;
  private cn.belleria.agentsidecar.protocol.v1.ContentRef content_;
  /**
   * <code>ContentRef content = 4;</code>
   */
  @java.lang.Override
  public boolean hasContent() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>ContentRef content = 4;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.ContentRef getContent() {
    return content_ == null ? cn.belleria.agentsidecar.protocol.v1.ContentRef.getDefaultInstance() : content_;
  }
  /**
   * <code>ContentRef content = 4;</code>
   */
  private void setContent(cn.belleria.agentsidecar.protocol.v1.ContentRef value) {
    value.getClass();
  content_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>ContentRef content = 4;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  private void mergeContent(cn.belleria.agentsidecar.protocol.v1.ContentRef value) {
    value.getClass();
  if (content_ != null &&
        content_ != cn.belleria.agentsidecar.protocol.v1.ContentRef.getDefaultInstance()) {
      content_ =
        cn.belleria.agentsidecar.protocol.v1.ContentRef.newBuilder(content_).mergeFrom(value).buildPartial();
    } else {
      content_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>ContentRef content = 4;</code>
   */
  private void clearContent() {  content_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 5;
  private java.lang.String agentInstanceId_;
  /**
   * <code>string agent_instance_id = 5;</code>
   * @return The agentInstanceId.
   */
  @java.lang.Override
  public java.lang.String getAgentInstanceId() {
    return agentInstanceId_;
  }
  /**
   * <code>string agent_instance_id = 5;</code>
   * @return The bytes for agentInstanceId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAgentInstanceIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(agentInstanceId_);
  }
  /**
   * <code>string agent_instance_id = 5;</code>
   * @param value The agentInstanceId to set.
   */
  private void setAgentInstanceId(
      java.lang.String value) {
    value.getClass();

    agentInstanceId_ = value;
  }
  /**
   * <code>string agent_instance_id = 5;</code>
   */
  private void clearAgentInstanceId() {

    agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
  }
  /**
   * <code>string agent_instance_id = 5;</code>
   * @param value The bytes for agentInstanceId to set.
   */
  private void setAgentInstanceIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    agentInstanceId_ = value.toStringUtf8();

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

  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code LocalResourceResponse}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse, Builder> implements
      cn.belleria.agentsidecar.protocol.v1.LocalResourceResponseOrBuilder {
    // Construct using LocalResourceResponse.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string request_message_id = 1;</code>
     * @return The requestMessageId.
     */
    @java.lang.Override
    public java.lang.String getRequestMessageId() {
      return instance.getRequestMessageId();
    }
    /**
     * <code>string request_message_id = 1;</code>
     * @return The bytes for requestMessageId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRequestMessageIdBytes() {
      return instance.getRequestMessageIdBytes();
    }
    /**
     * <code>string request_message_id = 1;</code>
     * @param value The requestMessageId to set.
     * @return This builder for chaining.
     */
    public Builder setRequestMessageId(
        java.lang.String value) {
      copyOnWrite();
      instance.setRequestMessageId(value);
      return this;
    }
    /**
     * <code>string request_message_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearRequestMessageId() {
      copyOnWrite();
      instance.clearRequestMessageId();
      return this;
    }
    /**
     * <code>string request_message_id = 1;</code>
     * @param value The bytes for requestMessageId to set.
     * @return This builder for chaining.
     */
    public Builder setRequestMessageIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setRequestMessageIdBytes(value);
      return this;
    }

    /**
     * <code>string display_name = 2;</code>
     * @return The displayName.
     */
    @java.lang.Override
    public java.lang.String getDisplayName() {
      return instance.getDisplayName();
    }
    /**
     * <code>string display_name = 2;</code>
     * @return The bytes for displayName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDisplayNameBytes() {
      return instance.getDisplayNameBytes();
    }
    /**
     * <code>string display_name = 2;</code>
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
     * <code>string display_name = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearDisplayName() {
      copyOnWrite();
      instance.clearDisplayName();
      return this;
    }
    /**
     * <code>string display_name = 2;</code>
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
     * <code>uint32 line_number = 3;</code>
     * @return The lineNumber.
     */
    @java.lang.Override
    public int getLineNumber() {
      return instance.getLineNumber();
    }
    /**
     * <code>uint32 line_number = 3;</code>
     * @param value The lineNumber to set.
     * @return This builder for chaining.
     */
    public Builder setLineNumber(int value) {
      copyOnWrite();
      instance.setLineNumber(value);
      return this;
    }
    /**
     * <code>uint32 line_number = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearLineNumber() {
      copyOnWrite();
      instance.clearLineNumber();
      return this;
    }

    /**
     * <code>ContentRef content = 4;</code>
     */
    @java.lang.Override
    public boolean hasContent() {
      return instance.hasContent();
    }
    /**
     * <code>ContentRef content = 4;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.ContentRef getContent() {
      return instance.getContent();
    }
    /**
     * <code>ContentRef content = 4;</code>
     */
    public Builder setContent(cn.belleria.agentsidecar.protocol.v1.ContentRef value) {
      copyOnWrite();
      instance.setContent(value);
      return this;
      }
    /**
     * <code>ContentRef content = 4;</code>
     */
    public Builder setContent(
        cn.belleria.agentsidecar.protocol.v1.ContentRef.Builder builderForValue) {
      copyOnWrite();
      instance.setContent(builderForValue.build());
      return this;
    }
    /**
     * <code>ContentRef content = 4;</code>
     */
    public Builder mergeContent(cn.belleria.agentsidecar.protocol.v1.ContentRef value) {
      copyOnWrite();
      instance.mergeContent(value);
      return this;
    }
    /**
     * <code>ContentRef content = 4;</code>
     */
    public Builder clearContent() {  copyOnWrite();
      instance.clearContent();
      return this;
    }

    /**
     * <code>string agent_instance_id = 5;</code>
     * @return The agentInstanceId.
     */
    @java.lang.Override
    public java.lang.String getAgentInstanceId() {
      return instance.getAgentInstanceId();
    }
    /**
     * <code>string agent_instance_id = 5;</code>
     * @return The bytes for agentInstanceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAgentInstanceIdBytes() {
      return instance.getAgentInstanceIdBytes();
    }
    /**
     * <code>string agent_instance_id = 5;</code>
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
     * <code>string agent_instance_id = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearAgentInstanceId() {
      copyOnWrite();
      instance.clearAgentInstanceId();
      return this;
    }
    /**
     * <code>string agent_instance_id = 5;</code>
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

  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "requestMessageId_",
            "displayName_",
            "lineNumber_",
            "content_",
            "agentInstanceId_",
            "conversationId_",
          };
          java.lang.String info =
              "\u0000\u0006\u0000\u0001\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u000b\u0004\u1009\u0000\u0005\u0208\u0006\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse> parser = PARSER;
        if (parser == null) {
          synchronized (cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse>(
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


  private static final cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse DEFAULT_INSTANCE;
  static {
    LocalResourceResponse defaultInstance = new LocalResourceResponse();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      LocalResourceResponse.class, defaultInstance);
  }

  public static cn.belleria.agentsidecar.protocol.v1.LocalResourceResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<LocalResourceResponse> PARSER;

  public static com.google.protobuf.Parser<LocalResourceResponse> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
