package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read view shared by the message and its Builder. The uint32 and uint64 fields come back as
 * signed int and long, so values past the signed range read as negative; use
 * Integer.toUnsignedLong or Long.toUnsignedString when comparing or printing them. getCipherValue
 * gives the raw wire number, while getCipher maps unknown numbers to UNRECOGNIZED. Unset fields
 * read as zero, an empty string or empty bytes, not null.
 */
public interface OpenIMTransportFragmentHeaderOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>uint32 version = 1;</code>
   * @return The version.
   */
  int getVersion();

  /**
   * <code>string channel_id = 2;</code>
   * @return The channelId.
   */
  java.lang.String getChannelId();
  /**
   * <code>string channel_id = 2;</code>
   * @return The bytes for channelId.
   */
  com.google.protobuf.ByteString
      getChannelIdBytes();

  /**
   * <code>uint64 channel_generation = 3;</code>
   * @return The channelGeneration.
   */
  long getChannelGeneration();

  /**
   * <code>string key_id = 4;</code>
   * @return The keyId.
   */
  java.lang.String getKeyId();
  /**
   * <code>string key_id = 4;</code>
   * @return The bytes for keyId.
   */
  com.google.protobuf.ByteString
      getKeyIdBytes();

  /**
   * <code>TransportCipher cipher = 5;</code>
   * @return The enum numeric value on the wire for cipher.
   */
  int getCipherValue();
  /**
   * <code>TransportCipher cipher = 5;</code>
   * @return The cipher.
   */
  cn.belleria.agentsidecar.protocol.v1.TransportCipher getCipher();

  /**
   * <code>string logical_message_id = 6;</code>
   * @return The logicalMessageId.
   */
  java.lang.String getLogicalMessageId();
  /**
   * <code>string logical_message_id = 6;</code>
   * @return The bytes for logicalMessageId.
   */
  com.google.protobuf.ByteString
      getLogicalMessageIdBytes();

  /**
   * <code>string fragment_id = 7;</code>
   * @return The fragmentId.
   */
  java.lang.String getFragmentId();
  /**
   * <code>string fragment_id = 7;</code>
   * @return The bytes for fragmentId.
   */
  com.google.protobuf.ByteString
      getFragmentIdBytes();

  /**
   * <code>uint32 fragment_index = 8;</code>
   * @return The fragmentIndex.
   */
  int getFragmentIndex();

  /**
   * <code>uint32 fragment_count = 9;</code>
   * @return The fragmentCount.
   */
  int getFragmentCount();

  /**
   * <code>uint64 plaintext_total_bytes = 10;</code>
   * @return The plaintextTotalBytes.
   */
  long getPlaintextTotalBytes();

  /**
   * <code>bytes plaintext_sha256 = 11;</code>
   * @return The plaintextSha256.
   */
  com.google.protobuf.ByteString getPlaintextSha256();

  /**
   * <code>bytes nonce = 12;</code>
   * @return The nonce.
   */
  com.google.protobuf.ByteString getNonce();

  /**
   * <code>int64 sent_at_unix_ms = 13;</code>
   * @return The sentAtUnixMs.
   */
  long getSentAtUnixMs();

  /**
   * <code>int64 expires_at_unix_ms = 14;</code>
   * @return The expiresAtUnixMs.
   */
  long getExpiresAtUnixMs();
}
