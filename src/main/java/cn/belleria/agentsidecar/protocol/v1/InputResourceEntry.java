package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class InputResourceEntry extends
    GeneratedMessageLite<
        InputResourceEntry, InputResourceEntry.Builder> implements
    InputResourceEntryOrBuilder {
  private InputResourceEntry() {
    handle_ = "";
    displayName_ = "";
    mediaType_ = "";
  }
  public static final int HANDLE_FIELD_NUMBER = 1;
  private String handle_;
  /**
   * <code>string handle = 1;</code>
   * @return The handle.
   */
  @Override
  public String getHandle() {
    return handle_;
  }
  /**
   * <code>string handle = 1;</code>
   * @return The bytes for handle.
   */
  @Override
  public ByteString
      getHandleBytes() {
    return ByteString.copyFromUtf8(handle_);
  }
  /**
   * <code>string handle = 1;</code>
   * @param value The handle to set.
   */
  private void setHandle(
      String value) {
    value.getClass();

    handle_ = value;
  }
  /**
   * <code>string handle = 1;</code>
   */
  private void clearHandle() {

    handle_ = getDefaultInstance().getHandle();
  }
  /**
   * <code>string handle = 1;</code>
   * @param value The bytes for handle to set.
   */
  private void setHandleBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    handle_ = value.toStringUtf8();

  }

  public static final int DISPLAY_NAME_FIELD_NUMBER = 2;
  private String displayName_;
  /**
   * <code>string display_name = 2;</code>
   * @return The displayName.
   */
  @Override
  public String getDisplayName() {
    return displayName_;
  }
  /**
   * <code>string display_name = 2;</code>
   * @return The bytes for displayName.
   */
  @Override
  public ByteString
      getDisplayNameBytes() {
    return ByteString.copyFromUtf8(displayName_);
  }
  /**
   * <code>string display_name = 2;</code>
   * @param value The displayName to set.
   */
  private void setDisplayName(
      String value) {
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
      ByteString value) {
    checkByteStringIsUtf8(value);
    displayName_ = value.toStringUtf8();

  }

  public static final int MEDIA_TYPE_FIELD_NUMBER = 3;
  private String mediaType_;
  /**
   * <code>string media_type = 3;</code>
   * @return The mediaType.
   */
  @Override
  public String getMediaType() {
    return mediaType_;
  }
  /**
   * <code>string media_type = 3;</code>
   * @return The bytes for mediaType.
   */
  @Override
  public ByteString
      getMediaTypeBytes() {
    return ByteString.copyFromUtf8(mediaType_);
  }
  /**
   * <code>string media_type = 3;</code>
   * @param value The mediaType to set.
   */
  private void setMediaType(
      String value) {
    value.getClass();

    mediaType_ = value;
  }
  /**
   * <code>string media_type = 3;</code>
   */
  private void clearMediaType() {

    mediaType_ = getDefaultInstance().getMediaType();
  }
  /**
   * <code>string media_type = 3;</code>
   * @param value The bytes for mediaType to set.
   */
  private void setMediaTypeBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    mediaType_ = value.toStringUtf8();

  }

  public static final int DIRECTORY_FIELD_NUMBER = 4;
  private boolean directory_;
  /**
   * <code>bool directory = 4;</code>
   * @return The directory.
   */
  @Override
  public boolean getDirectory() {
    return directory_;
  }
  /**
   * <code>bool directory = 4;</code>
   * @param value The directory to set.
   */
  private void setDirectory(boolean value) {

    directory_ = value;
  }
  /**
   * <code>bool directory = 4;</code>
   */
  private void clearDirectory() {

    directory_ = false;
  }

  public static final int SIZE_FIELD_NUMBER = 5;
  private long size_;
  /**
   * <code>uint64 size = 5;</code>
   * @return The size.
   */
  @Override
  public long getSize() {
    return size_;
  }
  /**
   * <code>uint64 size = 5;</code>
   * @param value The size to set.
   */
  private void setSize(long value) {

    size_ = value;
  }
  /**
   * <code>uint64 size = 5;</code>
   */
  private void clearSize() {

    size_ = 0L;
  }

  public static InputResourceEntry parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static InputResourceEntry parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static InputResourceEntry parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static InputResourceEntry parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static InputResourceEntry parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static InputResourceEntry parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static InputResourceEntry parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static InputResourceEntry parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static InputResourceEntry parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static InputResourceEntry parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static InputResourceEntry parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static InputResourceEntry parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(InputResourceEntry prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code InputResourceEntry}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        InputResourceEntry, Builder> implements
      InputResourceEntryOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.InputResourceEntry.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string handle = 1;</code>
     * @return The handle.
     */
    @Override
    public String getHandle() {
      return instance.getHandle();
    }
    /**
     * <code>string handle = 1;</code>
     * @return The bytes for handle.
     */
    @Override
    public ByteString
        getHandleBytes() {
      return instance.getHandleBytes();
    }
    /**
     * <code>string handle = 1;</code>
     * @param value The handle to set.
     * @return This builder for chaining.
     */
    public Builder setHandle(
        String value) {
      copyOnWrite();
      instance.setHandle(value);
      return this;
    }
    /**
     * <code>string handle = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearHandle() {
      copyOnWrite();
      instance.clearHandle();
      return this;
    }
    /**
     * <code>string handle = 1;</code>
     * @param value The bytes for handle to set.
     * @return This builder for chaining.
     */
    public Builder setHandleBytes(
        ByteString value) {
      copyOnWrite();
      instance.setHandleBytes(value);
      return this;
    }

    /**
     * <code>string display_name = 2;</code>
     * @return The displayName.
     */
    @Override
    public String getDisplayName() {
      return instance.getDisplayName();
    }
    /**
     * <code>string display_name = 2;</code>
     * @return The bytes for displayName.
     */
    @Override
    public ByteString
        getDisplayNameBytes() {
      return instance.getDisplayNameBytes();
    }
    /**
     * <code>string display_name = 2;</code>
     * @param value The displayName to set.
     * @return This builder for chaining.
     */
    public Builder setDisplayName(
        String value) {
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
        ByteString value) {
      copyOnWrite();
      instance.setDisplayNameBytes(value);
      return this;
    }

    /**
     * <code>string media_type = 3;</code>
     * @return The mediaType.
     */
    @Override
    public String getMediaType() {
      return instance.getMediaType();
    }
    /**
     * <code>string media_type = 3;</code>
     * @return The bytes for mediaType.
     */
    @Override
    public ByteString
        getMediaTypeBytes() {
      return instance.getMediaTypeBytes();
    }
    /**
     * <code>string media_type = 3;</code>
     * @param value The mediaType to set.
     * @return This builder for chaining.
     */
    public Builder setMediaType(
        String value) {
      copyOnWrite();
      instance.setMediaType(value);
      return this;
    }
    /**
     * <code>string media_type = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearMediaType() {
      copyOnWrite();
      instance.clearMediaType();
      return this;
    }
    /**
     * <code>string media_type = 3;</code>
     * @param value The bytes for mediaType to set.
     * @return This builder for chaining.
     */
    public Builder setMediaTypeBytes(
        ByteString value) {
      copyOnWrite();
      instance.setMediaTypeBytes(value);
      return this;
    }

    /**
     * <code>bool directory = 4;</code>
     * @return The directory.
     */
    @Override
    public boolean getDirectory() {
      return instance.getDirectory();
    }
    /**
     * <code>bool directory = 4;</code>
     * @param value The directory to set.
     * @return This builder for chaining.
     */
    public Builder setDirectory(boolean value) {
      copyOnWrite();
      instance.setDirectory(value);
      return this;
    }
    /**
     * <code>bool directory = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearDirectory() {
      copyOnWrite();
      instance.clearDirectory();
      return this;
    }

    /**
     * <code>uint64 size = 5;</code>
     * @return The size.
     */
    @Override
    public long getSize() {
      return instance.getSize();
    }
    /**
     * <code>uint64 size = 5;</code>
     * @param value The size to set.
     * @return This builder for chaining.
     */
    public Builder setSize(long value) {
      copyOnWrite();
      instance.setSize(value);
      return this;
    }
    /**
     * <code>uint64 size = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearSize() {
      copyOnWrite();
      instance.clearSize();
      return this;
    }

  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new InputResourceEntry();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "handle_",
            "displayName_",
            "mediaType_",
            "directory_",
            "size_",
          };
          String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u0208\u0004\u0007\u0005\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<InputResourceEntry> parser = PARSER;
        if (parser == null) {
          synchronized (InputResourceEntry.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<InputResourceEntry>(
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
    case SET_MEMOIZED_IS_INITIALIZED: {
      break;
    }
    }
    throw null;
  }


  private static final InputResourceEntry DEFAULT_INSTANCE;
  static {
    InputResourceEntry defaultInstance = new InputResourceEntry();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      InputResourceEntry.class, defaultInstance);
  }

  public static InputResourceEntry getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<InputResourceEntry> PARSER;

  public static Parser<InputResourceEntry> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
