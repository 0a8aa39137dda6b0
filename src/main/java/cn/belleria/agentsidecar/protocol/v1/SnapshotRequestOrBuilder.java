package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read view shared by the request and its builder. Unsigned fields arrive as signed long and int,
 * so large values read negative. Unset fields read as empty string or zero, the same as values set
 * explicitly.
 */
public interface SnapshotRequestOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string conversation_id = 1;</code>
   * @return The conversationId.
   */
  java.lang.String getConversationId();
  /**
   * <code>string conversation_id = 1;</code>
   * @return The bytes for conversationId.
   */
  com.google.protobuf.ByteString
      getConversationIdBytes();

  /**
   * <code>uint64 expected_event_seq = 2;</code>
   * @return The expectedEventSeq.
   */
  long getExpectedEventSeq();

  /**
   * <code>string reason = 3;</code>
   * @return The reason.
   */
  java.lang.String getReason();
  /**
   * <code>string reason = 3;</code>
   * @return The bytes for reason.
   */
  com.google.protobuf.ByteString
      getReasonBytes();

  /**
   * <code>string agent_instance_id = 4;</code>
   * @return The agentInstanceId.
   */
  java.lang.String getAgentInstanceId();
  /**
   * <code>string agent_instance_id = 4;</code>
   * @return The bytes for agentInstanceId.
   */
  com.google.protobuf.ByteString
      getAgentInstanceIdBytes();

  /**
   * <code>uint32 history_page_size = 5;</code>
   * @return The historyPageSize.
   */
  int getHistoryPageSize();
}
