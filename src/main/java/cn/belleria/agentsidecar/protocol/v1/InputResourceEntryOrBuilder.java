package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side shared by the message and its Builder. Unset strings read as "", never null. The
 * uint64 size is held in a Java long, so values above Long.MAX_VALUE come back negative.
 */
public interface InputResourceEntryOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string handle = 1;</code>
   * @return The handle.
   */
  String getHandle();
  /**
   * <code>string handle = 1;</code>
   * @return The bytes for handle.
   */
  ByteString
      getHandleBytes();

  /**
   * <code>string display_name = 2;</code>
   * @return The displayName.
   */
  String getDisplayName();
  /**
   * <code>string display_name = 2;</code>
   * @return The bytes for displayName.
   */
  ByteString
      getDisplayNameBytes();

  /**
   * <code>string media_type = 3;</code>
   * @return The mediaType.
   */
  String getMediaType();
  /**
   * <code>string media_type = 3;</code>
   * @return The bytes for mediaType.
   */
  ByteString
      getMediaTypeBytes();

  /**
   * <code>bool directory = 4;</code>
   * @return The directory.
   */
  boolean getDirectory();

  /**
   * <code>uint64 size = 5;</code>
   * @return The size.
   */
  long getSize();
}
