package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by UserInputOption and its Builder. Both fields default to an empty string,
 * never null.
 */
public interface UserInputOptionOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string label = 1;</code>
   * @return The label.
   */
  String getLabel();
  /**
   * <code>string label = 1;</code>
   * @return The bytes for label.
   */
  ByteString
      getLabelBytes();

  /**
   * <code>string description = 2;</code>
   * @return The description.
   */
  String getDescription();
  /**
   * <code>string description = 2;</code>
   * @return The bytes for description.
   */
  ByteString
      getDescriptionBytes();
}
