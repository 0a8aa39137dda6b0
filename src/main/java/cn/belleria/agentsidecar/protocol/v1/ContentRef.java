package cn.belleria.agentsidecar.protocol.v1;

public final class ContentRef extends
    com.google.protobuf.GeneratedMessageLite<
        ContentRef, ContentRef.Builder> implements
    ContentRefOrBuilder {
  private ContentRef() {
    contentId_ = "";
    sha256_ = com.google.protobuf.ByteString.EMPTY;
    mediaType_ = "";
  }
  public static final int CONTENT_ID_FIELD_NUMBER = 1;
  private java.lang.String contentId_;
  /**
   * <code>string content_id = 1;</code>
   * @return The contentId.
   */
  @java.lang.Override
  public java.lang.String getContentId() {
    return contentId_;
  }
  /**
   * <code>string content_id = 1;</code>
   * @return The bytes for contentId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContentIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(contentId_);
  }
  /**
   * <code>string content_id = 1;</code>
   * @param value The contentId to set.
   */
  private void setContentId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  contentId_ = value;
  }
  /**
   * <code>string content_id = 1;</code>
   */
  private void clearContentId() {
    
    contentId_ = getDefaultInstance().getContentId();
  }
  /**
   * <code>string content_id = 1;</code>
   * @param value The bytes for contentId to set.
   */
  private void setContentIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    contentId_ = value.toStringUtf8();
    
  }

  public static final int SHA256_FIELD_NUMBER = 2;
  private com.google.protobuf.ByteString sha256_;
  /**
   * <code>bytes sha256 = 2;</code>
   * @return The sha256.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getSha256() {
    return sha256_;
  }
  /**
   * <code>bytes sha256 = 2;</code>
   * @param value The sha256 to set.
   */
  private void setSha256(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  sha256_ = value;
  }
  /**
   * <code>bytes sha256 = 2;</code>
   */
  private void clearSha256() {
    
    sha256_ = getDefaultInstance().getSha256();
  }

  public static final int SIZE_FIELD_NUMBER = 3;
  private long size_;
  /**
   * <code>uint64 size = 3;</code>
   * @return The size.
   */
  @java.lang.Override
  public long getSize() {
    return size_;
  }
  /**
   * <code>uint64 size = 3;</code>
   * @param value The size to set.
   */
  private void setSize(long value) {
    
    size_ = value;
  }
  /**
   * <code>uint64 size = 3;</code>
   */
  private void clearSize() {
    
    size_ = 0L;
  }

  public static final int MEDIA_TYPE_FIELD_NUMBER = 4;
  private java.lang.String mediaType_;
  /**
   * <code>string media_type = 4;</code>
   * @return The mediaType.
   */
  @java.lang.Override
  public java.lang.String getMediaType() {
    return mediaType_;
  }
  /**
   * <code>string media_type = 4;</code>
   * @return The bytes for mediaType.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMediaTypeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(mediaType_);
  }
  /**
   * <code>string media_type = 4;</code>
   * @param value The mediaType to set.
   */
  private void setMediaType(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  mediaType_ = value;
  }
  /**
   * <code>string media_type = 4;</code>
   */
  private void clearMediaType() {
    
    mediaType_ = getDefaultInstance().getMediaType();
  }
  /**
   * <code>string media_type = 4;</code>
   * @param value The bytes for mediaType to set.
   */
  private void setMediaTypeBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    mediaType_ = value.toStringUtf8();
    
  }

  public static final int CHUNK_COUNT_FIELD_NUMBER = 5;
  private int chunkCount_;
  /**
   * <code>uint32 chunk_count = 5;</code>
   * @return The chunkCount.
   */
  @java.lang.Override
  public int getChunkCount() {
    return chunkCount_;
  }
  /**
   * <code>uint32 chunk_count = 5;</code>
   * @param value The chunkCount to set.
   */
  private void setChunkCount(int value) {
    
    chunkCount_ = value;
  }
  /**
   * <code>uint32 chunk_count = 5;</code>
   */
  private void clearChunkCount() {
    
    chunkCount_ = 0;
  }

  public static ContentRef parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ContentRef parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ContentRef parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ContentRef parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ContentRef parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ContentRef parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ContentRef parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ContentRef parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ContentRef parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ContentRef parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ContentRef parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ContentRef parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ContentRef prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        ContentRef, Builder> implements
      ContentRefOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string content_id = 1;</code>
     * @return The contentId.
     */
    @java.lang.Override
    public java.lang.String getContentId() {
      return instance.getContentId();
    }
    /**
     * <code>string content_id = 1;</code>
     * @return The bytes for contentId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getContentIdBytes() {
      return instance.getContentIdBytes();
    }
    /**
     * <code>string content_id = 1;</code>
     * @param value The contentId to set.
     * @return This builder for chaining.
     */
    public Builder setContentId(
        java.lang.String value) {
      copyOnWrite();
      instance.setContentId(value);
      return this;
    }
    /**
     * <code>string content_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearContentId() {
      copyOnWrite();
      instance.clearContentId();
      return this;
    }
    /**
     * <code>string content_id = 1;</code>
     * @param value The bytes for contentId to set.
     * @return This builder for chaining.
     */
    public Builder setContentIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setContentIdBytes(value);
      return this;
    }

    /**
     * <code>bytes sha256 = 2;</code>
     * @return The sha256.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSha256() {
      return instance.getSha256();
    }
    /**
     * <code>bytes sha256 = 2;</code>
     * @param value The sha256 to set.
     * @return This builder for chaining.
     */
    public Builder setSha256(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSha256(value);
      return this;
    }
    /**
     * <code>bytes sha256 = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearSha256() {
      copyOnWrite();
      instance.clearSha256();
      return this;
    }

    /**
     * <code>uint64 size = 3;</code>
     * @return The size.
     */
    @java.lang.Override
    public long getSize() {
      return instance.getSize();
    }
    /**
     * <code>uint64 size = 3;</code>
     * @param value The size to set.
     * @return This builder for chaining.
     */
    public Builder setSize(long value) {
      copyOnWrite();
      instance.setSize(value);
      return this;
    }
    /**
     * <code>uint64 size = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearSize() {
      copyOnWrite();
      instance.clearSize();
      return this;
    }

    /**
     * <code>string media_type = 4;</code>
     * @return The mediaType.
     */
    @java.lang.Override
    public java.lang.String getMediaType() {
      return instance.getMediaType();
    }
    /**
     * <code>string media_type = 4;</code>
     * @return The bytes for mediaType.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMediaTypeBytes() {
      return instance.getMediaTypeBytes();
    }
    /**
     * <code>string media_type = 4;</code>
     * @param value The mediaType to set.
     * @return This builder for chaining.
     */
    public Builder setMediaType(
        java.lang.String value) {
      copyOnWrite();
      instance.setMediaType(value);
      return this;
    }
    /**
     * <code>string media_type = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearMediaType() {
      copyOnWrite();
      instance.clearMediaType();
      return this;
    }
    /**
     * <code>string media_type = 4;</code>
     * @param value The bytes for mediaType to set.
     * @return This builder for chaining.
     */
    public Builder setMediaTypeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMediaTypeBytes(value);
      return this;
    }

    /**
     * <code>uint32 chunk_count = 5;</code>
     * @return The chunkCount.
     */
    @java.lang.Override
    public int getChunkCount() {
      return instance.getChunkCount();
    }
    /**
     * <code>uint32 chunk_count = 5;</code>
     * @param value The chunkCount to set.
     * @return This builder for chaining.
     */
    public Builder setChunkCount(int value) {
      copyOnWrite();
      instance.setChunkCount(value);
      return this;
    }
    /**
     * <code>uint32 chunk_count = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearChunkCount() {
      copyOnWrite();
      instance.clearChunkCount();
      return this;
    }

  }
  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ContentRef();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "contentId_",
            "sha256_",
            "size_",
            "mediaType_",
            "chunkCount_",
          };
          java.lang.String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\n" +
              "\u0003\u0003\u0004\u0208\u0005\u000b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ContentRef> parser = PARSER;
        if (parser == null) {
          synchronized (ContentRef.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ContentRef>(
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


  private static final ContentRef DEFAULT_INSTANCE;
  static {
    ContentRef defaultInstance = new ContentRef();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ContentRef.class, defaultInstance);
  }

  public static ContentRef getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ContentRef> PARSER;

  public static com.google.protobuf.Parser<ContentRef> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
