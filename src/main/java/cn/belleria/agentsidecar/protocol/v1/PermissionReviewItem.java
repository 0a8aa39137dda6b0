package cn.belleria.agentsidecar.protocol.v1;

public final class PermissionReviewItem extends com.google.protobuf.GeneratedMessageLite<PermissionReviewItem, PermissionReviewItem.Builder> implements PermissionReviewItemOrBuilder {
    public static final int ID_FIELD_NUMBER = 1;
    private String id_ = "";
    public static final int DISPLAY_NAME_FIELD_NUMBER = 2;
    private String displayName_ = "";
    public static final int COMMAND_FIELD_NUMBER = 3;
    private String command_ = "";
    public static final int SOURCE_PATH_FIELD_NUMBER = 4;
    private String sourcePath_ = "";
    public static final int EVENT_FIELD_NUMBER = 5;
    private String event_ = "";
    public static final int MATCHER_FIELD_NUMBER = 6;
    private String matcher_ = "";
    public static final int EXECUTION_MODE_FIELD_NUMBER = 7;
    private String executionMode_ = "";
    public static final int TIMEOUT_MS_FIELD_NUMBER = 8;
    private long timeoutMs_;
    public static final int MAX_OUTPUT_BYTES_FIELD_NUMBER = 9;
    private long maxOutputBytes_;
    public static final int CONFIGURED_ENABLED_FIELD_NUMBER = 10;
    private boolean configuredEnabled_;
    public static final int TRUST_STATE_FIELD_NUMBER = 11;
    private String trustState_ = "";
    public static final int SELECTABLE_FIELD_NUMBER = 12;
    private boolean selectable_;
    public static final int EXECUTION_TYPE_FIELD_NUMBER = 13;
    private String executionType_ = "";

    private PermissionReviewItem() {
    }

    @java.lang.Override
    public java.lang.String getId() {
        return id_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
            getIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(id_);
    }

    private void setId(
            java.lang.String value) {
        value.getClass();
        id_ = value;
    }

    private void clearId() {
        id_ = getDefaultInstance().getId();
    }

