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

public final class InterruptTurnParams extends GeneratedMessageLite<InterruptTurnParams, InterruptTurnParams.Builder>
        implements InterruptTurnParamsOrBuilder {
  public static final int TARGET_TURN_ID_FIELD_NUMBER = 1;
  private String targetTurnId_ = "";

  public static final int MODE_FIELD_NUMBER = 2;
  private String mode_ = "";

  private InterruptTurnParams() {}

@Override
  public String getTargetTurnId() {
    return targetTurnId_;
  }

  @Override
  public ByteString getTargetTurnIdBytes() {
    return ByteString.copyFromUtf8(targetTurnId_);
  }

  private void setTargetTurnId(String value) {
    java.lang.Class<?> valueClass = value.getClass();
    
    targetTurnId_ = value;
  }

  private void clearTargetTurnId() {

    targetTurnId_ = getDefaultInstance().getTargetTurnId();
  }

  private void setTargetTurnIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      targetTurnId_ = value.toStringUtf8();
  }

@Override
  public String getMode() {
    return mode_;
  }

  @Override
  public ByteString getModeBytes() {
    return ByteString.copyFromUtf8(mode_);
  }

  private void setMode(String value) {
    java.lang.Class<?> valueClass = value.getClass();
    
    mode_ = value;
  }

  private void clearMode() {

    mode_ = getDefaultInstance().getMode();
  }

  private void setModeBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      mode_ = value.toStringUtf8();
  }

public static InterruptTurnParams parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static InterruptTurnParams parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static InterruptTurnParams parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static InterruptTurnParams parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static InterruptTurnParams parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static InterruptTurnParams parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static InterruptTurnParams parseFrom(InputStream input) throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static InterruptTurnParams parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static InterruptTurnParams parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static InterruptTurnParams parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static InterruptTurnParams parseFrom(CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static InterruptTurnParams parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(InterruptTurnParams prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<InterruptTurnParams, Builder> implements
      InterruptTurnParamsOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public String getTargetTurnId() {
      return instance.getTargetTurnId();
    }

    @Override
    public ByteString getTargetTurnIdBytes() {
      return instance.getTargetTurnIdBytes();
    }

    public Builder setTargetTurnId(String value) {
      copyOnWrite();
      instance.setTargetTurnId(value);
      return this;
    }

    public Builder clearTargetTurnId() {
      copyOnWrite();
      instance.clearTargetTurnId();
      return this;
    }

    public Builder setTargetTurnIdBytes(ByteString value) {
      copyOnWrite();
      instance.setTargetTurnIdBytes(value);
      return this;
    }

    @Override
    public String getMode() {
      return instance.getMode();
    }

    @Override
    public ByteString getModeBytes() {
      return instance.getModeBytes();
    }

    public Builder setMode(String value) {
      copyOnWrite();
      instance.setMode(value);
      return this;
    }

    public Builder clearMode() {
      copyOnWrite();
      instance.clearMode();
      return this;
    }

    public Builder setModeBytes(ByteString value) {
      copyOnWrite();
      instance.setModeBytes(value);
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
        return new InterruptTurnParams();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "targetTurnId_",
            "mode_",
          };
          String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<InterruptTurnParams> parser = PARSER;
        if (parser == null) {
          synchronized (InterruptTurnParams.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<InterruptTurnParams>(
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


  private static final InterruptTurnParams DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new InterruptTurnParams();
    GeneratedMessageLite.registerDefaultInstance(
      InterruptTurnParams.class, DEFAULT_INSTANCE);
  }

  public static InterruptTurnParams getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<InterruptTurnParams> PARSER;

  public static Parser<InterruptTurnParams> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
