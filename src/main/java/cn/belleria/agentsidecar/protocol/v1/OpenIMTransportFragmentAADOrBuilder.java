package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read-only view implemented by both the message and its Builder, so code that only reads fields
 * can take either one. The uint64 and uint32 fields come back as signed Java long and int, so
 * values above Long.MAX_VALUE or Integer.MAX_VALUE read as negative; compare them with
 * Long.compareUnsigned or Integer.compareUnsigned. An unset string reads as "" and an unset
 * plaintext_sha256 as empty bytes, never null. An unset number reads as 0, and with no has-methods
 * an explicit 0 cannot be told apart from an unset field.
 */
public interface OpenIMTransportFragmentAADOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string description = 1;</code>
   * @return The description.
   */
  java.lang.String getDescription();
  /**
   * <code>string description = 1;</code>
   * @return The bytes for description.
   */
  com.google.protobuf.ByteString
      getDescriptionBytes();

  /**
   * 发送端 transportUserId。
   *
   * <code>string source_transport_user_id = 2;</code>
   * @return The sourceTransportUserId.
   */
  java.lang.String getSourceTransportUserId();
  /**
   * 发送端 transportUserId。
   *
   * <code>string source_transport_user_id = 2;</code>
   * @return The bytes for sourceTransportUserId.
   */
  com.google.protobuf.ByteString
      getSourceTransportUserIdBytes();

  /**
   * 接收端 transportUserId。
   *
   * <code>string target_transport_user_id = 3;</code>
   * @return The targetTransportUserId.
   */
  java.lang.String getTargetTransportUserId();
  /**
   * 接收端 transportUserId。
   *
   * <code>string target_transport_user_id = 3;</code>
   * @return The bytes for targetTransportUserId.
   */
  com.google.protobuf.ByteString
      getTargetTransportUserIdBytes();

  /**
   * 加密通道标识。
   *
   * <code>string channel_id = 4;</code>
   * @return The channelId.
   */
  java.lang.String getChannelId();
  /**
   * 加密通道标识。
   *
   * <code>string channel_id = 4;</code>
   * @return The bytes for channelId.
   */
  com.google.protobuf.ByteString
      getChannelIdBytes();

  /**
   * 通道代际号。
   *
   * <code>uint64 channel_generation = 5;</code>
   * @return The channelGeneration.
   */
  long getChannelGeneration();

  /**
   * 引用的密钥 kid。
   *
   * <code>string key_id = 6;</code>
   * @return The keyId.
   */
  java.lang.String getKeyId();
  /**
   * 引用的密钥 kid。
   *
   * <code>string key_id = 6;</code>
   * @return The bytes for keyId.
   */
  com.google.protobuf.ByteString
      getKeyIdBytes();

  /**
   * 逻辑消息 ID。
   *
   * <code>string logical_message_id = 7;</code>
   * @return The logicalMessageId.
   */
  java.lang.String getLogicalMessageId();
  /**
   * 逻辑消息 ID。
   *
   * <code>string logical_message_id = 7;</code>
   * @return The bytes for logicalMessageId.
   */
  com.google.protobuf.ByteString
      getLogicalMessageIdBytes();

  /**
   * 碎片序号。
   *
   * <code>uint32 fragment_index = 8;</code>
   * @return The fragmentIndex.
   */
  int getFragmentIndex();

  /**
   * 总碎片数。
   *
   * <code>uint32 fragment_count = 9;</code>
   * @return The fragmentCount.
   */
  int getFragmentCount();

  /**
   * 完整业务明文字节数。
   *
   * <code>uint64 plaintext_total_bytes = 10;</code>
   * @return The plaintextTotalBytes.
   */
  long getPlaintextTotalBytes();

  /**
   * 完整业务明文 SHA-256。
   *
   * <code>bytes plaintext_sha256 = 11;</code>
   * @return The plaintextSha256.
   */
  com.google.protobuf.ByteString getPlaintextSha256();

  /**
   * AAD 发送时间 Unix 毫秒。
   *
   * <code>int64 sent_at_unix_ms = 12;</code>
   * @return The sentAtUnixMs.
   */
  long getSentAtUnixMs();

  /**
   * AAD 过期时间 Unix 毫秒。
   *
   * <code>int64 expires_at_unix_ms = 13;</code>
   * @return The expiresAtUnixMs.
   */
  long getExpiresAtUnixMs();
}