    private void setIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        id_ = value.toStringUtf8();
    }

    @java.lang.Override
    public java.lang.String getDisplayName() {
        return displayName_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
            getDisplayNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(displayName_);
    }

    private void setDisplayName(
            java.lang.String value) {
        value.getClass();
        displayName_ = value;
    }

    private void clearDisplayName() {
        displayName_ = getDefaultInstance().getDisplayName();
    }

    private void setDisplayNameBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        displayName_ = value.toStringUtf8();
    }

    @java.lang.Override
    public java.lang.String getCommand() {
        return command_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
            getCommandBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(command_);
    }

    private void setCommand(
            java.lang.String value) {
        value.getClass();
        command_ = value;
    }

    private void clearCommand() {
        command_ = getDefaultInstance().getCommand();
    }

    private void setCommandBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        command_ = value.toStringUtf8();
    }

    @java.lang.Override
    public java.lang.String getSourcePath() {
        return sourcePath_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
            getSourcePathBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(sourcePath_);
    }

    private void setSourcePath(
            java.lang.String value) {
        value.getClass();
        sourcePath_ = value;
    }

    private void clearSourcePath() {
        sourcePath_ = getDefaultInstance().getSourcePath();
    }

    private void setSourcePathBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        sourcePath_ = value.toStringUtf8();
    }

    @java.lang.Override
    public java.lang.String getEvent() {
        return event_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
            getEventBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(event_);
    }

    private void setEvent(
            java.lang.String value) {
        value.getClass();
        event_ = value;
    }

    private void clearEvent() {
        event_ = getDefaultInstance().getEvent();
    }

    private void setEventBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        event_ = value.toStringUtf8();
    }

    @java.lang.Override
    public java.lang.String getMatcher() {
        return matcher_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
            getMatcherBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(matcher_);
    }

    private void setMatcher(
            java.lang.String value) {
        value.getClass();
        matcher_ = value;
    }

    private void clearMatcher() {
        matcher_ = getDefaultInstance().getMatcher();
    }

    private void setMatcherBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        matcher_ = value.toStringUtf8();
    }

    @java.lang.Override
    public java.lang.String getExecutionMode() {
        return executionMode_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
            getExecutionModeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(executionMode_);
    }

    private void setExecutionMode(
            java.lang.String value) {
        value.getClass();
        executionMode_ = value;
    }

    private void clearExecutionMode() {
        executionMode_ = getDefaultInstance().getExecutionMode();
    }

    private void setExecutionModeBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        executionMode_ = value.toStringUtf8();
    }

    @java.lang.Override
    public long getTimeoutMs() {
        return timeoutMs_;
    }

    private void setTimeoutMs(long value) {

        timeoutMs_ = value;
    }

    private void clearTimeoutMs() {

        timeoutMs_ = 0L;
    }

    @java.lang.Override
    public long getMaxOutputBytes() {
        return maxOutputBytes_;
    }

    private void setMaxOutputBytes(long value) {

        maxOutputBytes_ = value;
    }

    private void clearMaxOutputBytes() {

        maxOutputBytes_ = 0L;
    }

    @java.lang.Override
    public boolean getConfiguredEnabled() {
        return configuredEnabled_;
    }

    private void setConfiguredEnabled(boolean value) {

        configuredEnabled_ = value;
    }

    private void clearConfiguredEnabled() {

        configuredEnabled_ = false;
    }

    @java.lang.Override
    public java.lang.String getTrustState() {
        return trustState_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
            getTrustStateBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(trustState_);
    }

    private void setTrustState(
            java.lang.String value) {
        value.getClass();
        trustState_ = value;
    }

    private void clearTrustState() {
        trustState_ = getDefaultInstance().getTrustState();
    }

    private void setTrustStateBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        trustState_ = value.toStringUtf8();
    }

    @java.lang.Override
    public boolean getSelectable() {
        return selectable_;
    }

    private void setSelectable(boolean value) {

        selectable_ = value;
    }

    private void clearSelectable() {

        selectable_ = false;
    }

    @java.lang.Override
    public java.lang.String getExecutionType() {
        return executionType_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
            getExecutionTypeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(executionType_);
    }

    private void setExecutionType(
            java.lang.String value) {
        value.getClass();
        executionType_ = value;
    }

    private void clearExecutionType() {
        executionType_ = getDefaultInstance().getExecutionType();
    }

    private void setExecutionTypeBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        executionType_ = value.toStringUtf8();
    }

    public static PermissionReviewItem parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static PermissionReviewItem parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PermissionReviewItem parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static PermissionReviewItem parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PermissionReviewItem parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static PermissionReviewItem parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static PermissionReviewItem parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static PermissionReviewItem parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PermissionReviewItem parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static PermissionReviewItem parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static PermissionReviewItem parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static PermissionReviewItem parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(cn.belleria.agentsidecar.protocol.v1.PermissionReviewItem prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    PermissionReviewItem, Builder> implements
            PermissionReviewItemOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @java.lang.Override
        public java.lang.String getId() {
            return instance.getId();
        }

        @java.lang.Override
        public com.google.protobuf.ByteString
                getIdBytes() {
            return instance.getIdBytes();
        }

        public Builder setId(
                java.lang.String value) {
            copyOnWrite();
            instance.setId(value);
            return this;
        }

        public Builder clearId() {
            copyOnWrite();
            instance.clearId();
            return this;
        }

        public Builder setIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setIdBytes(value);
            return this;
        }

        @java.lang.Override
        public java.lang.String getDisplayName() {
            return instance.getDisplayName();
        }

        @java.lang.Override
        public com.google.protobuf.ByteString
                getDisplayNameBytes() {
            return instance.getDisplayNameBytes();
        }

        public Builder setDisplayName(
                java.lang.String value) {
            copyOnWrite();
            instance.setDisplayName(value);
            return this;
        }

        public Builder clearDisplayName() {
            copyOnWrite();
            instance.clearDisplayName();
            return this;
        }

        public Builder setDisplayNameBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDisplayNameBytes(value);
            return this;
        }

        @java.lang.Override
        public java.lang.String getCommand() {
            return instance.getCommand();
        }

        @java.lang.Override
        public com.google.protobuf.ByteString
                getCommandBytes() {
            return instance.getCommandBytes();
        }

        public Builder setCommand(
                java.lang.String value) {
            copyOnWrite();
            instance.setCommand(value);
            return this;
        }

        public Builder clearCommand() {
            copyOnWrite();
            instance.clearCommand();
            return this;
        }

        public Builder setCommandBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setCommandBytes(value);
            return this;
        }

        @java.lang.Override
        public java.lang.String getSourcePath() {
            return instance.getSourcePath();
        }

        @java.lang.Override
        public com.google.protobuf.ByteString
                getSourcePathBytes() {
            return instance.getSourcePathBytes();
        }

        public Builder setSourcePath(
                java.lang.String value) {
            copyOnWrite();
            instance.setSourcePath(value);
            return this;
        }

        public Builder clearSourcePath() {
            copyOnWrite();
            instance.clearSourcePath();
            return this;
        }

        public Builder setSourcePathBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSourcePathBytes(value);
            return this;
        }

        @java.lang.Override
        public java.lang.String getEvent() {
            return instance.getEvent();
        }

        @java.lang.Override
        public com.google.protobuf.ByteString
                getEventBytes() {
            return instance.getEventBytes();
        }

        public Builder setEvent(
                java.lang.String value) {
            copyOnWrite();
            instance.setEvent(value);
            return this;
        }

        public Builder clearEvent() {
            copyOnWrite();
            instance.clearEvent();
            return this;
        }

        public Builder setEventBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setEventBytes(value);
            return this;
        }

        @java.lang.Override
        public java.lang.String getMatcher() {
            return instance.getMatcher();
        }

        @java.lang.Override
        public com.google.protobuf.ByteString
                getMatcherBytes() {
            return instance.getMatcherBytes();
        }

        public Builder setMatcher(
                java.lang.String value) {
            copyOnWrite();
            instance.setMatcher(value);
            return this;
        }

        public Builder clearMatcher() {
            copyOnWrite();
            instance.clearMatcher();
            return this;
        }

        public Builder setMatcherBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setMatcherBytes(value);
            return this;
        }

        @java.lang.Override
        public java.lang.String getExecutionMode() {
            return instance.getExecutionMode();
        }

        @java.lang.Override
        public com.google.protobuf.ByteString
                getExecutionModeBytes() {
            return instance.getExecutionModeBytes();
        }

        public Builder setExecutionMode(
                java.lang.String value) {
            copyOnWrite();
            instance.setExecutionMode(value);
            return this;
        }

        public Builder clearExecutionMode() {
            copyOnWrite();
            instance.clearExecutionMode();
            return this;
        }

        public Builder setExecutionModeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setExecutionModeBytes(value);
            return this;
        }

        @java.lang.Override
        public long getTimeoutMs() {
            return instance.getTimeoutMs();
        }

        public Builder setTimeoutMs(long value) {
            copyOnWrite();
            instance.setTimeoutMs(value);
            return this;
        }

        public Builder clearTimeoutMs() {
            copyOnWrite();
            instance.clearTimeoutMs();
            return this;
        }

        @java.lang.Override
        public long getMaxOutputBytes() {
            return instance.getMaxOutputBytes();
        }

        public Builder setMaxOutputBytes(long value) {
            copyOnWrite();
            instance.setMaxOutputBytes(value);
            return this;
        }

        public Builder clearMaxOutputBytes() {
            copyOnWrite();
            instance.clearMaxOutputBytes();
            return this;
        }

        @java.lang.Override
        public boolean getConfiguredEnabled() {
            return instance.getConfiguredEnabled();
        }

        public Builder setConfiguredEnabled(boolean value) {
            copyOnWrite();
            instance.setConfiguredEnabled(value);
            return this;
        }

        public Builder clearConfiguredEnabled() {
            copyOnWrite();
            instance.clearConfiguredEnabled();
            return this;
        }

        @java.lang.Override
        public java.lang.String getTrustState() {
            return instance.getTrustState();
        }

        @java.lang.Override
        public com.google.protobuf.ByteString
                getTrustStateBytes() {
            return instance.getTrustStateBytes();
        }

        public Builder setTrustState(
                java.lang.String value) {
            copyOnWrite();
            instance.setTrustState(value);
            return this;
        }

        public Builder clearTrustState() {
            copyOnWrite();
            instance.clearTrustState();
            return this;
        }

        public Builder setTrustStateBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setTrustStateBytes(value);
            return this;
        }

        @java.lang.Override
        public boolean getSelectable() {
            return instance.getSelectable();
        }

        public Builder setSelectable(boolean value) {
            copyOnWrite();
            instance.setSelectable(value);
            return this;
        }

        public Builder clearSelectable() {
            copyOnWrite();
            instance.clearSelectable();
            return this;
        }

        @java.lang.Override
        public java.lang.String getExecutionType() {
            return instance.getExecutionType();
        }

        @java.lang.Override
        public com.google.protobuf.ByteString
                getExecutionTypeBytes() {
            return instance.getExecutionTypeBytes();
        }

        public Builder setExecutionType(
                java.lang.String value) {
            copyOnWrite();
            instance.setExecutionType(value);
            return this;
        }

        public Builder clearExecutionType() {
            copyOnWrite();
            instance.clearExecutionType();
            return this;
        }

        public Builder setExecutionTypeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setExecutionTypeBytes(value);
            return this;
        }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new cn.belleria.agentsidecar.protocol.v1.PermissionReviewItem();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "id_",
                        "displayName_",
                        "command_",
                        "sourcePath_",
                        "event_",
                        "matcher_",
                        "executionMode_",
                        "timeoutMs_",
                        "maxOutputBytes_",
                        "configuredEnabled_",
                        "trustState_",
                        "selectable_",
                        "executionType_",
                };
                // Encoded field layout read by the lite runtime, in the order of the names above.
                java.lang.String info =
                        "\u0000\r\u0000\u0000\u0001\r\r\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
                                "\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0002\t\u0002\n" +
                                "\u0007\u000b\u0208\f\u0007\r\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<cn.belleria.agentsidecar.protocol.v1.PermissionReviewItem> parser = PARSER;
                if (parser == null) {
                    synchronized (cn.belleria.agentsidecar.protocol.v1.PermissionReviewItem.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<cn.belleria.agentsidecar.protocol.v1.PermissionReviewItem>(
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
            default: {
                throw null;
            }
        }
    }


    private static final cn.belleria.agentsidecar.protocol.v1.PermissionReviewItem DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new PermissionReviewItem();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                PermissionReviewItem.class, DEFAULT_INSTANCE);
    }

    public static cn.belleria.agentsidecar.protocol.v1.PermissionReviewItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<PermissionReviewItem> PARSER;

    public static com.google.protobuf.Parser<PermissionReviewItem> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
