package cn.belleria.agentsidecar.protocol.v1;

public final class ConversationHistoryPage extends
        com.google.protobuf.GeneratedMessageLite<
                ConversationHistoryPage,
                ConversationHistoryPage.Builder> implements
        ConversationHistoryPageOrBuilder {
    private ConversationHistoryPage() {
        requestId_ = "";
        agentInstanceId_ = "";
        conversationId_ = "";
        snapshotHash_ = com.google.protobuf.ByteString.EMPTY;
        sourceStateToken_ = com.google.protobuf.ByteString.EMPTY;
        turns_ = emptyProtobufList();
        nextCursor_ = "";
    }

    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    private java.lang.String requestId_;
    /**
     * <code>string request_id = 1;</code>
     * @return The requestId.
     */
    @java.lang.Override
    public java.lang.String getRequestId() {
        return requestId_;
    }
    /**
     * <code>string request_id = 1;</code>
     * @return The bytes for requestId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRequestIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(requestId_);
    }
    /**
     * <code>string request_id = 1;</code>
     * @param value The requestId to set.
     */
    private void setRequestId(
        java.lang.String value) {
      value.getClass();
  
      requestId_ = value;
    }
    /**
     * <code>string request_id = 1;</code>
     */
    private void clearRequestId() {

      requestId_ = getDefaultInstance().getRequestId();
    }
    /**
     * <code>string request_id = 1;</code>
     * @param value The bytes for requestId to set.
     */
    private void setRequestIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      requestId_ = value.toStringUtf8();

    }

    public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 2;
    private java.lang.String agentInstanceId_;
    /**
     * <code>string agent_instance_id = 2;</code>
     * @return The agentInstanceId.
     */
    @java.lang.Override
    public java.lang.String getAgentInstanceId() {
        return agentInstanceId_;
    }
    /**
     * <code>string agent_instance_id = 2;</code>
     * @return The bytes for agentInstanceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAgentInstanceIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(agentInstanceId_);
    }
    /**
     * <code>string agent_instance_id = 2;</code>
     * @param value The agentInstanceId to set.
     */
    private void setAgentInstanceId(
        java.lang.String value) {
      value.getClass();
  
      agentInstanceId_ = value;
    }
    /**
     * <code>string agent_instance_id = 2;</code>
     */
    private void clearAgentInstanceId() {

      agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
    }
    /**
     * <code>string agent_instance_id = 2;</code>
     * @param value The bytes for agentInstanceId to set.
     */
    private void setAgentInstanceIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      agentInstanceId_ = value.toStringUtf8();

    }

    public static final int CONVERSATION_ID_FIELD_NUMBER = 3;
    private java.lang.String conversationId_;
    /**
     * <code>string conversation_id = 3;</code>
     * @return The conversationId.
     */
    @java.lang.Override
    public java.lang.String getConversationId() {
        return conversationId_;
    }
    /**
     * <code>string conversation_id = 3;</code>
     * @return The bytes for conversationId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getConversationIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(conversationId_);
    }
    /**
     * <code>string conversation_id = 3;</code>
     * @param value The conversationId to set.
     */
    private void setConversationId(
        java.lang.String value) {
      value.getClass();
  
      conversationId_ = value;
    }
    /**
     * <code>string conversation_id = 3;</code>
     */
    private void clearConversationId() {

      conversationId_ = getDefaultInstance().getConversationId();
    }
    /**
     * <code>string conversation_id = 3;</code>
     * @param value The bytes for conversationId to set.
     */
    private void setConversationIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      conversationId_ = value.toStringUtf8();

    }

    public static final int EVENT_SEQ_FIELD_NUMBER = 4;
    private long eventSeq_;
    /**
     * <code>uint64 event_seq = 4;</code>
     * @return The eventSeq.
     */
    @java.lang.Override
    public long getEventSeq() {
        return eventSeq_;
    }
    /**
     * <code>uint64 event_seq = 4;</code>
     * @param value The eventSeq to set.
     */
    private void setEventSeq(long value) {

      eventSeq_ = value;
    }
    /**
     * <code>uint64 event_seq = 4;</code>
     */
    private void clearEventSeq() {

      eventSeq_ = 0L;
    }

    public static final int SNAPSHOT_HASH_FIELD_NUMBER = 5;
    private com.google.protobuf.ByteString snapshotHash_;
    /**
     * <code>bytes snapshot_hash = 5;</code>
     * @return The snapshotHash.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSnapshotHash() {
      return snapshotHash_;
    }
    /**
     * <code>bytes snapshot_hash = 5;</code>
     * @param value The snapshotHash to set.
     */
    private void setSnapshotHash(com.google.protobuf.ByteString value) {
      value.getClass();

      snapshotHash_ = value;
    }
    /**
     * <code>bytes snapshot_hash = 5;</code>
     */
    private void clearSnapshotHash() {

      snapshotHash_ = getDefaultInstance().getSnapshotHash();
    }

    public static final int SOURCE_STATE_TOKEN_FIELD_NUMBER = 6;
    private com.google.protobuf.ByteString sourceStateToken_;
    /**
     * <code>bytes source_state_token = 6;</code>
     * @return The sourceStateToken.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSourceStateToken() {
      return sourceStateToken_;
    }
    /**
     * <code>bytes source_state_token = 6;</code>
     * @param value The sourceStateToken to set.
     */
    private void setSourceStateToken(com.google.protobuf.ByteString value) {
      value.getClass();

      sourceStateToken_ = value;
    }
    /**
     * <code>bytes source_state_token = 6;</code>
     */
    private void clearSourceStateToken() {

      sourceStateToken_ = getDefaultInstance().getSourceStateToken();
    }

    public static final int TURNS_FIELD_NUMBER = 7;
    private com.google.protobuf.Internal.ProtobufList<Turn> turns_;
    /**
     * <code>repeated Turn turns = 7;</code>
     */
    @java.lang.Override
    public java.util.List<Turn> getTurnsList() {
      return turns_;
    }
    /**
     * <code>repeated Turn turns = 7;</code>
     */
    public java.util.List<? extends TurnOrBuilder>
        getTurnsOrBuilderList() {
      return turns_;
    }
    /**
     * <code>repeated Turn turns = 7;</code>
     */
    @java.lang.Override
    public int getTurnsCount() {
      return turns_.size();
    }
    /**
     * <code>repeated Turn turns = 7;</code>
     */
    @java.lang.Override
    public Turn getTurns(int index) {
      return turns_.get(index);
    }
    /**
     * <code>repeated Turn turns = 7;</code>
     */
    public TurnOrBuilder getTurnsOrBuilder(
        int index) {
      return turns_.get(index);
    }
    private void ensureTurnsIsMutable() {
      com.google.protobuf.Internal.ProtobufList<Turn> tmp = turns_;
      if (!tmp.isModifiable()) {
        turns_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
      }
    }
    private void setTurns(
        int index, Turn value) {
      value.getClass();
  ensureTurnsIsMutable();
      turns_.set(index, value);
    }
    private void addTurns(Turn value) {
      value.getClass();
  ensureTurnsIsMutable();
      turns_.add(value);
    }
    private void addTurns(
        int index, Turn value) {
      value.getClass();
  ensureTurnsIsMutable();
      turns_.add(index, value);
    }
    private void addAllTurns(
        java.lang.Iterable<? extends Turn> values) {
      ensureTurnsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, turns_);
    }
    private void clearTurns() {
      turns_ = emptyProtobufList();
    }
    private void removeTurns(
        int index) {
      ensureTurnsIsMutable();
      turns_.remove(index);
    }

    public static final int NEXT_CURSOR_FIELD_NUMBER = 8;
    private java.lang.String nextCursor_;
    /**
     * <code>string next_cursor = 8;</code>
     * @return The nextCursor.
     */
    @java.lang.Override
    public java.lang.String getNextCursor() {
        return nextCursor_;
    }
    /**
     * <code>string next_cursor = 8;</code>
     * @return The bytes for nextCursor.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getNextCursorBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(nextCursor_);
    }
    /**
     * <code>string next_cursor = 8;</code>
     * @param value The nextCursor to set.
     */
    private void setNextCursor(
        java.lang.String value) {
      value.getClass();
  
      nextCursor_ = value;
    }
    /**
     * <code>string next_cursor = 8;</code>
     */
    private void clearNextCursor() {

      nextCursor_ = getDefaultInstance().getNextCursor();
    }
    /**
     * <code>string next_cursor = 8;</code>
     * @param value The bytes for nextCursor to set.
     */
    private void setNextCursorBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      nextCursor_ = value.toStringUtf8();

    }

    public static final int HAS_MORE_FIELD_NUMBER = 9;
    private boolean hasMore_;
    /**
     * <code>bool has_more = 9;</code>
     * @return The hasMore.
     */
    @java.lang.Override
    public boolean getHasMore() {
        return hasMore_;
    }
    /**
     * <code>bool has_more = 9;</code>
     * @param value The hasMore to set.
     */
    private void setHasMore(boolean value) {

      hasMore_ = value;
    }
    /**
     * <code>bool has_more = 9;</code>
     */
    private void clearHasMore() {

      hasMore_ = false;
    }

    public static final int TOTAL_ACTIVITY_COUNT_FIELD_NUMBER = 10;
    private int totalActivityCount_;
    /**
     * <code>uint32 total_activity_count = 10;</code>
     * @return The totalActivityCount.
     */
    @java.lang.Override
    public int getTotalActivityCount() {
        return totalActivityCount_;
    }
    /**
     * <code>uint32 total_activity_count = 10;</code>
     * @param value The totalActivityCount to set.
     */
    private void setTotalActivityCount(int value) {

      totalActivityCount_ = value;
    }
    /**
     * <code>uint32 total_activity_count = 10;</code>
     */
    private void clearTotalActivityCount() {

      totalActivityCount_ = 0;
    }

    public static ConversationHistoryPage parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ConversationHistoryPage parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ConversationHistoryPage parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ConversationHistoryPage parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ConversationHistoryPage parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ConversationHistoryPage parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ConversationHistoryPage parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ConversationHistoryPage parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ConversationHistoryPage parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ConversationHistoryPage parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ConversationHistoryPage parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ConversationHistoryPage parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ConversationHistoryPage prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ConversationHistoryPage, Builder> implements
            ConversationHistoryPageOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string request_id = 1;</code>
         * @return The requestId.
         */
        @java.lang.Override
        public java.lang.String getRequestId() {
          return instance.getRequestId();
        }
        /**
         * <code>string request_id = 1;</code>
         * @return The bytes for requestId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
            getRequestIdBytes() {
          return instance.getRequestIdBytes();
        }
        /**
         * <code>string request_id = 1;</code>
         * @param value The requestId to set.
         * @return This builder for chaining.
         */
        public Builder setRequestId(
            java.lang.String value) {
          copyOnWrite();
          instance.setRequestId(value);
          return this;
        }
        /**
         * <code>string request_id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearRequestId() {
          copyOnWrite();
          instance.clearRequestId();
          return this;
        }
        /**
         * <code>string request_id = 1;</code>
         * @param value The bytes for requestId to set.
         * @return This builder for chaining.
         */
        public Builder setRequestIdBytes(
            com.google.protobuf.ByteString value) {
          copyOnWrite();
          instance.setRequestIdBytes(value);
          return this;
        }

        /**
         * <code>string agent_instance_id = 2;</code>
         * @return The agentInstanceId.
         */
        @java.lang.Override
        public java.lang.String getAgentInstanceId() {
          return instance.getAgentInstanceId();
        }
        /**
         * <code>string agent_instance_id = 2;</code>
         * @return The bytes for agentInstanceId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
            getAgentInstanceIdBytes() {
          return instance.getAgentInstanceIdBytes();
        }
        /**
         * <code>string agent_instance_id = 2;</code>
         * @param value The agentInstanceId to set.
         * @return This builder for chaining.
         */
        public Builder setAgentInstanceId(
            java.lang.String value) {
          copyOnWrite();
          instance.setAgentInstanceId(value);
          return this;
        }
        /**
         * <code>string agent_instance_id = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearAgentInstanceId() {
          copyOnWrite();
          instance.clearAgentInstanceId();
          return this;
        }
        /**
         * <code>string agent_instance_id = 2;</code>
         * @param value The bytes for agentInstanceId to set.
         * @return This builder for chaining.
         */
        public Builder setAgentInstanceIdBytes(
            com.google.protobuf.ByteString value) {
          copyOnWrite();
          instance.setAgentInstanceIdBytes(value);
          return this;
        }

        /**
         * <code>string conversation_id = 3;</code>
         * @return The conversationId.
         */
        @java.lang.Override
        public java.lang.String getConversationId() {
          return instance.getConversationId();
        }
        /**
         * <code>string conversation_id = 3;</code>
         * @return The bytes for conversationId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
            getConversationIdBytes() {
          return instance.getConversationIdBytes();
        }
        /**
         * <code>string conversation_id = 3;</code>
         * @param value The conversationId to set.
         * @return This builder for chaining.
         */
        public Builder setConversationId(
            java.lang.String value) {
          copyOnWrite();
          instance.setConversationId(value);
          return this;
        }
        /**
         * <code>string conversation_id = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearConversationId() {
          copyOnWrite();
          instance.clearConversationId();
          return this;
        }
        /**
         * <code>string conversation_id = 3;</code>
         * @param value The bytes for conversationId to set.
         * @return This builder for chaining.
         */
        public Builder setConversationIdBytes(
            com.google.protobuf.ByteString value) {
          copyOnWrite();
          instance.setConversationIdBytes(value);
          return this;
        }

        /**
         * <code>uint64 event_seq = 4;</code>
         * @return The eventSeq.
         */
        @java.lang.Override
        public long getEventSeq() {
          return instance.getEventSeq();
        }
        /**
         * <code>uint64 event_seq = 4;</code>
         * @param value The eventSeq to set.
         * @return This builder for chaining.
         */
        public Builder setEventSeq(long value) {
          copyOnWrite();
          instance.setEventSeq(value);
          return this;
        }
        /**
         * <code>uint64 event_seq = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearEventSeq() {
          copyOnWrite();
          instance.clearEventSeq();
          return this;
        }

        /**
         * <code>bytes snapshot_hash = 5;</code>
         * @return The snapshotHash.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString getSnapshotHash() {
          return instance.getSnapshotHash();
        }
        /**
         * <code>bytes snapshot_hash = 5;</code>
         * @param value The snapshotHash to set.
         * @return This builder for chaining.
         */
        public Builder setSnapshotHash(com.google.protobuf.ByteString value) {
          copyOnWrite();
          instance.setSnapshotHash(value);
          return this;
        }
        /**
         * <code>bytes snapshot_hash = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearSnapshotHash() {
          copyOnWrite();
          instance.clearSnapshotHash();
          return this;
        }

        /**
         * <code>bytes source_state_token = 6;</code>
         * @return The sourceStateToken.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString getSourceStateToken() {
          return instance.getSourceStateToken();
        }
        /**
         * <code>bytes source_state_token = 6;</code>
         * @param value The sourceStateToken to set.
         * @return This builder for chaining.
         */
        public Builder setSourceStateToken(com.google.protobuf.ByteString value) {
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
         * <code>repeated Turn turns = 7;</code>
         */
        @java.lang.Override
        public java.util.List<Turn> getTurnsList() {
          return java.util.Collections.unmodifiableList(
              instance.getTurnsList());
        }
        /**
         * <code>repeated Turn turns = 7;</code>
         */
        @java.lang.Override
        public int getTurnsCount() {
          return instance.getTurnsCount();
        }/**
         * <code>repeated Turn turns = 7;</code>
         */
        @java.lang.Override
        public Turn getTurns(int index) {
          return instance.getTurns(index);
        }
        /**
         * <code>repeated Turn turns = 7;</code>
         */
        public Builder setTurns(
            int index, Turn value) {
          copyOnWrite();
          instance.setTurns(index, value);
          return this;
        }
        /**
         * <code>repeated Turn turns = 7;</code>
         */
        public Builder setTurns(
            int index, Turn.Builder builderForValue) {
          copyOnWrite();
          instance.setTurns(index, builderForValue.build());
          return this;
        }
        /**
         * <code>repeated Turn turns = 7;</code>
         */
        public Builder addTurns(Turn value) {
          copyOnWrite();
          instance.addTurns(value);
          return this;
        }
        /**
         * <code>repeated Turn turns = 7;</code>
         */
        public Builder addTurns(
            int index, Turn value) {
          copyOnWrite();
          instance.addTurns(index, value);
          return this;
        }
        /**
         * <code>repeated Turn turns = 7;</code>
         */
        public Builder addTurns(
            Turn.Builder builderForValue) {
          copyOnWrite();
          instance.addTurns(builderForValue.build());
          return this;
        }
        /**
         * <code>repeated Turn turns = 7;</code>
         */
        public Builder addTurns(
            int index, Turn.Builder builderForValue) {
          copyOnWrite();
          instance.addTurns(index, builderForValue.build());
          return this;
        }
        /**
         * <code>repeated Turn turns = 7;</code>
         */
        public Builder addAllTurns(
            java.lang.Iterable<? extends Turn> values) {
          copyOnWrite();
          instance.addAllTurns(values);
          return this;
        }
        /**
         * <code>repeated Turn turns = 7;</code>
         */
        public Builder clearTurns() {
          copyOnWrite();
          instance.clearTurns();
          return this;
        }
        /**
         * <code>repeated Turn turns = 7;</code>
         */
        public Builder removeTurns(int index) {
          copyOnWrite();
          instance.removeTurns(index);
          return this;
        }

        /**
         * <code>string next_cursor = 8;</code>
         * @return The nextCursor.
         */
        @java.lang.Override
        public java.lang.String getNextCursor() {
          return instance.getNextCursor();
        }
        /**
         * <code>string next_cursor = 8;</code>
         * @return The bytes for nextCursor.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
            getNextCursorBytes() {
          return instance.getNextCursorBytes();
        }
        /**
         * <code>string next_cursor = 8;</code>
         * @param value The nextCursor to set.
         * @return This builder for chaining.
         */
        public Builder setNextCursor(
            java.lang.String value) {
          copyOnWrite();
          instance.setNextCursor(value);
          return this;
        }
        /**
         * <code>string next_cursor = 8;</code>
         * @return This builder for chaining.
         */
        public Builder clearNextCursor() {
          copyOnWrite();
          instance.clearNextCursor();
          return this;
        }
        /**
         * <code>string next_cursor = 8;</code>
         * @param value The bytes for nextCursor to set.
         * @return This builder for chaining.
         */
        public Builder setNextCursorBytes(
            com.google.protobuf.ByteString value) {
          copyOnWrite();
          instance.setNextCursorBytes(value);
          return this;
        }

        /**
         * <code>bool has_more = 9;</code>
         * @return The hasMore.
         */
        @java.lang.Override
        public boolean getHasMore() {
          return instance.getHasMore();
        }
        /**
         * <code>bool has_more = 9;</code>
         * @param value The hasMore to set.
         * @return This builder for chaining.
         */
        public Builder setHasMore(boolean value) {
          copyOnWrite();
          instance.setHasMore(value);
          return this;
        }
        /**
         * <code>bool has_more = 9;</code>
         * @return This builder for chaining.
         */
        public Builder clearHasMore() {
          copyOnWrite();
          instance.clearHasMore();
          return this;
        }

        /**
         * <code>uint32 total_activity_count = 10;</code>
         * @return The totalActivityCount.
         */
        @java.lang.Override
        public int getTotalActivityCount() {
          return instance.getTotalActivityCount();
        }
        /**
         * <code>uint32 total_activity_count = 10;</code>
         * @param value The totalActivityCount to set.
         * @return This builder for chaining.
         */
        public Builder setTotalActivityCount(int value) {
          copyOnWrite();
          instance.setTotalActivityCount(value);
          return this;
        }
        /**
         * <code>uint32 total_activity_count = 10;</code>
         * @return This builder for chaining.
         */
        public Builder clearTotalActivityCount() {
          copyOnWrite();
          instance.clearTotalActivityCount();
          return this;
        }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ConversationHistoryPage();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
                "requestId_",
                "agentInstanceId_",
                "conversationId_",
                "eventSeq_",
                "snapshotHash_",
                "sourceStateToken_",
                "turns_",
                Turn.class,
                "nextCursor_",
                "hasMore_",
                "totalActivityCount_",
            };
            // Encoded field layout read by the lite runtime, in the order of the names above.
            java.lang.String info =
                "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0001\u0000\u0001\u0208\u0002\u0208\u0003\u0208" +
                "\u0004\u0003\u0005\n\u0006\n\u0007\u001b\b\u0208\t\u0007\n\u000b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<ConversationHistoryPage> parser = PARSER;
          if (parser == null) {
            synchronized (ConversationHistoryPage.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ConversationHistoryPage>(
                        DEFAULT_INSTANCE);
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
    throw new NullPointerException();
    }


    private static final ConversationHistoryPage DEFAULT_INSTANCE;
    static {
      ConversationHistoryPage defaultInstance = new ConversationHistoryPage();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        ConversationHistoryPage.class, defaultInstance);
    }

    public static ConversationHistoryPage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ConversationHistoryPage> PARSER;

    public static com.google.protobuf.Parser<ConversationHistoryPage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
}
