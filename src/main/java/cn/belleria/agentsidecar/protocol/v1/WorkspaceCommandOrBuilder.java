package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read view shared by the message and its builder. String getters return "" when unset, never
 * null. getActor returns the default instance when unset, so use hasActor to tell unset apart from
 * empty. For a number outside 0 to 5, getKind gives UNRECOGNIZED while getKindValue keeps the raw
 * int.
 */
public interface WorkspaceCommandOrBuilder extends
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
   * <code>ManagementActor actor = 2;</code>
   */
  boolean hasActor();
  /**
   * <code>ManagementActor actor = 2;</code>
   */
  ManagementActor getActor();

  /**
   * <code>string agent_instance_id = 3;</code>
   * @return The agentInstanceId.
   */
  java.lang.String getAgentInstanceId();
  /**
   * <code>string agent_instance_id = 3;</code>
   * @return The bytes for agentInstanceId.
   */
  com.google.protobuf.ByteString
      getAgentInstanceIdBytes();

  /**
   * <code>WorkspaceCommandKind kind = 4;</code>
   * @return The enum numeric value on the wire for kind.
   */
  int getKindValue();
  /**
   * <code>WorkspaceCommandKind kind = 4;</code>
   * @return The kind.
   */
  WorkspaceCommandKind getKind();

  /**
   * <code>string workspace_id = 5;</code>
   * @return The workspaceId.
   */
  java.lang.String getWorkspaceId();
  /**
   * <code>string workspace_id = 5;</code>
   * @return The bytes for workspaceId.
   */
  com.google.protobuf.ByteString
      getWorkspaceIdBytes();

  /**
   * <code>string directory_handle = 6;</code>
   * @return The directoryHandle.
   */
  java.lang.String getDirectoryHandle();
  /**
   * <code>string directory_handle = 6;</code>
   * @return The bytes for directoryHandle.
   */
  com.google.protobuf.ByteString
      getDirectoryHandleBytes();

  /**
   * <code>string directory_name = 7;</code>
   * @return The directoryName.
   */
  java.lang.String getDirectoryName();
  /**
   * <code>string directory_name = 7;</code>
   * @return The bytes for directoryName.
   */
  com.google.protobuf.ByteString
      getDirectoryNameBytes();

  /**
   * <code>string display_name = 8;</code>
   * @return The displayName.
   */
  java.lang.String getDisplayName();
  /**
   * <code>string display_name = 8;</code>
   * @return The bytes for displayName.
   */
  com.google.protobuf.ByteString
      getDisplayNameBytes();
}
