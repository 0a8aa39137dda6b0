package cn.belleria.agentsidecar.protocol.v1;

public interface ExecutionProfileRequestOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * @return The requestId.
     */
    String getRequestId();

    /**
     * @return The bytes for requestId.
     */
    com.google.protobuf.ByteString
    getRequestIdBytes();

    /**
     * Presence is tracked separately from the value. When unset, getActor returns the default
     * ManagementActor instead of null, so check hasActor first.
     */
    boolean hasActor();

    ManagementActor getActor();

    /**
     * @return The agentInstanceId.
     */
    String getAgentInstanceId();

    /**
     * @return The bytes for agentInstanceId.
     */
    com.google.protobuf.ByteString
    getAgentInstanceIdBytes();

    /**
     * @return The workspaceId.
     */
    String getWorkspaceId();

    /**
     * @return The bytes for workspaceId.
     */
    com.google.protobuf.ByteString
    getWorkspaceIdBytes();

    /**
     * @return The conversationId.
     */
    String getConversationId();

    /**
     * @return The bytes for conversationId.
     */
    com.google.protobuf.ByteString
    getConversationIdBytes();

    /**
     * @return The enum numeric value on the wire for scope.
     */
    int getScopeValue();

    /**
     * @return The scope.
     */
    ExecutionProfileScope getScope();

    /**
     * Same rule as hasActor. When unset, getQuery returns the default ExecutionProfileQuery, never
     * null.
     */
    boolean hasQuery();

    ExecutionProfileQuery getQuery();
}
