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

public final class AttachmentMetadata extends GeneratedMessageLite<
        AttachmentMetadata, AttachmentMetadata.Builder> implements
        AttachmentMetadataOrBuilder {
    private AttachmentMetadata() {
        resourceId_ = "";
        displayName_ = "";
        mediaType_ = "";
    }
    // Presence bit for the content field.
    private int bitField0_;
    public static final int RESOURCE_ID_FIELD_NUMBER = 1;
    private String resourceId_;
    /**
     * @return The resourceId.
     */
    @Override
    public String getResourceId() {
        return resourceId_;
    }
    /**
     * @return The bytes for resourceId.
     */
    @Override
    public ByteString
            getResourceIdBytes() {
        return ByteString.copyFromUtf8(resourceId_);
    }
    /**
     * @param value The resourceId to set.
     */
    private void setResourceId(
            String value) {
        value.getClass();

        resourceId_ = value;
    }

    private void clearResourceId() {


        resourceId_ = getDefaultInstance().getResourceId();
    }
    /**
     * @param value The bytes for resourceId to set.
     */
    private void setResourceIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        resourceId_ = value.toStringUtf8();

    }

    public static final int DISPLAY_NAME_FIELD_NUMBER = 2;
    private String displayName_;
    /**
     * @return The displayName.
     */
    @Override
    public String getDisplayName() {
        return displayName_;
    }
    /**
     * @return The bytes for displayName.
     */
    @Override
    public ByteString
            getDisplayNameBytes() {
        return ByteString.copyFromUtf8(displayName_);
    }
    /**
     * @param value The displayName to set.
     */
    private void setDisplayName(
            String value) {
        value.getClass();

        displayName_ = value;
    }

    private void clearDisplayName() {


        displayName_ = getDefaultInstance().getDisplayName();
    }
    /**
     * @param value The bytes for displayName to set.
     */
    private void setDisplayNameBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        displayName_ = value.toStringUtf8();

    }

    public static final int MEDIA_TYPE_FIELD_NUMBER = 3;
    private String mediaType_;
    /**
     * @return The mediaType.
     */
    @Override
    public String getMediaType() {
        return mediaType_;
    }
    /**
     * @return The bytes for mediaType.
     */
    @Override
    public ByteString
            getMediaTypeBytes() {
        return ByteString.copyFromUtf8(mediaType_);
    }
    /**
     * @param value The mediaType to set.
     */
    private void setMediaType(
            String value) {
        value.getClass();

        mediaType_ = value;
    }

    private void clearMediaType() {


        mediaType_ = getDefaultInstance().getMediaType();
    }
    /**
     * @param value The bytes for mediaType to set.
     */
    private void setMediaTypeBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        mediaType_ = value.toStringUtf8();

    }

    public static final int DIRECTORY_FIELD_NUMBER = 4;
    private boolean directory_;
    /**
     * @return The directory.
     */
    @Override
    public boolean getDirectory() {
        return directory_;
    }
    /**
     * @param value The directory to set.
     */
    private void setDirectory(boolean value) {

            directory_ = value;
    }

    private void clearDirectory() {

        directory_ = false;
    }

    public static final int CONTENT_FIELD_NUMBER = 5;
    private ContentRef content_;
    /**
     * @return Whether the content field is set.
     */
    @Override
    public boolean hasContent() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * @return The content.
     */
    @Override
    public ContentRef getContent() {
        return content_ == null ? ContentRef.getDefaultInstance() : content_;
    }

    private void setContent(ContentRef value) {
        value.getClass();
            content_ = value;
            bitField0_ |= 0x00000001;
    }

    private void mergeContent(ContentRef value) {
        value.getClass();
        if (content_ != null &&
            content_ != ContentRef.getDefaultInstance()) {
            content_ =
                ContentRef.newBuilder(content_).mergeFrom(value).buildPartial();
        } else {
            content_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    private void clearContent() {  content_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static AttachmentMetadata parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AttachmentMetadata parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AttachmentMetadata parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AttachmentMetadata parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AttachmentMetadata parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static AttachmentMetadata parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AttachmentMetadata parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static AttachmentMetadata parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AttachmentMetadata parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AttachmentMetadata parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AttachmentMetadata parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static AttachmentMetadata parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AttachmentMetadata prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    AttachmentMetadata, Builder> implements
            AttachmentMetadataOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.AttachmentMetadata.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * @return The resourceId.
         */
        @Override
        public String getResourceId() {
            return instance.getResourceId();
        }
        /**
         * @return The bytes for resourceId.
         */
        @Override
        public ByteString
                getResourceIdBytes() {
            return instance.getResourceIdBytes();
        }
        /**
         * @param value The resourceId to set.
         * @return This builder for chaining.
         */
        public Builder setResourceId(
                String value) {
            copyOnWrite();
            instance.setResourceId(value);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearResourceId() {
            copyOnWrite();
            instance.clearResourceId();
            return this;
        }
        /**
         * @param value The bytes for resourceId to set.
         * @return This builder for chaining.
         */
        public Builder setResourceIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setResourceIdBytes(value);
            return this;
        }

        /**
         * @return The displayName.
         */
        @Override
        public String getDisplayName() {
            return instance.getDisplayName();
        }
        /**
         * @return The bytes for displayName.
         */
        @Override
        public ByteString
                getDisplayNameBytes() {
            return instance.getDisplayNameBytes();
        }
        /**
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
         * @return This builder for chaining.
         */
        public Builder clearDisplayName() {
            copyOnWrite();
            instance.clearDisplayName();
            return this;
        }
        /**
         * @param value The bytes for displayName to set.
         * @return This builder for chaining.
         */
        public Builder setDisplayNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setDisplayNameBytes(value);
            return this;
        }

        /**
         * @return The mediaType.
         */
        @Override
        public String getMediaType() {
            return instance.getMediaType();
        }
        /**
         * @return The bytes for mediaType.
         */
        @Override
        public ByteString
                getMediaTypeBytes() {
            return instance.getMediaTypeBytes();
        }
        /**
         * @param value The mediaType to set.
         * @return This builder for chaining.
         */
        public Builder setMediaType(
                String value) {
            copyOnWrite();
            instance.setMediaType(value);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearMediaType() {
            copyOnWrite();
            instance.clearMediaType();
            return this;
        }
        /**
         * @param value The bytes for mediaType to set.
         * @return This builder for chaining.
         */
        public Builder setMediaTypeBytes(
                ByteString value) {
            copyOnWrite();
            instance.setMediaTypeBytes(value);
            return this;
        }

        /**
         * @return The directory.
         */
        @Override
        public boolean getDirectory() {
            return instance.getDirectory();
        }
        /**
         * @param value The directory to set.
         * @return This builder for chaining.
         */
        public Builder setDirectory(boolean value) {
            copyOnWrite();
            instance.setDirectory(value);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearDirectory() {
            copyOnWrite();
            instance.clearDirectory();
            return this;
        }

        /**
         * @return Whether the content field is set.
         */
        @Override
        public boolean hasContent() {
            return instance.hasContent();
        }
        /**
         * @return The content.
         */
        @Override
        public ContentRef getContent() {
            return instance.getContent();
        }

        public Builder setContent(ContentRef value) {
            copyOnWrite();
            instance.setContent(value);
            return this;
            }

        public Builder setContent(
            ContentRef.Builder builderForValue) {
            copyOnWrite();
            instance.setContent(builderForValue.build());
            return this;
        }

        public Builder mergeContent(ContentRef value) {
            copyOnWrite();
            instance.mergeContent(value);
            return this;
        }

        public Builder clearContent() { copyOnWrite();
            instance.clearContent();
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
                return new AttachmentMetadata();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "bitField0_",
                        "resourceId_",
                        "displayName_",
                        "mediaType_",
                        "directory_",
                        "content_",
                    };
                    String info =
                        "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002" +
                        "\u0208\u0003\u0208\u0004\u0007\u0005\u1009\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<AttachmentMetadata> parser = PARSER;
                if (parser == null) {
                    synchronized (AttachmentMetadata.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                new DefaultInstanceBasedParser<AttachmentMetadata>(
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
            default:
                throw null;
        }
    }


    private static final AttachmentMetadata DEFAULT_INSTANCE;
    static {
        AttachmentMetadata defaultInstance = new AttachmentMetadata();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
          AttachmentMetadata.class, defaultInstance);
    }

    public static AttachmentMetadata getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<AttachmentMetadata> PARSER;

    public static Parser<AttachmentMetadata> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
