package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by ConversationSummary and its Builder. status here is free text, not the
 * ConversationStatus enum, and no value is checked. String getters never return null. getWorkspace
 * returns the default instance when nothing is set, so hasWorkspace is the only way to tell that
 * the field is unset.
 */
public interface ConversationSummaryOrBuilder extends MessageLiteOrBuilder {

    /**
     * <code>string conversation_id = 1;</code>
     * @return The conversationId.
     */
    String getConversationId();
    /**
     * <code>string conversation_id = 1;</code>
     * @return The bytes for conversationId.
     */
    ByteString
            getConversationIdBytes();

    /**
     * <code>string title = 2;</code>
     * @return The title.
     */
    String getTitle();
    /**
     * <code>string title = 2;</code>
     * @return The bytes for title.
     */
    ByteString
            getTitleBytes();

    /**
     * <code>string cwd_label = 3;</code>
     * @return The cwdLabel.
     */
    String getCwdLabel();
    /**
     * <code>string cwd_label = 3;</code>
     * @return The bytes for cwdLabel.
     */
    ByteString
            getCwdLabelBytes();

    /**
     * <code>string status = 4;</code>
     * @return The status.
     */
    String getStatus();
    /**
     * <code>string status = 4;</code>
     * @return The bytes for status.
     */
    ByteString
            getStatusBytes();

    /**
     * <code>int64 updated_at_unix_ms = 5;</code>
     * @return The updatedAtUnixMs.
     */
    long getUpdatedAtUnixMs();

    /**
     * <code>bool active = 6;</code>
     * @return The active.
     */
    boolean getActive();

    /**
     * <code>string agent_instance_id = 7;</code>
     * @return The agentInstanceId.
     */
    String getAgentInstanceId();
    /**
     * <code>string agent_instance_id = 7;</code>
     * @return The bytes for agentInstanceId.
     */
    ByteString
            getAgentInstanceIdBytes();

    /**
     * <code>WorkspaceRef workspace = 8;</code>
     */
    boolean hasWorkspace();
    /**
     * <code>WorkspaceRef workspace = 8;</code>
     */
    WorkspaceRef getWorkspace();
}
