package cn.belleria.agentsidecar.protocol.v1;

public final class ExecutionProfileQuery extends
        com.google.protobuf.GeneratedMessageLite<
                ExecutionProfileQuery, ExecutionProfileQuery.Builder> implements
        ExecutionProfileQueryOrBuilder {
    private ExecutionProfileQuery() {
        searchQuery_ = "";
        pageToken_ = "";
    }

    public static final int SEARCH_QUERY_FIELD_NUMBER = 1;
    private String searchQuery_;

    /**
     * <code>string search_query = 1;</code>
     *
     * @return The searchQuery.
     */
    @Override
    public String getSearchQuery() {
        return searchQuery_;
    }

    /**
     * <code>string search_query = 1;</code>
     *
     * @return The bytes for searchQuery.
     */
    @Override
    public com.google.protobuf.ByteString
    getSearchQueryBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(searchQuery_);
    }

    /**
     * <code>string search_query = 1;</code>
     *
     * @param value The searchQuery to set.
     */
    private void setSearchQuery(
            String value) {
        value.getClass();

        searchQuery_ = value;
    }

    /**
     * <code>string search_query = 1;</code>
     */
    private void clearSearchQuery() {

        searchQuery_ = getDefaultInstance().getSearchQuery();
    }

    /**
     * <code>string search_query = 1;</code>
     *
     * @param value The bytes for searchQuery to set.
     */
    private void setSearchQueryBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        searchQuery_ = value.toStringUtf8();

    }

    public static final int PAGE_SIZE_FIELD_NUMBER = 2;
    private int pageSize_;

    /**
     * <code>uint32 page_size = 2;</code>
     *
     * @return The pageSize.
     */
    @Override
    public int getPageSize() {
        return pageSize_;
    }

    /**
     * <code>uint32 page_size = 2;</code>
     *
     * @param value The pageSize to set.
     */
    private void setPageSize(int value) {

        pageSize_ = value;
    }

    /**
     * <code>uint32 page_size = 2;</code>
     */
    private void clearPageSize() {

        pageSize_ = 0;
    }

    public static final int PAGE_TOKEN_FIELD_NUMBER = 3;
    private String pageToken_;

    /**
     * <code>string page_token = 3;</code>
     *
     * @return The pageToken.
     */
    @Override
    public String getPageToken() {
        return pageToken_;
    }

    /**
     * <code>string page_token = 3;</code>
     *
     * @return The bytes for pageToken.
     */
    @Override
    public com.google.protobuf.ByteString
    getPageTokenBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(pageToken_);
    }

    /**
     * <code>string page_token = 3;</code>
     *
     * @param value The pageToken to set.
     */
    private void setPageToken(
            String value) {
        value.getClass();

        pageToken_ = value;
    }

    /**
     * <code>string page_token = 3;</code>
     */
    private void clearPageToken() {

        pageToken_ = getDefaultInstance().getPageToken();
    }

    /**
     * <code>string page_token = 3;</code>
     *
     * @param value The bytes for pageToken to set.
     */
    private void setPageTokenBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        pageToken_ = value.toStringUtf8();

    }

    public static ExecutionProfileQuery parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ExecutionProfileQuery parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ExecutionProfileQuery parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ExecutionProfileQuery parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ExecutionProfileQuery parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ExecutionProfileQuery parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ExecutionProfileQuery parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ExecutionProfileQuery parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ExecutionProfileQuery parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ExecutionProfileQuery parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ExecutionProfileQuery parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ExecutionProfileQuery parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ExecutionProfileQuery prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ExecutionProfileQuery();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "searchQuery_",
                        "pageSize_",
                        "pageToken_",
                };
                String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002" +
                                "\u000b\u0003\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ExecutionProfileQuery> parser = PARSER;
                if (parser == null) {
                    synchronized (ExecutionProfileQuery.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ExecutionProfileQuery>(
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


    private static final ExecutionProfileQuery DEFAULT_INSTANCE;

    static {
        ExecutionProfileQuery defaultInstance = new ExecutionProfileQuery();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                ExecutionProfileQuery.class, defaultInstance);
    }

    public static ExecutionProfileQuery getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ExecutionProfileQuery> PARSER;

    public static com.google.protobuf.Parser<ExecutionProfileQuery> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ExecutionProfileQuery, Builder> implements
            ExecutionProfileQueryOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.ExecutionProfileQuery.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string search_query = 1;</code>
         *
         * @return The searchQuery.
         */
        @Override
        public String getSearchQuery() {
            return instance.getSearchQuery();
        }

        /**
         * <code>string search_query = 1;</code>
         *
         * @return The bytes for searchQuery.
         */
        @Override
        public com.google.protobuf.ByteString
        getSearchQueryBytes() {
            return instance.getSearchQueryBytes();
        }

        /**
         * <code>string search_query = 1;</code>
         *
         * @param value The searchQuery to set.
         * @return This builder for chaining.
         */
        public Builder setSearchQuery(
                String value) {
            copyOnWrite();
            instance.setSearchQuery(value);
            return this;
        }

        /**
         * <code>string search_query = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearSearchQuery() {
            copyOnWrite();
            instance.clearSearchQuery();
            return this;
        }

        /**
         * <code>string search_query = 1;</code>
         *
         * @param value The bytes for searchQuery to set.
         * @return This builder for chaining.
         */
        public Builder setSearchQueryBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSearchQueryBytes(value);
            return this;
        }

        /**
         * <code>uint32 page_size = 2;</code>
         *
         * @return The pageSize.
         */
        @Override
        public int getPageSize() {
            return instance.getPageSize();
        }

        /**
         * <code>uint32 page_size = 2;</code>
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
         * <code>uint32 page_size = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearPageSize() {
            copyOnWrite();
            instance.clearPageSize();
            return this;
        }

        /**
         * <code>string page_token = 3;</code>
         *
         * @return The pageToken.
         */
        @Override
        public String getPageToken() {
            return instance.getPageToken();
        }

        /**
         * <code>string page_token = 3;</code>
         *
         * @return The bytes for pageToken.
         */
        @Override
        public com.google.protobuf.ByteString
        getPageTokenBytes() {
            return instance.getPageTokenBytes();
        }

        /**
         * <code>string page_token = 3;</code>
         *
         * @param value The pageToken to set.
         * @return This builder for chaining.
         */
        public Builder setPageToken(
                String value) {
            copyOnWrite();
            instance.setPageToken(value);
            return this;
        }

        /**
         * <code>string page_token = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearPageToken() {
            copyOnWrite();
            instance.clearPageToken();
            return this;
        }

        /**
         * <code>string page_token = 3;</code>
         *
         * @param value The bytes for pageToken to set.
         * @return This builder for chaining.
         */
        public Builder setPageTokenBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setPageTokenBytes(value);
            return this;
        }
    }

}
