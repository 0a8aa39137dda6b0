package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by the snapshot message and its builder. An unset message field returns
 * its type's default instance, so use the matching has method to tell "unset" from "set but
 * empty".
 */
public interface ConversationSnapshotOrBuilder extends MessageLiteOrBuilder {

    /**
     * @return The schemaVersion.
     */
    int getSchemaVersion();

    /**
     * @return The agentInstanceId.
     */
    String getAgentInstanceId();
    /**
     * @return The bytes for agentInstanceId.
     */
    ByteString
            getAgentInstanceIdBytes();

    /**
     * @return The conversationId.
     */
    String getConversationId();
    /**
     * @return The bytes for conversationId.
     */
    ByteString
            getConversationIdBytes();

    /**
     * @return The eventSeq.
     */
    long getEventSeq();

    /**
     * @return The enum numeric value on the wire for status.
     */
    int getStatusValue();
    /**
     * @return The status.
     */
    ConversationStatus getStatus();

    /**
     * @return The title.
     */
    String getTitle();
    /**
     * @return The bytes for title.
     */
    ByteString
            getTitleBytes();

    /**
     * @return Whether the workspace field is set.
     */
    boolean hasWorkspace();
    /**
     * @return The workspace.
     */
    WorkspaceRef getWorkspace();

    /**
     * @return Whether the goal field is set.
     */
    boolean hasGoal();
    /**
     * @return The goal.
     */
    GoalState getGoal();

    /**
     * @return Whether the plan field is set.
     */
    boolean hasPlan();
    /**
     * @return The plan.
     */
    PlanState getPlan();

    /**
     * Turns come back in the order they were added or parsed. The list cannot be modified through
     * this view.
     */
    List<Turn>
            getTurnsList();
    /**
     * The index must be in 0..getTurnsCount()-1; any other index throws.
     */
    Turn getTurns(int index);
    int getTurnsCount();

    /**
     * Keeps the order in which the items were added or parsed, the same as the turns.
     */
    List<PendingInteraction>
            getPendingInteractionsList();
    /**
     * The index must be in 0..getPendingInteractionsCount()-1; any other index throws.
     */
    PendingInteraction getPendingInteractions(int index);
    int getPendingInteractionsCount();

    /**
     * @return Whether the compatibility field is set.
     */
    boolean hasCompatibility();
    /**
     * @return The compatibility.
     */
    CompatibilityState getCompatibility();

    /**
     * @return The sourceStateToken.
     */
    ByteString getSourceStateToken();

    /**
     * @return The snapshotHash.
     */
    ByteString getSnapshotHash();

    /**
     * @return Whether the historyWindow field is set.
     */
    boolean hasHistoryWindow();
    /**
     * @return The historyWindow.
     */
    ConversationHistoryWindow getHistoryWindow();

    /**
     * @return The observedAtUnixMs.
     */
    long getObservedAtUnixMs();
}
