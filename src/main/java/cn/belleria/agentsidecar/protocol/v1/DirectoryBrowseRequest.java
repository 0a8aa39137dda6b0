package cn.belleria.agentsidecar.protocol.v1;

/**
 * <p>Protobuf type {@code cn.belleria.agentsidecar.protocol.v1.DirectoryBrowseRequest}</p>
 */
public final class DirectoryBrowseRequest extends
    com.google.protobuf.GeneratedMessageLite<
        DirectoryBrowseRequest, DirectoryBrowseRequest.Builder> implements
    // @@protoc_insertion_point(message_implements:cn.belleria.agentsidecar.protocol.v1.DirectoryBrowseRequest)
    DirectoryBrowseRequestOrBuilder {
  private DirectoryBrowseRequest() {
    requestId_ = "";
    agentInstanceId_ = "";
    parentHandle_ = "";
  }
  private int bitField0_;
  public static final int REQUEST_ID_FIELD_NUMBER = 1;
  private String requestId_;
  /**
   * <code>string request_id = 1;</code>
   * @return The requestId.
   */
  @java.lang.Override
  public String getRequestId() {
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
      String value) {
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

  public static final int ACTOR_FIELD_NUMBER = 2;
  private ManagementActor actor_;
  /**
   * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
   */
  @java.lang.Override
  public boolean hasActor() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
   */
  @java.lang.Override
  public ManagementActor getActor() {
    return actor_ == null ? ManagementActor.getDefaultInstance() : actor_;
  }
  /**
   * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
   */
  private void setActor(ManagementActor value) {
    value.getClass();
    actor_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
   */
  @SuppressWarnings("ReferenceEquality")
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
   * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
   */
  private void clearActor() {  actor_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 3;
  private String agentInstanceId_;
  /**
   * <code>string agent_instance_id = 3;</code>
   * @return The agentInstanceId.
   */
  @java.lang.Override
  public String getAgentInstanceId() {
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
      String value) {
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

  public static final int PURPOSE_FIELD_NUMBER = 4;
  private int purpose_;
  /**
   * <code>.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose purpose = 4;</code>
   * @return The enum numeric value on the wire for purpose.
   */
  @java.lang.Override
  public int getPurposeValue() {
    return purpose_;
  }
  /**
   * <code>.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose purpose = 4;</code>
   * @return The purpose.
   */
  @java.lang.Override
  public DirectoryBrowsePurpose getPurpose() {
    DirectoryBrowsePurpose result = DirectoryBrowsePurpose.forNumber(purpose_);
    return result == null ? DirectoryBrowsePurpose.UNRECOGNIZED : result;
  }
  /**
   * <code>.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose purpose = 4;</code>
   * @param value The enum numeric value on the wire for purpose to set.
   */
  private void setPurposeValue(int value) {
      purpose_ = value;
  }
  /**
   * <code>.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose purpose = 4;</code>
   * @param value The purpose to set.
   */
  private void setPurpose(DirectoryBrowsePurpose value) {
    purpose_ = value.getNumber();
  }
  /**
   * <code>.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose purpose = 4;</code>
   */
  private void clearPurpose() {
    purpose_ = 0;
  }

  public static final int PARENT_HANDLE_FIELD_NUMBER = 5;
  private String parentHandle_;
  /**
   * <code>string parent_handle = 5;</code>
   * @return The parentHandle.
   */
  @java.lang.Override
  public String getParentHandle() {
    return parentHandle_;
  }
  /**
   * <code>string parent_handle = 5;</code>
   * @return The bytes for parentHandle.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getParentHandleBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(parentHandle_);
  }
  /**
   * <code>string parent_handle = 5;</code>
   * @param value The parentHandle to set.
   */
  private void setParentHandle(
      String value) {
    value.getClass();
    parentHandle_ = value;
  }
  /**
   * <code>string parent_handle = 5;</code>
   */
  private void clearParentHandle() {
    parentHandle_ = getDefaultInstance().getParentHandle();
  }
  /**
   * <code>string parent_handle = 5;</code>
   * @param value The bytes for parentHandle to set.
   */
  private void setParentHandleBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    parentHandle_ = value.toStringUtf8();
  }

  public static DirectoryBrowseRequest parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static DirectoryBrowseRequest parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DirectoryBrowseRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static DirectoryBrowseRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DirectoryBrowseRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static DirectoryBrowseRequest parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static DirectoryBrowseRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static DirectoryBrowseRequest parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DirectoryBrowseRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static DirectoryBrowseRequest parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static DirectoryBrowseRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static DirectoryBrowseRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(DirectoryBrowseRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * <p>Protobuf type {@code cn.belleria.agentsidecar.protocol.v1.DirectoryBrowseRequest}</p>
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        DirectoryBrowseRequest, Builder> implements
      // @@protoc_insertion_point(builder_implements:cn.belleria.agentsidecar.protocol.v1.DirectoryBrowseRequest)
      DirectoryBrowseRequestOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.DirectoryBrowseRequest.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string request_id = 1;</code>
     * @return The requestId.
     */
    @java.lang.Override
    public String getRequestId() {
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
        String value) {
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
     * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
     */
    @java.lang.Override
    public boolean hasActor() {
      return instance.hasActor();
    }
    /**
     * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
     */
    @java.lang.Override
    public ManagementActor getActor() {
      return instance.getActor();
    }
    /**
     * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
     */
    public Builder setActor(ManagementActor value) {
      copyOnWrite();
      instance.setActor(value);
      return this;
      }
    /**
     * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
     */
    public Builder setActor(
        ManagementActor.Builder builderForValue) {
      copyOnWrite();
      instance.setActor(builderForValue.build());
      return this;
    }
    /**
     * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
     */
    public Builder mergeActor(ManagementActor value) {
      copyOnWrite();
      instance.mergeActor(value);
      return this;
    }
    /**
     * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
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
    public String getAgentInstanceId() {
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
        String value) {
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
     * <code>.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose purpose = 4;</code>
     * @return The enum numeric value on the wire for purpose.
     */
    @java.lang.Override
    public int getPurposeValue() {
      return instance.getPurposeValue();
    }
    /**
     * <code>.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose purpose = 4;</code>
     * @param value The enum numeric value on the wire for purpose to set.
     * @return This builder for chaining.
     */
    public Builder setPurposeValue(int value) {
      copyOnWrite();
      instance.setPurposeValue(value);
      return this;
    }
    /**
     * <code>.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose purpose = 4;</code>
     * @return The purpose.
     */
    @java.lang.Override
    public DirectoryBrowsePurpose getPurpose() {
      return instance.getPurpose();
    }
    /**
     * <code>.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose purpose = 4;</code>
     * @param value The purpose to set.
     * @return This builder for chaining.
     */
    public Builder setPurpose(DirectoryBrowsePurpose value) {
      copyOnWrite();
      instance.setPurpose(value);
      return this;
    }
    /**
     * <code>.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose purpose = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearPurpose() {
      copyOnWrite();
      instance.clearPurpose();
      return this;
    }

    /**
     * <code>string parent_handle = 5;</code>
     * @return The parentHandle.
     */
    @java.lang.Override
    public String getParentHandle() {
      return instance.getParentHandle();
    }
    /**
     * <code>string parent_handle = 5;</code>
     * @return The bytes for parentHandle.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getParentHandleBytes() {
      return instance.getParentHandleBytes();
    }
    /**
     * <code>string parent_handle = 5;</code>
     * @param value The parentHandle to set.
     * @return This builder for chaining.
     */
    public Builder setParentHandle(
        String value) {
      copyOnWrite();
      instance.setParentHandle(value);
      return this;
    }
    /**
     * <code>string parent_handle = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearParentHandle() {
      copyOnWrite();
      instance.clearParentHandle();
      return this;
    }
    /**
     * <code>string parent_handle = 5;</code>
     * @param value The bytes for parentHandle to set.
     * @return This builder for chaining.
     */
    public Builder setParentHandleBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setParentHandleBytes(value);
      return this;
    }

    // @@protoc_insertion_point(builder_scope:cn.belleria.agentsidecar.protocol.v1.DirectoryBrowseRequest)
  }
  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new DirectoryBrowseRequest();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "requestId_",
            "actor_",
            "agentInstanceId_",
            "purpose_",
            "parentHandle_",
          };
          String info =
              "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u1009\u0000\u0003\u0208\u0004\f\u0005\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<DirectoryBrowseRequest> parser = PARSER;
        if (parser == null) {
          synchronized (DirectoryBrowseRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<DirectoryBrowseRequest>(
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


  // @@protoc_insertion_point(class_scope:cn.belleria.agentsidecar.protocol.v1.DirectoryBrowseRequest)
  private static final DirectoryBrowseRequest DEFAULT_INSTANCE;
  static {
    DirectoryBrowseRequest defaultInstance = new DirectoryBrowseRequest();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      DirectoryBrowseRequest.class, defaultInstance);
  }

  public static DirectoryBrowseRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<DirectoryBrowseRequest> PARSER;

  public static com.google.protobuf.Parser<DirectoryBrowseRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
