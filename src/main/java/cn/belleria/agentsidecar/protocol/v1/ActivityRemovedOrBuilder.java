package cn.belleria.agentsidecar.protocol.v1;

/**
 * Shared by ActivityRemoved and its Builder. Both string getters return "" when unset, never null.
 */
public interface ActivityRemovedOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string turn_id = 1;</code>
   * @return The turnId.
   */
  java.lang.String getTurnId();
  /**
   * <code>string turn_id = 1;</code>
   * @return The bytes for turnId.
   */
  com.google.protobuf.ByteString
      getTurnIdBytes();

  /**
   * <code>string activity_id = 2;</code>
   * @return The activityId.
   */
  java.lang.String getActivityId();
  /**
   * <code>string activity_id = 2;</code>
   * @return The bytes for activityId.
   */
  com.google.protobuf.ByteString
      getActivityIdBytes();
}
