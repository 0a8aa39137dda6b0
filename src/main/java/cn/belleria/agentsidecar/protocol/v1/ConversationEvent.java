package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ConversationEvent
        extends GeneratedMessageLite<ConversationEvent, ConversationEvent.Builder>
        implements ConversationEventOrBuilder {
    public static final int CONVERSATION_ID_FIELD_NUMBER = 1;
    private String conversationId_ = "";

    public static final int EVENT_SEQ_FIELD_NUMBER = 2;
    private long eventSeq_;

    public static final int OBSERVED_AT_UNIX_MS_FIELD_NUMBER = 4;
    private long observedAtUnixMs_;

    public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 5;
    private String agentInstanceId_ = "";

    public static final int SOURCE_STATE_TOKEN_FIELD_NUMBER = 6;
    private ByteString sourceStateToken_ = ByteString.EMPTY;

    public static final int SNAPSHOT_REPLACED_FIELD_NUMBER = 20;

    public static final int TURN_UPSERTED_FIELD_NUMBER = 21;

    public static final int ACTIVITY_UPSERTED_FIELD_NUMBER = 22;

    public static final int ACTIVITY_REMOVED_FIELD_NUMBER = 23;

    public static final int INTERACTION_UPSERTED_FIELD_NUMBER = 24;

    public static final int INTERACTION_REMOVED_FIELD_NUMBER = 25;

    public static final int COMPATIBILITY_CHANGED_FIELD_NUMBER = 26;

    private int changeCase_ = 0;
    private Object change_;

    private ConversationEvent() {}

    public enum ChangeCase {
        SNAPSHOT_REPLACED(20),
        TURN_UPSERTED(21),
        ACTIVITY_UPSERTED(22),
        ACTIVITY_REMOVED(23),
        INTERACTION_UPSERTED(24),
        INTERACTION_REMOVED(25),
        COMPATIBILITY_CHANGED(26),
        CHANGE_NOT_SET(0);

        private final int value;

        private ChangeCase(int value) {
            this.value = value;
        }

        @Deprecated
        public static ChangeCase valueOf(int value) {
            return forNumber(value);
        }

        public static ChangeCase forNumber(int value) {
            switch (value) {
                case 20:
                    return SNAPSHOT_REPLACED;
                case 21:
                    return TURN_UPSERTED;
                case 22:
                    return ACTIVITY_UPSERTED;
                case 23:
                    return ACTIVITY_REMOVED;
                case 24:
                    return INTERACTION_UPSERTED;
                case 25:
                    return INTERACTION_REMOVED;
                case 26:
                    return COMPATIBILITY_CHANGED;
                case 0:
                    return CHANGE_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    @Override
    public ChangeCase getChangeCase() {
        return ChangeCase.forNumber(changeCase_);
    }

    private void clearChange() {
        changeCase_ = 0;
        change_ = null;
    }

    /**
     * <code>string conversation_id = 1;</code>
     * @return The conversationId.
     */
    @Override
    public String getConversationId() {
        return conversationId_;
    }

    /**
     * <code>string conversation_id = 1;</code>
     * @return The bytes for conversationId.
     */
    @Override
    public ByteString getConversationIdBytes() {
        return ByteString.copyFromUtf8(conversationId_);
    }

    /**
     * <code>string conversation_id = 1;</code>
     * @param value The conversationId to set.
     */
    private void setConversationId(String value) {
        value.getClass();
        conversationId_ = value;
    }

    /**
     * <code>string conversation_id = 1;</code>
     */
    private void clearConversationId() {
        conversationId_ = getDefaultInstance().getConversationId();
    }

    /**
     * <code>string conversation_id = 1;</code>
     * @param value The bytes for conversationId to set.
     */
    private void setConversationIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        conversationId_ = value.toStringUtf8();
    }

    /**
     * <code>int64 event_seq = 2;</code>
     * @return The eventSeq.
     */
    @Override
    public long getEventSeq() {
        return eventSeq_;
    }

    /**
     * <code>int64 event_seq = 2;</code>
     * @param value The eventSeq to set.
     */
    private void setEventSeq(long value) {

        eventSeq_ = value;
    }

    /**
     * <code>int64 event_seq = 2;</code>
     */
    private void clearEventSeq() {

        eventSeq_ = 0L;
    }

    /**
     * <code>int64 observed_at_unix_ms = 4;</code>
     * @return The observedAtUnixMs.
     */
    @Override
    public long getObservedAtUnixMs() {
        return observedAtUnixMs_;
    }

    /**
     * <code>int64 observed_at_unix_ms = 4;</code>
     * @param value The observedAtUnixMs to set.
     */
    private void setObservedAtUnixMs(long value) {

        observedAtUnixMs_ = value;
    }

    /**
     * <code>int64 observed_at_unix_ms = 4;</code>
     */
    private void clearObservedAtUnixMs() {

        observedAtUnixMs_ = 0L;
    }

    /**
     * <code>string agent_instance_id = 5;</code>
     * @return The agentInstanceId.
     */
    @Override
    public String getAgentInstanceId() {
        return agentInstanceId_;
    }

    /**
     * <code>string agent_instance_id = 5;</code>
     * @return The bytes for agentInstanceId.
     */
    @Override
    public ByteString getAgentInstanceIdBytes() {
        return ByteString.copyFromUtf8(agentInstanceId_);
    }

    /**
     * <code>string agent_instance_id = 5;</code>
     * @param value The agentInstanceId to set.
     */
    private void setAgentInstanceId(String value) {
        value.getClass();
        agentInstanceId_ = value;
    }

    /**
     * <code>string agent_instance_id = 5;</code>
     */
    private void clearAgentInstanceId() {
        agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
    }

    /**
     * <code>string agent_instance_id = 5;</code>
     * @param value The bytes for agentInstanceId to set.
     */
    private void setAgentInstanceIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        agentInstanceId_ = value.toStringUtf8();
    }

    /**
     * <code>bytes source_state_token = 6;</code>
     * @return The sourceStateToken.
     */
    @Override
    public ByteString getSourceStateToken() {
        return sourceStateToken_;
    }

    /**
     * <code>bytes source_state_token = 6;</code>
     * @param value The sourceStateToken to set.
     */
    private void setSourceStateToken(ByteString value) {
        value.getClass();
        sourceStateToken_ = value;
    }

    /**
     * <code>bytes source_state_token = 6;</code>
     */
    private void clearSourceStateToken() {

        sourceStateToken_ = getDefaultInstance().getSourceStateToken();
    }

    /**
     * <code>ConversationSnapshot snapshot_replaced = 20;</code>
     * @return Whether the snapshotReplaced field is set.
     */
    @Override
    public boolean hasSnapshotReplaced() {
        return changeCase_ == 20;
    }

    /**
     * <code>ConversationSnapshot snapshot_replaced = 20;</code>
     * @return The snapshotReplaced.
     */
    @Override
    public ConversationSnapshot getSnapshotReplaced() {
        if (changeCase_ == 20) {
            return (ConversationSnapshot) change_;
        }
        return ConversationSnapshot.getDefaultInstance();
    }

    /**
     * <code>ConversationSnapshot snapshot_replaced = 20;</code>
     */
    private void setSnapshotReplaced(ConversationSnapshot value) {
        value.getClass();
        change_ = value;
        changeCase_ = 20;
    }

    /**
     * <code>ConversationSnapshot snapshot_replaced = 20;</code>
     */
    private void mergeSnapshotReplaced(ConversationSnapshot value) {
        value.getClass();
        if (changeCase_ == 20 && change_ != ConversationSnapshot.getDefaultInstance()) {
            change_ = ConversationSnapshot.newBuilder((ConversationSnapshot) change_).mergeFrom(value).buildPartial();
        } else {
            change_ = value;
        }
        changeCase_ = 20;
    }

    /**
     * <code>ConversationSnapshot snapshot_replaced = 20;</code>
     */
    private void clearSnapshotReplaced() {
        if (changeCase_ == 20) {
            changeCase_ = 0;
            change_ = null;
        }
    }

    /**
     * <code>Turn turn_upserted = 21;</code>
     * @return Whether the turnUpserted field is set.
     */
    @Override
    public boolean hasTurnUpserted() {
        return changeCase_ == 21;
    }

    /**
     * <code>Turn turn_upserted = 21;</code>
     * @return The turnUpserted.
     */
    @Override
    public Turn getTurnUpserted() {
        if (changeCase_ == 21) {
            return (Turn) change_;
        }
        return Turn.getDefaultInstance();
    }

    /**
     * <code>Turn turn_upserted = 21;</code>
     */
    private void setTurnUpserted(Turn value) {
        value.getClass();
        change_ = value;
        changeCase_ = 21;
    }

    /**
     * <code>Turn turn_upserted = 21;</code>
     */
    private void mergeTurnUpserted(Turn value) {
        value.getClass();
        if (changeCase_ == 21 && change_ != Turn.getDefaultInstance()) {
            change_ = Turn.newBuilder((Turn) change_).mergeFrom(value).buildPartial();
        } else {
            change_ = value;
        }
        changeCase_ = 21;
    }

    /**
     * <code>Turn turn_upserted = 21;</code>
     */
    private void clearTurnUpserted() {
        if (changeCase_ == 21) {
            changeCase_ = 0;
            change_ = null;
        }
    }

    /**
     * <code>Activity activity_upserted = 22;</code>
     * @return Whether the activityUpserted field is set.
     */
    @Override
    public boolean hasActivityUpserted() {
        return changeCase_ == 22;
    }

    /**
     * <code>Activity activity_upserted = 22;</code>
     * @return The activityUpserted.
     */
    @Override
    public Activity getActivityUpserted() {
        if (changeCase_ == 22) {
            return (Activity) change_;
        }
        return Activity.getDefaultInstance();
    }

    /**
     * <code>Activity activity_upserted = 22;</code>
     */
    private void setActivityUpserted(Activity value) {
        value.getClass();
        change_ = value;
        changeCase_ = 22;
    }

    /**
     * <code>Activity activity_upserted = 22;</code>
     */
    private void mergeActivityUpserted(Activity value) {
        value.getClass();
        if (changeCase_ == 22 && change_ != Activity.getDefaultInstance()) {
            change_ = Activity.newBuilder((Activity) change_).mergeFrom(value).buildPartial();
        } else {
            change_ = value;
        }
        changeCase_ = 22;
    }

    /**
     * <code>Activity activity_upserted = 22;</code>
     */
    private void clearActivityUpserted() {
        if (changeCase_ == 22) {
            changeCase_ = 0;
            change_ = null;
        }
    }

    /**
     * <code>ActivityRemoved activity_removed = 23;</code>
     * @return Whether the activityRemoved field is set.
     */
    @Override
    public boolean hasActivityRemoved() {
        return changeCase_ == 23;
    }

    /**
     * <code>ActivityRemoved activity_removed = 23;</code>
     * @return The activityRemoved.
     */
    @Override
    public ActivityRemoved getActivityRemoved() {
        if (changeCase_ == 23) {
            return (ActivityRemoved) change_;
        }
        return ActivityRemoved.getDefaultInstance();
    }

    /**
     * <code>ActivityRemoved activity_removed = 23;</code>
     */
    private void setActivityRemoved(ActivityRemoved value) {
        value.getClass();
        change_ = value;
        changeCase_ = 23;
    }

    /**
     * <code>ActivityRemoved activity_removed = 23;</code>
     */
    private void mergeActivityRemoved(ActivityRemoved value) {
        value.getClass();
        if (changeCase_ == 23 && change_ != ActivityRemoved.getDefaultInstance()) {
            change_ = ActivityRemoved.newBuilder((ActivityRemoved) change_).mergeFrom(value).buildPartial();
        } else {
            change_ = value;
        }
        changeCase_ = 23;
    }

    /**
     * <code>ActivityRemoved activity_removed = 23;</code>
     */
    private void clearActivityRemoved() {
        if (changeCase_ == 23) {
            changeCase_ = 0;
            change_ = null;
        }
    }

    /**
     * <code>PendingInteraction interaction_upserted = 24;</code>
     * @return Whether the interactionUpserted field is set.
     */
    @Override
    public boolean hasInteractionUpserted() {
        return changeCase_ == 24;
    }

    /**
     * <code>PendingInteraction interaction_upserted = 24;</code>
     * @return The interactionUpserted.
     */
    @Override
    public PendingInteraction getInteractionUpserted() {
        if (changeCase_ == 24) {
            return (PendingInteraction) change_;
        }
        return PendingInteraction.getDefaultInstance();
    }

    /**
     * <code>PendingInteraction interaction_upserted = 24;</code>
     */
    private void setInteractionUpserted(PendingInteraction value) {
        value.getClass();
        change_ = value;
        changeCase_ = 24;
    }

    /**
     * <code>PendingInteraction interaction_upserted = 24;</code>
     */
    private void mergeInteractionUpserted(PendingInteraction value) {
        value.getClass();
        if (changeCase_ == 24 && change_ != PendingInteraction.getDefaultInstance()) {
            change_ = PendingInteraction.newBuilder((PendingInteraction) change_).mergeFrom(value).buildPartial();
        } else {
            change_ = value;
        }
        changeCase_ = 24;
    }

    /**
     * <code>PendingInteraction interaction_upserted = 24;</code>
     */
    private void clearInteractionUpserted() {
        if (changeCase_ == 24) {
            changeCase_ = 0;
            change_ = null;
        }
    }

    /**
     * <code>InteractionRemoved interaction_removed = 25;</code>
     * @return Whether the interactionRemoved field is set.
     */
    @Override
    public boolean hasInteractionRemoved() {
        return changeCase_ == 25;
    }

    /**
     * <code>InteractionRemoved interaction_removed = 25;</code>
     * @return The interactionRemoved.
     */
    @Override
    public InteractionRemoved getInteractionRemoved() {
        if (changeCase_ == 25) {
            return (InteractionRemoved) change_;
        }
        return InteractionRemoved.getDefaultInstance();
    }

    /**
     * <code>InteractionRemoved interaction_removed = 25;</code>
     */
    private void setInteractionRemoved(InteractionRemoved value) {
        value.getClass();
        change_ = value;
        changeCase_ = 25;
    }

    /**
     * <code>InteractionRemoved interaction_removed = 25;</code>
     */
    private void mergeInteractionRemoved(InteractionRemoved value) {
        value.getClass();
        if (changeCase_ == 25 && change_ != InteractionRemoved.getDefaultInstance()) {
            change_ = InteractionRemoved.newBuilder((InteractionRemoved) change_).mergeFrom(value).buildPartial();
        } else {
            change_ = value;
        }
        changeCase_ = 25;
    }

    /**
     * <code>InteractionRemoved interaction_removed = 25;</code>
     */
    private void clearInteractionRemoved() {
        if (changeCase_ == 25) {
            changeCase_ = 0;
            change_ = null;
        }
    }

    /**
     * <code>CompatibilityState compatibility_changed = 26;</code>
     * @return Whether the compatibilityChanged field is set.
     */
    @Override
    public boolean hasCompatibilityChanged() {
        return changeCase_ == 26;
    }

    /**
     * <code>CompatibilityState compatibility_changed = 26;</code>
     * @return The compatibilityChanged.
     */
    @Override
    public CompatibilityState getCompatibilityChanged() {
        if (changeCase_ == 26) {
            return (CompatibilityState) change_;
        }
        return CompatibilityState.getDefaultInstance();
    }

    /**
     * <code>CompatibilityState compatibility_changed = 26;</code>
     */
    private void setCompatibilityChanged(CompatibilityState value) {
        value.getClass();
        change_ = value;
        changeCase_ = 26;
    }

    /**
     * <code>CompatibilityState compatibility_changed = 26;</code>
     */
    private void mergeCompatibilityChanged(CompatibilityState value) {
        value.getClass();
        if (changeCase_ == 26 && change_ != CompatibilityState.getDefaultInstance()) {
            change_ = CompatibilityState.newBuilder((CompatibilityState) change_).mergeFrom(value).buildPartial();
        } else {
            change_ = value;
        }
        changeCase_ = 26;
    }

    /**
     * <code>CompatibilityState compatibility_changed = 26;</code>
     */
    private void clearCompatibilityChanged() {
        if (changeCase_ == 26) {
            changeCase_ = 0;
            change_ = null;
        }
    }

    public static ConversationEvent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConversationEvent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConversationEvent parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConversationEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConversationEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConversationEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConversationEvent parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConversationEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConversationEvent parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ConversationEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConversationEvent parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConversationEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ConversationEvent prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<ConversationEvent, Builder> implements ConversationEventOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.ConversationEvent.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public ChangeCase getChangeCase() {
            return instance.getChangeCase();
        }

        public Builder clearChange() {
            copyOnWrite();
            instance.clearChange();
            return this;
        }

        /**
         * <code>string conversation_id = 1;</code>
         * @return The conversationId.
         */
        @Override
        public String getConversationId() {
            return instance.getConversationId();
        }

        /**
         * <code>string conversation_id = 1;</code>
         * @return The bytes for conversationId.
         */
        @Override
        public ByteString getConversationIdBytes() {
            return instance.getConversationIdBytes();
        }

        /**
         * <code>string conversation_id = 1;</code>
         * @param value The conversationId to set.
         * @return This builder for chaining.
         */
        public Builder setConversationId(String value) {
            copyOnWrite();
            instance.setConversationId(value);
            return this;
        }

        /**
         * <code>string conversation_id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearConversationId() {
            copyOnWrite();
            instance.clearConversationId();
            return this;
        }

        /**
         * <code>string conversation_id = 1;</code>
         * @param value The bytes for conversationId to set.
         * @return This builder for chaining.
         */
        public Builder setConversationIdBytes(ByteString value) {
            copyOnWrite();
            instance.setConversationIdBytes(value);
            return this;
        }

        /**
         * <code>int64 event_seq = 2;</code>
         * @return The eventSeq.
         */
        @Override
        public long getEventSeq() {
            return instance.getEventSeq();
        }

        /**
         * <code>int64 event_seq = 2;</code>
         * @param value The eventSeq to set.
         * @return This builder for chaining.
         */
        public Builder setEventSeq(long value) {
            copyOnWrite();
            instance.setEventSeq(value);
            return this;
        }

        /**
         * <code>int64 event_seq = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearEventSeq() {
            copyOnWrite();
            instance.clearEventSeq();
            return this;
        }

        /**
         * <code>int64 observed_at_unix_ms = 4;</code>
         * @return The observedAtUnixMs.
         */
        @Override
        public long getObservedAtUnixMs() {
            return instance.getObservedAtUnixMs();
        }

        /**
         * <code>int64 observed_at_unix_ms = 4;</code>
         * @param value The observedAtUnixMs to set.
         * @return This builder for chaining.
         */
        public Builder setObservedAtUnixMs(long value) {
            copyOnWrite();
            instance.setObservedAtUnixMs(value);
            return this;
        }

        /**
         * <code>int64 observed_at_unix_ms = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearObservedAtUnixMs() {
            copyOnWrite();
            instance.clearObservedAtUnixMs();
            return this;
        }

        /**
         * <code>string agent_instance_id = 5;</code>
         * @return The agentInstanceId.
         */
        @Override
        public String getAgentInstanceId() {
            return instance.getAgentInstanceId();
        }

        /**
         * <code>string agent_instance_id = 5;</code>
         * @return The bytes for agentInstanceId.
         */
        @Override
        public ByteString getAgentInstanceIdBytes() {
            return instance.getAgentInstanceIdBytes();
        }

        /**
         * <code>string agent_instance_id = 5;</code>
         * @param value The agentInstanceId to set.
         * @return This builder for chaining.
         */
        public Builder setAgentInstanceId(String value) {
            copyOnWrite();
            instance.setAgentInstanceId(value);
            return this;
        }

        /**
         * <code>string agent_instance_id = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearAgentInstanceId() {
            copyOnWrite();
            instance.clearAgentInstanceId();
            return this;
        }

        /**
         * <code>string agent_instance_id = 5;</code>
         * @param value The bytes for agentInstanceId to set.
         * @return This builder for chaining.
         */
        public Builder setAgentInstanceIdBytes(ByteString value) {
            copyOnWrite();
            instance.setAgentInstanceIdBytes(value);
            return this;
        }

        /**
         * <code>bytes source_state_token = 6;</code>
         * @return The sourceStateToken.
         */
        @Override
        public ByteString getSourceStateToken() {
            return instance.getSourceStateToken();
        }

        /**
         * <code>bytes source_state_token = 6;</code>
         * @param value The sourceStateToken to set.
         * @return This builder for chaining.
         */
        public Builder setSourceStateToken(ByteString value) {
            copyOnWrite();
            instance.setSourceStateToken(value);
            return this;
        }

        /**
         * <code>bytes source_state_token = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearSourceStateToken() {
            copyOnWrite();
            instance.clearSourceStateToken();
            return this;
        }

        /**
         * <code>ConversationSnapshot snapshot_replaced = 20;</code>
         * @return Whether the snapshotReplaced field is set.
         */
        @Override
        public boolean hasSnapshotReplaced() {
            return instance.hasSnapshotReplaced();
        }

        /**
         * <code>ConversationSnapshot snapshot_replaced = 20;</code>
         * @return The snapshotReplaced.
         */
        @Override
        public ConversationSnapshot getSnapshotReplaced() {
            return instance.getSnapshotReplaced();
        }

        /**
         * <code>ConversationSnapshot snapshot_replaced = 20;</code>
         * @param value The snapshotReplaced to set.
         * @return This builder for chaining.
         */
        public Builder setSnapshotReplaced(ConversationSnapshot value) {
            copyOnWrite();
            instance.setSnapshotReplaced(value);
            return this;
        }

        /**
         * <code>ConversationSnapshot snapshot_replaced = 20;</code>
         */
        public Builder setSnapshotReplaced(ConversationSnapshot.Builder builderForValue) {
            copyOnWrite();
            instance.setSnapshotReplaced(builderForValue.build());
            return this;
        }

        /**
         * <code>ConversationSnapshot snapshot_replaced = 20;</code>
         * @param value The snapshotReplaced to merge
         * @return This builder for chaining.
         */
        public Builder mergeSnapshotReplaced(ConversationSnapshot value) {
            copyOnWrite();
            instance.mergeSnapshotReplaced(value);
            return this;
        }

        /**
         * <code>ConversationSnapshot snapshot_replaced = 20;</code>
         * @return This builder for chaining
         */
        public Builder clearSnapshotReplaced() {
            copyOnWrite();
            instance.clearSnapshotReplaced();
            return this;
        }

        /**
         * <code>Turn turn_upserted = 21;</code>
         * @return Whether the turnUpserted field is set.
         */
        @Override
        public boolean hasTurnUpserted() {
            return instance.hasTurnUpserted();
        }

        /**
         * <code>Turn turn_upserted = 21;</code>
         * @return The turnUpserted.
         */
        @Override
        public Turn getTurnUpserted() {
            return instance.getTurnUpserted();
        }

        /**
         * <code>Turn turn_upserted = 21;</code>
         * @param value The turnUpserted to set.
         * @return This builder for chaining.
         */
        public Builder setTurnUpserted(Turn value) {
            copyOnWrite();
            instance.setTurnUpserted(value);
            return this;
        }

        /**
         * <code>Turn turn_upserted = 21;</code>
         */
        public Builder setTurnUpserted(Turn.Builder builderForValue) {
            copyOnWrite();
            instance.setTurnUpserted(builderForValue.build());
            return this;
        }

        /**
         * <code>Turn turn_upserted = 21;</code>
         * @param value The turnUpserted to merge
         * @return This builder for chaining.
         */
        public Builder mergeTurnUpserted(Turn value) {
            copyOnWrite();
            instance.mergeTurnUpserted(value);
            return this;
        }

        /**
         * <code>Turn turn_upserted = 21;</code>
         * @return This builder for chaining
         */
        public Builder clearTurnUpserted() {
            copyOnWrite();
            instance.clearTurnUpserted();
            return this;
        }

        /**
         * <code>Activity activity_upserted = 22;</code>
         * @return Whether the activityUpserted field is set.
         */
        @Override
        public boolean hasActivityUpserted() {
            return instance.hasActivityUpserted();
        }

        /**
         * <code>Activity activity_upserted = 22;</code>
         * @return The activityUpserted.
         */
        @Override
        public Activity getActivityUpserted() {
            return instance.getActivityUpserted();
        }

        /**
         * <code>Activity activity_upserted = 22;</code>
         * @param value The activityUpserted to set.
         * @return This builder for chaining.
         */
        public Builder setActivityUpserted(Activity value) {
            copyOnWrite();
            instance.setActivityUpserted(value);
            return this;
        }

        /**
         * <code>Activity activity_upserted = 22;</code>
         */
        public Builder setActivityUpserted(Activity.Builder builderForValue) {
            copyOnWrite();
            instance.setActivityUpserted(builderForValue.build());
            return this;
        }

        /**
         * <code>Activity activity_upserted = 22;</code>
         * @param value The activityUpserted to merge
         * @return This builder for chaining.
         */
        public Builder mergeActivityUpserted(Activity value) {
            copyOnWrite();
            instance.mergeActivityUpserted(value);
            return this;
        }

        /**
         * <code>Activity activity_upserted = 22;</code>
         * @return This builder for chaining
         */
        public Builder clearActivityUpserted() {
            copyOnWrite();
            instance.clearActivityUpserted();
            return this;
        }

        /**
         * <code>ActivityRemoved activity_removed = 23;</code>
         * @return Whether the activityRemoved field is set.
         */
        @Override
        public boolean hasActivityRemoved() {
            return instance.hasActivityRemoved();
        }

        /**
         * <code>ActivityRemoved activity_removed = 23;</code>
         * @return The activityRemoved.
         */
        @Override
        public ActivityRemoved getActivityRemoved() {
            return instance.getActivityRemoved();
        }

        /**
         * <code>ActivityRemoved activity_removed = 23;</code>
         * @param value The activityRemoved to set.
         * @return This builder for chaining.
         */
        public Builder setActivityRemoved(ActivityRemoved value) {
            copyOnWrite();
            instance.setActivityRemoved(value);
            return this;
        }

        /**
         * <code>ActivityRemoved activity_removed = 23;</code>
         */
        public Builder setActivityRemoved(ActivityRemoved.Builder builderForValue) {
            copyOnWrite();
            instance.setActivityRemoved(builderForValue.build());
            return this;
        }

        /**
         * <code>ActivityRemoved activity_removed = 23;</code>
         * @param value The activityRemoved to merge
         * @return This builder for chaining.
         */
        public Builder mergeActivityRemoved(ActivityRemoved value) {
            copyOnWrite();
            instance.mergeActivityRemoved(value);
            return this;
        }

        /**
         * <code>ActivityRemoved activity_removed = 23;</code>
         * @return This builder for chaining
         */
        public Builder clearActivityRemoved() {
            copyOnWrite();
            instance.clearActivityRemoved();
            return this;
        }

        /**
         * <code>PendingInteraction interaction_upserted = 24;</code>
         * @return Whether the interactionUpserted field is set.
         */
        @Override
        public boolean hasInteractionUpserted() {
            return instance.hasInteractionUpserted();
        }

        /**
         * <code>PendingInteraction interaction_upserted = 24;</code>
         * @return The interactionUpserted.
         */
        @Override
        public PendingInteraction getInteractionUpserted() {
            return instance.getInteractionUpserted();
        }

        /**
         * <code>PendingInteraction interaction_upserted = 24;</code>
         * @param value The interactionUpserted to set.
         * @return This builder for chaining.
         */
        public Builder setInteractionUpserted(PendingInteraction value) {
            copyOnWrite();
            instance.setInteractionUpserted(value);
            return this;
        }

        /**
         * <code>PendingInteraction interaction_upserted = 24;</code>
         */
        public Builder setInteractionUpserted(PendingInteraction.Builder builderForValue) {
            copyOnWrite();
            instance.setInteractionUpserted(builderForValue.build());
            return this;
        }

        /**
         * <code>PendingInteraction interaction_upserted = 24;</code>
         * @param value The interactionUpserted to merge
         * @return This builder for chaining.
         */
        public Builder mergeInteractionUpserted(PendingInteraction value) {
            copyOnWrite();
            instance.mergeInteractionUpserted(value);
            return this;
        }

        /**
         * <code>PendingInteraction interaction_upserted = 24;</code>
         * @return This builder for chaining
         */
        public Builder clearInteractionUpserted() {
            copyOnWrite();
            instance.clearInteractionUpserted();
            return this;
        }

        /**
         * <code>InteractionRemoved interaction_removed = 25;</code>
         * @return Whether the interactionRemoved field is set.
         */
        @Override
        public boolean hasInteractionRemoved() {
            return instance.hasInteractionRemoved();
        }

        /**
         * <code>InteractionRemoved interaction_removed = 25;</code>
         * @return The interactionRemoved.
         */
        @Override
        public InteractionRemoved getInteractionRemoved() {
            return instance.getInteractionRemoved();
        }

        /**
         * <code>InteractionRemoved interaction_removed = 25;</code>
         * @param value The interactionRemoved to set.
         * @return This builder for chaining.
         */
        public Builder setInteractionRemoved(InteractionRemoved value) {
            copyOnWrite();
            instance.setInteractionRemoved(value);
            return this;
        }

        /**
         * <code>InteractionRemoved interaction_removed = 25;</code>
         */
        public Builder setInteractionRemoved(InteractionRemoved.Builder builderForValue) {
            copyOnWrite();
            instance.setInteractionRemoved(builderForValue.build());
            return this;
        }

        /**
         * <code>InteractionRemoved interaction_removed = 25;</code>
         * @param value The interactionRemoved to merge
         * @return This builder for chaining.
         */
        public Builder mergeInteractionRemoved(InteractionRemoved value) {
            copyOnWrite();
            instance.mergeInteractionRemoved(value);
            return this;
        }

        /**
         * <code>InteractionRemoved interaction_removed = 25;</code>
         * @return This builder for chaining
         */
        public Builder clearInteractionRemoved() {
            copyOnWrite();
            instance.clearInteractionRemoved();
            return this;
        }

        /**
         * <code>CompatibilityState compatibility_changed = 26;</code>
         * @return Whether the compatibilityChanged field is set.
         */
        @Override
        public boolean hasCompatibilityChanged() {
            return instance.hasCompatibilityChanged();
        }

        /**
         * <code>CompatibilityState compatibility_changed = 26;</code>
         * @return The compatibilityChanged.
         */
        @Override
        public CompatibilityState getCompatibilityChanged() {
            return instance.getCompatibilityChanged();
        }

        /**
         * <code>CompatibilityState compatibility_changed = 26;</code>
         * @param value The compatibilityChanged to set.
         * @return This builder for chaining.
         */
        public Builder setCompatibilityChanged(CompatibilityState value) {
            copyOnWrite();
            instance.setCompatibilityChanged(value);
            return this;
        }

        /**
         * <code>CompatibilityState compatibility_changed = 26;</code>
         */
        public Builder setCompatibilityChanged(CompatibilityState.Builder builderForValue) {
            copyOnWrite();
            instance.setCompatibilityChanged(builderForValue.build());
            return this;
        }

        /**
         * <code>CompatibilityState compatibility_changed = 26;</code>
         * @param value The compatibilityChanged to merge
         * @return This builder for chaining.
         */
        public Builder mergeCompatibilityChanged(CompatibilityState value) {
            copyOnWrite();
            instance.mergeCompatibilityChanged(value);
            return this;
        }

        /**
         * <code>CompatibilityState compatibility_changed = 26;</code>
         * @return This builder for chaining
         */
        public Builder clearCompatibilityChanged() {
            copyOnWrite();
            instance.clearCompatibilityChanged();
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ConversationEvent();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[] {
                        "change_",
                        "changeCase_",
                        "conversationId_",
                        "eventSeq_",
                        "observedAtUnixMs_",
                        "agentInstanceId_",
                        "sourceStateToken_",
                        ConversationSnapshot.class,
                        Turn.class,
                        Activity.class,
                        ActivityRemoved.class,
                        PendingInteraction.class,
                        InteractionRemoved.class,
                        CompatibilityState.class
                };
                String info =
                        "\u0000\f\u0001\u0000\u0001\u001a\f\u0000\u0000\u0000\u0001\u0208\u0002\u0003\u0004\u0002"
                                + "\u0005\u0208\u0006\n\u0014<\u0000\u0015<\u0000\u0016<\u0000\u0017<\u0000\u0018<\u0000\u0019<\u0000\u001a"
                                + "<\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ConversationEvent> parser = PARSER;
                if (parser == null) {
                    synchronized (ConversationEvent.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<ConversationEvent>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
        }
        throw null;
    }

    private static final ConversationEvent DEFAULT_INSTANCE;

    static {
        ConversationEvent defaultInstance = new ConversationEvent();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ConversationEvent.class, defaultInstance);
    }

    public static ConversationEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ConversationEvent> PARSER;

    public static com.google.protobuf.Parser<ConversationEvent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
