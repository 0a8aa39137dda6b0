package cn.belleria.agentsidecar.protocol.v1;

public final class InputResourceBrowseRequest extends
        com.google.protobuf.GeneratedMessageLite<
                InputResourceBrowseRequest, InputResourceBrowseRequest.Builder> implements
        InputResourceBrowseRequestOrBuilder {
    private InputResourceBrowseRequest() {
        requestId_ = "";
        agentInstanceId_ = "";
        conversationId_ = "";
        directoryHandle_ = "";
        cursor_ = "";
    }

    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    private java.lang.String requestId_;

    /**
     * <code>string request_id = 1;</code>
     *
     * @return The requestId.
     */
    @java.lang.Override
    public java.lang.String getRequestId() {
        return requestId_;
    }

    /**
     * <code>string request_id = 1;</code>
     *
     * @return The bytes for requestId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getRequestIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(requestId_);
    }

    /**
     * <code>string request_id = 1;</code>
     *
     * @param value The requestId to set.
     */
    private void setRequestId(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();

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
     *
     * @param value The bytes for requestId to set.
     */
    private void setRequestIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        requestId_ = value.toStringUtf8();

    }

    public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 2;
    private java.lang.String agentInstanceId_;

    /**
     * <code>string agent_instance_id = 2;</code>
     *
     * @return The agentInstanceId.
     */
    @java.lang.Override
    public java.lang.String getAgentInstanceId() {
        return agentInstanceId_;
    }

    /**
     * <code>string agent_instance_id = 2;</code>
     *
     * @return The bytes for agentInstanceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getAgentInstanceIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(agentInstanceId_);
    }

    /**
     * <code>string agent_instance_id = 2;</code>
     *
     * @param value The agentInstanceId to set.
     */
    private void setAgentInstanceId(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();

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
     *
     * @param value The bytes for agentInstanceId to set.
     */
    private void setAgentInstanceIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        agentInstanceId_ = value.toStringUtf8();

    }

    public static final int CONVERSATION_ID_FIELD_NUMBER = 3;
    private java.lang.String conversationId_;

    /**
     * <code>string conversation_id = 3;</code>
     *
     * @return The conversationId.
     */
    @java.lang.Override
    public java.lang.String getConversationId() {
        return conversationId_;
    }

    /**
     * <code>string conversation_id = 3;</code>
     *
     * @return The bytes for conversationId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getConversationIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(conversationId_);
    }

    /**
     * <code>string conversation_id = 3;</code>
     *
     * @param value The conversationId to set.
     */
    private void setConversationId(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();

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
     *
     * @param value The bytes for conversationId to set.
     */
    private void setConversationIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        conversationId_ = value.toStringUtf8();

    }

    public static final int DIRECTORY_HANDLE_FIELD_NUMBER = 4;
    private java.lang.String directoryHandle_;

    /**
     * <code>string directory_handle = 4;</code>
     *
     * @return The directoryHandle.
     */
    @java.lang.Override
    public java.lang.String getDirectoryHandle() {
        return directoryHandle_;
    }

    /**
     * <code>string directory_handle = 4;</code>
     *
     * @return The bytes for directoryHandle.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getDirectoryHandleBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(directoryHandle_);
    }

    /**
     * <code>string directory_handle = 4;</code>
     *
     * @param value The directoryHandle to set.
     */
    private void setDirectoryHandle(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();

        directoryHandle_ = value;
    }

    /**
     * <code>string directory_handle = 4;</code>
     */
    private void clearDirectoryHandle() {

        directoryHandle_ = getDefaultInstance().getDirectoryHandle();
    }

    /**
     * <code>string directory_handle = 4;</code>
     *
     * @param value The bytes for directoryHandle to set.
     */
    private void setDirectoryHandleBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        directoryHandle_ = value.toStringUtf8();

    }

    public static final int CURSOR_FIELD_NUMBER = 5;
    private java.lang.String cursor_;

    /**
     * <code>string cursor = 5;</code>
     *
     * @return The cursor.
     */
    @java.lang.Override
    public java.lang.String getCursor() {
        return cursor_;
    }

    /**
     * <code>string cursor = 5;</code>
     *
     * @return The bytes for cursor.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getCursorBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(cursor_);
    }

    /**
     * <code>string cursor = 5;</code>
     *
     * @param value The cursor to set.
     */
    private void setCursor(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();

        cursor_ = value;
    }

    /**
     * <code>string cursor = 5;</code>
     */
    private void clearCursor() {

        cursor_ = getDefaultInstance().getCursor();
    }

    /**
     * <code>string cursor = 5;</code>
     *
     * @param value The bytes for cursor to set.
     */
    private void setCursorBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        cursor_ = value.toStringUtf8();

    }

    public static final int PAGE_SIZE_FIELD_NUMBER = 6;
    private int pageSize_;

    /**
     * <code>uint32 page_size = 6;</code>
     *
     * @return The pageSize.
     */
    @java.lang.Override
    public int getPageSize() {
        return pageSize_;
    }

    /**
     * <code>uint32 page_size = 6;</code>
     *
     * @param value The pageSize to set.
     */
    private void setPageSize(int value) {

        pageSize_ = value;
    }

    /**
     * <code>uint32 page_size = 6;</code>
     */
    private void clearPageSize() {

        pageSize_ = 0;
    }

    public static InputResourceBrowseRequest parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static InputResourceBrowseRequest parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InputResourceBrowseRequest parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static InputResourceBrowseRequest parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InputResourceBrowseRequest parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static InputResourceBrowseRequest parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InputResourceBrowseRequest parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static InputResourceBrowseRequest parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InputResourceBrowseRequest parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static InputResourceBrowseRequest parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InputResourceBrowseRequest parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static InputResourceBrowseRequest parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InputResourceBrowseRequest prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    InputResourceBrowseRequest, Builder> implements
            InputResourceBrowseRequestOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.InputResourceBrowseRequest.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string request_id = 1;</code>
         *
         * @return The requestId.
         */
        @java.lang.Override
        public java.lang.String getRequestId() {
            return instance.getRequestId();
        }

        /**
         * <code>string request_id = 1;</code>
         *
         * @return The bytes for requestId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getRequestIdBytes() {
            return instance.getRequestIdBytes();
        }

        /**
         * <code>string request_id = 1;</code>
         *
         * @param value The requestId to set.
         * @return This builder for chaining.
         */
        public Builder setRequestId(
                java.lang.String value) {
            copyOnWrite();
            instance.setRequestId(value);
            return this;
        }

        /**
         * <code>string request_id = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearRequestId() {
            copyOnWrite();
            instance.clearRequestId();
            return this;
        }

        /**
         * <code>string request_id = 1;</code>
         *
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
         *
         * @return The agentInstanceId.
         */
        @java.lang.Override
        public java.lang.String getAgentInstanceId() {
            return instance.getAgentInstanceId();
        }

        /**
         * <code>string agent_instance_id = 2;</code>
         *
         * @return The bytes for agentInstanceId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getAgentInstanceIdBytes() {
            return instance.getAgentInstanceIdBytes();
        }

        /**
         * <code>string agent_instance_id = 2;</code>
         *
         * @param value The agentInstanceId to set.
         * @return This builder for chaining.
         */
        public Builder setAgentInstanceId(
                java.lang.String value) {
            copyOnWrite();
            instance.setAgentInstanceId(value);
            return this;
        }

        /**
         * <code>string agent_instance_id = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearAgentInstanceId() {
            copyOnWrite();
            instance.clearAgentInstanceId();
            return this;
        }

        /**
         * <code>string agent_instance_id = 2;</code>
         *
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
         *
         * @return The conversationId.
         */
        @java.lang.Override
        public java.lang.String getConversationId() {
            return instance.getConversationId();
        }

        /**
         * <code>string conversation_id = 3;</code>
         *
         * @return The bytes for conversationId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getConversationIdBytes() {
            return instance.getConversationIdBytes();
        }

        /**
         * <code>string conversation_id = 3;</code>
         *
         * @param value The conversationId to set.
         * @return This builder for chaining.
         */
        public Builder setConversationId(
                java.lang.String value) {
            copyOnWrite();
            instance.setConversationId(value);
            return this;
        }

        /**
         * <code>string conversation_id = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearConversationId() {
            copyOnWrite();
            instance.clearConversationId();
            return this;
        }

        /**
         * <code>string conversation_id = 3;</code>
         *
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
         * <code>string directory_handle = 4;</code>
         *
         * @return The directoryHandle.
         */
        @java.lang.Override
        public java.lang.String getDirectoryHandle() {
            return instance.getDirectoryHandle();
        }

        /**
         * <code>string directory_handle = 4;</code>
         *
         * @return The bytes for directoryHandle.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getDirectoryHandleBytes() {
            return instance.getDirectoryHandleBytes();
        }

        /**
         * <code>string directory_handle = 4;</code>
         *
         * @param value The directoryHandle to set.
         * @return This builder for chaining.
         */
        public Builder setDirectoryHandle(
                java.lang.String value) {
            copyOnWrite();
            instance.setDirectoryHandle(value);
            return this;
        }

        /**
         * <code>string directory_handle = 4;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearDirectoryHandle() {
            copyOnWrite();
            instance.clearDirectoryHandle();
            return this;
        }

        /**
         * <code>string directory_handle = 4;</code>
         *
         * @param value The bytes for directoryHandle to set.
         * @return This builder for chaining.
         */
        public Builder setDirectoryHandleBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDirectoryHandleBytes(value);
            return this;
        }

        /**
         * <code>string cursor = 5;</code>
         *
         * @return The cursor.
         */
        @java.lang.Override
        public java.lang.String getCursor() {
            return instance.getCursor();
        }

        /**
         * <code>string cursor = 5;</code>
         *
         * @return The bytes for cursor.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getCursorBytes() {
            return instance.getCursorBytes();
        }

        /**
         * <code>string cursor = 5;</code>
         *
         * @param value The cursor to set.
         * @return This builder for chaining.
         */
        public Builder setCursor(
                java.lang.String value) {
            copyOnWrite();
            instance.setCursor(value);
            return this;
        }

        /**
         * <code>string cursor = 5;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearCursor() {
            copyOnWrite();
            instance.clearCursor();
            return this;
        }

        /**
         * <code>string cursor = 5;</code>
         *
         * @param value The bytes for cursor to set.
         * @return This builder for chaining.
         */
        public Builder setCursorBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setCursorBytes(value);
            return this;
        }

        /**
         * <code>uint32 page_size = 6;</code>
         *
         * @return The pageSize.
         */
        @java.lang.Override
        public int getPageSize() {
            return instance.getPageSize();
        }

        /**
         * <code>uint32 page_size = 6;</code>
         *
         * @param value The pageSize to set.
         * @return This builder for chaining.
         */
        public Builder setPageSize(int value) {
            copyOnWrite();
            instance.setPageSize(value);
            return this;
        }

        /**
         * <code>uint32 page_size = 6;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearPageSize() {
            copyOnWrite();
            instance.clearPageSize();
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
                return new InputResourceBrowseRequest();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[]{
                        "requestId_",
                        "agentInstanceId_",
                        "conversationId_",
                        "directoryHandle_",
                        "cursor_",
                        "pageSize_",
                };
                java.lang.String info =
                        "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002" +
                                "\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u000b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<InputResourceBrowseRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (InputResourceBrowseRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<InputResourceBrowseRequest>(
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
        throw null;
    }


    private static final InputResourceBrowseRequest DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new InputResourceBrowseRequest();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                InputResourceBrowseRequest.class, DEFAULT_INSTANCE);
    }

    public static InputResourceBrowseRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<InputResourceBrowseRequest> PARSER;

    public static com.google.protobuf.Parser<InputResourceBrowseRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
