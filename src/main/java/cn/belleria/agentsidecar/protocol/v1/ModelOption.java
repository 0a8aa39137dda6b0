package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class ModelOption extends GeneratedMessageLite<ModelOption, ModelOption.Builder> implements ModelOptionOrBuilder {
  public static final int ID_FIELD_NUMBER = 1;
  private String id_ = "";
  /**
   * @return The id.
   */
  @Override
  public String getId() {
    return id_;
  }
  /**
   * @return The bytes for id.
   */
  @Override
  public ByteString
      getIdBytes() {
    return ByteString.copyFromUtf8(id_);
  }
  /**
   * @param value The id to set.
   */
  private void setId(
      String value) {
    value.getClass();
    id_ = value;
  }
  /**
   * Clears the value of the 'id' field.
   */
  private void clearId() {
    id_ = getDefaultInstance().getId();
  }
  /**
   * @param value The bytes for id to set.
   */
  private void setIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    id_ = value.toStringUtf8();
  }

  public static final int DISPLAY_NAME_FIELD_NUMBER = 2;
  private String displayName_ = "";
  /**
   * @return The displayName.
   */
  @Override
  public String getDisplayName() {
    return displayName_;
  }
  /**
   * @return The bytes for displayName.
   */
  @Override
  public ByteString
      getDisplayNameBytes() {
    return ByteString.copyFromUtf8(displayName_);
  }
  /**
   * @param value The displayName to set.
   */
  private void setDisplayName(
      String value) {
    value.getClass();
    displayName_ = value;
  }
  /**
   * Clears the value of the 'display_name' field.
   */
  private void clearDisplayName() {
    displayName_ = getDefaultInstance().getDisplayName();
  }
  /**
   * @param value The bytes for displayName to set.
   */
  private void setDisplayNameBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    displayName_ = value.toStringUtf8();
  }

  public static final int DESCRIPTION_FIELD_NUMBER = 3;
  private String description_ = "";
  /**
   * @return The description.
   */
  @Override
  public String getDescription() {
    return description_;
  }
  /**
   * @return The bytes for description.
   */
  @Override
  public ByteString
      getDescriptionBytes() {
    return ByteString.copyFromUtf8(description_);
  }
  /**
   * @param value The description to set.
   */
  private void setDescription(
      String value) {
    value.getClass();
    description_ = value;
  }
  /**
   * Clears the value of the 'description' field.
   */
  private void clearDescription() {
    description_ = getDefaultInstance().getDescription();
  }
  /**
   * @param value The bytes for description to set.
   */
  private void setDescriptionBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    description_ = value.toStringUtf8();
  }

  public static final int AVAILABLE_FIELD_NUMBER = 4;
  private boolean available_;
  /**
   * @return The available.
   */
  @Override
  public boolean getAvailable() {
    return available_;
  }
  /**
   * @param value The available to set.
   */
  private void setAvailable(boolean value) {
    
    available_ = value;
  }
  /**
   * Clears the value of the 'available' field.
   */
  private void clearAvailable() {
    
    available_ = false;
  }

  public static final int BLOCKED_REASON_FIELD_NUMBER = 5;
  private String blockedReason_ = "";
  /**
   * @return The blockedReason.
   */
  @Override
  public String getBlockedReason() {
    return blockedReason_;
  }
  /**
   * @return The bytes for blockedReason.
   */
  @Override
  public ByteString
      getBlockedReasonBytes() {
    return ByteString.copyFromUtf8(blockedReason_);
  }
  /**
   * @param value The blockedReason to set.
   */
  private void setBlockedReason(
      String value) {
    value.getClass();
    blockedReason_ = value;
  }
  /**
   * Clears the value of the 'blocked_reason' field.
   */
  private void clearBlockedReason() {
    blockedReason_ = getDefaultInstance().getBlockedReason();
  }
  /**
   * @param value The bytes for blockedReason to set.
   */
  private void setBlockedReasonBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    blockedReason_ = value.toStringUtf8();
  }

  public static final int RECOMMENDED_FIELD_NUMBER = 6;
  private boolean recommended_;
  /**
   * @return The recommended.
   */
  @Override
  public boolean getRecommended() {
    return recommended_;
  }
  /**
   * @param value The recommended to set.
   */
  private void setRecommended(boolean value) {
    
    recommended_ = value;
  }
  /**
   * Clears the value of the 'recommended' field.
   */
  private void clearRecommended() {
    
    recommended_ = false;
  }

  public static final int REASONING_OPTIONS_FIELD_NUMBER = 7;
  private Internal.ProtobufList<ReasoningOption> reasoningOptions_ = emptyProtobufList();
  @Override
  public List<ReasoningOption> getReasoningOptionsList() {
    return reasoningOptions_;
  }
  public List<? extends ReasoningOptionOrBuilder>
      getReasoningOptionsOrBuilderList() {
    return reasoningOptions_;
  }
  @Override
  public int getReasoningOptionsCount() {
    return reasoningOptions_.size();
  }
  @Override
  public ReasoningOption getReasoningOptions(int index) {
    return reasoningOptions_.get(index);
  }
  public ReasoningOptionOrBuilder getReasoningOptionsOrBuilder(
      int index) {
    return reasoningOptions_.get(index);
  }
  private void ensureReasoningOptionsIsMutable() {
    Internal.ProtobufList<ReasoningOption> tmp = reasoningOptions_;
    if (!tmp.isModifiable()) {
      reasoningOptions_ =
          GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  private void setReasoningOptions(
      int index, ReasoningOption value) {
    value.getClass();
    ensureReasoningOptionsIsMutable();
    reasoningOptions_.set(index, value);
  }
  private void addReasoningOptions(ReasoningOption value) {
    value.getClass();
    ensureReasoningOptionsIsMutable();
    reasoningOptions_.add(value);
  }
  private void addReasoningOptions(
      int index, ReasoningOption value) {
    value.getClass();
    ensureReasoningOptionsIsMutable();
    reasoningOptions_.add(index, value);
  }
  private void addAllReasoningOptions(
      Iterable<? extends ReasoningOption> values) {
    ensureReasoningOptionsIsMutable();
    AbstractMessageLite.addAll(
        values, reasoningOptions_);
  }
  private void clearReasoningOptions() {
    reasoningOptions_ = emptyProtobufList();
  }
  private void removeReasoningOptions(int index) {
    ensureReasoningOptionsIsMutable();
    reasoningOptions_.remove(index);
  }

  public static final int DEFAULT_REASONING_OPTION_FIELD_NUMBER = 8;
  private String defaultReasoningOption_ = "";
  /**
   * @return The defaultReasoningOption.
   */
  @Override
  public String getDefaultReasoningOption() {
    return defaultReasoningOption_;
  }
  /**
   * @return The bytes for defaultReasoningOption.
   */
  @Override
  public ByteString
      getDefaultReasoningOptionBytes() {
    return ByteString.copyFromUtf8(defaultReasoningOption_);
  }
  /**
   * @param value The defaultReasoningOption to set.
   */
  private void setDefaultReasoningOption(
      String value) {
    value.getClass();
    defaultReasoningOption_ = value;
  }
  /**
   * Clears the value of the 'default_reasoning_option' field.
   */
  private void clearDefaultReasoningOption() {
    defaultReasoningOption_ = getDefaultInstance().getDefaultReasoningOption();
  }
  /**
   * @param value The bytes for defaultReasoningOption to set.
   */
  private void setDefaultReasoningOptionBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    defaultReasoningOption_ = value.toStringUtf8();
  }

  public static ModelOption parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ModelOption parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ModelOption parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ModelOption parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ModelOption parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ModelOption parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ModelOption parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ModelOption parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ModelOption parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ModelOption parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ModelOption parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ModelOption parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ModelOption prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code ModelOption}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ModelOption, Builder> implements
      ModelOptionOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.ModelOption.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string id = 1;</code>
     * @return The id.
     */
    @Override
    public String getId() {
      return instance.getId();
    }
    /**
     * <code>string id = 1;</code>
     * @return The bytes for id.
     */
    @Override
    public ByteString
        getIdBytes() {
      return instance.getIdBytes();
    }
    /**
     * <code>string id = 1;</code>
     * @param value The id to set.
     * @return This builder for chaining.
     */
    public Builder setId(
        String value) {
      copyOnWrite();
      instance.setId(value);
      return this;
    }
    /**
     * <code>string id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearId() {
      copyOnWrite();
      instance.clearId();
      return this;
    }
    /**
     * <code>string id = 1;</code>
     * @param value The bytes for id to set.
     * @return This builder for chaining.
     */
    public Builder setIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setIdBytes(value);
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
     * <code>string description = 3;</code>
     * @return The description.
     */
    @Override
    public String getDescription() {
      return instance.getDescription();
    }
    /**
     * <code>string description = 3;</code>
     * @return The bytes for description.
     */
    @Override
    public ByteString
        getDescriptionBytes() {
      return instance.getDescriptionBytes();
    }
    /**
     * <code>string description = 3;</code>
     * @param value The description to set.
     * @return This builder for chaining.
     */
    public Builder setDescription(
        String value) {
      copyOnWrite();
      instance.setDescription(value);
      return this;
    }
    /**
     * <code>string description = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearDescription() {
      copyOnWrite();
      instance.clearDescription();
      return this;
    }
    /**
     * <code>string description = 3;</code>
     * @param value The bytes for description to set.
     * @return This builder for chaining.
     */
    public Builder setDescriptionBytes(
        ByteString value) {
      copyOnWrite();
      instance.setDescriptionBytes(value);
      return this;
    }

    /**
     * <code>bool available = 4;</code>
     * @return The available.
     */
    @Override
    public boolean getAvailable() {
      return instance.getAvailable();
    }
    /**
     * <code>bool available = 4;</code>
     * @param value The available to set.
     * @return This builder for chaining.
     */
    public Builder setAvailable(boolean value) {
      copyOnWrite();
      instance.setAvailable(value);
      return this;
    }
    /**
     * <code>bool available = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearAvailable() {
      copyOnWrite();
      instance.clearAvailable();
      return this;
    }

    /**
     * <code>string blocked_reason = 5;</code>
     * @return The blockedReason.
     */
    @Override
    public String getBlockedReason() {
      return instance.getBlockedReason();
    }
    /**
     * <code>string blocked_reason = 5;</code>
     * @return The bytes for blockedReason.
     */
    @Override
    public ByteString
        getBlockedReasonBytes() {
      return instance.getBlockedReasonBytes();
    }
    /**
     * <code>string blocked_reason = 5;</code>
     * @param value The blockedReason to set.
     * @return This builder for chaining.
     */
    public Builder setBlockedReason(
        String value) {
      copyOnWrite();
      instance.setBlockedReason(value);
      return this;
    }
    /**
     * <code>string blocked_reason = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearBlockedReason() {
      copyOnWrite();
      instance.clearBlockedReason();
      return this;
    }
    /**
     * <code>string blocked_reason = 5;</code>
     * @param value The bytes for blockedReason to set.
     * @return This builder for chaining.
     */
    public Builder setBlockedReasonBytes(
        ByteString value) {
      copyOnWrite();
      instance.setBlockedReasonBytes(value);
      return this;
    }

    /**
     * <code>bool recommended = 6;</code>
     * @return The recommended.
     */
    @Override
    public boolean getRecommended() {
      return instance.getRecommended();
    }
    /**
     * <code>bool recommended = 6;</code>
     * @param value The recommended to set.
     * @return This builder for chaining.
     */
    public Builder setRecommended(boolean value) {
      copyOnWrite();
      instance.setRecommended(value);
      return this;
    }
    /**
     * <code>bool recommended = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearRecommended() {
      copyOnWrite();
      instance.clearRecommended();
      return this;
    }

    /**
     * <code>repeated ReasoningOption reasoning_options = 7;</code>
     */
    @Override
    public List<ReasoningOption> getReasoningOptionsList() {
      return Collections.unmodifiableList(
          instance.getReasoningOptionsList());
    }
    /**
     * <code>repeated ReasoningOption reasoning_options = 7;</code>
     */
    @Override
    public int getReasoningOptionsCount() {
      return instance.getReasoningOptionsCount();
    }/**
     * <code>repeated ReasoningOption reasoning_options = 7;</code>
     */
    @Override
    public ReasoningOption getReasoningOptions(int index) {
      return instance.getReasoningOptions(index);
    }
    /**
     * <code>repeated ReasoningOption reasoning_options = 7;</code>
     */
    public Builder setReasoningOptions(
        int index, ReasoningOption value) {
      copyOnWrite();
      instance.setReasoningOptions(index, value);
      return this;
    }
    /**
     * <code>repeated ReasoningOption reasoning_options = 7;</code>
     */
    public Builder setReasoningOptions(
        int index, ReasoningOption.Builder builderForValue) {
      copyOnWrite();
      instance.setReasoningOptions(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated ReasoningOption reasoning_options = 7;</code>
     */
    public Builder addReasoningOptions(ReasoningOption value) {
      copyOnWrite();
      instance.addReasoningOptions(value);
      return this;
    }
    /**
     * <code>repeated ReasoningOption reasoning_options = 7;</code>
     */
    public Builder addReasoningOptions(
        int index, ReasoningOption value) {
      copyOnWrite();
      instance.addReasoningOptions(index, value);
      return this;
    }
    /**
     * <code>repeated ReasoningOption reasoning_options = 7;</code>
     */
    public Builder addReasoningOptions(
        ReasoningOption.Builder builderForValue) {
      copyOnWrite();
      instance.addReasoningOptions(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated ReasoningOption reasoning_options = 7;</code>
     */
    public Builder addReasoningOptions(
        int index, ReasoningOption.Builder builderForValue) {
      copyOnWrite();
      instance.addReasoningOptions(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated ReasoningOption reasoning_options = 7;</code>
     */
    public Builder addAllReasoningOptions(
        Iterable<? extends ReasoningOption> values) {
      copyOnWrite();
      instance.addAllReasoningOptions(values);
      return this;
    }
    /**
     * <code>repeated ReasoningOption reasoning_options = 7;</code>
     */
    public Builder clearReasoningOptions() {
      copyOnWrite();
      instance.clearReasoningOptions();
      return this;
    }
    /**
     * <code>repeated ReasoningOption reasoning_options = 7;</code>
     */
    public Builder removeReasoningOptions(int index) {
      copyOnWrite();
      instance.removeReasoningOptions(index);
      return this;
    }

    /**
     * <code>string default_reasoning_option = 8;</code>
     * @return The defaultReasoningOption.
     */
    @Override
    public String getDefaultReasoningOption() {
      return instance.getDefaultReasoningOption();
    }
    /**
     * <code>string default_reasoning_option = 8;</code>
     * @return The bytes for defaultReasoningOption.
     */
    @Override
    public ByteString
        getDefaultReasoningOptionBytes() {
      return instance.getDefaultReasoningOptionBytes();
    }
    /**
     * <code>string default_reasoning_option = 8;</code>
     * @param value The defaultReasoningOption to set.
     * @return This builder for chaining.
     */
    public Builder setDefaultReasoningOption(
        String value) {
      copyOnWrite();
      instance.setDefaultReasoningOption(value);
      return this;
    }
    /**
     * <code>string default_reasoning_option = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearDefaultReasoningOption() {
      copyOnWrite();
      instance.clearDefaultReasoningOption();
      return this;
    }
    /**
     * <code>string default_reasoning_option = 8;</code>
     * @param value The bytes for defaultReasoningOption to set.
     * @return This builder for chaining.
     */
    public Builder setDefaultReasoningOptionBytes(
        ByteString value) {
      copyOnWrite();
      instance.setDefaultReasoningOptionBytes(value);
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
        return new ModelOption();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "id_",
            "displayName_",
            "description_",
            "available_",
            "blockedReason_",
            "recommended_",
            "reasoningOptions_",
            ReasoningOption.class,
            "defaultReasoningOption_",
          };
          String info =
              "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0001\u0000\u0001\u0208\u0002\u0208\u0003\u0208" +
              "\u0004\u0007\u0005\u0208\u0006\u0007\u0007\u001b\b\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ModelOption> parser = PARSER;
        if (parser == null) {
          synchronized (ModelOption.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ModelOption>(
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


  private static final ModelOption DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new ModelOption();
    GeneratedMessageLite.registerDefaultInstance(
      ModelOption.class, DEFAULT_INSTANCE);
  }

  public static ModelOption getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<ModelOption> PARSER;

  public static Parser<ModelOption> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
