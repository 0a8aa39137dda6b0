package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read view shared by DirectoryBrowseRequest and its Builder. Builder getters read the builder's
 * current instance. getActor never returns null: it returns the default ManagementActor when
 * unset, so use hasActor to tell. getPurpose maps unknown numbers to UNRECOGNIZED, while
 * getPurposeValue keeps the raw number.
 */
public interface DirectoryBrowseRequestOrBuilder extends
    // @@protoc_insertion_point(interface_extends:cn.belleria.agentsidecar.protocol.v1.DirectoryBrowseRequest)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string request_id = 1;</code>
   * @return The requestId.
   */
  String getRequestId();
  /**
   * <code>string request_id = 1;</code>
   * @return The bytes for requestId.
   */
  com.google.protobuf.ByteString
      getRequestIdBytes();

  /**
   * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
   */
  boolean hasActor();
  /**
   * <code>.belleria.agentsidecar.protocol.v1.ManagementActor actor = 2;</code>
   */
  ManagementActor getActor();

  /**
   * <code>string agent_instance_id = 3;</code>
   * @return The agentInstanceId.
   */
  String getAgentInstanceId();
  /**
   * <code>string agent_instance_id = 3;</code>
   * @return The bytes for agentInstanceId.
   */
  com.google.protobuf.ByteString
      getAgentInstanceIdBytes();

  /**
   * <code>.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose purpose = 4;</code>
   * @return The enum numeric value on the wire for purpose.
   */
  int getPurposeValue();
  /**
   * <code>.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose purpose = 4;</code>
   * @return The purpose.
   */
  DirectoryBrowsePurpose getPurpose();

  /**
   * <code>string parent_handle = 5;</code>
   * @return The parentHandle.
   */
  String getParentHandle();
  /**
   * <code>string parent_handle = 5;</code>
   * @return The bytes for parentHandle.
   */
  com.google.protobuf.ByteString
      getParentHandleBytes();
}
