package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read-only view shared by InputResourceBrowseResponse and its Builder, whose getters read the
 * builder's current instance. String getters return "" rather than null when unset, and the *Bytes
 * getters re-encode to UTF-8 on every call. getDirectory() returns the default entry when unset,
 * so use hasDirectory() to tell unset from empty. The Builder's getEntriesList() is unmodifiable.
 */
public interface InputResourceBrowseResponseOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string request_id = 1;</code>
     * @return The requestId.
     */
    String getRequestId();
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
    String getAgentInstanceId();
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
    String getConversationId();
    /**
     * <code>string conversation_id = 3;</code>
     * @return The bytes for conversationId.
     */
    com.google.protobuf.ByteString
    getConversationIdBytes();

    /**
     * <code>InputResourceEntry directory = 4;</code>
     * @return Whether the directory field is set.
     */
    boolean hasDirectory();
    /**
     * <code>InputResourceEntry directory = 4;</code>
     * @return The directory.
     */
    InputResourceEntry getDirectory();

    /**
     * <code>string parent_handle = 5;</code>
     * @return The parentHandle.
     */
    String getParentHandle();
    /**
     * <code>string parent_handle = 5;</code>
     * @return The bytes for parentHandle.
     */
    com.google.protobuf.ByteString
    getParentHandleBytes();

    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    java.util.List<InputResourceEntry>
    getEntriesList();
    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    InputResourceEntry getEntries(int index);
    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    int getEntriesCount();

    /**
     * <code>string next_cursor = 7;</code>
     * @return The nextCursor.
     */
    String getNextCursor();
    /**
     * <code>string next_cursor = 7;</code>
     * @return The bytes for nextCursor.
     */
    com.google.protobuf.ByteString
    getNextCursorBytes();
}
