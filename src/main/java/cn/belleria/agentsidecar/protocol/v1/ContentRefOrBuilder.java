package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read-only view shared by ContentRef and its Builder. Unset strings and sha256 read as empty,
 * numbers as zero; a uint64 size above Long.MAX_VALUE reads as negative.
 */
public interface ContentRefOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string content_id = 1;</code>
   * @return The contentId.
   */
  java.lang.String getContentId();
  /**
   * <code>string content_id = 1;</code>
   * @return The bytes for contentId.
   */
  com.google.protobuf.ByteString
      getContentIdBytes();

  /**
   * <code>bytes sha256 = 2;</code>
   * @return The sha256.
   */
  com.google.protobuf.ByteString getSha256();

  /**
   * <code>uint64 size = 3;</code>
   * @return The size.
   */
  long getSize();

  /**
   * <code>string media_type = 4;</code>
   * @return The mediaType.
   */
  java.lang.String getMediaType();
  /**
   * <code>string media_type = 4;</code>
   * @return The bytes for mediaType.
   */
  com.google.protobuf.ByteString
      getMediaTypeBytes();

  /**
   * <code>uint32 chunk_count = 5;</code>
   * @return The chunkCount.
   */
  int getChunkCount();
}
