package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.GeneratedMessageLite;

public final class SignedChannelPermit extends
    GeneratedMessageLite<SignedChannelPermit, SignedChannelPermit.Builder> implements
    SignedChannelPermitOrBuilder {
  private SignedChannelPermit() {
    signingKeyId_ = "";
    signature_ = com.google.protobuf.ByteString.EMPTY;
  }

  private int bitField0_;

  public static final int SIGNING_KEY_ID_FIELD_NUMBER = 1;
  private java.lang.String signingKeyId_;
  /**
   * <code>string signing_key_id = 1;</code>
   * @return The signingKeyId.
   */
  @java.lang.Override
  public java.lang.String getSigningKeyId() {
    return signingKeyId_;
  }
  /**
   * <code>string signing_key_id = 1;</code>
   * @return The bytes for signingKeyId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSigningKeyIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(signingKeyId_);
  }
  /**
   * <code>string signing_key_id = 1;</code>
   * @param value The signingKeyId to set.
   */
  private void setSigningKeyId(
      java.lang.String value) {
    value.getClass();
  
    signingKeyId_ = value;
  }
  /**
   * <code>string signing_key_id = 1;</code>
   */
  private void clearSigningKeyId() {
    
    signingKeyId_ = getDefaultInstance().getSigningKeyId();
  }
  /**
   * <code>string signing_key_id = 1;</code>
   * @param value The bytes for signingKeyId to set.
   */
  private void setSigningKeyIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    signingKeyId_ = value.toStringUtf8();
  }

  public static final int CLAIMS_FIELD_NUMBER = 2;
  private cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims claims_;
  /**
   * <code>ChannelPermitClaims claims = 2;</code>
   */
  @java.lang.Override
  public boolean hasClaims() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>ChannelPermitClaims claims = 2;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims getClaims() {
    cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims result = claims_;
    return result == null ? cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims.getDefaultInstance() : result;
  }
  /**
   * <code>ChannelPermitClaims claims = 2;</code>
   */
  private void setClaims(cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims value) {
    value.getClass();
  claims_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>ChannelPermitClaims claims = 2;</code>
   */
  private void mergeClaims(cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims value) {
    value.getClass();
  if (claims_ != null &&
        claims_ != cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims.getDefaultInstance()) {
      claims_ =
        cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims.newBuilder(claims_).mergeFrom(value).buildPartial();
    } else {
      claims_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>ChannelPermitClaims claims = 2;</code>
   */
  private void clearClaims() {  claims_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int SIGNATURE_FIELD_NUMBER = 3;
  private com.google.protobuf.ByteString signature_;
  /**
   * <code>bytes signature = 3;</code>
   * @return The signature.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getSignature() {
    return signature_;
  }
  /**
   * <code>bytes signature = 3;</code>
   * @param value The signature to set.
   */
  private void setSignature(com.google.protobuf.ByteString value) {
    value.getClass();
  
    signature_ = value;
  }
  /**
   * <code>bytes signature = 3;</code>
   */
  private void clearSignature() {
    
    signature_ = getDefaultInstance().getSignature();
  }

  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit, Builder> implements
      cn.belleria.agentsidecar.protocol.v1.SignedChannelPermitOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string signing_key_id = 1;</code>
     * @return The signingKeyId.
     */
    @java.lang.Override
    public java.lang.String getSigningKeyId() {
      return instance.getSigningKeyId();
    }
    /**
     * <code>string signing_key_id = 1;</code>
     * @return The bytes for signingKeyId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSigningKeyIdBytes() {
      return instance.getSigningKeyIdBytes();
    }
    /**
     * <code>string signing_key_id = 1;</code>
     * @param value The signingKeyId to set.
     * @return This builder for chaining.
     */
    public Builder setSigningKeyId(
        java.lang.String value) {
      copyOnWrite();
      instance.setSigningKeyId(value);
      return this;
    }
    /**
     * <code>string signing_key_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearSigningKeyId() {
      copyOnWrite();
      instance.clearSigningKeyId();
      return this;
    }
    /**
     * <code>string signing_key_id = 1;</code>
     * @param value The bytes for signingKeyId to set.
     * @return This builder for chaining.
     */
    public Builder setSigningKeyIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSigningKeyIdBytes(value);
      return this;
    }

    /**
     * <code>ChannelPermitClaims claims = 2;</code>
     */
    @java.lang.Override
    public boolean hasClaims() {
      return instance.hasClaims();
    }
    /**
     * <code>ChannelPermitClaims claims = 2;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims getClaims() {
      return instance.getClaims();
    }
    /**
     * <code>ChannelPermitClaims claims = 2;</code>
     */
    public Builder setClaims(cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims value) {
      copyOnWrite();
      instance.setClaims(value);
      return this;
    }
    /**
     * <code>ChannelPermitClaims claims = 2;</code>
     */
    public Builder setClaims(
        cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims.Builder builderForValue) {
      copyOnWrite();
      instance.setClaims(builderForValue.build());
      return this;
    }
    /**
     * <code>ChannelPermitClaims claims = 2;</code>
     */
    public Builder mergeClaims(cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims value) {
      copyOnWrite();
      instance.mergeClaims(value);
      return this;
    }
    /**
     * <code>ChannelPermitClaims claims = 2;</code>
     */
    public Builder clearClaims() {  copyOnWrite();
      instance.clearClaims();
      return this;
    }

    /**
     * <code>bytes signature = 3;</code>
     * @return The signature.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSignature() {
      return instance.getSignature();
    }
    /**
     * <code>bytes signature = 3;</code>
     * @param value The signature to set.
     * @return This builder for chaining.
     */
    public Builder setSignature(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSignature(value);
      return this;
    }
    /**
     * <code>bytes signature = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearSignature() {  copyOnWrite();
      instance.clearSignature();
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
        return new cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "signingKeyId_",
            "claims_",
            "signature_",
          };
          // Encoded field layout for the lite runtime schema.
          java.lang.String info =
              "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u1009" +
              "\u0000\u0003\n";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit> parser = PARSER;
        if (parser == null) {
          synchronized (cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit>(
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


  private static final cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit DEFAULT_INSTANCE;
  static {
    SignedChannelPermit defaultInstance = new SignedChannelPermit();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      SignedChannelPermit.class, defaultInstance);
  }

  public static cn.belleria.agentsidecar.protocol.v1.SignedChannelPermit getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<SignedChannelPermit> PARSER;

  public static com.google.protobuf.Parser<SignedChannelPermit> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
