/*
 * Read-only accessors shared by the message and its builder, giving the interaction id, request
 * digest and whichever one of four response payloads is set.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface InteractionResponseParamsOrBuilder extends
        MessageLiteOrBuilder {

    InteractionResponseParams.ResponseCase getResponseCase();

    String getInteractionId();

    ByteString getInteractionIdBytes();

    ByteString getRequestDigest();

    boolean hasApproval();

    /**
     * When another payload is set, the message class returns the default instance here, not null.
     */
    ApprovalResponse getApproval();

    boolean hasPermission();

    PermissionResponse getPermission();

    boolean hasUserInput();

    UserInputResponse getUserInput();

    boolean hasMcpElicitation();

    McpElicitationResponse getMcpElicitation();
}
