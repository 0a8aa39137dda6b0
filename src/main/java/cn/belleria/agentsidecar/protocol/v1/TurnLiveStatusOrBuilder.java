package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read view shared by TurnLiveStatus and its Builder, whose getters read the message it wraps.
 * getOperationValue keeps the raw wire number, even one with no enum constant. getOperation
 * reports UNRECOGNIZED for anything but 0, 1 or 2.
 */
public interface TurnLiveStatusOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string agent_instance_id = 1;</code>
   * @return The agentInstanceId.
   */
  java.lang.String getAgentInstanceId();
  /**
   * <code>string agent_instance_id = 1;</code>
   * @return The bytes for agentInstanceId.
   */
  com.google.protobuf.ByteString
      getAgentInstanceIdBytes();

  /**
   * <code>string conversation_id = 2;</code>
   * @return The conversationId.
   */
  java.lang.String getConversationId();
  /**
   * <code>string conversation_id = 2;</code>
   * @return The bytes for conversationId.
   */
  com.google.protobuf.ByteString
      getConversationIdBytes();

  /**
   * <code>string turn_id = 3;</code>
   * @return The turnId.
   */
  java.lang.String getTurnId();
  /**
   * <code>string turn_id = 3;</code>
   * @return The bytes for turnId.
   */
  com.google.protobuf.ByteString
      getTurnIdBytes();

  /**
   * <code>TurnLiveStatusOperation operation = 4;</code>
   * @return The enum numeric value on the wire for operation.
   */
  int getOperationValue();
  /**
   * <code>TurnLiveStatusOperation operation = 4;</code>
   * @return The operation.
   */
  cn.belleria.agentsidecar.protocol.v1.TurnLiveStatusOperation getOperation();

  /**
   * <code>string text = 5;</code>
   * @return The text.
   */
  java.lang.String getText();
  /**
   * <code>string text = 5;</code>
   * @return The bytes for text.
   */
  com.google.protobuf.ByteString
      getTextBytes();

  /**
   * <code>int64 observed_at_unix_ms = 6;</code>
   * @return The observedAtUnixMs.
   */
  long getObservedAtUnixMs();
}
