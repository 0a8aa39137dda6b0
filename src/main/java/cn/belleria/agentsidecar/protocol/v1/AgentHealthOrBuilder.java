package cn.belleria.agentsidecar.protocol.v1;

/**
 * AgentHealth and its Builder both implement this, so reading code can take either. getStateValue
 * keeps numbers like 2 or 6, which getState reports as UNRECOGNIZED.
 */
public interface AgentHealthOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>AgentHealthState state = 1;</code>
   * @return The enum numeric value on the wire for state.
   */
  int getStateValue();
  /**
   * <code>AgentHealthState state = 1;</code>
   * @return The state.
   */
  AgentHealthState getState();

  /**
   * <code>string code = 2;</code>
   * @return The code.
   */
  java.lang.String getCode();
  /**
   * <code>string code = 2;</code>
   * @return The bytes for code.
   */
  com.google.protobuf.ByteString
      getCodeBytes();

  /**
   * <code>string detail = 3;</code>
   * @return The detail.
   */
  java.lang.String getDetail();
  /**
   * <code>string detail = 3;</code>
   * @return The bytes for detail.
   */
  com.google.protobuf.ByteString
      getDetailBytes();

  /**
   * <code>int64 observed_at_unix_ms = 4;</code>
   * @return The observedAtUnixMs.
   */
  long getObservedAtUnixMs();
}
