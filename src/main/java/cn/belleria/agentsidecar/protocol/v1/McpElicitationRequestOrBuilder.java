/*
 * Read-only view shared by the request message and its Builder; each of its five text fields is
 * readable as a String or as UTF-8 bytes.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface McpElicitationRequestOrBuilder
        extends MessageLiteOrBuilder {
    String getServerName();

    ByteString getServerNameBytes();

    String getMode();

    ByteString getModeBytes();

    String getUrl();

    ByteString getUrlBytes();

    String getElicitationId();

    ByteString getElicitationIdBytes();

    String getRequestedSchemaJson();

    ByteString getRequestedSchemaJsonBytes();
}
