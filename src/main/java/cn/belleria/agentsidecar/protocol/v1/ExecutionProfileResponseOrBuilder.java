package cn.belleria.agentsidecar.protocol.v1;

public interface ExecutionProfileResponseOrBuilder extends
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
     * @return The catalogRevision.
     */
    com.google.protobuf.ByteString getCatalogRevision();

    /**
     * getModels(i) and getModelsCount read this same list, so valid indexes run from 0 to
     * getModelsCount() - 1.
     */
    java.util.List<ModelOption>
    getModelsList();

    ModelOption getModels(int index);

    int getModelsCount();

    /**
     * Modes and permission modes share the ExecutionOption type. Which list an entry came from is
     * the only thing that tells them apart.
     */
    java.util.List<ExecutionOption>
    getModesList();

    ExecutionOption getModes(int index);

    int getModesCount();

    java.util.List<ExecutionOption>
    getPermissionModesList();

    ExecutionOption getPermissionModes(int index);

    int getPermissionModesCount();

    java.util.List<ConfigurationOption>
    getConfigOptionsList();

    ConfigurationOption getConfigOptions(int index);

    int getConfigOptionsCount();

    /**
     * Each selection has its own presence flag. Use hasDefaultSelection and hasCurrentSelection to
     * tell an unset selection from an empty one.
     */
    boolean hasDefaultSelection();

    ExecutionProfileSelection getDefaultSelection();

    boolean hasCurrentSelection();

    ExecutionProfileSelection getCurrentSelection();

    /**
     * @return The totalModelCount.
     */
    int getTotalModelCount();

    /**
     * @return The nextPageToken.
     */
    String getNextPageToken();

    /**
     * @return The bytes for nextPageToken.
     */
    com.google.protobuf.ByteString
    getNextPageTokenBytes();

    /**
     * @return The complete.
     */
    boolean getComplete();

    /**
     * @return The observedAtUnixMs.
     */
    long getObservedAtUnixMs();

    /**
     * Check hasError before reading getError to tell a response with no error from one carrying an
     * empty ErrorDetail.
     */
    boolean hasError();

    ErrorDetail getError();
}
