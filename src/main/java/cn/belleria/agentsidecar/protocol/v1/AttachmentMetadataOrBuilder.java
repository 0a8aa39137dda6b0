package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Shared by the message and its Builder. Strings default to empty, never null. getContent returns
 * the default instance when unset, so use hasContent to detect absence.
 */
public interface AttachmentMetadataOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * @return The resourceId.
     */
    String getResourceId();
    /**
     * @return The bytes for resourceId.
     */
    ByteString
            getResourceIdBytes();

    /**
     * @return The displayName.
     */
    String getDisplayName();
    /**
     * @return The bytes for displayName.
     */
    ByteString
            getDisplayNameBytes();

    /**
     * @return The mediaType.
     */
    String getMediaType();
    /**
     * @return The bytes for mediaType.
     */
    ByteString
            getMediaTypeBytes();

    /**
     * @return The directory.
     */
    boolean getDirectory();

    /**
     * @return Whether the content field is set.
     */
    boolean hasContent();
    /**
     * @return The content.
     */
    ContentRef getContent();
}
