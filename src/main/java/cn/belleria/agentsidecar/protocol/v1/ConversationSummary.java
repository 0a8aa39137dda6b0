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

public final class ConversationSummary extends
        GeneratedMessageLite<
                ConversationSummary, ConversationSummary.Builder> implements
        ConversationSummaryOrBuilder {
    private ConversationSummary() {
        conversationId_ = "";
        title_ = "";
        cwdLabel_ = "";
        status_ = "";
        agentInstanceId_ = "";
    }
    private int bitField0_;
    public static final int CONVERSATION_ID_FIELD_NUMBER = 1;
    private String conversationId_;
    /**
     * <code>string conversation_id = 1;</code>
     * @return The conversationId.
     */
    @Override
    public String getConversationId() {
        return conversationId_;
    }
    /**
     * <code>string conversation_id = 1;</code>
     * @return The bytes for conversationId.
     */
    @Override
    public ByteString
    getConversationIdBytes() {
        return ByteString.copyFromUtf8(conversationId_);
    }
    /**
     * <code>string conversation_id = 1;</code>
     * @param value The conversationId to set.
     */
    private void setConversationId(
            String value) {
        value.getClass();
        conversationId_ = value;
    }
    /**
     * <code>string conversation_id = 1;</code>
     */
    private void clearConversationId() {

        conversationId_ = getDefaultInstance().getConversationId();
    }
    /**
     * <code>string conversation_id = 1;</code>
     * @param value The bytes for conversationId to set.
     */
    private void setConversationIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        conversationId_ = value.toStringUtf8();

    }

    public static final int TITLE_FIELD_NUMBER = 2;
    private String title_;
    /**
     * <code>string title = 2;</code>
     * @return The title.
     */
    @Override
    public String getTitle() {
        return title_;
    }
    /**
     * <code>string title = 2;</code>
     * @return The bytes for title.
     */
    @Override
    public ByteString
    getTitleBytes() {
        return ByteString.copyFromUtf8(title_);
    }
    /**
     * <code>string title = 2;</code>
     * @param value The title to set.
     */
    private void setTitle(
            String value) {
        value.getClass();
        title_ = value;
    }
    /**
     * <code>string title = 2;</code>
     */
    private void clearTitle() {

        title_ = getDefaultInstance().getTitle();
    }
    /**
     * <code>string title = 2;</code>
     * @param value The bytes for title to set.
     */
    private void setTitleBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        title_ = value.toStringUtf8();

    }

    public static final int CWD_LABEL_FIELD_NUMBER = 3;
    private String cwdLabel_;
    /**
     * <code>string cwd_label = 3;</code>
     * @return The cwdLabel.
     */
    @Override
    public String getCwdLabel() {
        return cwdLabel_;
    }
    /**
     * <code>string cwd_label = 3;</code>
     * @return The bytes for cwdLabel.
     */
    @Override
    public ByteString
    getCwdLabelBytes() {
        return ByteString.copyFromUtf8(cwdLabel_);
    }
    /**
     * <code>string cwd_label = 3;</code>
     * @param value The cwdLabel to set.
     */
    private void setCwdLabel(
            String value) {
        value.getClass();
        cwdLabel_ = value;
    }
    /**
     * <code>string cwd_label = 3;</code>
     */
    private void clearCwdLabel() {

        cwdLabel_ = getDefaultInstance().getCwdLabel();
    }
    /**
     * <code>string cwd_label = 3;</code>
     * @param value The bytes for cwdLabel to set.
     */
    private void setCwdLabelBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        cwdLabel_ = value.toStringUtf8();

    }

    public static final int STATUS_FIELD_NUMBER = 4;
    private String status_;
    /**
     * <code>string status = 4;</code>
     * @return The status.
     */
    @Override
    public String getStatus() {
        return status_;
    }
    /**
     * <code>string status = 4;</code>
     * @return The bytes for status.
     */
    @Override
    public ByteString
    getStatusBytes() {
        return ByteString.copyFromUtf8(status_);
    }
    /**
     * <code>string status = 4;</code>
     * @param value The status to set.
     */
    private void setStatus(
            String value) {
        value.getClass();
        status_ = value;
    }
    /**
     * <code>string status = 4;</code>
     */
    private void clearStatus() {

        status_ = getDefaultInstance().getStatus();
    }
    /**
     * <code>string status = 4;</code>
     * @param value The bytes for status to set.
     */
    private void setStatusBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        status_ = value.toStringUtf8();

    }

    public static final int UPDATED_AT_UNIX_MS_FIELD_NUMBER = 5;
    private long updatedAtUnixMs_;
    /**
     * <code>int64 updated_at_unix_ms = 5;</code>
     * @return The updatedAtUnixMs.
     */
    @Override
    public long getUpdatedAtUnixMs() {
        return updatedAtUnixMs_;
    }
    /**
     * <code>int64 updated_at_unix_ms = 5;</code>
     * @param value The updatedAtUnixMs to set.
     */
    private void setUpdatedAtUnixMs(long value) {

        updatedAtUnixMs_ = value;
    }
    /**
     * <code>int64 updated_at_unix_ms = 5;</code>
     */
    private void clearUpdatedAtUnixMs() {

        updatedAtUnixMs_ = 0L;
    }

    public static final int ACTIVE_FIELD_NUMBER = 6;
    private boolean active_;
    /**
     * <code>bool active = 6;</code>
     * @return The active.
     */
    @Override
    public boolean getActive() {
        return active_;
    }
    /**
     * <code>bool active = 6;</code>
     * @param value The active to set.
     */
    private void setActive(boolean value) {

        active_ = value;
    }
    /**
     * <code>bool active = 6;</code>
     */
    private void clearActive() {

        active_ = false;
    }

    public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 7;
    private String agentInstanceId_;
    /**
     * <code>string agent_instance_id = 7;</code>
     * @return The agentInstanceId.
     */
    @Override
    public String getAgentInstanceId() {
        return agentInstanceId_;
    }
    /**
     * <code>string agent_instance_id = 7;</code>
     * @return The bytes for agentInstanceId.
     */
    @Override
    public ByteString
    getAgentInstanceIdBytes() {
        return ByteString.copyFromUtf8(agentInstanceId_);
    }
    /**
     * <code>string agent_instance_id = 7;</code>
     * @param value The agentInstanceId to set.
     */
    private void setAgentInstanceId(
            String value) {
        value.getClass();
        agentInstanceId_ = value;
    }
    /**
     * <code>string agent_instance_id = 7;</code>
     */
    private void clearAgentInstanceId() {

        agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
    }
    /**
     * <code>string agent_instance_id = 7;</code>
     * @param value The bytes for agentInstanceId to set.
     */
    private void setAgentInstanceIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        agentInstanceId_ = value.toStringUtf8();

    }

    public static final int WORKSPACE_FIELD_NUMBER = 8;
    private WorkspaceRef workspace_;
    /**
     * <code>WorkspaceRef workspace = 8;</code>
     */
    @Override
    public boolean hasWorkspace() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>WorkspaceRef workspace = 8;</code>
     */
    @Override
    public WorkspaceRef getWorkspace() {
        return workspace_ == null ? WorkspaceRef.getDefaultInstance() : workspace_;
    }
    /**
     * <code>WorkspaceRef workspace = 8;</code>
     */
    private void setWorkspace(WorkspaceRef value) {
        value.getClass();
        workspace_ = value;
        bitField0_ |= 0x00000001;
    }
    /**
     * <code>WorkspaceRef workspace = 8;</code>
     */
    private void mergeWorkspace(WorkspaceRef value) {
        value.getClass();
        if (workspace_ != null &&
                workspace_ != WorkspaceRef.getDefaultInstance()) {
            workspace_ =
                    WorkspaceRef.newBuilder(workspace_).mergeFrom(value).buildPartial();
        } else {
            workspace_ = value;
        }
        bitField0_ |= 0x00000001;
    }
    /**
     * <code>WorkspaceRef workspace = 8;</code>
     */
    private void clearWorkspace() {  workspace_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static ConversationSummary parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ConversationSummary parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ConversationSummary parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ConversationSummary parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ConversationSummary parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ConversationSummary parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ConversationSummary parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ConversationSummary parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ConversationSummary parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ConversationSummary parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ConversationSummary parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ConversationSummary parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ConversationSummary prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ConversationSummary, Builder> implements
            ConversationSummaryOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.ConversationSummary.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string conversation_id = 1;</code>
         * @return The conversationId.
         */
        @Override
        public String getConversationId() {
            return instance.getConversationId();
        }
        /**
         * <code>string conversation_id = 1;</code>
         * @return The bytes for conversationId.
         */
        @Override
        public ByteString
        getConversationIdBytes() {
            return instance.getConversationIdBytes();
        }
        /**
         * <code>string conversation_id = 1;</code>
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
         * <code>string conversation_id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearConversationId() {
            copyOnWrite();
            instance.clearConversationId();
            return this;
        }
        /**
         * <code>string conversation_id = 1;</code>
         * @param value The bytes for conversationId to set.
         * @return This builder for chaining.
         */
        public Builder setConversationIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setConversationIdBytes(value);
            return this;
        }

        /**
         * <code>string title = 2;</code>
         * @return The title.
         */
        @Override
        public String getTitle() {
            return instance.getTitle();
        }
        /**
         * <code>string title = 2;</code>
         * @return The bytes for title.
         */
        @Override
        public ByteString
        getTitleBytes() {
            return instance.getTitleBytes();
        }
        /**
         * <code>string title = 2;</code>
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
         * <code>string title = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearTitle() {
            copyOnWrite();
            instance.clearTitle();
            return this;
        }
        /**
         * <code>string title = 2;</code>
         * @param value The bytes for title to set.
         * @return This builder for chaining.
         */
        public Builder setTitleBytes(
                ByteString value) {
            copyOnWrite();
            instance.setTitleBytes(value);
            return this;
        }

        /**
         * <code>string cwd_label = 3;</code>
         * @return The cwdLabel.
         */
        @Override
        public String getCwdLabel() {
            return instance.getCwdLabel();
        }
        /**
         * <code>string cwd_label = 3;</code>
         * @return The bytes for cwdLabel.
         */
        @Override
        public ByteString
        getCwdLabelBytes() {
            return instance.getCwdLabelBytes();
        }
        /**
         * <code>string cwd_label = 3;</code>
         * @param value The cwdLabel to set.
         * @return This builder for chaining.
         */
        public Builder setCwdLabel(
                String value) {
            copyOnWrite();
            instance.setCwdLabel(value);
            return this;
        }
        /**
         * <code>string cwd_label = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearCwdLabel() {
            copyOnWrite();
            instance.clearCwdLabel();
            return this;
        }
        /**
         * <code>string cwd_label = 3;</code>
         * @param value The bytes for cwdLabel to set.
         * @return This builder for chaining.
         */
        public Builder setCwdLabelBytes(
                ByteString value) {
            copyOnWrite();
            instance.setCwdLabelBytes(value);
            return this;
        }

        /**
         * <code>string status = 4;</code>
         * @return The status.
         */
        @Override
        public String getStatus() {
            return instance.getStatus();
        }
        /**
         * <code>string status = 4;</code>
         * @return The bytes for status.
         */
        @Override
        public ByteString
        getStatusBytes() {
            return instance.getStatusBytes();
        }
        /**
         * <code>string status = 4;</code>
         * @param value The status to set.
         * @return This builder for chaining.
         */
        public Builder setStatus(
                String value) {
            copyOnWrite();
            instance.setStatus(value);
            return this;
        }
        /**
         * <code>string status = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearStatus() {
            copyOnWrite();
            instance.clearStatus();
            return this;
        }
        /**
         * <code>string status = 4;</code>
         * @param value The bytes for status to set.
         * @return This builder for chaining.
         */
        public Builder setStatusBytes(
                ByteString value) {
            copyOnWrite();
            instance.setStatusBytes(value);
            return this;
        }

        /**
         * <code>int64 updated_at_unix_ms = 5;</code>
         * @return The updatedAtUnixMs.
         */
        @Override
        public long getUpdatedAtUnixMs() {
            return instance.getUpdatedAtUnixMs();
        }
        /**
         * <code>int64 updated_at_unix_ms = 5;</code>
         * @param value The updatedAtUnixMs to set.
         * @return This builder for chaining.
         */
        public Builder setUpdatedAtUnixMs(long value) {
            copyOnWrite();
            instance.setUpdatedAtUnixMs(value);
            return this;
        }
        /**
         * <code>int64 updated_at_unix_ms = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearUpdatedAtUnixMs() {
            copyOnWrite();
            instance.clearUpdatedAtUnixMs();
            return this;
        }

        /**
         * <code>bool active = 6;</code>
         * @return The active.
         */
        @Override
        public boolean getActive() {
            return instance.getActive();
        }
        /**
         * <code>bool active = 6;</code>
         * @param value The active to set.
         * @return This builder for chaining.
         */
        public Builder setActive(boolean value) {
            copyOnWrite();
            instance.setActive(value);
            return this;
        }
        /**
         * <code>bool active = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearActive() {
            copyOnWrite();
            instance.clearActive();
            return this;
        }

        /**
         * <code>string agent_instance_id = 7;</code>
         * @return The agentInstanceId.
         */
        @Override
        public String getAgentInstanceId() {
            return instance.getAgentInstanceId();
        }
        /**
         * <code>string agent_instance_id = 7;</code>
         * @return The bytes for agentInstanceId.
         */
        @Override
        public ByteString
        getAgentInstanceIdBytes() {
            return instance.getAgentInstanceIdBytes();
        }
        /**
         * <code>string agent_instance_id = 7;</code>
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
         * <code>string agent_instance_id = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearAgentInstanceId() {
            copyOnWrite();
            instance.clearAgentInstanceId();
            return this;
        }
        /**
         * <code>string agent_instance_id = 7;</code>
         * @param value The bytes for agentInstanceId to set.
         * @return This builder for chaining.
         */
        public Builder setAgentInstanceIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setAgentInstanceIdBytes(value);
            return this;
        }

        /**
         * <code>WorkspaceRef workspace = 8;</code>
         */
        @Override
        public boolean hasWorkspace() {
            return instance.hasWorkspace();
        }
        /**
         * <code>WorkspaceRef workspace = 8;</code>
         */
        @Override
        public WorkspaceRef getWorkspace() {
            return instance.getWorkspace();
        }
        /**
         * <code>WorkspaceRef workspace = 8;</code>
         */
        public Builder setWorkspace(WorkspaceRef value) {
            copyOnWrite();
            instance.setWorkspace(value);
            return this;
        }
        /**
         * <code>WorkspaceRef workspace = 8;</code>
         */
        public Builder setWorkspace(
                WorkspaceRef.Builder builderForValue) {
            copyOnWrite();
            instance.setWorkspace(builderForValue.build());
            return this;
        }
        /**
         * <code>WorkspaceRef workspace = 8;</code>
         */
        public Builder mergeWorkspace(WorkspaceRef value) {
            copyOnWrite();
            instance.mergeWorkspace(value);
            return this;
        }
        /**
         * <code>WorkspaceRef workspace = 8;</code>
         */
        public Builder clearWorkspace() {  copyOnWrite();
            instance.clearWorkspace();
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
                return new ConversationSummary();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] { 
                        "bitField0_",
                        "conversationId_",
                        "title_",
                        "cwdLabel_",
                        "status_",
                        "updatedAtUnixMs_",
                        "active_",
                        "agentInstanceId_",
                        "workspace_",
                };
                String info =
                        "\u0000\b\u0000\u0001\u0001\b\b\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
                                "\u0208\u0004\u0208\u0005\u0002\u0006\u0007\u0007\u0208\b\u1009\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ConversationSummary> parser = PARSER;
                if (parser == null) {
                    synchronized (ConversationSummary.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ConversationSummary>(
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


    private static final ConversationSummary DEFAULT_INSTANCE;
    static {
        ConversationSummary defaultInstance = new ConversationSummary();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                ConversationSummary.class, defaultInstance);
    }

    public static ConversationSummary getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ConversationSummary> PARSER;

    public static Parser<ConversationSummary> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
