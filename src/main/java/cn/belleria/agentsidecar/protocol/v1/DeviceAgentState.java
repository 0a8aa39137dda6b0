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

public final class DeviceAgentState extends
		GeneratedMessageLite<DeviceAgentState, DeviceAgentState.Builder>
		implements DeviceAgentStateOrBuilder {
	private DeviceAgentState() {
	}

	public static final int DEVICE_ID_FIELD_NUMBER = 1;
	private String deviceId_ = "";

	/**
	 * @return The deviceId.
	 */
	@Override
	public String getDeviceId() {
		return deviceId_;
	}

	/**
	 * @return The bytes for deviceId.
	 */
	@Override
	public ByteString getDeviceIdBytes() {
		return ByteString.copyFromUtf8(deviceId_);
	}

	/**
	 * @param value
	 *            The deviceId to set.
	 */
	private void setDeviceId(String value) {
		value.getClass();

		deviceId_ = value;
	}

	private void clearDeviceId() {

		deviceId_ = getDefaultInstance().getDeviceId();
	}

	/**
	 * @param value
	 *            The bytes for deviceId to set.
	 */
	private void setDeviceIdBytes(ByteString value) {
		checkByteStringIsUtf8(value);
		deviceId_ = value.toStringUtf8();

	}

	public static final int AGENT_INSTANCES_FIELD_NUMBER = 2;
	private Internal.ProtobufList<AgentInstance> agentInstances_ = emptyProtobufList();

	@Override
	public List<AgentInstance> getAgentInstancesList() {
		return agentInstances_;
	}

	public List<? extends AgentInstanceOrBuilder> getAgentInstancesOrBuilderList() {
		return agentInstances_;
	}

	@Override
	public int getAgentInstancesCount() {
		return agentInstances_.size();
	}

	@Override
	public AgentInstance getAgentInstances(int index) {
		return agentInstances_.get(index);
	}

	public AgentInstanceOrBuilder getAgentInstancesOrBuilder(int index) {
		return agentInstances_.get(index);
	}

	private void ensureAgentInstancesIsMutable() {
		Internal.ProtobufList<AgentInstance> tmp = agentInstances_;
		if (!tmp.isModifiable()) {
			agentInstances_ = GeneratedMessageLite.mutableCopy(tmp);
		}
	}

	private void setAgentInstances(int index, AgentInstance value) {
		value.getClass();
		ensureAgentInstancesIsMutable();
		agentInstances_.set(index, value);
	}

	private void addAgentInstances(AgentInstance value) {
		value.getClass();
		ensureAgentInstancesIsMutable();
		agentInstances_.add(value);
	}

	private void addAgentInstances(int index, AgentInstance value) {
		value.getClass();
		ensureAgentInstancesIsMutable();
		agentInstances_.add(index, value);
	}

	private void addAllAgentInstances(Iterable<? extends AgentInstance> values) {
		ensureAgentInstancesIsMutable();
		AbstractMessageLite.addAll(values, agentInstances_);
	}

	private void clearAgentInstances() {
		agentInstances_ = emptyProtobufList();
	}

	private void removeAgentInstances(int index) {
		ensureAgentInstancesIsMutable();
		agentInstances_.remove(index);
	}

	public static final int OBSERVED_AT_UNIX_MS_FIELD_NUMBER = 3;
	private long observedAtUnixMs_;

	/**
	 * <code>int64 observed_at_unix_ms = 3;</code>
	 * 
	 * @return The observedAtUnixMs.
	 */
	@Override
	public long getObservedAtUnixMs() {
		return observedAtUnixMs_;
	}

	/**
	 * <code>int64 observed_at_unix_ms = 3;</code>
	 * 
	 * @param value
	 *            The observedAtUnixMs to set.
	 */
	private void setObservedAtUnixMs(long value) {

		observedAtUnixMs_ = value;
	}

	/**
	 * <code>int64 observed_at_unix_ms = 3;</code>
	 */
	private void clearObservedAtUnixMs() {

		observedAtUnixMs_ = 0L;
	}

	public static final int COMPLETE_FIELD_NUMBER = 4;
	private boolean complete_;

	/**
	 * <code>bool complete = 4;</code>
	 * 
	 * @return The complete.
	 */
	@Override
	public boolean getComplete() {
		return complete_;
	}

	/**
	 * <code>bool complete = 4;</code>
	 * 
	 * @param value
	 *            The complete to set.
	 */
	private void setComplete(boolean value) {

		complete_ = value;
	}

	/**
	 * <code>bool complete = 4;</code>
	 */
	private void clearComplete() {

		complete_ = false;
	}

	public static DeviceAgentState parseFrom(ByteBuffer data)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static DeviceAgentState parseFrom(ByteBuffer data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static DeviceAgentState parseFrom(ByteString data)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static DeviceAgentState parseFrom(ByteString data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static DeviceAgentState parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static DeviceAgentState parseFrom(byte[] data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static DeviceAgentState parseFrom(InputStream input)
			throws IOException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}

	public static DeviceAgentState parseFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry) throws IOException {
		return GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static DeviceAgentState parseDelimitedFrom(InputStream input)
			throws IOException {
		return parseDelimitedFrom(DEFAULT_INSTANCE, input);
	}

	public static DeviceAgentState parseDelimitedFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry) throws IOException {
		return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static DeviceAgentState parseFrom(CodedInputStream input)
			throws IOException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}

	public static DeviceAgentState parseFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws IOException {
		return GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static Builder newBuilder() {
		return (Builder) DEFAULT_INSTANCE.createBuilder();
	}

	public static Builder newBuilder(DeviceAgentState prototype) {
		return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
	}

	public static final class Builder
			extends
				GeneratedMessageLite.Builder<DeviceAgentState, Builder>
			implements
				DeviceAgentStateOrBuilder {
		private Builder() {
			super(DEFAULT_INSTANCE);
		}

		/**
		 * @return The deviceId.
		 */
		@Override
		public String getDeviceId() {
			return instance.getDeviceId();
		}

		/**
		 * @return The bytes for deviceId.
		 */
		@Override
		public ByteString getDeviceIdBytes() {
			return instance.getDeviceIdBytes();
		}

		/**
		 * @param value
		 *            The deviceId to set.
		 * @return This builder for chaining.
		 */
		public Builder setDeviceId(String value) {
			copyOnWrite();
			instance.setDeviceId(value);
			return this;
		}

		/**
		 * @return This builder for chaining.
		 */
		public Builder clearDeviceId() {
			copyOnWrite();
			instance.clearDeviceId();
			return this;
		}

		/**
		 * @param value
		 *            The bytes for deviceId to set.
		 * @return This builder for chaining.
		 */
		public Builder setDeviceIdBytes(ByteString value) {
			copyOnWrite();
			instance.setDeviceIdBytes(value);
			return this;
		}

		@Override
		public List<AgentInstance> getAgentInstancesList() {
			return Collections.unmodifiableList(
					instance.getAgentInstancesList());
		}

		@Override
		public int getAgentInstancesCount() {
			return instance.getAgentInstancesCount();
		}

		@Override
		public AgentInstance getAgentInstances(int index) {
			return instance.getAgentInstances(index);
		}

		public Builder setAgentInstances(int index, AgentInstance value) {
			copyOnWrite();
			instance.setAgentInstances(index, value);
			return this;
		}

		public Builder setAgentInstances(int index,
				AgentInstance.Builder builderForValue) {
			copyOnWrite();
			instance.setAgentInstances(index, builderForValue.build());
			return this;
		}

		public Builder addAgentInstances(AgentInstance value) {
			copyOnWrite();
			instance.addAgentInstances(value);
			return this;
		}

		public Builder addAgentInstances(int index, AgentInstance value) {
			copyOnWrite();
			instance.addAgentInstances(index, value);
			return this;
		}

		public Builder addAgentInstances(AgentInstance.Builder builderForValue) {
			copyOnWrite();
			instance.addAgentInstances(builderForValue.build());
			return this;
		}

		public Builder addAgentInstances(int index,
				AgentInstance.Builder builderForValue) {
			copyOnWrite();
			instance.addAgentInstances(index, builderForValue.build());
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

		/**
		 * <code>int64 observed_at_unix_ms = 3;</code>
		 * 
		 * @return The observedAtUnixMs.
		 */
		@Override
		public long getObservedAtUnixMs() {
			return instance.getObservedAtUnixMs();
		}

		/**
		 * <code>int64 observed_at_unix_ms = 3;</code>
		 * 
		 * @param value
		 *            The observedAtUnixMs to set.
		 * @return This builder for chaining.
		 */
		public Builder setObservedAtUnixMs(long value) {
			copyOnWrite();
			instance.setObservedAtUnixMs(value);
			return this;
		}

		/**
		 * <code>int64 observed_at_unix_ms = 3;</code>
		 * 
		 * @return This builder for chaining.
		 */
		public Builder clearObservedAtUnixMs() {
			copyOnWrite();
			instance.clearObservedAtUnixMs();
			return this;
		}

		/**
		 * <code>bool complete = 4;</code>
		 * 
		 * @return The complete.
		 */
		@Override
		public boolean getComplete() {
			return instance.getComplete();
		}

		/**
		 * <code>bool complete = 4;</code>
		 * 
		 * @param value
		 *            The complete to set.
		 * @return This builder for chaining.
		 */
		public Builder setComplete(boolean value) {
			copyOnWrite();
			instance.setComplete(value);
			return this;
		}

		/**
		 * <code>bool complete = 4;</code>
		 * 
		 * @return This builder for chaining.
		 */
		public Builder clearComplete() {
			copyOnWrite();
			instance.clearComplete();
			return this;
		}
	}

	@Override
	@SuppressWarnings({"unchecked", "fallthrough"})
	protected final Object dynamicMethod(
			MethodToInvoke method, Object arg0, Object arg1) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE : {
				return new DeviceAgentState();
			}
			case NEW_BUILDER : {
				return new Builder();
			}
			case BUILD_MESSAGE_INFO : {
				Object[] objects = new Object[]{"deviceId_", "agentInstances_",
						AgentInstance.class, "observedAtUnixMs_", "complete_",};
				String info = "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001"
						+ "\u0208\u0002\u001b\u0003\u0002\u0004\u0007";
				return newMessageInfo(DEFAULT_INSTANCE, info, objects);
			}
			case GET_DEFAULT_INSTANCE : {
				return DEFAULT_INSTANCE;
			}
			case GET_PARSER : {
				Parser<DeviceAgentState> parser = PARSER;
				if (parser == null) {
					synchronized (DeviceAgentState.class) {
						parser = PARSER;
						if (parser == null) {
							parser = new DefaultInstanceBasedParser<DeviceAgentState>(
									DEFAULT_INSTANCE);
							PARSER = parser;
						}
					}
				}
				return parser;
			}
			case GET_MEMOIZED_IS_INITIALIZED : {
				return (byte) 1;
			}
		}
		throw null;
	}

	private static final DeviceAgentState DEFAULT_INSTANCE;
	static {
		DeviceAgentState defaultInstance = new DeviceAgentState();
		DEFAULT_INSTANCE = defaultInstance;
		GeneratedMessageLite.registerDefaultInstance(DeviceAgentState.class,
				defaultInstance);
	}

	public static DeviceAgentState getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private static volatile Parser<DeviceAgentState> PARSER;

	public static Parser<DeviceAgentState> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}
}
