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

public final class McpElicitationResponse
        extends GeneratedMessageLite<McpElicitationResponse, McpElicitationResponse.Builder>
        implements McpElicitationResponseOrBuilder {

    public static final int ACTION_FIELD_NUMBER = 1;
    public static final int CONTENT_JSON_FIELD_NUMBER = 2;

    private static final McpElicitationResponse DEFAULT_INSTANCE;
    private static volatile Parser<McpElicitationResponse> PARSER;
    private int action_;
    private String contentJson_ = "";

    private McpElicitationResponse() {}

    public int getActionValue() {
        return action_;
    }

    public McpElicitationAction getAction() {
        McpElicitationAction result = McpElicitationAction.forNumber(action_);
        return result == null ? McpElicitationAction.UNRECOGNIZED : result;
    }

    private void setActionValue(int value) {
        action_ = value;
    }

    private void setAction(McpElicitationAction value) {
        action_ = value.getNumber();
    }

    private void clearAction() {
        action_ = 0;
    }

    public String getContentJson() {
        return contentJson_;
    }

    public ByteString getContentJsonBytes() {
        return ByteString.copyFromUtf8(contentJson_);
    }

    private void setContentJson(String value) {
        value.getClass();
        contentJson_ = value;
    }

    private void clearContentJson() {
        contentJson_ = getDefaultInstance().getContentJson();
    }

    private void setContentJsonBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        contentJson_ = value.toStringUtf8();
    }

    public static McpElicitationResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static McpElicitationResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static McpElicitationResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static McpElicitationResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static McpElicitationResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static McpElicitationResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static McpElicitationResponse parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static McpElicitationResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static McpElicitationResponse parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static McpElicitationResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static McpElicitationResponse parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static McpElicitationResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(McpElicitationResponse prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new McpElicitationResponse();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[] {
                        "action_",
                        "contentJson_"
                };
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\f\u0002Ȉ", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<McpElicitationResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (McpElicitationResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
        }
        throw null;
    }

    public static McpElicitationResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<McpElicitationResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<McpElicitationResponse, Builder>
            implements McpElicitationResponseOrBuilder {
        private Builder() {
            super(McpElicitationResponse.DEFAULT_INSTANCE);
        }

        public int getActionValue() {
            return instance.getActionValue();
        }

        public Builder setActionValue(int value) {
            copyOnWrite();
            instance.setActionValue(value);
            return this;
        }

        public McpElicitationAction getAction() {
            return instance.getAction();
        }

        public Builder setAction(McpElicitationAction value) {
            copyOnWrite();
            instance.setAction(value);
            return this;
        }

        public Builder clearAction() {
            copyOnWrite();
            instance.clearAction();
            return this;
        }

        public String getContentJson() {
            return instance.getContentJson();
        }

        public ByteString getContentJsonBytes() {
            return instance.getContentJsonBytes();
        }

        public Builder setContentJson(String value) {
            copyOnWrite();
            instance.setContentJson(value);
            return this;
        }

        public Builder clearContentJson() {
            copyOnWrite();
            instance.clearContentJson();
            return this;
        }

        public Builder setContentJsonBytes(ByteString value) {
            copyOnWrite();
            instance.setContentJsonBytes(value);
            return this;
        }
    }

    static {
        DEFAULT_INSTANCE = new McpElicitationResponse();
        GeneratedMessageLite.registerDefaultInstance(McpElicitationResponse.class, DEFAULT_INSTANCE);
    }
}
