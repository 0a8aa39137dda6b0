package cn.belleria.agentsidecar.protocol.v1;

public final class ExecutionOption extends
        com.google.protobuf.GeneratedMessageLite<
                ExecutionOption, ExecutionOption.Builder> implements
        ExecutionOptionOrBuilder {
    private ExecutionOption() {
        id_ = "";
        displayName_ = "";
        description_ = "";
        blockedReason_ = "";
    }

    public static final int ID_FIELD_NUMBER = 1;
    private String id_;

    /**
     * <code>string id = 1;</code>
     *
     * @return The id.
     */
    @Override
    public String getId() {
        return id_;
    }

    /**
     * <code>string id = 1;</code>
     *
     * @return The bytes for id.
     */
    @Override
    public com.google.protobuf.ByteString
    getIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(id_);
    }

    /**
     * <code>string id = 1;</code>
     *
     * @param value The id to set.
     */
    private void setId(
            String value) {
        value.getClass();

        id_ = value;
    }

    /**
     * <code>string id = 1;</code>
     */
    private void clearId() {

        id_ = getDefaultInstance().getId();
    }

    /**
     * <code>string id = 1;</code>
     *
     * @param value The bytes for id to set.
     */
    private void setIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        id_ = value.toStringUtf8();

    }

    public static final int DISPLAY_NAME_FIELD_NUMBER = 2;
    private String displayName_;

    /**
     * <code>string display_name = 2;</code>
     *
     * @return The displayName.
     */
    @Override
    public String getDisplayName() {
        return displayName_;
    }

    /**
     * <code>string display_name = 2;</code>
     *
     * @return The bytes for displayName.
     */
    @Override
    public com.google.protobuf.ByteString
    getDisplayNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(displayName_);
    }

    /**
     * <code>string display_name = 2;</code>
     *
     * @param value The displayName to set.
     */
    private void setDisplayName(
            String value) {
        value.getClass();

        displayName_ = value;
    }

    /**
     * <code>string display_name = 2;</code>
     */
    private void clearDisplayName() {

        displayName_ = getDefaultInstance().getDisplayName();
    }

    /**
     * <code>string display_name = 2;</code>
     *
     * @param value The bytes for displayName to set.
     */
    private void setDisplayNameBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        displayName_ = value.toStringUtf8();

    }

    public static final int DESCRIPTION_FIELD_NUMBER = 3;
    private String description_;

    /**
     * <code>string description = 3;</code>
     *
     * @return The description.
     */
    @Override
    public String getDescription() {
        return description_;
    }

    /**
     * <code>string description = 3;</code>
     *
     * @return The bytes for description.
     */
    @Override
    public com.google.protobuf.ByteString
    getDescriptionBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(description_);
    }

    /**
     * <code>string description = 3;</code>
     *
     * @param value The description to set.
     */
    private void setDescription(
            String value) {
        value.getClass();

        description_ = value;
    }

    /**
     * <code>string description = 3;</code>
     */
    private void clearDescription() {

        description_ = getDefaultInstance().getDescription();
    }

    /**
     * <code>string description = 3;</code>
     *
     * @param value The bytes for description to set.
     */
    private void setDescriptionBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        description_ = value.toStringUtf8();

    }

    public static final int AVAILABLE_FIELD_NUMBER = 4;
    private boolean available_;

    /**
     * <code>bool available = 4;</code>
     *
     * @return The available.
     */
    @Override
    public boolean getAvailable() {
        return available_;
    }

    /**
     * <code>bool available = 4;</code>
     *
     * @param value The available to set.
     */
    private void setAvailable(boolean value) {

        available_ = value;
    }

    /**
     * <code>bool available = 4;</code>
     */
    private void clearAvailable() {

        available_ = false;
    }

    public static final int BLOCKED_REASON_FIELD_NUMBER = 5;
    private String blockedReason_;

    /**
     * <code>string blocked_reason = 5;</code>
     *
     * @return The blockedReason.
     */
    @Override
    public String getBlockedReason() {
        return blockedReason_;
    }

    /**
     * <code>string blocked_reason = 5;</code>
     *
     * @return The bytes for blockedReason.
     */
    @Override
    public com.google.protobuf.ByteString
    getBlockedReasonBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(blockedReason_);
    }

    /**
     * <code>string blocked_reason = 5;</code>
     *
     * @param value The blockedReason to set.
     */
    private void setBlockedReason(
            String value) {
        value.getClass();

        blockedReason_ = value;
    }

    /**
     * <code>string blocked_reason = 5;</code>
     */
    private void clearBlockedReason() {

        blockedReason_ = getDefaultInstance().getBlockedReason();
    }

    /**
     * <code>string blocked_reason = 5;</code>
     *
     * @param value The bytes for blockedReason to set.
     */
    private void setBlockedReasonBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        blockedReason_ = value.toStringUtf8();

    }

    public static final int RECOMMENDED_FIELD_NUMBER = 6;
    private boolean recommended_;

    /**
     * <code>bool recommended = 6;</code>
     *
     * @return The recommended.
     */
    @Override
    public boolean getRecommended() {
        return recommended_;
    }

    /**
     * <code>bool recommended = 6;</code>
     *
     * @param value The recommended to set.
     */
    private void setRecommended(boolean value) {

        recommended_ = value;
    }

    /**
     * <code>bool recommended = 6;</code>
     */
    private void clearRecommended() {

        recommended_ = false;
    }

    public static ExecutionOption parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ExecutionOption parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ExecutionOption parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ExecutionOption parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ExecutionOption parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ExecutionOption parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ExecutionOption parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ExecutionOption parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ExecutionOption parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ExecutionOption parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ExecutionOption parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ExecutionOption parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ExecutionOption prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ExecutionOption();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "id_",
                        "displayName_",
                        "description_",
                        "available_",
                        "blockedReason_",
                        "recommended_",
                };
                String info =
                        "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002" +
                                "\u0208\u0003\u0208\u0004\u0007\u0005\u0208\u0006\u0007";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ExecutionOption> parser = PARSER;
                if (parser == null) {
                    synchronized (ExecutionOption.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ExecutionOption>(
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


    private static final ExecutionOption DEFAULT_INSTANCE;

    static {
        ExecutionOption defaultInstance = new ExecutionOption();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                ExecutionOption.class, defaultInstance);
    }

    public static ExecutionOption getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ExecutionOption> PARSER;

    public static com.google.protobuf.Parser<ExecutionOption> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ExecutionOption, Builder> implements
            ExecutionOptionOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.ExecutionOption.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string id = 1;</code>
         *
         * @return The id.
         */
        @Override
        public String getId() {
            return instance.getId();
        }

        /**
         * <code>string id = 1;</code>
         *
         * @return The bytes for id.
         */
        @Override
        public com.google.protobuf.ByteString
        getIdBytes() {
            return instance.getIdBytes();
        }

        /**
         * <code>string id = 1;</code>
         *
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(
                String value) {
            copyOnWrite();
            instance.setId(value);
            return this;
        }

        /**
         * <code>string id = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearId() {
            copyOnWrite();
            instance.clearId();
            return this;
        }

        /**
         * <code>string id = 1;</code>
         *
         * @param value The bytes for id to set.
         * @return This builder for chaining.
         */
        public Builder setIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setIdBytes(value);
            return this;
        }

        /**
         * <code>string display_name = 2;</code>
         *
         * @return The displayName.
         */
        @Override
        public String getDisplayName() {
            return instance.getDisplayName();
        }

        /**
         * <code>string display_name = 2;</code>
         *
         * @return The bytes for displayName.
         */
        @Override
        public com.google.protobuf.ByteString
        getDisplayNameBytes() {
            return instance.getDisplayNameBytes();
        }

        /**
         * <code>string display_name = 2;</code>
         *
         * @param value The displayName to set.
         * @return This builder for chaining.
         */
        public Builder setDisplayName(
                String value) {
            copyOnWrite();
            instance.setDisplayName(value);
            return this;
        }

        /**
         * <code>string display_name = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearDisplayName() {
            copyOnWrite();
            instance.clearDisplayName();
            return this;
        }

        /**
         * <code>string display_name = 2;</code>
         *
         * @param value The bytes for displayName to set.
         * @return This builder for chaining.
         */
        public Builder setDisplayNameBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDisplayNameBytes(value);
            return this;
        }

        /**
         * <code>string description = 3;</code>
         *
         * @return The description.
         */
        @Override
        public String getDescription() {
            return instance.getDescription();
        }

        /**
         * <code>string description = 3;</code>
         *
         * @return The bytes for description.
         */
        @Override
        public com.google.protobuf.ByteString
        getDescriptionBytes() {
            return instance.getDescriptionBytes();
        }

        /**
         * <code>string description = 3;</code>
         *
         * @param value The description to set.
         * @return This builder for chaining.
         */
        public Builder setDescription(
                String value) {
            copyOnWrite();
            instance.setDescription(value);
            return this;
        }

        /**
         * <code>string description = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearDescription() {
            copyOnWrite();
            instance.clearDescription();
            return this;
        }

        /**
         * <code>string description = 3;</code>
         *
         * @param value The bytes for description to set.
         * @return This builder for chaining.
         */
        public Builder setDescriptionBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDescriptionBytes(value);
            return this;
        }

        /**
         * <code>bool available = 4;</code>
         *
         * @return The available.
         */
        @Override
        public boolean getAvailable() {
            return instance.getAvailable();
        }

        /**
         * <code>bool available = 4;</code>
         *
         * @param value The available to set.
         * @return This builder for chaining.
         */
        public Builder setAvailable(boolean value) {
            copyOnWrite();
            instance.setAvailable(value);
            return this;
        }

        /**
         * <code>bool available = 4;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearAvailable() {
            copyOnWrite();
            instance.clearAvailable();
            return this;
        }

        /**
         * <code>string blocked_reason = 5;</code>
         *
         * @return The blockedReason.
         */
        @Override
        public String getBlockedReason() {
            return instance.getBlockedReason();
        }

        /**
         * <code>string blocked_reason = 5;</code>
         *
         * @return The bytes for blockedReason.
         */
        @Override
        public com.google.protobuf.ByteString
        getBlockedReasonBytes() {
            return instance.getBlockedReasonBytes();
        }

        /**
         * <code>string blocked_reason = 5;</code>
         *
         * @param value The blockedReason to set.
         * @return This builder for chaining.
         */
        public Builder setBlockedReason(
                String value) {
            copyOnWrite();
            instance.setBlockedReason(value);
            return this;
        }

        /**
         * <code>string blocked_reason = 5;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearBlockedReason() {
            copyOnWrite();
            instance.clearBlockedReason();
            return this;
        }

        /**
         * <code>string blocked_reason = 5;</code>
         *
         * @param value The bytes for blockedReason to set.
         * @return This builder for chaining.
         */
        public Builder setBlockedReasonBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setBlockedReasonBytes(value);
            return this;
        }

        /**
         * <code>bool recommended = 6;</code>
         *
         * @return The recommended.
         */
        @Override
        public boolean getRecommended() {
            return instance.getRecommended();
        }

        /**
         * <code>bool recommended = 6;</code>
         *
         * @param value The recommended to set.
         * @return This builder for chaining.
         */
        public Builder setRecommended(boolean value) {
            copyOnWrite();
            instance.setRecommended(value);
            return this;
        }

        /**
         * <code>bool recommended = 6;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearRecommended() {
            copyOnWrite();
            instance.clearRecommended();
            return this;
        }
    }

}
