package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ManagementActor extends
    GeneratedMessageLite<
        ManagementActor, ManagementActor.Builder> implements
    ManagementActorOrBuilder {
  private ManagementActor() {
    deviceId_ = "";
    principalId_ = "";
    deviceGrantId_ = "";
  }
  public static final int DEVICE_ID_FIELD_NUMBER = 1;
  private String deviceId_;
  /**
   * <code>string device_id = 1;</code>
   * @return The deviceId.
   */
  @Override
  public String getDeviceId() {
    return deviceId_;
  }
  /**
   * <code>string device_id = 1;</code>
   * @return The bytes for deviceId.
   */
  @Override
  public ByteString
      getDeviceIdBytes() {
    return ByteString.copyFromUtf8(deviceId_);
  }
  /**
   * <code>string device_id = 1;</code>
   * @param value The deviceId to set.
   */
  private void setDeviceId(
      String value) {
    value.getClass();
  deviceId_ = value;
  }
  /**
   * <code>string device_id = 1;</code>
   */
  private void clearDeviceId() {
    
    deviceId_ = getDefaultInstance().getDeviceId();
  }
  /**
   * <code>string device_id = 1;</code>
   * @param value The bytes for deviceId to set.
   */
  private void setDeviceIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    
    deviceId_ = value.toStringUtf8();
  }

  public static final int PRINCIPAL_TYPE_FIELD_NUMBER = 2;
  private int principalType_;
  /**
   * <code>PrincipalType principal_type = 2;</code>
   * @return The enum numeric value on the wire for principalType.
   */
  @Override
  public int getPrincipalTypeValue() {
    return principalType_;
  }
  /**
   * <code>PrincipalType principal_type = 2;</code>
   * @return The principalType.
   */
  @Override
  public PrincipalType getPrincipalType() {
    PrincipalType result = PrincipalType.forNumber(principalType_);
    return result == null ? PrincipalType.UNRECOGNIZED : result;
  }
  /**
   * <code>PrincipalType principal_type = 2;</code>
   * @param value The enum numeric value on the wire for principalType to set.
   */
  private void setPrincipalTypeValue(int value) {
      principalType_ = value;
  }
  /**
   * <code>PrincipalType principal_type = 2;</code>
   * @param value The principalType to set.
   */
  private void setPrincipalType(PrincipalType value) {
    principalType_ = value.getNumber();
    
  }
  /**
   * <code>PrincipalType principal_type = 2;</code>
   */
  private void clearPrincipalType() {
    
    principalType_ = 0;
  }

  public static final int PRINCIPAL_ID_FIELD_NUMBER = 3;
  private String principalId_;
  /**
   * <code>string principal_id = 3;</code>
   * @return The principalId.
   */
  @Override
  public String getPrincipalId() {
    return principalId_;
  }
  /**
   * <code>string principal_id = 3;</code>
   * @return The bytes for principalId.
   */
  @Override
  public ByteString
      getPrincipalIdBytes() {
    return ByteString.copyFromUtf8(principalId_);
  }
  /**
   * <code>string principal_id = 3;</code>
   * @param value The principalId to set.
   */
  private void setPrincipalId(
      String value) {
    value.getClass();
  principalId_ = value;
  }
  /**
   * <code>string principal_id = 3;</code>
   */
  private void clearPrincipalId() {
    
    principalId_ = getDefaultInstance().getPrincipalId();
  }
  /**
   * <code>string principal_id = 3;</code>
   * @param value The bytes for principalId to set.
   */
  private void setPrincipalIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    
    principalId_ = value.toStringUtf8();
  }

  public static final int DEVICE_GRANT_ID_FIELD_NUMBER = 4;
  private String deviceGrantId_;
  /**
   * <code>string device_grant_id = 4;</code>
   * @return The deviceGrantId.
   */
  @Override
  public String getDeviceGrantId() {
    return deviceGrantId_;
  }
  /**
   * <code>string device_grant_id = 4;</code>
   * @return The bytes for deviceGrantId.
   */
  @Override
  public ByteString
      getDeviceGrantIdBytes() {
    return ByteString.copyFromUtf8(deviceGrantId_);
  }
  /**
   * <code>string device_grant_id = 4;</code>
   * @param value The deviceGrantId to set.
   */
  private void setDeviceGrantId(
      String value) {
    value.getClass();
  deviceGrantId_ = value;
  }
  /**
   * <code>string device_grant_id = 4;</code>
   */
  private void clearDeviceGrantId() {
    
    deviceGrantId_ = getDefaultInstance().getDeviceGrantId();
  }
  /**
   * <code>string device_grant_id = 4;</code>
   * @param value The bytes for deviceGrantId to set.
   */
  private void setDeviceGrantIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    
    deviceGrantId_ = value.toStringUtf8();
  }

  public static final int EXPIRES_AT_UNIX_MS_FIELD_NUMBER = 5;
  private long expiresAtUnixMs_;
  /**
   * <code>int64 expires_at_unix_ms = 5;</code>
   * @return The expiresAtUnixMs.
   */
  @Override
  public long getExpiresAtUnixMs() {
    return expiresAtUnixMs_;
  }
  /**
   * <code>int64 expires_at_unix_ms = 5;</code>
   * @param value The expiresAtUnixMs to set.
   */
  private void setExpiresAtUnixMs(long value) {
    
    expiresAtUnixMs_ = value;
  }
  /**
   * <code>int64 expires_at_unix_ms = 5;</code>
   */
  private void clearExpiresAtUnixMs() {
    
    expiresAtUnixMs_ = 0L;
  }

  public static ManagementActor parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ManagementActor parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ManagementActor parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ManagementActor parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ManagementActor parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ManagementActor parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ManagementActor parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ManagementActor parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ManagementActor parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ManagementActor parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ManagementActor parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ManagementActor parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ManagementActor prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code ManagementActor}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ManagementActor, Builder> implements
      ManagementActorOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.ManagementActor.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string device_id = 1;</code>
     * @return The deviceId.
     */
    @Override
    public String getDeviceId() {
      return instance.getDeviceId();
    }
    /**
     * <code>string device_id = 1;</code>
     * @return The bytes for deviceId.
     */
    @Override
    public ByteString
        getDeviceIdBytes() {
      return instance.getDeviceIdBytes();
    }
    /**
     * <code>string device_id = 1;</code>
     * @param value The deviceId to set.
     * @return This builder for chaining.
     */
    public Builder setDeviceId(
        String value) {
      copyOnWrite();
      instance.setDeviceId(value);
      return this;
    }
    /**
     * <code>string device_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearDeviceId() {
      copyOnWrite();
      instance.clearDeviceId();
      return this;
    }
    /**
     * <code>string device_id = 1;</code>
     * @param value The bytes for deviceId to set.
     * @return This builder for chaining.
     */
    public Builder setDeviceIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setDeviceIdBytes(value);
      return this;
    }

    /**
     * <code>PrincipalType principal_type = 2;</code>
     * @return The enum numeric value on the wire for principalType.
     */
    @Override
    public int getPrincipalTypeValue() {
      return instance.getPrincipalTypeValue();
    }
    /**
     * <code>PrincipalType principal_type = 2;</code>
     * @param value The enum numeric value on the wire for principalType to set.
     * @return This builder for chaining.
     */
    public Builder setPrincipalTypeValue(int value) {
      copyOnWrite();
      instance.setPrincipalTypeValue(value);
      return this;
    }
    /**
     * <code>PrincipalType principal_type = 2;</code>
     * @return The principalType.
     */
    @Override
    public PrincipalType getPrincipalType() {
      return instance.getPrincipalType();
    }
    /**
     * <code>PrincipalType principal_type = 2;</code>
     * @param value The principalType to set.
     * @return This builder for chaining.
     */
    public Builder setPrincipalType(PrincipalType value) {
      copyOnWrite();
      instance.setPrincipalType(value);
      return this;
    }
    /**
     * <code>PrincipalType principal_type = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearPrincipalType() {
      copyOnWrite();
      instance.clearPrincipalType();
      return this;
    }

    /**
     * <code>string principal_id = 3;</code>
     * @return The principalId.
     */
    @Override
    public String getPrincipalId() {
      return instance.getPrincipalId();
    }
    /**
     * <code>string principal_id = 3;</code>
     * @return The bytes for principalId.
     */
    @Override
    public ByteString
        getPrincipalIdBytes() {
      return instance.getPrincipalIdBytes();
    }
    /**
     * <code>string principal_id = 3;</code>
     * @param value The principalId to set.
     * @return This builder for chaining.
     */
    public Builder setPrincipalId(
        String value) {
      copyOnWrite();
      instance.setPrincipalId(value);
      return this;
    }
    /**
     * <code>string principal_id = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearPrincipalId() {
      copyOnWrite();
      instance.clearPrincipalId();
      return this;
    }
    /**
     * <code>string principal_id = 3;</code>
     * @param value The bytes for principalId to set.
     * @return This builder for chaining.
     */
    public Builder setPrincipalIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setPrincipalIdBytes(value);
      return this;
    }

    /**
     * <code>string device_grant_id = 4;</code>
     * @return The deviceGrantId.
     */
    @Override
    public String getDeviceGrantId() {
      return instance.getDeviceGrantId();
    }
    /**
     * <code>string device_grant_id = 4;</code>
     * @return The bytes for deviceGrantId.
     */
    @Override
    public ByteString
        getDeviceGrantIdBytes() {
      return instance.getDeviceGrantIdBytes();
    }
    /**
     * <code>string device_grant_id = 4;</code>
     * @param value The deviceGrantId to set.
     * @return This builder for chaining.
     */
    public Builder setDeviceGrantId(
        String value) {
      copyOnWrite();
      instance.setDeviceGrantId(value);
      return this;
    }
    /**
     * <code>string device_grant_id = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearDeviceGrantId() {
      copyOnWrite();
      instance.clearDeviceGrantId();
      return this;
    }
    /**
     * <code>string device_grant_id = 4;</code>
     * @param value The bytes for deviceGrantId to set.
     * @return This builder for chaining.
     */
    public Builder setDeviceGrantIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setDeviceGrantIdBytes(value);
      return this;
    }

    /**
     * <code>int64 expires_at_unix_ms = 5;</code>
     * @return The expiresAtUnixMs.
     */
    @Override
    public long getExpiresAtUnixMs() {
      return instance.getExpiresAtUnixMs();
    }
    /**
     * <code>int64 expires_at_unix_ms = 5;</code>
     * @param value The expiresAtUnixMs to set.
     * @return This builder for chaining.
     */
    public Builder setExpiresAtUnixMs(long value) {
      copyOnWrite();
      instance.setExpiresAtUnixMs(value);
      return this;
    }
    /**
     * <code>int64 expires_at_unix_ms = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearExpiresAtUnixMs() {
      copyOnWrite();
      instance.clearExpiresAtUnixMs();
      return this;
    }

  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ManagementActor();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "deviceId_",
            "principalType_",
            "principalId_",
            "deviceGrantId_",
            "expiresAtUnixMs_",
          };
          String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\f\u0003\u0208\u0004\u0208\u0005\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ManagementActor> parser = PARSER;
        if (parser == null) {
          synchronized (ManagementActor.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ManagementActor>(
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
    }
    throw new NullPointerException();
  }


  private static final ManagementActor DEFAULT_INSTANCE;
  static {
    ManagementActor defaultInstance = new ManagementActor();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ManagementActor.class, defaultInstance);
  }

  public static ManagementActor getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<ManagementActor> PARSER;

  public static Parser<ManagementActor> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
