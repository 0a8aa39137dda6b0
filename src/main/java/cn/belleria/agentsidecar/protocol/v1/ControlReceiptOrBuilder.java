package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read view shared by ControlReceipt and its Builder. Unset strings read as empty, never null;
 * unset updatedAtUnixMs reads 0. getStatus maps a wire number with no CommandStatus constant to
 * UNRECOGNIZED, while getStatusValue keeps the raw number. getError returns the default instance
 * when unset, so check hasError to tell absent from empty.
 */
public interface ControlReceiptOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string command_id = 1;</code>
   * @return The commandId.
   */
  java.lang.String getCommandId();
  /**
   * <code>string command_id = 1;</code>
   * @return The bytes for commandId.
   */
  com.google.protobuf.ByteString
      getCommandIdBytes();

  /**
   * <code>CommandStatus status = 2;</code>
   * @return The enum numeric value on the wire for status.
   */
  int getStatusValue();
  /**
   * <code>CommandStatus status = 2;</code>
   * @return The status.
   */
  cn.belleria.agentsidecar.protocol.v1.CommandStatus getStatus();

  /**
   * <code>string request_id = 3;</code>
   * @return The requestId.
   */
  java.lang.String getRequestId();
  /**
   * <code>string request_id = 3;</code>
   * @return The bytes for requestId.
   */
  com.google.protobuf.ByteString
      getRequestIdBytes();

  /**
   * <code>int64 updated_at_unix_ms = 5;</code>
   * @return The updatedAtUnixMs.
   */
  long getUpdatedAtUnixMs();

  /**
   * <code>ErrorDetail error = 6;</code>
   */
  boolean hasError();
  /**
   * <code>ErrorDetail error = 6;</code>
   */
  ErrorDetail getError();

  /**
   * <code>string agent_instance_id = 7;</code>
   * @return The agentInstanceId.
   */
  java.lang.String getAgentInstanceId();
  /**
   * <code>string agent_instance_id = 7;</code>
   * @return The bytes for agentInstanceId.
   */
  com.google.protobuf.ByteString
      getAgentInstanceIdBytes();

  /**
   * <code>string conversation_id = 8;</code>
   * @return The conversationId.
   */
  java.lang.String getConversationId();
  /**
   * <code>string conversation_id = 8;</code>
   * @return The bytes for conversationId.
   */
  com.google.protobuf.ByteString
      getConversationIdBytes();

  /**
   * <code>bytes source_state_token = 9;</code>
   * @return The sourceStateToken.
   */
  com.google.protobuf.ByteString getSourceStateToken();
}
