package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read-only view shared by Activity messages and their builders. getKindValue and getRoleValue
 * return the raw wire number, which can be a number that getKind and getRole have no constant for.
 */
public interface ActivityOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return The activityId.
   */
  java.lang.String getActivityId();
  /**
   * @return The bytes for activityId.
   */
  com.google.protobuf.ByteString
      getActivityIdBytes();

  /**
   * @return The clientUserMessageId.
   */
  java.lang.String getClientUserMessageId();
  /**
   * @return The bytes for clientUserMessageId.
   */
  com.google.protobuf.ByteString
      getClientUserMessageIdBytes();

  /**
   * @return The enum numeric value on the wire for kind.
   */
  int getKindValue();
  /**
   * @return The kind.
   */
  cn.belleria.agentsidecar.protocol.v1.ActivityKind getKind();

  /**
   * @return The enum numeric value on the wire for role.
   */
  int getRoleValue();
  /**
   * @return The role.
   */
  cn.belleria.agentsidecar.protocol.v1.ActorRole getRole();

  /**
   * @return The body.
   */
  java.lang.String getBody();
  /**
   * @return The bytes for body.
   */
  com.google.protobuf.ByteString
      getBodyBytes();

  /**
   * @return The summary.
   */
  java.lang.String getSummary();
  /**
   * @return The bytes for summary.
   */
  com.google.protobuf.ByteString
      getSummaryBytes();

  /**
   * @return The status.
   */
  java.lang.String getStatus();
  /**
   * @return The bytes for status.
   */
  com.google.protobuf.ByteString
      getStatusBytes();

  /**
   * @return The observedAtUnixMs.
   */
  long getObservedAtUnixMs();

  java.util.List<cn.belleria.agentsidecar.protocol.v1.AttachmentMetadata> 
      getAttachmentsList();
  /**
   * index must be at least 0 and below getAttachmentsCount().
   */
  cn.belleria.agentsidecar.protocol.v1.AttachmentMetadata getAttachments(int index);
  /**
   * Pairs with getAttachments(int); 0 means an empty list.
   */
  int getAttachmentsCount();

  /**
   * @return Whether the content field is set.
   */
  boolean hasContent();
  /**
   * @return The content.
   */
  cn.belleria.agentsidecar.protocol.v1.ContentRef getContent();
}
