package cn.belleria.agentsidecar.protocol.v1;

/**
 * Shared by LocalResourceResponse and its Builder, so readers can take either. Only content has a
 * has-method; unset strings read as empty and an unset line_number as 0, the same as values set
 * explicitly. The uint32 line_number is held in a Java int, so 4294967295 reads as -1.
 */
public interface LocalResourceResponseOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string request_message_id = 1;</code>
   * @return The requestMessageId.
   */
  java.lang.String getRequestMessageId();
  /**
   * <code>string request_message_id = 1;</code>
   * @return The bytes for requestMessageId.
   */
  com.google.protobuf.ByteString
      getRequestMessageIdBytes();

  /**
   * <code>string display_name = 2;</code>
   * @return The displayName.
   */
  java.lang.String getDisplayName();
  /**
   * <code>string display_name = 2;</code>
   * @return The bytes for displayName.
   */
  com.google.protobuf.ByteString
      getDisplayNameBytes();

  /**
   * <code>uint32 line_number = 3;</code>
   * @return The lineNumber.
   */
  int getLineNumber();

  /**
   * <code>ContentRef content = 4;</code>
   */
  boolean hasContent();
  /**
   * <code>ContentRef content = 4;</code>
   */
  cn.belleria.agentsidecar.protocol.v1.ContentRef getContent();

  /**
   * <code>string agent_instance_id = 5;</code>
   * @return The agentInstanceId.
   */
  java.lang.String getAgentInstanceId();
  /**
   * <code>string agent_instance_id = 5;</code>
   * @return The bytes for agentInstanceId.
   */
  com.google.protobuf.ByteString
      getAgentInstanceIdBytes();

  /**
   * <code>string conversation_id = 6;</code>
   * @return The conversationId.
   */
  java.lang.String getConversationId();
  /**
   * <code>string conversation_id = 6;</code>
   * @return The bytes for conversationId.
   */
  com.google.protobuf.ByteString
      getConversationIdBytes();
}
