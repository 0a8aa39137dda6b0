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

public final class ApprovalResponse extends GeneratedMessageLite<
        ApprovalResponse, ApprovalResponse.Builder> implements
        ApprovalResponseOrBuilder {
    private ApprovalResponse() {
    }

    public static final int DECISION_FIELD_NUMBER = 1;
    private int decision_;

    /**
     * @return The enum numeric value on the wire for decision.
     */
    @Override
    public int getDecisionValue() {
        return decision_;
    }

    /**
     * @return The decision.
     */
    @Override
    public ApprovalDecision getDecision() {
        ApprovalDecision result = ApprovalDecision.forNumber(decision_);
        return result == null ? ApprovalDecision.UNRECOGNIZED : result;
    }

    /**
     * @param value The enum numeric value on the wire for decision to set.
     */
    private void setDecisionValue(int value) {
        decision_ = value;
    }
    /**
     * @param value The decision to set.
     */
    private void setDecision(ApprovalDecision value) {
        decision_ = value.getNumber();

    }

    private void clearDecision() {
        decision_ = 0;
    }

    public static ApprovalResponse parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ApprovalResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ApprovalResponse parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ApprovalResponse parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ApprovalResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ApprovalResponse parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ApprovalResponse parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ApprovalResponse parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ApprovalResponse parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ApprovalResponse parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ApprovalResponse parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ApprovalResponse parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ApprovalResponse prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ApprovalResponse, Builder> implements
            ApprovalResponseOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.ApprovalResponse.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * @return The enum numeric value on the wire for decision.
         */
        @Override
        public int getDecisionValue() {
            return instance.getDecisionValue();
        }
        /**
         * @param value The enum numeric value on the wire for decision to set.
         * @return This builder for chaining.
         */
        public Builder setDecisionValue(int value) {
            copyOnWrite();
            instance.setDecisionValue(value);
            return this;
        }
        /**
         * @return The decision.
         */
        @Override
        public ApprovalDecision getDecision() {
            return instance.getDecision();
        }
        /**
         * @param value The decision to set.
         * @return This builder for chaining.
         */
        public Builder setDecision(ApprovalDecision value) {
            copyOnWrite();
            instance.setDecision(value);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearDecision() {
            copyOnWrite();
            instance.clearDecision();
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
                return new ApprovalResponse();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "decision_",
                    };
                    String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\f";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ApprovalResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (ApprovalResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                new DefaultInstanceBasedParser<ApprovalResponse>(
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
            default:
                throw null;
        }
    }


    private static final ApprovalResponse DEFAULT_INSTANCE;
    static {
        ApprovalResponse defaultInstance = new ApprovalResponse();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
          ApprovalResponse.class, defaultInstance);
    }

    public static ApprovalResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ApprovalResponse> PARSER;

    public static Parser<ApprovalResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
