package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by InterruptTurnParams and its Builder. Unset fields read as "", never null,
 * and each bytes getter re-encodes as UTF-8.
 */
public interface InterruptTurnParamsOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string target_turn_id = 1;</code>
   * @return The targetTurnId.
   */
  String getTargetTurnId();
  /**
   * <code>string target_turn_id = 1;</code>
   * @return The bytes for targetTurnId.
   */
  ByteString
      getTargetTurnIdBytes();

  /**
   * <code>string mode = 2;</code>
   * @return The mode.
   */
  String getMode();
  /**
   * <code>string mode = 2;</code>
   * @return The bytes for mode.
   */
  ByteString
      getModeBytes();
}
