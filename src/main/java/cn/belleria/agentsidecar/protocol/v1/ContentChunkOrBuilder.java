/*
 * Read-only accessors shared by ContentChunk and its Builder; string fields come as a String and
 * as UTF-8 bytes, while data and chunkSha256 are raw bytes only.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ContentChunkOrBuilder extends MessageLiteOrBuilder {
    String getAgentInstanceId();

    ByteString getAgentInstanceIdBytes();

    int getChunkIndex();

    ByteString getChunkSha256();

    String getContentId();

    ByteString getContentIdBytes();

    String getConversationId();

    ByteString getConversationIdBytes();

    ByteString getData();
}
