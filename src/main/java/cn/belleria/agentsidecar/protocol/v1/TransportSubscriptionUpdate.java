package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class TransportSubscriptionUpdate extends
        GeneratedMessageLite<
                TransportSubscriptionUpdate, TransportSubscriptionUpdate.Builder>
        implements TransportSubscriptionUpdateOrBuilder {
    private TransportSubscriptionUpdate() {
        controllerSessionId_ = "";
        subscriptions_ = emptyProtobufList();
    }

    @Override
    public String getControllerSessionId() {
        return controllerSessionId_;
    }

    @Override
    public ByteString getControllerSessionIdBytes() {
        return ByteString.copyFromUtf8(controllerSessionId_);
    }

    private void setControllerSessionId(String value) {
        value.getClass();

        controllerSessionId_ = value;
    }

    private void clearControllerSessionId() {
        controllerSessionId_ = getDefaultInstance().getControllerSessionId();
    }

    private void setControllerSessionIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);

        controllerSessionId_ = value.toStringUtf8();
    }

    @Override
    public long getRevision() {
        return revision_;
    }

    private void setRevision(long value) {
        revision_ = value;
    }

    private void clearRevision() {
        revision_ = 0L;
    }

    @Override
    public List<TransportSubscription> getSubscriptionsList() {
        return subscriptions_;
    }

    public List<? extends TransportSubscriptionOrBuilder> getSubscriptionsOrBuilderList() {
        return subscriptions_;
    }

    @Override
    public int getSubscriptionsCount() {
        return subscriptions_.size();
    }

    @Override
    public TransportSubscription getSubscriptions(int index) {
        return subscriptions_.get(index);
    }

    public TransportSubscriptionOrBuilder getSubscriptionsOrBuilder(int index) {
        return subscriptions_.get(index);
    }

    private void ensureSubscriptionsIsMutable() {
        Internal.ProtobufList<TransportSubscription> tmp = subscriptions_;
        if (!tmp.isModifiable()) {
            subscriptions_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    private void setSubscriptions(
            int index, TransportSubscription value) {
        value.getClass();
        ensureSubscriptionsIsMutable();
        subscriptions_.set(index, value);
    }

    private void addSubscriptions(TransportSubscription value) {
        value.getClass();
        ensureSubscriptionsIsMutable();
        subscriptions_.add(value);
    }

    private void addSubscriptions(
            int index, TransportSubscription value) {
        value.getClass();
        ensureSubscriptionsIsMutable();
        subscriptions_.add(index, value);
    }

    private void addAllSubscriptions(
            Iterable<? extends TransportSubscription> values) {
        ensureSubscriptionsIsMutable();
        AbstractMessageLite.addAll(
                values, subscriptions_);
    }

    private void clearSubscriptions() {
        subscriptions_ = emptyProtobufList();
    }

    private void removeSubscriptions(int index) {
        ensureSubscriptionsIsMutable();
        subscriptions_.remove(index);
    }

    public static TransportSubscriptionUpdate parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static TransportSubscriptionUpdate parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static TransportSubscriptionUpdate parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static TransportSubscriptionUpdate parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static TransportSubscriptionUpdate parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static TransportSubscriptionUpdate parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static TransportSubscriptionUpdate parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static TransportSubscriptionUpdate parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static TransportSubscriptionUpdate parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static TransportSubscriptionUpdate parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static TransportSubscriptionUpdate parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static TransportSubscriptionUpdate parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(TransportSubscriptionUpdate prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new TransportSubscriptionUpdate();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                    "controllerSessionId_",
                    "revision_",
                    "subscriptions_",
                    TransportSubscription.class,
                };
                String info =
                    "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000"
                    + "\u0001\u0208\u0002\u0003\u0003\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<TransportSubscriptionUpdate> parser = PARSER;
                if (parser == null) {
                    synchronized (TransportSubscriptionUpdate.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<TransportSubscriptionUpdate>(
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

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    TransportSubscriptionUpdate, Builder>
            implements TransportSubscriptionUpdateOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public String getControllerSessionId() {
            return instance.getControllerSessionId();
        }

        @Override
        public ByteString getControllerSessionIdBytes() {
            return instance.getControllerSessionIdBytes();
        }

        public Builder setControllerSessionId(
                String value) {
            copyOnWrite();
            instance.setControllerSessionId(value);
            return this;
        }

        public Builder clearControllerSessionId() {
            copyOnWrite();
            instance.clearControllerSessionId();
            return this;
        }

        public Builder setControllerSessionIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setControllerSessionIdBytes(value);
            return this;
        }

        @Override
        public long getRevision() {
            return instance.getRevision();
        }

        public Builder setRevision(long value) {
            copyOnWrite();
            instance.setRevision(value);
            return this;
        }

        public Builder clearRevision() {
            copyOnWrite();
            instance.clearRevision();
            return this;
        }

        @Override
        public List<TransportSubscription> getSubscriptionsList() {
            return Collections.unmodifiableList(
                instance.getSubscriptionsList());
        }

        @Override
        public int getSubscriptionsCount() {
            return instance.getSubscriptionsCount();
        }

        @Override
        public TransportSubscription getSubscriptions(int index) {
            return instance.getSubscriptions(index);
        }

        public Builder setSubscriptions(
                int index, TransportSubscription value) {
            copyOnWrite();
            instance.setSubscriptions(index, value);
            return this;
        }

        public Builder setSubscriptions(
                int index, TransportSubscription.Builder builderForValue) {
            copyOnWrite();
            instance.setSubscriptions(index, builderForValue.build());
            return this;
        }

        public Builder addSubscriptions(TransportSubscription value) {
            copyOnWrite();
            instance.addSubscriptions(value);
            return this;
        }

        public Builder addSubscriptions(
                int index, TransportSubscription value) {
            copyOnWrite();
            instance.addSubscriptions(index, value);
            return this;
        }

        public Builder addSubscriptions(
                TransportSubscription.Builder builderForValue) {
            copyOnWrite();
            instance.addSubscriptions(builderForValue.build());
            return this;
        }

        public Builder addSubscriptions(
                int index, TransportSubscription.Builder builderForValue) {
            copyOnWrite();
            instance.addSubscriptions(index, builderForValue.build());
            return this;
        }

        public Builder addAllSubscriptions(
                Iterable<? extends TransportSubscription> values) {
            copyOnWrite();
            instance.addAllSubscriptions(values);
            return this;
        }

        public Builder clearSubscriptions() {
            copyOnWrite();
            instance.clearSubscriptions();
            return this;
        }

        public Builder removeSubscriptions(int index) {
            copyOnWrite();
            instance.removeSubscriptions(index);
            return this;
        }

    }
    public static final int CONTROLLER_SESSION_ID_FIELD_NUMBER = 1;
    private String controllerSessionId_;
    public static final int REVISION_FIELD_NUMBER = 2;
    private long revision_;
    public static final int SUBSCRIPTIONS_FIELD_NUMBER = 3;
    private Internal.ProtobufList<TransportSubscription> subscriptions_;

    private static final TransportSubscriptionUpdate DEFAULT_INSTANCE;
    static {
        TransportSubscriptionUpdate defaultInstance = new TransportSubscriptionUpdate();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                TransportSubscriptionUpdate.class, defaultInstance);
    }

    public static TransportSubscriptionUpdate getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<TransportSubscriptionUpdate> PARSER;

    public static com.google.protobuf.Parser<TransportSubscriptionUpdate> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
