/*
 * Read-only accessors shared by AgentInstance and its Builder, so either can be read the same way;
 * the Builder forwards each getter to the message it is building.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface AgentInstanceOrBuilder extends
        MessageLiteOrBuilder {

    String getAgentInstanceId();

    ByteString
    getAgentInstanceIdBytes();

    String getDriverId();

    ByteString
    getDriverIdBytes();

    String getKind();

    ByteString
    getKindBytes();

    String getSurface();

    ByteString
    getSurfaceBytes();

    String getDisplayName();

    ByteString
    getDisplayNameBytes();

    String getVersion();

    ByteString
    getVersionBytes();

    String getBuild();

    ByteString
    getBuildBytes();

    boolean hasHealth();

    /**
     * Never null: returns the default instance when health is unset, so check hasHealth to tell
     * absence apart.
     */
    AgentHealth getHealth();

    /**
     * The Builder returns this list unmodifiable.
     */
    List<Capability>
    getCapabilitiesList();

    Capability getCapabilities(int index);

    int getCapabilitiesCount();

    boolean hasAuthorization();

    AgentAuthorization getAuthorization();
}
