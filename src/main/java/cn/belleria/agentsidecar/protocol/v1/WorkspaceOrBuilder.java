package cn.belleria.agentsidecar.protocol.v1;

/**
 * Getters only, with no presence methods, so an unset field cannot be told apart from its default
 * "" or 0.
 */
public interface WorkspaceOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return The workspaceId.
   */
  java.lang.String getWorkspaceId();
  /**
   * @return The bytes for workspaceId.
   */
  com.google.protobuf.ByteString
      getWorkspaceIdBytes();

  /**
   * @return The agentInstanceId.
   */
  java.lang.String getAgentInstanceId();
  /**
   * @return The bytes for agentInstanceId.
   */
  com.google.protobuf.ByteString
      getAgentInstanceIdBytes();

  /**
   * @return The displayName.
   */
  java.lang.String getDisplayName();
  /**
   * @return The bytes for displayName.
   */
  com.google.protobuf.ByteString
      getDisplayNameBytes();

  /**
   * @return The registeredAtUnixMs.
   */
  long getRegisteredAtUnixMs();
}
