/*
 * Read-only view of one permission review item, implemented by both PermissionReviewItem and its
 * Builder, so code can read the thirteen fields from a finished message or one still being filled.
 * The Builder answers each call from the message it wraps. Unset strings read as empty, numbers as
 * 0 and flags as false.
 */
package cn.belleria.agentsidecar.protocol.v1;

public interface PermissionReviewItemOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    java.lang.String getId();

    /**
     * In PermissionReviewItem, every Bytes getter encodes the stored string as UTF-8 again on each
     * call.
     */
    com.google.protobuf.ByteString
            getIdBytes();

    java.lang.String getDisplayName();

    com.google.protobuf.ByteString
            getDisplayNameBytes();

    java.lang.String getCommand();

    com.google.protobuf.ByteString
            getCommandBytes();

    java.lang.String getSourcePath();

    com.google.protobuf.ByteString
            getSourcePathBytes();

    java.lang.String getEvent();

    com.google.protobuf.ByteString
            getEventBytes();

    java.lang.String getMatcher();

    com.google.protobuf.ByteString
            getMatcherBytes();

    java.lang.String getExecutionMode();

    com.google.protobuf.ByteString
            getExecutionModeBytes();

    long getTimeoutMs();

    long getMaxOutputBytes();

    boolean getConfiguredEnabled();

    java.lang.String getTrustState();

    com.google.protobuf.ByteString
            getTrustStateBytes();

    boolean getSelectable();

    java.lang.String getExecutionType();

    com.google.protobuf.ByteString
            getExecutionTypeBytes();
}
