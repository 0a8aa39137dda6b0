package cn.belleria.agentsidecar.protocol.v1;

/**
 * Shared by AgentAuthorization and its Builder. getStateValue keeps the raw number, while getState
 * gives UNRECOGNIZED when that number has no AgentAuthorizationState constant. Both string getters
 * return "" when unset.
 */
public interface AgentAuthorizationOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>AgentAuthorizationState state = 1;</code>
   * @return The enum numeric value on the wire for state.
   */
  int getStateValue();
  /**
   * <code>AgentAuthorizationState state = 1;</code>
   * @return The state.
   */
  cn.belleria.agentsidecar.protocol.v1.AgentAuthorizationState getState();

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
