package cn.belleria.agentsidecar.protocol.v1;

/**
 * Protobuf type {@code InputResourceBrowseResponse}
 */
public final class InputResourceBrowseResponse extends
        com.google.protobuf.GeneratedMessageLite<
                InputResourceBrowseResponse, InputResourceBrowseResponse.Builder> implements
        InputResourceBrowseResponseOrBuilder {
    private InputResourceBrowseResponse() {
        requestId_ = "";
        agentInstanceId_ = "";
        conversationId_ = "";
        parentHandle_ = "";
        entries_ = emptyProtobufList();
        nextCursor_ = "";
    }

    private int bitField0_;
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    private String requestId_;

    /**
     * <code>string request_id = 1;</code>
     */
    @Override
    public String getRequestId() {
        return requestId_;
    }

    /**
     * <code>string request_id = 1;</code>
     */
    @Override
    public com.google.protobuf.ByteString
    getRequestIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(requestId_);
    }

    /**
     * <code>string request_id = 1;</code>
     * @param value The requestId to set.
     */
    private void setRequestId(
            String value) {
        value.getClass();
        requestId_ = value;
    }

    /**
     * <code>string request_id = 1;</code>
     */
    private void clearRequestId() {

        requestId_ = getDefaultInstance().getRequestId();
    }

    /**
     * <code>string request_id = 1;</code>
     * @param value The bytes for requestId to set.
     */
    private void setRequestIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        requestId_ = value.toStringUtf8();

    }

    public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 2;
    private String agentInstanceId_;

    /**
     * <code>string agent_instance_id = 2;</code>
     */
    @Override
    public String getAgentInstanceId() {
        return agentInstanceId_;
    }

    /**
     * <code>string agent_instance_id = 2;</code>
     */
    @Override
    public com.google.protobuf.ByteString
    getAgentInstanceIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(agentInstanceId_);
    }

    /**
     * <code>string agent_instance_id = 2;</code>
     * @param value The agentInstanceId to set.
     */
    private void setAgentInstanceId(
            String value) {
        value.getClass();
        agentInstanceId_ = value;
    }

    /**
     * <code>string agent_instance_id = 2;</code>
     */
    private void clearAgentInstanceId() {

        agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
    }

    /**
     * <code>string agent_instance_id = 2;</code>
     * @param value The bytes for agentInstanceId to set.
     */
    private void setAgentInstanceIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        agentInstanceId_ = value.toStringUtf8();

    }

    public static final int CONVERSATION_ID_FIELD_NUMBER = 3;
    private String conversationId_;

    /**
     * <code>string conversation_id = 3;</code>
     */
    @Override
    public String getConversationId() {
        return conversationId_;
    }

    /**
     * <code>string conversation_id = 3;</code>
     */
    @Override
    public com.google.protobuf.ByteString
    getConversationIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(conversationId_);
    }

    /**
     * <code>string conversation_id = 3;</code>
     * @param value The conversationId to set.
     */
    private void setConversationId(
            String value) {
        value.getClass();
        conversationId_ = value;
    }

    /**
     * <code>string conversation_id = 3;</code>
     */
    private void clearConversationId() {

        conversationId_ = getDefaultInstance().getConversationId();
    }

    /**
     * <code>string conversation_id = 3;</code>
     * @param value The bytes for conversationId to set.
     */
    private void setConversationIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        conversationId_ = value.toStringUtf8();

    }

    public static final int DIRECTORY_FIELD_NUMBER = 4;
    private InputResourceEntry directory_;

    /**
     * <code>InputResourceEntry directory = 4;</code>
     */
    @Override
    public boolean hasDirectory() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * <code>InputResourceEntry directory = 4;</code>
     */
    @Override
    public InputResourceEntry getDirectory() {
        return directory_ == null ? InputResourceEntry.getDefaultInstance() : directory_;
    }

    /**
     * <code>InputResourceEntry directory = 4;</code>
     */
    private void setDirectory(InputResourceEntry value) {
        value.getClass();
        directory_ = value;
        bitField0_ |= 0x00000001;
    }

    /**
     * <code>InputResourceEntry directory = 4;</code>
     */
    @SuppressWarnings({"ReferenceEquality"})
    private void mergeDirectory(InputResourceEntry value) {
        value.getClass();
        if (directory_ != null &&
                directory_ != InputResourceEntry.getDefaultInstance()) {
            directory_ =
                    InputResourceEntry.newBuilder(directory_).mergeFrom(value).buildPartial();
        } else {
            directory_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    /**
     * <code>InputResourceEntry directory = 4;</code>
     */
    private void clearDirectory() {
        directory_ = null;
        bitField0_ &= ~0x00000001;
    }

    public static final int PARENT_HANDLE_FIELD_NUMBER = 5;
    private String parentHandle_;

    /**
     * <code>string parent_handle = 5;</code>
     */
    @Override
    public String getParentHandle() {
        return parentHandle_;
    }

    /**
     * <code>string parent_handle = 5;</code>
     */
    @Override
    public com.google.protobuf.ByteString
    getParentHandleBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(parentHandle_);
    }

    /**
     * <code>string parent_handle = 5;</code>
     * @param value The parentHandle to set.
     */
    private void setParentHandle(
            String value) {
        value.getClass();
        parentHandle_ = value;
    }

    /**
     * <code>string parent_handle = 5;</code>
     */
    private void clearParentHandle() {

        parentHandle_ = getDefaultInstance().getParentHandle();
    }

    /**
     * <code>string parent_handle = 5;</code>
     * @param value The bytes for parentHandle to set.
     */
    private void setParentHandleBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        parentHandle_ = value.toStringUtf8();

    }

    public static final int ENTRIES_FIELD_NUMBER = 6;
    private com.google.protobuf.Internal.ProtobufList<InputResourceEntry> entries_;

    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    @Override
    public java.util.List<InputResourceEntry> getEntriesList() {
        return entries_;
    }

    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    public java.util.List<? extends InputResourceEntryOrBuilder>
    getEntriesOrBuilderList() {
        return entries_;
    }

    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    @Override
    public int getEntriesCount() {
        return entries_.size();
    }

    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    @Override
    public InputResourceEntry getEntries(int index) {
        return entries_.get(index);
    }

    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    public InputResourceEntryOrBuilder getEntriesOrBuilder(
            int index) {
        return entries_.get(index);
    }

    private void ensureEntriesIsMutable() {
        com.google.protobuf.Internal.ProtobufList<InputResourceEntry> tmp = entries_;
        if (!tmp.isModifiable()) {
            entries_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    private void setEntries(
            int index, InputResourceEntry value) {
        value.getClass();
        ensureEntriesIsMutable();
        entries_.set(index, value);
    }

    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    private void addEntries(InputResourceEntry value) {
        value.getClass();
        ensureEntriesIsMutable();
        entries_.add(value);
    }

    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    private void addEntries(
            int index, InputResourceEntry value) {
        value.getClass();
        ensureEntriesIsMutable();
        entries_.add(index, value);
    }

    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    private void addAllEntries(
            Iterable<? extends InputResourceEntry> values) {
        ensureEntriesIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, entries_);
    }

    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    private void clearEntries() {
        entries_ = emptyProtobufList();
    }

    /**
     * <code>repeated InputResourceEntry entries = 6;</code>
     */
    private void removeEntries(int index) {
        ensureEntriesIsMutable();
        entries_.remove(index);
    }

    public static final int NEXT_CURSOR_FIELD_NUMBER = 7;
    private String nextCursor_;

    /**
     * <code>string next_cursor = 7;</code>
     */
    @Override
    public String getNextCursor() {
        return nextCursor_;
    }

    /**
     * <code>string next_cursor = 7;</code>
     */
    @Override
    public com.google.protobuf.ByteString
    getNextCursorBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(nextCursor_);
    }

    /**
     * <code>string next_cursor = 7;</code>
     * @param value The nextCursor to set.
     */
    private void setNextCursor(
            String value) {
        value.getClass();
        nextCursor_ = value;
    }

    /**
     * <code>string next_cursor = 7;</code>
     */
    private void clearNextCursor() {

        nextCursor_ = getDefaultInstance().getNextCursor();
    }

    /**
     * <code>string next_cursor = 7;</code>
     * @param value The bytes for nextCursor to set.
     */
    private void setNextCursorBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        nextCursor_ = value.toStringUtf8();

    }

    public static InputResourceBrowseResponse parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static InputResourceBrowseResponse parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static InputResourceBrowseResponse parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static InputResourceBrowseResponse parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static InputResourceBrowseResponse parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static InputResourceBrowseResponse parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static InputResourceBrowseResponse parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static InputResourceBrowseResponse parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static InputResourceBrowseResponse parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static InputResourceBrowseResponse parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static InputResourceBrowseResponse parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static InputResourceBrowseResponse parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(InputResourceBrowseResponse prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code InputResourceBrowseResponse}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    InputResourceBrowseResponse, Builder> implements
            InputResourceBrowseResponseOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.InputResourceBrowseResponse.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string request_id = 1;</code>
         */
        @Override
        public String getRequestId() {
            return instance.getRequestId();
        }

        /**
         * <code>string request_id = 1;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getRequestIdBytes() {
            return instance.getRequestIdBytes();
        }

        /**
         * <code>string request_id = 1;</code>
         * @param value The requestId to set.
         * @return This builder for chaining.
         */
        public Builder setRequestId(
                String value) {
            copyOnWrite();
            instance.setRequestId(value);
            return this;
        }
        /**
         * <code>string request_id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearRequestId() {
            copyOnWrite();
            instance.clearRequestId();
            return this;
        }
        /**
         * <code>string request_id = 1;</code>
         * @param value The bytes for requestId to set.
         * @return This builder for chaining.
         */
        public Builder setRequestIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setRequestIdBytes(value);
            return this;
        }

        /**
         * <code>string agent_instance_id = 2;</code>
         */
        @Override
        public String getAgentInstanceId() {
            return instance.getAgentInstanceId();
        }

        /**
         * <code>string agent_instance_id = 2;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getAgentInstanceIdBytes() {
            return instance.getAgentInstanceIdBytes();
        }

        /**
         * <code>string agent_instance_id = 2;</code>
         * @param value The agentInstanceId to set.
         * @return This builder for chaining.
         */
        public Builder setAgentInstanceId(
                String value) {
            copyOnWrite();
            instance.setAgentInstanceId(value);
            return this;
        }
        /**
         * <code>string agent_instance_id = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearAgentInstanceId() {
            copyOnWrite();
            instance.clearAgentInstanceId();
            return this;
        }
        /**
         * <code>string agent_instance_id = 2;</code>
         * @param value The bytes for agentInstanceId to set.
         * @return This builder for chaining.
         */
        public Builder setAgentInstanceIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setAgentInstanceIdBytes(value);
            return this;
        }

        /**
         * <code>string conversation_id = 3;</code>
         */
        @Override
        public String getConversationId() {
            return instance.getConversationId();
        }

        /**
         * <code>string conversation_id = 3;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getConversationIdBytes() {
            return instance.getConversationIdBytes();
        }

        /**
         * <code>string conversation_id = 3;</code>
         * @param value The conversationId to set.
         * @return This builder for chaining.
         */
        public Builder setConversationId(
                String value) {
            copyOnWrite();
            instance.setConversationId(value);
            return this;
        }
        /**
         * <code>string conversation_id = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearConversationId() {
            copyOnWrite();
            instance.clearConversationId();
            return this;
        }
        /**
         * <code>string conversation_id = 3;</code>
         * @param value The bytes for conversationId to set.
         * @return This builder for chaining.
         */
        public Builder setConversationIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setConversationIdBytes(value);
            return this;
        }

        /**
         * <code>InputResourceEntry directory = 4;</code>
         */
        @Override
        public boolean hasDirectory() {
            return instance.hasDirectory();
        }

        /**
         * <code>InputResourceEntry directory = 4;</code>
         */
        @Override
        public InputResourceEntry getDirectory() {
            return instance.getDirectory();
        }

        /**
         * <code>InputResourceEntry directory = 4;</code>
         */
        public Builder setDirectory(InputResourceEntry value) {
            copyOnWrite();
            instance.setDirectory(value);
            return this;
        }
        /**
         * <code>InputResourceEntry directory = 4;</code>
         */
        public Builder setDirectory(
                InputResourceEntry.Builder builderForValue) {
            copyOnWrite();
            instance.setDirectory(builderForValue.build());
            return this;
        }
        /**
         * <code>InputResourceEntry directory = 4;</code>
         */
        public Builder mergeDirectory(InputResourceEntry value) {
            copyOnWrite();
            instance.mergeDirectory(value);
            return this;
        }
        /**
         * <code>InputResourceEntry directory = 4;</code>
         */
        public Builder clearDirectory() {  copyOnWrite();
            instance.clearDirectory();
            return this;
        }

        /**
         * <code>string parent_handle = 5;</code>
         */
        @Override
        public String getParentHandle() {
            return instance.getParentHandle();
        }

        /**
         * <code>string parent_handle = 5;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getParentHandleBytes() {
            return instance.getParentHandleBytes();
        }

        /**
         * <code>string parent_handle = 5;</code>
         * @param value The parentHandle to set.
         * @return This builder for chaining.
         */
        public Builder setParentHandle(
                String value) {
            copyOnWrite();
            instance.setParentHandle(value);
            return this;
        }
        /**
         * <code>string parent_handle = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearParentHandle() {
            copyOnWrite();
            instance.clearParentHandle();
            return this;
        }
        /**
         * <code>string parent_handle = 5;</code>
         * @param value The bytes for parentHandle to set.
         * @return This builder for chaining.
         */
        public Builder setParentHandleBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setParentHandleBytes(value);
            return this;
        }

        /**
         * <code>repeated InputResourceEntry entries = 6;</code>
         */
        @Override
        public java.util.List<InputResourceEntry> getEntriesList() {
            return java.util.Collections.unmodifiableList(
                    instance.getEntriesList());
        }
        /**
         * <code>repeated InputResourceEntry entries = 6;</code>
         */
        @Override
        public int getEntriesCount() {
            return instance.getEntriesCount();
        }/**
         * <code>repeated InputResourceEntry entries = 6;</code>
         */
        @Override
        public InputResourceEntry getEntries(int index) {
            return instance.getEntries(index);
        }
        /**
         * <code>repeated InputResourceEntry entries = 6;</code>
         */
        public Builder setEntries(
                int index, InputResourceEntry value) {
            copyOnWrite();
            instance.setEntries(index, value);
            return this;
        }
        /**
         * <code>repeated InputResourceEntry entries = 6;</code>
         */
        public Builder setEntries(
                int index, InputResourceEntry.Builder builderForValue) {
            copyOnWrite();
            instance.setEntries(index, builderForValue.build());
            return this;
        }
        /**
         * <code>repeated InputResourceEntry entries = 6;</code>
         */
        public Builder addEntries(InputResourceEntry value) {
            copyOnWrite();
            instance.addEntries(value);
            return this;
        }
        /**
         * <code>repeated InputResourceEntry entries = 6;</code>
         */
        public Builder addEntries(
                int index, InputResourceEntry value) {
            copyOnWrite();
            instance.addEntries(index, value);
            return this;
        }
        /**
         * <code>repeated InputResourceEntry entries = 6;</code>
         */
        public Builder addEntries(
                InputResourceEntry.Builder builderForValue) {
            copyOnWrite();
            instance.addEntries(builderForValue.build());
            return this;
        }
        /**
         * <code>repeated InputResourceEntry entries = 6;</code>
         */
        public Builder addEntries(
                int index, InputResourceEntry.Builder builderForValue) {
            copyOnWrite();
            instance.addEntries(index, builderForValue.build());
            return this;
        }
        /**
         * <code>repeated InputResourceEntry entries = 6;</code>
         */
        public Builder addAllEntries(
                Iterable<? extends InputResourceEntry> values) {
            copyOnWrite();
            instance.addAllEntries(values);
            return this;
        }
        /**
         * <code>repeated InputResourceEntry entries = 6;</code>
         */
        public Builder clearEntries() {
            copyOnWrite();
            instance.clearEntries();
            return this;
        }
        /**
         * <code>repeated InputResourceEntry entries = 6;</code>
         */
        public Builder removeEntries(int index) {
            copyOnWrite();
            instance.removeEntries(index);
            return this;
        }

        /**
         * <code>string next_cursor = 7;</code>
         */
        @Override
        public String getNextCursor() {
            return instance.getNextCursor();
        }

        /**
         * <code>string next_cursor = 7;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getNextCursorBytes() {
            return instance.getNextCursorBytes();
        }

        /**
         * <code>string next_cursor = 7;</code>
         * @param value The nextCursor to set.
         * @return This builder for chaining.
         */
        public Builder setNextCursor(
                String value) {
            copyOnWrite();
            instance.setNextCursor(value);
            return this;
        }
        /**
         * <code>string next_cursor = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearNextCursor() {
            copyOnWrite();
            instance.clearNextCursor();
            return this;
        }
        /**
         * <code>string next_cursor = 7;</code>
         * @param value The bytes for nextCursor to set.
         * @return This builder for chaining.
         */
        public Builder setNextCursorBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setNextCursorBytes(value);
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
                return new InputResourceBrowseResponse();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "requestId_",
                        "agentInstanceId_",
                        "conversationId_",
                        "directory_",
                        "parentHandle_",
                        "entries_",
                        InputResourceEntry.class,
                        "nextCursor_",
                };
                String info =
                        "\u0000\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0001\u0000\u0001\u0208\u0002\u0208" +
                                "\u0003\u0208\u0004\u1009\u0000\u0005\u0208\u0006\u001b\u0007\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<InputResourceBrowseResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (InputResourceBrowseResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
        throw null;
    }


    private static final InputResourceBrowseResponse DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new InputResourceBrowseResponse();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                InputResourceBrowseResponse.class, DEFAULT_INSTANCE);
    }

    public static InputResourceBrowseResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<InputResourceBrowseResponse> PARSER;

    public static com.google.protobuf.Parser<InputResourceBrowseResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
