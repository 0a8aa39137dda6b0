package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class Turn extends
        GeneratedMessageLite<Turn, Turn.Builder> implements
        TurnOrBuilder {
    private Turn() {
        turnId_ = "";
        activities_ = emptyProtobufList();
    }

    public static final int TURN_ID_FIELD_NUMBER = 1;
    private String turnId_;
    /**
     * <code>string turn_id = 1;</code>
     * @return The turnId.
     */
    @Override
    public String getTurnId() {
        return turnId_;
    }
    /**
     * <code>string turn_id = 1;</code>
     * @return The bytes for turnId.
     */
    @Override
    public ByteString
            getTurnIdBytes() {
        return ByteString.copyFromUtf8(turnId_);
    }
    /**
     * <code>string turn_id = 1;</code>
     * @param value The turnId to set.
     */
    private void setTurnId(
            String value) {
        value.getClass();
        turnId_ = value;
    }
    /**
     * <code>string turn_id = 1;</code>
     */
    private void clearTurnId() {
        turnId_ = getDefaultInstance().getTurnId();
    }
    /**
     * <code>string turn_id = 1;</code>
     * @param value The bytes for turnId to set.
     */
    private void setTurnIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        turnId_ = value.toStringUtf8();
    }

    public static final int STATUS_FIELD_NUMBER = 2;
    private int status_;
    /**
     * <pre>
     * Lifecycle state.
     * </pre>
     *
     * <code>ConversationStatus status = 2;</code>
     * @return The enum numeric value on the wire for status.
     */
    @Override
    public int getStatusValue() {
        return status_;
    }
    /**
     * <pre>
     * Lifecycle state.
     * </pre>
     *
     * <code>ConversationStatus status = 2;</code>
     * @return The status.
     */
    @Override
    public ConversationStatus getStatus() {
        ConversationStatus result = ConversationStatus.forNumber(status_);
        return result == null ? ConversationStatus.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * Lifecycle state.
     * </pre>
     *
     * <code>ConversationStatus status = 2;</code>
     * @param value The enum numeric value on the wire for status to set.
     */
    private void setStatusValue(int value) {
        status_ = value;
    }
    /**
     * <pre>
     * Lifecycle state.
     * </pre>
     *
     * <code>ConversationStatus status = 2;</code>
     * @param value The status to set.
     */
    private void setStatus(ConversationStatus value) {
        status_ = value.getNumber();
    }
    /**
     * <pre>
     * Lifecycle state.
     * </pre>
     *
     * <code>ConversationStatus status = 2;</code>
     */
    private void clearStatus() {
        status_ = 0;
    }

    public static final int STARTED_AT_UNIX_MS_FIELD_NUMBER = 3;
    private long startedAtUnixMs_;
    /**
     * <pre>
     * Unix epoch milliseconds.
     * </pre>
     *
     * <code>int64 started_at_unix_ms = 3;</code>
     * @return The startedAtUnixMs.
     */
    @Override
    public long getStartedAtUnixMs() {
        return startedAtUnixMs_;
    }
    /**
     * <pre>
     * Unix epoch milliseconds.
     * </pre>
     *
     * <code>int64 started_at_unix_ms = 3;</code>
     * @param value The startedAtUnixMs to set.
     */
    private void setStartedAtUnixMs(long value) {

        startedAtUnixMs_ = value;
    }
    /**
     * <pre>
     * Unix epoch milliseconds.
     * </pre>
     *
     * <code>int64 started_at_unix_ms = 3;</code>
     */
    private void clearStartedAtUnixMs() {

        startedAtUnixMs_ = 0L;
    }

    public static final int COMPLETED_AT_UNIX_MS_FIELD_NUMBER = 4;
    private long completedAtUnixMs_;
    /**
     * <pre>
     * Unix epoch milliseconds.
     * </pre>
     *
     * <code>int64 completed_at_unix_ms = 4;</code>
     * @return The completedAtUnixMs.
     */
    @Override
    public long getCompletedAtUnixMs() {
        return completedAtUnixMs_;
    }
    /**
     * <pre>
     * Unix epoch milliseconds.
     * </pre>
     *
     * <code>int64 completed_at_unix_ms = 4;</code>
     * @param value The completedAtUnixMs to set.
     */
    private void setCompletedAtUnixMs(long value) {

        completedAtUnixMs_ = value;
    }
    /**
     * <pre>
     * Unix epoch milliseconds.
     * </pre>
     *
     * <code>int64 completed_at_unix_ms = 4;</code>
     */
    private void clearCompletedAtUnixMs() {

        completedAtUnixMs_ = 0L;
    }

    public static final int ACTIVITIES_FIELD_NUMBER = 5;
    private Internal.ProtobufList<Activity> activities_;
    /**
     * <pre>
     * May be empty.
     * </pre>
     *
     * <code>repeated Activity activities = 5;</code>
     */
    @Override
    public List<Activity> getActivitiesList() {
        return activities_;
    }
    /**
     * <pre>
     * May be empty.
     * </pre>
     *
     * <code>repeated Activity activities = 5;</code>
     */
    public List<? extends ActivityOrBuilder>
    getActivitiesOrBuilderList() {
        return activities_;
    }
    /**
     * <pre>
     * May be empty.
     * </pre>
     *
     * <code>repeated Activity activities = 5;</code>
     */
    @Override
    public int getActivitiesCount() {
        return activities_.size();
    }
    /**
     * <pre>
     * May be empty.
     * </pre>
     *
     * <code>repeated Activity activities = 5;</code>
     */
    @Override
    public Activity getActivities(int index) {
        return activities_.get(index);
    }
    /**
     * <pre>
     * May be empty.
     * </pre>
     *
     * <code>repeated Activity activities = 5;</code>
     */
    public ActivityOrBuilder getActivitiesOrBuilder(
            int index) {
        return activities_.get(index);
    }
    private void ensureActivitiesIsMutable() {
        Internal.ProtobufList<Activity> tmp = activities_;
        if (!tmp.isModifiable()) {
            activities_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * May be empty.
     * </pre>
     *
     * <code>repeated Activity activities = 5;</code>
     */
    private void setActivities(
            int index, Activity value) {
        value.getClass();
        ensureActivitiesIsMutable();
        activities_.set(index, value);
    }
    /**
     * <pre>
     * May be empty.
     * </pre>
     *
     * <code>repeated Activity activities = 5;</code>
     */
    private void addActivities(Activity value) {
        value.getClass();
        ensureActivitiesIsMutable();
        activities_.add(value);
    }
    /**
     * <pre>
     * May be empty.
     * </pre>
     *
     * <code>repeated Activity activities = 5;</code>
     */
    private void addActivities(
            int index, Activity value) {
        value.getClass();
        ensureActivitiesIsMutable();
        activities_.add(index, value);
    }
    /**
     * <pre>
     * May be empty.
     * </pre>
     *
     * <code>repeated Activity activities = 5;</code>
     */
    private void addAllActivities(
            Iterable<? extends Activity> values) {
        ensureActivitiesIsMutable();
        AbstractMessageLite.addAll(
                values, activities_);
    }
    /**
     * <pre>
     * May be empty.
     * </pre>
     *
     * <code>repeated Activity activities = 5;</code>
     */
    private void clearActivities() {
        activities_ = emptyProtobufList();
    }
    /**
     * <pre>
     * May be empty.
     * </pre>
     *
     * <code>repeated Activity activities = 5;</code>
     */
    private void removeActivities(
            int index) {
        ensureActivitiesIsMutable();
        activities_.remove(index);
    }

    public static final int TERMINAL_ERROR_FIELD_NUMBER = 6;
    private ErrorDetail terminalError_;
    /**
     * <pre>
     * Terminal failure, when present.
     * </pre>
     *
     * <code>ErrorDetail terminal_error = 6;</code>
     */
    @Override
    public boolean hasTerminalError() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <pre>
     * Terminal failure, when present.
     * </pre>
     *
     * <code>ErrorDetail terminal_error = 6;</code>
     */
    @Override
    public ErrorDetail getTerminalError() {
        return terminalError_ == null ? ErrorDetail.getDefaultInstance() : terminalError_;
    }
    /**
     * <pre>
     * Terminal failure, when present.
     * </pre>
     *
     * <code>ErrorDetail terminal_error = 6;</code>
     */
    private void setTerminalError(ErrorDetail value) {
        value.getClass();
        terminalError_ = value;
        bitField0_ |= 0x00000001;
    }
    /**
     * <pre>
     * Terminal failure, when present.
     * </pre>
     *
     * <code>ErrorDetail terminal_error = 6;</code>
     */
    private void mergeTerminalError(ErrorDetail value) {
        value.getClass();
        if (terminalError_ != null &&
                terminalError_ != ErrorDetail.getDefaultInstance()) {
            terminalError_ =
                    ErrorDetail.newBuilder(terminalError_).mergeFrom(value).buildPartial();
        } else {
            terminalError_ = value;
        }
        bitField0_ |= 0x00000001;
    }
    /**
     * <pre>
     * Terminal failure, when present.
     * </pre>
     *
     * <code>ErrorDetail terminal_error = 6;</code>
     */
    private void clearTerminalError() {  terminalError_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    private int bitField0_;

    public static Turn parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Turn parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Turn parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Turn parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Turn parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Turn parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Turn parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Turn parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Turn parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Turn parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Turn parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Turn parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Turn prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Turn, Builder> implements
            TurnOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.Turn.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string turn_id = 1;</code>
         * @return The turnId.
         */
        @Override
        public String getTurnId() {
            return instance.getTurnId();
        }
        /**
         * <code>string turn_id = 1;</code>
         * @return The bytes for turnId.
         */
        @Override
        public ByteString
                getTurnIdBytes() {
            return instance.getTurnIdBytes();
        }
        /**
         * <code>string turn_id = 1;</code>
         * @param value The turnId to set.
         * @return This builder for chaining.
         */
        public Builder setTurnId(
                String value) {
            copyOnWrite();
            instance.setTurnId(value);
            return this;
        }
        /**
         * <code>string turn_id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearTurnId() {
            copyOnWrite();
            instance.clearTurnId();
            return this;
        }
        /**
         * <code>string turn_id = 1;</code>
         * @param value The bytes for turnId to set.
         * @return This builder for chaining.
         */
        public Builder setTurnIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setTurnIdBytes(value);
            return this;
        }

        /**
         * <pre>
         * Lifecycle state.
         * </pre>
         *
         * <code>ConversationStatus status = 2;</code>
         * @return The enum numeric value on the wire for status.
         */
        @Override
        public int getStatusValue() {
            return instance.getStatusValue();
        }
        /**
         * <pre>
         * Lifecycle state.
         * </pre>
         *
         * <code>ConversationStatus status = 2;</code>
         * @param value The enum numeric value on the wire for status to set.
         * @return This builder for chaining.
         */
        public Builder setStatusValue(int value) {
            copyOnWrite();
            instance.setStatusValue(value);
            return this;
        }
        /**
         * <pre>
         * Lifecycle state.
         * </pre>
         *
         * <code>ConversationStatus status = 2;</code>
         * @return The status.
         */
        @Override
        public ConversationStatus getStatus() {
            return instance.getStatus();
        }
        /**
         * <pre>
         * Lifecycle state.
         * </pre>
         *
         * <code>ConversationStatus status = 2;</code>
         * @param value The status to set.
         * @return This builder for chaining.
         */
        public Builder setStatus(ConversationStatus value) {
            copyOnWrite();
            instance.setStatus(value);
            return this;
        }
        /**
         * <pre>
         * Lifecycle state.
         * </pre>
         *
         * <code>ConversationStatus status = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearStatus() {
            copyOnWrite();
            instance.clearStatus();
            return this;
        }

        /**
         * <pre>
         * Unix epoch milliseconds.
         * </pre>
         *
         * <code>int64 started_at_unix_ms = 3;</code>
         * @return The startedAtUnixMs.
         */
        @Override
        public long getStartedAtUnixMs() {
            return instance.getStartedAtUnixMs();
        }
        /**
         * <pre>
         * Unix epoch milliseconds.
         * </pre>
         *
         * <code>int64 started_at_unix_ms = 3;</code>
         * @param value The startedAtUnixMs to set.
         * @return This builder for chaining.
         */
        public Builder setStartedAtUnixMs(long value) {
            copyOnWrite();
            instance.setStartedAtUnixMs(value);
            return this;
        }
        /**
         * <pre>
         * Unix epoch milliseconds.
         * </pre>
         *
         * <code>int64 started_at_unix_ms = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearStartedAtUnixMs() {
            copyOnWrite();
            instance.clearStartedAtUnixMs();
            return this;
        }

        /**
         * <pre>
         * Unix epoch milliseconds.
         * </pre>
         *
         * <code>int64 completed_at_unix_ms = 4;</code>
         * @return The completedAtUnixMs.
         */
        @Override
        public long getCompletedAtUnixMs() {
            return instance.getCompletedAtUnixMs();
        }
        /**
         * <pre>
         * Unix epoch milliseconds.
         * </pre>
         *
         * <code>int64 completed_at_unix_ms = 4;</code>
         * @param value The completedAtUnixMs to set.
         * @return This builder for chaining.
         */
        public Builder setCompletedAtUnixMs(long value) {
            copyOnWrite();
            instance.setCompletedAtUnixMs(value);
            return this;
        }
        /**
         * <pre>
         * Unix epoch milliseconds.
         * </pre>
         *
         * <code>int64 completed_at_unix_ms = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearCompletedAtUnixMs() {
            copyOnWrite();
            instance.clearCompletedAtUnixMs();
            return this;
        }

        /**
         * <pre>
         * May be empty.
         * </pre>
         *
         * <code>repeated Activity activities = 5;</code>
         */
        @Override
        public List<Activity> getActivitiesList() {
            return java.util.Collections.unmodifiableList(
                    instance.getActivitiesList());
        }
        /**
         * <pre>
         * May be empty.
         * </pre>
         *
         * <code>repeated Activity activities = 5;</code>
         */
        @Override
        public int getActivitiesCount() {
            return instance.getActivitiesCount();
        }/**
         * <pre>
         * May be empty.
         * </pre>
         *
         * <code>repeated Activity activities = 5;</code>
         */
        @Override
        public Activity getActivities(int index) {
            return instance.getActivities(index);
        }
        /**
         * <pre>
         * May be empty.
         * </pre>
         *
         * <code>repeated Activity activities = 5;</code>
         */
        public Builder setActivities(
                int index, Activity value) {
            copyOnWrite();
            instance.setActivities(index, value);
            return this;
        }
        /**
         * <pre>
         * May be empty.
         * </pre>
         *
         * <code>repeated Activity activities = 5;</code>
         */
        public Builder setActivities(
                int index, Activity.Builder builderForValue) {
            copyOnWrite();
            instance.setActivities(index,
                    builderForValue.build());
            return this;
        }
        /**
         * <pre>
         * May be empty.
         * </pre>
         *
         * <code>repeated Activity activities = 5;</code>
         */
        public Builder addActivities(Activity value) {
            copyOnWrite();
            instance.addActivities(value);
            return this;
        }
        /**
         * <pre>
         * May be empty.
         * </pre>
         *
         * <code>repeated Activity activities = 5;</code>
         */
        public Builder addActivities(
                int index, Activity value) {
            copyOnWrite();
            instance.addActivities(index, value);
            return this;
        }
        /**
         * <pre>
         * May be empty.
         * </pre>
         *
         * <code>repeated Activity activities = 5;</code>
         */
        public Builder addActivities(
                Activity.Builder builderForValue) {
            copyOnWrite();
            instance.addActivities(builderForValue.build());
            return this;
        }
        /**
         * <pre>
         * May be empty.
         * </pre>
         *
         * <code>repeated Activity activities = 5;</code>
         */
        public Builder addActivities(
                int index, Activity.Builder builderForValue) {
            copyOnWrite();
            instance.addActivities(index,
                    builderForValue.build());
            return this;
        }
        /**
         * <pre>
         * May be empty.
         * </pre>
         *
         * <code>repeated Activity activities = 5;</code>
         */
        public Builder addAllActivities(
                Iterable<? extends Activity> values) {
            copyOnWrite();
            instance.addAllActivities(values);
            return this;
        }
        /**
         * <pre>
         * May be empty.
         * </pre>
         *
         * <code>repeated Activity activities = 5;</code>
         */
        public Builder clearActivities() {
            copyOnWrite();
            instance.clearActivities();
            return this;
        }
        /**
         * <pre>
         * May be empty.
         * </pre>
         *
         * <code>repeated Activity activities = 5;</code>
         */
        public Builder removeActivities(
                int index) {
            copyOnWrite();
            instance.removeActivities(index);
            return this;
        }

        /**
         * <pre>
         * Terminal failure, when present.
         * </pre>
         *
         * <code>ErrorDetail terminal_error = 6;</code>
         */
        @Override
        public boolean hasTerminalError() {
            return instance.hasTerminalError();
        }
        /**
         * <pre>
         * Terminal failure, when present.
         * </pre>
         *
         * <code>ErrorDetail terminal_error = 6;</code>
         */
        @Override
        public ErrorDetail getTerminalError() {
            return instance.getTerminalError();
        }
        /**
         * <pre>
         * Terminal failure, when present.
         * </pre>
         *
         * <code>ErrorDetail terminal_error = 6;</code>
         */
        public Builder setTerminalError(ErrorDetail value) {
            copyOnWrite();
            instance.setTerminalError(value);
            return this;
        }
        /**
         * <pre>
         * Terminal failure, when present.
         * </pre>
         *
         * <code>ErrorDetail terminal_error = 6;</code>
         */
        public Builder setTerminalError(
                ErrorDetail.Builder builderForValue) {
            copyOnWrite();
            instance.setTerminalError(builderForValue.build());
            return this;
        }
        /**
         * <pre>
         * Terminal failure, when present.
         * </pre>
         *
         * <code>ErrorDetail terminal_error = 6;</code>
         */
        public Builder mergeTerminalError(ErrorDetail value) {
            copyOnWrite();
            instance.mergeTerminalError(value);
            return this;
        }
        /**
         * <pre>
         * Terminal failure, when present.
         * </pre>
         *
         * <code>ErrorDetail terminal_error = 6;</code>
         */
        public Builder clearTerminalError() {  copyOnWrite();
            instance.clearTerminalError();
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Turn();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "turnId_",
                        "status_",
                        "startedAtUnixMs_",
                        "completedAtUnixMs_",
                        "activities_",
                        Activity.class,
                        "terminalError_",
                };
                String info =
                        "\u0000\u0006\u0000\u0001\u0001\u0006\u0006\u0000\u0001\u0000\u0001\u0208\u0002" +
                                "\f\u0003\u0002\u0004\u0002\u0005\u001b\u0006\u1009\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Turn> parser = PARSER;
                if (parser == null) {
                    synchronized (Turn.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Turn>(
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


    private static final Turn DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Turn();
        GeneratedMessageLite.registerDefaultInstance(
                Turn.class, DEFAULT_INSTANCE);
    }

    public static Turn getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Turn> PARSER;

    public static Parser<Turn> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
