package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read-only view shared by ConversationHistoryPage and its Builder, so readers can take either.
 * uint64 event_seq and uint32 total_activity_count come back as signed Java long and int: values
 * above the signed maximum read as negative, so use Long.toUnsignedString or
 * Integer.toUnsignedLong. Unset strings read as "" and unset bytes as an empty ByteString, never
 * null.
 */
public interface ConversationHistoryPageOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string request_id = 1;</code>
     * @return The requestId.
     */
    java.lang.String getRequestId();
    /**
     * <code>string request_id = 1;</code>
     * @return The bytes for requestId.
     */
    com.google.protobuf.ByteString
        getRequestIdBytes();

    /**
     * <code>string agent_instance_id = 2;</code>
     * @return The agentInstanceId.
     */
    java.lang.String getAgentInstanceId();
    /**
     * <code>string agent_instance_id = 2;</code>
     * @return The bytes for agentInstanceId.
     */
    com.google.protobuf.ByteString
        getAgentInstanceIdBytes();

    /**
     * <code>string conversation_id = 3;</code>
     * @return The conversationId.
     */
    java.lang.String getConversationId();
    /**
     * <code>string conversation_id = 3;</code>
     * @return The bytes for conversationId.
     */
    com.google.protobuf.ByteString
        getConversationIdBytes();

    /**
     * <code>uint64 event_seq = 4;</code>
     * @return The eventSeq.
     */
    long getEventSeq();

    /**
     * <code>bytes snapshot_hash = 5;</code>
     * @return The snapshotHash.
     */
    com.google.protobuf.ByteString getSnapshotHash();

    /**
     * <code>bytes source_state_token = 6;</code>
     * @return The sourceStateToken.
     */
    com.google.protobuf.ByteString getSourceStateToken();

    /**
     * <code>repeated Turn turns = 7;</code>
     */
    java.util.List<Turn>
        getTurnsList();
    /**
     * <code>repeated Turn turns = 7;</code>
     */
    Turn getTurns(int index);
    /**
     * <code>repeated Turn turns = 7;</code>
     */
    int getTurnsCount();

    /**
     * <code>string next_cursor = 8;</code>
     * @return The nextCursor.
     */
    java.lang.String getNextCursor();
    /**
     * <code>string next_cursor = 8;</code>
     * @return The bytes for nextCursor.
     */
    com.google.protobuf.ByteString
        getNextCursorBytes();

    /**
     * <code>bool has_more = 9;</code>
     * @return The hasMore.
     */
    boolean getHasMore();

    /**
     * <code>uint32 total_activity_count = 10;</code>
     * @return The totalActivityCount.
     */
    int getTotalActivityCount();
}
