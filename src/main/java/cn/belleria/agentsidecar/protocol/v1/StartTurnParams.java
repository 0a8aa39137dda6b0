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

public final class StartTurnParams extends
    GeneratedMessageLite<StartTurnParams, StartTurnParams.Builder> implements
    StartTurnParamsOrBuilder {
  private StartTurnParams() {
    clientUserMessageId_ = "";
    content_ = emptyProtobufList();
  }
  private int bitField0_;
  public static final int CLIENT_USER_MESSAGE_ID_FIELD_NUMBER = 1;
  private String clientUserMessageId_;
  /**
   * <code>string client_user_message_id = 1;</code>
   * @return The clientUserMessageId.
   */
  @Override
  public String getClientUserMessageId() {
    return clientUserMessageId_;
  }
  /**
   * <code>string client_user_message_id = 1;</code>
   * @return The bytes for clientUserMessageId.
   */
  @Override
  public ByteString
      getClientUserMessageIdBytes() {
    return ByteString.copyFromUtf8(clientUserMessageId_);
  }
  /**
   * <code>string client_user_message_id = 1;</code>
   * @param value The clientUserMessageId to set.
   */
  private void setClientUserMessageId(
      String value) {
    value.getClass();

    clientUserMessageId_ = value;
  }
  /**
   * <code>string client_user_message_id = 1;</code>
   */
  private void clearClientUserMessageId() {

    clientUserMessageId_ = getDefaultInstance().getClientUserMessageId();
  }
  /**
   * <code>string client_user_message_id = 1;</code>
   * @param value The bytes for clientUserMessageId to set.
   */
  private void setClientUserMessageIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    clientUserMessageId_ = value.toStringUtf8();

  }

  public static final int CONTENT_FIELD_NUMBER = 2;
  private Internal.ProtobufList<InputContent> content_;
  /**
   * <code>repeated InputContent content = 2;</code>
   */
  @Override
  public List<InputContent> getContentList() {
    return content_;
  }
  /**
   * <code>repeated InputContent content = 2;</code>
   */
  public List<? extends InputContentOrBuilder>
      getContentOrBuilderList() {
    return content_;
  }
  /**
   * <code>repeated InputContent content = 2;</code>
   */
  @Override
  public int getContentCount() {
    return content_.size();
  }
  /**
   * <code>repeated InputContent content = 2;</code>
   */
  @Override
  public InputContent getContent(int index) {
    return content_.get(index);
  }
  /**
   * <code>repeated InputContent content = 2;</code>
   */
  public InputContentOrBuilder getContentOrBuilder(
      int index) {
    return content_.get(index);
  }
  private void ensureContentIsMutable() {
    Internal.ProtobufList<InputContent> tmp = content_;
    if (!tmp.isModifiable()) {
      content_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  /**
   * <code>repeated InputContent content = 2;</code>
   */
  private void setContent(
      int index, InputContent value) {
    value.getClass();
  ensureContentIsMutable();
    content_.set(index, value);
  }
  /**
   * <code>repeated InputContent content = 2;</code>
   */
  private void addContent(InputContent value) {
    value.getClass();
  ensureContentIsMutable();
    content_.add(value);
  }
  /**
   * <code>repeated InputContent content = 2;</code>
   */
  private void addContent(
      int index, InputContent value) {
    value.getClass();
  ensureContentIsMutable();
    content_.add(index, value);
  }
  /**
   * <code>repeated InputContent content = 2;</code>
   */
  private void addAllContent(
      Iterable<? extends InputContent> values) {
    ensureContentIsMutable();
    AbstractMessageLite.addAll(
        values, content_);
  }
  /**
   * <code>repeated InputContent content = 2;</code>
   */
  private void clearContent() {
    content_ = emptyProtobufList();
  }
  /**
   * <code>repeated InputContent content = 2;</code>
   */
  private void removeContent(
      int index) {
    ensureContentIsMutable();
    content_.remove(index);
  }

  public static final int EXECUTION_PROFILE_FIELD_NUMBER = 3;
  private ExecutionProfileSelection executionProfile_;
  /**
   * <code>ExecutionProfileSelection execution_profile = 3;</code>
   */
  @Override
  public boolean hasExecutionProfile() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>ExecutionProfileSelection execution_profile = 3;</code>
   */
  @Override
  public ExecutionProfileSelection getExecutionProfile() {
    return executionProfile_ == null ? ExecutionProfileSelection.getDefaultInstance() : executionProfile_;
  }
  /**
   * <code>ExecutionProfileSelection execution_profile = 3;</code>
   */
  private void setExecutionProfile(ExecutionProfileSelection value) {
    value.getClass();
    executionProfile_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>ExecutionProfileSelection execution_profile = 3;</code>
   */
  private void mergeExecutionProfile(ExecutionProfileSelection value) {
    value.getClass();
  if (executionProfile_ != null &&
        executionProfile_ != ExecutionProfileSelection.getDefaultInstance()) {
      executionProfile_ =
        ExecutionProfileSelection.newBuilder(executionProfile_).mergeFrom(value).buildPartial();
    } else {
      executionProfile_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>ExecutionProfileSelection execution_profile = 3;</code>
   */
  private void clearExecutionProfile() {  executionProfile_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static StartTurnParams parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static StartTurnParams parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static StartTurnParams parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static StartTurnParams parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static StartTurnParams parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static StartTurnParams parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static StartTurnParams parseFrom(InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static StartTurnParams parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static StartTurnParams parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static StartTurnParams parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static StartTurnParams parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static StartTurnParams parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(StartTurnParams prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        StartTurnParams, Builder> implements
      StartTurnParamsOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.StartTurnParams.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string client_user_message_id = 1;</code>
     * @return The clientUserMessageId.
     */
    @Override
    public String getClientUserMessageId() {
      return instance.getClientUserMessageId();
    }
    /**
     * <code>string client_user_message_id = 1;</code>
     * @return The bytes for clientUserMessageId.
     */
    @Override
    public ByteString
        getClientUserMessageIdBytes() {
      return instance.getClientUserMessageIdBytes();
    }
    /**
     * <code>string client_user_message_id = 1;</code>
     * @param value The clientUserMessageId to set.
     * @return This builder for chaining.
     */
    public Builder setClientUserMessageId(
        String value) {
      copyOnWrite();
      instance.setClientUserMessageId(value);
      return this;
    }
    /**
     * <code>string client_user_message_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearClientUserMessageId() {
      copyOnWrite();
      instance.clearClientUserMessageId();
      return this;
    }
    /**
     * <code>string client_user_message_id = 1;</code>
     * @param value The bytes for clientUserMessageId to set.
     * @return This builder for chaining.
     */
    public Builder setClientUserMessageIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setClientUserMessageIdBytes(value);
      return this;
    }

    /**
     * <code>repeated InputContent content = 2;</code>
     */
    @Override
    public List<InputContent> getContentList() {
      return Collections.unmodifiableList(
          instance.getContentList());
    }
    /**
     * <code>repeated InputContent content = 2;</code>
     */
    @Override
    public int getContentCount() {
      return instance.getContentCount();
    }/**
     * <code>repeated InputContent content = 2;</code>
     */
    @Override
    public InputContent getContent(int index) {
      return instance.getContent(index);
    }
    /**
     * <code>repeated InputContent content = 2;</code>
     */
    public Builder setContent(
        int index, InputContent value) {
      copyOnWrite();
      instance.setContent(index, value);
      return this;
    }
    /**
     * <code>repeated InputContent content = 2;</code>
     */
    public Builder setContent(
        int index, InputContent.Builder builderForValue) {
      copyOnWrite();
      instance.setContent(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated InputContent content = 2;</code>
     */
    public Builder addContent(InputContent value) {
      copyOnWrite();
      instance.addContent(value);
      return this;
    }
    /**
     * <code>repeated InputContent content = 2;</code>
     */
    public Builder addContent(
        int index, InputContent value) {
      copyOnWrite();
      instance.addContent(index, value);
      return this;
    }
    /**
     * <code>repeated InputContent content = 2;</code>
     */
    public Builder addContent(
        InputContent.Builder builderForValue) {
      copyOnWrite();
      instance.addContent(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated InputContent content = 2;</code>
     */
    public Builder addContent(
        int index, InputContent.Builder builderForValue) {
      copyOnWrite();
      instance.addContent(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated InputContent content = 2;</code>
     */
    public Builder addAllContent(
        Iterable<? extends InputContent> values) {
      copyOnWrite();
      instance.addAllContent(values);
      return this;
    }
    /**
     * <code>repeated InputContent content = 2;</code>
     */
    public Builder clearContent() {
      copyOnWrite();
      instance.clearContent();
      return this;
    }
    /**
     * <code>repeated InputContent content = 2;</code>
     */
    public Builder removeContent(int index) {
      copyOnWrite();
      instance.removeContent(index);
      return this;
    }

    /**
     * <code>ExecutionProfileSelection execution_profile = 3;</code>
     */
    @Override
    public boolean hasExecutionProfile() {
      return instance.hasExecutionProfile();
    }
    /**
     * <code>ExecutionProfileSelection execution_profile = 3;</code>
     */
    @Override
    public ExecutionProfileSelection getExecutionProfile() {
      return instance.getExecutionProfile();
    }
    /**
     * <code>ExecutionProfileSelection execution_profile = 3;</code>
     */
    public Builder setExecutionProfile(ExecutionProfileSelection value) {
      copyOnWrite();
      instance.setExecutionProfile(value);
      return this;
      }
    /**
     * <code>ExecutionProfileSelection execution_profile = 3;</code>
     */
    public Builder setExecutionProfile(
        ExecutionProfileSelection.Builder builderForValue) {
      copyOnWrite();
      instance.setExecutionProfile(builderForValue.build());
      return this;
    }
    /**
     * <code>ExecutionProfileSelection execution_profile = 3;</code>
     */
    public Builder mergeExecutionProfile(ExecutionProfileSelection value) {
      copyOnWrite();
      instance.mergeExecutionProfile(value);
      return this;
    }
    /**
     * <code>ExecutionProfileSelection execution_profile = 3;</code>
     */
    public Builder clearExecutionProfile() {  copyOnWrite();
      instance.clearExecutionProfile();
      return this;
    }

  }
  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new StartTurnParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "clientUserMessageId_",
            "content_",
            InputContent.class,
            "executionProfile_",
          };
          String info =
              "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0208\u0002\u001b\u0003\u1009\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<StartTurnParams> parser = PARSER;
        if (parser == null) {
          synchronized (StartTurnParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<StartTurnParams>(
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


  private static volatile Parser<StartTurnParams> PARSER;
  private static final StartTurnParams DEFAULT_INSTANCE;
  static {
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = new StartTurnParams();
    GeneratedMessageLite.registerDefaultInstance(
      StartTurnParams.class, DEFAULT_INSTANCE);
  }

  public static StartTurnParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Parser<StartTurnParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
