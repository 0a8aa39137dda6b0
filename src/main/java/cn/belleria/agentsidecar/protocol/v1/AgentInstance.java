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

public final class AgentInstance
        extends GeneratedMessageLite<AgentInstance, AgentInstance.Builder>
        implements AgentInstanceOrBuilder {
    private AgentInstance() {
    }

    // Presence bits: 0x1 = health, 0x2 = authorization.
    private int bitField0_;

    public static final int AGENT_INSTANCE_ID_FIELD_NUMBER = 1;
    private String agentInstanceId_ = "";

    @Override
    public String getAgentInstanceId() {
        return agentInstanceId_;
    }

    @Override
    public ByteString getAgentInstanceIdBytes() {
        return ByteString.copyFromUtf8(agentInstanceId_);
    }

    private void setAgentInstanceId(String value) {
        value.getClass();
        agentInstanceId_ = value;
    }

    private void clearAgentInstanceId() {
        agentInstanceId_ = getDefaultInstance().getAgentInstanceId();
    }

    private void setAgentInstanceIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        agentInstanceId_ = value.toStringUtf8();
    }

    public static final int DRIVER_ID_FIELD_NUMBER = 2;
    private String driverId_ = "";

    @Override
    public String getDriverId() {
        return driverId_;
    }

    @Override
    public ByteString getDriverIdBytes() {
        return ByteString.copyFromUtf8(driverId_);
    }

    private void setDriverId(String value) {
        value.getClass();
        driverId_ = value;
    }

    private void clearDriverId() {
        driverId_ = getDefaultInstance().getDriverId();
    }

    private void setDriverIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        driverId_ = value.toStringUtf8();
    }

    public static final int KIND_FIELD_NUMBER = 3;
    private String kind_ = "";

    @Override
    public String getKind() {
        return kind_;
    }

    @Override
    public ByteString getKindBytes() {
        return ByteString.copyFromUtf8(kind_);
    }

    private void setKind(String value) {
        value.getClass();
        kind_ = value;
    }

    private void clearKind() {
        kind_ = getDefaultInstance().getKind();
    }

    private void setKindBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        kind_ = value.toStringUtf8();
    }

    public static final int SURFACE_FIELD_NUMBER = 4;
    private String surface_ = "";

    @Override
    public String getSurface() {
        return surface_;
    }

    @Override
    public ByteString getSurfaceBytes() {
        return ByteString.copyFromUtf8(surface_);
    }

    private void setSurface(String value) {
        value.getClass();
        surface_ = value;
    }

    private void clearSurface() {
        surface_ = getDefaultInstance().getSurface();
    }

    private void setSurfaceBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        surface_ = value.toStringUtf8();
    }

    public static final int DISPLAY_NAME_FIELD_NUMBER = 5;
    private String displayName_ = "";

    @Override
    public String getDisplayName() {
        return displayName_;
    }

    @Override
    public ByteString getDisplayNameBytes() {
        return ByteString.copyFromUtf8(displayName_);
    }

    private void setDisplayName(String value) {
        value.getClass();
        displayName_ = value;
    }

    private void clearDisplayName() {
        displayName_ = getDefaultInstance().getDisplayName();
    }

    private void setDisplayNameBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        displayName_ = value.toStringUtf8();
    }

    public static final int VERSION_FIELD_NUMBER = 6;
    private String version_ = "";

    @Override
    public String getVersion() {
        return version_;
    }

    @Override
    public ByteString getVersionBytes() {
        return ByteString.copyFromUtf8(version_);
    }

    private void setVersion(String value) {
        value.getClass();
        version_ = value;
    }

    private void clearVersion() {
        version_ = getDefaultInstance().getVersion();
    }

    private void setVersionBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        version_ = value.toStringUtf8();
    }

    public static final int BUILD_FIELD_NUMBER = 7;
    private String build_ = "";

    @Override
    public String getBuild() {
        return build_;
    }

    @Override
    public ByteString getBuildBytes() {
        return ByteString.copyFromUtf8(build_);
    }

    private void setBuild(String value) {
        value.getClass();
        build_ = value;
    }

    private void clearBuild() {
        build_ = getDefaultInstance().getBuild();
    }

    private void setBuildBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        build_ = value.toStringUtf8();
    }

    public static final int HEALTH_FIELD_NUMBER = 8;
    private AgentHealth health_;

    @Override
    public boolean hasHealth() {
        return (bitField0_ & 0x00000001) != 0;
    }

    @Override
    public AgentHealth getHealth() {
        return health_ == null ? AgentHealth.getDefaultInstance() : health_;
    }

    private void setHealth(AgentHealth value) {
        value.getClass();
        health_ = value;
        bitField0_ |= 0x00000001;
    }

    private void mergeHealth(AgentHealth value) {
        value.getClass();
        if (health_ != null && health_ != AgentHealth.getDefaultInstance()) {
            health_ = AgentHealth.newBuilder(health_).mergeFrom(value).buildPartial();
        } else {
            health_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    private void clearHealth() {
        health_ = null;
        bitField0_ &= ~0x00000001;
    }

    public static final int CAPABILITIES_FIELD_NUMBER = 9;
    private Internal.ProtobufList<Capability> capabilities_ =
            emptyProtobufList();

    @Override
    public List<Capability> getCapabilitiesList() {
        return capabilities_;
    }

    public List<? extends CapabilityOrBuilder> getCapabilitiesOrBuilderList() {
        return capabilities_;
    }

    @Override
    public int getCapabilitiesCount() {
        return capabilities_.size();
    }

    @Override
    public Capability getCapabilities(int index) {
        return capabilities_.get(index);
    }

    public CapabilityOrBuilder getCapabilitiesOrBuilder(int index) {
        return capabilities_.get(index);
    }

    private void ensureCapabilitiesIsMutable() {
        Internal.ProtobufList<Capability> tmp = capabilities_;
        if (!tmp.isModifiable()) {
            capabilities_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    private void setCapabilities(int index, Capability value) {
        value.getClass();
        ensureCapabilitiesIsMutable();
        capabilities_.set(index, value);
    }

    private void addCapabilities(Capability value) {
        value.getClass();
        ensureCapabilitiesIsMutable();
        capabilities_.add(value);
    }

    private void addCapabilities(int index, Capability value) {
        value.getClass();
        ensureCapabilitiesIsMutable();
        capabilities_.add(index, value);
    }

    private void addAllCapabilities(Iterable<? extends Capability> values) {
        ensureCapabilitiesIsMutable();
        AbstractMessageLite.addAll(values, capabilities_);
    }

    private void clearCapabilities() {
        capabilities_ = emptyProtobufList();
    }

    private void removeCapabilities(int index) {
        ensureCapabilitiesIsMutable();
        capabilities_.remove(index);
    }

    public static final int AUTHORIZATION_FIELD_NUMBER = 10;
    private AgentAuthorization authorization_;

    @Override
    public boolean hasAuthorization() {
        return (bitField0_ & 0x00000002) != 0;
    }

    @Override
    public AgentAuthorization getAuthorization() {
        return authorization_ == null ? AgentAuthorization.getDefaultInstance() : authorization_;
    }

    private void setAuthorization(AgentAuthorization value) {
        value.getClass();
        authorization_ = value;
        bitField0_ |= 0x00000002;
    }

    private void mergeAuthorization(AgentAuthorization value) {
        value.getClass();
        if (authorization_ != null && authorization_ != AgentAuthorization.getDefaultInstance()) {
            authorization_ = AgentAuthorization.newBuilder(authorization_).mergeFrom(value).buildPartial();
        } else {
            authorization_ = value;
        }
        bitField0_ |= 0x00000002;
    }

    private void clearAuthorization() {
        authorization_ = null;
        bitField0_ &= ~0x00000002;
    }

    public static AgentInstance parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AgentInstance parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AgentInstance parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AgentInstance parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AgentInstance parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AgentInstance parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AgentInstance parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AgentInstance parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AgentInstance parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static AgentInstance parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AgentInstance parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AgentInstance parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(AgentInstance prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    AgentInstance, Builder> implements
            AgentInstanceOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public String getAgentInstanceId() {
            return instance.getAgentInstanceId();
        }

        @Override
        public ByteString getAgentInstanceIdBytes() {
            return instance.getAgentInstanceIdBytes();
        }

        public Builder setAgentInstanceId(String value) {
            copyOnWrite();
            instance.setAgentInstanceId(value);
            return this;
        }

        public Builder clearAgentInstanceId() {
            copyOnWrite();
            instance.clearAgentInstanceId();
            return this;
        }

        public Builder setAgentInstanceIdBytes(ByteString value) {
            copyOnWrite();
            instance.setAgentInstanceIdBytes(value);
            return this;
        }

        @Override
        public String getDriverId() {
            return instance.getDriverId();
        }

        @Override
        public ByteString getDriverIdBytes() {
            return instance.getDriverIdBytes();
        }

        public Builder setDriverId(String value) {
            copyOnWrite();
            instance.setDriverId(value);
            return this;
        }

        public Builder clearDriverId() {
            copyOnWrite();
            instance.clearDriverId();
            return this;
        }

        public Builder setDriverIdBytes(ByteString value) {
            copyOnWrite();
            instance.setDriverIdBytes(value);
            return this;
        }

        @Override
        public String getKind() {
            return instance.getKind();
        }

        @Override
        public ByteString getKindBytes() {
            return instance.getKindBytes();
        }

        public Builder setKind(String value) {
            copyOnWrite();
            instance.setKind(value);
            return this;
        }

        public Builder clearKind() {
            copyOnWrite();
            instance.clearKind();
            return this;
        }

        public Builder setKindBytes(ByteString value) {
            copyOnWrite();
            instance.setKindBytes(value);
            return this;
        }

        @Override
        public String getSurface() {
            return instance.getSurface();
        }

        @Override
        public ByteString getSurfaceBytes() {
            return instance.getSurfaceBytes();
        }

        public Builder setSurface(String value) {
            copyOnWrite();
            instance.setSurface(value);
            return this;
        }

        public Builder clearSurface() {
            copyOnWrite();
            instance.clearSurface();
            return this;
        }

        public Builder setSurfaceBytes(ByteString value) {
            copyOnWrite();
            instance.setSurfaceBytes(value);
            return this;
        }

        @Override
        public String getDisplayName() {
            return instance.getDisplayName();
        }

        @Override
        public ByteString getDisplayNameBytes() {
            return instance.getDisplayNameBytes();
        }

        public Builder setDisplayName(String value) {
            copyOnWrite();
            instance.setDisplayName(value);
            return this;
        }

        public Builder clearDisplayName() {
            copyOnWrite();
            instance.clearDisplayName();
            return this;
        }

        public Builder setDisplayNameBytes(ByteString value) {
            copyOnWrite();
            instance.setDisplayNameBytes(value);
            return this;
        }

        @Override
        public String getVersion() {
            return instance.getVersion();
        }

        @Override
        public ByteString getVersionBytes() {
            return instance.getVersionBytes();
        }

        public Builder setVersion(String value) {
            copyOnWrite();
            instance.setVersion(value);
            return this;
        }

        public Builder clearVersion() {
            copyOnWrite();
            instance.clearVersion();
            return this;
        }

        public Builder setVersionBytes(ByteString value) {
            copyOnWrite();
            instance.setVersionBytes(value);
            return this;
        }

        @Override
        public String getBuild() {
            return instance.getBuild();
        }

        @Override
        public ByteString getBuildBytes() {
            return instance.getBuildBytes();
        }

        public Builder setBuild(String value) {
            copyOnWrite();
            instance.setBuild(value);
            return this;
        }

        public Builder clearBuild() {
            copyOnWrite();
            instance.clearBuild();
            return this;
        }

        public Builder setBuildBytes(ByteString value) {
            copyOnWrite();
            instance.setBuildBytes(value);
            return this;
        }

        @Override
        public boolean hasHealth() {
            return instance.hasHealth();
        }

        @Override
        public AgentHealth getHealth() {
            return instance.getHealth();
        }

        public Builder setHealth(AgentHealth value) {
            copyOnWrite();
            instance.setHealth(value);
            return this;
        }

        public Builder setHealth(AgentHealth.Builder builderForValue) {
            copyOnWrite();
            instance.setHealth(builderForValue.build());
            return this;
        }

        public Builder mergeHealth(AgentHealth value) {
            copyOnWrite();
            instance.mergeHealth(value);
            return this;
        }

        public Builder clearHealth() {
            copyOnWrite();
            instance.clearHealth();
            return this;
        }

        @Override
        public List<Capability> getCapabilitiesList() {
            return Collections.unmodifiableList(
                    instance.getCapabilitiesList());
        }

        @Override
        public int getCapabilitiesCount() {
            return instance.getCapabilitiesCount();
        }

        @Override
        public Capability getCapabilities(int index) {
            return instance.getCapabilities(index);
        }

        public Builder setCapabilities(int index, Capability value) {
            copyOnWrite();
            instance.setCapabilities(index, value);
            return this;
        }

        public Builder setCapabilities(
                int index, Capability.Builder builderForValue) {
            copyOnWrite();
            instance.setCapabilities(index, builderForValue.build());
            return this;
        }

        public Builder addCapabilities(Capability value) {
            copyOnWrite();
            instance.addCapabilities(value);
            return this;
        }

        public Builder addCapabilities(int index, Capability value) {
            copyOnWrite();
            instance.addCapabilities(index, value);
            return this;
        }

        public Builder addCapabilities(
                Capability.Builder builderForValue) {
            copyOnWrite();
            instance.addCapabilities(builderForValue.build());
            return this;
        }

        public Builder addCapabilities(
                int index, Capability.Builder builderForValue) {
            copyOnWrite();
            instance.addCapabilities(index, builderForValue.build());
            return this;
        }

        public Builder addAllCapabilities(
                Iterable<? extends Capability> values) {
            copyOnWrite();
            instance.addAllCapabilities(values);
            return this;
        }

        public Builder clearCapabilities() {
            copyOnWrite();
            instance.clearCapabilities();
            return this;
        }

        public Builder removeCapabilities(int index) {
            copyOnWrite();
            instance.removeCapabilities(index);
            return this;
        }

        @Override
        public boolean hasAuthorization() {
            return instance.hasAuthorization();
        }

        @Override
        public AgentAuthorization getAuthorization() {
            return instance.getAuthorization();
        }

        public Builder setAuthorization(AgentAuthorization value) {
            copyOnWrite();
            instance.setAuthorization(value);
            return this;
        }

        public Builder setAuthorization(AgentAuthorization.Builder builderForValue) {
            copyOnWrite();
            instance.setAuthorization(builderForValue.build());
            return this;
        }

        public Builder mergeAuthorization(AgentAuthorization value) {
            copyOnWrite();
            instance.mergeAuthorization(value);
            return this;
        }

        public Builder clearAuthorization() {
            copyOnWrite();
            instance.clearAuthorization();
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
                return new AgentInstance();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "bitField0_",
                        "agentInstanceId_",
                        "driverId_",
                        "kind_",
                        "surface_",
                        "displayName_",
                        "version_",
                        "build_",
                        "health_",
                        "capabilities_",
                        Capability.class,
                        "authorization_",
                };
                String info =
                        "\u0000\n\u0000\u0001\u0001\n\n\u0000\u0001\u0000\u0001" +
                                "\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006" +
                                "\u0208\u0007\u0208\b\u1009\u0000\t\u001b\n\u1009\u0001";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<AgentInstance> parser = PARSER;
                if (parser == null) {
                    synchronized (AgentInstance.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<AgentInstance>(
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


    private static final AgentInstance DEFAULT_INSTANCE;

    static {
        AgentInstance defaultInstance = new AgentInstance();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                AgentInstance.class, defaultInstance);
    }

    public static AgentInstance getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<AgentInstance> PARSER;

    public static Parser<AgentInstance> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
