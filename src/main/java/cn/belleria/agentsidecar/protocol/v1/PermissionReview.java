package cn.belleria.agentsidecar.protocol.v1;

public final class PermissionReview extends
        com.google.protobuf.GeneratedMessageLite<
                PermissionReview, PermissionReview.Builder> implements
        PermissionReviewOrBuilder {
    private PermissionReview() {
        workspaceLabel_ = "";
        warning_ = "";
        actionLabel_ = "";
        items_ = emptyProtobufList();
    }
    public static final int WORKSPACE_LABEL_FIELD_NUMBER = 1;
    private String workspaceLabel_;
    /**
     * <code>string workspace_label = 1;</code>
     */
    @Override
    public String getWorkspaceLabel() {
        return workspaceLabel_;
    }
    /**
     * <code>string workspace_label = 1;</code>
     */
    @Override
    public com.google.protobuf.ByteString
            getWorkspaceLabelBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(workspaceLabel_);
    }
    /**
     * <code>string workspace_label = 1;</code>
     * @param value The workspaceLabel to set.
     */
    private void setWorkspaceLabel(
            String value) {
        value.getClass();
        workspaceLabel_ = value;
    }
    /**
     * <code>string workspace_label = 1;</code>
     */
    private void clearWorkspaceLabel() {

        workspaceLabel_ = getDefaultInstance().getWorkspaceLabel();
    }
    /**
     * <code>string workspace_label = 1;</code>
     * @param value The bytes for workspaceLabel to set.
     */
    private void setWorkspaceLabelBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        workspaceLabel_ = value.toStringUtf8();

    }

    public static final int WARNING_FIELD_NUMBER = 2;
    private String warning_;
    /**
     * <code>string warning = 2;</code>
     */
    @Override
    public String getWarning() {
        return warning_;
    }
    /**
     * <code>string warning = 2;</code>
     */
    @Override
    public com.google.protobuf.ByteString
            getWarningBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(warning_);
    }
    /**
     * <code>string warning = 2;</code>
     * @param value The warning to set.
     */
    private void setWarning(
            String value) {
        value.getClass();
        warning_ = value;
    }
    /**
     * <code>string warning = 2;</code>
     */
    private void clearWarning() {

        warning_ = getDefaultInstance().getWarning();
    }
    /**
     * <code>string warning = 2;</code>
     * @param value The bytes for warning to set.
     */
    private void setWarningBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        warning_ = value.toStringUtf8();

    }

    public static final int ACTION_LABEL_FIELD_NUMBER = 3;
    private String actionLabel_;
    /**
     * <code>string action_label = 3;</code>
     */
    @Override
    public String getActionLabel() {
        return actionLabel_;
    }
    /**
     * <code>string action_label = 3;</code>
     */
    @Override
    public com.google.protobuf.ByteString
            getActionLabelBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(actionLabel_);
    }
    /**
     * <code>string action_label = 3;</code>
     * @param value The actionLabel to set.
     */
    private void setActionLabel(
            String value) {
        value.getClass();
        actionLabel_ = value;
    }
    /**
     * <code>string action_label = 3;</code>
     */
    private void clearActionLabel() {

        actionLabel_ = getDefaultInstance().getActionLabel();
    }
    /**
     * <code>string action_label = 3;</code>
     * @param value The bytes for actionLabel to set.
     */
    private void setActionLabelBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        actionLabel_ = value.toStringUtf8();

    }

    public static final int ITEMS_FIELD_NUMBER = 4;
    private com.google.protobuf.Internal.ProtobufList<PermissionReviewItem> items_;
    /**
     * <code>repeated PermissionReviewItem items = 4;</code>
     */
    @Override
    public java.util.List<PermissionReviewItem> getItemsList() {
        return items_;
    }
    /**
     * <code>repeated PermissionReviewItem items = 4;</code>
     */
    public java.util.List<? extends PermissionReviewItemOrBuilder>
            getItemsOrBuilderList() {
        return items_;
    }
    /**
     * <code>repeated PermissionReviewItem items = 4;</code>
     */
    @Override
    public int getItemsCount() {
        return items_.size();
    }
    /**
     * <code>repeated PermissionReviewItem items = 4;</code>
     */
    @Override
    public PermissionReviewItem getItems(int index) {
        return items_.get(index);
    }
    /**
     * <code>repeated PermissionReviewItem items = 4;</code>
     */
    public PermissionReviewItemOrBuilder getItemsOrBuilder(
            int index) {
        return items_.get(index);
    }
    private void ensureItemsIsMutable() {
        com.google.protobuf.Internal.ProtobufList<PermissionReviewItem> tmp = items_;
        if (!tmp.isModifiable()) {
            items_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated PermissionReviewItem items = 4;</code>
     */
    private void setItems(
            int index, PermissionReviewItem value) {
        value.getClass();
        ensureItemsIsMutable();
        items_.set(index, value);
    }
    /**
     * <code>repeated PermissionReviewItem items = 4;</code>
     */
    private void addItems(PermissionReviewItem value) {
        value.getClass();
        ensureItemsIsMutable();
        items_.add(value);
    }
    /**
     * <code>repeated PermissionReviewItem items = 4;</code>
     */
    private void addItems(
            int index, PermissionReviewItem value) {
        value.getClass();
        ensureItemsIsMutable();
        items_.add(index, value);
    }
    /**
     * <code>repeated PermissionReviewItem items = 4;</code>
     */
    private void addAllItems(
            Iterable<? extends PermissionReviewItem> values) {
        ensureItemsIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, items_);
    }
    /**
     * <code>repeated PermissionReviewItem items = 4;</code>
     */
    private void clearItems() {
        items_ = emptyProtobufList();
    }
    /**
     * <code>repeated PermissionReviewItem items = 4;</code>
     */
    private void removeItems(int index) {
        ensureItemsIsMutable();
        items_.remove(index);
    }

    public static PermissionReview parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PermissionReview parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PermissionReview parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PermissionReview parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PermissionReview parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PermissionReview parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PermissionReview parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static PermissionReview parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PermissionReview parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static PermissionReview parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PermissionReview parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static PermissionReview parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(PermissionReview prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    PermissionReview, Builder> implements
            PermissionReviewOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.PermissionReview.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string workspace_label = 1;</code>
         */
        @Override
        public String getWorkspaceLabel() {
            return instance.getWorkspaceLabel();
        }
        /**
         * <code>string workspace_label = 1;</code>
         */
        @Override
        public com.google.protobuf.ByteString
                getWorkspaceLabelBytes() {
            return instance.getWorkspaceLabelBytes();
        }
        /**
         * <code>string workspace_label = 1;</code>
         * @param value The workspaceLabel to set.
         * @return This builder for chaining.
         */
        public Builder setWorkspaceLabel(
                String value) {
            copyOnWrite();
            instance.setWorkspaceLabel(value);
            return this;
        }
        /**
         * <code>string workspace_label = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearWorkspaceLabel() {
            copyOnWrite();
            instance.clearWorkspaceLabel();
            return this;
        }
        /**
         * <code>string workspace_label = 1;</code>
         * @param value The bytes for workspaceLabel to set.
         * @return This builder for chaining.
         */
        public Builder setWorkspaceLabelBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setWorkspaceLabelBytes(value);
            return this;
        }

        /**
         * <code>string warning = 2;</code>
         */
        @Override
        public String getWarning() {
            return instance.getWarning();
        }
        /**
         * <code>string warning = 2;</code>
         */
        @Override
        public com.google.protobuf.ByteString
                getWarningBytes() {
            return instance.getWarningBytes();
        }
        /**
         * <code>string warning = 2;</code>
         * @param value The warning to set.
         * @return This builder for chaining.
         */
        public Builder setWarning(
                String value) {
            copyOnWrite();
            instance.setWarning(value);
            return this;
        }
        /**
         * <code>string warning = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearWarning() {
            copyOnWrite();
            instance.clearWarning();
            return this;
        }
        /**
         * <code>string warning = 2;</code>
         * @param value The bytes for warning to set.
         * @return This builder for chaining.
         */
        public Builder setWarningBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setWarningBytes(value);
            return this;
        }

        /**
         * <code>string action_label = 3;</code>
         */
        @Override
        public String getActionLabel() {
            return instance.getActionLabel();
        }
        /**
         * <code>string action_label = 3;</code>
         */
        @Override
        public com.google.protobuf.ByteString
                getActionLabelBytes() {
            return instance.getActionLabelBytes();
        }
        /**
         * <code>string action_label = 3;</code>
         * @param value The actionLabel to set.
         * @return This builder for chaining.
         */
        public Builder setActionLabel(
                String value) {
            copyOnWrite();
            instance.setActionLabel(value);
            return this;
        }
        /**
         * <code>string action_label = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearActionLabel() {
            copyOnWrite();
            instance.clearActionLabel();
            return this;
        }
        /**
         * <code>string action_label = 3;</code>
         * @param value The bytes for actionLabel to set.
         * @return This builder for chaining.
         */
        public Builder setActionLabelBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setActionLabelBytes(value);
            return this;
        }

        /**
         * <code>repeated PermissionReviewItem items = 4;</code>
         */
        @Override
        public java.util.List<PermissionReviewItem> getItemsList() {
            return java.util.Collections.unmodifiableList(
                    instance.getItemsList());
        }
        /**
         * <code>repeated PermissionReviewItem items = 4;</code>
         */
        @Override
        public int getItemsCount() {
            return instance.getItemsCount();
        }/**
         * <code>repeated PermissionReviewItem items = 4;</code>
         */
        @Override
        public PermissionReviewItem getItems(int index) {
            return instance.getItems(index);
        }
        /**
         * <code>repeated PermissionReviewItem items = 4;</code>
         */
        public Builder setItems(
                int index, PermissionReviewItem value) {
            copyOnWrite();
            instance.setItems(index, value);
            return this;
        }
        /**
         * <code>repeated PermissionReviewItem items = 4;</code>
         */
        public Builder setItems(
                int index, PermissionReviewItem.Builder builderForValue) {
            copyOnWrite();
            instance.setItems(index,
                    builderForValue.build());
            return this;
        }
        /**
         * <code>repeated PermissionReviewItem items = 4;</code>
         */
        public Builder addItems(PermissionReviewItem value) {
            copyOnWrite();
            instance.addItems(value);
            return this;
        }
        /**
         * <code>repeated PermissionReviewItem items = 4;</code>
         */
        public Builder addItems(
                int index, PermissionReviewItem value) {
            copyOnWrite();
            instance.addItems(index, value);
            return this;
        }
        /**
         * <code>repeated PermissionReviewItem items = 4;</code>
         */
        public Builder addItems(
                PermissionReviewItem.Builder builderForValue) {
            copyOnWrite();
            instance.addItems(builderForValue.build());
            return this;
        }
        /**
         * <code>repeated PermissionReviewItem items = 4;</code>
         */
        public Builder addItems(
                int index, PermissionReviewItem.Builder builderForValue) {
            copyOnWrite();
            instance.addItems(index,
                    builderForValue.build());
            return this;
        }
        /**
         * <code>repeated PermissionReviewItem items = 4;</code>
         */
        public Builder addAllItems(
                Iterable<? extends PermissionReviewItem> values) {
            copyOnWrite();
            instance.addAllItems(values);
            return this;
        }
        /**
         * <code>repeated PermissionReviewItem items = 4;</code>
         */
        public Builder clearItems() {
            copyOnWrite();
            instance.clearItems();
            return this;
        }
        /**
         * <code>repeated PermissionReviewItem items = 4;</code>
         */
        public Builder removeItems(int index) {
            copyOnWrite();
            instance.removeItems(index);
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
                return new PermissionReview();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "workspaceLabel_",
                        "warning_",
                        "actionLabel_",
                        "items_",
                        PermissionReviewItem.class,
                };
                String info =
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0208\u0002" +
                                "\u0208\u0003\u0208\u0004\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<PermissionReview> parser = PARSER;
                if (parser == null) {
                    synchronized (PermissionReview.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<PermissionReview>(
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


    private static final PermissionReview DEFAULT_INSTANCE;
    static {
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = new PermissionReview();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                PermissionReview.class, DEFAULT_INSTANCE);
    }

    /**
     * Returns the default instance of this message type.
     */
    public static PermissionReview getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<PermissionReview> PARSER;

    public static com.google.protobuf.Parser<PermissionReview> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
