package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read view shared by the permit and its builder. getClaims returns an empty default when claims
 * are unset, so check hasClaims first.
 */
public interface SignedChannelPermitOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string signing_key_id = 1;</code>
   * @return The signingKeyId.
   */
  java.lang.String getSigningKeyId();
  /**
   * <code>string signing_key_id = 1;</code>
   * @return The bytes for signingKeyId.
   */
  com.google.protobuf.ByteString
      getSigningKeyIdBytes();

  /**
   * <code>ChannelPermitClaims claims = 2;</code>
   */
  boolean hasClaims();
  /**
   * <code>ChannelPermitClaims claims = 2;</code>
   */
  cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims getClaims();

  /**
   * <code>bytes signature = 3;</code>
   * @return The signature.
   */
  com.google.protobuf.ByteString getSignature();
}
