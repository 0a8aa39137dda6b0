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

public final class AgentInstancesChanged extends
        GeneratedMessageLite<AgentInstancesChanged,
                AgentInstancesChanged.Builder> implements
        AgentInstancesChangedOrBuilder {
    private AgentInstancesChanged() {
        agentInstances_ = emptyProtobufList();
        runtimeEpoch_ = "";
        sidecarVersion_ = "";
        platform_ = "";
    }

    public static final int AGENT_INSTANCES_FIELD_NUMBER = 1;
    private Internal.ProtobufList<AgentInstance> agentInstances_;
    @java.lang.Override
    public List<AgentInstance> getAgentInstancesList() {
        return agentInstances_;
    }
    public List<? extends AgentInstanceOrBuilder>
            getAgentInstancesOrBuilderList() {
        return agentInstances_;
    }
    @java.lang.Override
    public int getAgentInstancesCount() {
        return agentInstances_.size();
    }
    @java.lang.Override
    public AgentInstance getAgentInstances(int index) {
        return agentInstances_.get(index);
    }
    public AgentInstanceOrBuilder getAgentInstancesOrBuilder(
            int index) {
        return agentInstances_.get(index);
    }
    private void ensureAgentInstancesIsMutable() {
        Internal.ProtobufList<AgentInstance> tmp = agentInstances_;
        if (!tmp.isModifiable()) {
            agentInstances_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    private void setAgentInstances(
            int index, AgentInstance value) {
        value.getClass();
        ensureAgentInstancesIsMutable();
        agentInstances_.set(index, value);
    }
    private void addAgentInstances(AgentInstance value) {
        value.getClass();
        ensureAgentInstancesIsMutable();
        agentInstances_.add(value);
    }
    private void addAgentInstances(
            int index, AgentInstance value) {
        value.getClass();
        ensureAgentInstancesIsMutable();
        agentInstances_.add(index, value);
    }
    private void addAllAgentInstances(
            Iterable<? extends AgentInstance> values) {
        ensureAgentInstancesIsMutable();
        AbstractMessageLite.addAll(
                values, agentInstances_);
    }
    private void clearAgentInstances() {
        agentInstances_ = emptyProtobufList();
    }
    private void removeAgentInstances(int index) {
        ensureAgentInstancesIsMutable();
        agentInstances_.remove(index);
    }

    public static final int OBSERVED_AT_UNIX_MS_FIELD_NUMBER = 2;
    private long observedAtUnixMs_;
    @java.lang.Override
    public long getObservedAtUnixMs() {
        return observedAtUnixMs_;
    }
    private void setObservedAtUnixMs(long value) {

        observedAtUnixMs_ = value;
    }
    private void clearObservedAtUnixMs() {

        observedAtUnixMs_ = 0L;
    }

    public static final int RUNTIME_EPOCH_FIELD_NUMBER = 3;
    private String runtimeEpoch_;
    @java.lang.Override
    public String getRuntimeEpoch() {
        return runtimeEpoch_;
    }
    @java.lang.Override
    public ByteString
    getRuntimeEpochBytes() {
        return ByteString.copyFromUtf8(runtimeEpoch_);
    }
    private void setRuntimeEpoch(
            String value) {
        value.getClass();
        runtimeEpoch_ = value;
    }
    private void clearRuntimeEpoch() {
        runtimeEpoch_ = getDefaultInstance().getRuntimeEpoch();
    }
    private void setRuntimeEpochBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        runtimeEpoch_ = value.toStringUtf8();

    }

    public static final int REVISION_FIELD_NUMBER = 4;
    private long revision_;
    @java.lang.Override
    public long getRevision() {
        return revision_;
    }
    private void setRevision(long value) {

        revision_ = value;
    }
    private void clearRevision() {

        revision_ = 0L;
    }

    public static final int COMPLETE_FIELD_NUMBER = 5;
    private boolean complete_;
    @java.lang.Override
    public boolean getComplete() {
        return complete_;
    }
    private void setComplete(boolean value) {

        complete_ = value;
    }
    private void clearComplete() {

        complete_ = false;
    }

    public static final int SIDECAR_VERSION_FIELD_NUMBER = 6;
    private String sidecarVersion_;
    @java.lang.Override
    public String getSidecarVersion() {
        return sidecarVersion_;
    }
    @java.lang.Override
    public ByteString
    getSidecarVersionBytes() {
        return ByteString.copyFromUtf8(sidecarVersion_);
    }
    private void setSidecarVersion(
            String value) {
        value.getClass();
        sidecarVersion_ = value;
    }
    private void clearSidecarVersion() {
        sidecarVersion_ = getDefaultInstance().getSidecarVersion();
    }
    private void setSidecarVersionBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        sidecarVersion_ = value.toStringUtf8();

    }

    public static final int PLATFORM_FIELD_NUMBER = 7;
    private String platform_;
    @java.lang.Override
    public String getPlatform() {
        return platform_;
    }
    @java.lang.Override
    public ByteString
    getPlatformBytes() {
        return ByteString.copyFromUtf8(platform_);
    }
    private void setPlatform(
            String value) {
        value.getClass();
        platform_ = value;
    }
    private void clearPlatform() {
        platform_ = getDefaultInstance().getPlatform();
    }
    private void setPlatformBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        platform_ = value.toStringUtf8();

    }

    public static AgentInstancesChanged parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static AgentInstancesChanged parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AgentInstancesChanged parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static AgentInstancesChanged parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AgentInstancesChanged parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static AgentInstancesChanged parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AgentInstancesChanged parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static AgentInstancesChanged parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AgentInstancesChanged parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AgentInstancesChanged parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AgentInstancesChanged parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static AgentInstancesChanged parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AgentInstancesChanged prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    AgentInstancesChanged, Builder> implements
            AgentInstancesChangedOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.AgentInstancesChanged.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @java.lang.Override
        public List<AgentInstance> getAgentInstancesList() {
            return Collections.unmodifiableList(
                    instance.getAgentInstancesList());
        }
        @java.lang.Override
        public int getAgentInstancesCount() {
            return instance.getAgentInstancesCount();
        }
        @java.lang.Override
        public AgentInstance getAgentInstances(int index) {
            return instance.getAgentInstances(index);
        }
        public Builder setAgentInstances(
                int index, AgentInstance value) {
            copyOnWrite();
            instance.setAgentInstances(index, value);
            return this;
        }
        public Builder setAgentInstances(
                int index, AgentInstance.Builder builderForValue) {
            copyOnWrite();
            instance.setAgentInstances(index,
                    builderForValue.build());
            return this;
        }
        public Builder addAgentInstances(AgentInstance value) {
            copyOnWrite();
            instance.addAgentInstances(value);
            return this;
        }
        public Builder addAgentInstances(
                int index, AgentInstance value) {
            copyOnWrite();
            instance.addAgentInstances(index, value);
            return this;
        }
        public Builder addAgentInstances(
                AgentInstance.Builder builderForValue) {
            copyOnWrite();
            instance.addAgentInstances(builderForValue.build());
            return this;
        }
        public Builder addAgentInstances(
                int index, AgentInstance.Builder builderForValue) {
            copyOnWrite();
            instance.addAgentInstances(index,
                    builderForValue.build());
            return this;
        }
        public Builder addAllAgentInstances(
                Iterable<? extends AgentInstance> values) {
            copyOnWrite();
            instance.addAllAgentInstances(values);
            return this;
        }
        public Builder clearAgentInstances() {
            copyOnWrite();
            instance.clearAgentInstances();
            return this;
        }
        public Builder removeAgentInstances(int index) {
            copyOnWrite();
            instance.removeAgentInstances(index);
            return this;
        }

        @java.lang.Override
        public long getObservedAtUnixMs() {
            return instance.getObservedAtUnixMs();
        }
        public Builder setObservedAtUnixMs(long value) {
            copyOnWrite();
            instance.setObservedAtUnixMs(value);
            return this;
        }
        public Builder clearObservedAtUnixMs() {
            copyOnWrite();
            instance.clearObservedAtUnixMs();
            return this;
        }

        @java.lang.Override
        public String getRuntimeEpoch() {
            return instance.getRuntimeEpoch();
        }
        @java.lang.Override
        public ByteString
        getRuntimeEpochBytes() {
            return instance.getRuntimeEpochBytes();
        }
        public Builder setRuntimeEpoch(
                String value) {
            copyOnWrite();
            instance.setRuntimeEpoch(value);
            return this;
        }
        public Builder clearRuntimeEpoch() {
            copyOnWrite();
            instance.clearRuntimeEpoch();
            return this;
        }
        public Builder setRuntimeEpochBytes(
                ByteString value) {
            copyOnWrite();
            instance.setRuntimeEpochBytes(value);
            return this;
        }

        @java.lang.Override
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

        @java.lang.Override
        public boolean getComplete() {
            return instance.getComplete();
        }
        public Builder setComplete(boolean value) {
            copyOnWrite();
            instance.setComplete(value);
            return this;
        }
        public Builder clearComplete() {
            copyOnWrite();
            instance.clearComplete();
            return this;
        }

        @java.lang.Override
        public String getSidecarVersion() {
            return instance.getSidecarVersion();
        }
        @java.lang.Override
        public ByteString
        getSidecarVersionBytes() {
            return instance.getSidecarVersionBytes();
        }
        public Builder setSidecarVersion(
                String value) {
            copyOnWrite();
            instance.setSidecarVersion(value);
            return this;
        }
        public Builder clearSidecarVersion() {
            copyOnWrite();
            instance.clearSidecarVersion();
            return this;
        }
        public Builder setSidecarVersionBytes(
                ByteString value) {
            copyOnWrite();
            instance.setSidecarVersionBytes(value);
            return this;
        }

        @java.lang.Override
        public String getPlatform() {
            return instance.getPlatform();
        }
        @java.lang.Override
        public ByteString
        getPlatformBytes() {
            return instance.getPlatformBytes();
        }
        public Builder setPlatform(
                String value) {
            copyOnWrite();
            instance.setPlatform(value);
            return this;
        }
        public Builder clearPlatform() {
            copyOnWrite();
            instance.clearPlatform();
            return this;
        }
        public Builder setPlatformBytes(
                ByteString value) {
            copyOnWrite();
            instance.setPlatformBytes(value);
            return this;
        }

    }
    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new AgentInstancesChanged();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "agentInstances_",
                        AgentInstance.class,
                        "observedAtUnixMs_",
                        "runtimeEpoch_",
                        "revision_",
                        "complete_",
                        "sidecarVersion_",
                        "platform_",
                };
                // Encoded field layout for the lite runtime, in the order of the objects above.
                String info =
                        "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0001\u0000\u0001\u001b\u0002" +
                                "\u0002\u0003\u0208\u0004\u0003\u0005\u0007\u0006\u0208\u0007\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<AgentInstancesChanged> parser = PARSER;
                if (parser == null) {
                    synchronized (AgentInstancesChanged.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<AgentInstancesChanged>(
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


    private static final AgentInstancesChanged DEFAULT_INSTANCE;
    static {
        AgentInstancesChanged defaultInstance = new AgentInstancesChanged();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                AgentInstancesChanged.class, defaultInstance);
    }

    public static AgentInstancesChanged getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<AgentInstancesChanged> PARSER;

    public static Parser<AgentInstancesChanged> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
