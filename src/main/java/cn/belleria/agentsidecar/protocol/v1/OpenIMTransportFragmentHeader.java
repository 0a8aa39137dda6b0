package cn.belleria.agentsidecar.protocol.v1;

public final class OpenIMTransportFragmentHeader extends
        com.google.protobuf.GeneratedMessageLite<
                OpenIMTransportFragmentHeader, OpenIMTransportFragmentHeader.Builder>
        implements OpenIMTransportFragmentHeaderOrBuilder {
  private OpenIMTransportFragmentHeader() {
    channelId_ = "";
    keyId_ = "";
    cipher_ = 0;
    logicalMessageId_ = "";
    fragmentId_ = "";
    fragmentIndex_ = 0;
    fragmentCount_ = 0;
    plaintextTotalBytes_ = 0L;
    plaintextSha256_ = com.google.protobuf.ByteString.EMPTY;
    nonce_ = com.google.protobuf.ByteString.EMPTY;
    sentAtUnixMs_ = 0L;
    expiresAtUnixMs_ = 0L;
  }

  public static final int VERSION_FIELD_NUMBER = 1;
  private int version_;

  public int getVersion() { return version_; }

  private void setVersion(int value) {
    version_ = value;
  }
  private void clearVersion() {
    version_ = 0;
  }

  public static final int CHANNEL_ID_FIELD_NUMBER = 2;
  private java.lang.String channelId_;

  public java.lang.String getChannelId() { return channelId_; }

  public com.google.protobuf.ByteString
      getChannelIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(channelId_);
  }

  private void setChannelId(
      java.lang.String value) {
    value.getClass();
    channelId_ = value;
  }

  private void clearChannelId() {
    channelId_ = getDefaultInstance().getChannelId();
  }

  private void setChannelIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    channelId_ = value.toStringUtf8();
  }

  public static final int CHANNEL_GENERATION_FIELD_NUMBER = 3;
  private long channelGeneration_;

  public long getChannelGeneration() { return channelGeneration_; }

  private void setChannelGeneration(long value) {
    channelGeneration_ = value;
  }
  private void clearChannelGeneration() {
    channelGeneration_ = 0L;
  }

  public static final int KEY_ID_FIELD_NUMBER = 4;
  private java.lang.String keyId_;

  public java.lang.String getKeyId() { return keyId_; }

  public com.google.protobuf.ByteString
      getKeyIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(keyId_);
  }

  private void setKeyId(
      java.lang.String value) {
    value.getClass();
    keyId_ = value;
  }

  private void clearKeyId() {
    keyId_ = getDefaultInstance().getKeyId();
  }

  private void setKeyIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    keyId_ = value.toStringUtf8();
  }

  public static final int CIPHER_FIELD_NUMBER = 5;
  private int cipher_;

  public int getCipherValue() {
    return cipher_;
  }

  public cn.belleria.agentsidecar.protocol.v1.TransportCipher getCipher() {
    cn.belleria.agentsidecar.protocol.v1.TransportCipher result = cn.belleria.agentsidecar.protocol.v1.TransportCipher.forNumber(cipher_);
    return result == null ? cn.belleria.agentsidecar.protocol.v1.TransportCipher.UNRECOGNIZED : result;
  }

  private void setCipherValue(int value) {
      cipher_ = value;
  }

  private void setCipher(
      cn.belleria.agentsidecar.protocol.v1.TransportCipher value) {
    cipher_ = value.getNumber();
  }

  private void clearCipher() {
    cipher_ = 0;
  }

  public static final int LOGICAL_MESSAGE_ID_FIELD_NUMBER = 6;
  private java.lang.String logicalMessageId_;

  public java.lang.String getLogicalMessageId() { return logicalMessageId_; }

  public com.google.protobuf.ByteString
      getLogicalMessageIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(logicalMessageId_);
  }

  private void setLogicalMessageId(
      java.lang.String value) {
    value.getClass();
    logicalMessageId_ = value;
  }

  private void clearLogicalMessageId() {
    logicalMessageId_ = getDefaultInstance().getLogicalMessageId();
  }

  private void setLogicalMessageIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    logicalMessageId_ = value.toStringUtf8();
  }

  public static final int FRAGMENT_ID_FIELD_NUMBER = 7;
  private java.lang.String fragmentId_;

  public java.lang.String getFragmentId() { return fragmentId_; }

  public com.google.protobuf.ByteString
      getFragmentIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fragmentId_);
  }

  private void setFragmentId(
      java.lang.String value) {
    value.getClass();
    fragmentId_ = value;
  }

  private void clearFragmentId() {
    fragmentId_ = getDefaultInstance().getFragmentId();
  }

  private void setFragmentIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    fragmentId_ = value.toStringUtf8();
  }

  public static final int FRAGMENT_INDEX_FIELD_NUMBER = 8;
  private int fragmentIndex_;

  public int getFragmentIndex() { return fragmentIndex_; }

  private void setFragmentIndex(int value) {
    fragmentIndex_ = value;
  }
  private void clearFragmentIndex() {
    fragmentIndex_ = 0;
  }

  public static final int FRAGMENT_COUNT_FIELD_NUMBER = 9;
  private int fragmentCount_;

  public int getFragmentCount() { return fragmentCount_; }

  private void setFragmentCount(int value) {
    fragmentCount_ = value;
  }
  private void clearFragmentCount() {
    fragmentCount_ = 0;
  }

  public static final int PLAINTEXT_TOTAL_BYTES_FIELD_NUMBER = 10;
  private long plaintextTotalBytes_;

  public long getPlaintextTotalBytes() { return plaintextTotalBytes_; }

  private void setPlaintextTotalBytes(long value) {
    plaintextTotalBytes_ = value;
  }
  private void clearPlaintextTotalBytes() {
    plaintextTotalBytes_ = 0L;
  }

  public static final int PLAINTEXT_SHA256_FIELD_NUMBER = 11;
  private com.google.protobuf.ByteString plaintextSha256_;

  public com.google.protobuf.ByteString getPlaintextSha256() { return plaintextSha256_; }

  private void setPlaintextSha256(com.google.protobuf.ByteString value) {
    value.getClass();
    plaintextSha256_ = value;
  }

  private void clearPlaintextSha256() {
    plaintextSha256_ = getDefaultInstance().getPlaintextSha256();
  }

  public static final int NONCE_FIELD_NUMBER = 12;
  private com.google.protobuf.ByteString nonce_;

  public com.google.protobuf.ByteString getNonce() { return nonce_; }

  private void setNonce(com.google.protobuf.ByteString value) {
    value.getClass();
    nonce_ = value;
  }

  private void clearNonce() {
    nonce_ = getDefaultInstance().getNonce();
  }

  public static final int SENT_AT_UNIX_MS_FIELD_NUMBER = 13;
  private long sentAtUnixMs_;

  public long getSentAtUnixMs() { return sentAtUnixMs_; }

  private void setSentAtUnixMs(long value) {
    sentAtUnixMs_ = value;
  }
  private void clearSentAtUnixMs() {
    sentAtUnixMs_ = 0L;
  }

  public static final int EXPIRES_AT_UNIX_MS_FIELD_NUMBER = 14;
  private long expiresAtUnixMs_;

  public long getExpiresAtUnixMs() { return expiresAtUnixMs_; }

  private void setExpiresAtUnixMs(long value) {
    expiresAtUnixMs_ = value;
  }
  private void clearExpiresAtUnixMs() {
    expiresAtUnixMs_ = 0L;
  }

  public static OpenIMTransportFragmentHeader parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static OpenIMTransportFragmentHeader parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static OpenIMTransportFragmentHeader parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static OpenIMTransportFragmentHeader parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static OpenIMTransportFragmentHeader parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static OpenIMTransportFragmentHeader parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static OpenIMTransportFragmentHeader parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static OpenIMTransportFragmentHeader parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static OpenIMTransportFragmentHeader parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static OpenIMTransportFragmentHeader parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static OpenIMTransportFragmentHeader parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static OpenIMTransportFragmentHeader parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader, Builder>
      implements
      cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeaderOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    public int getVersion() {
      return instance.getVersion();
    }
    public Builder setVersion(int value) {
      copyOnWrite();
      instance.setVersion(value);
      return this;
    }
    public Builder clearVersion() {
      copyOnWrite();
      instance.clearVersion();
      return this;
    }

    public java.lang.String getChannelId() {
      return instance.getChannelId();
    }
    public com.google.protobuf.ByteString
        getChannelIdBytes() {
      return instance.getChannelIdBytes();
    }
    public Builder setChannelId(
        java.lang.String value) {
      copyOnWrite();
      instance.setChannelId(value);
      return this;
    }
    public Builder clearChannelId() {
      copyOnWrite();
      instance.clearChannelId();
      return this;
    }
    public Builder setChannelIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setChannelIdBytes(value);
      return this;
    }

    public long getChannelGeneration() {
      return instance.getChannelGeneration();
    }
    public Builder setChannelGeneration(long value) {
      copyOnWrite();
      instance.setChannelGeneration(value);
      return this;
    }
    public Builder clearChannelGeneration() {
      copyOnWrite();
      instance.clearChannelGeneration();
      return this;
    }

    public java.lang.String getKeyId() {
      return instance.getKeyId();
    }
    public com.google.protobuf.ByteString
        getKeyIdBytes() {
      return instance.getKeyIdBytes();
    }
    public Builder setKeyId(
        java.lang.String value) {
      copyOnWrite();
      instance.setKeyId(value);
      return this;
    }
    public Builder clearKeyId() {
      copyOnWrite();
      instance.clearKeyId();
      return this;
    }
    public Builder setKeyIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setKeyIdBytes(value);
      return this;
    }

    public int getCipherValue() {
      return instance.getCipherValue();
    }
    public Builder setCipherValue(int value) {
      copyOnWrite();
      instance.setCipherValue(value);
      return this;
    }
    public cn.belleria.agentsidecar.protocol.v1.TransportCipher getCipher() {
      return instance.getCipher();
    }
    public Builder setCipher(cn.belleria.agentsidecar.protocol.v1.TransportCipher value) {
      copyOnWrite();
      instance.setCipher(value);
      return this;
    }
    public Builder clearCipher() {
      copyOnWrite();
      instance.clearCipher();
      return this;
    }

    public java.lang.String getLogicalMessageId() {
      return instance.getLogicalMessageId();
    }
    public com.google.protobuf.ByteString
        getLogicalMessageIdBytes() {
      return instance.getLogicalMessageIdBytes();
    }
    public Builder setLogicalMessageId(
        java.lang.String value) {
      copyOnWrite();
      instance.setLogicalMessageId(value);
      return this;
    }
    public Builder clearLogicalMessageId() {
      copyOnWrite();
      instance.clearLogicalMessageId();
      return this;
    }
    public Builder setLogicalMessageIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLogicalMessageIdBytes(value);
      return this;
    }

    public java.lang.String getFragmentId() {
      return instance.getFragmentId();
    }
    public com.google.protobuf.ByteString
        getFragmentIdBytes() {
      return instance.getFragmentIdBytes();
    }
    public Builder setFragmentId(
        java.lang.String value) {
      copyOnWrite();
      instance.setFragmentId(value);
      return this;
    }
    public Builder clearFragmentId() {
      copyOnWrite();
      instance.clearFragmentId();
      return this;
    }
    public Builder setFragmentIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFragmentIdBytes(value);
      return this;
    }

    public int getFragmentIndex() {
      return instance.getFragmentIndex();
    }
    public Builder setFragmentIndex(int value) {
      copyOnWrite();
      instance.setFragmentIndex(value);
      return this;
    }
    public Builder clearFragmentIndex() {
      copyOnWrite();
      instance.clearFragmentIndex();
      return this;
    }

    public int getFragmentCount() {
      return instance.getFragmentCount();
    }
    public Builder setFragmentCount(int value) {
      copyOnWrite();
      instance.setFragmentCount(value);
      return this;
    }
    public Builder clearFragmentCount() {
      copyOnWrite();
      instance.clearFragmentCount();
      return this;
    }

    public long getPlaintextTotalBytes() {
      return instance.getPlaintextTotalBytes();
    }
    public Builder setPlaintextTotalBytes(long value) {
      copyOnWrite();
      instance.setPlaintextTotalBytes(value);
      return this;
    }
    public Builder clearPlaintextTotalBytes() {
      copyOnWrite();
      instance.clearPlaintextTotalBytes();
      return this;
    }

    public com.google.protobuf.ByteString getPlaintextSha256() {
      return instance.getPlaintextSha256();
    }
    public Builder setPlaintextSha256(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPlaintextSha256(value);
      return this;
    }
    public Builder clearPlaintextSha256() {
      copyOnWrite();
      instance.clearPlaintextSha256();
      return this;
    }

    public com.google.protobuf.ByteString getNonce() {
      return instance.getNonce();
    }
    public Builder setNonce(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setNonce(value);
      return this;
    }
    public Builder clearNonce() {
      copyOnWrite();
      instance.clearNonce();
      return this;
    }

    public long getSentAtUnixMs() {
      return instance.getSentAtUnixMs();
    }
    public Builder setSentAtUnixMs(long value) {
      copyOnWrite();
      instance.setSentAtUnixMs(value);
      return this;
    }
    public Builder clearSentAtUnixMs() {
      copyOnWrite();
      instance.clearSentAtUnixMs();
      return this;
    }

    public long getExpiresAtUnixMs() {
      return instance.getExpiresAtUnixMs();
    }
    public Builder setExpiresAtUnixMs(long value) {
      copyOnWrite();
      instance.setExpiresAtUnixMs(value);
      return this;
    }
    public Builder clearExpiresAtUnixMs() {
      copyOnWrite();
      instance.clearExpiresAtUnixMs();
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
        return new cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "version_",
            "channelId_",
            "channelGeneration_",
            "keyId_",
            "cipher_",
            "logicalMessageId_",
            "fragmentId_",
            "fragmentIndex_",
            "fragmentCount_",
            "plaintextTotalBytes_",
            "plaintextSha256_",
            "nonce_",
            "sentAtUnixMs_",
            "expiresAtUnixMs_",
          };
          java.lang.String info =
              "\u0000\u000e\u0000\u0000\u0001\u000e\u000e\u0000\u0000\u0000\u0001\u000b\u0002" +
              "\u0208\u0003\u0003\u0004\u0208\u0005\f\u0006\u0208\u0007\u0208\b\u000b\t\u000b\n" +
              "\u0003\u000b\n\f\n\r\u0002\u000e\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader> parser = PARSER;
        if (parser == null) {
          synchronized (cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader>(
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


  private static final cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader DEFAULT_INSTANCE;
  static {
    OpenIMTransportFragmentHeader defaultInstance = new OpenIMTransportFragmentHeader();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      OpenIMTransportFragmentHeader.class, defaultInstance);
  }

  public static cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentHeader getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<OpenIMTransportFragmentHeader> PARSER;

  public static com.google.protobuf.Parser<OpenIMTransportFragmentHeader> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
