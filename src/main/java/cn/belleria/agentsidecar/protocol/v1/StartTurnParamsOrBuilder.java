package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by StartTurnParams and its Builder, so callers can read either.
 * getExecutionProfile returns the default instance when unset, so only hasExecutionProfile tells
 * an absent profile from an empty one.
 */
public interface StartTurnParamsOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string client_user_message_id = 1;</code>
   * @return The clientUserMessageId.
   */
  String getClientUserMessageId();
  /**
   * <code>string client_user_message_id = 1;</code>
   * @return The bytes for clientUserMessageId.
   */
  ByteString
      getClientUserMessageIdBytes();

  /**
   * <code>repeated InputContent content = 2;</code>
   */
  List<InputContent> 
      getContentList();
  /**
   * <code>repeated InputContent content = 2;</code>
   */
  InputContent getContent(int index);
  /**
   * <code>repeated InputContent content = 2;</code>
   */
  int getContentCount();

  /**
   * <code>ExecutionProfileSelection execution_profile = 3;</code>
   * @return Whether the executionProfile field is set.
   */
  boolean hasExecutionProfile();
  /**
   * <code>ExecutionProfileSelection execution_profile = 3;</code>
   * @return The executionProfile.
   */
  ExecutionProfileSelection getExecutionProfile();
}
