package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read side shared by ExecutionOption and its Builder. String getters return "" when unset, never
 * null, because the setters reject null. The Bytes getters re-encode the string as UTF-8 on every
 * call.
 */
public interface ExecutionOptionOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string id = 1;</code>
     *
     * @return The id.
     */
    String getId();

    /**
     * <code>string id = 1;</code>
     *
     * @return The bytes for id.
     */
    com.google.protobuf.ByteString
    getIdBytes();

    /**
     * <code>string display_name = 2;</code>
     *
     * @return The displayName.
     */
    String getDisplayName();

    /**
     * <code>string display_name = 2;</code>
     *
     * @return The bytes for displayName.
     */
    com.google.protobuf.ByteString
    getDisplayNameBytes();

    /**
     * <code>string description = 3;</code>
     *
     * @return The description.
     */
    String getDescription();

    /**
     * <code>string description = 3;</code>
     *
     * @return The bytes for description.
     */
    com.google.protobuf.ByteString
    getDescriptionBytes();

    /**
     * <code>bool available = 4;</code>
     *
     * @return The available.
     */
    boolean getAvailable();

    /**
     * <code>string blocked_reason = 5;</code>
     *
     * @return The blockedReason.
     */
    String getBlockedReason();

    /**
     * <code>string blocked_reason = 5;</code>
     *
     * @return The bytes for blockedReason.
     */
    com.google.protobuf.ByteString
    getBlockedReasonBytes();

    /**
     * <code>bool recommended = 6;</code>
     *
     * @return The recommended.
     */
    boolean getRecommended();
}
