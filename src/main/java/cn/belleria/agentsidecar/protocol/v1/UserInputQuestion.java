package cn.belleria.agentsidecar.protocol.v1;

public final class UserInputQuestion extends
    com.google.protobuf.GeneratedMessageLite<
        UserInputQuestion, UserInputQuestion.Builder> implements
    UserInputQuestionOrBuilder {
  private UserInputQuestion() {
    questionId_ = "";
    header_ = "";
    question_ = "";
    options_ = emptyProtobufList();
  }
  private int bitField0_;
  public static final int QUESTION_ID_FIELD_NUMBER = 1;
  private java.lang.String questionId_;
  /**
   * <code>string question_id = 1;</code>
   * @return The questionId.
   */
  @java.lang.Override
  public java.lang.String getQuestionId() {
    return questionId_;
  }
  /**
   * <code>string question_id = 1;</code>
   * @return The bytes for questionId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getQuestionIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(questionId_);
  }
  /**
   * <code>string question_id = 1;</code>
   * @param value The questionId to set.
   */
  private void setQuestionId(
      java.lang.String value) {
    value.getClass();
  questionId_ = value;
  }
  /**
   * <code>string question_id = 1;</code>
   */
  private void clearQuestionId() {
    questionId_ = getDefaultInstance().getQuestionId();
  }
  /**
   * <code>string question_id = 1;</code>
   * @param value The bytes for questionId to set.
   */
  private void setQuestionIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    questionId_ = value.toStringUtf8();
  }

  public static final int HEADER_FIELD_NUMBER = 2;
  private java.lang.String header_;
  /**
   * <code>string header = 2;</code>
   * @return The header.
   */
  @java.lang.Override
  public java.lang.String getHeader() {
    return header_;
  }
  /**
   * <code>string header = 2;</code>
   * @return The bytes for header.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getHeaderBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(header_);
  }
  /**
   * <code>string header = 2;</code>
   * @param value The header to set.
   */
  private void setHeader(
      java.lang.String value) {
    value.getClass();
  header_ = value;
  }
  /**
   * <code>string header = 2;</code>
   */
  private void clearHeader() {
    header_ = getDefaultInstance().getHeader();
  }
  /**
   * <code>string header = 2;</code>
   * @param value The bytes for header to set.
   */
  private void setHeaderBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    header_ = value.toStringUtf8();
  }

  public static final int QUESTION_FIELD_NUMBER = 3;
  private java.lang.String question_;
  /**
   * <code>string question = 3;</code>
   * @return The question.
   */
  @java.lang.Override
  public java.lang.String getQuestion() {
    return question_;
  }
  /**
   * <code>string question = 3;</code>
   * @return The bytes for question.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getQuestionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(question_);
  }
  /**
   * <code>string question = 3;</code>
   * @param value The question to set.
   */
  private void setQuestion(
      java.lang.String value) {
    value.getClass();
  question_ = value;
  }
  /**
   * <code>string question = 3;</code>
   */
  private void clearQuestion() {
    question_ = getDefaultInstance().getQuestion();
  }
  /**
   * <code>string question = 3;</code>
   * @param value The bytes for question to set.
   */
  private void setQuestionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    question_ = value.toStringUtf8();
  }

  public static final int OPTIONS_FIELD_NUMBER = 4;
  private com.google.protobuf.Internal.ProtobufList<UserInputOption> options_;
  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  @java.lang.Override
  public java.util.List<UserInputOption> getOptionsList() {
    return options_;
  }
  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  public java.util.List<? extends UserInputOptionOrBuilder>
      getOptionsOrBuilderList() {
    return options_;
  }
  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  @java.lang.Override
  public int getOptionsCount() {
    return options_.size();
  }
  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  @java.lang.Override
  public UserInputOption getOptions(int index) {
    return options_.get(index);
  }
  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  public UserInputOptionOrBuilder getOptionsOrBuilder(
      int index) {
    return options_.get(index);
  }
  private void ensureOptionsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<UserInputOption> tmp = options_;
    if (!tmp.isModifiable()) {
      options_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
      }
  }

  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  private void setOptions(
      int index, UserInputOption value) {
    value.getClass();
  ensureOptionsIsMutable();
    options_.set(index, value);
  }
  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  private void addOptions(UserInputOption value) {
    value.getClass();
  ensureOptionsIsMutable();
    options_.add(value);
  }
  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  private void addOptions(
      int index, UserInputOption value) {
    value.getClass();
  ensureOptionsIsMutable();
    options_.add(index, value);
  }
  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  private void addAllOptions(
      java.lang.Iterable<? extends UserInputOption> values) {
    ensureOptionsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, options_);
  }
  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  private void clearOptions() {
    options_ = emptyProtobufList();
  }
  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  private void removeOptions(
      int index) {
    ensureOptionsIsMutable();
    options_.remove(index);
  }

  public static final int SECRET_FIELD_NUMBER = 5;
  private boolean secret_;
  /**
   * <code>bool secret = 5;</code>
   * @return The secret.
   */
  @java.lang.Override
  public boolean getSecret() {
    return secret_;
  }
  /**
   * <code>bool secret = 5;</code>
   * @param value The secret to set.
   */
  private void setSecret(boolean value) {

    secret_ = value;
  }
  /**
   * <code>bool secret = 5;</code>
   */
  private void clearSecret() {

    secret_ = false;
  }

  public static final int MULTI_SELECT_FIELD_NUMBER = 6;
  private boolean multiSelect_;
  /**
   * <code>bool multi_select = 6;</code>
   * @return The multiSelect.
   */
  @java.lang.Override
  public boolean getMultiSelect() {
    return multiSelect_;
  }
  /**
   * <code>bool multi_select = 6;</code>
   * @param value The multiSelect to set.
   */
  private void setMultiSelect(boolean value) {

    multiSelect_ = value;
  }
  /**
   * <code>bool multi_select = 6;</code>
   */
  private void clearMultiSelect() {

    multiSelect_ = false;
  }

  public static final int ALLOW_CUSTOM_ANSWER_FIELD_NUMBER = 7;
  private boolean allowCustomAnswer_;
  /**
   * <code>optional bool allow_custom_answer = 7;</code>
   * @return Whether the allowCustomAnswer field is set.
   */
  @java.lang.Override
  public boolean hasAllowCustomAnswer() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional bool allow_custom_answer = 7;</code>
   * @return The allowCustomAnswer.
   */
  @java.lang.Override
  public boolean getAllowCustomAnswer() {
    return allowCustomAnswer_;
  }
  /**
   * <code>optional bool allow_custom_answer = 7;</code>
   * @param value The allowCustomAnswer to set.
   */
  private void setAllowCustomAnswer(boolean value) {
    bitField0_ |= 0x00000001;
    allowCustomAnswer_ = value;
  }
  /**
   * <code>optional bool allow_custom_answer = 7;</code>
   */
  private void clearAllowCustomAnswer() {
    bitField0_ = (bitField0_ & ~0x00000001);
    allowCustomAnswer_ = false;
  }

  public static UserInputQuestion parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UserInputQuestion parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UserInputQuestion parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UserInputQuestion parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UserInputQuestion parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UserInputQuestion parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UserInputQuestion parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static UserInputQuestion parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static UserInputQuestion parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static UserInputQuestion parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static UserInputQuestion parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static UserInputQuestion parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(UserInputQuestion prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        UserInputQuestion, Builder> implements
      UserInputQuestionOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string question_id = 1;</code>
     * @return The questionId.
     */
    @java.lang.Override
    public java.lang.String getQuestionId() {
      return instance.getQuestionId();
    }
    /**
     * <code>string question_id = 1;</code>
     * @return The bytes for questionId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getQuestionIdBytes() {
      return instance.getQuestionIdBytes();
    }
    /**
     * <code>string question_id = 1;</code>
     * @param value The questionId to set.
     * @return This builder for chaining.
     */
    public Builder setQuestionId(
        java.lang.String value) {
      copyOnWrite();
      instance.setQuestionId(value);
      return this;
    }
    /**
     * <code>string question_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearQuestionId() {
      copyOnWrite();
      instance.clearQuestionId();
      return this;
    }
    /**
     * <code>string question_id = 1;</code>
     * @param value The bytes for questionId to set.
     * @return This builder for chaining.
     */
    public Builder setQuestionIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setQuestionIdBytes(value);
      return this;
    }

    /**
     * <code>string header = 2;</code>
     * @return The header.
     */
    @java.lang.Override
    public java.lang.String getHeader() {
      return instance.getHeader();
    }
    /**
     * <code>string header = 2;</code>
     * @return The bytes for header.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getHeaderBytes() {
      return instance.getHeaderBytes();
    }
    /**
     * <code>string header = 2;</code>
     * @param value The header to set.
     * @return This builder for chaining.
     */
    public Builder setHeader(
        java.lang.String value) {
      copyOnWrite();
      instance.setHeader(value);
      return this;
    }
    /**
     * <code>string header = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearHeader() {
      copyOnWrite();
      instance.clearHeader();
      return this;
    }
    /**
     * <code>string header = 2;</code>
     * @param value The bytes for header to set.
     * @return This builder for chaining.
     */
    public Builder setHeaderBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setHeaderBytes(value);
      return this;
    }

    /**
     * <code>string question = 3;</code>
     * @return The question.
     */
    @java.lang.Override
    public java.lang.String getQuestion() {
      return instance.getQuestion();
    }
    /**
     * <code>string question = 3;</code>
     * @return The bytes for question.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getQuestionBytes() {
      return instance.getQuestionBytes();
    }
    /**
     * <code>string question = 3;</code>
     * @param value The question to set.
     * @return This builder for chaining.
     */
    public Builder setQuestion(
        java.lang.String value) {
      copyOnWrite();
      instance.setQuestion(value);
      return this;
    }
    /**
     * <code>string question = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearQuestion() {
      copyOnWrite();
      instance.clearQuestion();
      return this;
    }
    /**
     * <code>string question = 3;</code>
     * @param value The bytes for question to set.
     * @return This builder for chaining.
     */
    public Builder setQuestionBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setQuestionBytes(value);
      return this;
    }

    /**
     * <code>repeated UserInputOption options = 4;</code>
     */
    @java.lang.Override
    public java.util.List<UserInputOption> getOptionsList() {
      return java.util.Collections.unmodifiableList(
          instance.getOptionsList());
    }
    /**
     * <code>repeated UserInputOption options = 4;</code>
     */
    @java.lang.Override
    public int getOptionsCount() {
      return instance.getOptionsCount();
    }/**
     * <code>repeated UserInputOption options = 4;</code>
     */
    @java.lang.Override
    public UserInputOption getOptions(int index) {
      return instance.getOptions(index);
    }
    /**
     * <code>repeated UserInputOption options = 4;</code>
     */
    public Builder setOptions(
        int index, UserInputOption value) {
      copyOnWrite();
      instance.setOptions(index, value);
      return this;
    }
    /**
     * <code>repeated UserInputOption options = 4;</code>
     */
    public Builder setOptions(
        int index, UserInputOption.Builder builderForValue) {
      copyOnWrite();
      instance.setOptions(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated UserInputOption options = 4;</code>
     */
    public Builder addOptions(UserInputOption value) {
      copyOnWrite();
      instance.addOptions(value);
      return this;
    }
    /**
     * <code>repeated UserInputOption options = 4;</code>
     */
    public Builder addOptions(
        int index, UserInputOption value) {
      copyOnWrite();
      instance.addOptions(index, value);
      return this;
    }
    /**
     * <code>repeated UserInputOption options = 4;</code>
     */
    public Builder addOptions(
        UserInputOption.Builder builderForValue) {
      copyOnWrite();
      instance.addOptions(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated UserInputOption options = 4;</code>
     */
    public Builder addOptions(
        int index, UserInputOption.Builder builderForValue) {
      copyOnWrite();
      instance.addOptions(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated UserInputOption options = 4;</code>
     */
    public Builder addAllOptions(
        java.lang.Iterable<? extends UserInputOption> values) {
      copyOnWrite();
      instance.addAllOptions(values);
      return this;
    }
    /**
     * <code>repeated UserInputOption options = 4;</code>
     */
    public Builder clearOptions() {
      copyOnWrite();
      instance.clearOptions();
      return this;
    }
    /**
     * <code>repeated UserInputOption options = 4;</code>
     */
    public Builder removeOptions(
        int index) {
      copyOnWrite();
      instance.removeOptions(index);
      return this;
    }

    /**
     * <code>bool secret = 5;</code>
     * @return The secret.
     */
    @java.lang.Override
    public boolean getSecret() {
      return instance.getSecret();
    }
    /**
     * <code>bool secret = 5;</code>
     * @param value The secret to set.
     * @return This builder for chaining.
     */
    public Builder setSecret(boolean value) {
      copyOnWrite();
      instance.setSecret(value);
      return this;
    }
    /**
     * <code>bool secret = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearSecret() {
      copyOnWrite();
      instance.clearSecret();
      return this;
    }

    /**
     * <code>bool multi_select = 6;</code>
     * @return The multiSelect.
     */
    @java.lang.Override
    public boolean getMultiSelect() {
      return instance.getMultiSelect();
    }
    /**
     * <code>bool multi_select = 6;</code>
     * @param value The multiSelect to set.
     * @return This builder for chaining.
     */
    public Builder setMultiSelect(boolean value) {
      copyOnWrite();
      instance.setMultiSelect(value);
      return this;
    }
    /**
     * <code>bool multi_select = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearMultiSelect() {
      copyOnWrite();
      instance.clearMultiSelect();
      return this;
    }

    /**
     * <code>optional bool allow_custom_answer = 7;</code>
     * @return Whether the allowCustomAnswer field is set.
     */
    @java.lang.Override
    public boolean hasAllowCustomAnswer() {
      return instance.hasAllowCustomAnswer();
    }
    /**
     * <code>optional bool allow_custom_answer = 7;</code>
     * @return The allowCustomAnswer.
     */
    @java.lang.Override
    public boolean getAllowCustomAnswer() {
      return instance.getAllowCustomAnswer();
    }
    /**
     * <code>optional bool allow_custom_answer = 7;</code>
     * @param value The allowCustomAnswer to set.
     * @return This builder for chaining.
     */
    public Builder setAllowCustomAnswer(boolean value) {
      copyOnWrite();
      instance.setAllowCustomAnswer(value);
      return this;
    }
    /**
     * <code>optional bool allow_custom_answer = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearAllowCustomAnswer() {
      copyOnWrite();
      instance.clearAllowCustomAnswer();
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
        return new UserInputQuestion();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "questionId_",
            "header_",
            "question_",
            "options_",
            UserInputOption.class,
            "secret_",
            "multiSelect_",
            "allowCustomAnswer_",
          };
          java.lang.String info =
              "\u0000\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0001\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0208\u0004\u001b\u0005\u0007\u0006\u0007\u0007\u1007\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<UserInputQuestion> parser = PARSER;
        if (parser == null) {
          synchronized (UserInputQuestion.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<UserInputQuestion>(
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
    throw new NullPointerException();
  }


  private static final UserInputQuestion DEFAULT_INSTANCE;
  static {
    UserInputQuestion defaultInstance = new UserInputQuestion();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      UserInputQuestion.class, defaultInstance);
  }

  public static UserInputQuestion getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<UserInputQuestion> PARSER;

  public static com.google.protobuf.Parser<UserInputQuestion> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
