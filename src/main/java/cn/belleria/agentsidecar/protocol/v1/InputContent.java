package cn.belleria.agentsidecar.protocol.v1;

public final class InputContent extends com.google.protobuf.GeneratedMessageLite<
    InputContent, InputContent.Builder> implements
    InputContentOrBuilder {
  private InputContent() {
  }
  private int contentCase_ = 0;
  private java.lang.Object content_;
  public enum ContentCase {
    TEXT(1),
    ATTACHMENT(2),
    FILE(3),
    RESOURCE_REFERENCE(4),
    CONTENT_NOT_SET(0);
    private final int value;
    private ContentCase(int value) {
      this.value = value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static ContentCase valueOf(int value) {
      return forNumber(value);
    }

    public static ContentCase forNumber(int value) {
      switch (value) {
        case 1: return TEXT;
        case 2: return ATTACHMENT;
        case 3: return FILE;
        case 4: return RESOURCE_REFERENCE;
        case 0: return CONTENT_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  @java.lang.Override
  public ContentCase
  getContentCase() {
    return ContentCase.forNumber(contentCase_);
  }

  private void clearContent() {
    contentCase_ = 0;
    content_ = null;
  }

  public static final int TEXT_FIELD_NUMBER = 1;
  /**
   * <pre>
   * Plain text input.
   * </pre>
   *
   * <code>string text = 1;</code>
   */
  @java.lang.Override
  public boolean hasText() {
    return contentCase_ == 1;
  }
  /**
   * <pre>
   * Plain text input.
   * </pre>
   *
   * <code>string text = 1;</code>
   */
  @java.lang.Override
  public java.lang.String getText() {
    java.lang.String ref = "";
    if (contentCase_ == 1) {
      ref = (java.lang.String) content_;
    }
    return ref;
  }
  /**
   * <pre>
   * Plain text input.
   * </pre>
   *
   * <code>string text = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTextBytes() {
    java.lang.String ref = "";
    if (contentCase_ == 1) {
       ref = (java.lang.String) content_;
    }
    return com.google.protobuf.ByteString.copyFromUtf8(ref);
  }
  /**
   * <pre>
   * Plain text input.
   * </pre>
   *
   * <code>string text = 1;</code>
   */
  private void setText(
      java.lang.String value) {
    value.getClass();
  contentCase_ = 1;
  content_ = value;
  }
  /**
   * <pre>
   * Plain text input.
   * </pre>
   *
   * <code>string text = 1;</code>
   */
  private void clearText() {
    if (contentCase_ == 1) {
      contentCase_ = 0;
      content_ = null;
    }
  }
  /**
   * <pre>
   * Plain text input.
   * </pre>
   *
   * <code>string text = 1;</code>
   */
  private void setTextBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    content_ = value.toStringUtf8();
    contentCase_ = 1;
  }

  public static final int ATTACHMENT_FIELD_NUMBER = 2;
  /**
   * <code>ContentRef attachment = 2;</code>
   */
  @java.lang.Override
  public boolean hasAttachment() {
    return contentCase_ == 2;
  }
  /**
   * <code>ContentRef attachment = 2;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.ContentRef getAttachment() {
    if (contentCase_ == 2) {
       return (cn.belleria.agentsidecar.protocol.v1.ContentRef) content_;
    }
    return cn.belleria.agentsidecar.protocol.v1.ContentRef.getDefaultInstance();
  }
  /**
   * <code>ContentRef attachment = 2;</code>
   */
  private void setAttachment(cn.belleria.agentsidecar.protocol.v1.ContentRef value) {
    value.getClass();
  content_ = value;
    contentCase_ = 2;
  }
  /**
   * <code>ContentRef attachment = 2;</code>
   */
  private void mergeAttachment(cn.belleria.agentsidecar.protocol.v1.ContentRef value) {
    value.getClass();
    if (contentCase_ == 2
        && content_ != cn.belleria.agentsidecar.protocol.v1.ContentRef.getDefaultInstance()) {
      content_ = cn.belleria.agentsidecar.protocol.v1.ContentRef.newBuilder((cn.belleria.agentsidecar.protocol.v1.ContentRef) content_)
          .mergeFrom(value).buildPartial();
    } else {
      content_ = value;
    }
    contentCase_ = 2;
  }
  /**
   * <code>ContentRef attachment = 2;</code>
   */
  private void clearAttachment() {
    if (contentCase_ == 2) {
      contentCase_ = 0;
      content_ = null;
    }
  }

  public static final int FILE_FIELD_NUMBER = 3;
  /**
   * <code>FileInput file = 3;</code>
   */
  @java.lang.Override
  public boolean hasFile() {
    return contentCase_ == 3;
  }
  /**
   * <code>FileInput file = 3;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.FileInput getFile() {
    if (contentCase_ == 3) {
       return (cn.belleria.agentsidecar.protocol.v1.FileInput) content_;
    }
    return cn.belleria.agentsidecar.protocol.v1.FileInput.getDefaultInstance();
  }
  /**
   * <code>FileInput file = 3;</code>
   */
  private void setFile(cn.belleria.agentsidecar.protocol.v1.FileInput value) {
    value.getClass();
  content_ = value;
    contentCase_ = 3;
  }
  /**
   * <code>FileInput file = 3;</code>
   */
  private void mergeFile(cn.belleria.agentsidecar.protocol.v1.FileInput value) {
    value.getClass();
    if (contentCase_ == 3
        && content_ != cn.belleria.agentsidecar.protocol.v1.FileInput.getDefaultInstance()) {
      content_ = cn.belleria.agentsidecar.protocol.v1.FileInput.newBuilder((cn.belleria.agentsidecar.protocol.v1.FileInput) content_)
          .mergeFrom(value).buildPartial();
    } else {
      content_ = value;
    }
    contentCase_ = 3;
  }
  /**
   * <code>FileInput file = 3;</code>
   */
  private void clearFile() {
    if (contentCase_ == 3) {
      contentCase_ = 0;
      content_ = null;
    }
  }

  public static final int RESOURCE_REFERENCE_FIELD_NUMBER = 4;
  /**
   * <code>ResourceReferenceInput resource_reference = 4;</code>
   */
  @java.lang.Override
  public boolean hasResourceReference() {
    return contentCase_ == 4;
  }
  /**
   * <code>ResourceReferenceInput resource_reference = 4;</code>
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput getResourceReference() {
    if (contentCase_ == 4) {
       return (cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput) content_;
    }
    return cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput.getDefaultInstance();
  }
  /**
   * <code>ResourceReferenceInput resource_reference = 4;</code>
   */
  private void setResourceReference(cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput value) {
    value.getClass();
  content_ = value;
    contentCase_ = 4;
  }
  /**
   * <code>ResourceReferenceInput resource_reference = 4;</code>
   */
  private void mergeResourceReference(cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput value) {
    value.getClass();
    if (contentCase_ == 4
        && content_ != cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput.getDefaultInstance()) {
      content_ = cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput.newBuilder((cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput) content_)
          .mergeFrom(value).buildPartial();
    } else {
      content_ = value;
    }
    contentCase_ = 4;
  }
  /**
   * <code>ResourceReferenceInput resource_reference = 4;</code>
   */
  private void clearResourceReference() {
    if (contentCase_ == 4) {
      contentCase_ = 0;
      content_ = null;
    }
  }

  public static cn.belleria.agentsidecar.protocol.v1.InputContent parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.InputContent parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.InputContent parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.InputContent parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.InputContent parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.InputContent parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.InputContent parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.InputContent parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.InputContent parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.InputContent parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.InputContent parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.InputContent parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(cn.belleria.agentsidecar.protocol.v1.InputContent prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        cn.belleria.agentsidecar.protocol.v1.InputContent, Builder> implements
      cn.belleria.agentsidecar.protocol.v1.InputContentOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.InputContent.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public ContentCase
        getContentCase() {
      return instance.getContentCase();
    }

    public Builder clearContent() {
      copyOnWrite();
      instance.clearContent();
      return this;
    }


    /**
     * <pre>
     * Plain text input.
     * </pre>
     *
     * <code>string text = 1;</code>
     */
    @java.lang.Override
    public boolean hasText() {
      return instance.hasText();
    }
    /**
     * <pre>
     * Plain text input.
     * </pre>
     *
     * <code>string text = 1;</code>
     */
    @java.lang.Override
    public java.lang.String getText() {
      return instance.getText();
    }
    /**
     * <pre>
     * Plain text input.
     * </pre>
     *
     * <code>string text = 1;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTextBytes() {
      return instance.getTextBytes();
    }
    /**
     * <pre>
     * Plain text input.
     * </pre>
     *
     * <code>string text = 1;</code>
     */
    public Builder setText(
        java.lang.String value) {
      copyOnWrite();
      instance.setText(value);
      return this;
    }
    /**
     * <pre>
     * Plain text input.
     * </pre>
     *
     * <code>string text = 1;</code>
     */
    public Builder clearText() {
      copyOnWrite();
      instance.clearText();
      return this;
    }
    /**
     * <pre>
     * Plain text input.
     * </pre>
     *
     * <code>string text = 1;</code>
     */
    public Builder setTextBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTextBytes(value);
      return this;
    }

    /**
     * <code>ContentRef attachment = 2;</code>
     */
    @java.lang.Override
    public boolean hasAttachment() {
      return instance.hasAttachment();
    }
    /**
     * <code>ContentRef attachment = 2;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.ContentRef getAttachment() {
      return instance.getAttachment();
    }
    /**
     * <code>ContentRef attachment = 2;</code>
     */
    public Builder setAttachment(cn.belleria.agentsidecar.protocol.v1.ContentRef value) {
      copyOnWrite();
      instance.setAttachment(value);
      return this;
      }
    /**
     * <code>ContentRef attachment = 2;</code>
     */
    public Builder setAttachment(
        cn.belleria.agentsidecar.protocol.v1.ContentRef.Builder builderForValue) {
      copyOnWrite();
      instance.setAttachment(builderForValue.build());
      return this;
    }
    /**
     * <code>ContentRef attachment = 2;</code>
     */
    public Builder mergeAttachment(cn.belleria.agentsidecar.protocol.v1.ContentRef value) {
      copyOnWrite();
      instance.mergeAttachment(value);
      return this;
    }
    /**
     * <code>ContentRef attachment = 2;</code>
     */
    public Builder clearAttachment() {
      copyOnWrite();
      instance.clearAttachment();
      return this;
    }

    /**
     * <code>FileInput file = 3;</code>
     */
    @java.lang.Override
    public boolean hasFile() {
      return instance.hasFile();
    }
    /**
     * <code>FileInput file = 3;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.FileInput getFile() {
      return instance.getFile();
    }
    /**
     * <code>FileInput file = 3;</code>
     */
    public Builder setFile(cn.belleria.agentsidecar.protocol.v1.FileInput value) {
      copyOnWrite();
      instance.setFile(value);
      return this;
      }
    /**
     * <code>FileInput file = 3;</code>
     */
    public Builder setFile(
        cn.belleria.agentsidecar.protocol.v1.FileInput.Builder builderForValue) {
      copyOnWrite();
      instance.setFile(builderForValue.build());
      return this;
    }
    /**
     * <code>FileInput file = 3;</code>
     */
    public Builder mergeFile(cn.belleria.agentsidecar.protocol.v1.FileInput value) {
      copyOnWrite();
      instance.mergeFile(value);
      return this;
    }
    /**
     * <code>FileInput file = 3;</code>
     */
    public Builder clearFile() {
      copyOnWrite();
      instance.clearFile();
      return this;
    }

    /**
     * <code>ResourceReferenceInput resource_reference = 4;</code>
     */
    @java.lang.Override
    public boolean hasResourceReference() {
      return instance.hasResourceReference();
    }
    /**
     * <code>ResourceReferenceInput resource_reference = 4;</code>
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput getResourceReference() {
      return instance.getResourceReference();
    }
    /**
     * <code>ResourceReferenceInput resource_reference = 4;</code>
     */
    public Builder setResourceReference(cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput value) {
      copyOnWrite();
      instance.setResourceReference(value);
      return this;
      }
    /**
     * <code>ResourceReferenceInput resource_reference = 4;</code>
     */
    public Builder setResourceReference(
        cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput.Builder builderForValue) {
      copyOnWrite();
      instance.setResourceReference(builderForValue.build());
      return this;
    }
    /**
     * <code>ResourceReferenceInput resource_reference = 4;</code>
     */
    public Builder mergeResourceReference(cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput value) {
      copyOnWrite();
      instance.mergeResourceReference(value);
      return this;
    }
    /**
     * <code>ResourceReferenceInput resource_reference = 4;</code>
     */
    public Builder clearResourceReference() {
      copyOnWrite();
      instance.clearResourceReference();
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
        return new cn.belleria.agentsidecar.protocol.v1.InputContent();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "content_",
            "contentCase_",
            cn.belleria.agentsidecar.protocol.v1.ContentRef.class,
            cn.belleria.agentsidecar.protocol.v1.FileInput.class,
            cn.belleria.agentsidecar.protocol.v1.ResourceReferenceInput.class,
          };
          java.lang.String info =
              "\u0000\u0004\u0001\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u023b\u0000\u0002" +
              "<\u0000\u0003<\u0000\u0004<\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<cn.belleria.agentsidecar.protocol.v1.InputContent> parser = PARSER;
        if (parser == null) {
          synchronized (cn.belleria.agentsidecar.protocol.v1.InputContent.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<cn.belleria.agentsidecar.protocol.v1.InputContent>(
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


  private static final cn.belleria.agentsidecar.protocol.v1.InputContent DEFAULT_INSTANCE;
  static {
    InputContent instance = new InputContent();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        InputContent.class, instance);
    DEFAULT_INSTANCE = instance;
  }

  public static cn.belleria.agentsidecar.protocol.v1.InputContent getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<InputContent> PARSER;

  public static com.google.protobuf.Parser<InputContent> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
