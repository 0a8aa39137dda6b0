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

public final class OpenIMTransportLogicalEnvelope extends GeneratedMessageLite<OpenIMTransportLogicalEnvelope, OpenIMTransportLogicalEnvelope.Builder> implements OpenIMTransportLogicalEnvelopeOrBuilder {
    private static final OpenIMTransportLogicalEnvelope DEFAULT_INSTANCE;
    private static volatile Parser<OpenIMTransportLogicalEnvelope> PARSER;
    private int bitField0_;
    private int payloadCase_ = 0;
    private Object payload_;

    private OpenIMTransportLogicalEnvelope() {
    }

    public enum PayloadCase {
        SIDECAR_PAYLOAD(20),
        SESSION_OPEN(21),
        SUBSCRIPTION_UPDATE(22),
        LEASE_RENEW(23),
        SESSION_CLOSE(24),
        DELIVERY_ACK(25),
        TRANSPORT_ERROR(26),
        PAYLOAD_NOT_SET(0);
        
        private final int value;

        PayloadCase(int value2) {
            this.value = value2;
        }

        @Deprecated
        public static PayloadCase valueOf(int value2) {
            return forNumber(value2);
        }

        public static PayloadCase forNumber(int value2) {
            if (value2 == 0) {
                return PAYLOAD_NOT_SET;
            }
            switch (value2) {
                case 20:
                    return SIDECAR_PAYLOAD;
                case 21:
                    return SESSION_OPEN;
                case 22:
                    return SUBSCRIPTION_UPDATE;
                case 23:
                    return LEASE_RENEW;
                case 24:
                    return SESSION_CLOSE;
                case 25:
                    return DELIVERY_ACK;
                case 26:
                    return TRANSPORT_ERROR;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public PayloadCase getPayloadCase() {
        return PayloadCase.forNumber(this.payloadCase_);
    }

    private void clearPayload() {
        this.payloadCase_ = 0;
        this.payload_ = null;
    }

    public static final int VERSION_FIELD_NUMBER = 1;
    private int version_;

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public int getVersion() {
        return this.version_;
    }

    private void setVersion(int value) {
        this.version_ = value;
    }

    private void clearVersion() {
        this.version_ = 0;
    }

    public static final int LOGICAL_MESSAGE_ID_FIELD_NUMBER = 2;
    private String logicalMessageId_ = "";

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public String getLogicalMessageId() {
        return this.logicalMessageId_;
    }

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public ByteString getLogicalMessageIdBytes() {
        return ByteString.copyFromUtf8(this.logicalMessageId_);
    }

    private void setLogicalMessageId(String value) {
        value.getClass();
        this.logicalMessageId_ = value;
    }

    private void clearLogicalMessageId() {
        this.logicalMessageId_ = getDefaultInstance().getLogicalMessageId();
    }

    private void setLogicalMessageIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        this.logicalMessageId_ = value.toStringUtf8();
    }

    public static final int PERMIT_FIELD_NUMBER = 3;
    private SignedChannelPermit permit_;

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public boolean hasPermit() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public SignedChannelPermit getPermit() {
        SignedChannelPermit signedChannelPermit = this.permit_;
        return signedChannelPermit == null ? SignedChannelPermit.getDefaultInstance() : signedChannelPermit;
    }

    private void setPermit(SignedChannelPermit value) {
        value.getClass();
        this.permit_ = value;
        this.bitField0_ |= 1;
    }

    private void mergePermit(SignedChannelPermit value) {
        value.getClass();
        SignedChannelPermit signedChannelPermit = this.permit_;
        if (signedChannelPermit == null || signedChannelPermit == SignedChannelPermit.getDefaultInstance()) {
            this.permit_ = value;
        } else {
            this.permit_ = (SignedChannelPermit) ((SignedChannelPermit.Builder) SignedChannelPermit.newBuilder(this.permit_).mergeFrom(value)).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void clearPermit() {
        this.permit_ = null;
        this.bitField0_ &= -2;
    }

    public static final int SIDECAR_PAYLOAD_FIELD_NUMBER = 20;

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public boolean hasSidecarPayload() {
        return this.payloadCase_ == 20;
    }

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public StreamEnvelope getSidecarPayload() {
        if (this.payloadCase_ == 20) {
            return (StreamEnvelope) this.payload_;
        }
        return StreamEnvelope.getDefaultInstance();
    }

    private void setSidecarPayload(StreamEnvelope value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 20;
    }

    private void mergeSidecarPayload(StreamEnvelope value) {
        value.getClass();
        if (this.payloadCase_ != 20 || this.payload_ == StreamEnvelope.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = ((StreamEnvelope.Builder) StreamEnvelope.newBuilder((StreamEnvelope) this.payload_).mergeFrom(value)).buildPartial();
        }
        this.payloadCase_ = 20;
    }

    private void clearSidecarPayload() {
        if (this.payloadCase_ == 20) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public static final int SESSION_OPEN_FIELD_NUMBER = 21;

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public boolean hasSessionOpen() {
        return this.payloadCase_ == 21;
    }

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public TransportSessionOpen getSessionOpen() {
        if (this.payloadCase_ == 21) {
            return (TransportSessionOpen) this.payload_;
        }
        return TransportSessionOpen.getDefaultInstance();
    }

    private void setSessionOpen(TransportSessionOpen value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 21;
    }

    private void mergeSessionOpen(TransportSessionOpen value) {
        value.getClass();
        if (this.payloadCase_ != 21 || this.payload_ == TransportSessionOpen.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = ((TransportSessionOpen.Builder) TransportSessionOpen.newBuilder((TransportSessionOpen) this.payload_).mergeFrom(value)).buildPartial();
        }
        this.payloadCase_ = 21;
    }

    private void clearSessionOpen() {
        if (this.payloadCase_ == 21) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public static final int SUBSCRIPTION_UPDATE_FIELD_NUMBER = 22;

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public boolean hasSubscriptionUpdate() {
        return this.payloadCase_ == 22;
    }

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public TransportSubscriptionUpdate getSubscriptionUpdate() {
        if (this.payloadCase_ == 22) {
            return (TransportSubscriptionUpdate) this.payload_;
        }
        return TransportSubscriptionUpdate.getDefaultInstance();
    }

    private void setSubscriptionUpdate(TransportSubscriptionUpdate value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 22;
    }

    private void mergeSubscriptionUpdate(TransportSubscriptionUpdate value) {
        value.getClass();
        if (this.payloadCase_ != 22 || this.payload_ == TransportSubscriptionUpdate.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = ((TransportSubscriptionUpdate.Builder) TransportSubscriptionUpdate.newBuilder((TransportSubscriptionUpdate) this.payload_).mergeFrom(value)).buildPartial();
        }
        this.payloadCase_ = 22;
    }

    private void clearSubscriptionUpdate() {
        if (this.payloadCase_ == 22) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public static final int LEASE_RENEW_FIELD_NUMBER = 23;

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public boolean hasLeaseRenew() {
        return this.payloadCase_ == 23;
    }

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public TransportLeaseRenew getLeaseRenew() {
        if (this.payloadCase_ == 23) {
            return (TransportLeaseRenew) this.payload_;
        }
        return TransportLeaseRenew.getDefaultInstance();
    }

    private void setLeaseRenew(TransportLeaseRenew value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 23;
    }

    private void mergeLeaseRenew(TransportLeaseRenew value) {
        value.getClass();
        if (this.payloadCase_ != 23 || this.payload_ == TransportLeaseRenew.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = ((TransportLeaseRenew.Builder) TransportLeaseRenew.newBuilder((TransportLeaseRenew) this.payload_).mergeFrom(value)).buildPartial();
        }
        this.payloadCase_ = 23;
    }

    private void clearLeaseRenew() {
        if (this.payloadCase_ == 23) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public static final int SESSION_CLOSE_FIELD_NUMBER = 24;

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public boolean hasSessionClose() {
        return this.payloadCase_ == 24;
    }

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public TransportSessionClose getSessionClose() {
        if (this.payloadCase_ == 24) {
            return (TransportSessionClose) this.payload_;
        }
        return TransportSessionClose.getDefaultInstance();
    }

    private void setSessionClose(TransportSessionClose value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 24;
    }

    private void mergeSessionClose(TransportSessionClose value) {
        value.getClass();
        if (this.payloadCase_ != 24 || this.payload_ == TransportSessionClose.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = ((TransportSessionClose.Builder) TransportSessionClose.newBuilder((TransportSessionClose) this.payload_).mergeFrom(value)).buildPartial();
        }
        this.payloadCase_ = 24;
    }

    private void clearSessionClose() {
        if (this.payloadCase_ == 24) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public static final int DELIVERY_ACK_FIELD_NUMBER = 25;

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public boolean hasDeliveryAck() {
        return this.payloadCase_ == 25;
    }

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public TransportDeliveryAck getDeliveryAck() {
        if (this.payloadCase_ == 25) {
            return (TransportDeliveryAck) this.payload_;
        }
        return TransportDeliveryAck.getDefaultInstance();
    }

    private void setDeliveryAck(TransportDeliveryAck value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 25;
    }

    private void mergeDeliveryAck(TransportDeliveryAck value) {
        value.getClass();
        if (this.payloadCase_ != 25 || this.payload_ == TransportDeliveryAck.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = ((TransportDeliveryAck.Builder) TransportDeliveryAck.newBuilder((TransportDeliveryAck) this.payload_).mergeFrom(value)).buildPartial();
        }
        this.payloadCase_ = 25;
    }

    private void clearDeliveryAck() {
        if (this.payloadCase_ == 25) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public static final int TRANSPORT_ERROR_FIELD_NUMBER = 26;

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public boolean hasTransportError() {
        return this.payloadCase_ == 26;
    }

    @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
    public TransportError getTransportError() {
        if (this.payloadCase_ == 26) {
            return (TransportError) this.payload_;
        }
        return TransportError.getDefaultInstance();
    }

    private void setTransportError(TransportError value) {
        value.getClass();
        this.payload_ = value;
        this.payloadCase_ = 26;
    }

    private void mergeTransportError(TransportError value) {
        value.getClass();
        if (this.payloadCase_ != 26 || this.payload_ == TransportError.getDefaultInstance()) {
            this.payload_ = value;
        } else {
            this.payload_ = ((TransportError.Builder) TransportError.newBuilder((TransportError) this.payload_).mergeFrom(value)).buildPartial();
        }
        this.payloadCase_ = 26;
    }

    private void clearTransportError() {
        if (this.payloadCase_ == 26) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public static OpenIMTransportLogicalEnvelope parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (OpenIMTransportLogicalEnvelope) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OpenIMTransportLogicalEnvelope parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (OpenIMTransportLogicalEnvelope) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OpenIMTransportLogicalEnvelope parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (OpenIMTransportLogicalEnvelope) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OpenIMTransportLogicalEnvelope parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (OpenIMTransportLogicalEnvelope) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OpenIMTransportLogicalEnvelope parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (OpenIMTransportLogicalEnvelope) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OpenIMTransportLogicalEnvelope parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (OpenIMTransportLogicalEnvelope) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OpenIMTransportLogicalEnvelope parseFrom(InputStream input) throws IOException {
        return (OpenIMTransportLogicalEnvelope) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static OpenIMTransportLogicalEnvelope parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (OpenIMTransportLogicalEnvelope) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static OpenIMTransportLogicalEnvelope parseDelimitedFrom(InputStream input) throws IOException {
        return (OpenIMTransportLogicalEnvelope) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static OpenIMTransportLogicalEnvelope parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (OpenIMTransportLogicalEnvelope) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static OpenIMTransportLogicalEnvelope parseFrom(CodedInputStream input) throws IOException {
        return (OpenIMTransportLogicalEnvelope) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static OpenIMTransportLogicalEnvelope parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (OpenIMTransportLogicalEnvelope) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(OpenIMTransportLogicalEnvelope prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new OpenIMTransportLogicalEnvelope();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\n\u0001\u0001\u0001\u001a\n\u0000\u0000\u0000\u0001\u000b\u0002\u0208\u0003\u1009\u0000\u0014<\u0000\u0015<\u0000\u0016<\u0000\u0017<\u0000\u0018<\u0000\u0019<\u0000\u001a<\u0000", new Object[]{"payload_", "payloadCase_", "bitField0_", "version_", "logicalMessageId_", "permit_", StreamEnvelope.class, TransportSessionOpen.class, TransportSubscriptionUpdate.class, TransportLeaseRenew.class, TransportSessionClose.class, TransportDeliveryAck.class, TransportError.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<OpenIMTransportLogicalEnvelope> parser = PARSER;
                if (parser == null) {
                    synchronized (OpenIMTransportLogicalEnvelope.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    static {
        OpenIMTransportLogicalEnvelope defaultInstance = new OpenIMTransportLogicalEnvelope();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(OpenIMTransportLogicalEnvelope.class, defaultInstance);
    }

    public static OpenIMTransportLogicalEnvelope getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<OpenIMTransportLogicalEnvelope> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<OpenIMTransportLogicalEnvelope, Builder> implements OpenIMTransportLogicalEnvelopeOrBuilder {
        private Builder() {
            super(OpenIMTransportLogicalEnvelope.DEFAULT_INSTANCE);
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public PayloadCase getPayloadCase() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).getPayloadCase();
        }

        public Builder clearPayload() {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).clearPayload();
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public int getVersion() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).getVersion();
        }

        public Builder setVersion(int value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setVersion(value);
            return this;
        }

        public Builder clearVersion() {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).clearVersion();
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public String getLogicalMessageId() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).getLogicalMessageId();
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public ByteString getLogicalMessageIdBytes() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).getLogicalMessageIdBytes();
        }

        public Builder setLogicalMessageId(String value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setLogicalMessageId(value);
            return this;
        }

        public Builder clearLogicalMessageId() {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).clearLogicalMessageId();
            return this;
        }

        public Builder setLogicalMessageIdBytes(ByteString value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setLogicalMessageIdBytes(value);
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public boolean hasPermit() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).hasPermit();
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public SignedChannelPermit getPermit() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).getPermit();
        }

        public Builder setPermit(SignedChannelPermit value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setPermit(value);
            return this;
        }

        public Builder setPermit(SignedChannelPermit.Builder builderForValue) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setPermit((SignedChannelPermit) builderForValue.build());
            return this;
        }

        public Builder mergePermit(SignedChannelPermit value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).mergePermit(value);
            return this;
        }

        public Builder clearPermit() {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).clearPermit();
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public boolean hasSidecarPayload() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).hasSidecarPayload();
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public StreamEnvelope getSidecarPayload() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).getSidecarPayload();
        }

        public Builder setSidecarPayload(StreamEnvelope value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setSidecarPayload(value);
            return this;
        }

        public Builder setSidecarPayload(StreamEnvelope.Builder builderForValue) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setSidecarPayload((StreamEnvelope) builderForValue.build());
            return this;
        }

        public Builder mergeSidecarPayload(StreamEnvelope value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).mergeSidecarPayload(value);
            return this;
        }

        public Builder clearSidecarPayload() {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).clearSidecarPayload();
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public boolean hasSessionOpen() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).hasSessionOpen();
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public TransportSessionOpen getSessionOpen() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).getSessionOpen();
        }

        public Builder setSessionOpen(TransportSessionOpen value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setSessionOpen(value);
            return this;
        }

        public Builder setSessionOpen(TransportSessionOpen.Builder builderForValue) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setSessionOpen((TransportSessionOpen) builderForValue.build());
            return this;
        }

        public Builder mergeSessionOpen(TransportSessionOpen value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).mergeSessionOpen(value);
            return this;
        }

        public Builder clearSessionOpen() {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).clearSessionOpen();
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public boolean hasSubscriptionUpdate() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).hasSubscriptionUpdate();
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public TransportSubscriptionUpdate getSubscriptionUpdate() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).getSubscriptionUpdate();
        }

        public Builder setSubscriptionUpdate(TransportSubscriptionUpdate value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setSubscriptionUpdate(value);
            return this;
        }

        public Builder setSubscriptionUpdate(TransportSubscriptionUpdate.Builder builderForValue) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setSubscriptionUpdate((TransportSubscriptionUpdate) builderForValue.build());
            return this;
        }

        public Builder mergeSubscriptionUpdate(TransportSubscriptionUpdate value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).mergeSubscriptionUpdate(value);
            return this;
        }

        public Builder clearSubscriptionUpdate() {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).clearSubscriptionUpdate();
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public boolean hasLeaseRenew() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).hasLeaseRenew();
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public TransportLeaseRenew getLeaseRenew() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).getLeaseRenew();
        }

        public Builder setLeaseRenew(TransportLeaseRenew value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setLeaseRenew(value);
            return this;
        }

        public Builder setLeaseRenew(TransportLeaseRenew.Builder builderForValue) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setLeaseRenew((TransportLeaseRenew) builderForValue.build());
            return this;
        }

        public Builder mergeLeaseRenew(TransportLeaseRenew value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).mergeLeaseRenew(value);
            return this;
        }

        public Builder clearLeaseRenew() {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).clearLeaseRenew();
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public boolean hasSessionClose() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).hasSessionClose();
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public TransportSessionClose getSessionClose() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).getSessionClose();
        }

        public Builder setSessionClose(TransportSessionClose value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setSessionClose(value);
            return this;
        }

        public Builder setSessionClose(TransportSessionClose.Builder builderForValue) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setSessionClose((TransportSessionClose) builderForValue.build());
            return this;
        }

        public Builder mergeSessionClose(TransportSessionClose value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).mergeSessionClose(value);
            return this;
        }

        public Builder clearSessionClose() {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).clearSessionClose();
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public boolean hasDeliveryAck() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).hasDeliveryAck();
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public TransportDeliveryAck getDeliveryAck() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).getDeliveryAck();
        }

        public Builder setDeliveryAck(TransportDeliveryAck value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setDeliveryAck(value);
            return this;
        }

        public Builder setDeliveryAck(TransportDeliveryAck.Builder builderForValue) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setDeliveryAck((TransportDeliveryAck) builderForValue.build());
            return this;
        }

        public Builder mergeDeliveryAck(TransportDeliveryAck value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).mergeDeliveryAck(value);
            return this;
        }

        public Builder clearDeliveryAck() {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).clearDeliveryAck();
            return this;
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public boolean hasTransportError() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).hasTransportError();
        }

        @Override // cn.belleria.agentsidecar.protocol.v1.OpenIMTransportLogicalEnvelopeOrBuilder
        public TransportError getTransportError() {
            return ((OpenIMTransportLogicalEnvelope) this.instance).getTransportError();
        }

        public Builder setTransportError(TransportError value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setTransportError(value);
            return this;
        }

        public Builder setTransportError(TransportError.Builder builderForValue) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).setTransportError((TransportError) builderForValue.build());
            return this;
        }

        public Builder mergeTransportError(TransportError value) {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).mergeTransportError(value);
            return this;
        }

        public Builder clearTransportError() {
            copyOnWrite();
            ((OpenIMTransportLogicalEnvelope) this.instance).clearTransportError();
            return this;
        }
    }
}
