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

public final class DevicePresence extends
		GeneratedMessageLite<DevicePresence, DevicePresence.Builder>
		implements DevicePresenceOrBuilder {
	private DevicePresence() {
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

	public static final int ONLINE_FIELD_NUMBER = 2;
	private boolean online_;

	/**
	 * <code>bool online = 2;</code>
	 * 
	 * @return The online.
	 */
	@Override
	public boolean getOnline() {
		return online_;
	}

	/**
	 * <code>bool online = 2;</code>
	 * 
	 * @param value
	 *            The online to set.
	 */
	private void setOnline(boolean value) {

		online_ = value;
	}

	/**
	 * <code>bool online = 2;</code>
	 */
	private void clearOnline() {

		online_ = false;
	}

	public static DevicePresence parseFrom(ByteBuffer data)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static DevicePresence parseFrom(ByteBuffer data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static DevicePresence parseFrom(ByteString data)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static DevicePresence parseFrom(ByteString data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static DevicePresence parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
	}

	public static DevicePresence parseFrom(byte[] data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
	}

	public static DevicePresence parseFrom(InputStream input)
			throws IOException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}

	public static DevicePresence parseFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry) throws IOException {
		return GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static DevicePresence parseDelimitedFrom(InputStream input)
			throws IOException {
		return parseDelimitedFrom(DEFAULT_INSTANCE, input);
	}

	public static DevicePresence parseDelimitedFrom(InputStream input,
			ExtensionRegistryLite extensionRegistry) throws IOException {
		return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static DevicePresence parseFrom(CodedInputStream input)
			throws IOException {
		return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
	}

	public static DevicePresence parseFrom(CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) throws IOException {
		return GeneratedMessageLite
				.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
	}

	public static Builder newBuilder() {
		return (Builder) DEFAULT_INSTANCE.createBuilder();
	}

	public static Builder newBuilder(DevicePresence prototype) {
		return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
	}

	public static final class Builder
			extends
				GeneratedMessageLite.Builder<DevicePresence, Builder>
			implements
				DevicePresenceOrBuilder {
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

		/**
		 * <code>bool online = 2;</code>
		 * 
		 * @return The online.
		 */
		@Override
		public boolean getOnline() {
			return instance.getOnline();
		}

		/**
		 * <code>bool online = 2;</code>
		 * 
		 * @param value
		 *            The online to set.
		 * @return This builder for chaining.
		 */
		public Builder setOnline(boolean value) {
			copyOnWrite();
			instance.setOnline(value);
			return this;
		}

		/**
		 * <code>bool online = 2;</code>
		 * 
		 * @return This builder for chaining.
		 */
		public Builder clearOnline() {
			copyOnWrite();
			instance.clearOnline();
			return this;
		}
	}

	@Override
	@SuppressWarnings({"unchecked", "fallthrough"})
	protected final Object dynamicMethod(
			MethodToInvoke method, Object arg0, Object arg1) {
		switch (method) {
			case NEW_MUTABLE_INSTANCE : {
				return new DevicePresence();
			}
			case NEW_BUILDER : {
				return new Builder();
			}
			case BUILD_MESSAGE_INFO : {
				Object[] objects = new Object[]{"deviceId_", "online_",};
				String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001"
						+ "\u0208\u0002\u0007";
				return newMessageInfo(DEFAULT_INSTANCE, info, objects);
			}
			case GET_DEFAULT_INSTANCE : {
				return DEFAULT_INSTANCE;
			}
			case GET_PARSER : {
				Parser<DevicePresence> parser = PARSER;
				if (parser == null) {
					synchronized (DevicePresence.class) {
						parser = PARSER;
						if (parser == null) {
							parser = new DefaultInstanceBasedParser<DevicePresence>(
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

	private static final DevicePresence DEFAULT_INSTANCE;
	static {
		DevicePresence defaultInstance = new DevicePresence();
		DEFAULT_INSTANCE = defaultInstance;
		GeneratedMessageLite.registerDefaultInstance(DevicePresence.class,
				defaultInstance);
	}

	public static DevicePresence getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private static volatile Parser<DevicePresence> PARSER;

	public static Parser<DevicePresence> parser() {
		return DEFAULT_INSTANCE.getParserForType();
	}
}
