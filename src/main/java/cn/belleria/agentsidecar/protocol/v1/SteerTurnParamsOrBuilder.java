package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read-only view shared by SteerTurnParams and its Builder. Only service_tier tracks presence; the
 * other strings have no has-method, so an unset value reads the same as an explicit empty one.
 * getContent(index) throws for an index outside 0 to getContentCount() - 1.
 */
public interface SteerTurnParamsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string client_user_message_id = 1;</code>
   * @return The clientUserMessageId.
   */
  java.lang.String getClientUserMessageId();
  /**
   * <code>string client_user_message_id = 1;</code>
   * @return The bytes for clientUserMessageId.
   */
  com.google.protobuf.ByteString
      getClientUserMessageIdBytes();

  /**
   * <code>string target_turn_id = 2;</code>
   * @return The targetTurnId.
   */
  java.lang.String getTargetTurnId();
  /**
   * <code>string target_turn_id = 2;</code>
   * @return The bytes for targetTurnId.
   */
  com.google.protobuf.ByteString
      getTargetTurnIdBytes();

  /**
   * <code>repeated InputContent content = 3;</code>
   */
  java.util.List<InputContent> 
      getContentList();
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  InputContent getContent(int index);
  /**
   * <code>repeated InputContent content = 3;</code>
   */
  int getContentCount();

  /**
   * <code>optional string service_tier = 4;</code>
   * @return Whether the serviceTier field is set.
   */
  boolean hasServiceTier();
  /**
   * <code>optional string service_tier = 4;</code>
   * @return The serviceTier.
   */
  java.lang.String getServiceTier();
  /**
   * <code>optional string service_tier = 4;</code>
   * @return The bytes for serviceTier.
   */
  com.google.protobuf.ByteString
      getServiceTierBytes();
}
