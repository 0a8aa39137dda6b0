package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read-only view of a conversation lifecycle command. Each string field can be read as a String or
 * as its UTF-8 ByteString. kind comes both as a raw wire number and as the enum; the raw number
 * keeps values the enum cannot name. Message fields have has* methods, so an absent profile or
 * actor can be told apart from a default one. sourceStateToken is raw bytes only.
 */
public interface ConversationLifecycleCommandOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return The commandId.
   */
  java.lang.String getCommandId();
  /**
   * @return The bytes for commandId.
   */
  com.google.protobuf.ByteString
      getCommandIdBytes();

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
   * @return The workspaceId.
   */
  java.lang.String getWorkspaceId();
  /**
   * @return The bytes for workspaceId.
   */
  com.google.protobuf.ByteString
      getWorkspaceIdBytes();

  /**
   * @return The conversationId.
   */
  java.lang.String getConversationId();
  /**
   * @return The bytes for conversationId.
   */
  com.google.protobuf.ByteString
      getConversationIdBytes();

  /**
   * @return The enum numeric value on the wire for kind.
   */
  int getKindValue();
  /**
   * @return The kind.
   */
  cn.belleria.agentsidecar.protocol.v1.ConversationLifecycleKind getKind();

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
   * @return The workingDirectoryHandle.
   */
  java.lang.String getWorkingDirectoryHandle();
  /**
   * @return The bytes for workingDirectoryHandle.
   */
  com.google.protobuf.ByteString
      getWorkingDirectoryHandleBytes();

  /**
   * @return The initialUserMessage.
   */
  java.lang.String getInitialUserMessage();
  /**
   * @return The bytes for initialUserMessage.
   */
  com.google.protobuf.ByteString
      getInitialUserMessageBytes();

  /**
   * @return Whether the initialExecutionProfile field is set.
   */
  boolean hasInitialExecutionProfile();
  /**
   * @return The initialExecutionProfile.
   */
  cn.belleria.agentsidecar.protocol.v1.ExecutionProfileSelection getInitialExecutionProfile();

  /**
   * @return The initialClientUserMessageId.
   */
  java.lang.String getInitialClientUserMessageId();
  /**
   * @return The bytes for initialClientUserMessageId.
   */
  com.google.protobuf.ByteString
      getInitialClientUserMessageIdBytes();

  /**
   * @return The sourceStateToken.
   */
  com.google.protobuf.ByteString getSourceStateToken();

  /**
   * @return The explicitConfirmation.
   */
  boolean getExplicitConfirmation();

  /**
   * @return Whether the actor field is set.
   */
  boolean hasActor();
  /**
   * @return The actor.
   */
  cn.belleria.agentsidecar.protocol.v1.ManagementActor getActor();
}
