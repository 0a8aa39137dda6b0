package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class InteractionResponseParams extends
        GeneratedMessageLite<InteractionResponseParams, InteractionResponseParams.Builder> implements
        InteractionResponseParamsOrBuilder {

    public enum ResponseCase {
        APPROVAL(20),
        PERMISSION(21),
        USER_INPUT(22),
        MCP_ELICITATION(23),
        RESPONSE_NOT_SET(0);
        private final int value;

        private ResponseCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ResponseCase valueOf(int value) {
            return forNumber(value);
        }

        public static ResponseCase forNumber(int value) {
            switch (value) {
                case 20:
                    return APPROVAL;
                case 21:
                    return PERMISSION;
                case 22:
                    return USER_INPUT;
                case 23:
                    return MCP_ELICITATION;
                case 0:
                    return RESPONSE_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    ;

    public static final int INTERACTION_ID_FIELD_NUMBER = 1;
    public static final int REQUEST_DIGEST_FIELD_NUMBER = 2;
    public static final int APPROVAL_FIELD_NUMBER = 20;
    public static final int PERMISSION_FIELD_NUMBER = 21;
    public static final int USER_INPUT_FIELD_NUMBER = 22;
    public static final int MCP_ELICITATION_FIELD_NUMBER = 23;
    private static final InteractionResponseParams DEFAULT_INSTANCE;
    private static volatile Parser<InteractionResponseParams> PARSER;
    private int responseCase_ = 0;
    private Object response_;
    private String interactionId_ = "";
    private ByteString requestDigest_ = ByteString.EMPTY;

    static {
        DEFAULT_INSTANCE = new InteractionResponseParams();
        GeneratedMessageLite.registerDefaultInstance(InteractionResponseParams.class, DEFAULT_INSTANCE);
    }

    private InteractionResponseParams() {
    }

    public static InteractionResponseParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InteractionResponseParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InteractionResponseParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InteractionResponseParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InteractionResponseParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InteractionResponseParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InteractionResponseParams parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InteractionResponseParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InteractionResponseParams parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static InteractionResponseParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InteractionResponseParams parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InteractionResponseParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InteractionResponseParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static InteractionResponseParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InteractionResponseParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public ResponseCase getResponseCase() {
        return ResponseCase.forNumber(this.responseCase_);
    }

    private void clearResponse() {
        this.responseCase_ = 0;
        this.response_ = null;
    }

    public String getInteractionId() {
        return this.interactionId_;
    }

    public ByteString getInteractionIdBytes() {
        return ByteString.copyFromUtf8(this.interactionId_);
    }

    private void setInteractionId(String value) {
        value.getClass();
        this.interactionId_ = value;
    }

    private void clearInteractionId() {
        this.interactionId_ = getDefaultInstance().getInteractionId();
    }

    private void setInteractionIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.interactionId_ = value.toStringUtf8();
    }

    public ByteString getRequestDigest() {
        return this.requestDigest_;
    }

    private void setRequestDigest(ByteString value) {
        value.getClass();
        this.requestDigest_ = value;
    }

    private void clearRequestDigest() {
        this.requestDigest_ = getDefaultInstance().getRequestDigest();
    }

    public boolean hasApproval() {
        return this.responseCase_ == 20;
    }

    public ApprovalResponse getApproval() {
        if (this.responseCase_ == 20) {
            return (ApprovalResponse) this.response_;
        }
        return ApprovalResponse.getDefaultInstance();
    }

    private void setApproval(ApprovalResponse value) {
        value.getClass();
        this.response_ = value;
        this.responseCase_ = 20;
    }

    private void mergeApproval(ApprovalResponse value) {
        value.getClass();
        if (this.responseCase_ == 20 && this.response_ != ApprovalResponse.getDefaultInstance()) {
            this.response_ = ApprovalResponse.newBuilder((ApprovalResponse) this.response_).mergeFrom(value).buildPartial();
        } else {
            this.response_ = value;
        }
        this.responseCase_ = 20;
    }

    private void clearApproval() {
        if (this.responseCase_ == 20) {
            this.responseCase_ = 0;
            this.response_ = null;
        }
    }

    public boolean hasPermission() {
        return this.responseCase_ == 21;
    }

    public PermissionResponse getPermission() {
        if (this.responseCase_ == 21) {
            return (PermissionResponse) this.response_;
        }
        return PermissionResponse.getDefaultInstance();
    }

    private void setPermission(PermissionResponse value) {
        value.getClass();
        this.response_ = value;
        this.responseCase_ = 21;
    }

    private void mergePermission(PermissionResponse value) {
        value.getClass();
        if (this.responseCase_ == 21 && this.response_ != PermissionResponse.getDefaultInstance()) {
            this.response_ = PermissionResponse.newBuilder((PermissionResponse) this.response_).mergeFrom(value).buildPartial();
        } else {
            this.response_ = value;
        }
        this.responseCase_ = 21;
    }

    private void clearPermission() {
        if (this.responseCase_ == 21) {
            this.responseCase_ = 0;
            this.response_ = null;
        }
    }

    public boolean hasUserInput() {
        return this.responseCase_ == 22;
    }

    public UserInputResponse getUserInput() {
        if (this.responseCase_ == 22) {
            return (UserInputResponse) this.response_;
        }
        return UserInputResponse.getDefaultInstance();
    }

    private void setUserInput(UserInputResponse value) {
        value.getClass();
        this.response_ = value;
        this.responseCase_ = 22;
    }

    private void mergeUserInput(UserInputResponse value) {
        value.getClass();
        if (this.responseCase_ == 22 && this.response_ != UserInputResponse.getDefaultInstance()) {
            this.response_ = UserInputResponse.newBuilder((UserInputResponse) this.response_).mergeFrom(value).buildPartial();
        } else {
            this.response_ = value;
        }
        this.responseCase_ = 22;
    }

    private void clearUserInput() {
        if (this.responseCase_ == 22) {
            this.responseCase_ = 0;
            this.response_ = null;
        }
    }

    public boolean hasMcpElicitation() {
        return this.responseCase_ == 23;
    }

    public McpElicitationResponse getMcpElicitation() {
        if (this.responseCase_ == 23) {
            return (McpElicitationResponse) this.response_;
        }
        return McpElicitationResponse.getDefaultInstance();
    }

    private void setMcpElicitation(McpElicitationResponse value) {
        value.getClass();
        this.response_ = value;
        this.responseCase_ = 23;
    }

    private void mergeMcpElicitation(McpElicitationResponse value) {
        value.getClass();
        if (this.responseCase_ == 23 && this.response_ != McpElicitationResponse.getDefaultInstance()) {
            this.response_ = McpElicitationResponse.newBuilder((McpElicitationResponse) this.response_).mergeFrom(value).buildPartial();
        } else {
            this.response_ = value;
        }
        this.responseCase_ = 23;
    }

    private void clearMcpElicitation() {
        if (this.responseCase_ == 23) {
            this.responseCase_ = 0;
            this.response_ = null;
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InteractionResponseParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"response_", "responseCase_", "interactionId_", "requestDigest_", ApprovalResponse.class, PermissionResponse.class, UserInputResponse.class, McpElicitationResponse.class};
                String info = "\u0000\u0006\u0001\u0000\u0001\u0017\u0006\u0000\u0000\u0000\u0001\u0208\u0002\n\u0014<\u0000\u0015<\u0000\u0016<\u0000\u0017<\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InteractionResponseParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InteractionResponseParams.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            default:
                throw null;
        }
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<InteractionResponseParams, Builder> implements
            InteractionResponseParamsOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public ResponseCase getResponseCase() {
            return this.instance.getResponseCase();
        }

        public Builder clearResponse() {
            copyOnWrite();
            this.instance.clearResponse();
            return this;
        }

        @Override
        public String getInteractionId() {
            return this.instance.getInteractionId();
        }

        @Override
        public ByteString getInteractionIdBytes() {
            return this.instance.getInteractionIdBytes();
        }

        public Builder setInteractionId(String value) {
            copyOnWrite();
            this.instance.setInteractionId(value);
            return this;
        }

        public Builder clearInteractionId() {
            copyOnWrite();
            this.instance.clearInteractionId();
            return this;
        }

        public Builder setInteractionIdBytes(ByteString value) {
            copyOnWrite();
            this.instance.setInteractionIdBytes(value);
            return this;
        }

        @Override
        public ByteString getRequestDigest() {
            return this.instance.getRequestDigest();
        }

        public Builder setRequestDigest(ByteString value) {
            copyOnWrite();
            this.instance.setRequestDigest(value);
            return this;
        }

        public Builder clearRequestDigest() {
            copyOnWrite();
            this.instance.clearRequestDigest();
            return this;
        }

        @Override
        public boolean hasApproval() {
            return this.instance.hasApproval();
        }

        @Override
        public ApprovalResponse getApproval() {
            return this.instance.getApproval();
        }

        public Builder setApproval(ApprovalResponse value) {
            copyOnWrite();
            this.instance.setApproval(value);
            return this;
        }

        public Builder setApproval(ApprovalResponse.Builder builderForValue) {
            copyOnWrite();
            ((InteractionResponseParams) this.instance).setApproval(builderForValue.build());
            return this;
        }

        public Builder mergeApproval(ApprovalResponse value) {
            copyOnWrite();
            ((InteractionResponseParams) this.instance).mergeApproval(value);
            return this;
        }

        public Builder clearApproval() {
            copyOnWrite();
            ((InteractionResponseParams) this.instance).clearApproval();
            return this;
        }

        @Override
        public boolean hasPermission() {
            return this.instance.hasPermission();
        }

        @Override
        public PermissionResponse getPermission() {
            return this.instance.getPermission();
        }

        public Builder setPermission(PermissionResponse value) {
            copyOnWrite();
            this.instance.setPermission(value);
            return this;
        }

        public Builder setPermission(PermissionResponse.Builder builderForValue) {
            copyOnWrite();
            ((InteractionResponseParams) this.instance).setPermission(builderForValue.build());
            return this;
        }

        public Builder mergePermission(PermissionResponse value) {
            copyOnWrite();
            ((InteractionResponseParams) this.instance).mergePermission(value);
            return this;
        }

        public Builder clearPermission() {
            copyOnWrite();
            ((InteractionResponseParams) this.instance).clearPermission();
            return this;
        }

        @Override
        public boolean hasUserInput() {
            return this.instance.hasUserInput();
        }

        @Override
        public UserInputResponse getUserInput() {
            return this.instance.getUserInput();
        }

        public Builder setUserInput(UserInputResponse value) {
            copyOnWrite();
            this.instance.setUserInput(value);
            return this;
        }

        public Builder setUserInput(UserInputResponse.Builder builderForValue) {
            copyOnWrite();
            ((InteractionResponseParams) this.instance).setUserInput(builderForValue.build());
            return this;
        }

        public Builder mergeUserInput(UserInputResponse value) {
            copyOnWrite();
            ((InteractionResponseParams) this.instance).mergeUserInput(value);
            return this;
        }

        public Builder clearUserInput() {
            copyOnWrite();
            ((InteractionResponseParams) this.instance).clearUserInput();
            return this;
        }

        @Override
        public boolean hasMcpElicitation() {
            return this.instance.hasMcpElicitation();
        }

        @Override
        public McpElicitationResponse getMcpElicitation() {
            return this.instance.getMcpElicitation();
        }

        public Builder setMcpElicitation(McpElicitationResponse value) {
            copyOnWrite();
            this.instance.setMcpElicitation(value);
            return this;
        }

        public Builder setMcpElicitation(McpElicitationResponse.Builder builderForValue) {
            copyOnWrite();
            ((InteractionResponseParams) this.instance).setMcpElicitation(builderForValue.build());
            return this;
        }

        public Builder mergeMcpElicitation(McpElicitationResponse value) {
            copyOnWrite();
            ((InteractionResponseParams) this.instance).mergeMcpElicitation(value);
            return this;
        }

        public Builder clearMcpElicitation() {
            copyOnWrite();
            ((InteractionResponseParams) this.instance).clearMcpElicitation();
            return this;
        }
    }
}
