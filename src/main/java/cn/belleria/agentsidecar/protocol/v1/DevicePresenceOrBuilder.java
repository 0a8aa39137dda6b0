package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by both DevicePresence and its Builder, so fields can be read before build().
 */
public interface DevicePresenceOrBuilder
		extends
			MessageLiteOrBuilder {

	/**
	 * @return The deviceId.
	 */
	String getDeviceId();

	/**
	 * @return The bytes for deviceId.
	 */
	ByteString getDeviceIdBytes();

	/**
	 * <code>bool online = 2;</code>
	 * 
	 * @return The online.
	 */
	boolean getOnline();
}
