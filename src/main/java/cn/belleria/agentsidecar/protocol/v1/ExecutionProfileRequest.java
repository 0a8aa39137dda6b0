package cn.belleria.agentsidecar.protocol.v1;

public final class ExecutionProfileRequest extends
        com.google.protobuf.GeneratedMessageLite<
                ExecutionProfileRequest, ExecutionProfileRequest.Builder> implements
        ExecutionProfileRequestOrBuilder {
    private ExecutionProfileRequest() {
        requestId_ = "";
        agentInstanceId_ = "";
        workspaceId_ = "";
        conversationId_ = "";
    }

    // Presence bits: 0x1 = actor, 0x2 = query
    private int bitField0_;

    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    private String requestId_;

    /**
     * @return The requestId.
     */
    @Override
    public String getRequestId() {
        return requestId_;
    }

    /**
     * @return The bytes for requestId.
     */
    @Override
    public com.google.protobuf.ByteString
    getRequestIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(requestId_);
    }

    /**
     * @param value The requestId to set.
     */
    private void setRequestId(
            String value) {
        value.getClass();

        requestId_ = value;
    }

    private void clearRequestId() {

        requestId_ = getDefaultInstance().getRequestId();
    }

    /**
     * @param value The bytes for requestId to set.
     */
    private void setRequestIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        requestId_ = value.toStringUtf8();

    }

    public static final int ACTOR_FIELD_NUMBER = 2;
    private ManagementActor actor_;

    @Override
    public boolean hasActor() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    @Override
    public ManagementActor getActor() {
        return actor_ == null ? ManagementActor.getDefaultInstance() : actor_;
    }

    private void setActor(ManagementActor value) {
        value.getClass();
        actor_ = value;
        bitField0_ |= 0x00000001;
    }

    private void mergeActor(ManagementActor value) {
        value.getClass();
        if (actor_ != null &&
                actor_ != ManagementActor.getDefaultInstance()) {
            actor_ =
                    ManagementActor.newBuilder(actor_).mergeFrom(value).buildPartial();
        } else {
            actor_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    private void clearActor() {
        actor_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 3;
    private String agentInstanceId_;

    /**
     * @return The agentInstanceId.
     */
    @Override
    public String getAgentInstanceId() {
        return agentInstanceId_;
    }

    /**
     * @return The bytes for agentInstanceId.
     */
    @Override
    public com.google.protobuf.ByteString
    getAgentInstanceIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(agentInstanceId_);
    }

    /**
     * @param value The agentInstanceId to set.
     */
    private void setAgentInstanceId(
            String value) {
        value.getClass();

        agentInstanceId_ = value;
    }

    private void clearAgentInstanceId() {

        agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
    }

    /**
     * @param value The bytes for agentInstanceId to set.
     */
    private void setAgentInstanceIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        agentInstanceId_ = value.toStringUtf8();

    }

    public static final int WORKSPACE_ID_FIELD_NUMBER = 4;
    private String workspaceId_;

    /**
     * @return The workspaceId.
     */
    @Override
    public String getWorkspaceId() {
        return workspaceId_;
    }

    /**
     * @return The bytes for workspaceId.
     */
    @Override
    public com.google.protobuf.ByteString
    getWorkspaceIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(workspaceId_);
    }

    /**
     * @param value The workspaceId to set.
     */
    private void setWorkspaceId(
            String value) {
        value.getClass();

        workspaceId_ = value;
    }

    private void clearWorkspaceId() {

        workspaceId_ = getDefaultInstance().getWorkspaceId();
    }

    /**
     * @param value The bytes for workspaceId to set.
     */
    private void setWorkspaceIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        workspaceId_ = value.toStringUtf8();

    }

    public static final int CONVERSATION_ID_FIELD_NUMBER = 5;
    private String conversationId_;

    /**
     * @return The conversationId.
     */
    @Override
    public String getConversationId() {
        return conversationId_;
    }

    /**
     * @return The bytes for conversationId.
     */
    @Override
    public com.google.protobuf.ByteString
    getConversationIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(conversationId_);
    }

    /**
     * @param value The conversationId to set.
     */
    private void setConversationId(
            String value) {
        value.getClass();

        conversationId_ = value;
    }

    private void clearConversationId() {

        conversationId_ = getDefaultInstance().getConversationId();
    }

    /**
     * @param value The bytes for conversationId to set.
     */
    private void setConversationIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        conversationId_ = value.toStringUtf8();

    }

    public static final int SCOPE_FIELD_NUMBER = 6;
    private int scope_;

    /**
     * @return The enum numeric value on the wire for scope.
     */
    @Override
    public int getScopeValue() {
        return scope_;
    }

    /**
     * @return The scope.
     */
    @Override
    public ExecutionProfileScope getScope() {
        ExecutionProfileScope result = ExecutionProfileScope.forNumber(scope_);
        return result == null ? ExecutionProfileScope.UNRECOGNIZED : result;
    }

    /**
     * @param value The enum numeric value on the wire for scope to set.
     */
    private void setScopeValue(int value) {
        scope_ = value;
    }

    /**
     * @param value The scope to set.
     */
    private void setScope(ExecutionProfileScope value) {
        scope_ = value.getNumber();

    }

    private void clearScope() {

        scope_ = 0;
    }

    public static final int QUERY_FIELD_NUMBER = 7;
    private ExecutionProfileQuery query_;

    @Override
    public boolean hasQuery() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    @Override
    public ExecutionProfileQuery getQuery() {
        return query_ == null ? ExecutionProfileQuery.getDefaultInstance() : query_;
    }

    private void setQuery(ExecutionProfileQuery value) {
        value.getClass();
        query_ = value;
        bitField0_ |= 0x00000002;
    }

    private void mergeQuery(ExecutionProfileQuery value) {
        value.getClass();
        if (query_ != null &&
                query_ != ExecutionProfileQuery.getDefaultInstance()) {
            query_ =
                    ExecutionProfileQuery.newBuilder(query_).mergeFrom(value).buildPartial();
        } else {
            query_ = value;
        }
        bitField0_ |= 0x00000002;
    }

    private void clearQuery() {
        query_ = null;
        bitField0_ = (bitField0_ & ~0x00000002);
    }

    public static ExecutionProfileRequest parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ExecutionProfileRequest parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ExecutionProfileRequest parseFrom(com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ExecutionProfileRequest parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ExecutionProfileRequest parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ExecutionProfileRequest parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ExecutionProfileRequest parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ExecutionProfileRequest parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ExecutionProfileRequest parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ExecutionProfileRequest parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ExecutionProfileRequest parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ExecutionProfileRequest parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ExecutionProfileRequest prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ExecutionProfileRequest, Builder> implements
            ExecutionProfileRequestOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.ExecutionProfileRequest.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * @return The requestId.
         */
        @Override
        public String getRequestId() {
            return instance.getRequestId();
        }

        /**
         * @return The bytes for requestId.
         */
        @Override
        public com.google.protobuf.ByteString
        getRequestIdBytes() {
            return instance.getRequestIdBytes();
        }

        /**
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
         * @return This builder for chaining.
         */
        public Builder clearRequestId() {
            copyOnWrite();
            instance.clearRequestId();
            return this;
        }

        /**
         * @param value The bytes for requestId to set.
         * @return This builder for chaining.
         */
        public Builder setRequestIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setRequestIdBytes(value);
            return this;
        }


        @Override
        public boolean hasActor() {
            return instance.hasActor();
        }

        @Override
        public ManagementActor getActor() {
            return instance.getActor();
        }

        public Builder setActor(ManagementActor value) {
            copyOnWrite();
            instance.setActor(value);
            return this;
        }

        public Builder setActor(
                ManagementActor.Builder builderForValue) {
            copyOnWrite();
            instance.setActor(builderForValue.build());
            return this;
        }

        public Builder mergeActor(ManagementActor value) {
            copyOnWrite();
            instance.mergeActor(value);
            return this;
        }

        public Builder clearActor() {
            copyOnWrite();
            instance.clearActor();
            return this;
        }


        /**
         * @return The agentInstanceId.
         */
        @Override
        public String getAgentInstanceId() {
            return instance.getAgentInstanceId();
        }

        /**
         * @return The bytes for agentInstanceId.
         */
        @Override
        public com.google.protobuf.ByteString
        getAgentInstanceIdBytes() {
            return instance.getAgentInstanceIdBytes();
        }

        /**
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
         * @return This builder for chaining.
         */
        public Builder clearAgentInstanceId() {
            copyOnWrite();
            instance.clearAgentInstanceId();
            return this;
        }

        /**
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
         * @return The workspaceId.
         */
        @Override
        public String getWorkspaceId() {
            return instance.getWorkspaceId();
        }

        /**
         * @return The bytes for workspaceId.
         */
        @Override
        public com.google.protobuf.ByteString
        getWorkspaceIdBytes() {
            return instance.getWorkspaceIdBytes();
        }

        /**
         * @param value The workspaceId to set.
         * @return This builder for chaining.
         */
        public Builder setWorkspaceId(
                String value) {
            copyOnWrite();
            instance.setWorkspaceId(value);
            return this;
        }

        /**
         * @return This builder for chaining.
         */
        public Builder clearWorkspaceId() {
            copyOnWrite();
            instance.clearWorkspaceId();
            return this;
        }

        /**
         * @param value The bytes for workspaceId to set.
         * @return This builder for chaining.
         */
        public Builder setWorkspaceIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setWorkspaceIdBytes(value);
            return this;
        }


        /**
         * @return The conversationId.
         */
        @Override
        public String getConversationId() {
            return instance.getConversationId();
        }

        /**
         * @return The bytes for conversationId.
         */
        @Override
        public com.google.protobuf.ByteString
        getConversationIdBytes() {
            return instance.getConversationIdBytes();
        }

        /**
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
         * @return This builder for chaining.
         */
        public Builder clearConversationId() {
            copyOnWrite();
            instance.clearConversationId();
            return this;
        }

        /**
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
         * @return The enum numeric value on the wire for scope.
         */
        @Override
        public int getScopeValue() {
            return instance.getScopeValue();
        }

        /**
         * @param value The enum numeric value on the wire for scope to set.
         * @return This builder for chaining.
         */
        public Builder setScopeValue(int value) {
            copyOnWrite();
            instance.setScopeValue(value);
            return this;
        }

        /**
         * @return The scope.
         */
        @Override
        public ExecutionProfileScope getScope() {
            return instance.getScope();
        }

        /**
         * @param value The scope to set.
         * @return This builder for chaining.
         */
        public Builder setScope(ExecutionProfileScope value) {
            copyOnWrite();
            instance.setScope(value);
            return this;
        }

        /**
         * @return This builder for chaining.
         */
        public Builder clearScope() {
            copyOnWrite();
            instance.clearScope();
            return this;
        }


        @Override
        public boolean hasQuery() {
            return instance.hasQuery();
        }

        @Override
        public ExecutionProfileQuery getQuery() {
            return instance.getQuery();
        }

        public Builder setQuery(ExecutionProfileQuery value) {
            copyOnWrite();
            instance.setQuery(value);
            return this;
        }

        public Builder setQuery(
                ExecutionProfileQuery.Builder builderForValue) {
            copyOnWrite();
            instance.setQuery(builderForValue.build());
            return this;
        }

        public Builder mergeQuery(ExecutionProfileQuery value) {
            copyOnWrite();
            instance.mergeQuery(value);
            return this;
        }

        public Builder clearQuery() {
            copyOnWrite();
            instance.clearQuery();
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ExecutionProfileRequest();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "bitField0_",
                        "requestId_",
                        "actor_",
                        "agentInstanceId_",
                        "workspaceId_",
                        "conversationId_",
                        "scope_",
                        "query_",
                };
                String info =
                        "\0\u0007\0\u0001\u0001\u0007\u0007\0\0\0\u0001\u0208\u0002\u1009\0\u0003\u0208\u0004\u0208\u0005\u0208\u0006\f\u0007\u1009\u0001";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ExecutionProfileRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (ExecutionProfileRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ExecutionProfileRequest>(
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


    private static final ExecutionProfileRequest DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ExecutionProfileRequest();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                ExecutionProfileRequest.class, DEFAULT_INSTANCE);
    }

    /**
     * @return the default instance of {@link ExecutionProfileRequest }.
     */
    public static ExecutionProfileRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ExecutionProfileRequest> PARSER;

    /**
     * @return The parser for {@link ExecutionProfileRequest }.
     */
    public static com.google.protobuf.Parser<ExecutionProfileRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
