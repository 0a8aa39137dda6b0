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

public final class ContentChunk extends GeneratedMessageLite<ContentChunk, ContentChunk.Builder> implements ContentChunkOrBuilder {
    public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 5;
    public static final int CHUNK_INDEX_FIELD_NUMBER = 2;
    public static final int CHUNK_SHA256_FIELD_NUMBER = 4;
    public static final int CONTENT_ID_FIELD_NUMBER = 1;
    public static final int CONVERSATION_ID_FIELD_NUMBER = 6;
    public static final int DATA_FIELD_NUMBER = 3;
    private static final ContentChunk DEFAULT_INSTANCE;
    private static volatile Parser<ContentChunk> PARSER;
    private String agentInstanceId_ = "";
    private int chunkIndex_;
    private ByteString chunkSha256_ = ByteString.EMPTY;
    private String contentId_ = "";
    private String conversationId_ = "";
    private ByteString data_ = ByteString.EMPTY;

    private ContentChunk() {
    }

    static {
        ContentChunk defaultInstance = new ContentChunk();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ContentChunk.class, defaultInstance);
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
    public String getContentId() {
        return this.contentId_;
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
    public ByteString getContentIdBytes() {
        return ByteString.copyFromUtf8(this.contentId_);
    }

    private void setContentId(String value) {
        value.getClass();
        this.contentId_ = value;
    }

    private void clearContentId() {
        this.contentId_ = getDefaultInstance().getContentId();
    }

    private void setContentIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.contentId_ = value.toStringUtf8();
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
    public int getChunkIndex() {
        return this.chunkIndex_;
    }

    private void setChunkIndex(int value) {
        this.chunkIndex_ = value;
    }

    private void clearChunkIndex() {
        this.chunkIndex_ = 0;
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
    public ByteString getData() {
        return this.data_;
    }

    private void setData(ByteString value) {
        value.getClass();
        this.data_ = value;
    }

    private void clearData() {
        this.data_ = getDefaultInstance().getData();
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
    public ByteString getChunkSha256() {
        return this.chunkSha256_;
    }

    private void setChunkSha256(ByteString value) {
        value.getClass();
        this.chunkSha256_ = value;
    }

    private void clearChunkSha256() {
        this.chunkSha256_ = getDefaultInstance().getChunkSha256();
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
    public String getAgentInstanceId() {
        return this.agentInstanceId_;
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
    public ByteString getAgentInstanceIdBytes() {
        return ByteString.copyFromUtf8(this.agentInstanceId_);
    }

    private void setAgentInstanceId(String value) {
        value.getClass();
        this.agentInstanceId_ = value;
    }

    private void clearAgentInstanceId() {
        this.agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
    }

    private void setAgentInstanceIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.agentInstanceId_ = value.toStringUtf8();
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
    public String getConversationId() {
        return this.conversationId_;
    }

    @Override
    // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
    public ByteString getConversationIdBytes() {
        return ByteString.copyFromUtf8(this.conversationId_);
    }

    private void setConversationId(String value) {
        value.getClass();
        this.conversationId_ = value;
    }

    private void clearConversationId() {
        this.conversationId_ = getDefaultInstance().getConversationId();
    }

    private void setConversationIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.conversationId_ = value.toStringUtf8();
    }

    public static ContentChunk parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (ContentChunk) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ContentChunk parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ContentChunk) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ContentChunk parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (ContentChunk) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ContentChunk parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ContentChunk) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ContentChunk parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (ContentChunk) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ContentChunk parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ContentChunk) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ContentChunk parseFrom(InputStream input) throws IOException {
        return (ContentChunk) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ContentChunk parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ContentChunk) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ContentChunk parseDelimitedFrom(InputStream input) throws IOException {
        return (ContentChunk) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ContentChunk parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ContentChunk) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ContentChunk parseFrom(CodedInputStream input) throws IOException {
        return (ContentChunk) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ContentChunk parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ContentChunk) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ContentChunk prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ContentChunk();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0006\0\0\u0001\u0006\u0006\0\0\0\u0001\u0208\u0002\u000b\u0003\n\u0004\n\u0005\u0208\u0006\u0208", new Object[]{"contentId_", "chunkIndex_", "data_", "chunkSha256_", "agentInstanceId_", "conversationId_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ContentChunk> parser = PARSER;
                if (parser == null) {
                    synchronized (ContentChunk.class) {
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

    public static ContentChunk getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ContentChunk> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ContentChunk, Builder> implements ContentChunkOrBuilder {
        private Builder() {
            super(ContentChunk.DEFAULT_INSTANCE);
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
        public String getContentId() {
            return ((ContentChunk) this.instance).getContentId();
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
        public ByteString getContentIdBytes() {
            return ((ContentChunk) this.instance).getContentIdBytes();
        }

        public Builder setContentId(String value) {
            copyOnWrite();
            ((ContentChunk) this.instance).setContentId(value);
            return this;
        }

        public Builder clearContentId() {
            copyOnWrite();
            ((ContentChunk) this.instance).clearContentId();
            return this;
        }

        public Builder setContentIdBytes(ByteString value) {
            copyOnWrite();
            ((ContentChunk) this.instance).setContentIdBytes(value);
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
        public int getChunkIndex() {
            return ((ContentChunk) this.instance).getChunkIndex();
        }

        public Builder setChunkIndex(int value) {
            copyOnWrite();
            ((ContentChunk) this.instance).setChunkIndex(value);
            return this;
        }

        public Builder clearChunkIndex() {
            copyOnWrite();
            ((ContentChunk) this.instance).clearChunkIndex();
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
        public ByteString getData() {
            return ((ContentChunk) this.instance).getData();
        }

        public Builder setData(ByteString value) {
            copyOnWrite();
            ((ContentChunk) this.instance).setData(value);
            return this;
        }

        public Builder clearData() {
            copyOnWrite();
            ((ContentChunk) this.instance).clearData();
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
        public ByteString getChunkSha256() {
            return ((ContentChunk) this.instance).getChunkSha256();
        }

        public Builder setChunkSha256(ByteString value) {
            copyOnWrite();
            ((ContentChunk) this.instance).setChunkSha256(value);
            return this;
        }

        public Builder clearChunkSha256() {
            copyOnWrite();
            ((ContentChunk) this.instance).clearChunkSha256();
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
        public String getAgentInstanceId() {
            return ((ContentChunk) this.instance).getAgentInstanceId();
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
        public ByteString getAgentInstanceIdBytes() {
            return ((ContentChunk) this.instance).getAgentInstanceIdBytes();
        }

        public Builder setAgentInstanceId(String value) {
            copyOnWrite();
            ((ContentChunk) this.instance).setAgentInstanceId(value);
            return this;
        }

        public Builder clearAgentInstanceId() {
            copyOnWrite();
            ((ContentChunk) this.instance).clearAgentInstanceId();
            return this;
        }

        public Builder setAgentInstanceIdBytes(ByteString value) {
            copyOnWrite();
            ((ContentChunk) this.instance).setAgentInstanceIdBytes(value);
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
        public String getConversationId() {
            return ((ContentChunk) this.instance).getConversationId();
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.ContentChunkOrBuilder
        public ByteString getConversationIdBytes() {
            return ((ContentChunk) this.instance).getConversationIdBytes();
        }

        public Builder setConversationId(String value) {
            copyOnWrite();
            ((ContentChunk) this.instance).setConversationId(value);
            return this;
        }

        public Builder clearConversationId() {
            copyOnWrite();
            ((ContentChunk) this.instance).clearConversationId();
            return this;
        }

        public Builder setConversationIdBytes(ByteString value) {
            copyOnWrite();
            ((ContentChunk) this.instance).setConversationIdBytes(value);
            return this;
        }
    }
}
