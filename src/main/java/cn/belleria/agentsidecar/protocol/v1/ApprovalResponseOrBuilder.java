package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Shared by the message and its Builder; unknown decision numbers read as UNRECOGNIZED.
 */
public interface ApprovalResponseOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * @return The enum numeric value on the wire for decision.
     */
    int getDecisionValue();
    /**
     * @return The decision.
     */
    ApprovalDecision getDecision();
}
