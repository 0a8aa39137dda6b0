/*
 * Read-side accessors of a protobuf-lite conversation event: shared fields (conversation id, event
 * sequence, observation time in Unix ms, agent instance id and a source state token as raw bytes)
 * plus a oneof named change with seven cases, from a replaced snapshot to a compatibility change.
 */
package cn.belleria.agentsidecar.protocol.v1;

public interface ConversationEventOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * Tells which change case is set; at most one is, and the getter of an unset case returns its
   * default instance.
   */
  cn.belleria.agentsidecar.protocol.v1.ConversationEvent.ChangeCase getChangeCase();
  java.lang.String getConversationId();
  com.google.protobuf.ByteString getConversationIdBytes();
  long getEventSeq();
  long getObservedAtUnixMs();
  java.lang.String getAgentInstanceId();
  com.google.protobuf.ByteString getAgentInstanceIdBytes();
  com.google.protobuf.ByteString getSourceStateToken();
  boolean hasSnapshotReplaced();
  ConversationSnapshot getSnapshotReplaced();
  boolean hasTurnUpserted();
  Turn getTurnUpserted();
  boolean hasActivityUpserted();
  Activity getActivityUpserted();
  boolean hasActivityRemoved();
  ActivityRemoved getActivityRemoved();
  boolean hasInteractionUpserted();
  PendingInteraction getInteractionUpserted();
  boolean hasInteractionRemoved();
  InteractionRemoved getInteractionRemoved();
  boolean hasCompatibilityChanged();
  CompatibilityState getCompatibilityChanged();
}
