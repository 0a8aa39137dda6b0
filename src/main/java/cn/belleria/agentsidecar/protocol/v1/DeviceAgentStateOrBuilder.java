package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface DeviceAgentStateOrBuilder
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
	 * On a Builder this is a read-only view; change entries through its add, set and remove
	 * methods.
	 */
	List<AgentInstance> getAgentInstancesList();

	/**
	 * Index must be below getAgentInstancesCount().
	 */
	AgentInstance getAgentInstances(int index);

	int getAgentInstancesCount();

	/**
	 * <code>int64 observed_at_unix_ms = 3;</code>
	 * 
	 * @return The observedAtUnixMs.
	 */
	long getObservedAtUnixMs();

	/**
	 * <code>bool complete = 4;</code>
	 * 
	 * @return The complete.
	 */
	boolean getComplete();
}
