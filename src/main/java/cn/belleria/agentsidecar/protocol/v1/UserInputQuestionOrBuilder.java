package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read-only view shared by UserInputQuestion and its Builder, so code can read fields from either.
 * Only allow_custom_answer tracks presence: check hasAllowCustomAnswer first, because
 * getAllowCustomAnswer returns false both when unset and when set to false. String getters return
 * "" rather than null when unset.
 */
public interface UserInputQuestionOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string question_id = 1;</code>
   * @return The questionId.
   */
  java.lang.String getQuestionId();
  /**
   * <code>string question_id = 1;</code>
   * @return The bytes for questionId.
   */
  com.google.protobuf.ByteString
      getQuestionIdBytes();

  /**
   * <code>string header = 2;</code>
   * @return The header.
   */
  java.lang.String getHeader();
  /**
   * <code>string header = 2;</code>
   * @return The bytes for header.
   */
  com.google.protobuf.ByteString
      getHeaderBytes();

  /**
   * <code>string question = 3;</code>
   * @return The question.
   */
  java.lang.String getQuestion();
  /**
   * <code>string question = 3;</code>
   * @return The bytes for question.
   */
  com.google.protobuf.ByteString
      getQuestionBytes();

  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  java.util.List<UserInputOption>
      getOptionsList();
  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  UserInputOption getOptions(int index);
  /**
   * <code>repeated UserInputOption options = 4;</code>
   */
  int getOptionsCount();

  /**
   * <code>bool secret = 5;</code>
   * @return The secret.
   */
  boolean getSecret();

  /**
   * <code>bool multi_select = 6;</code>
   * @return The multiSelect.
   */
  boolean getMultiSelect();

  /**
   * <code>optional bool allow_custom_answer = 7;</code>
   * @return Whether the allowCustomAnswer field is set.
   */
  boolean hasAllowCustomAnswer();
  /**
   * <code>optional bool allow_custom_answer = 7;</code>
   * @return The allowCustomAnswer.
   */
  boolean getAllowCustomAnswer();
}
