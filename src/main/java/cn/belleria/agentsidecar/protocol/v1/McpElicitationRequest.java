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

public final class McpElicitationRequest
        extends GeneratedMessageLite<McpElicitationRequest, McpElicitationRequest.Builder>
        implements McpElicitationRequestOrBuilder {

    public static final int SERVER_NAME_FIELD_NUMBER = 1;
    public static final int MODE_FIELD_NUMBER = 2;
    public static final int URL_FIELD_NUMBER = 3;
    public static final int ELICITATION_ID_FIELD_NUMBER = 4;
    public static final int REQUESTED_SCHEMA_JSON_FIELD_NUMBER = 5;

    private static final McpElicitationRequest DEFAULT_INSTANCE;
    private static volatile Parser<McpElicitationRequest> PARSER;
    private String serverName_ = "";
    private String mode_ = "";
    private String url_ = "";
    private String elicitationId_ = "";
    private String requestedSchemaJson_ = "";

    private McpElicitationRequest() {}

    public String getServerName() {
        return serverName_;
    }

    public ByteString getServerNameBytes() {
        return ByteString.copyFromUtf8(serverName_);
    }

    private void setServerName(String value) {
        value.getClass();
        serverName_ = value;
    }

    private void clearServerName() {
        serverName_ = getDefaultInstance().getServerName();
    }

    private void setServerNameBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        serverName_ = value.toStringUtf8();
    }

    public String getMode() {
        return mode_;
    }

    public ByteString getModeBytes() {
        return ByteString.copyFromUtf8(mode_);
    }

    private void setMode(String value) {
        value.getClass();
        mode_ = value;
    }

    private void clearMode() {
        mode_ = getDefaultInstance().getMode();
    }

    private void setModeBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        mode_ = value.toStringUtf8();
    }

    public String getUrl() {
        return url_;
    }

    public ByteString getUrlBytes() {
        return ByteString.copyFromUtf8(url_);
    }

    private void setUrl(String value) {
        value.getClass();
        url_ = value;
    }

    private void clearUrl() {
        url_ = getDefaultInstance().getUrl();
    }

    private void setUrlBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        url_ = value.toStringUtf8();
    }

    public String getElicitationId() {
        return elicitationId_;
    }

    public ByteString getElicitationIdBytes() {
        return ByteString.copyFromUtf8(elicitationId_);
    }

    private void setElicitationId(String value) {
        value.getClass();
        elicitationId_ = value;
    }

    private void clearElicitationId() {
        elicitationId_ = getDefaultInstance().getElicitationId();
    }

    private void setElicitationIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        elicitationId_ = value.toStringUtf8();
    }

    public String getRequestedSchemaJson() {
        return requestedSchemaJson_;
    }

    public ByteString getRequestedSchemaJsonBytes() {
        return ByteString.copyFromUtf8(requestedSchemaJson_);
    }

    private void setRequestedSchemaJson(String value) {
        value.getClass();
        requestedSchemaJson_ = value;
    }

    private void clearRequestedSchemaJson() {
        requestedSchemaJson_ = getDefaultInstance().getRequestedSchemaJson();
    }

    private void setRequestedSchemaJsonBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        requestedSchemaJson_ = value.toStringUtf8();
    }

    public static McpElicitationRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static McpElicitationRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static McpElicitationRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static McpElicitationRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static McpElicitationRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static McpElicitationRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static McpElicitationRequest parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static McpElicitationRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static McpElicitationRequest parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static McpElicitationRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static McpElicitationRequest parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static McpElicitationRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(McpElicitationRequest prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new McpElicitationRequest();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[] {
                        "serverName_",
                        "mode_",
                        "url_",
                        "elicitationId_",
                        "requestedSchemaJson_"
                };
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003Ȉ\u0004Ȉ\u0005Ȉ", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<McpElicitationRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (McpElicitationRequest.class) {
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

    public static McpElicitationRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<McpElicitationRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<McpElicitationRequest, Builder>
            implements McpElicitationRequestOrBuilder {
        private Builder() {
            super(McpElicitationRequest.DEFAULT_INSTANCE);
        }

        public String getServerName() {
            return instance.getServerName();
        }

        public ByteString getServerNameBytes() {
            return instance.getServerNameBytes();
        }

        public Builder setServerName(String value) {
            copyOnWrite();
            instance.setServerName(value);
            return this;
        }

        public Builder clearServerName() {
            copyOnWrite();
            instance.clearServerName();
            return this;
        }

        public Builder setServerNameBytes(ByteString value) {
            copyOnWrite();
            instance.setServerNameBytes(value);
            return this;
        }

        public String getMode() {
            return instance.getMode();
        }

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

        public String getUrl() {
            return instance.getUrl();
        }

        public ByteString getUrlBytes() {
            return instance.getUrlBytes();
        }

        public Builder setUrl(String value) {
            copyOnWrite();
            instance.setUrl(value);
            return this;
        }

        public Builder clearUrl() {
            copyOnWrite();
            instance.clearUrl();
            return this;
        }

        public Builder setUrlBytes(ByteString value) {
            copyOnWrite();
            instance.setUrlBytes(value);
            return this;
        }

        public String getElicitationId() {
            return instance.getElicitationId();
        }

        public ByteString getElicitationIdBytes() {
            return instance.getElicitationIdBytes();
        }

        public Builder setElicitationId(String value) {
            copyOnWrite();
            instance.setElicitationId(value);
            return this;
        }

        public Builder clearElicitationId() {
            copyOnWrite();
            instance.clearElicitationId();
            return this;
        }

        public Builder setElicitationIdBytes(ByteString value) {
            copyOnWrite();
            instance.setElicitationIdBytes(value);
            return this;
        }

        public String getRequestedSchemaJson() {
            return instance.getRequestedSchemaJson();
        }

        public ByteString getRequestedSchemaJsonBytes() {
            return instance.getRequestedSchemaJsonBytes();
        }

        public Builder setRequestedSchemaJson(String value) {
            copyOnWrite();
            instance.setRequestedSchemaJson(value);
            return this;
        }

        public Builder clearRequestedSchemaJson() {
            copyOnWrite();
            instance.clearRequestedSchemaJson();
            return this;
        }

        public Builder setRequestedSchemaJsonBytes(ByteString value) {
            copyOnWrite();
            instance.setRequestedSchemaJsonBytes(value);
            return this;
        }
    }

    static {
        DEFAULT_INSTANCE = new McpElicitationRequest();
        GeneratedMessageLite.registerDefaultInstance(McpElicitationRequest.class, DEFAULT_INSTANCE);
    }
}
