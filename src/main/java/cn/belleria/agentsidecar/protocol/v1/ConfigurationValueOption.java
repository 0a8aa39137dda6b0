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

public final class ConfigurationValueOption extends GeneratedMessageLite<ConfigurationValueOption, ConfigurationValueOption.Builder> implements ConfigurationValueOptionOrBuilder {
    public static final int DESCRIPTION_FIELD_NUMBER = 3;
    public static final int DISPLAY_NAME_FIELD_NUMBER = 2;
    private static final ConfigurationValueOption DEFAULT_INSTANCE;
    private static volatile Parser<ConfigurationValueOption> PARSER = null;
    public static final int VALUE_FIELD_NUMBER = 1;
    private String value_ = "";
    private String displayName_ = "";
    private String description_ = "";

    private ConfigurationValueOption() {
    }

    static {
        ConfigurationValueOption configurationValueOption = new ConfigurationValueOption();
        DEFAULT_INSTANCE = configurationValueOption;
        GeneratedMessageLite.registerDefaultInstance(ConfigurationValueOption.class, configurationValueOption);
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ConfigurationValueOptionOrBuilder
    public String getValue() {
        return this.value_;
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ConfigurationValueOptionOrBuilder
    public ByteString getValueBytes() {
        return ByteString.copyFromUtf8(this.value_);
    }

    private void setValue(String value) {
        value.getClass();
        this.value_ = value;
    }

    private void clearValue() {
        this.value_ = getDefaultInstance().getValue();
    }

    private void setValueBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.value_ = byteString.toStringUtf8();
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ConfigurationValueOptionOrBuilder
    public String getDisplayName() {
        return this.displayName_;
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ConfigurationValueOptionOrBuilder
    public ByteString getDisplayNameBytes() {
        return ByteString.copyFromUtf8(this.displayName_);
    }

    private void setDisplayName(String value) {
        value.getClass();
        this.displayName_ = value;
    }

    private void clearDisplayName() {
        this.displayName_ = getDefaultInstance().getDisplayName();
    }

    private void setDisplayNameBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.displayName_ = byteString.toStringUtf8();
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ConfigurationValueOptionOrBuilder
    public String getDescription() {
        return this.description_;
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ConfigurationValueOptionOrBuilder
    public ByteString getDescriptionBytes() {
        return ByteString.copyFromUtf8(this.description_);
    }

    private void setDescription(String value) {
        value.getClass();
        this.description_ = value;
    }

    private void clearDescription() {
        this.description_ = getDefaultInstance().getDescription();
    }

    private void setDescriptionBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.description_ = byteString.toStringUtf8();
    }

    public static ConfigurationValueOption parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (ConfigurationValueOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ConfigurationValueOption parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (ConfigurationValueOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ConfigurationValueOption parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (ConfigurationValueOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ConfigurationValueOption parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (ConfigurationValueOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ConfigurationValueOption parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return (ConfigurationValueOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static ConfigurationValueOption parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (ConfigurationValueOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static ConfigurationValueOption parseFrom(InputStream inputStream) throws IOException {
        return (ConfigurationValueOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ConfigurationValueOption parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (ConfigurationValueOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ConfigurationValueOption parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (ConfigurationValueOption) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ConfigurationValueOption parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (ConfigurationValueOption) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ConfigurationValueOption parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (ConfigurationValueOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ConfigurationValueOption parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (ConfigurationValueOption) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ConfigurationValueOption configurationValueOption) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(configurationValueOption);
    }

    @Override
    // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ConfigurationValueOption();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208", new Object[]{"value_", "displayName_", "description_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ConfigurationValueOption> parser = PARSER;
                if (parser == null) {
                    synchronized (ConfigurationValueOption.class) {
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

    public static ConfigurationValueOption getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ConfigurationValueOption> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ConfigurationValueOption, Builder> implements ConfigurationValueOptionOrBuilder {
        private Builder() {
            super(ConfigurationValueOption.DEFAULT_INSTANCE);
        }

        @Override
        // cn.belleria.agentsidecar.protocol.v1.ConfigurationValueOptionOrBuilder
        public String getValue() {
            return ((ConfigurationValueOption) this.instance).getValue();
        }

        @Override
        // cn.belleria.agentsidecar.protocol.v1.ConfigurationValueOptionOrBuilder
        public ByteString getValueBytes() {
            return ((ConfigurationValueOption) this.instance).getValueBytes();
        }

        public Builder setValue(String value) {
            copyOnWrite();
            ((ConfigurationValueOption) this.instance).setValue(value);
            return this;
        }

        public Builder clearValue() {
            copyOnWrite();
            ((ConfigurationValueOption) this.instance).clearValue();
            return this;
        }

        public Builder setValueBytes(ByteString byteString) {
            copyOnWrite();
            ((ConfigurationValueOption) this.instance).setValueBytes(byteString);
            return this;
        }

        @Override
        // cn.belleria.agentsidecar.protocol.v1.ConfigurationValueOptionOrBuilder
        public String getDisplayName() {
            return ((ConfigurationValueOption) this.instance).getDisplayName();
        }

        @Override
        // cn.belleria.agentsidecar.protocol.v1.ConfigurationValueOptionOrBuilder
        public ByteString getDisplayNameBytes() {
            return ((ConfigurationValueOption) this.instance).getDisplayNameBytes();
        }

        public Builder setDisplayName(String value) {
            copyOnWrite();
            ((ConfigurationValueOption) this.instance).setDisplayName(value);
            return this;
        }

        public Builder clearDisplayName() {
            copyOnWrite();
            ((ConfigurationValueOption) this.instance).clearDisplayName();
            return this;
        }

        public Builder setDisplayNameBytes(ByteString byteString) {
            copyOnWrite();
            ((ConfigurationValueOption) this.instance).setDisplayNameBytes(byteString);
            return this;
        }

        @Override
        // cn.belleria.agentsidecar.protocol.v1.ConfigurationValueOptionOrBuilder
        public String getDescription() {
            return ((ConfigurationValueOption) this.instance).getDescription();
        }

        @Override
        // cn.belleria.agentsidecar.protocol.v1.ConfigurationValueOptionOrBuilder
        public ByteString getDescriptionBytes() {
            return ((ConfigurationValueOption) this.instance).getDescriptionBytes();
        }

        public Builder setDescription(String value) {
            copyOnWrite();
            ((ConfigurationValueOption) this.instance).setDescription(value);
            return this;
        }

        public Builder clearDescription() {
            copyOnWrite();
            ((ConfigurationValueOption) this.instance).clearDescription();
            return this;
        }

        public Builder setDescriptionBytes(ByteString byteString) {
            copyOnWrite();
            ((ConfigurationValueOption) this.instance).setDescriptionBytes(byteString);
            return this;
        }
    }
}
