package cn.belleria.agentsidecar.protocol.v1;

/**
 * Shared by ConversationLifecycleResult and its Builder, so reads work the same on either.
 * getStatus maps unknown numbers to UNRECOGNIZED, while getStatusValue returns the raw number,
 * e.g. 9 stays 9. getError returns the default instance when unset, so only hasError tells whether
 * an error was sent. Unset strings read as "".
 */
public interface ConversationLifecycleResultOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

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
   * <code>ManagementResultStatus status = 2;</code>
   * @return The enum numeric value on the wire for status.
   */
  int getStatusValue();
  /**
   * <code>ManagementResultStatus status = 2;</code>
   * @return The status.
   */
  cn.belleria.agentsidecar.protocol.v1.ManagementResultStatus getStatus();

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
   * <code>string workspace_id = 4;</code>
   * @return The workspaceId.
   */
  java.lang.String getWorkspaceId();
  /**
   * <code>string workspace_id = 4;</code>
   * @return The bytes for workspaceId.
   */
  com.google.protobuf.ByteString
      getWorkspaceIdBytes();

  /**
   * <code>string conversation_id = 5;</code>
   * @return The conversationId.
   */
  java.lang.String getConversationId();
  /**
   * <code>string conversation_id = 5;</code>
   * @return The bytes for conversationId.
   */
  com.google.protobuf.ByteString
      getConversationIdBytes();

  /**
   * <code>string display_name = 6;</code>
   * @return The displayName.
   */
  java.lang.String getDisplayName();
  /**
   * <code>string display_name = 6;</code>
   * @return The bytes for displayName.
   */
  com.google.protobuf.ByteString
      getDisplayNameBytes();

  /**
   * <code>ErrorDetail error = 7;</code>
   */
  boolean hasError();
  /**
   * <code>ErrorDetail error = 7;</code>
   */
  cn.belleria.agentsidecar.protocol.v1.ErrorDetail getError();

  /**
   * <code>string initial_turn_id = 8;</code>
   * @return The initialTurnId.
   */
  java.lang.String getInitialTurnId();
  /**
   * <code>string initial_turn_id = 8;</code>
   * @return The bytes for initialTurnId.
   */
  com.google.protobuf.ByteString
      getInitialTurnIdBytes();
}
