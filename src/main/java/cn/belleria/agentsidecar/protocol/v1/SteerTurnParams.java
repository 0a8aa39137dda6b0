package cn.belleria.agentsidecar.protocol.v1;

public final class SteerTurnParams extends
    com.google.protobuf.GeneratedMessageLite<
        SteerTurnParams, SteerTurnParams.Builder> implements
    SteerTurnParamsOrBuilder {
  private SteerTurnParams() {
    clientUserMessageId_ = "";
    targetTurnId_ = "";
    content_ = emptyProtobufList();
    serviceTier_ = "";
  }
  private int bitField0_;
  public static final int CLIENT_USER_MESSAGE_ID_FIELD_NUMBER = 1;
  private java.lang.String clientUserMessageId_;
  /**
   * <code>string client_user_message_id = 1;</code>
   * @return The clientUserMessageId.
   */
  @java.lang.Override
  public java.lang.String getClientUserMessageId() {
    return clientUserMessageId_;
  }
  /**
   * <code>string client_user_message_id = 1;</code>
   * @return The bytes for clientUserMessageId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getClientUserMessageIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(clientUserMessageId_);
  }
  /**
   * <code>string client_user_message_id = 1;</code>
   * @param value The clientUserMessageId to set.
   */
  private void setClientUserMessageId(
      java.lang.String value) {
    value.getClass();
  clientUserMessageId_ = value;
  }
  /**
   * <code>string client_user_message_id = 1;</code>
   */
  private void clearClientUserMessageId() {

    clientUserMessageId_ = getDefaultInstance().getClientUserMessageId();
  }
  /**
   * <code>string client_user_message_id = 1;</code>
   * @param value The bytes for clientUserMessageId to set.
   */
  private void setClientUserMessageIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    clientUserMessageId_ = value.toStringUtf8();

  }

  public static final int TARGET_TURN_ID_FIELD_NUMBER = 2;
  private java.lang.String targetTurnId_;
  /**
   * <code>string target_turn_id = 2;</code>
   * @return The targetTurnId.
   */
  @java.lang.Override
  public java.lang.String getTargetTurnId() {
    return targetTurnId_;
  }
  /**
   * <code>string target_turn_id = 2;</code>
   * @return The bytes for targetTurnId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTargetTurnIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(targetTurnId_);
  }
  /**
   * <code>string target_turn_id = 2;</code>
   * @param value The targetTurnId to set.
   */
  private void setTargetTurnId(
      java.lang.String value) {
    value.getClass();
  targetTurnId_ = value;
  }
  /**
   * <code>string target_turn_id = 2;</code>
   */
  private void clearTargetTurnId() {

    targetTurnId_ = getDefaultInstance().getTargetTurnId();
  }
  /**
   * <code>string target_turn_id = 2;</code>
   * @param value The bytes for targetTurnId to set.
   */
  private void setTargetTurnIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    targetTurnId_ = value.toStringUtf8();

  }

  public static final int CONTENT_FIELD_NUMBER = 3;
  private com.google.protobuf.Internal.ProtobufList<InputContent> content_;
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  @java.lang.Override
  public java.util.List<InputContent> getContentList() {
    return content_;
  }
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  public java.util.List<? extends InputContentOrBuilder>
      getContentOrBuilderList() {
    return content_;
  }
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  @java.lang.Override
  public int getContentCount() {
    return content_.size();
  }
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  @java.lang.Override
  public InputContent getContent(int index) {
    return content_.get(index);
  }
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  public InputContentOrBuilder getContentOrBuilder(
      int index) {
    return content_.get(index);
  }
  private void ensureContentIsMutable() {
    com.google.protobuf.Internal.ProtobufList<InputContent> tmp = content_;
    if (!tmp.isModifiable()) {
      content_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  private void setContent(
      int index, InputContent value) {
    value.getClass();
  ensureContentIsMutable();
    content_.set(index, value);
  }
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  private void addContent(InputContent value) {
    value.getClass();
  ensureContentIsMutable();
    content_.add(value);
  }
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  private void addContent(
      int index, InputContent value) {
    value.getClass();
  ensureContentIsMutable();
    content_.add(index, value);
  }
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  private void addAllContent(
      Iterable<? extends InputContent> values) {
    ensureContentIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, content_);
  }
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  private void clearContent() {
    content_ = emptyProtobufList();
  }
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  private void removeContent(int index) {
    ensureContentIsMutable();
    content_.remove(index);
  }

  public static final int SERVICE_TIER_FIELD_NUMBER = 4;
  private java.lang.String serviceTier_;
  /**
   * <code>optional string service_tier = 4;</code>
   * @return Whether the serviceTier field is set.
   */
  @java.lang.Override
  public boolean hasServiceTier() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional string service_tier = 4;</code>
   * @return The serviceTier.
   */
  @java.lang.Override
  public java.lang.String getServiceTier() {
    return serviceTier_;
  }
  /**
   * <code>optional string service_tier = 4;</code>
   * @return The bytes for serviceTier.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getServiceTierBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(serviceTier_);
  }
  /**
   * <code>optional string service_tier = 4;</code>
   * @param value The serviceTier to set.
   */
  private void setServiceTier(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000001;
  serviceTier_ = value;
  }
  /**
   * <code>optional string service_tier = 4;</code>
   */
  private void clearServiceTier() {
    bitField0_ = (bitField0_ & ~0x00000001);
    serviceTier_ = getDefaultInstance().getServiceTier();
  }
  /**
   * <code>optional string service_tier = 4;</code>
   * @param value The bytes for serviceTier to set.
   */
  private void setServiceTierBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    serviceTier_ = value.toStringUtf8();
    bitField0_ |= 0x00000001;
  }

  public static SteerTurnParams parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static SteerTurnParams parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static SteerTurnParams parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static SteerTurnParams parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static SteerTurnParams parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static SteerTurnParams parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static SteerTurnParams parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static SteerTurnParams parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static SteerTurnParams parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static SteerTurnParams parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static SteerTurnParams parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static SteerTurnParams parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(SteerTurnParams prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        SteerTurnParams, Builder> implements
      SteerTurnParamsOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string client_user_message_id = 1;</code>
     * @return The clientUserMessageId.
     */
    @java.lang.Override
    public java.lang.String getClientUserMessageId() {
      return instance.getClientUserMessageId();
    }
    /**
     * <code>string client_user_message_id = 1;</code>
     * @return The bytes for clientUserMessageId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getClientUserMessageIdBytes() {
      return instance.getClientUserMessageIdBytes();
    }
    /**
     * <code>string client_user_message_id = 1;</code>
     * @param value The clientUserMessageId to set.
     * @return This builder for chaining.
     */
    public Builder setClientUserMessageId(
        java.lang.String value) {
      copyOnWrite();
      instance.setClientUserMessageId(value);
      return this;
    }
    /**
     * <code>string client_user_message_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearClientUserMessageId() {
      copyOnWrite();
      instance.clearClientUserMessageId();
      return this;
    }
    /**
     * <code>string client_user_message_id = 1;</code>
     * @param value The bytes for clientUserMessageId to set.
     * @return This builder for chaining.
     */
    public Builder setClientUserMessageIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setClientUserMessageIdBytes(value);
      return this;
    }

    /**
     * <code>string target_turn_id = 2;</code>
     * @return The targetTurnId.
     */
    @java.lang.Override
    public java.lang.String getTargetTurnId() {
      return instance.getTargetTurnId();
    }
    /**
     * <code>string target_turn_id = 2;</code>
     * @return The bytes for targetTurnId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTargetTurnIdBytes() {
      return instance.getTargetTurnIdBytes();
    }
    /**
     * <code>string target_turn_id = 2;</code>
     * @param value The targetTurnId to set.
     * @return This builder for chaining.
     */
    public Builder setTargetTurnId(
        java.lang.String value) {
      copyOnWrite();
      instance.setTargetTurnId(value);
      return this;
    }
    /**
     * <code>string target_turn_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearTargetTurnId() {
      copyOnWrite();
      instance.clearTargetTurnId();
      return this;
    }
    /**
     * <code>string target_turn_id = 2;</code>
     * @param value The bytes for targetTurnId to set.
     * @return This builder for chaining.
     */
    public Builder setTargetTurnIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTargetTurnIdBytes(value);
      return this;
    }

    /**
     * <code>repeated InputContent content = 3;</code>
     */
    @java.lang.Override
    public java.util.List<InputContent> getContentList() {
      return java.util.Collections.unmodifiableList(
          instance.getContentList());
    }
    /**
     * <code>repeated InputContent content = 3;</code>
     */
    @java.lang.Override
    public int getContentCount() {
      return instance.getContentCount();
    }/**
     * <code>repeated InputContent content = 3;</code>
     */
    @java.lang.Override
    public InputContent getContent(int index) {
      return instance.getContent(index);
    }
    /**
     * <code>repeated InputContent content = 3;</code>
     */
    public Builder setContent(
        int index, InputContent value) {
      copyOnWrite();
      instance.setContent(index, value);
      return this;
    }
    /**
     * <code>repeated InputContent content = 3;</code>
     */
    public Builder setContent(
        int index, InputContent.Builder builderForValue) {
      copyOnWrite();
      instance.setContent(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated InputContent content = 3;</code>
     */
    public Builder addContent(InputContent value) {
      copyOnWrite();
      instance.addContent(value);
      return this;
    }
    /**
     * <code>repeated InputContent content = 3;</code>
     */
    public Builder addContent(
        int index, InputContent value) {
      copyOnWrite();
      instance.addContent(index, value);
      return this;
    }
    /**
     * <code>repeated InputContent content = 3;</code>
     */
    public Builder addContent(
        InputContent.Builder builderForValue) {
      copyOnWrite();
      instance.addContent(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated InputContent content = 3;</code>
     */
    public Builder addContent(
        int index, InputContent.Builder builderForValue) {
      copyOnWrite();
      instance.addContent(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated InputContent content = 3;</code>
     */
    public Builder addAllContent(
        Iterable<? extends InputContent> values) {
      copyOnWrite();
      instance.addAllContent(values);
      return this;
    }
    /**
     * <code>repeated InputContent content = 3;</code>
     */
    public Builder clearContent() {
      copyOnWrite();
      instance.clearContent();
      return this;
    }
    /**
     * <code>repeated InputContent content = 3;</code>
     */
    public Builder removeContent(int index) {
      copyOnWrite();
      instance.removeContent(index);
      return this;
    }

    /**
     * <code>optional string service_tier = 4;</code>
     * @return Whether the serviceTier field is set.
     */
    @java.lang.Override
    public boolean hasServiceTier() {
      return instance.hasServiceTier();
    }
    /**
     * <code>optional string service_tier = 4;</code>
     * @return The serviceTier.
     */
    @java.lang.Override
    public java.lang.String getServiceTier() {
      return instance.getServiceTier();
    }
    /**
     * <code>optional string service_tier = 4;</code>
     * @return The bytes for serviceTier.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getServiceTierBytes() {
      return instance.getServiceTierBytes();
    }
    /**
     * <code>optional string service_tier = 4;</code>
     * @param value The serviceTier to set.
     * @return This builder for chaining.
     */
    public Builder setServiceTier(
        java.lang.String value) {
      copyOnWrite();
      instance.setServiceTier(value);
      return this;
    }
    /**
     * <code>optional string service_tier = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearServiceTier() {
      copyOnWrite();
      instance.clearServiceTier();
      return this;
    }
    /**
     * <code>optional string service_tier = 4;</code>
     * @param value The bytes for serviceTier to set.
     * @return This builder for chaining.
     */
    public Builder setServiceTierBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setServiceTierBytes(value);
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
        return new SteerTurnParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "clientUserMessageId_",
            "targetTurnId_",
            "content_",
            InputContent.class,
            "serviceTier_",
          };
          // Field layout consumed by the schema-based lite runtime
          java.lang.String info =
              "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u001b\u0004\u1208\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<SteerTurnParams> parser = PARSER;
        if (parser == null) {
          synchronized (SteerTurnParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<SteerTurnParams>(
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
    default:
      throw null;
    }
  }


  private static final SteerTurnParams DEFAULT_INSTANCE;
  static {
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = new SteerTurnParams();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      SteerTurnParams.class, DEFAULT_INSTANCE);
  }

  public static SteerTurnParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<SteerTurnParams> PARSER;

  public static com.google.protobuf.Parser<SteerTurnParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
