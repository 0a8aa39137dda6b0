/*
 * Read-only getters implemented by both AgentInstancesChanged and its Builder, so code can read
 * the seven fields from a built message or one still being built.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface AgentInstancesChangedOrBuilder extends
        MessageLiteOrBuilder {

    List<AgentInstance> getAgentInstancesList();
    AgentInstance getAgentInstances(int index);
    int getAgentInstancesCount();

    long getObservedAtUnixMs();

    String getRuntimeEpoch();
    /**
     * The message encodes the epoch string as UTF-8 into a new ByteString on each call.
     */
    ByteString
    getRuntimeEpochBytes();

    long getRevision();

    boolean getComplete();

    String getSidecarVersion();
    ByteString
    getSidecarVersionBytes();

    String getPlatform();
    ByteString
    getPlatformBytes();
}
