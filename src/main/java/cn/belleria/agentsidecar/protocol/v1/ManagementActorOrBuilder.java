package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by ManagementActor and its Builder, so code can read fields from either.
 * Unset fields read as their defaults: empty strings, enum number 0 and a timestamp of 0.
 */
public interface ManagementActorOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string device_id = 1;</code>
   * @return The deviceId.
   */
  String getDeviceId();
  /**
   * <code>string device_id = 1;</code>
   * @return The bytes for deviceId.
   */
  ByteString
      getDeviceIdBytes();

  /**
   * <code>PrincipalType principal_type = 2;</code>
   * @return The enum numeric value on the wire for principalType.
   */
  int getPrincipalTypeValue();
  /**
   * <code>PrincipalType principal_type = 2;</code>
   * @return The principalType.
   */
  PrincipalType getPrincipalType();

  /**
   * <code>string principal_id = 3;</code>
   * @return The principalId.
   */
  String getPrincipalId();
  /**
   * <code>string principal_id = 3;</code>
   * @return The bytes for principalId.
   */
  ByteString
      getPrincipalIdBytes();

  /**
   * <code>string device_grant_id = 4;</code>
   * @return The deviceGrantId.
   */
  String getDeviceGrantId();
  /**
   * <code>string device_grant_id = 4;</code>
   * @return The bytes for deviceGrantId.
   */
  ByteString
      getDeviceGrantIdBytes();

  /**
   * <code>int64 expires_at_unix_ms = 5;</code>
   * @return The expiresAtUnixMs.
   */
  long getExpiresAtUnixMs();
}
