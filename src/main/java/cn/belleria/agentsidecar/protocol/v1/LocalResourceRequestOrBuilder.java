package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by LocalResourceRequest and its Builder. Unset strings read as "" and an unset
 * source_sha256 as an empty ByteString, never null. Each bytes getter re-encodes the string as
 * UTF-8 on every call. Only the string fields are checked for valid UTF-8 when set from bytes.
 * source_sha256 holds whatever bytes were set or parsed.
 */
public interface LocalResourceRequestOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string conversation_id = 1;</code>
   * @return The conversationId.
   */
  String getConversationId();
  /**
   * <code>string conversation_id = 1;</code>
   * @return The bytes for conversationId.
   */
  ByteString
      getConversationIdBytes();

  /**
   * <code>string activity_id = 2;</code>
   * @return The activityId.
   */
  String getActivityId();
  /**
   * <code>string activity_id = 2;</code>
   * @return The bytes for activityId.
   */
  ByteString
      getActivityIdBytes();

  /**
   * <code>string target = 3;</code>
   * @return The target.
   */
  String getTarget();
  /**
   * <code>string target = 3;</code>
   * @return The bytes for target.
   */
  ByteString
      getTargetBytes();

  /**
   * <code>bytes source_sha256 = 4;</code>
   * @return The sourceSha256.
   */
  ByteString getSourceSha256();

  /**
   * <code>string agent_instance_id = 5;</code>
   * @return The agentInstanceId.
   */
  String getAgentInstanceId();
  /**
   * <code>string agent_instance_id = 5;</code>
   * @return The bytes for agentInstanceId.
   */
  ByteString
      getAgentInstanceIdBytes();

  /**
   * <code>string attachment_resource_id = 6;</code>
   * @return The attachmentResourceId.
   */
  String getAttachmentResourceId();
  /**
   * <code>string attachment_resource_id = 6;</code>
   * @return The bytes for attachmentResourceId.
   */
  ByteString
      getAttachmentResourceIdBytes();
}
