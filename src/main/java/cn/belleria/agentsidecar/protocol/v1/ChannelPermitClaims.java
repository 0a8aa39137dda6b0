package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.GeneratedMessageLite;

public final class ChannelPermitClaims extends GeneratedMessageLite<
    ChannelPermitClaims, ChannelPermitClaims.Builder> implements
    // @@protoc_insertion_point(message_implements:cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims)
    ChannelPermitClaimsOrBuilder {
  private ChannelPermitClaims() {
    issuer_ = "";
    audience_ = "";
    channelId_ = "";
    controllerInstallationId_ = "";
    controllerTransportUserId_ = "";
    sidecarDeviceId_ = "";
    sidecarTransportUserId_ = "";
    deviceGrantId_ = "";
    permitId_ = "";
    controllerPrincipalId_ = "";
  }
  public static final int VERSION_FIELD_NUMBER = 1;
  private int version_;
  /**
   * <code>uint32 version = 1;</code>
   * @return The version.
   */
  @java.lang.Override
  public int getVersion() {
    return version_;
  }
  /**
   * <code>uint32 version = 1;</code>
   * @param value The version to set.
   */
  private void setVersion(int value) {
    
    version_ = value;
  }
  /**
   * <code>uint32 version = 1;</code>
   */
  private void clearVersion() {
    
    version_ = 0;
  }

  public static final int ISSUER_FIELD_NUMBER = 2;
  private java.lang.String issuer_;
  /**
   * <code>string issuer = 2;</code>
   * @return The issuer.
   */
  @java.lang.Override
  public java.lang.String getIssuer() {
    return issuer_;
  }
  /**
   * <code>string issuer = 2;</code>
   * @return The bytes for issuer.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getIssuerBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(issuer_);
  }
  /**
   * <code>string issuer = 2;</code>
   * @param value The issuer to set.
   */
  private void setIssuer(
      java.lang.String value) {
    value.getClass();
  
    issuer_ = value;
  }
  /**
   * <code>string issuer = 2;</code>
   */
  private void clearIssuer() {
    
    issuer_ = getDefaultInstance().getIssuer();
  }
  /**
   * <code>string issuer = 2;</code>
   * @param value The bytes for issuer to set.
   */
  private void setIssuerBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    issuer_ = value.toStringUtf8();
    
  }

  public static final int AUDIENCE_FIELD_NUMBER = 3;
  private java.lang.String audience_;
  /**
   * <code>string audience = 3;</code>
   * @return The audience.
   */
  @java.lang.Override
  public java.lang.String getAudience() {
    return audience_;
  }
  /**
   * <code>string audience = 3;</code>
   * @return The bytes for audience.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAudienceBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(audience_);
  }
  /**
   * <code>string audience = 3;</code>
   * @param value The audience to set.
   */
  private void setAudience(
      java.lang.String value) {
    value.getClass();
  
    audience_ = value;
  }
  /**
   * <code>string audience = 3;</code>
   */
  private void clearAudience() {
    
    audience_ = getDefaultInstance().getAudience();
  }
  /**
   * <code>string audience = 3;</code>
   * @param value The bytes for audience to set.
   */
  private void setAudienceBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    audience_ = value.toStringUtf8();
    
  }

  public static final int CHANNEL_ID_FIELD_NUMBER = 4;
  private java.lang.String channelId_;
  /**
   * <code>string channel_id = 4;</code>
   * @return The channelId.
   */
  @java.lang.Override
  public java.lang.String getChannelId() {
    return channelId_;
  }
  /**
   * <code>string channel_id = 4;</code>
   * @return The bytes for channelId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getChannelIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(channelId_);
  }
  /**
   * <code>string channel_id = 4;</code>
   * @param value The channelId to set.
   */
  private void setChannelId(
      java.lang.String value) {
    value.getClass();
  
    channelId_ = value;
  }
  /**
   * <code>string channel_id = 4;</code>
   */
  private void clearChannelId() {
    
    channelId_ = getDefaultInstance().getChannelId();
  }
  /**
   * <code>string channel_id = 4;</code>
   * @param value The bytes for channelId to set.
   */
  private void setChannelIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    channelId_ = value.toStringUtf8();
    
  }

  public static final int CHANNEL_GENERATION_FIELD_NUMBER = 5;
  private long channelGeneration_;
  /**
   * <code>uint64 channel_generation = 5;</code>
   * @return The channelGeneration.
   */
  @java.lang.Override
  public long getChannelGeneration() {
    return channelGeneration_;
  }
  /**
   * <code>uint64 channel_generation = 5;</code>
   * @param value The channelGeneration to set.
   */
  private void setChannelGeneration(long value) {
    
    channelGeneration_ = value;
  }
  /**
   * <code>uint64 channel_generation = 5;</code>
   */
  private void clearChannelGeneration() {
    
    channelGeneration_ = 0L;
  }

  public static final int CONTROLLER_INSTALLATION_ID_FIELD_NUMBER = 6;
  private java.lang.String controllerInstallationId_;
  /**
   * <code>string controller_installation_id = 6;</code>
   * @return The controllerInstallationId.
   */
  @java.lang.Override
  public java.lang.String getControllerInstallationId() {
    return controllerInstallationId_;
  }
  /**
   * <code>string controller_installation_id = 6;</code>
   * @return The bytes for controllerInstallationId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getControllerInstallationIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(controllerInstallationId_);
  }
  /**
   * <code>string controller_installation_id = 6;</code>
   * @param value The controllerInstallationId to set.
   */
  private void setControllerInstallationId(
      java.lang.String value) {
    value.getClass();
  
    controllerInstallationId_ = value;
  }
  /**
   * <code>string controller_installation_id = 6;</code>
   */
  private void clearControllerInstallationId() {
    
    controllerInstallationId_ = getDefaultInstance().getControllerInstallationId();
  }
  /**
   * <code>string controller_installation_id = 6;</code>
   * @param value The bytes for controllerInstallationId to set.
   */
  private void setControllerInstallationIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    controllerInstallationId_ = value.toStringUtf8();
    
  }

  public static final int CONTROLLER_TRANSPORT_USER_ID_FIELD_NUMBER = 7;
  private java.lang.String controllerTransportUserId_;
  /**
   * <code>string controller_transport_user_id = 7;</code>
   * @return The controllerTransportUserId.
   */
  @java.lang.Override
  public java.lang.String getControllerTransportUserId() {
    return controllerTransportUserId_;
  }
  /**
   * <code>string controller_transport_user_id = 7;</code>
   * @return The bytes for controllerTransportUserId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getControllerTransportUserIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(controllerTransportUserId_);
  }
  /**
   * <code>string controller_transport_user_id = 7;</code>
   * @param value The controllerTransportUserId to set.
   */
  private void setControllerTransportUserId(
      java.lang.String value) {
    value.getClass();
  
    controllerTransportUserId_ = value;
  }
  /**
   * <code>string controller_transport_user_id = 7;</code>
   */
  private void clearControllerTransportUserId() {
    
    controllerTransportUserId_ = getDefaultInstance().getControllerTransportUserId();
  }
  /**
   * <code>string controller_transport_user_id = 7;</code>
   * @param value The bytes for controllerTransportUserId to set.
   */
  private void setControllerTransportUserIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    controllerTransportUserId_ = value.toStringUtf8();
    
  }

  public static final int SIDECAR_DEVICE_ID_FIELD_NUMBER = 8;
  private java.lang.String sidecarDeviceId_;
  /**
   * <code>string sidecar_device_id = 8;</code>
   * @return The sidecarDeviceId.
   */
  @java.lang.Override
  public java.lang.String getSidecarDeviceId() {
    return sidecarDeviceId_;
  }
  /**
   * <code>string sidecar_device_id = 8;</code>
   * @return The bytes for sidecarDeviceId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSidecarDeviceIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(sidecarDeviceId_);
  }
  /**
   * <code>string sidecar_device_id = 8;</code>
   * @param value The sidecarDeviceId to set.
   */
  private void setSidecarDeviceId(
      java.lang.String value) {
    value.getClass();
  
    sidecarDeviceId_ = value;
  }
  /**
   * <code>string sidecar_device_id = 8;</code>
   */
  private void clearSidecarDeviceId() {
    
    sidecarDeviceId_ = getDefaultInstance().getSidecarDeviceId();
  }
  /**
   * <code>string sidecar_device_id = 8;</code>
   * @param value The bytes for sidecarDeviceId to set.
   */
  private void setSidecarDeviceIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    sidecarDeviceId_ = value.toStringUtf8();
    
  }

  public static final int SIDECAR_TRANSPORT_USER_ID_FIELD_NUMBER = 9;
  private java.lang.String sidecarTransportUserId_;
  /**
   * <code>string sidecar_transport_user_id = 9;</code>
   * @return The sidecarTransportUserId.
   */
  @java.lang.Override
  public java.lang.String getSidecarTransportUserId() {
    return sidecarTransportUserId_;
  }
  /**
   * <code>string sidecar_transport_user_id = 9;</code>
   * @return The bytes for sidecarTransportUserId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSidecarTransportUserIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(sidecarTransportUserId_);
  }
  /**
   * <code>string sidecar_transport_user_id = 9;</code>
   * @param value The sidecarTransportUserId to set.
   */
  private void setSidecarTransportUserId(
      java.lang.String value) {
    value.getClass();
  
    sidecarTransportUserId_ = value;
  }
  /**
   * <code>string sidecar_transport_user_id = 9;</code>
   */
  private void clearSidecarTransportUserId() {
    
    sidecarTransportUserId_ = getDefaultInstance().getSidecarTransportUserId();
  }
  /**
   * <code>string sidecar_transport_user_id = 9;</code>
   * @param value The bytes for sidecarTransportUserId to set.
   */
  private void setSidecarTransportUserIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    sidecarTransportUserId_ = value.toStringUtf8();
    
  }

  public static final int DEVICE_GRANT_ID_FIELD_NUMBER = 10;
  private java.lang.String deviceGrantId_;
  /**
   * <code>string device_grant_id = 10;</code>
   * @return The deviceGrantId.
   */
  @java.lang.Override
  public java.lang.String getDeviceGrantId() {
    return deviceGrantId_;
  }
  /**
   * <code>string device_grant_id = 10;</code>
   * @return The bytes for deviceGrantId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDeviceGrantIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(deviceGrantId_);
  }
  /**
   * <code>string device_grant_id = 10;</code>
   * @param value The deviceGrantId to set.
   */
  private void setDeviceGrantId(
      java.lang.String value) {
    value.getClass();
  
    deviceGrantId_ = value;
  }
  /**
   * <code>string device_grant_id = 10;</code>
   */
  private void clearDeviceGrantId() {
    
    deviceGrantId_ = getDefaultInstance().getDeviceGrantId();
  }
  /**
   * <code>string device_grant_id = 10;</code>
   * @param value The bytes for deviceGrantId to set.
   */
  private void setDeviceGrantIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    deviceGrantId_ = value.toStringUtf8();
    
  }

  public static final int GRANT_GENERATION_FIELD_NUMBER = 11;
  private long grantGeneration_;
  /**
   * <code>uint64 grant_generation = 11;</code>
   * @return The grantGeneration.
   */
  @java.lang.Override
  public long getGrantGeneration() {
    return grantGeneration_;
  }
  /**
   * <code>uint64 grant_generation = 11;</code>
   * @param value The grantGeneration to set.
   */
  private void setGrantGeneration(long value) {
    
    grantGeneration_ = value;
  }
  /**
   * <code>uint64 grant_generation = 11;</code>
   */
  private void clearGrantGeneration() {
    
    grantGeneration_ = 0L;
  }

  public static final int NOT_BEFORE_UNIX_MS_FIELD_NUMBER = 12;
  private long notBeforeUnixMs_;
  /**
   * <code>int64 not_before_unix_ms = 12;</code>
   * @return The notBeforeUnixMs.
   */
  @java.lang.Override
  public long getNotBeforeUnixMs() {
    return notBeforeUnixMs_;
  }
  /**
   * <code>int64 not_before_unix_ms = 12;</code>
   * @param value The notBeforeUnixMs to set.
   */
  private void setNotBeforeUnixMs(long value) {
    
    notBeforeUnixMs_ = value;
  }
  /**
   * <code>int64 not_before_unix_ms = 12;</code>
   */
  private void clearNotBeforeUnixMs() {
    
    notBeforeUnixMs_ = 0L;
  }

  public static final int EXPIRES_AT_UNIX_MS_FIELD_NUMBER = 13;
  private long expiresAtUnixMs_;
  /**
   * <code>int64 expires_at_unix_ms = 13;</code>
   * @return The expiresAtUnixMs.
   */
  @java.lang.Override
  public long getExpiresAtUnixMs() {
    return expiresAtUnixMs_;
  }
  /**
   * <code>int64 expires_at_unix_ms = 13;</code>
   * @param value The expiresAtUnixMs to set.
   */
  private void setExpiresAtUnixMs(long value) {
    
    expiresAtUnixMs_ = value;
  }
  /**
   * <code>int64 expires_at_unix_ms = 13;</code>
   */
  private void clearExpiresAtUnixMs() {
    
    expiresAtUnixMs_ = 0L;
  }

  public static final int PERMIT_ID_FIELD_NUMBER = 14;
  private java.lang.String permitId_;
  /**
   * <code>string permit_id = 14;</code>
   * @return The permitId.
   */
  @java.lang.Override
  public java.lang.String getPermitId() {
    return permitId_;
  }
  /**
   * <code>string permit_id = 14;</code>
   * @return The bytes for permitId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPermitIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(permitId_);
  }
  /**
   * <code>string permit_id = 14;</code>
   * @param value The permitId to set.
   */
  private void setPermitId(
      java.lang.String value) {
    value.getClass();
  
    permitId_ = value;
  }
  /**
   * <code>string permit_id = 14;</code>
   */
  private void clearPermitId() {
    
    permitId_ = getDefaultInstance().getPermitId();
  }
  /**
   * <code>string permit_id = 14;</code>
   * @param value The bytes for permitId to set.
   */
  private void setPermitIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    permitId_ = value.toStringUtf8();
    
  }

  public static final int CONTROLLER_PRINCIPAL_TYPE_FIELD_NUMBER = 15;
  private int controllerPrincipalType_;
  /**
   * <code>.belleria.agentsidecar.v1.PrincipalType controller_principal_type = 15;</code>
   * @return The enum numeric value on the wire for controllerPrincipalType.
   */
  @java.lang.Override
  public int getControllerPrincipalTypeValue() {
    return controllerPrincipalType_;
  }
  /**
   * <code>.belleria.agentsidecar.v1.PrincipalType controller_principal_type = 15;</code>
   * @return The controllerPrincipalType.
   */
  @java.lang.Override
  public cn.belleria.agentsidecar.protocol.v1.PrincipalType getControllerPrincipalType() {
    cn.belleria.agentsidecar.protocol.v1.PrincipalType result = cn.belleria.agentsidecar.protocol.v1.PrincipalType.forNumber(controllerPrincipalType_);
    return result == null ? cn.belleria.agentsidecar.protocol.v1.PrincipalType.UNRECOGNIZED : result;
  }
  /**
   * <code>.belleria.agentsidecar.v1.PrincipalType controller_principal_type = 15;</code>
   * @param value The enum numeric value on the wire for controllerPrincipalType to set.
   */
  private void setControllerPrincipalTypeValue(int value) {
    controllerPrincipalType_ = value;
  }
  /**
   * <code>.belleria.agentsidecar.v1.PrincipalType controller_principal_type = 15;</code>
   * @param value The controllerPrincipalType to set.
   */
  private void setControllerPrincipalType(cn.belleria.agentsidecar.protocol.v1.PrincipalType value) {
    controllerPrincipalType_ = value.getNumber();
    
  }
  /**
   * <code>.belleria.agentsidecar.v1.PrincipalType controller_principal_type = 15;</code>
   */
  private void clearControllerPrincipalType() {
    
    controllerPrincipalType_ = 0;
  }

  public static final int CONTROLLER_PRINCIPAL_ID_FIELD_NUMBER = 16;
  private java.lang.String controllerPrincipalId_;
  /**
   * <code>string controller_principal_id = 16;</code>
   * @return The controllerPrincipalId.
   */
  @java.lang.Override
  public java.lang.String getControllerPrincipalId() {
    return controllerPrincipalId_;
  }
  /**
   * <code>string controller_principal_id = 16;</code>
   * @return The bytes for controllerPrincipalId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getControllerPrincipalIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(controllerPrincipalId_);
  }
  /**
   * <code>string controller_principal_id = 16;</code>
   * @param value The controllerPrincipalId to set.
   */
  private void setControllerPrincipalId(
      java.lang.String value) {
    value.getClass();
  
    controllerPrincipalId_ = value;
  }
  /**
   * <code>string controller_principal_id = 16;</code>
   */
  private void clearControllerPrincipalId() {
    
    controllerPrincipalId_ = getDefaultInstance().getControllerPrincipalId();
  }
  /**
   * <code>string controller_principal_id = 16;</code>
   * @param value The bytes for controllerPrincipalId to set.
   */
  private void setControllerPrincipalIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    controllerPrincipalId_ = value.toStringUtf8();
    
  }

  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims, Builder> implements
      // @@protoc_insertion_point(builder_implements:cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims)
      cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaimsOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>uint32 version = 1;</code>
     * @return The version.
     */
    @java.lang.Override
    public int getVersion() {
      return instance.getVersion();
    }
    /**
     * <code>uint32 version = 1;</code>
     * @param value The version to set.
     * @return This builder for chaining.
     */
    public Builder setVersion(int value) {
      copyOnWrite();
      instance.setVersion(value);
      return this;
    }
    /**
     * <code>uint32 version = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearVersion() {
      copyOnWrite();
      instance.clearVersion();
      return this;
    }

    /**
     * <code>string issuer = 2;</code>
     * @return The issuer.
     */
    @java.lang.Override
    public java.lang.String getIssuer() {
      return instance.getIssuer();
    }
    /**
     * <code>string issuer = 2;</code>
     * @return The bytes for issuer.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getIssuerBytes() {
      return instance.getIssuerBytes();
    }
    /**
     * <code>string issuer = 2;</code>
     * @param value The issuer to set.
     * @return This builder for chaining.
     */
    public Builder setIssuer(
        java.lang.String value) {
      copyOnWrite();
      instance.setIssuer(value);
      return this;
    }
    /**
     * <code>string issuer = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearIssuer() {
      copyOnWrite();
      instance.clearIssuer();
      return this;
    }
    /**
     * <code>string issuer = 2;</code>
     * @param value The bytes for issuer to set.
     * @return This builder for chaining.
     */
    public Builder setIssuerBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setIssuerBytes(value);
      return this;
    }

    /**
     * <code>string audience = 3;</code>
     * @return The audience.
     */
    @java.lang.Override
    public java.lang.String getAudience() {
      return instance.getAudience();
    }
    /**
     * <code>string audience = 3;</code>
     * @return The bytes for audience.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAudienceBytes() {
      return instance.getAudienceBytes();
    }
    /**
     * <code>string audience = 3;</code>
     * @param value The audience to set.
     * @return This builder for chaining.
     */
    public Builder setAudience(
        java.lang.String value) {
      copyOnWrite();
      instance.setAudience(value);
      return this;
    }
    /**
     * <code>string audience = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearAudience() {
      copyOnWrite();
      instance.clearAudience();
      return this;
    }
    /**
     * <code>string audience = 3;</code>
     * @param value The bytes for audience to set.
     * @return This builder for chaining.
     */
    public Builder setAudienceBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAudienceBytes(value);
      return this;
    }

    /**
     * <code>string channel_id = 4;</code>
     * @return The channelId.
     */
    @java.lang.Override
    public java.lang.String getChannelId() {
      return instance.getChannelId();
    }
    /**
     * <code>string channel_id = 4;</code>
     * @return The bytes for channelId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getChannelIdBytes() {
      return instance.getChannelIdBytes();
    }
    /**
     * <code>string channel_id = 4;</code>
     * @param value The channelId to set.
     * @return This builder for chaining.
     */
    public Builder setChannelId(
        java.lang.String value) {
      copyOnWrite();
      instance.setChannelId(value);
      return this;
    }
    /**
     * <code>string channel_id = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearChannelId() {
      copyOnWrite();
      instance.clearChannelId();
      return this;
    }
    /**
     * <code>string channel_id = 4;</code>
     * @param value The bytes for channelId to set.
     * @return This builder for chaining.
     */
    public Builder setChannelIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setChannelIdBytes(value);
      return this;
    }

    /**
     * <code>uint64 channel_generation = 5;</code>
     * @return The channelGeneration.
     */
    @java.lang.Override
    public long getChannelGeneration() {
      return instance.getChannelGeneration();
    }
    /**
     * <code>uint64 channel_generation = 5;</code>
     * @param value The channelGeneration to set.
     * @return This builder for chaining.
     */
    public Builder setChannelGeneration(long value) {
      copyOnWrite();
      instance.setChannelGeneration(value);
      return this;
    }
    /**
     * <code>uint64 channel_generation = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearChannelGeneration() {
      copyOnWrite();
      instance.clearChannelGeneration();
      return this;
    }

    /**
     * <code>string controller_installation_id = 6;</code>
     * @return The controllerInstallationId.
     */
    @java.lang.Override
    public java.lang.String getControllerInstallationId() {
      return instance.getControllerInstallationId();
    }
    /**
     * <code>string controller_installation_id = 6;</code>
     * @return The bytes for controllerInstallationId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getControllerInstallationIdBytes() {
      return instance.getControllerInstallationIdBytes();
    }
    /**
     * <code>string controller_installation_id = 6;</code>
     * @param value The controllerInstallationId to set.
     * @return This builder for chaining.
     */
    public Builder setControllerInstallationId(
        java.lang.String value) {
      copyOnWrite();
      instance.setControllerInstallationId(value);
      return this;
    }
    /**
     * <code>string controller_installation_id = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearControllerInstallationId() {
      copyOnWrite();
      instance.clearControllerInstallationId();
      return this;
    }
    /**
     * <code>string controller_installation_id = 6;</code>
     * @param value The bytes for controllerInstallationId to set.
     * @return This builder for chaining.
     */
    public Builder setControllerInstallationIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setControllerInstallationIdBytes(value);
      return this;
    }

    /**
     * <code>string controller_transport_user_id = 7;</code>
     * @return The controllerTransportUserId.
     */
    @java.lang.Override
    public java.lang.String getControllerTransportUserId() {
      return instance.getControllerTransportUserId();
    }
    /**
     * <code>string controller_transport_user_id = 7;</code>
     * @return The bytes for controllerTransportUserId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getControllerTransportUserIdBytes() {
      return instance.getControllerTransportUserIdBytes();
    }
    /**
     * <code>string controller_transport_user_id = 7;</code>
     * @param value The controllerTransportUserId to set.
     * @return This builder for chaining.
     */
    public Builder setControllerTransportUserId(
        java.lang.String value) {
      copyOnWrite();
      instance.setControllerTransportUserId(value);
      return this;
    }
    /**
     * <code>string controller_transport_user_id = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearControllerTransportUserId() {
      copyOnWrite();
      instance.clearControllerTransportUserId();
      return this;
    }
    /**
     * <code>string controller_transport_user_id = 7;</code>
     * @param value The bytes for controllerTransportUserId to set.
     * @return This builder for chaining.
     */
    public Builder setControllerTransportUserIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setControllerTransportUserIdBytes(value);
      return this;
    }

    /**
     * <code>string sidecar_device_id = 8;</code>
     * @return The sidecarDeviceId.
     */
    @java.lang.Override
    public java.lang.String getSidecarDeviceId() {
      return instance.getSidecarDeviceId();
    }
    /**
     * <code>string sidecar_device_id = 8;</code>
     * @return The bytes for sidecarDeviceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSidecarDeviceIdBytes() {
      return instance.getSidecarDeviceIdBytes();
    }
    /**
     * <code>string sidecar_device_id = 8;</code>
     * @param value The sidecarDeviceId to set.
     * @return This builder for chaining.
     */
    public Builder setSidecarDeviceId(
        java.lang.String value) {
      copyOnWrite();
      instance.setSidecarDeviceId(value);
      return this;
    }
    /**
     * <code>string sidecar_device_id = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearSidecarDeviceId() {
      copyOnWrite();
      instance.clearSidecarDeviceId();
      return this;
    }
    /**
     * <code>string sidecar_device_id = 8;</code>
     * @param value The bytes for sidecarDeviceId to set.
     * @return This builder for chaining.
     */
    public Builder setSidecarDeviceIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSidecarDeviceIdBytes(value);
      return this;
    }

    /**
     * <code>string sidecar_transport_user_id = 9;</code>
     * @return The sidecarTransportUserId.
     */
    @java.lang.Override
    public java.lang.String getSidecarTransportUserId() {
      return instance.getSidecarTransportUserId();
    }
    /**
     * <code>string sidecar_transport_user_id = 9;</code>
     * @return The bytes for sidecarTransportUserId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSidecarTransportUserIdBytes() {
      return instance.getSidecarTransportUserIdBytes();
    }
    /**
     * <code>string sidecar_transport_user_id = 9;</code>
     * @param value The sidecarTransportUserId to set.
     * @return This builder for chaining.
     */
    public Builder setSidecarTransportUserId(
        java.lang.String value) {
      copyOnWrite();
      instance.setSidecarTransportUserId(value);
      return this;
    }
    /**
     * <code>string sidecar_transport_user_id = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearSidecarTransportUserId() {
      copyOnWrite();
      instance.clearSidecarTransportUserId();
      return this;
    }
    /**
     * <code>string sidecar_transport_user_id = 9;</code>
     * @param value The bytes for sidecarTransportUserId to set.
     * @return This builder for chaining.
     */
    public Builder setSidecarTransportUserIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSidecarTransportUserIdBytes(value);
      return this;
    }

    /**
     * <code>string device_grant_id = 10;</code>
     * @return The deviceGrantId.
     */
    @java.lang.Override
    public java.lang.String getDeviceGrantId() {
      return instance.getDeviceGrantId();
    }
    /**
     * <code>string device_grant_id = 10;</code>
     * @return The bytes for deviceGrantId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDeviceGrantIdBytes() {
      return instance.getDeviceGrantIdBytes();
    }
    /**
     * <code>string device_grant_id = 10;</code>
     * @param value The deviceGrantId to set.
     * @return This builder for chaining.
     */
    public Builder setDeviceGrantId(
        java.lang.String value) {
      copyOnWrite();
      instance.setDeviceGrantId(value);
      return this;
    }
    /**
     * <code>string device_grant_id = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearDeviceGrantId() {
      copyOnWrite();
      instance.clearDeviceGrantId();
      return this;
    }
    /**
     * <code>string device_grant_id = 10;</code>
     * @param value The bytes for deviceGrantId to set.
     * @return This builder for chaining.
     */
    public Builder setDeviceGrantIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDeviceGrantIdBytes(value);
      return this;
    }

    /**
     * <code>uint64 grant_generation = 11;</code>
     * @return The grantGeneration.
     */
    @java.lang.Override
    public long getGrantGeneration() {
      return instance.getGrantGeneration();
    }
    /**
     * <code>uint64 grant_generation = 11;</code>
     * @param value The grantGeneration to set.
     * @return This builder for chaining.
     */
    public Builder setGrantGeneration(long value) {
      copyOnWrite();
      instance.setGrantGeneration(value);
      return this;
    }
    /**
     * <code>uint64 grant_generation = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearGrantGeneration() {
      copyOnWrite();
      instance.clearGrantGeneration();
      return this;
    }

    /**
     * <code>int64 not_before_unix_ms = 12;</code>
     * @return The notBeforeUnixMs.
     */
    @java.lang.Override
    public long getNotBeforeUnixMs() {
      return instance.getNotBeforeUnixMs();
    }
    /**
     * <code>int64 not_before_unix_ms = 12;</code>
     * @param value The notBeforeUnixMs to set.
     * @return This builder for chaining.
     */
    public Builder setNotBeforeUnixMs(long value) {
      copyOnWrite();
      instance.setNotBeforeUnixMs(value);
      return this;
    }
    /**
     * <code>int64 not_before_unix_ms = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearNotBeforeUnixMs() {
      copyOnWrite();
      instance.clearNotBeforeUnixMs();
      return this;
    }

    /**
     * <code>int64 expires_at_unix_ms = 13;</code>
     * @return The expiresAtUnixMs.
     */
    @java.lang.Override
    public long getExpiresAtUnixMs() {
      return instance.getExpiresAtUnixMs();
    }
    /**
     * <code>int64 expires_at_unix_ms = 13;</code>
     * @param value The expiresAtUnixMs to set.
     * @return This builder for chaining.
     */
    public Builder setExpiresAtUnixMs(long value) {
      copyOnWrite();
      instance.setExpiresAtUnixMs(value);
      return this;
    }
    /**
     * <code>int64 expires_at_unix_ms = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearExpiresAtUnixMs() {
      copyOnWrite();
      instance.clearExpiresAtUnixMs();
      return this;
    }

    /**
     * <code>string permit_id = 14;</code>
     * @return The permitId.
     */
    @java.lang.Override
    public java.lang.String getPermitId() {
      return instance.getPermitId();
    }
    /**
     * <code>string permit_id = 14;</code>
     * @return The bytes for permitId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPermitIdBytes() {
      return instance.getPermitIdBytes();
    }
    /**
     * <code>string permit_id = 14;</code>
     * @param value The permitId to set.
     * @return This builder for chaining.
     */
    public Builder setPermitId(
        java.lang.String value) {
      copyOnWrite();
      instance.setPermitId(value);
      return this;
    }
    /**
     * <code>string permit_id = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearPermitId() {
      copyOnWrite();
      instance.clearPermitId();
      return this;
    }
    /**
     * <code>string permit_id = 14;</code>
     * @param value The bytes for permitId to set.
     * @return This builder for chaining.
     */
    public Builder setPermitIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPermitIdBytes(value);
      return this;
    }

    /**
     * <code>.belleria.agentsidecar.v1.PrincipalType controller_principal_type = 15;</code>
     * @return The enum numeric value on the wire for controllerPrincipalType.
     */
    @java.lang.Override
    public int getControllerPrincipalTypeValue() {
      return instance.getControllerPrincipalTypeValue();
    }
    /**
     * <code>.belleria.agentsidecar.v1.PrincipalType controller_principal_type = 15;</code>
     * @param value The enum numeric value on the wire for controllerPrincipalType to set.
     * @return This builder for chaining.
     */
    public Builder setControllerPrincipalTypeValue(int value) {
      copyOnWrite();
      instance.setControllerPrincipalTypeValue(value);
      return this;
    }
    /**
     * <code>.belleria.agentsidecar.v1.PrincipalType controller_principal_type = 15;</code>
     * @return The controllerPrincipalType.
     */
    @java.lang.Override
    public cn.belleria.agentsidecar.protocol.v1.PrincipalType getControllerPrincipalType() {
      return instance.getControllerPrincipalType();
    }
    /**
     * <code>.belleria.agentsidecar.v1.PrincipalType controller_principal_type = 15;</code>
     * @param value The controllerPrincipalType to set.
     * @return This builder for chaining.
     */
    public Builder setControllerPrincipalType(cn.belleria.agentsidecar.protocol.v1.PrincipalType value) {
      copyOnWrite();
      instance.setControllerPrincipalType(value);
      return this;
    }
    /**
     * <code>.belleria.agentsidecar.v1.PrincipalType controller_principal_type = 15;</code>
     * @return This builder for chaining.
     */
    public Builder clearControllerPrincipalType() {
      copyOnWrite();
      instance.clearControllerPrincipalType();
      return this;
    }

    /**
     * <code>string controller_principal_id = 16;</code>
     * @return The controllerPrincipalId.
     */
    @java.lang.Override
    public java.lang.String getControllerPrincipalId() {
      return instance.getControllerPrincipalId();
    }
    /**
     * <code>string controller_principal_id = 16;</code>
     * @return The bytes for controllerPrincipalId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getControllerPrincipalIdBytes() {
      return instance.getControllerPrincipalIdBytes();
    }
    /**
     * <code>string controller_principal_id = 16;</code>
     * @param value The controllerPrincipalId to set.
     * @return This builder for chaining.
     */
    public Builder setControllerPrincipalId(
        java.lang.String value) {
      copyOnWrite();
      instance.setControllerPrincipalId(value);
      return this;
    }
    /**
     * <code>string controller_principal_id = 16;</code>
     * @return This builder for chaining.
     */
    public Builder clearControllerPrincipalId() {
      copyOnWrite();
      instance.clearControllerPrincipalId();
      return this;
    }
    /**
     * <code>string controller_principal_id = 16;</code>
     * @param value The bytes for controllerPrincipalId to set.
     * @return This builder for chaining.
     */
    public Builder setControllerPrincipalIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setControllerPrincipalIdBytes(value);
      return this;
    }

    // @@protoc_insertion_point(builder_scope:cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "version_",
            "issuer_",
            "audience_",
            "channelId_",
            "channelGeneration_",
            "controllerInstallationId_",
            "controllerTransportUserId_",
            "sidecarDeviceId_",
            "sidecarTransportUserId_",
            "deviceGrantId_",
            "grantGeneration_",
            "notBeforeUnixMs_",
            "expiresAtUnixMs_",
            "permitId_",
            "controllerPrincipalType_",
            "controllerPrincipalId_",
          };
          java.lang.String info =
              "\u0000\u0010\u0000\u0000\u0001\u0010\u0010\u0000\u0000\u0000\u0001\u000b\u0002\u0208" +
              "\u0003\u0208\u0004\u0208\u0005\u0003\u0006\u0208\u0007\u0208\b\u0208\t\u0208\n\u0208" +
              "\u000b\u0003\f\u0002\r\u0002\u000e\u0208\u000f\f\u0010\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims> parser = PARSER;
        if (parser == null) {
          synchronized (cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        break;
      }
    }
    throw null;
  }


  // @@protoc_insertion_point(class_scope:cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims)
  private static final cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims DEFAULT_INSTANCE;
  static {
    ChannelPermitClaims defaultInstance = new ChannelPermitClaims();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ChannelPermitClaims.class, defaultInstance);
  }

  public static cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<cn.belleria.agentsidecar.protocol.v1.ChannelPermitClaims> PARSER;

  public static com.google.protobuf.Parser<ChannelPermitClaims> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
