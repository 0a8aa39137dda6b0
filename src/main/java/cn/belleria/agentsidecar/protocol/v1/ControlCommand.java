package cn.belleria.agentsidecar.protocol.v1;

public final class ControlCommand extends
        com.google.protobuf.GeneratedMessageLite<
                ControlCommand, ControlCommand.Builder> implements
        ControlCommandOrBuilder {
    private ControlCommand() {
        commandId_ = "";
        deviceId_ = "";
        conversationId_ = "";
        actorPrincipalId_ = "";
        deviceGrantId_ = "";
        agentInstanceId_ = "";
        sourceStateToken_ = com.google.protobuf.ByteString.EMPTY;
    }

    private int paramsCase_ = 0;
    private java.lang.Object params_;

    public enum ParamsCase {
        START_TURN(20),
        STEER_TURN(21),
        INTERRUPT_TURN(22),
        INTERACTION_RESPONSE(23),
        PARAMS_NOT_SET(0);
        private final int value;

        private ParamsCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static ParamsCase valueOf(int value) {
            return forNumber(value);
        }

        public static ParamsCase forNumber(int value) {
            switch (value) {
                case 20:
                    return START_TURN;
                case 21:
                    return STEER_TURN;
                case 22:
                    return INTERRUPT_TURN;
                case 23:
                    return INTERACTION_RESPONSE;
                case 0:
                    return PARAMS_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    @java.lang.Override
    public ParamsCase getParamsCase() {
        return ParamsCase.forNumber(
                paramsCase_);
    }

    private void clearParams() {
        paramsCase_ = 0;
        params_ = null;
    }

    public static final int COMMAND_ID_FIELD_NUMBER = 1;
    private java.lang.String commandId_;

    /**
     * <code>string command_id = 1;</code>
     *
     * @return The commandId.
     */
    @java.lang.Override
    public java.lang.String getCommandId() {
        return commandId_;
    }

    /**
     * <code>string command_id = 1;</code>
     *
     * @return The bytes for commandId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getCommandIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(commandId_);
    }

    /**
     * <code>string command_id = 1;</code>
     *
     * @param value The commandId to set.
     */
    private void setCommandId(
            java.lang.String value) {
        value.getClass();

        commandId_ = value;
    }

    /**
     * <code>string command_id = 1;</code>
     */
    private void clearCommandId() {

        commandId_ = getDefaultInstance().getCommandId();
    }

    /**
     * <code>string command_id = 1;</code>
     *
     * @param value The bytes for commandId to set.
     */
    private void setCommandIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        commandId_ = value.toStringUtf8();

    }

    public static final int DEVICE_ID_FIELD_NUMBER = 2;
    private java.lang.String deviceId_;

    /**
     * <code>string device_id = 2;</code>
     *
     * @return The deviceId.
     */
    @java.lang.Override
    public java.lang.String getDeviceId() {
        return deviceId_;
    }

    /**
     * <code>string device_id = 2;</code>
     *
     * @return The bytes for deviceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getDeviceIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(deviceId_);
    }

    /**
     * <code>string device_id = 2;</code>
     *
     * @param value The deviceId to set.
     */
    private void setDeviceId(
            java.lang.String value) {
        value.getClass();

        deviceId_ = value;
    }

    /**
     * <code>string device_id = 2;</code>
     */
    private void clearDeviceId() {

        deviceId_ = getDefaultInstance().getDeviceId();
    }

    /**
     * <code>string device_id = 2;</code>
     *
     * @param value The bytes for deviceId to set.
     */
    private void setDeviceIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        deviceId_ = value.toStringUtf8();

    }

    public static final int CONVERSATION_ID_FIELD_NUMBER = 3;
    private java.lang.String conversationId_;

    /**
     * <code>string conversation_id = 3;</code>
     *
     * @return The conversationId.
     */
    @java.lang.Override
    public java.lang.String getConversationId() {
        return conversationId_;
    }

    /**
     * <code>string conversation_id = 3;</code>
     *
     * @return The bytes for conversationId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getConversationIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(conversationId_);
    }

    /**
     * <code>string conversation_id = 3;</code>
     *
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
     *
     * @param value The bytes for conversationId to set.
     */
    private void setConversationIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        conversationId_ = value.toStringUtf8();

    }

    public static final int ACTOR_PRINCIPAL_TYPE_FIELD_NUMBER = 4;
    private int actorPrincipalType_;

    /**
     * <code>PrincipalType actor_principal_type = 4;</code>
     *
     * @return The enum numeric value on the wire for actorPrincipalType.
     */
    @java.lang.Override
    public int getActorPrincipalTypeValue() {
        return actorPrincipalType_;
    }

    /**
     * <code>PrincipalType actor_principal_type = 4;</code>
     *
     * @return The actorPrincipalType.
     */
    @java.lang.Override
    public PrincipalType getActorPrincipalType() {
        PrincipalType result = PrincipalType.forNumber(actorPrincipalType_);
        return result == null ? PrincipalType.UNRECOGNIZED : result;
    }

    /**
     * <code>PrincipalType actor_principal_type = 4;</code>
     *
     * @param value The enum numeric value on the wire for actorPrincipalType to set.
     */
    private void setActorPrincipalTypeValue(int value) {
        actorPrincipalType_ = value;
    }

    /**
     * <code>PrincipalType actor_principal_type = 4;</code>
     *
     * @param value The actorPrincipalType to set.
     */
    private void setActorPrincipalType(PrincipalType value) {
        actorPrincipalType_ = value.getNumber();

    }

    /**
     * <code>PrincipalType actor_principal_type = 4;</code>
     */
    private void clearActorPrincipalType() {

        actorPrincipalType_ = 0;
    }

    public static final int ACTOR_PRINCIPAL_ID_FIELD_NUMBER = 5;
    private java.lang.String actorPrincipalId_;

    /**
     * <code>string actor_principal_id = 5;</code>
     *
     * @return The actorPrincipalId.
     */
    @java.lang.Override
    public java.lang.String getActorPrincipalId() {
        return actorPrincipalId_;
    }

    /**
     * <code>string actor_principal_id = 5;</code>
     *
     * @return The bytes for actorPrincipalId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getActorPrincipalIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(actorPrincipalId_);
    }

    /**
     * <code>string actor_principal_id = 5;</code>
     *
     * @param value The actorPrincipalId to set.
     */
    private void setActorPrincipalId(
            java.lang.String value) {
        value.getClass();

        actorPrincipalId_ = value;
    }

    /**
     * <code>string actor_principal_id = 5;</code>
     */
    private void clearActorPrincipalId() {

        actorPrincipalId_ = getDefaultInstance().getActorPrincipalId();
    }

    /**
     * <code>string actor_principal_id = 5;</code>
     *
     * @param value The bytes for actorPrincipalId to set.
     */
    private void setActorPrincipalIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        actorPrincipalId_ = value.toStringUtf8();

    }

    public static final int DEVICE_GRANT_ID_FIELD_NUMBER = 6;
    private java.lang.String deviceGrantId_;

    /**
     * <code>string device_grant_id = 6;</code>
     *
     * @return The deviceGrantId.
     */
    @java.lang.Override
    public java.lang.String getDeviceGrantId() {
        return deviceGrantId_;
    }

    /**
     * <code>string device_grant_id = 6;</code>
     *
     * @return The bytes for deviceGrantId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getDeviceGrantIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(deviceGrantId_);
    }

    /**
     * <code>string device_grant_id = 6;</code>
     *
     * @param value The deviceGrantId to set.
     */
    private void setDeviceGrantId(
            java.lang.String value) {
        value.getClass();

        deviceGrantId_ = value;
    }

    /**
     * <code>string device_grant_id = 6;</code>
     */
    private void clearDeviceGrantId() {

        deviceGrantId_ = getDefaultInstance().getDeviceGrantId();
    }

    /**
     * <code>string device_grant_id = 6;</code>
     *
     * @param value The bytes for deviceGrantId to set.
     */
    private void setDeviceGrantIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        deviceGrantId_ = value.toStringUtf8();

    }

    public static final int KIND_FIELD_NUMBER = 7;
    private int kind_;

    /**
     * <code>ControlKind kind = 7;</code>
     *
     * @return The enum numeric value on the wire for kind.
     */
    @java.lang.Override
    public int getKindValue() {
        return kind_;
    }

    /**
     * <code>ControlKind kind = 7;</code>
     *
     * @return The kind.
     */
    @java.lang.Override
    public ControlKind getKind() {
        ControlKind result = ControlKind.forNumber(kind_);
        return result == null ? ControlKind.UNRECOGNIZED : result;
    }

    /**
     * <code>ControlKind kind = 7;</code>
     *
     * @param value The enum numeric value on the wire for kind to set.
     */
    private void setKindValue(int value) {
        kind_ = value;
    }

    /**
     * <code>ControlKind kind = 7;</code>
     *
     * @param value The kind to set.
     */
    private void setKind(ControlKind value) {
        kind_ = value.getNumber();

    }

    /**
     * <code>ControlKind kind = 7;</code>
     */
    private void clearKind() {

        kind_ = 0;
    }

    public static final int EXPIRES_AT_UNIX_MS_FIELD_NUMBER = 10;
    private long expiresAtUnixMs_;

    /**
     * <code>int64 expires_at_unix_ms = 10;</code>
     *
     * @return The expiresAtUnixMs.
     */
    @java.lang.Override
    public long getExpiresAtUnixMs() {
        return expiresAtUnixMs_;
    }

    /**
     * <code>int64 expires_at_unix_ms = 10;</code>
     *
     * @param value The expiresAtUnixMs to set.
     */
    private void setExpiresAtUnixMs(long value) {

        expiresAtUnixMs_ = value;
    }

    /**
     * <code>int64 expires_at_unix_ms = 10;</code>
     */
    private void clearExpiresAtUnixMs() {

        expiresAtUnixMs_ = 0L;
    }

    public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 11;
    private java.lang.String agentInstanceId_;

    /**
     * <code>string agent_instance_id = 11;</code>
     *
     * @return The agentInstanceId.
     */
    @java.lang.Override
    public java.lang.String getAgentInstanceId() {
        return agentInstanceId_;
    }

    /**
     * <code>string agent_instance_id = 11;</code>
     *
     * @return The bytes for agentInstanceId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getAgentInstanceIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(agentInstanceId_);
    }

    /**
     * <code>string agent_instance_id = 11;</code>
     *
     * @param value The agentInstanceId to set.
     */
    private void setAgentInstanceId(
            java.lang.String value) {
        value.getClass();

        agentInstanceId_ = value;
    }

    /**
     * <code>string agent_instance_id = 11;</code>
     */
    private void clearAgentInstanceId() {

        agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
    }

    /**
     * <code>string agent_instance_id = 11;</code>
     *
     * @param value The bytes for agentInstanceId to set.
     */
    private void setAgentInstanceIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        agentInstanceId_ = value.toStringUtf8();

    }

    public static final int SOURCE_STATE_TOKEN_FIELD_NUMBER = 12;
    private com.google.protobuf.ByteString sourceStateToken_;

    /**
     * <code>bytes source_state_token = 12;</code>
     *
     * @return The sourceStateToken.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSourceStateToken() {
        return sourceStateToken_;
    }

    /**
     * <code>bytes source_state_token = 12;</code>
     *
     * @param value The sourceStateToken to set.
     */
    private void setSourceStateToken(com.google.protobuf.ByteString value) {
        value.getClass();

        sourceStateToken_ = value;
    }

    /**
     * <code>bytes source_state_token = 12;</code>
     */
    private void clearSourceStateToken() {

        sourceStateToken_ = getDefaultInstance().getSourceStateToken();
    }

    public static final int START_TURN_FIELD_NUMBER = 20;

    /**
     * <code>StartTurnParams start_turn = 20;</code>
     *
     * @return Whether the startTurn field is set.
     */
    @java.lang.Override
    public boolean hasStartTurn() {
        return paramsCase_ == 20;
    }

    /**
     * <code>StartTurnParams start_turn = 20;</code>
     *
     * @return The startTurn.
     */
    @java.lang.Override
    public StartTurnParams getStartTurn() {
        if (paramsCase_ == 20) {
            return (StartTurnParams) params_;
        }
        return StartTurnParams.getDefaultInstance();
    }

    /**
     * <code>StartTurnParams start_turn = 20;</code>
     */
    private void setStartTurn(StartTurnParams value) {
        value.getClass();
        params_ = value;
        paramsCase_ = 20;
    }

    /**
     * <code>StartTurnParams start_turn = 20;</code>
     */
    private void mergeStartTurn(StartTurnParams value) {
        value.getClass();
        if (paramsCase_ == 20
                && params_ != StartTurnParams.getDefaultInstance()) {
            params_ = StartTurnParams.newBuilder((StartTurnParams) params_)
                    .mergeFrom(value).buildPartial();
        } else {
            params_ = value;
        }
        paramsCase_ = 20;
    }

    /**
     * <code>StartTurnParams start_turn = 20;</code>
     */
    private void clearStartTurn() {
        if (paramsCase_ == 20) {
            paramsCase_ = 0;
            params_ = null;
        }
    }

    public static final int STEER_TURN_FIELD_NUMBER = 21;

    /**
     * <code>SteerTurnParams steer_turn = 21;</code>
     *
     * @return Whether the steerTurn field is set.
     */
    @java.lang.Override
    public boolean hasSteerTurn() {
        return paramsCase_ == 21;
    }

    /**
     * <code>SteerTurnParams steer_turn = 21;</code>
     *
     * @return The steerTurn.
     */
    @java.lang.Override
    public SteerTurnParams getSteerTurn() {
        if (paramsCase_ == 21) {
            return (SteerTurnParams) params_;
        }
        return SteerTurnParams.getDefaultInstance();
    }

    /**
     * <code>SteerTurnParams steer_turn = 21;</code>
     */
    private void setSteerTurn(SteerTurnParams value) {
        value.getClass();
        params_ = value;
        paramsCase_ = 21;
    }

    /**
     * <code>SteerTurnParams steer_turn = 21;</code>
     */
    private void mergeSteerTurn(SteerTurnParams value) {
        value.getClass();
        if (paramsCase_ == 21
                && params_ != SteerTurnParams.getDefaultInstance()) {
            params_ = SteerTurnParams.newBuilder((SteerTurnParams) params_)
                    .mergeFrom(value).buildPartial();
        } else {
            params_ = value;
        }
        paramsCase_ = 21;
    }

    /**
     * <code>SteerTurnParams steer_turn = 21;</code>
     */
    private void clearSteerTurn() {
        if (paramsCase_ == 21) {
            paramsCase_ = 0;
            params_ = null;
        }
    }

    public static final int INTERRUPT_TURN_FIELD_NUMBER = 22;

    /**
     * <code>InterruptTurnParams interrupt_turn = 22;</code>
     *
     * @return Whether the interruptTurn field is set.
     */
    @java.lang.Override
    public boolean hasInterruptTurn() {
        return paramsCase_ == 22;
    }

    /**
     * <code>InterruptTurnParams interrupt_turn = 22;</code>
     *
     * @return The interruptTurn.
     */
    @java.lang.Override
    public InterruptTurnParams getInterruptTurn() {
        if (paramsCase_ == 22) {
            return (InterruptTurnParams) params_;
        }
        return InterruptTurnParams.getDefaultInstance();
    }

    /**
     * <code>InterruptTurnParams interrupt_turn = 22;</code>
     */
    private void setInterruptTurn(InterruptTurnParams value) {
        value.getClass();
        params_ = value;
        paramsCase_ = 22;
    }

    /**
     * <code>InterruptTurnParams interrupt_turn = 22;</code>
     */
    private void mergeInterruptTurn(InterruptTurnParams value) {
        value.getClass();
        if (paramsCase_ == 22
                && params_ != InterruptTurnParams.getDefaultInstance()) {
            params_ = InterruptTurnParams.newBuilder((InterruptTurnParams) params_)
                    .mergeFrom(value).buildPartial();
        } else {
            params_ = value;
        }
        paramsCase_ = 22;
    }

    /**
     * <code>InterruptTurnParams interrupt_turn = 22;</code>
     */
    private void clearInterruptTurn() {
        if (paramsCase_ == 22) {
            paramsCase_ = 0;
            params_ = null;
        }
    }

    public static final int INTERACTION_RESPONSE_FIELD_NUMBER = 23;

    /**
     * <code>InteractionResponseParams interaction_response = 23;</code>
     *
     * @return Whether the interactionResponse field is set.
     */
    @java.lang.Override
    public boolean hasInteractionResponse() {
        return paramsCase_ == 23;
    }

    /**
     * <code>InteractionResponseParams interaction_response = 23;</code>
     *
     * @return The interactionResponse.
     */
    @java.lang.Override
    public InteractionResponseParams getInteractionResponse() {
        if (paramsCase_ == 23) {
            return (InteractionResponseParams) params_;
        }
        return InteractionResponseParams.getDefaultInstance();
    }

    /**
     * <code>InteractionResponseParams interaction_response = 23;</code>
     */
    private void setInteractionResponse(InteractionResponseParams value) {
        value.getClass();
        params_ = value;
        paramsCase_ = 23;
    }

    /**
     * <code>InteractionResponseParams interaction_response = 23;</code>
     */
    private void mergeInteractionResponse(InteractionResponseParams value) {
        value.getClass();
        if (paramsCase_ == 23
                && params_ != InteractionResponseParams.getDefaultInstance()) {
            params_ = InteractionResponseParams.newBuilder((InteractionResponseParams) params_)
                    .mergeFrom(value).buildPartial();
        } else {
            params_ = value;
        }
        paramsCase_ = 23;
    }

    /**
     * <code>InteractionResponseParams interaction_response = 23;</code>
     */
    private void clearInteractionResponse() {
        if (paramsCase_ == 23) {
            paramsCase_ = 0;
            params_ = null;
        }
    }

    public static ControlCommand parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ControlCommand parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ControlCommand parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ControlCommand parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ControlCommand parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ControlCommand parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ControlCommand parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ControlCommand parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ControlCommand parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ControlCommand parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ControlCommand parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ControlCommand parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ControlCommand prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    ControlCommand, Builder> implements
            ControlCommandOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @java.lang.Override
        public ParamsCase getParamsCase() {
            return instance.getParamsCase();
        }

        public Builder clearParams() {
            copyOnWrite();
            instance.clearParams();
            return this;
        }


        /**
         * <code>string command_id = 1;</code>
         *
         * @return The commandId.
         */
        @java.lang.Override
        public java.lang.String getCommandId() {
            return instance.getCommandId();
        }

        /**
         * <code>string command_id = 1;</code>
         *
         * @return The bytes for commandId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getCommandIdBytes() {
            return instance.getCommandIdBytes();
        }

        /**
         * <code>string command_id = 1;</code>
         *
         * @param value The commandId to set.
         * @return This builder for chaining.
         */
        public Builder setCommandId(
                java.lang.String value) {
            copyOnWrite();
            instance.setCommandId(value);
            return this;
        }

        /**
         * <code>string command_id = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearCommandId() {
            copyOnWrite();
            instance.clearCommandId();
            return this;
        }

        /**
         * <code>string command_id = 1;</code>
         *
         * @param value The bytes for commandId to set.
         * @return This builder for chaining.
         */
        public Builder setCommandIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setCommandIdBytes(value);
            return this;
        }

        /**
         * <code>string device_id = 2;</code>
         *
         * @return The deviceId.
         */
        @java.lang.Override
        public java.lang.String getDeviceId() {
            return instance.getDeviceId();
        }

        /**
         * <code>string device_id = 2;</code>
         *
         * @return The bytes for deviceId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getDeviceIdBytes() {
            return instance.getDeviceIdBytes();
        }

        /**
         * <code>string device_id = 2;</code>
         *
         * @param value The deviceId to set.
         * @return This builder for chaining.
         */
        public Builder setDeviceId(
                java.lang.String value) {
            copyOnWrite();
            instance.setDeviceId(value);
            return this;
        }

        /**
         * <code>string device_id = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearDeviceId() {
            copyOnWrite();
            instance.clearDeviceId();
            return this;
        }

        /**
         * <code>string device_id = 2;</code>
         *
         * @param value The bytes for deviceId to set.
         * @return This builder for chaining.
         */
        public Builder setDeviceIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDeviceIdBytes(value);
            return this;
        }

        /**
         * <code>string conversation_id = 3;</code>
         *
         * @return The conversationId.
         */
        @java.lang.Override
        public java.lang.String getConversationId() {
            return instance.getConversationId();
        }

        /**
         * <code>string conversation_id = 3;</code>
         *
         * @return The bytes for conversationId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getConversationIdBytes() {
            return instance.getConversationIdBytes();
        }

        /**
         * <code>string conversation_id = 3;</code>
         *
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
         *
         * @return This builder for chaining.
         */
        public Builder clearConversationId() {
            copyOnWrite();
            instance.clearConversationId();
            return this;
        }

        /**
         * <code>string conversation_id = 3;</code>
         *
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
         * <code>PrincipalType actor_principal_type = 4;</code>
         *
         * @return The enum numeric value on the wire for actorPrincipalType.
         */
        @java.lang.Override
        public int getActorPrincipalTypeValue() {
            return instance.getActorPrincipalTypeValue();
        }

        /**
         * <code>PrincipalType actor_principal_type = 4;</code>
         *
         * @param value The enum numeric value on the wire for actorPrincipalType to set.
         * @return This builder for chaining.
         */
        public Builder setActorPrincipalTypeValue(int value) {
            copyOnWrite();
            instance.setActorPrincipalTypeValue(value);
            return this;
        }

        /**
         * <code>PrincipalType actor_principal_type = 4;</code>
         *
         * @return The actorPrincipalType.
         */
        @java.lang.Override
        public PrincipalType getActorPrincipalType() {
            return instance.getActorPrincipalType();
        }

        /**
         * <code>PrincipalType actor_principal_type = 4;</code>
         *
         * @param value The actorPrincipalType to set.
         * @return This builder for chaining.
         */
        public Builder setActorPrincipalType(PrincipalType value) {
            copyOnWrite();
            instance.setActorPrincipalType(value);
            return this;
        }

        /**
         * <code>PrincipalType actor_principal_type = 4;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearActorPrincipalType() {
            copyOnWrite();
            instance.clearActorPrincipalType();
            return this;
        }

        /**
         * <code>string actor_principal_id = 5;</code>
         *
         * @return The actorPrincipalId.
         */
        @java.lang.Override
        public java.lang.String getActorPrincipalId() {
            return instance.getActorPrincipalId();
        }

        /**
         * <code>string actor_principal_id = 5;</code>
         *
         * @return The bytes for actorPrincipalId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getActorPrincipalIdBytes() {
            return instance.getActorPrincipalIdBytes();
        }

        /**
         * <code>string actor_principal_id = 5;</code>
         *
         * @param value The actorPrincipalId to set.
         * @return This builder for chaining.
         */
        public Builder setActorPrincipalId(
                java.lang.String value) {
            copyOnWrite();
            instance.setActorPrincipalId(value);
            return this;
        }

        /**
         * <code>string actor_principal_id = 5;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearActorPrincipalId() {
            copyOnWrite();
            instance.clearActorPrincipalId();
            return this;
        }

        /**
         * <code>string actor_principal_id = 5;</code>
         *
         * @param value The bytes for actorPrincipalId to set.
         * @return This builder for chaining.
         */
        public Builder setActorPrincipalIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setActorPrincipalIdBytes(value);
            return this;
        }

        /**
         * <code>string device_grant_id = 6;</code>
         *
         * @return The deviceGrantId.
         */
        @java.lang.Override
        public java.lang.String getDeviceGrantId() {
            return instance.getDeviceGrantId();
        }

        /**
         * <code>string device_grant_id = 6;</code>
         *
         * @return The bytes for deviceGrantId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getDeviceGrantIdBytes() {
            return instance.getDeviceGrantIdBytes();
        }

        /**
         * <code>string device_grant_id = 6;</code>
         *
         * @param value The deviceGrantId to set.
         * @return This builder for chaining.
         */
        public Builder setDeviceGrantId(
                java.lang.String value) {
            copyOnWrite();
            instance.setDeviceGrantId(value);
            return this;
        }

        /**
         * <code>string device_grant_id = 6;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearDeviceGrantId() {
            copyOnWrite();
            instance.clearDeviceGrantId();
            return this;
        }

        /**
         * <code>string device_grant_id = 6;</code>
         *
         * @param value The bytes for deviceGrantId to set.
         * @return This builder for chaining.
         */
        public Builder setDeviceGrantIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDeviceGrantIdBytes(value);
            return this;
        }

        /**
         * <code>ControlKind kind = 7;</code>
         *
         * @return The enum numeric value on the wire for kind.
         */
        @java.lang.Override
        public int getKindValue() {
            return instance.getKindValue();
        }

        /**
         * <code>ControlKind kind = 7;</code>
         *
         * @param value The enum numeric value on the wire for kind to set.
         * @return This builder for chaining.
         */
        public Builder setKindValue(int value) {
            copyOnWrite();
            instance.setKindValue(value);
            return this;
        }

        /**
         * <code>ControlKind kind = 7;</code>
         *
         * @return The kind.
         */
        @java.lang.Override
        public ControlKind getKind() {
            return instance.getKind();
        }

        /**
         * <code>ControlKind kind = 7;</code>
         *
         * @param value The kind to set.
         * @return This builder for chaining.
         */
        public Builder setKind(ControlKind value) {
            copyOnWrite();
            instance.setKind(value);
            return this;
        }

        /**
         * <code>ControlKind kind = 7;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearKind() {
            copyOnWrite();
            instance.clearKind();
            return this;
        }

        /**
         * <code>int64 expires_at_unix_ms = 10;</code>
         *
         * @return The expiresAtUnixMs.
         */
        @java.lang.Override
        public long getExpiresAtUnixMs() {
            return instance.getExpiresAtUnixMs();
        }

        /**
         * <code>int64 expires_at_unix_ms = 10;</code>
         *
         * @param value The expiresAtUnixMs to set.
         * @return This builder for chaining.
         */
        public Builder setExpiresAtUnixMs(long value) {
            copyOnWrite();
            instance.setExpiresAtUnixMs(value);
            return this;
        }

        /**
         * <code>int64 expires_at_unix_ms = 10;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearExpiresAtUnixMs() {
            copyOnWrite();
            instance.clearExpiresAtUnixMs();
            return this;
        }

        /**
         * <code>string agent_instance_id = 11;</code>
         *
         * @return The agentInstanceId.
         */
        @java.lang.Override
        public java.lang.String getAgentInstanceId() {
            return instance.getAgentInstanceId();
        }

        /**
         * <code>string agent_instance_id = 11;</code>
         *
         * @return The bytes for agentInstanceId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getAgentInstanceIdBytes() {
            return instance.getAgentInstanceIdBytes();
        }

        /**
         * <code>string agent_instance_id = 11;</code>
         *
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
         * <code>string agent_instance_id = 11;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearAgentInstanceId() {
            copyOnWrite();
            instance.clearAgentInstanceId();
            return this;
        }

        /**
         * <code>string agent_instance_id = 11;</code>
         *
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
         * <code>bytes source_state_token = 12;</code>
         *
         * @return The sourceStateToken.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString getSourceStateToken() {
            return instance.getSourceStateToken();
        }

        /**
         * <code>bytes source_state_token = 12;</code>
         *
         * @param value The sourceStateToken to set.
         * @return This builder for chaining.
         */
        public Builder setSourceStateToken(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSourceStateToken(value);
            return this;
        }

        /**
         * <code>bytes source_state_token = 12;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearSourceStateToken() {
            copyOnWrite();
            instance.clearSourceStateToken();
            return this;
        }

        /**
         * <code>StartTurnParams start_turn = 20;</code>
         *
         * @return Whether the startTurn field is set.
         */
        @java.lang.Override
        public boolean hasStartTurn() {
            return instance.hasStartTurn();
        }

        /**
         * <code>StartTurnParams start_turn = 20;</code>
         *
         * @return The startTurn.
         */
        @java.lang.Override
        public StartTurnParams getStartTurn() {
            return instance.getStartTurn();
        }

        /**
         * <code>StartTurnParams start_turn = 20;</code>
         */
        public Builder setStartTurn(StartTurnParams value) {
            copyOnWrite();
            instance.setStartTurn(value);
            return this;
        }

        /**
         * <code>StartTurnParams start_turn = 20;</code>
         */
        public Builder setStartTurn(
                StartTurnParams.Builder builderForValue) {
            copyOnWrite();
            instance.setStartTurn(builderForValue.build());
            return this;
        }

        /**
         * <code>StartTurnParams start_turn = 20;</code>
         */
        public Builder mergeStartTurn(StartTurnParams value) {
            copyOnWrite();
            instance.mergeStartTurn(value);
            return this;
        }

        /**
         * <code>StartTurnParams start_turn = 20;</code>
         */
        public Builder clearStartTurn() {
            copyOnWrite();
            instance.clearStartTurn();
            return this;
        }

        /**
         * <code>SteerTurnParams steer_turn = 21;</code>
         *
         * @return Whether the steerTurn field is set.
         */
        @java.lang.Override
        public boolean hasSteerTurn() {
            return instance.hasSteerTurn();
        }

        /**
         * <code>SteerTurnParams steer_turn = 21;</code>
         *
         * @return The steerTurn.
         */
        @java.lang.Override
        public SteerTurnParams getSteerTurn() {
            return instance.getSteerTurn();
        }

        /**
         * <code>SteerTurnParams steer_turn = 21;</code>
         */
        public Builder setSteerTurn(SteerTurnParams value) {
            copyOnWrite();
            instance.setSteerTurn(value);
            return this;
        }

        /**
         * <code>SteerTurnParams steer_turn = 21;</code>
         */
        public Builder setSteerTurn(
                SteerTurnParams.Builder builderForValue) {
            copyOnWrite();
            instance.setSteerTurn(builderForValue.build());
            return this;
        }

        /**
         * <code>SteerTurnParams steer_turn = 21;</code>
         */
        public Builder mergeSteerTurn(SteerTurnParams value) {
            copyOnWrite();
            instance.mergeSteerTurn(value);
            return this;
        }

        /**
         * <code>SteerTurnParams steer_turn = 21;</code>
         */
        public Builder clearSteerTurn() {
            copyOnWrite();
            instance.clearSteerTurn();
            return this;
        }

        /**
         * <code>InterruptTurnParams interrupt_turn = 22;</code>
         *
         * @return Whether the interruptTurn field is set.
         */
        @java.lang.Override
        public boolean hasInterruptTurn() {
            return instance.hasInterruptTurn();
        }

        /**
         * <code>InterruptTurnParams interrupt_turn = 22;</code>
         *
         * @return The interruptTurn.
         */
        @java.lang.Override
        public InterruptTurnParams getInterruptTurn() {
            return instance.getInterruptTurn();
        }

        /**
         * <code>InterruptTurnParams interrupt_turn = 22;</code>
         */
        public Builder setInterruptTurn(InterruptTurnParams value) {
            copyOnWrite();
            instance.setInterruptTurn(value);
            return this;
        }

        /**
         * <code>InterruptTurnParams interrupt_turn = 22;</code>
         */
        public Builder setInterruptTurn(
                InterruptTurnParams.Builder builderForValue) {
            copyOnWrite();
            instance.setInterruptTurn(builderForValue.build());
            return this;
        }

        /**
         * <code>InterruptTurnParams interrupt_turn = 22;</code>
         */
        public Builder mergeInterruptTurn(InterruptTurnParams value) {
            copyOnWrite();
            instance.mergeInterruptTurn(value);
            return this;
        }

        /**
         * <code>InterruptTurnParams interrupt_turn = 22;</code>
         */
        public Builder clearInterruptTurn() {
            copyOnWrite();
            instance.clearInterruptTurn();
            return this;
        }

        /**
         * <code>InteractionResponseParams interaction_response = 23;</code>
         *
         * @return Whether the interactionResponse field is set.
         */
        @java.lang.Override
        public boolean hasInteractionResponse() {
            return instance.hasInteractionResponse();
        }

        /**
         * <code>InteractionResponseParams interaction_response = 23;</code>
         *
         * @return The interactionResponse.
         */
        @java.lang.Override
        public InteractionResponseParams getInteractionResponse() {
            return instance.getInteractionResponse();
        }

        /**
         * <code>InteractionResponseParams interaction_response = 23;</code>
         */
        public Builder setInteractionResponse(InteractionResponseParams value) {
            copyOnWrite();
            instance.setInteractionResponse(value);
            return this;
        }

        /**
         * <code>InteractionResponseParams interaction_response = 23;</code>
         */
        public Builder setInteractionResponse(
                InteractionResponseParams.Builder builderForValue) {
            copyOnWrite();
            instance.setInteractionResponse(builderForValue.build());
            return this;
        }

        /**
         * <code>InteractionResponseParams interaction_response = 23;</code>
         */
        public Builder mergeInteractionResponse(InteractionResponseParams value) {
            copyOnWrite();
            instance.mergeInteractionResponse(value);
            return this;
        }

        /**
         * <code>InteractionResponseParams interaction_response = 23;</code>
         */
        public Builder clearInteractionResponse() {
            copyOnWrite();
            instance.clearInteractionResponse();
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
                return new ControlCommand();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[]{
                        "params_",
                        "paramsCase_",
                        "commandId_",
                        "deviceId_",
                        "conversationId_",
                        "actorPrincipalType_",
                        "actorPrincipalId_",
                        "deviceGrantId_",
                        "kind_",
                        "expiresAtUnixMs_",
                        "agentInstanceId_",
                        "sourceStateToken_",
                        StartTurnParams.class,
                        SteerTurnParams.class,
                        InterruptTurnParams.class,
                        InteractionResponseParams.class,
                };
                java.lang.String info =
                        "\u0000\u000e\u0001\u0000\u0001\u0017\u000e\u0000\u0000\u0000\u0001\u0208\u0002" +
                                "\u0208\u0003\u0208\u0004\f\u0005\u0208\u0006\u0208\u0007\f\n\u0002\u000b\u0208" +
                                "\f\n\u0014<\u0000\u0015<\u0000\u0016<\u0000\u0017<\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ControlCommand> parser = PARSER;
                if (parser == null) {
                    synchronized (ControlCommand.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ControlCommand>(DEFAULT_INSTANCE);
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


    private static final ControlCommand DEFAULT_INSTANCE;

    static {
        ControlCommand defaultInstance = new ControlCommand();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                ControlCommand.class, defaultInstance);
    }

    public static ControlCommand getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ControlCommand> PARSER;

    public static com.google.protobuf.Parser<ControlCommand> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
