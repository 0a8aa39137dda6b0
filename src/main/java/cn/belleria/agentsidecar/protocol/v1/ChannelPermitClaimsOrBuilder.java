/*
 * Read-side accessors of a protobuf-lite message holding the claims of a channel permit: issuer
 * and audience, a channel id with its generation, controller and sidecar ids, a device grant with
 * its generation, a validity window as notBefore and expiresAt in Unix milliseconds, a permit id
 * and the controller principal. Each String field has a ByteString twin that returns the same text
 * as UTF-8 bytes.
 */
package cn.belleria.agentsidecar.protocol.v1;

public interface ChannelPermitClaimsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  int getVersion();
  java.lang.String getIssuer();
  com.google.protobuf.ByteString getIssuerBytes();
  java.lang.String getAudience();
  com.google.protobuf.ByteString getAudienceBytes();
  java.lang.String getChannelId();
  com.google.protobuf.ByteString getChannelIdBytes();
  long getChannelGeneration();
  java.lang.String getControllerInstallationId();
  com.google.protobuf.ByteString getControllerInstallationIdBytes();
  java.lang.String getControllerTransportUserId();
  com.google.protobuf.ByteString getControllerTransportUserIdBytes();
  java.lang.String getSidecarDeviceId();
  com.google.protobuf.ByteString getSidecarDeviceIdBytes();
  java.lang.String getSidecarTransportUserId();
  com.google.protobuf.ByteString getSidecarTransportUserIdBytes();
  java.lang.String getDeviceGrantId();
  com.google.protobuf.ByteString getDeviceGrantIdBytes();
  long getGrantGeneration();
  long getNotBeforeUnixMs();
  long getExpiresAtUnixMs();
  java.lang.String getPermitId();
  com.google.protobuf.ByteString getPermitIdBytes();
  /**
   * The raw enum number, which keeps a value that the typed getter below cannot map to a known
   * constant.
   */
  int getControllerPrincipalTypeValue();
  cn.belleria.agentsidecar.protocol.v1.PrincipalType getControllerPrincipalType();
  java.lang.String getControllerPrincipalId();
  com.google.protobuf.ByteString getControllerPrincipalIdBytes();
}
