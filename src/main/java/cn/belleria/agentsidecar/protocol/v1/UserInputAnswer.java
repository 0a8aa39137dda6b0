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

public final class UserInputAnswer extends GeneratedMessageLite<
    UserInputAnswer, UserInputAnswer.Builder> implements
    UserInputAnswerOrBuilder {
  private UserInputAnswer() {
    questionId_ = "";
    answers_ = emptyProtobufList();
  }
  public static final int QUESTION_ID_FIELD_NUMBER = 1;
  private String questionId_;
  /**
   * <code>string question_id = 1;</code>
   * @return The questionId.
   */
  @Override
  public String getQuestionId() {
    return questionId_;
  }
  /**
   * <code>string question_id = 1;</code>
   * @return The bytes for questionId.
   */
  @Override
  public ByteString
      getQuestionIdBytes() {
    return ByteString.copyFromUtf8(questionId_);
  }
  /**
   * <code>string question_id = 1;</code>
   * @param value The questionId to set.
   */
  private void setQuestionId(
      String value) {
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
      ByteString value) {
    checkByteStringIsUtf8(value);
    questionId_ = value.toStringUtf8();

  }

  public static final int ANSWERS_FIELD_NUMBER = 2;
  private Internal.ProtobufList<String> answers_;
  /**
   * <code>repeated string answers = 2;</code>
   * @return A list containing the answers.
   */
  @Override
  public List<String>
      getAnswersList() {
    return answers_;
  }
  /**
   * <code>repeated string answers = 2;</code>
   * @return The count of answers.
   */
  @Override
  public int getAnswersCount() {
    return answers_.size();
  }
  /**
   * <code>repeated string answers = 2;</code>
   * @param index The index of the element to return.
   * @return The answers at the given index.
   */
  @Override
  public String getAnswers(int index) {
    return answers_.get(index);
  }
  /**
   * <code>repeated string answers = 2;</code>
   * @param index The index of the value to return.
   * @return The bytes of the answers at the given index.
   */
  @Override
  public ByteString
      getAnswersBytes(int index) {
    return ByteString.copyFromUtf8(
        answers_.get(index));
  }
  private void ensureAnswersIsMutable() {
    Internal.ProtobufList<String> tmp = answers_;
    if (!tmp.isModifiable()) {
      answers_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated string answers = 2;</code>
   * @param index The index to set the value at.
   * @param value The answers to set.
   */
  private void setAnswers(
      int index, String value) {
    value.getClass();
    ensureAnswersIsMutable();
    answers_.set(index, value);
  }
  /**
   * <code>repeated string answers = 2;</code>
   * @param value The answers to add.
   */
  private void addAnswers(
      String value) {
    value.getClass();
    ensureAnswersIsMutable();
    answers_.add(value);
  }
  /**
   * <code>repeated string answers = 2;</code>
   * @param values The answers to add.
   */
  private void addAllAnswers(
      Iterable<String> values) {
    ensureAnswersIsMutable();
    AbstractMessageLite.addAll(
        values, answers_);
  }
  /**
   * <code>repeated string answers = 2;</code>
   */
  private void clearAnswers() {
    answers_ = emptyProtobufList();
  }
  /**
   * <code>repeated string answers = 2;</code>
   * @param value The bytes of the answers to add.
   */
  private void addAnswersBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    ensureAnswersIsMutable();
    answers_.add(value.toStringUtf8());
  }

  public static UserInputAnswer parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static UserInputAnswer parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UserInputAnswer parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UserInputAnswer parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UserInputAnswer parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UserInputAnswer parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UserInputAnswer parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static UserInputAnswer parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static UserInputAnswer parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static UserInputAnswer parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static UserInputAnswer parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static UserInputAnswer parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(UserInputAnswer prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        UserInputAnswer, Builder> implements
      UserInputAnswerOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string question_id = 1;</code>
     * @return The questionId.
     */
    @Override
    public String getQuestionId() {
      return instance.getQuestionId();
    }
    /**
     * <code>string question_id = 1;</code>
     * @return The bytes for questionId.
     */
    @Override
    public ByteString
        getQuestionIdBytes() {
      return instance.getQuestionIdBytes();
    }
    /**
     * <code>string question_id = 1;</code>
     * @param value The questionId to set.
     * @return This builder for chaining.
     */
    public Builder setQuestionId(
        String value) {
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
        ByteString value) {
      copyOnWrite();
      instance.setQuestionIdBytes(value);
      return this;
    }

    /**
     * <code>repeated string answers = 2;</code>
     * @return A list containing the answers.
     */
    @Override
    public List<String>
        getAnswersList() {
      return Collections.unmodifiableList(
          instance.getAnswersList());
    }
    /**
     * <code>repeated string answers = 2;</code>
     * @return The count of answers.
     */
    @Override
    public int getAnswersCount() {
      return instance.getAnswersCount();
    }
    /**
     * <code>repeated string answers = 2;</code>
     * @param index The index of the element to return.
     * @return The answers at the given index.
     */
    @Override
    public String getAnswers(int index) {
      return instance.getAnswers(index);
    }
    /**
     * <code>repeated string answers = 2;</code>
     * @param index The index of the value to return.
     * @return The bytes of the answers at the given index.
     */
    @Override
    public ByteString
        getAnswersBytes(int index) {
      return instance.getAnswersBytes(index);
    }
    /**
     * <code>repeated string answers = 2;</code>
     * @param index The index to set the value at.
     * @param value The answers to set.
     * @return This builder for chaining.
     */
    public Builder setAnswers(
        int index, String value) {
      copyOnWrite();
      instance.setAnswers(index, value);
      return this;
    }
    /**
     * <code>repeated string answers = 2;</code>
     * @param value The answers to add.
     * @return This builder for chaining.
     */
    public Builder addAnswers(
        String value) {
      copyOnWrite();
      instance.addAnswers(value);
      return this;
    }
    /**
     * <code>repeated string answers = 2;</code>
     * @param values The answers to add.
     * @return This builder for chaining.
     */
    public Builder addAllAnswers(
        Iterable<String> values) {
      copyOnWrite();
      instance.addAllAnswers(values);
      return this;
    }
    /**
     * <code>repeated string answers = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearAnswers() {
      copyOnWrite();
      instance.clearAnswers();
      return this;
    }
    /**
     * <code>repeated string answers = 2;</code>
     * @param value The bytes of the answers to add.
     * @return This builder for chaining.
     */
    public Builder addAnswersBytes(
        ByteString value) {
      copyOnWrite();
      instance.addAnswersBytes(value);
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
        return new UserInputAnswer();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "questionId_",
            "answers_",
          };
          String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u0208\u0002\u021a";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<UserInputAnswer> parser = PARSER;
        if (parser == null) {
          synchronized (UserInputAnswer.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<UserInputAnswer>(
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


  private static final UserInputAnswer DEFAULT_INSTANCE;
  static {
    UserInputAnswer defaultInstance = new UserInputAnswer();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      UserInputAnswer.class, defaultInstance);
  }

  public static UserInputAnswer getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<UserInputAnswer> PARSER;

  public static Parser<UserInputAnswer> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
