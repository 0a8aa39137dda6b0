/*
 * Read-only view of a stream envelope, shared by the message and anything else implementing it,
 * such as a builder. It pairs header fields (protocol version, connection and message ids, epoch,
 * sequence and acknowledgement counters, send time) with one payload drawn from many request,
 * response, event and error types. Readers inspect the header first and then use getPayloadCase or
 * the has methods to find which payload is present before reading it.
 */
package cn.belleria.agentsidecar.protocol.v1;

public interface StreamEnvelopeOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  int getProtocolVersion();

  /**
   * Each string field has a Bytes twin that exposes the same text as a UTF-8 ByteString.
   */
  java.lang.String getConnectionId();
  com.google.protobuf.ByteString
      getConnectionIdBytes();

  /**
   * These scalar fields have no has method, so an unset value reads as zero and cannot be told
   * apart from an explicit zero.
   */
  long getConnectionEpoch();

  long getSeq();

  long getAckSeq();

  java.lang.String getMessageId();
  com.google.protobuf.ByteString
      getMessageIdBytes();

  long getSentAtUnixMs();

  /**
   * For each payload, has tells whether it is the set case; by protobuf convention its getter
   * returns that type's default instance when not set.
   */
  boolean hasSnapshotRequest();
  SnapshotRequest getSnapshotRequest();

  boolean hasCatalogRequest();
  CatalogRequest getCatalogRequest();

  boolean hasDirectoryBrowseRequest();
  DirectoryBrowseRequest getDirectoryBrowseRequest();

  boolean hasConversationHistoryRequest();
  ConversationHistoryRequest getConversationHistoryRequest();

  boolean hasExecutionProfileRequest();
  ExecutionProfileRequest getExecutionProfileRequest();

  boolean hasExecutionProfileResponse();
  ExecutionProfileResponse getExecutionProfileResponse();

  boolean hasControlCommand();
  ControlCommand getControlCommand();

  boolean hasConversationLifecycleCommand();
  ConversationLifecycleCommand getConversationLifecycleCommand();

  boolean hasConversationLifecycleResult();
  ConversationLifecycleResult getConversationLifecycleResult();

  boolean hasLocalResourceRequest();
  LocalResourceRequest getLocalResourceRequest();

  boolean hasLocalResourceResponse();
  LocalResourceResponse getLocalResourceResponse();

  boolean hasInputResourceBrowseRequest();
  InputResourceBrowseRequest getInputResourceBrowseRequest();

  boolean hasInputResourceBrowseResponse();
  InputResourceBrowseResponse getInputResourceBrowseResponse();

  boolean hasWorkspaceCommand();
  WorkspaceCommand getWorkspaceCommand();

  boolean hasWorkspaceResult();
  WorkspaceResult getWorkspaceResult();

  boolean hasCatalogSnapshot();
  CatalogSnapshot getCatalogSnapshot();

  boolean hasDirectoryBrowseResponse();
  DirectoryBrowseResponse getDirectoryBrowseResponse();

  boolean hasConversationHistoryPage();
  ConversationHistoryPage getConversationHistoryPage();

  boolean hasConversationSnapshot();
  ConversationSnapshot getConversationSnapshot();

  boolean hasConversationEvent();
  ConversationEvent getConversationEvent();

  boolean hasAgentInstancesChanged();
  AgentInstancesChanged getAgentInstancesChanged();

  boolean hasTurnLiveStatus();
  TurnLiveStatus getTurnLiveStatus();

  boolean hasControlReceipt();
  ControlReceipt getControlReceipt();

  boolean hasContentChunk();
  ContentChunk getContentChunk();

  boolean hasStreamError();
  StreamError getStreamError();

  /**
   * Naming the single set payload lets callers dispatch with one switch instead of probing each
   * has method.
   */
  StreamEnvelope.PayloadCase getPayloadCase();
}
