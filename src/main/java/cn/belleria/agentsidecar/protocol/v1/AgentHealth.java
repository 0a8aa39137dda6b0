package cn.belleria.agentsidecar.protocol.v1;

public final class AgentHealth extends
    com.google.protobuf.GeneratedMessageLite<
        AgentHealth, AgentHealth.Builder> implements
    AgentHealthOrBuilder {
  private AgentHealth() {
    code_ = "";
    detail_ = "";
  }
  public static final int STATE_FIELD_NUMBER = 1;
  private int state_;
  /**
   * <code>AgentHealthState state = 1;</code>
   * @return The enum numeric value on the wire for state.
   */
  @java.lang.Override
  public int getStateValue() {
    return state_;
  }
  /**
   * <code>AgentHealthState state = 1;</code>
   * @return The state.
   */
  @java.lang.Override
  public AgentHealthState getState() {
    AgentHealthState result = AgentHealthState.forNumber(state_);
    return result == null ? AgentHealthState.UNRECOGNIZED : result;
  }
  /**
   * <code>AgentHealthState state = 1;</code>
   * @param value The enum numeric value on the wire for state to set.
   */
  private void setStateValue(int value) {
      state_ = value;
  }
  /**
   * <code>AgentHealthState state = 1;</code>
   * @param value The state to set.
   */
  private void setState(AgentHealthState value) {
    state_ = value.getNumber();

  }
  /**
   * <code>AgentHealthState state = 1;</code>
   */
  private void clearState() {

    state_ = 0;
  }

  public static final int CODE_FIELD_NUMBER = 2;
  private java.lang.String code_;
  /**
   * <code>string code = 2;</code>
   * @return The code.
   */
  @java.lang.Override
  public java.lang.String getCode() {
    return code_;
  }
  /**
   * <code>string code = 2;</code>
   * @return The bytes for code.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCodeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(code_);
  }
  /**
   * <code>string code = 2;</code>
   * @param value The code to set.
   */
  private void setCode(
      java.lang.String value) {
    value.getClass();
  
    code_ = value;
  }
  /**
   * <code>string code = 2;</code>
   */
  private void clearCode() {

    code_ = getDefaultInstance().getCode();
  }
  /**
   * <code>string code = 2;</code>
   * @param value The bytes for code to set.
   */
  private void setCodeBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    code_ = value.toStringUtf8();

  }

  public static final int DETAIL_FIELD_NUMBER = 3;
  private java.lang.String detail_;
  /**
   * <code>string detail = 3;</code>
   * @return The detail.
   */
  @java.lang.Override
  public java.lang.String getDetail() {
    return detail_;
  }
  /**
   * <code>string detail = 3;</code>
   * @return The bytes for detail.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDetailBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(detail_);
  }
  /**
   * <code>string detail = 3;</code>
   * @param value The detail to set.
   */
  private void setDetail(
      java.lang.String value) {
    value.getClass();
  
    detail_ = value;
  }
  /**
   * <code>string detail = 3;</code>
   */
  private void clearDetail() {

    detail_ = getDefaultInstance().getDetail();
  }
  /**
   * <code>string detail = 3;</code>
   * @param value The bytes for detail to set.
   */
  private void setDetailBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    detail_ = value.toStringUtf8();

  }

  public static final int OBSERVED_AT_UNIX_MS_FIELD_NUMBER = 4;
  private long observedAtUnixMs_;
  /**
   * <code>int64 observed_at_unix_ms = 4;</code>
   * @return The observedAtUnixMs.
   */
  @java.lang.Override
  public long getObservedAtUnixMs() {
    return observedAtUnixMs_;
  }
  /**
   * <code>int64 observed_at_unix_ms = 4;</code>
   * @param value The observedAtUnixMs to set.
   */
  private void setObservedAtUnixMs(long value) {
    
    observedAtUnixMs_ = value;
  }
  /**
   * <code>int64 observed_at_unix_ms = 4;</code>
   */
  private void clearObservedAtUnixMs() {

    observedAtUnixMs_ = 0L;
  }

  public static AgentHealth parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AgentHealth parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AgentHealth parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AgentHealth parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AgentHealth parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AgentHealth parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AgentHealth parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AgentHealth parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AgentHealth parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static AgentHealth parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AgentHealth parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AgentHealth parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(AgentHealth prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public  static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        AgentHealth, Builder> implements
      AgentHealthOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>AgentHealthState state = 1;</code>
     * @return The enum numeric value on the wire for state.
     */
    @java.lang.Override
    public int getStateValue() {
      return instance.getStateValue();
    }
    /**
     * <code>AgentHealthState state = 1;</code>
     * @param value The enum numeric value on the wire for state to set.
     * @return This builder for chaining.
     */
    public Builder setStateValue(int value) {
      copyOnWrite();
      instance.setStateValue(value);
      return this;
    }
    /**
     * <code>AgentHealthState state = 1;</code>
     * @return The state.
     */
    @java.lang.Override
    public AgentHealthState getState() {
      return instance.getState();
    }
    /**
     * <code>AgentHealthState state = 1;</code>
     * @param value The state to set.
     * @return This builder for chaining.
     */
    public Builder setState(AgentHealthState value) {
      copyOnWrite();
      instance.setState(value);
      return this;
    }
    /**
     * <code>AgentHealthState state = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearState() {
      copyOnWrite();
      instance.clearState();
      return this;
    }

    /**
     * <code>string code = 2;</code>
     * @return The code.
     */
    @java.lang.Override
    public java.lang.String getCode() {
      return instance.getCode();
    }
    /**
     * <code>string code = 2;</code>
     * @return The bytes for code.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCodeBytes() {
      return instance.getCodeBytes();
    }
    /**
     * <code>string code = 2;</code>
     * @param value The code to set.
     * @return This builder for chaining.
     */
    public Builder setCode(
        java.lang.String value) {
      copyOnWrite();
      instance.setCode(value);
      return this;
    }
    /**
     * <code>string code = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearCode() {
      copyOnWrite();
      instance.clearCode();
      return this;
    }
    /**
     * <code>string code = 2;</code>
     * @param value The bytes for code to set.
     * @return This builder for chaining.
     */
    public Builder setCodeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCodeBytes(value);
      return this;
    }

    /**
     * <code>string detail = 3;</code>
     * @return The detail.
     */
    @java.lang.Override
    public java.lang.String getDetail() {
      return instance.getDetail();
    }
    /**
     * <code>string detail = 3;</code>
     * @return The bytes for detail.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDetailBytes() {
      return instance.getDetailBytes();
    }
    /**
     * <code>string detail = 3;</code>
     * @param value The detail to set.
     * @return This builder for chaining.
     */
    public Builder setDetail(
        java.lang.String value) {
      copyOnWrite();
      instance.setDetail(value);
      return this;
    }
    /**
     * <code>string detail = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearDetail() {
      copyOnWrite();
      instance.clearDetail();
      return this;
    }
    /**
     * <code>string detail = 3;</code>
     * @param value The bytes for detail to set.
     * @return This builder for chaining.
     */
    public Builder setDetailBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDetailBytes(value);
      return this;
    }

    /**
     * <code>int64 observed_at_unix_ms = 4;</code>
     * @return The observedAtUnixMs.
     */
    @java.lang.Override
    public long getObservedAtUnixMs() {
      return instance.getObservedAtUnixMs();
    }
    /**
     * <code>int64 observed_at_unix_ms = 4;</code>
     * @param value The observedAtUnixMs to set.
     * @return This builder for chaining.
     */
    public Builder setObservedAtUnixMs(long value) {
      copyOnWrite();
      instance.setObservedAtUnixMs(value);
      return this;
    }
    /**
     * <code>int64 observed_at_unix_ms = 4;</code>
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
        return new AgentHealth();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "state_",
            "code_",
            "detail_",
            "observedAtUnixMs_",
          };
          java.lang.String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\f\u0002\u0208" +
              "\u0003\u0208\u0004\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<AgentHealth> parser = PARSER;
        if (parser == null) {
          synchronized (AgentHealth.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<AgentHealth>(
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
    throw new NullPointerException();
  }


  private static final AgentHealth DEFAULT_INSTANCE;
  static {
    AgentHealth defaultInstance = new AgentHealth();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      AgentHealth.class, defaultInstance);
  }

  public static AgentHealth getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<AgentHealth> PARSER;

  public static com.google.protobuf.Parser<AgentHealth> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
