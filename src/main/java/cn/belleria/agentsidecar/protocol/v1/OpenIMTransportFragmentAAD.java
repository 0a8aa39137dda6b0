package cn.belleria.agentsidecar.protocol.v1;

/**
 * 描述 OpenIM 消息片段 AAD 的结构。
 */
public final class OpenIMTransportFragmentAAD extends
    com.google.protobuf.GeneratedMessageLite<
        OpenIMTransportFragmentAAD, OpenIMTransportFragmentAAD.Builder> implements
    OpenIMTransportFragmentAADOrBuilder {
  private OpenIMTransportFragmentAAD() {
    description_ = "";
    sourceTransportUserId_ = "";
    targetTransportUserId_ = "";
    channelId_ = "";
    keyId_ = "";
    logicalMessageId_ = "";
    plaintextSha256_ = com.google.protobuf.ByteString.EMPTY;
  }
  public static final int DESCRIPTION_FIELD_NUMBER = 1;
  private java.lang.String description_;
  /**
   * <code>string description = 1;</code>
   * @return The description.
   */
  @java.lang.Override
  public java.lang.String getDescription() {
    return description_;
  }
  /**
   * <code>string description = 1;</code>
   * @return The bytes for description.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDescriptionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(description_);
  }
  /**
   * <code>string description = 1;</code>
   * @param value The description to set.
   */
  private void setDescription(
      java.lang.String value) {
    value.getClass();
  
    description_ = value;
  }
  /**
   * <code>string description = 1;</code>
   */
  private void clearDescription() {
    
    description_ = getDefaultInstance().getDescription();
  }
  /**
   * <code>string description = 1;</code>
   * @param value The bytes for description to set.
   */
  private void setDescriptionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    description_ = value.toStringUtf8();
    
  }

  public static final int SOURCE_TRANSPORT_USER_ID_FIELD_NUMBER = 2;
  private java.lang.String sourceTransportUserId_;
  /**
   * 发送端 transportUserId。
   *
   * <code>string source_transport_user_id = 2;</code>
   * @return The sourceTransportUserId.
   */
  @java.lang.Override
  public java.lang.String getSourceTransportUserId() {
    return sourceTransportUserId_;
  }
  /**
   * 发送端 transportUserId。
   *
   * <code>string source_transport_user_id = 2;</code>
   * @return The bytes for sourceTransportUserId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSourceTransportUserIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(sourceTransportUserId_);
  }
  /**
   * 发送端 transportUserId。
   *
   * <code>string source_transport_user_id = 2;</code>
   * @param value The sourceTransportUserId to set.
   */
  private void setSourceTransportUserId(
      java.lang.String value) {
    value.getClass();
  
    sourceTransportUserId_ = value;
  }
  /**
   * 发送端 transportUserId。
   *
   * <code>string source_transport_user_id = 2;</code>
   */
  private void clearSourceTransportUserId() {
    
    sourceTransportUserId_ = getDefaultInstance().getSourceTransportUserId();
  }
  /**
   * 发送端 transportUserId。
   *
   * <code>string source_transport_user_id = 2;</code>
   * @param value The bytes for sourceTransportUserId to set.
   */
  private void setSourceTransportUserIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    sourceTransportUserId_ = value.toStringUtf8();
    
  }

  public static final int TARGET_TRANSPORT_USER_ID_FIELD_NUMBER = 3;
  private java.lang.String targetTransportUserId_;
  /**
   * 接收端 transportUserId。
   *
   * <code>string target_transport_user_id = 3;</code>
   * @return The targetTransportUserId.
   */
  @java.lang.Override
  public java.lang.String getTargetTransportUserId() {
    return targetTransportUserId_;
  }
  /**
   * 接收端 transportUserId。
   *
   * <code>string target_transport_user_id = 3;</code>
   * @return The bytes for targetTransportUserId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTargetTransportUserIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(targetTransportUserId_);
  }
  /**
   * 接收端 transportUserId。
   *
   * <code>string target_transport_user_id = 3;</code>
   * @param value The targetTransportUserId to set.
   */
  private void setTargetTransportUserId(
      java.lang.String value) {
    value.getClass();
  
    targetTransportUserId_ = value;
  }
  /**
   * 接收端 transportUserId。
   *
   * <code>string target_transport_user_id = 3;</code>
   */
  private void clearTargetTransportUserId() {
    
    targetTransportUserId_ = getDefaultInstance().getTargetTransportUserId();
  }
  /**
   * 接收端 transportUserId。
   *
   * <code>string target_transport_user_id = 3;</code>
   * @param value The bytes for targetTransportUserId to set.
   */
  private void setTargetTransportUserIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    targetTransportUserId_ = value.toStringUtf8();
    
  }

  public static final int CHANNEL_ID_FIELD_NUMBER = 4;
  private java.lang.String channelId_;
  /**
   * 加密通道标识。
   *
   * <code>string channel_id = 4;</code>
   * @return The channelId.
   */
  @java.lang.Override
  public java.lang.String getChannelId() {
    return channelId_;
  }
  /**
   * 加密通道标识。
   *
   * <code>string channel_id = 4;</code>
   * @return The bytes for channelId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getChannelIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(channelId_);
  }
  /**
   * 加密通道标识。
   *
   * <code>string channel_id = 4;</code>
   * @param value The channelId to set.
   */
  private void setChannelId(
      java.lang.String value) {
    value.getClass();
  
    channelId_ = value;
  }
  /**
   * 加密通道标识。
   *
   * <code>string channel_id = 4;</code>
   */
  private void clearChannelId() {
    
    channelId_ = getDefaultInstance().getChannelId();
  }
  /**
   * 加密通道标识。
   *
   * <code>string channel_id = 4;</code>
   * @param value The bytes for channelId to set.
   */
  private void setChannelIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    channelId_ = value.toStringUtf8();
    
  }

  public static final int CHANNEL_GENERATION_FIELD_NUMBER = 5;
  private long channelGeneration_;
  /**
   * 通道代际号。
   *
   * <code>uint64 channel_generation = 5;</code>
   * @return The channelGeneration.
   */
  @java.lang.Override
  public long getChannelGeneration() {
    return channelGeneration_;
  }
  /**
   * 通道代际号。
   *
   * <code>uint64 channel_generation = 5;</code>
   * @param value The channelGeneration to set.
   */
  private void setChannelGeneration(long value) {
    
    channelGeneration_ = value;
  }
  /**
   * 通道代际号。
   *
   * <code>uint64 channel_generation = 5;</code>
   */
  private void clearChannelGeneration() {
    
    channelGeneration_ = 0L;
  }

  public static final int KEY_ID_FIELD_NUMBER = 6;
  private java.lang.String keyId_;
  /**
   * 引用的密钥 kid。
   *
   * <code>string key_id = 6;</code>
   * @return The keyId.
   */
  @java.lang.Override
  public java.lang.String getKeyId() {
    return keyId_;
  }
  /**
   * 引用的密钥 kid。
   *
   * <code>string key_id = 6;</code>
   * @return The bytes for keyId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getKeyIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(keyId_);
  }
  /**
   * 引用的密钥 kid。
   *
   * <code>string key_id = 6;</code>
   * @param value The keyId to set.
   */
  private void setKeyId(
      java.lang.String value) {
    value.getClass();
  
    keyId_ = value;
  }
  /**
   * 引用的密钥 kid。
   *
   * <code>string key_id = 6;</code>
   */
  private void clearKeyId() {
    
    keyId_ = getDefaultInstance().getKeyId();
  }
  /**
   * 引用的密钥 kid。
   *
   * <code>string key_id = 6;</code>
   * @param value The bytes for keyId to set.
   */
  private void setKeyIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    keyId_ = value.toStringUtf8();
    
  }

  public static final int LOGICAL_MESSAGE_ID_FIELD_NUMBER = 7;
  private java.lang.String logicalMessageId_;
  /**
   * 逻辑消息 ID。
   *
   * <code>string logical_message_id = 7;</code>
   * @return The logicalMessageId.
   */
  @java.lang.Override
  public java.lang.String getLogicalMessageId() {
    return logicalMessageId_;
  }
  /**
   * 逻辑消息 ID。
   *
   * <code>string logical_message_id = 7;</code>
   * @return The bytes for logicalMessageId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getLogicalMessageIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(logicalMessageId_);
  }
  /**
   * 逻辑消息 ID。
   *
   * <code>string logical_message_id = 7;</code>
   * @param value The logicalMessageId to set.
   */
  private void setLogicalMessageId(
      java.lang.String value) {
    value.getClass();
  
    logicalMessageId_ = value;
  }
  /**
   * 逻辑消息 ID。
   *
   * <code>string logical_message_id = 7;</code>
   */
  private void clearLogicalMessageId() {
    
    logicalMessageId_ = getDefaultInstance().getLogicalMessageId();
  }
  /**
   * 逻辑消息 ID。
   *
   * <code>string logical_message_id = 7;</code>
   * @param value The bytes for logicalMessageId to set.
   */
  private void setLogicalMessageIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    logicalMessageId_ = value.toStringUtf8();
    
  }

  public static final int FRAGMENT_INDEX_FIELD_NUMBER = 8;
  private int fragmentIndex_;
  /**
   * 碎片序号。
   *
   * <code>uint32 fragment_index = 8;</code>
   * @return The fragmentIndex.
   */
  @java.lang.Override
  public int getFragmentIndex() {
    return fragmentIndex_;
  }
  /**
   * 碎片序号。
   *
   * <code>uint32 fragment_index = 8;</code>
   * @param value The fragmentIndex to set.
   */
  private void setFragmentIndex(int value) {
    
    fragmentIndex_ = value;
  }
  /**
   * 碎片序号。
   *
   * <code>uint32 fragment_index = 8;</code>
   */
  private void clearFragmentIndex() {
    
    fragmentIndex_ = 0;
  }

  public static final int FRAGMENT_COUNT_FIELD_NUMBER = 9;
  private int fragmentCount_;
  /**
   * 总碎片数。
   *
   * <code>uint32 fragment_count = 9;</code>
   * @return The fragmentCount.
   */
  @java.lang.Override
  public int getFragmentCount() {
    return fragmentCount_;
  }
  /**
   * 总碎片数。
   *
   * <code>uint32 fragment_count = 9;</code>
   * @param value The fragmentCount to set.
   */
  private void setFragmentCount(int value) {
    
    fragmentCount_ = value;
  }
  /**
   * 总碎片数。
   *
   * <code>uint32 fragment_count = 9;</code>
   */
  private void clearFragmentCount() {
    
    fragmentCount_ = 0;
  }

  public static final int PLAINTEXT_TOTAL_BYTES_FIELD_NUMBER = 10;
  private long plaintextTotalBytes_;
  /**
   * 完整业务明文字节数。
   *
   * <code>uint64 plaintext_total_bytes = 10;</code>
   * @return The plaintextTotalBytes.
   */
  @java.lang.Override
  public long getPlaintextTotalBytes() {
    return plaintextTotalBytes_;
  }
  /**
   * 完整业务明文字节数。
   *
   * <code>uint64 plaintext_total_bytes = 10;</code>
   * @param value The plaintextTotalBytes to set.
   */
  private void setPlaintextTotalBytes(long value) {
    
    plaintextTotalBytes_ = value;
  }
  /**
   * 完整业务明文字节数。
   *
   * <code>uint64 plaintext_total_bytes = 10;</code>
   */
  private void clearPlaintextTotalBytes() {
    
    plaintextTotalBytes_ = 0L;
  }

  public static final int PLAINTEXT_SHA256_FIELD_NUMBER = 11;
  private com.google.protobuf.ByteString plaintextSha256_;
  /**
   * 完整业务明文 SHA-256。
   *
   * <code>bytes plaintext_sha256 = 11;</code>
   * @return The plaintextSha256.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getPlaintextSha256() {
    return plaintextSha256_;
  }
  /**
   * 完整业务明文 SHA-256。
   *
   * <code>bytes plaintext_sha256 = 11;</code>
   * @param value The plaintextSha256 to set.
   */
  private void setPlaintextSha256(com.google.protobuf.ByteString value) {
    value.getClass();
  
    plaintextSha256_ = value;
  }
  /**
   * 完整业务明文 SHA-256。
   *
   * <code>bytes plaintext_sha256 = 11;</code>
   */
  private void clearPlaintextSha256() {
    
    plaintextSha256_ = getDefaultInstance().getPlaintextSha256();
  }

  public static final int SENT_AT_UNIX_MS_FIELD_NUMBER = 12;
  private long sentAtUnixMs_;
  /**
   * AAD 发送时间 Unix 毫秒。
   *
   * <code>int64 sent_at_unix_ms = 12;</code>
   * @return The sentAtUnixMs.
   */
  @java.lang.Override
  public long getSentAtUnixMs() {
    return sentAtUnixMs_;
  }
  /**
   * AAD 发送时间 Unix 毫秒。
   *
   * <code>int64 sent_at_unix_ms = 12;</code>
   * @param value The sentAtUnixMs to set.
   */
  private void setSentAtUnixMs(long value) {
    
    sentAtUnixMs_ = value;
  }
  /**
   * AAD 发送时间 Unix 毫秒。
   *
   * <code>int64 sent_at_unix_ms = 12;</code>
   */
  private void clearSentAtUnixMs() {
    
    sentAtUnixMs_ = 0L;
  }

  public static final int EXPIRES_AT_UNIX_MS_FIELD_NUMBER = 13;
  private long expiresAtUnixMs_;
  /**
   * AAD 过期时间 Unix 毫秒。
   *
   * <code>int64 expires_at_unix_ms = 13;</code>
   * @return The expiresAtUnixMs.
   */
  @java.lang.Override
  public long getExpiresAtUnixMs() {
    return expiresAtUnixMs_;
  }
  /**
   * AAD 过期时间 Unix 毫秒。
   *
   * <code>int64 expires_at_unix_ms = 13;</code>
   * @param value The expiresAtUnixMs to set.
   */
  private void setExpiresAtUnixMs(long value) {
    
    expiresAtUnixMs_ = value;
  }
  /**
   * AAD 过期时间 Unix 毫秒。
   *
   * <code>int64 expires_at_unix_ms = 13;</code>
   */
  private void clearExpiresAtUnixMs() {
    
    expiresAtUnixMs_ = 0L;
  }

  public static OpenIMTransportFragmentAAD parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static OpenIMTransportFragmentAAD parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static OpenIMTransportFragmentAAD parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static OpenIMTransportFragmentAAD parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static OpenIMTransportFragmentAAD parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static OpenIMTransportFragmentAAD parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static OpenIMTransportFragmentAAD parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static OpenIMTransportFragmentAAD parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static OpenIMTransportFragmentAAD parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static OpenIMTransportFragmentAAD parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static OpenIMTransportFragmentAAD parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static OpenIMTransportFragmentAAD parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(OpenIMTransportFragmentAAD prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * 描述 OpenIM 消息片段 AAD 的结构。
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        OpenIMTransportFragmentAAD, Builder> implements
      OpenIMTransportFragmentAADOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.OpenIMTransportFragmentAAD.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string description = 1;</code>
     * @return The description.
     */
    @java.lang.Override
    public java.lang.String getDescription() {
      return instance.getDescription();
    }
    /**
     * <code>string description = 1;</code>
     * @return The bytes for description.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDescriptionBytes() {
      return instance.getDescriptionBytes();
    }
    /**
     * <code>string description = 1;</code>
     * @param value The description to set.
     * @return This builder for chaining.
     */
    public Builder setDescription(
        java.lang.String value) {
      copyOnWrite();
      instance.setDescription(value);
      return this;
    }
    /**
     * <code>string description = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearDescription() {
      copyOnWrite();
      instance.clearDescription();
      return this;
    }
    /**
     * <code>string description = 1;</code>
     * @param value The bytes for description to set.
     * @return This builder for chaining.
     */
    public Builder setDescriptionBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDescriptionBytes(value);
      return this;
    }

    /**
     * 发送端 transportUserId。
     *
     * <code>string source_transport_user_id = 2;</code>
     * @return The sourceTransportUserId.
     */
    @java.lang.Override
    public java.lang.String getSourceTransportUserId() {
      return instance.getSourceTransportUserId();
    }
    /**
     * 发送端 transportUserId。
     *
     * <code>string source_transport_user_id = 2;</code>
     * @return The bytes for sourceTransportUserId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSourceTransportUserIdBytes() {
      return instance.getSourceTransportUserIdBytes();
    }
    /**
     * 发送端 transportUserId。
     *
     * <code>string source_transport_user_id = 2;</code>
     * @param value The sourceTransportUserId to set.
     * @return This builder for chaining.
     */
    public Builder setSourceTransportUserId(
        java.lang.String value) {
      copyOnWrite();
      instance.setSourceTransportUserId(value);
      return this;
    }
    /**
     * 发送端 transportUserId。
     *
     * <code>string source_transport_user_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearSourceTransportUserId() {
      copyOnWrite();
      instance.clearSourceTransportUserId();
      return this;
    }
    /**
     * 发送端 transportUserId。
     *
     * <code>string source_transport_user_id = 2;</code>
     * @param value The bytes for sourceTransportUserId to set.
     * @return This builder for chaining.
     */
    public Builder setSourceTransportUserIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSourceTransportUserIdBytes(value);
      return this;
    }

    /**
     * 接收端 transportUserId。
     *
     * <code>string target_transport_user_id = 3;</code>
     * @return The targetTransportUserId.
     */
    @java.lang.Override
    public java.lang.String getTargetTransportUserId() {
      return instance.getTargetTransportUserId();
    }
    /**
     * 接收端 transportUserId。
     *
     * <code>string target_transport_user_id = 3;</code>
     * @return The bytes for targetTransportUserId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTargetTransportUserIdBytes() {
      return instance.getTargetTransportUserIdBytes();
    }
    /**
     * 接收端 transportUserId。
     *
     * <code>string target_transport_user_id = 3;</code>
     * @param value The targetTransportUserId to set.
     * @return This builder for chaining.
     */
    public Builder setTargetTransportUserId(
        java.lang.String value) {
      copyOnWrite();
      instance.setTargetTransportUserId(value);
      return this;
    }
    /**
     * 接收端 transportUserId。
     *
     * <code>string target_transport_user_id = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearTargetTransportUserId() {
      copyOnWrite();
      instance.clearTargetTransportUserId();
      return this;
    }
    /**
     * 接收端 transportUserId。
     *
     * <code>string target_transport_user_id = 3;</code>
     * @param value The bytes for targetTransportUserId to set.
     * @return This builder for chaining.
     */
    public Builder setTargetTransportUserIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTargetTransportUserIdBytes(value);
      return this;
    }

    /**
     * 加密通道标识。
     *
     * <code>string channel_id = 4;</code>
     * @return The channelId.
     */
    @java.lang.Override
    public java.lang.String getChannelId() {
      return instance.getChannelId();
    }
    /**
     * 加密通道标识。
     *
     * <code>string channel_id = 4;</code>
     * @return The bytes for channelId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getChannelIdBytes() {
      return instance.getChannelIdBytes();
    }
    /**
     * 加密通道标识。
     *
     * <code>string channel_id = 4;</code>
     * @param value The channelId to set.
     * @return This builder for chaining.
     */
    public Builder setChannelId(
        java.lang.String value) {
      copyOnWrite();
      instance.setChannelId(value);
      return this;
    }
    /**
     * 加密通道标识。
     *
     * <code>string channel_id = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearChannelId() {
      copyOnWrite();
      instance.clearChannelId();
      return this;
    }
    /**
     * 加密通道标识。
     *
     * <code>string channel_id = 4;</code>
     * @param value The bytes for channelId to set.
     * @return This builder for chaining.
     */
    public Builder setChannelIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setChannelIdBytes(value);
      return this;
    }

    /**
     * 通道代际号。
     *
     * <code>uint64 channel_generation = 5;</code>
     * @return The channelGeneration.
     */
    @java.lang.Override
    public long getChannelGeneration() {
      return instance.getChannelGeneration();
    }
    /**
     * 通道代际号。
     *
     * <code>uint64 channel_generation = 5;</code>
     * @param value The channelGeneration to set.
     * @return This builder for chaining.
     */
    public Builder setChannelGeneration(long value) {
      copyOnWrite();
      instance.setChannelGeneration(value);
      return this;
    }
    /**
     * 通道代际号。
     *
     * <code>uint64 channel_generation = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearChannelGeneration() {
      copyOnWrite();
      instance.clearChannelGeneration();
      return this;
    }

    /**
     * 引用的密钥 kid。
     *
     * <code>string key_id = 6;</code>
     * @return The keyId.
     */
    @java.lang.Override
    public java.lang.String getKeyId() {
      return instance.getKeyId();
    }
    /**
     * 引用的密钥 kid。
     *
     * <code>string key_id = 6;</code>
     * @return The bytes for keyId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getKeyIdBytes() {
      return instance.getKeyIdBytes();
    }
    /**
     * 引用的密钥 kid。
     *
     * <code>string key_id = 6;</code>
     * @param value The keyId to set.
     * @return This builder for chaining.
     */
    public Builder setKeyId(
        java.lang.String value) {
      copyOnWrite();
      instance.setKeyId(value);
      return this;
    }
    /**
     * 引用的密钥 kid。
     *
     * <code>string key_id = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearKeyId() {
      copyOnWrite();
      instance.clearKeyId();
      return this;
    }
    /**
     * 引用的密钥 kid。
     *
     * <code>string key_id = 6;</code>
     * @param value The bytes for keyId to set.
     * @return This builder for chaining.
     */
    public Builder setKeyIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setKeyIdBytes(value);
      return this;
    }

    /**
     * 逻辑消息 ID。
     *
     * <code>string logical_message_id = 7;</code>
     * @return The logicalMessageId.
     */
    @java.lang.Override
    public java.lang.String getLogicalMessageId() {
      return instance.getLogicalMessageId();
    }
    /**
     * 逻辑消息 ID。
     *
     * <code>string logical_message_id = 7;</code>
     * @return The bytes for logicalMessageId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLogicalMessageIdBytes() {
      return instance.getLogicalMessageIdBytes();
    }
    /**
     * 逻辑消息 ID。
     *
     * <code>string logical_message_id = 7;</code>
     * @param value The logicalMessageId to set.
     * @return This builder for chaining.
     */
    public Builder setLogicalMessageId(
        java.lang.String value) {
      copyOnWrite();
      instance.setLogicalMessageId(value);
      return this;
    }
    /**
     * 逻辑消息 ID。
     *
     * <code>string logical_message_id = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearLogicalMessageId() {
      copyOnWrite();
      instance.clearLogicalMessageId();
      return this;
    }
    /**
     * 逻辑消息 ID。
     *
     * <code>string logical_message_id = 7;</code>
     * @param value The bytes for logicalMessageId to set.
     * @return This builder for chaining.
     */
    public Builder setLogicalMessageIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLogicalMessageIdBytes(value);
      return this;
    }

    /**
     * 碎片序号。
     *
     * <code>uint32 fragment_index = 8;</code>
     * @return The fragmentIndex.
     */
    @java.lang.Override
    public int getFragmentIndex() {
      return instance.getFragmentIndex();
    }
    /**
     * 碎片序号。
     *
     * <code>uint32 fragment_index = 8;</code>
     * @param value The fragmentIndex to set.
     * @return This builder for chaining.
     */
    public Builder setFragmentIndex(int value) {
      copyOnWrite();
      instance.setFragmentIndex(value);
      return this;
    }
    /**
     * 碎片序号。
     *
     * <code>uint32 fragment_index = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearFragmentIndex() {
      copyOnWrite();
      instance.clearFragmentIndex();
      return this;
    }

    /**
     * 总碎片数。
     *
     * <code>uint32 fragment_count = 9;</code>
     * @return The fragmentCount.
     */
    @java.lang.Override
    public int getFragmentCount() {
      return instance.getFragmentCount();
    }
    /**
     * 总碎片数。
     *
     * <code>uint32 fragment_count = 9;</code>
     * @param value The fragmentCount to set.
     * @return This builder for chaining.
     */
    public Builder setFragmentCount(int value) {
      copyOnWrite();
      instance.setFragmentCount(value);
      return this;
    }
    /**
     * 总碎片数。
     *
     * <code>uint32 fragment_count = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearFragmentCount() {
      copyOnWrite();
      instance.clearFragmentCount();
      return this;
    }

    /**
     * 完整业务明文字节数。
     *
     * <code>uint64 plaintext_total_bytes = 10;</code>
     * @return The plaintextTotalBytes.
     */
    @java.lang.Override
    public long getPlaintextTotalBytes() {
      return instance.getPlaintextTotalBytes();
    }
    /**
     * 完整业务明文字节数。
     *
     * <code>uint64 plaintext_total_bytes = 10;</code>
     * @param value The plaintextTotalBytes to set.
     * @return This builder for chaining.
     */
    public Builder setPlaintextTotalBytes(long value) {
      copyOnWrite();
      instance.setPlaintextTotalBytes(value);
      return this;
    }
    /**
     * 完整业务明文字节数。
     *
     * <code>uint64 plaintext_total_bytes = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearPlaintextTotalBytes() {
      copyOnWrite();
      instance.clearPlaintextTotalBytes();
      return this;
    }

    /**
     * 完整业务明文 SHA-256。
     *
     * <code>bytes plaintext_sha256 = 11;</code>
     * @return The plaintextSha256.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getPlaintextSha256() {
      return instance.getPlaintextSha256();
    }
    /**
     * 完整业务明文 SHA-256。
     *
     * <code>bytes plaintext_sha256 = 11;</code>
     * @param value The plaintextSha256 to set.
     * @return This builder for chaining.
     */
    public Builder setPlaintextSha256(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPlaintextSha256(value);
      return this;
    }
    /**
     * 完整业务明文 SHA-256。
     *
     * <code>bytes plaintext_sha256 = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearPlaintextSha256() {
      copyOnWrite();
      instance.clearPlaintextSha256();
      return this;
    }

    /**
     * AAD 发送时间 Unix 毫秒。
     *
     * <code>int64 sent_at_unix_ms = 12;</code>
     * @return The sentAtUnixMs.
     */
    @java.lang.Override
    public long getSentAtUnixMs() {
      return instance.getSentAtUnixMs();
    }
    /**
     * AAD 发送时间 Unix 毫秒。
     *
     * <code>int64 sent_at_unix_ms = 12;</code>
     * @param value The sentAtUnixMs to set.
     * @return This builder for chaining.
     */
    public Builder setSentAtUnixMs(long value) {
      copyOnWrite();
      instance.setSentAtUnixMs(value);
      return this;
    }
    /**
     * AAD 发送时间 Unix 毫秒。
     *
     * <code>int64 sent_at_unix_ms = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearSentAtUnixMs() {
      copyOnWrite();
      instance.clearSentAtUnixMs();
      return this;
    }

    /**
     * AAD 过期时间 Unix 毫秒。
     *
     * <code>int64 expires_at_unix_ms = 13;</code>
     * @return The expiresAtUnixMs.
     */
    @java.lang.Override
    public long getExpiresAtUnixMs() {
      return instance.getExpiresAtUnixMs();
    }
    /**
     * AAD 过期时间 Unix 毫秒。
     *
     * <code>int64 expires_at_unix_ms = 13;</code>
     * @param value The expiresAtUnixMs to set.
     * @return This builder for chaining.
     */
    public Builder setExpiresAtUnixMs(long value) {
      copyOnWrite();
      instance.setExpiresAtUnixMs(value);
      return this;
    }
    /**
     * AAD 过期时间 Unix 毫秒。
     *
     * <code>int64 expires_at_unix_ms = 13;</code>
     * @return This builder for chaining.
     */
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
        return new OpenIMTransportFragmentAAD();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "description_",
            "sourceTransportUserId_",
            "targetTransportUserId_",
            "channelId_",
            "channelGeneration_",
            "keyId_",
            "logicalMessageId_",
            "fragmentIndex_",
            "fragmentCount_",
            "plaintextTotalBytes_",
            "plaintextSha256_",
            "sentAtUnixMs_",
            "expiresAtUnixMs_",
          };
          java.lang.String info =
              "\u0000\r\u0000\u0000\u0001\r\r\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208" +
              "\u0004\u0208\u0005\u0003\u0006\u0208\u0007\u0208\u0008\u000b\u0009\u000b\n\u0003" +
              "\u000b\n\u000c\u0002\r\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<OpenIMTransportFragmentAAD> parser = PARSER;
        if (parser == null) {
          synchronized (OpenIMTransportFragmentAAD.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<OpenIMTransportFragmentAAD>(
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


  private static final OpenIMTransportFragmentAAD DEFAULT_INSTANCE;
  static {
    OpenIMTransportFragmentAAD defaultInstance = new OpenIMTransportFragmentAAD();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      OpenIMTransportFragmentAAD.class, defaultInstance);
  }

  public static OpenIMTransportFragmentAAD getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<OpenIMTransportFragmentAAD> PARSER;

  public static com.google.protobuf.Parser<OpenIMTransportFragmentAAD> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
