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

public final class CompatibilityState extends GeneratedMessageLite<CompatibilityState, CompatibilityState.Builder> implements CompatibilityStateOrBuilder {
    public static final int BLOCKED_FIELD_NUMBER = 1;
    public static final int CODE_FIELD_NUMBER = 2;
    public static final int DETAIL_FIELD_NUMBER = 3;
    private static final CompatibilityState DEFAULT_INSTANCE;
    private static volatile Parser<CompatibilityState> PARSER;
    private boolean blocked_;
    private String code_ = "";
    private String detail_ = "";

    private CompatibilityState() {
    }

    public boolean getBlocked() {
        return this.blocked_;
    }

    private void setBlocked(boolean value) {
        this.blocked_ = value;
    }

    private void clearBlocked() {
        this.blocked_ = false;
    }

    public String getCode() {
        return this.code_;
    }

    public ByteString getCodeBytes() {
        return ByteString.copyFromUtf8(this.code_);
    }

    private void setCode(String value) {
        value.getClass();
        this.code_ = value;
    }

    private void clearCode() {
        this.code_ = getDefaultInstance().getCode();
    }

    private void setCodeBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.code_ = value.toStringUtf8();
    }

    public String getDetail() {
        return this.detail_;
    }

    public ByteString getDetailBytes() {
        return ByteString.copyFromUtf8(this.detail_);
    }

    private void setDetail(String value) {
        value.getClass();
        this.detail_ = value;
    }

    private void clearDetail() {
        this.detail_ = getDefaultInstance().getDetail();
    }

    private void setDetailBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.detail_ = value.toStringUtf8();
    }

    public static CompatibilityState parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (CompatibilityState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static CompatibilityState parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CompatibilityState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static CompatibilityState parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (CompatibilityState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static CompatibilityState parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CompatibilityState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static CompatibilityState parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (CompatibilityState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static CompatibilityState parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (CompatibilityState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static CompatibilityState parseFrom(InputStream input) throws IOException {
        return (CompatibilityState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static CompatibilityState parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (CompatibilityState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static CompatibilityState parseDelimitedFrom(InputStream input) throws IOException {
        return (CompatibilityState) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static CompatibilityState parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (CompatibilityState) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static CompatibilityState parseFrom(CodedInputStream input) throws IOException {
        return (CompatibilityState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static CompatibilityState parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (CompatibilityState) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(CompatibilityState prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new CompatibilityState();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0007\u0002Ȉ\u0003Ȉ", new Object[]{"blocked_", "code_", "detail_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<CompatibilityState> parser = PARSER;
                if (parser == null) {
                    synchronized (CompatibilityState.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            default:
                throw null;
        }
    }

    public static CompatibilityState getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<CompatibilityState> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<CompatibilityState, Builder> implements CompatibilityStateOrBuilder {
        private Builder() {
            super(CompatibilityState.DEFAULT_INSTANCE);
        }

        public boolean getBlocked() {
            return ((CompatibilityState) this.instance).getBlocked();
        }

        public Builder setBlocked(boolean value) {
            copyOnWrite();
            ((CompatibilityState) this.instance).setBlocked(value);
            return this;
        }

        public Builder clearBlocked() {
            copyOnWrite();
            ((CompatibilityState) this.instance).clearBlocked();
            return this;
        }

        public String getCode() {
            return ((CompatibilityState) this.instance).getCode();
        }

        public ByteString getCodeBytes() {
            return ((CompatibilityState) this.instance).getCodeBytes();
        }

        public Builder setCode(String value) {
            copyOnWrite();
            ((CompatibilityState) this.instance).setCode(value);
            return this;
        }

        public Builder clearCode() {
            copyOnWrite();
            ((CompatibilityState) this.instance).clearCode();
            return this;
        }

        public Builder setCodeBytes(ByteString value) {
            copyOnWrite();
            ((CompatibilityState) this.instance).setCodeBytes(value);
            return this;
        }

        public String getDetail() {
            return ((CompatibilityState) this.instance).getDetail();
        }

        public ByteString getDetailBytes() {
            return ((CompatibilityState) this.instance).getDetailBytes();
        }

        public Builder setDetail(String value) {
            copyOnWrite();
            ((CompatibilityState) this.instance).setDetail(value);
            return this;
        }

        public Builder clearDetail() {
            copyOnWrite();
            ((CompatibilityState) this.instance).clearDetail();
            return this;
        }

        public Builder setDetailBytes(ByteString value) {
            copyOnWrite();
            ((CompatibilityState) this.instance).setDetailBytes(value);
            return this;
        }
    }

    static {
        CompatibilityState compatibilityState = new CompatibilityState();
        DEFAULT_INSTANCE = compatibilityState;
        GeneratedMessageLite.registerDefaultInstance(CompatibilityState.class, compatibilityState);
    }
}
