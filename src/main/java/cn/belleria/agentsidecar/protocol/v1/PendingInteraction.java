package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Protobuf type {@code cn.belleria.agentsidecar.protocol.v1.PendingInteraction}
 */
public final class PendingInteraction extends
        GeneratedMessageLite<PendingInteraction, PendingInteraction.Builder> implements
        // @@protoc_insertion_point(message_implements:cn.belleria.agentsidecar.protocol.v1.PendingInteraction)
        PendingInteractionOrBuilder {
    private PendingInteraction() {
        interactionId_ = "";
        turnId_ = "";
        itemId_ = "";
        requestDigest_ = com.google.protobuf.ByteString.EMPTY;
        title_ = "";
        detail_ = "";
        questions_ = emptyProtobufList();
        decisionOptions_ = emptyProtobufList();
    }
    private int bitField0_;
    public static final int INTERACTION_ID_FIELD_NUMBER = 1;
    private String interactionId_;
    /**
     * <code>string interaction_id = 1;</code>
     * @return The interactionId.
     */
    @Override
    public java.lang.String getInteractionId() {
        return interactionId_;
    }
    /**
     * <code>string interaction_id = 1;</code>
     * @return The bytes for interactionId.
     */
    @Override
    public com.google.protobuf.ByteString
            getInteractionIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(interactionId_);
    }
    /**
     * <code>string interaction_id = 1;</code>
     * @param value The interactionId to set.
     */
    private void setInteractionId(
            String value) {
        value.getClass();

        interactionId_ = value;
    }
    /**
     * <code>string interaction_id = 1;</code>
     */
    private void clearInteractionId() {

        interactionId_ = getDefaultInstance().getInteractionId();
    }
    /**
     * <code>string interaction_id = 1;</code>
     * @param value The bytes for interactionId to set.
     */
    private void setInteractionIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        interactionId_ = value.toStringUtf8();

    }

    public static final int TURN_ID_FIELD_NUMBER = 2;
    private String turnId_;
    /**
     * <code>string turn_id = 2;</code>
     * @return The turnId.
     */
    @Override
    public java.lang.String getTurnId() {
        return turnId_;
    }
    /**
     * <code>string turn_id = 2;</code>
     * @return The bytes for turnId.
     */
    @Override
    public com.google.protobuf.ByteString
            getTurnIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(turnId_);
    }
    /**
     * <code>string turn_id = 2;</code>
     * @param value The turnId to set.
     */
    private void setTurnId(
            String value) {
        value.getClass();

        turnId_ = value;
    }
    /**
     * <code>string turn_id = 2;</code>
     */
    private void clearTurnId() {

        turnId_ = getDefaultInstance().getTurnId();
    }
    /**
     * <code>string turn_id = 2;</code>
     * @param value The bytes for turnId to set.
     */
    private void setTurnIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        turnId_ = value.toStringUtf8();

    }

    public static final int ITEM_ID_FIELD_NUMBER = 3;
    private String itemId_;
    /**
     * <code>string item_id = 3;</code>
     * @return The itemId.
     */
    @Override
    public java.lang.String getItemId() {
        return itemId_;
    }
    /**
     * <code>string item_id = 3;</code>
     * @return The bytes for itemId.
     */
    @Override
    public com.google.protobuf.ByteString
            getItemIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(itemId_);
    }
    /**
     * <code>string item_id = 3;</code>
     * @param value The itemId to set.
     */
    private void setItemId(
            String value) {
        value.getClass();

        itemId_ = value;
    }
    /**
     * <code>string item_id = 3;</code>
     */
    private void clearItemId() {

        itemId_ = getDefaultInstance().getItemId();
    }
    /**
     * <code>string item_id = 3;</code>
     * @param value The bytes for itemId to set.
     */
    private void setItemIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        itemId_ = value.toStringUtf8();

    }

    public static final int KIND_FIELD_NUMBER = 4;
    private int kind_;
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.InteractionKind kind = 4;</code>
     * @return The enum numeric value on the wire for kind.
     */
    @Override
    public int getKindValue() {
        return kind_;
    }
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.InteractionKind kind = 4;</code>
     * @return The kind.
     */
    @Override
    public InteractionKind getKind() {
        InteractionKind result = InteractionKind.forNumber(kind_);
        return result == null ? InteractionKind.UNRECOGNIZED : result;
    }
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.InteractionKind kind = 4;</code>
     * @param value The enum numeric value on the wire for kind to set.
     */
    private void setKindValue(int value) {
        kind_ = value;
    }
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.InteractionKind kind = 4;</code>
     * @param value The kind to set.
     */
    private void setKind(InteractionKind value) {
        kind_ = value.getNumber();

    }
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.InteractionKind kind = 4;</code>
     */
    private void clearKind() {

        kind_ = 0;
    }

    public static final int REQUEST_DIGEST_FIELD_NUMBER = 5;
    private com.google.protobuf.ByteString requestDigest_;
    /**
     * <code>bytes request_digest = 5;</code>
     * @return The requestDigest.
     */
    @Override
    public com.google.protobuf.ByteString getRequestDigest() {
        return requestDigest_;
    }
    /**
     * <code>bytes request_digest = 5;</code>
     * @param value The requestDigest to set.
     */
    private void setRequestDigest(com.google.protobuf.ByteString value) {
        value.getClass();

        requestDigest_ = value;
    }
    /**
     * <code>bytes request_digest = 5;</code>
     */
    private void clearRequestDigest() {

        requestDigest_ = getDefaultInstance().getRequestDigest();
    }

    public static final int CREATED_AT_UNIX_MS_FIELD_NUMBER = 6;
    private long createdAtUnixMs_;
    /**
     * <code>int64 created_at_unix_ms = 6;</code>
     * @return The createdAtUnixMs.
     */
    @Override
    public long getCreatedAtUnixMs() {
        return createdAtUnixMs_;
    }
    /**
     * <code>int64 created_at_unix_ms = 6;</code>
     * @param value The createdAtUnixMs to set.
     */
    private void setCreatedAtUnixMs(long value) {

        createdAtUnixMs_ = value;
    }
    /**
     * <code>int64 created_at_unix_ms = 6;</code>
     */
    private void clearCreatedAtUnixMs() {

        createdAtUnixMs_ = 0L;
    }

    public static final int EXPIRES_AT_UNIX_MS_FIELD_NUMBER = 7;
    private long expiresAtUnixMs_;
    /**
     * <code>int64 expires_at_unix_ms = 7;</code>
     * @return The expiresAtUnixMs.
     */
    @Override
    public long getExpiresAtUnixMs() {
        return expiresAtUnixMs_;
    }
    /**
     * <code>int64 expires_at_unix_ms = 7;</code>
     * @param value The expiresAtUnixMs to set.
     */
    private void setExpiresAtUnixMs(long value) {

        expiresAtUnixMs_ = value;
    }
    /**
     * <code>int64 expires_at_unix_ms = 7;</code>
     */
    private void clearExpiresAtUnixMs() {

        expiresAtUnixMs_ = 0L;
    }

    public static final int TITLE_FIELD_NUMBER = 8;
    private String title_;
    /**
     * <code>string title = 8;</code>
     * @return The title.
     */
    @Override
    public java.lang.String getTitle() {
        return title_;
    }
    /**
     * <code>string title = 8;</code>
     * @return The bytes for title.
     */
    @Override
    public com.google.protobuf.ByteString
            getTitleBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(title_);
    }
    /**
     * <code>string title = 8;</code>
     * @param value The title to set.
     */
    private void setTitle(
            String value) {
        value.getClass();

        title_ = value;
    }
    /**
     * <code>string title = 8;</code>
     */
    private void clearTitle() {

        title_ = getDefaultInstance().getTitle();
    }
    /**
     * <code>string title = 8;</code>
     * @param value The bytes for title to set.
     */
    private void setTitleBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        title_ = value.toStringUtf8();

    }

    public static final int DETAIL_FIELD_NUMBER = 9;
    private String detail_;
    /**
     * <code>string detail = 9;</code>
     * @return The detail.
     */
    @Override
    public java.lang.String getDetail() {
        return detail_;
    }
    /**
     * <code>string detail = 9;</code>
     * @return The bytes for detail.
     */
    @Override
    public com.google.protobuf.ByteString
            getDetailBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(detail_);
    }
    /**
     * <code>string detail = 9;</code>
     * @param value The detail to set.
     */
    private void setDetail(
            String value) {
        value.getClass();

        detail_ = value;
    }
    /**
     * <code>string detail = 9;</code>
     */
    private void clearDetail() {

        detail_ = getDefaultInstance().getDetail();
    }
    /**
     * <code>string detail = 9;</code>
     * @param value The bytes for detail to set.
     */
    private void setDetailBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        detail_ = value.toStringUtf8();

    }

    public static final int QUESTIONS_FIELD_NUMBER = 10;
    private com.google.protobuf.Internal.ProtobufList<UserInputQuestion> questions_;
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
     */
    @Override
    public java.util.List<UserInputQuestion> getQuestionsList() {
        return questions_;
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
     */
    public java.util.List<? extends UserInputQuestionOrBuilder>
    getQuestionsOrBuilderList() {
        return questions_;
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
     */
    @Override
    public int getQuestionsCount() {
        return questions_.size();
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
     */
    @Override
    public UserInputQuestion getQuestions(int index) {
        return questions_.get(index);
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
     */
    public UserInputQuestionOrBuilder getQuestionsOrBuilder(
            int index) {
        return questions_.get(index);
    }
    private void ensureQuestionsIsMutable() {
        com.google.protobuf.Internal.ProtobufList<UserInputQuestion> tmp = questions_;
        if (!tmp.isModifiable()) {
            questions_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
     */
    private void setQuestions(
            int index, UserInputQuestion value) {
        value.getClass();
        ensureQuestionsIsMutable();
        questions_.set(index, value);
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
     */
    private void addQuestions(UserInputQuestion value) {
        value.getClass();
        ensureQuestionsIsMutable();
        questions_.add(value);
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
     */
    private void addQuestions(
            int index, UserInputQuestion value) {
        value.getClass();
        ensureQuestionsIsMutable();
        questions_.add(index, value);
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
     */
    private void addAllQuestions(
            Iterable<? extends UserInputQuestion> values) {
        ensureQuestionsIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, questions_);
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
     */
    private void clearQuestions() {
        questions_ = emptyProtobufList();
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
     */
    private void removeQuestions(int index) {
        ensureQuestionsIsMutable();
        questions_.remove(index);
    }

    public static final int DECISION_OPTIONS_FIELD_NUMBER = 11;
    private com.google.protobuf.Internal.ProtobufList<InteractionDecisionOption> decisionOptions_;
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
     */
    @Override
    public java.util.List<InteractionDecisionOption> getDecisionOptionsList() {
        return decisionOptions_;
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
     */
    public java.util.List<? extends InteractionDecisionOptionOrBuilder>
    getDecisionOptionsOrBuilderList() {
        return decisionOptions_;
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
     */
    @Override
    public int getDecisionOptionsCount() {
        return decisionOptions_.size();
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
     */
    @Override
    public InteractionDecisionOption getDecisionOptions(int index) {
        return decisionOptions_.get(index);
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
     */
    public InteractionDecisionOptionOrBuilder getDecisionOptionsOrBuilder(
            int index) {
        return decisionOptions_.get(index);
    }
    private void ensureDecisionOptionsIsMutable() {
        com.google.protobuf.Internal.ProtobufList<InteractionDecisionOption> tmp = decisionOptions_;
        if (!tmp.isModifiable()) {
            decisionOptions_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
     */
    private void setDecisionOptions(
            int index, InteractionDecisionOption value) {
        value.getClass();
        ensureDecisionOptionsIsMutable();
        decisionOptions_.set(index, value);
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
     */
    private void addDecisionOptions(InteractionDecisionOption value) {
        value.getClass();
        ensureDecisionOptionsIsMutable();
        decisionOptions_.add(value);
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
     */
    private void addDecisionOptions(
            int index, InteractionDecisionOption value) {
        value.getClass();
        ensureDecisionOptionsIsMutable();
        decisionOptions_.add(index, value);
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
     */
    private void addAllDecisionOptions(
            Iterable<? extends InteractionDecisionOption> values) {
        ensureDecisionOptionsIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, decisionOptions_);
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
     */
    private void clearDecisionOptions() {
        decisionOptions_ = emptyProtobufList();
    }
    /**
     * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
     */
    private void removeDecisionOptions(int index) {
        ensureDecisionOptionsIsMutable();
        decisionOptions_.remove(index);
    }

    public static final int MCP_ELICITATION_FIELD_NUMBER = 12;
    private McpElicitationRequest mcpElicitation_;
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.McpElicitationRequest mcp_elicitation = 12;</code>
     */
    @Override
    public boolean hasMcpElicitation() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.McpElicitationRequest mcp_elicitation = 12;</code>
     */
    @Override
    public McpElicitationRequest getMcpElicitation() {
        return mcpElicitation_ == null ? McpElicitationRequest.getDefaultInstance() : mcpElicitation_;
    }
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.McpElicitationRequest mcp_elicitation = 12;</code>
     */
    private void setMcpElicitation(McpElicitationRequest value) {
        value.getClass();
        mcpElicitation_ = value;
        bitField0_ |= 0x00000001;
    }
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.McpElicitationRequest mcp_elicitation = 12;</code>
     */
    private void mergeMcpElicitation(McpElicitationRequest value) {
        value.getClass();
        if (mcpElicitation_ != null &&
                mcpElicitation_ != McpElicitationRequest.getDefaultInstance()) {
            mcpElicitation_ =
                    McpElicitationRequest.newBuilder(mcpElicitation_).mergeFrom(value).buildPartial();
        } else {
            mcpElicitation_ = value;
        }
        bitField0_ |= 0x00000001;
    }
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.McpElicitationRequest mcp_elicitation = 12;</code>
     */
    private void clearMcpElicitation() {  mcpElicitation_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int PERMISSION_REVIEW_FIELD_NUMBER = 13;
    private PermissionReview permissionReview_;
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.PermissionReview permission_review = 13;</code>
     */
    @Override
    public boolean hasPermissionReview() {
        return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.PermissionReview permission_review = 13;</code>
     */
    @Override
    public PermissionReview getPermissionReview() {
        return permissionReview_ == null ? PermissionReview.getDefaultInstance() : permissionReview_;
    }
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.PermissionReview permission_review = 13;</code>
     */
    private void setPermissionReview(PermissionReview value) {
        value.getClass();
        permissionReview_ = value;
        bitField0_ |= 0x00000002;
    }
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.PermissionReview permission_review = 13;</code>
     */
    private void mergePermissionReview(PermissionReview value) {
        value.getClass();
        if (permissionReview_ != null &&
                permissionReview_ != PermissionReview.getDefaultInstance()) {
            permissionReview_ =
                    PermissionReview.newBuilder(permissionReview_).mergeFrom(value).buildPartial();
        } else {
            permissionReview_ = value;
        }
        bitField0_ |= 0x00000002;
    }
    /**
     * <code>.cn.belleria.agentsidecar.protocol.v1.PermissionReview permission_review = 13;</code>
     */
    private void clearPermissionReview() {  permissionReview_ = null;
        bitField0_ = (bitField0_ & ~0x00000002);
    }

    public static PendingInteraction parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PendingInteraction parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PendingInteraction parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PendingInteraction parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PendingInteraction parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PendingInteraction parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PendingInteraction parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static PendingInteraction parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PendingInteraction parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static PendingInteraction parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PendingInteraction parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static PendingInteraction parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(PendingInteraction prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code cn.belleria.agentsidecar.protocol.v1.PendingInteraction}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    PendingInteraction, Builder> implements
            // @@protoc_insertion_point(builder_implements:cn.belleria.agentsidecar.protocol.v1.PendingInteraction)
            PendingInteractionOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.PendingInteraction.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string interaction_id = 1;</code>
         * @return The interactionId.
         */
        @Override
        public java.lang.String getInteractionId() {
            return instance.getInteractionId();
        }
        /**
         * <code>string interaction_id = 1;</code>
         * @return The bytes for interactionId.
         */
        @Override
        public com.google.protobuf.ByteString
                getInteractionIdBytes() {
            return instance.getInteractionIdBytes();
        }
        /**
         * <code>string interaction_id = 1;</code>
         * @param value The interactionId to set.
         * @return This builder for chaining.
         */
        public Builder setInteractionId(
                String value) {
            copyOnWrite();
            instance.setInteractionId(value);
            return this;
        }
        /**
         * <code>string interaction_id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearInteractionId() {
            copyOnWrite();
            instance.clearInteractionId();
            return this;
        }
        /**
         * <code>string interaction_id = 1;</code>
         * @param value The bytes for interactionId to set.
         * @return This builder for chaining.
         */
        public Builder setInteractionIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setInteractionIdBytes(value);
            return this;
        }

        /**
         * <code>string turn_id = 2;</code>
         * @return The turnId.
         */
        @Override
        public java.lang.String getTurnId() {
            return instance.getTurnId();
        }
        /**
         * <code>string turn_id = 2;</code>
         * @return The bytes for turnId.
         */
        @Override
        public com.google.protobuf.ByteString
                getTurnIdBytes() {
            return instance.getTurnIdBytes();
        }
        /**
         * <code>string turn_id = 2;</code>
         * @param value The turnId to set.
         * @return This builder for chaining.
         */
        public Builder setTurnId(
                String value) {
            copyOnWrite();
            instance.setTurnId(value);
            return this;
        }
        /**
         * <code>string turn_id = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearTurnId() {
            copyOnWrite();
            instance.clearTurnId();
            return this;
        }
        /**
         * <code>string turn_id = 2;</code>
         * @param value The bytes for turnId to set.
         * @return This builder for chaining.
         */
        public Builder setTurnIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setTurnIdBytes(value);
            return this;
        }

        /**
         * <code>string item_id = 3;</code>
         * @return The itemId.
         */
        @Override
        public java.lang.String getItemId() {
            return instance.getItemId();
        }
        /**
         * <code>string item_id = 3;</code>
         * @return The bytes for itemId.
         */
        @Override
        public com.google.protobuf.ByteString
                getItemIdBytes() {
            return instance.getItemIdBytes();
        }
        /**
         * <code>string item_id = 3;</code>
         * @param value The itemId to set.
         * @return This builder for chaining.
         */
        public Builder setItemId(
                String value) {
            copyOnWrite();
            instance.setItemId(value);
            return this;
        }
        /**
         * <code>string item_id = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearItemId() {
            copyOnWrite();
            instance.clearItemId();
            return this;
        }
        /**
         * <code>string item_id = 3;</code>
         * @param value The bytes for itemId to set.
         * @return This builder for chaining.
         */
        public Builder setItemIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setItemIdBytes(value);
            return this;
        }

        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.InteractionKind kind = 4;</code>
         * @return The enum numeric value on the wire for kind.
         */
        @Override
        public int getKindValue() {
            return instance.getKindValue();
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.InteractionKind kind = 4;</code>
         * @param value The enum numeric value on the wire for kind to set.
         * @return This builder for chaining.
         */
        public Builder setKindValue(int value) {
            copyOnWrite();
            instance.setKindValue(value);
            return this;
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.InteractionKind kind = 4;</code>
         * @return The kind.
         */
        @Override
        public InteractionKind getKind() {
            return instance.getKind();
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.InteractionKind kind = 4;</code>
         * @param value The kind to set.
         * @return This builder for chaining.
         */
        public Builder setKind(InteractionKind value) {
            copyOnWrite();
            instance.setKind(value);
            return this;
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.InteractionKind kind = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearKind() {
            copyOnWrite();
            instance.clearKind();
            return this;
        }

        /**
         * <code>bytes request_digest = 5;</code>
         * @return The requestDigest.
         */
        @Override
        public com.google.protobuf.ByteString getRequestDigest() {
            return instance.getRequestDigest();
        }
        /**
         * <code>bytes request_digest = 5;</code>
         * @param value The requestDigest to set.
         * @return This builder for chaining.
         */
        public Builder setRequestDigest(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setRequestDigest(value);
            return this;
        }
        /**
         * <code>bytes request_digest = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearRequestDigest() {
            copyOnWrite();
            instance.clearRequestDigest();
            return this;
        }

        /**
         * <code>int64 created_at_unix_ms = 6;</code>
         * @return The createdAtUnixMs.
         */
        @Override
        public long getCreatedAtUnixMs() {
            return instance.getCreatedAtUnixMs();
        }
        /**
         * <code>int64 created_at_unix_ms = 6;</code>
         * @param value The createdAtUnixMs to set.
         * @return This builder for chaining.
         */
        public Builder setCreatedAtUnixMs(long value) {
            copyOnWrite();
            instance.setCreatedAtUnixMs(value);
            return this;
        }
        /**
         * <code>int64 created_at_unix_ms = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearCreatedAtUnixMs() {
            copyOnWrite();
            instance.clearCreatedAtUnixMs();
            return this;
        }

        /**
         * <code>int64 expires_at_unix_ms = 7;</code>
         * @return The expiresAtUnixMs.
         */
        @Override
        public long getExpiresAtUnixMs() {
            return instance.getExpiresAtUnixMs();
        }
        /**
         * <code>int64 expires_at_unix_ms = 7;</code>
         * @param value The expiresAtUnixMs to set.
         * @return This builder for chaining.
         */
        public Builder setExpiresAtUnixMs(long value) {
            copyOnWrite();
            instance.setExpiresAtUnixMs(value);
            return this;
        }
        /**
         * <code>int64 expires_at_unix_ms = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearExpiresAtUnixMs() {
            copyOnWrite();
            instance.clearExpiresAtUnixMs();
            return this;
        }

        /**
         * <code>string title = 8;</code>
         * @return The title.
         */
        @Override
        public java.lang.String getTitle() {
            return instance.getTitle();
        }
        /**
         * <code>string title = 8;</code>
         * @return The bytes for title.
         */
        @Override
        public com.google.protobuf.ByteString
                getTitleBytes() {
            return instance.getTitleBytes();
        }
        /**
         * <code>string title = 8;</code>
         * @param value The title to set.
         * @return This builder for chaining.
         */
        public Builder setTitle(
                String value) {
            copyOnWrite();
            instance.setTitle(value);
            return this;
        }
        /**
         * <code>string title = 8;</code>
         * @return This builder for chaining.
         */
        public Builder clearTitle() {
            copyOnWrite();
            instance.clearTitle();
            return this;
        }
        /**
         * <code>string title = 8;</code>
         * @param value The bytes for title to set.
         * @return This builder for chaining.
         */
        public Builder setTitleBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setTitleBytes(value);
            return this;
        }

        /**
         * <code>string detail = 9;</code>
         * @return The detail.
         */
        @Override
        public java.lang.String getDetail() {
            return instance.getDetail();
        }
        /**
         * <code>string detail = 9;</code>
         * @return The bytes for detail.
         */
        @Override
        public com.google.protobuf.ByteString
                getDetailBytes() {
            return instance.getDetailBytes();
        }
        /**
         * <code>string detail = 9;</code>
         * @param value The detail to set.
         * @return This builder for chaining.
         */
        public Builder setDetail(
                String value) {
            copyOnWrite();
            instance.setDetail(value);
            return this;
        }
        /**
         * <code>string detail = 9;</code>
         * @return This builder for chaining.
         */
        public Builder clearDetail() {
            copyOnWrite();
            instance.clearDetail();
            return this;
        }
        /**
         * <code>string detail = 9;</code>
         * @param value The bytes for detail to set.
         * @return This builder for chaining.
         */
        public Builder setDetailBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDetailBytes(value);
            return this;
        }

        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
         */
        @Override
        public java.util.List<UserInputQuestion> getQuestionsList() {
            return java.util.Collections.unmodifiableList(
                    instance.getQuestionsList());
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
         */
        @Override
        public int getQuestionsCount() {
            return instance.getQuestionsCount();
        }/**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
         */
        @Override
        public UserInputQuestion getQuestions(int index) {
            return instance.getQuestions(index);
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
         */
        public Builder setQuestions(
                int index, UserInputQuestion value) {
            copyOnWrite();
            instance.setQuestions(index, value);
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
         */
        public Builder setQuestions(
                int index, UserInputQuestion.Builder builderForValue) {
            copyOnWrite();
            instance.setQuestions(index,
                    builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
         */
        public Builder addQuestions(UserInputQuestion value) {
            copyOnWrite();
            instance.addQuestions(value);
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
         */
        public Builder addQuestions(
                int index, UserInputQuestion value) {
            copyOnWrite();
            instance.addQuestions(index, value);
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
         */
        public Builder addQuestions(
                UserInputQuestion.Builder builderForValue) {
            copyOnWrite();
            instance.addQuestions(builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
         */
        public Builder addQuestions(
                int index, UserInputQuestion.Builder builderForValue) {
            copyOnWrite();
            instance.addQuestions(index,
                    builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
         */
        public Builder addAllQuestions(
                Iterable<? extends UserInputQuestion> values) {
            copyOnWrite();
            instance.addAllQuestions(values);
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
         */
        public Builder clearQuestions() {
            copyOnWrite();
            instance.clearQuestions();
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.UserInputQuestion questions = 10;</code>
         */
        public Builder removeQuestions(int index) {
            copyOnWrite();
            instance.removeQuestions(index);
            return this;
        }

        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
         */
        @Override
        public java.util.List<InteractionDecisionOption> getDecisionOptionsList() {
            return java.util.Collections.unmodifiableList(
                    instance.getDecisionOptionsList());
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
         */
        @Override
        public int getDecisionOptionsCount() {
            return instance.getDecisionOptionsCount();
        }/**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
         */
        @Override
        public InteractionDecisionOption getDecisionOptions(int index) {
            return instance.getDecisionOptions(index);
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
         */
        public Builder setDecisionOptions(
                int index, InteractionDecisionOption value) {
            copyOnWrite();
            instance.setDecisionOptions(index, value);
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
         */
        public Builder setDecisionOptions(
                int index, InteractionDecisionOption.Builder builderForValue) {
            copyOnWrite();
            instance.setDecisionOptions(index,
                    builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
         */
        public Builder addDecisionOptions(InteractionDecisionOption value) {
            copyOnWrite();
            instance.addDecisionOptions(value);
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
         */
        public Builder addDecisionOptions(
                int index, InteractionDecisionOption value) {
            copyOnWrite();
            instance.addDecisionOptions(index, value);
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
         */
        public Builder addDecisionOptions(
                InteractionDecisionOption.Builder builderForValue) {
            copyOnWrite();
            instance.addDecisionOptions(builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
         */
        public Builder addDecisionOptions(
                int index, InteractionDecisionOption.Builder builderForValue) {
            copyOnWrite();
            instance.addDecisionOptions(index,
                    builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
         */
        public Builder addAllDecisionOptions(
                Iterable<? extends InteractionDecisionOption> values) {
            copyOnWrite();
            instance.addAllDecisionOptions(values);
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
         */
        public Builder clearDecisionOptions() {
            copyOnWrite();
            instance.clearDecisionOptions();
            return this;
        }
        /**
         * <code>repeated .cn.belleria.agentsidecar.protocol.v1.InteractionDecisionOption decision_options = 11;</code>
         */
        public Builder removeDecisionOptions(int index) {
            copyOnWrite();
            instance.removeDecisionOptions(index);
            return this;
        }

        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.McpElicitationRequest mcp_elicitation = 12;</code>
         */
        @Override
        public boolean hasMcpElicitation() {
            return instance.hasMcpElicitation();
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.McpElicitationRequest mcp_elicitation = 12;</code>
         */
        @Override
        public McpElicitationRequest getMcpElicitation() {
            return instance.getMcpElicitation();
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.McpElicitationRequest mcp_elicitation = 12;</code>
         */
        public Builder setMcpElicitation(McpElicitationRequest value) {
            copyOnWrite();
            instance.setMcpElicitation(value);
            return this;
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.McpElicitationRequest mcp_elicitation = 12;</code>
         */
        public Builder setMcpElicitation(
                McpElicitationRequest.Builder builderForValue) {
            copyOnWrite();
            instance.setMcpElicitation(builderForValue.build());
            return this;
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.McpElicitationRequest mcp_elicitation = 12;</code>
         */
        public Builder mergeMcpElicitation(McpElicitationRequest value) {
            copyOnWrite();
            instance.mergeMcpElicitation(value);
            return this;
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.McpElicitationRequest mcp_elicitation = 12;</code>
         */
        public Builder clearMcpElicitation() {  copyOnWrite();
            instance.clearMcpElicitation();
            return this;
        }

        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.PermissionReview permission_review = 13;</code>
         */
        @Override
        public boolean hasPermissionReview() {
            return instance.hasPermissionReview();
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.PermissionReview permission_review = 13;</code>
         */
        @Override
        public PermissionReview getPermissionReview() {
            return instance.getPermissionReview();
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.PermissionReview permission_review = 13;</code>
         */
        public Builder setPermissionReview(PermissionReview value) {
            copyOnWrite();
            instance.setPermissionReview(value);
            return this;
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.PermissionReview permission_review = 13;</code>
         */
        public Builder setPermissionReview(
                PermissionReview.Builder builderForValue) {
            copyOnWrite();
            instance.setPermissionReview(builderForValue.build());
            return this;
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.PermissionReview permission_review = 13;</code>
         */
        public Builder mergePermissionReview(PermissionReview value) {
            copyOnWrite();
            instance.mergePermissionReview(value);
            return this;
        }
        /**
         * <code>.cn.belleria.agentsidecar.protocol.v1.PermissionReview permission_review = 13;</code>
         */
        public Builder clearPermissionReview() {  copyOnWrite();
            instance.clearPermissionReview();
            return this;
        }

        // @@protoc_insertion_point(builder_scope:cn.belleria.agentsidecar.protocol.v1.PendingInteraction)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new PendingInteraction();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "interactionId_",
                        "turnId_",
                        "itemId_",
                        "kind_",
                        "requestDigest_",
                        "createdAtUnixMs_",
                        "expiresAtUnixMs_",
                        "title_",
                        "detail_",
                        "questions_",
                        UserInputQuestion.class,
                        "decisionOptions_",
                        InteractionDecisionOption.class,
                        "mcpElicitation_",
                        "permissionReview_",
                };
                String info =
                        "\u0000\r\u0000\u0001\u0001\r\r\u0000\u0002\u0000\u0001\u0208\u0002\u0208\u0003"
                                + "\u0208\u0004\f\u0005\n\u0006\u0002\u0007\u0002\b\u0208\t\u0208\n\u001b" +
                                "\u000b\u001b\f\u1009\u0000\r\u1009\u0001";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<PendingInteraction> parser = PARSER;
                if (parser == null) {
                    synchronized (PendingInteraction.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER =
                                    parser = new DefaultInstanceBasedParser<PendingInteraction>(
                                            DEFAULT_INSTANCE);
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


    // @@protoc_insertion_point(class_scope:cn.belleria.agentsidecar.protocol.v1.PendingInteraction)
    private static final PendingInteraction DEFAULT_INSTANCE;
    static {
        PendingInteraction defaultInstance = new PendingInteraction();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                PendingInteraction.class, defaultInstance);
    }

    public static PendingInteraction getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<PendingInteraction> PARSER;

    public static com.google.protobuf.Parser<PendingInteraction> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
