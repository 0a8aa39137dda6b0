package cn.belleria.agentsidecar.protocol.v1;

public final class ActivityRemoved extends
    com.google.protobuf.GeneratedMessageLite<
        ActivityRemoved, ActivityRemoved.Builder> implements
    ActivityRemovedOrBuilder {
  private ActivityRemoved() {
    turnId_ = "";
    activityId_ = "";
  }
  public static final int TURN_ID_FIELD_NUMBER = 1;
  private java.lang.String turnId_;
  /**
   * <code>string turn_id = 1;</code>
   * @return The turnId.
   */
  @java.lang.Override
  public java.lang.String getTurnId() {
    return turnId_;
  }
  /**
   * <code>string turn_id = 1;</code>
   * @return The bytes for turnId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTurnIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(turnId_);
  }
  /**
   * <code>string turn_id = 1;</code>
   * @param value The turnId to set.
   */
  private void setTurnId(
      java.lang.String value) {
    value.getClass();
  
    turnId_ = value;
  }
  /**
   * <code>string turn_id = 1;</code>
   */
  private void clearTurnId() {
    turnId_ = getDefaultInstance().getTurnId();
  }
  /**
   * <code>string turn_id = 1;</code>
   * @param value The bytes for turnId to set.
   */
  private void setTurnIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    turnId_ = value.toStringUtf8();
    
  }

  public static final int ACTIVITY_ID_FIELD_NUMBER = 2;
  private java.lang.String activityId_;
  /**
   * <code>string activity_id = 2;</code>
   * @return The activityId.
   */
  @java.lang.Override
  public java.lang.String getActivityId() {
    return activityId_;
  }
  /**
   * <code>string activity_id = 2;</code>
   * @return The bytes for activityId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getActivityIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(activityId_);
  }
  /**
   * <code>string activity_id = 2;</code>
   * @param value The activityId to set.
   */
  private void setActivityId(
      java.lang.String value) {
    value.getClass();
  
    activityId_ = value;
  }
  /**
   * <code>string activity_id = 2;</code>
   */
  private void clearActivityId() {
    activityId_ = getDefaultInstance().getActivityId();
  }
  /**
   * <code>string activity_id = 2;</code>
   * @param value The bytes for activityId to set.
   */
  private void setActivityIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    activityId_ = value.toStringUtf8();
    
  }

  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(cn.belleria.agentsidecar.protocol.v1.ActivityRemoved prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        cn.belleria.agentsidecar.protocol.v1.ActivityRemoved, Builder> implements
      cn.belleria.agentsidecar.protocol.v1.ActivityRemovedOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.ActivityRemoved.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string turn_id = 1;</code>
     * @return The turnId.
     */
    @java.lang.Override
    public java.lang.String getTurnId() {
      return instance.getTurnId();
    }
    /**
     * <code>string turn_id = 1;</code>
     * @return The bytes for turnId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTurnIdBytes() {
      return instance.getTurnIdBytes();
    }
    /**
     * <code>string turn_id = 1;</code>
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
     * <code>string turn_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearTurnId() {
      copyOnWrite();
      instance.clearTurnId();
      return this;
    }
    /**
     * <code>string turn_id = 1;</code>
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
     * <code>string activity_id = 2;</code>
     * @return The activityId.
     */
    @java.lang.Override
    public java.lang.String getActivityId() {
      return instance.getActivityId();
    }
    /**
     * <code>string activity_id = 2;</code>
     * @return The bytes for activityId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getActivityIdBytes() {
      return instance.getActivityIdBytes();
    }
    /**
     * <code>string activity_id = 2;</code>
     * @param value The activityId to set.
     * @return This builder for chaining.
     */
    public Builder setActivityId(
        java.lang.String value) {
      copyOnWrite();
      instance.setActivityId(value);
      return this;
    }
    /**
     * <code>string activity_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearActivityId() {
      copyOnWrite();
      instance.clearActivityId();
      return this;
    }
    /**
     * <code>string activity_id = 2;</code>
     * @param value The bytes for activityId to set.
     * @return This builder for chaining.
     */
    public Builder setActivityIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setActivityIdBytes(value);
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
        return new cn.belleria.agentsidecar.protocol.v1.ActivityRemoved();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "turnId_",
            "activityId_",
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<cn.belleria.agentsidecar.protocol.v1.ActivityRemoved> parser = PARSER;
        if (parser == null) {
          synchronized (cn.belleria.agentsidecar.protocol.v1.ActivityRemoved.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<cn.belleria.agentsidecar.protocol.v1.ActivityRemoved>(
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


  private static final cn.belleria.agentsidecar.protocol.v1.ActivityRemoved DEFAULT_INSTANCE;
  static {
    ActivityRemoved defaultInstance = new ActivityRemoved();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ActivityRemoved.class, defaultInstance);
  }

  public static cn.belleria.agentsidecar.protocol.v1.ActivityRemoved getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ActivityRemoved> PARSER;

  public static com.google.protobuf.Parser<ActivityRemoved> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
