package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MapFieldLite;

public final class ExecutionProfileSelection extends
    GeneratedMessageLite<
        ExecutionProfileSelection, ExecutionProfileSelection.Builder> implements
    ExecutionProfileSelectionOrBuilder {
  private ExecutionProfileSelection() {
    configOptionValues_ = MapFieldLite.emptyMapField();
    catalogRevision_ = com.google.protobuf.ByteString.EMPTY;
    modelOptionId_ = "";
    reasoningOptionId_ = "";
    modeOptionId_ = "";
    permissionModeOptionId_ = "";
  }
  public static final int CATALOG_REVISION_FIELD_NUMBER = 1;
  private com.google.protobuf.ByteString catalogRevision_;
  /**
   * <code>bytes catalog_revision = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getCatalogRevision() {
    return catalogRevision_;
  }
  /**
   * <code>bytes catalog_revision = 1;</code>
   */
  private void setCatalogRevision(com.google.protobuf.ByteString value) {
    value.getClass();

    catalogRevision_ = value;
  }
  /**
   * <code>bytes catalog_revision = 1;</code>
   */
  private void clearCatalogRevision() {

    catalogRevision_ = getDefaultInstance().getCatalogRevision();
  }

  public static final int MODEL_OPTION_ID_FIELD_NUMBER = 2;
  private java.lang.String modelOptionId_;
  /**
   * <code>string model_option_id = 2;</code>
   */
  @java.lang.Override
  public java.lang.String getModelOptionId() {
    return modelOptionId_;
  }
  /**
   * <code>string model_option_id = 2;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getModelOptionIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(modelOptionId_);
  }
  /**
   * <code>string model_option_id = 2;</code>
   */
  private void setModelOptionId(
      java.lang.String value) {
    value.getClass();
  
    modelOptionId_ = value;
  }
  /**
   * <code>string model_option_id = 2;</code>
   */
  private void clearModelOptionId() {

    modelOptionId_ = getDefaultInstance().getModelOptionId();
  }
  /**
   * <code>string model_option_id = 2;</code>
   */
  private void setModelOptionIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    modelOptionId_ = value.toStringUtf8();
  }

  public static final int REASONING_OPTION_ID_FIELD_NUMBER = 3;
  private java.lang.String reasoningOptionId_;
  /**
   * <code>string reasoning_option_id = 3;</code>
   */
  @java.lang.Override
  public java.lang.String getReasoningOptionId() {
    return reasoningOptionId_;
  }
  /**
   * <code>string reasoning_option_id = 3;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getReasoningOptionIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(reasoningOptionId_);
  }
  /**
   * <code>string reasoning_option_id = 3;</code>
   */
  private void setReasoningOptionId(
      java.lang.String value) {
    value.getClass();
  
    reasoningOptionId_ = value;
  }
  /**
   * <code>string reasoning_option_id = 3;</code>
   */
  private void clearReasoningOptionId() {

    reasoningOptionId_ = getDefaultInstance().getReasoningOptionId();
  }
  /**
   * <code>string reasoning_option_id = 3;</code>
   */
  private void setReasoningOptionIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    reasoningOptionId_ = value.toStringUtf8();
  }

  public static final int MODE_OPTION_ID_FIELD_NUMBER = 4;
  private java.lang.String modeOptionId_;
  /**
   * <code>string mode_option_id = 4;</code>
   */
  @java.lang.Override
  public java.lang.String getModeOptionId() {
    return modeOptionId_;
  }
  /**
   * <code>string mode_option_id = 4;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getModeOptionIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(modeOptionId_);
  }
  /**
   * <code>string mode_option_id = 4;</code>
   */
  private void setModeOptionId(
      java.lang.String value) {
    value.getClass();
  
    modeOptionId_ = value;
  }
  /**
   * <code>string mode_option_id = 4;</code>
   */
  private void clearModeOptionId() {

    modeOptionId_ = getDefaultInstance().getModeOptionId();
  }
  /**
   * <code>string mode_option_id = 4;</code>
   */
  private void setModeOptionIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    modeOptionId_ = value.toStringUtf8();
  }

  public static final int PERMISSION_MODE_OPTION_ID_FIELD_NUMBER = 5;
  private java.lang.String permissionModeOptionId_;
  /**
   * <code>string permission_mode_option_id = 5;</code>
   */
  @java.lang.Override
  public java.lang.String getPermissionModeOptionId() {
    return permissionModeOptionId_;
  }
  /**
   * <code>string permission_mode_option_id = 5;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPermissionModeOptionIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(permissionModeOptionId_);
  }
  /**
   * <code>string permission_mode_option_id = 5;</code>
   */
  private void setPermissionModeOptionId(
      java.lang.String value) {
    value.getClass();
  
    permissionModeOptionId_ = value;
  }
  /**
   * <code>string permission_mode_option_id = 5;</code>
   */
  private void clearPermissionModeOptionId() {

    permissionModeOptionId_ = getDefaultInstance().getPermissionModeOptionId();
  }
  /**
   * <code>string permission_mode_option_id = 5;</code>
   */
  private void setPermissionModeOptionIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    permissionModeOptionId_ = value.toStringUtf8();
  }

  public static final int CONFIG_OPTION_VALUES_FIELD_NUMBER = 6;
  private static final class ConfigOptionValuesDefaultEntryHolder {
    static final com.google.protobuf.MapEntryLite<
        java.lang.String, java.lang.String> defaultEntry =
            com.google.protobuf.MapEntryLite
            .<java.lang.String, java.lang.String>newDefaultInstance(
                com.google.protobuf.WireFormat.FieldType.STRING,
                "",
                com.google.protobuf.WireFormat.FieldType.STRING,
                "");
  }
  private com.google.protobuf.MapFieldLite<
      java.lang.String, java.lang.String> configOptionValues_;
  private com.google.protobuf.MapFieldLite<java.lang.String, java.lang.String>
  internalGetConfigOptionValues() {
    return configOptionValues_;
  }
  private com.google.protobuf.MapFieldLite<java.lang.String, java.lang.String>
  internalGetMutableConfigOptionValues() {
    if (!configOptionValues_.isMutable()) {
      configOptionValues_ = configOptionValues_.mutableCopy();
    }
    return configOptionValues_;
  }

  @java.lang.Override

  public int getConfigOptionValuesCount() {
    return internalGetConfigOptionValues().size();
  }
  /**
   * <code>map&lt;string, string&gt; config_option_values = 6;</code>
   */

  @java.lang.Override
  public boolean containsConfigOptionValues(
      java.lang.String key) {
    key.getClass();
    return internalGetConfigOptionValues().containsKey(key);
  }
  /**
   * Use {@link #getConfigOptionValuesMap()} instead.
   */
  @java.lang.Override
  @java.lang.Deprecated
  public java.util.Map<java.lang.String, java.lang.String> getConfigOptionValues() {
    return getConfigOptionValuesMap();
  }
  /**
   * <code>map&lt;string, string&gt; config_option_values = 6;</code>
   */
  @java.lang.Override

  public java.util.Map<java.lang.String, java.lang.String> getConfigOptionValuesMap() {
    return java.util.Collections.unmodifiableMap(
        internalGetConfigOptionValues());
  }
  /**
   * <code>map&lt;string, string&gt; config_option_values = 6;</code>
   */
  @java.lang.Override

  public  java.lang.String getConfigOptionValuesOrDefault(
      java.lang.String key,
      /* nullable */
java.lang.String defaultValue) {
    key.getClass();
    java.util.Map<java.lang.String, java.lang.String> map =
        internalGetConfigOptionValues();
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <code>map&lt;string, string&gt; config_option_values = 6;</code>
   */
  @java.lang.Override

  public  java.lang.String getConfigOptionValuesOrThrow(
      java.lang.String key) {
    key.getClass();
    java.util.Map<java.lang.String, java.lang.String> map =
        internalGetConfigOptionValues();
    if (!map.containsKey(key)) {
      throw new java.lang.IllegalArgumentException();
    }
    return map.get(key);
  }
  private java.util.Map<java.lang.String, java.lang.String>
  getMutableConfigOptionValuesMap() {
    return internalGetMutableConfigOptionValues();
  }

  public static ExecutionProfileSelection parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ExecutionProfileSelection parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ExecutionProfileSelection parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ExecutionProfileSelection parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ExecutionProfileSelection parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ExecutionProfileSelection parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ExecutionProfileSelection parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ExecutionProfileSelection parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ExecutionProfileSelection parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ExecutionProfileSelection parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ExecutionProfileSelection parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ExecutionProfileSelection parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ExecutionProfileSelection prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        ExecutionProfileSelection, Builder> implements
      ExecutionProfileSelectionOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.ExecutionProfileSelection.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>bytes catalog_revision = 1;</code>
     */
    @java.lang.Override

    public com.google.protobuf.ByteString getCatalogRevision() {
      return instance.getCatalogRevision();
    }
    /**
     * <code>bytes catalog_revision = 1;</code>
     */
    public Builder setCatalogRevision(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCatalogRevision(value);
      return this;
    }
    /**
     * <code>bytes catalog_revision = 1;</code>
     */
    public Builder clearCatalogRevision() {
      copyOnWrite();
      instance.clearCatalogRevision();
      return this;
    }

    /**
     * <code>string model_option_id = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getModelOptionId() {
      return instance.getModelOptionId();
    }
    /**
     * <code>string model_option_id = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getModelOptionIdBytes() {
      return instance.getModelOptionIdBytes();
    }
    /**
     * <code>string model_option_id = 2;</code>
     */
    public Builder setModelOptionId(
        java.lang.String value) {
      copyOnWrite();
      instance.setModelOptionId(value);
      return this;
    }
    /**
     * <code>string model_option_id = 2;</code>
     */
    public Builder clearModelOptionId() {
      copyOnWrite();
      instance.clearModelOptionId();
      return this;
    }
    /**
     * <code>string model_option_id = 2;</code>
     */
    public Builder setModelOptionIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setModelOptionIdBytes(value);
      return this;
    }

    /**
     * <code>string reasoning_option_id = 3;</code>
     */
    @java.lang.Override
    public java.lang.String getReasoningOptionId() {
      return instance.getReasoningOptionId();
    }
    /**
     * <code>string reasoning_option_id = 3;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getReasoningOptionIdBytes() {
      return instance.getReasoningOptionIdBytes();
    }
    /**
     * <code>string reasoning_option_id = 3;</code>
     */
    public Builder setReasoningOptionId(
        java.lang.String value) {
      copyOnWrite();
      instance.setReasoningOptionId(value);
      return this;
    }
    /**
     * <code>string reasoning_option_id = 3;</code>
     */
    public Builder clearReasoningOptionId() {
      copyOnWrite();
      instance.clearReasoningOptionId();
      return this;
    }
    /**
     * <code>string reasoning_option_id = 3;</code>
     */
    public Builder setReasoningOptionIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setReasoningOptionIdBytes(value);
      return this;
    }

    /**
     * <code>string mode_option_id = 4;</code>
     */
    @java.lang.Override
    public java.lang.String getModeOptionId() {
      return instance.getModeOptionId();
    }
    /**
     * <code>string mode_option_id = 4;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getModeOptionIdBytes() {
      return instance.getModeOptionIdBytes();
    }
    /**
     * <code>string mode_option_id = 4;</code>
     */
    public Builder setModeOptionId(
        java.lang.String value) {
      copyOnWrite();
      instance.setModeOptionId(value);
      return this;
    }
    /**
     * <code>string mode_option_id = 4;</code>
     */
    public Builder clearModeOptionId() {
      copyOnWrite();
      instance.clearModeOptionId();
      return this;
    }
    /**
     * <code>string mode_option_id = 4;</code>
     */
    public Builder setModeOptionIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setModeOptionIdBytes(value);
      return this;
    }

    /**
     * <code>string permission_mode_option_id = 5;</code>
     */
    @java.lang.Override
    public java.lang.String getPermissionModeOptionId() {
      return instance.getPermissionModeOptionId();
    }
    /**
     * <code>string permission_mode_option_id = 5;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPermissionModeOptionIdBytes() {
      return instance.getPermissionModeOptionIdBytes();
    }
    /**
     * <code>string permission_mode_option_id = 5;</code>
     */
    public Builder setPermissionModeOptionId(
        java.lang.String value) {
      copyOnWrite();
      instance.setPermissionModeOptionId(value);
      return this;
    }
    /**
     * <code>string permission_mode_option_id = 5;</code>
     */
    public Builder clearPermissionModeOptionId() {
      copyOnWrite();
      instance.clearPermissionModeOptionId();
      return this;
    }
    /**
     * <code>string permission_mode_option_id = 5;</code>
     */
    public Builder setPermissionModeOptionIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPermissionModeOptionIdBytes(value);
      return this;
    }


    @java.lang.Override

    public int getConfigOptionValuesCount() {
      return instance.getConfigOptionValuesMap().size();
    }
    /**
     * <code>map&lt;string, string&gt; config_option_values = 6;</code>
     */
    @java.lang.Override

    public boolean containsConfigOptionValues(
        java.lang.String key) {
      key.getClass();
      return instance.getConfigOptionValuesMap().containsKey(key);
    }

    public Builder clearConfigOptionValues() {
      copyOnWrite();
      instance.getMutableConfigOptionValuesMap().clear();
      return this;
    }
    /**
     * <code>map&lt;string, string&gt; config_option_values = 6;</code>
     */

    public Builder removeConfigOptionValues(
        java.lang.String key) {
      key.getClass();
      copyOnWrite();
      instance.getMutableConfigOptionValuesMap().remove(key);
      return this;
    }
    /**
     * Use {@link #getConfigOptionValuesMap()} instead.
     */
    @java.lang.Override
    @java.lang.Deprecated
    public java.util.Map<java.lang.String, java.lang.String> getConfigOptionValues() {
      return getConfigOptionValuesMap();
    }
    /**
     * <code>map&lt;string, string&gt; config_option_values = 6;</code>
     */
    @java.lang.Override
    public java.util.Map<java.lang.String, java.lang.String> getConfigOptionValuesMap() {
      return java.util.Collections.unmodifiableMap(
          instance.getConfigOptionValuesMap());
    }
    /**
     * <code>map&lt;string, string&gt; config_option_values = 6;</code>
     */
    @java.lang.Override

    public  java.lang.String getConfigOptionValuesOrDefault(
        java.lang.String key,
        /* nullable */
java.lang.String defaultValue) {
      key.getClass();
      java.util.Map<java.lang.String, java.lang.String> map =
          instance.getConfigOptionValuesMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, string&gt; config_option_values = 6;</code>
     */
    @java.lang.Override

    public  java.lang.String getConfigOptionValuesOrThrow(
        java.lang.String key) {
      key.getClass();
      java.util.Map<java.lang.String, java.lang.String> map =
          instance.getConfigOptionValuesMap();
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }

    public Builder putConfigOptionValues(
        java.lang.String key,
        java.lang.String value) {
      key.getClass();
      value.getClass();
      copyOnWrite();
      instance.getMutableConfigOptionValuesMap().put(key, value);
      return this;
    }

    public Builder putAllConfigOptionValues(
        java.util.Map<java.lang.String, java.lang.String> values) {
      copyOnWrite();
      instance.getMutableConfigOptionValuesMap().putAll(values);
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
        return new ExecutionProfileSelection();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "catalogRevision_",
            "modelOptionId_",
            "reasoningOptionId_",
            "modeOptionId_",
            "permissionModeOptionId_",
            "configOptionValues_",
            ConfigOptionValuesDefaultEntryHolder.defaultEntry,
          };
          java.lang.String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0001\u0000\u0000\u0001\n\u0002Ȉ\u0003Ȉ" +
              "\u0004Ȉ\u0005Ȉ\u00062";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ExecutionProfileSelection> parser = PARSER;
        if (parser == null) {
          synchronized (ExecutionProfileSelection.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ExecutionProfileSelection>(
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


  private static final ExecutionProfileSelection DEFAULT_INSTANCE;
  static {
    // New instances are implicitly initialized to their default values, so we need to do nothing.
    ExecutionProfileSelection defaultInstance = new ExecutionProfileSelection();
    // Make sure we initialize the singleton default instance before we register it.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ExecutionProfileSelection.class, defaultInstance);
  }

  public static ExecutionProfileSelection getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ExecutionProfileSelection> PARSER;

  public static com.google.protobuf.Parser<ExecutionProfileSelection> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
