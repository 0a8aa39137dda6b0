package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read view shared by UserInputAnswer and its Builder. Unset fields read as an empty string or an
 * empty list. The Bytes getters re-encode the stored string as UTF-8 on every call.
 */
public interface UserInputAnswerOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string question_id = 1;</code>
   * @return The questionId.
   */
  String getQuestionId();
  /**
   * <code>string question_id = 1;</code>
   * @return The bytes for questionId.
   */
  ByteString
      getQuestionIdBytes();

  /**
   * <code>repeated string answers = 2;</code>
   * @return A list containing the answers.
   */
  List<String>
      getAnswersList();
  /**
   * <code>repeated string answers = 2;</code>
   * @return The count of answers.
   */
  int getAnswersCount();
  /**
   * <code>repeated string answers = 2;</code>
   * @param index The index of the element to return.
   * @return The answers at the given index.
   */
  String getAnswers(int index);
  /**
   * <code>repeated string answers = 2;</code>
   * @param index The index of the value to return.
   * @return The bytes of the answers at the given index.
   */
  ByteString
      getAnswersBytes(int index);
}
