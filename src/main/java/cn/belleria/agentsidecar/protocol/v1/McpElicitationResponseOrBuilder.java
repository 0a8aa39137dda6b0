/*
 * Read-only view shared by the response message and its Builder.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface McpElicitationResponseOrBuilder
        extends MessageLiteOrBuilder {
    /**
     * Raw enum number, kept even when getAction reports UNRECOGNIZED.
     */
    int getActionValue();

    McpElicitationAction getAction();

    String getContentJson();

    ByteString getContentJsonBytes();
}
