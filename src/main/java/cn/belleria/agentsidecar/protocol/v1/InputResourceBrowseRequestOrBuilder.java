package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read-only view shared by the message and its Builder, so code can read either one. Unset string
 * fields read as "", never null. page_size is uint32 but comes back as a Java int, so values above
 * 2147483647 read as negative; 4294967295 reads as -1. Compare with Integer.compareUnsigned.
 */
public interface InputResourceBrowseRequestOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string request_id = 1;</code>
     *
     * @return The requestId.
     */
    java.lang.String getRequestId();

    /**
     * <code>string request_id = 1;</code>
     *
     * @return The bytes for requestId.
     */
    com.google.protobuf.ByteString
    getRequestIdBytes();

    /**
     * <code>string agent_instance_id = 2;</code>
     *
     * @return The agentInstanceId.
     */
    java.lang.String getAgentInstanceId();

    /**
     * <code>string agent_instance_id = 2;</code>
     *
     * @return The bytes for agentInstanceId.
     */
    com.google.protobuf.ByteString
    getAgentInstanceIdBytes();

    /**
     * <code>string conversation_id = 3;</code>
     *
     * @return The conversationId.
     */
    java.lang.String getConversationId();

    /**
     * <code>string conversation_id = 3;</code>
     *
     * @return The bytes for conversationId.
     */
    com.google.protobuf.ByteString
    getConversationIdBytes();

    /**
     * <code>string directory_handle = 4;</code>
     *
     * @return The directoryHandle.
     */
    java.lang.String getDirectoryHandle();

    /**
     * <code>string directory_handle = 4;</code>
     *
     * @return The bytes for directoryHandle.
     */
    com.google.protobuf.ByteString
    getDirectoryHandleBytes();

    /**
     * <code>string cursor = 5;</code>
     *
     * @return The cursor.
     */
    java.lang.String getCursor();

    /**
     * <code>string cursor = 5;</code>
     *
     * @return The bytes for cursor.
     */
    com.google.protobuf.ByteString
    getCursorBytes();

    /**
     * <code>uint32 page_size = 6;</code>
     *
     * @return The pageSize.
     */
    int getPageSize();
}
