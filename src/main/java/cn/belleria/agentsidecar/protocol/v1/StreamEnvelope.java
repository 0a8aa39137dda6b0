package cn.belleria.agentsidecar.protocol.v1;

public final class StreamEnvelope extends
    com.google.protobuf.GeneratedMessageLite<
        StreamEnvelope, StreamEnvelope.Builder> implements
    StreamEnvelopeOrBuilder {
  private StreamEnvelope() {
    connectionId_ = "";
    messageId_ = "";
  }
  private int payloadCase_ = 0;
  private java.lang.Object payload_;
  public enum PayloadCase {
    CATALOG_SNAPSHOT(23),
    CONVERSATION_SNAPSHOT(24),
    CONVERSATION_EVENT(25),
    CONTENT_CHUNK(26),
    CONTROL_COMMAND(27),
    CONTROL_RECEIPT(28),
    SNAPSHOT_REQUEST(29),
    STREAM_ERROR(30),
    CATALOG_REQUEST(31),
    LOCAL_RESOURCE_REQUEST(34),
    LOCAL_RESOURCE_RESPONSE(35),
    TURN_LIVE_STATUS(36),
    AGENT_INSTANCES_CHANGED(37),
    DIRECTORY_BROWSE_REQUEST(40),
    DIRECTORY_BROWSE_RESPONSE(41),
    WORKSPACE_COMMAND(42),
    WORKSPACE_RESULT(43),
    CONVERSATION_LIFECYCLE_COMMAND(44),
    CONVERSATION_LIFECYCLE_RESULT(45),
    EXECUTION_PROFILE_REQUEST(46),
    EXECUTION_PROFILE_RESPONSE(47),
    CONVERSATION_HISTORY_REQUEST(48),
    CONVERSATION_HISTORY_PAGE(49),
    INPUT_RESOURCE_BROWSE_REQUEST(50),
    INPUT_RESOURCE_BROWSE_RESPONSE(51),
    PAYLOAD_NOT_SET(0);
    private final int value;
    private PayloadCase(int value) {
      this.value = value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static PayloadCase valueOf(int value) {
      return forNumber(value);
    }

    public static PayloadCase forNumber(int value) {
      switch (value) {
        case 23: return CATALOG_SNAPSHOT;
        case 24: return CONVERSATION_SNAPSHOT;
        case 25: return CONVERSATION_EVENT;
        case 26: return CONTENT_CHUNK;
        case 27: return CONTROL_COMMAND;
        case 28: return CONTROL_RECEIPT;
        case 29: return SNAPSHOT_REQUEST;
        case 30: return STREAM_ERROR;
        case 31: return CATALOG_REQUEST;
        case 34: return LOCAL_RESOURCE_REQUEST;
        case 35: return LOCAL_RESOURCE_RESPONSE;
        case 36: return TURN_LIVE_STATUS;
        case 37: return AGENT_INSTANCES_CHANGED;
        case 40: return DIRECTORY_BROWSE_REQUEST;
        case 41: return DIRECTORY_BROWSE_RESPONSE;
        case 42: return WORKSPACE_COMMAND;
        case 43: return WORKSPACE_RESULT;
        case 44: return CONVERSATION_LIFECYCLE_COMMAND;
        case 45: return CONVERSATION_LIFECYCLE_RESULT;
        case 46: return EXECUTION_PROFILE_REQUEST;
        case 47: return EXECUTION_PROFILE_RESPONSE;
        case 48: return CONVERSATION_HISTORY_REQUEST;
        case 49: return CONVERSATION_HISTORY_PAGE;
        case 50: return INPUT_RESOURCE_BROWSE_REQUEST;
        case 51: return INPUT_RESOURCE_BROWSE_RESPONSE;
        case 0: return PAYLOAD_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public PayloadCase
      getPayloadCase() {
    return PayloadCase.forNumber(
        payloadCase_);
  }

  private void clearPayload() {
    payloadCase_ = 0;
    payload_ = null;
  }

  public static final int PROTOCOL_VERSION_FIELD_NUMBER = 1;
  private int protocolVersion_;
  /**
   * @return The protocolVersion.
   */
  @java.lang.Override
  public int getProtocolVersion() {
    return protocolVersion_;
  }
  /**
   * @param value The protocolVersion to set.
   */
  private void setProtocolVersion(int value) {
    
    protocolVersion_ = value;
  }
  private void clearProtocolVersion() {
    
    protocolVersion_ = 0;
  }

  public static final int CONNECTION_ID_FIELD_NUMBER = 2;
  private java.lang.String connectionId_;
  /**
   * @return The connectionId.
   */
  @java.lang.Override
  public java.lang.String getConnectionId() {
    return connectionId_;
  }
  /**
   * @return The bytes for connectionId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getConnectionIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(connectionId_);
  }
  /**
   * @param value The connectionId to set.
   */
  private void setConnectionId(
      java.lang.String value) {
    value.getClass();
  
    connectionId_ = value;
  }
  private void clearConnectionId() {
    
    connectionId_ = getDefaultInstance().getConnectionId();
  }
  /**
   * @param value The bytes for connectionId to set.
   */
  private void setConnectionIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    connectionId_ = value.toStringUtf8();
    
  }

  public static final int CONNECTION_EPOCH_FIELD_NUMBER = 3;
  private long connectionEpoch_;
  /**
   * @return The connectionEpoch.
   */
  @java.lang.Override
  public long getConnectionEpoch() {
    return connectionEpoch_;
  }
  /**
   * @param value The connectionEpoch to set.
   */
  private void setConnectionEpoch(long value) {
    
    connectionEpoch_ = value;
  }
  private void clearConnectionEpoch() {
    
    connectionEpoch_ = 0L;
  }

  public static final int SEQ_FIELD_NUMBER = 4;
  private long seq_;
  /**
   * @return The seq.
   */
  @java.lang.Override
  public long getSeq() {
    return seq_;
  }
  /**
   * @param value The seq to set.
   */
  private void setSeq(long value) {
    
    seq_ = value;
  }
  private void clearSeq() {
    
    seq_ = 0L;
  }

  public static final int ACK_SEQ_FIELD_NUMBER = 5;
  private long ackSeq_;
  /**
   * @return The ackSeq.
   */
  @java.lang.Override
  public long getAckSeq() {
    return ackSeq_;
  }
  /**
   * @param value The ackSeq to set.
   */
  private void setAckSeq(long value) {
    
    ackSeq_ = value;
  }
  private void clearAckSeq() {
    
    ackSeq_ = 0L;
  }

  public static final int MESSAGE_ID_FIELD_NUMBER = 6;
  private java.lang.String messageId_;
  /**
   * @return The messageId.
   */
  @java.lang.Override
  public java.lang.String getMessageId() {
    return messageId_;
  }
  /**
   * @return The bytes for messageId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMessageIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(messageId_);
  }
  /**
   * @param value The messageId to set.
   */
  private void setMessageId(
      java.lang.String value) {
    value.getClass();
  
    messageId_ = value;
  }
  private void clearMessageId() {
    
    messageId_ = getDefaultInstance().getMessageId();
  }
  /**
   * @param value The bytes for messageId to set.
   */
  private void setMessageIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    messageId_ = value.toStringUtf8();
    
  }

  public static final int SENT_AT_UNIX_MS_FIELD_NUMBER = 7;
  private long sentAtUnixMs_;
  /**
   * @return The sentAtUnixMs.
   */
  @java.lang.Override
  public long getSentAtUnixMs() {
    return sentAtUnixMs_;
  }
  /**
   * @param value The sentAtUnixMs to set.
   */
  private void setSentAtUnixMs(long value) {
    
    sentAtUnixMs_ = value;
  }
  private void clearSentAtUnixMs() {
    
    sentAtUnixMs_ = 0L;
  }

  public static final int CATALOG_SNAPSHOT_FIELD_NUMBER = 23;
  @java.lang.Override
  public boolean hasCatalogSnapshot() {
    return payloadCase_ == 23;
  }
  @java.lang.Override
  public CatalogSnapshot getCatalogSnapshot() {
    if (payloadCase_ == 23) {
       return (CatalogSnapshot) payload_;
    }
    return CatalogSnapshot.getDefaultInstance();
  }
  private void setCatalogSnapshot(CatalogSnapshot value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 23;
  }
  private void mergeCatalogSnapshot(CatalogSnapshot value) {
    value.getClass();
  if (payloadCase_ == 23
        && payload_ != CatalogSnapshot.getDefaultInstance()) {
      payload_ = CatalogSnapshot.newBuilder((CatalogSnapshot) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 23;
  }
  private void clearCatalogSnapshot() {
    if (payloadCase_ == 23) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int CONVERSATION_SNAPSHOT_FIELD_NUMBER = 24;
  @java.lang.Override
  public boolean hasConversationSnapshot() {
    return payloadCase_ == 24;
  }
  @java.lang.Override
  public ConversationSnapshot getConversationSnapshot() {
    if (payloadCase_ == 24) {
       return (ConversationSnapshot) payload_;
    }
    return ConversationSnapshot.getDefaultInstance();
  }
  private void setConversationSnapshot(ConversationSnapshot value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 24;
  }
  private void mergeConversationSnapshot(ConversationSnapshot value) {
    value.getClass();
  if (payloadCase_ == 24
        && payload_ != ConversationSnapshot.getDefaultInstance()) {
      payload_ = ConversationSnapshot.newBuilder((ConversationSnapshot) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 24;
  }
  private void clearConversationSnapshot() {
    if (payloadCase_ == 24) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int CONVERSATION_EVENT_FIELD_NUMBER = 25;
  @java.lang.Override
  public boolean hasConversationEvent() {
    return payloadCase_ == 25;
  }
  @java.lang.Override
  public ConversationEvent getConversationEvent() {
    if (payloadCase_ == 25) {
       return (ConversationEvent) payload_;
    }
    return ConversationEvent.getDefaultInstance();
  }
  private void setConversationEvent(ConversationEvent value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 25;
  }
  private void mergeConversationEvent(ConversationEvent value) {
    value.getClass();
  if (payloadCase_ == 25
        && payload_ != ConversationEvent.getDefaultInstance()) {
      payload_ = ConversationEvent.newBuilder((ConversationEvent) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 25;
  }
  private void clearConversationEvent() {
    if (payloadCase_ == 25) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int CONTENT_CHUNK_FIELD_NUMBER = 26;
  @java.lang.Override
  public boolean hasContentChunk() {
    return payloadCase_ == 26;
  }
  @java.lang.Override
  public ContentChunk getContentChunk() {
    if (payloadCase_ == 26) {
       return (ContentChunk) payload_;
    }
    return ContentChunk.getDefaultInstance();
  }
  private void setContentChunk(ContentChunk value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 26;
  }
  private void mergeContentChunk(ContentChunk value) {
    value.getClass();
  if (payloadCase_ == 26
        && payload_ != ContentChunk.getDefaultInstance()) {
      payload_ = ContentChunk.newBuilder((ContentChunk) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 26;
  }
  private void clearContentChunk() {
    if (payloadCase_ == 26) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int CONTROL_COMMAND_FIELD_NUMBER = 27;
  @java.lang.Override
  public boolean hasControlCommand() {
    return payloadCase_ == 27;
  }
  @java.lang.Override
  public ControlCommand getControlCommand() {
    if (payloadCase_ == 27) {
       return (ControlCommand) payload_;
    }
    return ControlCommand.getDefaultInstance();
  }
  private void setControlCommand(ControlCommand value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 27;
  }
  private void mergeControlCommand(ControlCommand value) {
    value.getClass();
  if (payloadCase_ == 27
        && payload_ != ControlCommand.getDefaultInstance()) {
      payload_ = ControlCommand.newBuilder((ControlCommand) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 27;
  }
  private void clearControlCommand() {
    if (payloadCase_ == 27) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int CONTROL_RECEIPT_FIELD_NUMBER = 28;
  @java.lang.Override
  public boolean hasControlReceipt() {
    return payloadCase_ == 28;
  }
  @java.lang.Override
  public ControlReceipt getControlReceipt() {
    if (payloadCase_ == 28) {
       return (ControlReceipt) payload_;
    }
    return ControlReceipt.getDefaultInstance();
  }
  private void setControlReceipt(ControlReceipt value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 28;
  }
  private void mergeControlReceipt(ControlReceipt value) {
    value.getClass();
  if (payloadCase_ == 28
        && payload_ != ControlReceipt.getDefaultInstance()) {
      payload_ = ControlReceipt.newBuilder((ControlReceipt) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 28;
  }
  private void clearControlReceipt() {
    if (payloadCase_ == 28) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int SNAPSHOT_REQUEST_FIELD_NUMBER = 29;
  @java.lang.Override
  public boolean hasSnapshotRequest() {
    return payloadCase_ == 29;
  }
  @java.lang.Override
  public SnapshotRequest getSnapshotRequest() {
    if (payloadCase_ == 29) {
       return (SnapshotRequest) payload_;
    }
    return SnapshotRequest.getDefaultInstance();
  }
  private void setSnapshotRequest(SnapshotRequest value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 29;
  }
  private void mergeSnapshotRequest(SnapshotRequest value) {
    value.getClass();
  if (payloadCase_ == 29
        && payload_ != SnapshotRequest.getDefaultInstance()) {
      payload_ = SnapshotRequest.newBuilder((SnapshotRequest) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 29;
  }
  private void clearSnapshotRequest() {
    if (payloadCase_ == 29) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int STREAM_ERROR_FIELD_NUMBER = 30;
  @java.lang.Override
  public boolean hasStreamError() {
    return payloadCase_ == 30;
  }
  @java.lang.Override
  public StreamError getStreamError() {
    if (payloadCase_ == 30) {
       return (StreamError) payload_;
    }
    return StreamError.getDefaultInstance();
  }
  private void setStreamError(StreamError value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 30;
  }
  private void mergeStreamError(StreamError value) {
    value.getClass();
  if (payloadCase_ == 30
        && payload_ != StreamError.getDefaultInstance()) {
      payload_ = StreamError.newBuilder((StreamError) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 30;
  }
  private void clearStreamError() {
    if (payloadCase_ == 30) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int CATALOG_REQUEST_FIELD_NUMBER = 31;
  @java.lang.Override
  public boolean hasCatalogRequest() {
    return payloadCase_ == 31;
  }
  @java.lang.Override
  public CatalogRequest getCatalogRequest() {
    if (payloadCase_ == 31) {
       return (CatalogRequest) payload_;
    }
    return CatalogRequest.getDefaultInstance();
  }
  private void setCatalogRequest(CatalogRequest value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 31;
  }
  private void mergeCatalogRequest(CatalogRequest value) {
    value.getClass();
  if (payloadCase_ == 31
        && payload_ != CatalogRequest.getDefaultInstance()) {
      payload_ = CatalogRequest.newBuilder((CatalogRequest) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 31;
  }
  private void clearCatalogRequest() {
    if (payloadCase_ == 31) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int LOCAL_RESOURCE_REQUEST_FIELD_NUMBER = 34;
  @java.lang.Override
  public boolean hasLocalResourceRequest() {
    return payloadCase_ == 34;
  }
  @java.lang.Override
  public LocalResourceRequest getLocalResourceRequest() {
    if (payloadCase_ == 34) {
       return (LocalResourceRequest) payload_;
    }
    return LocalResourceRequest.getDefaultInstance();
  }
  private void setLocalResourceRequest(LocalResourceRequest value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 34;
  }
  private void mergeLocalResourceRequest(LocalResourceRequest value) {
    value.getClass();
  if (payloadCase_ == 34
        && payload_ != LocalResourceRequest.getDefaultInstance()) {
      payload_ = LocalResourceRequest.newBuilder((LocalResourceRequest) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 34;
  }
  private void clearLocalResourceRequest() {
    if (payloadCase_ == 34) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int LOCAL_RESOURCE_RESPONSE_FIELD_NUMBER = 35;
  @java.lang.Override
  public boolean hasLocalResourceResponse() {
    return payloadCase_ == 35;
  }
  @java.lang.Override
  public LocalResourceResponse getLocalResourceResponse() {
    if (payloadCase_ == 35) {
       return (LocalResourceResponse) payload_;
    }
    return LocalResourceResponse.getDefaultInstance();
  }
  private void setLocalResourceResponse(LocalResourceResponse value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 35;
  }
  private void mergeLocalResourceResponse(LocalResourceResponse value) {
    value.getClass();
  if (payloadCase_ == 35
        && payload_ != LocalResourceResponse.getDefaultInstance()) {
      payload_ = LocalResourceResponse.newBuilder((LocalResourceResponse) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 35;
  }
  private void clearLocalResourceResponse() {
    if (payloadCase_ == 35) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int TURN_LIVE_STATUS_FIELD_NUMBER = 36;
  @java.lang.Override
  public boolean hasTurnLiveStatus() {
    return payloadCase_ == 36;
  }
  @java.lang.Override
  public TurnLiveStatus getTurnLiveStatus() {
    if (payloadCase_ == 36) {
       return (TurnLiveStatus) payload_;
    }
    return TurnLiveStatus.getDefaultInstance();
  }
  private void setTurnLiveStatus(TurnLiveStatus value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 36;
  }
  private void mergeTurnLiveStatus(TurnLiveStatus value) {
    value.getClass();
  if (payloadCase_ == 36
        && payload_ != TurnLiveStatus.getDefaultInstance()) {
      payload_ = TurnLiveStatus.newBuilder((TurnLiveStatus) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 36;
  }
  private void clearTurnLiveStatus() {
    if (payloadCase_ == 36) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int AGENT_INSTANCES_CHANGED_FIELD_NUMBER = 37;
  @java.lang.Override
  public boolean hasAgentInstancesChanged() {
    return payloadCase_ == 37;
  }
  @java.lang.Override
  public AgentInstancesChanged getAgentInstancesChanged() {
    if (payloadCase_ == 37) {
       return (AgentInstancesChanged) payload_;
    }
    return AgentInstancesChanged.getDefaultInstance();
  }
  private void setAgentInstancesChanged(AgentInstancesChanged value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 37;
  }
  private void mergeAgentInstancesChanged(AgentInstancesChanged value) {
    value.getClass();
  if (payloadCase_ == 37
        && payload_ != AgentInstancesChanged.getDefaultInstance()) {
      payload_ = AgentInstancesChanged.newBuilder((AgentInstancesChanged) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 37;
  }
  private void clearAgentInstancesChanged() {
    if (payloadCase_ == 37) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int DIRECTORY_BROWSE_REQUEST_FIELD_NUMBER = 40;
  @java.lang.Override
  public boolean hasDirectoryBrowseRequest() {
    return payloadCase_ == 40;
  }
  @java.lang.Override
  public DirectoryBrowseRequest getDirectoryBrowseRequest() {
    if (payloadCase_ == 40) {
       return (DirectoryBrowseRequest) payload_;
    }
    return DirectoryBrowseRequest.getDefaultInstance();
  }
  private void setDirectoryBrowseRequest(DirectoryBrowseRequest value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 40;
  }
  private void mergeDirectoryBrowseRequest(DirectoryBrowseRequest value) {
    value.getClass();
  if (payloadCase_ == 40
        && payload_ != DirectoryBrowseRequest.getDefaultInstance()) {
      payload_ = DirectoryBrowseRequest.newBuilder((DirectoryBrowseRequest) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 40;
  }
  private void clearDirectoryBrowseRequest() {
    if (payloadCase_ == 40) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int DIRECTORY_BROWSE_RESPONSE_FIELD_NUMBER = 41;
  @java.lang.Override
  public boolean hasDirectoryBrowseResponse() {
    return payloadCase_ == 41;
  }
  @java.lang.Override
  public DirectoryBrowseResponse getDirectoryBrowseResponse() {
    if (payloadCase_ == 41) {
       return (DirectoryBrowseResponse) payload_;
    }
    return DirectoryBrowseResponse.getDefaultInstance();
  }
  private void setDirectoryBrowseResponse(DirectoryBrowseResponse value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 41;
  }
  private void mergeDirectoryBrowseResponse(DirectoryBrowseResponse value) {
    value.getClass();
  if (payloadCase_ == 41
        && payload_ != DirectoryBrowseResponse.getDefaultInstance()) {
      payload_ = DirectoryBrowseResponse.newBuilder((DirectoryBrowseResponse) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 41;
  }
  private void clearDirectoryBrowseResponse() {
    if (payloadCase_ == 41) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int WORKSPACE_COMMAND_FIELD_NUMBER = 42;
  @java.lang.Override
  public boolean hasWorkspaceCommand() {
    return payloadCase_ == 42;
  }
  @java.lang.Override
  public WorkspaceCommand getWorkspaceCommand() {
    if (payloadCase_ == 42) {
       return (WorkspaceCommand) payload_;
    }
    return WorkspaceCommand.getDefaultInstance();
  }
  private void setWorkspaceCommand(WorkspaceCommand value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 42;
  }
  private void mergeWorkspaceCommand(WorkspaceCommand value) {
    value.getClass();
  if (payloadCase_ == 42
        && payload_ != WorkspaceCommand.getDefaultInstance()) {
      payload_ = WorkspaceCommand.newBuilder((WorkspaceCommand) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 42;
  }
  private void clearWorkspaceCommand() {
    if (payloadCase_ == 42) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int WORKSPACE_RESULT_FIELD_NUMBER = 43;
  @java.lang.Override
  public boolean hasWorkspaceResult() {
    return payloadCase_ == 43;
  }
  @java.lang.Override
  public WorkspaceResult getWorkspaceResult() {
    if (payloadCase_ == 43) {
       return (WorkspaceResult) payload_;
    }
    return WorkspaceResult.getDefaultInstance();
  }
  private void setWorkspaceResult(WorkspaceResult value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 43;
  }
  private void mergeWorkspaceResult(WorkspaceResult value) {
    value.getClass();
  if (payloadCase_ == 43
        && payload_ != WorkspaceResult.getDefaultInstance()) {
      payload_ = WorkspaceResult.newBuilder((WorkspaceResult) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 43;
  }
  private void clearWorkspaceResult() {
    if (payloadCase_ == 43) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int CONVERSATION_LIFECYCLE_COMMAND_FIELD_NUMBER = 44;
  @java.lang.Override
  public boolean hasConversationLifecycleCommand() {
    return payloadCase_ == 44;
  }
  @java.lang.Override
  public ConversationLifecycleCommand getConversationLifecycleCommand() {
    if (payloadCase_ == 44) {
       return (ConversationLifecycleCommand) payload_;
    }
    return ConversationLifecycleCommand.getDefaultInstance();
  }
  private void setConversationLifecycleCommand(ConversationLifecycleCommand value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 44;
  }
  private void mergeConversationLifecycleCommand(ConversationLifecycleCommand value) {
    value.getClass();
  if (payloadCase_ == 44
        && payload_ != ConversationLifecycleCommand.getDefaultInstance()) {
      payload_ = ConversationLifecycleCommand.newBuilder((ConversationLifecycleCommand) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 44;
  }
  private void clearConversationLifecycleCommand() {
    if (payloadCase_ == 44) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int CONVERSATION_LIFECYCLE_RESULT_FIELD_NUMBER = 45;
  @java.lang.Override
  public boolean hasConversationLifecycleResult() {
    return payloadCase_ == 45;
  }
  @java.lang.Override
  public ConversationLifecycleResult getConversationLifecycleResult() {
    if (payloadCase_ == 45) {
       return (ConversationLifecycleResult) payload_;
    }
    return ConversationLifecycleResult.getDefaultInstance();
  }
  private void setConversationLifecycleResult(ConversationLifecycleResult value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 45;
  }
  private void mergeConversationLifecycleResult(ConversationLifecycleResult value) {
    value.getClass();
  if (payloadCase_ == 45
        && payload_ != ConversationLifecycleResult.getDefaultInstance()) {
      payload_ = ConversationLifecycleResult.newBuilder((ConversationLifecycleResult) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 45;
  }
  private void clearConversationLifecycleResult() {
    if (payloadCase_ == 45) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int EXECUTION_PROFILE_REQUEST_FIELD_NUMBER = 46;
  @java.lang.Override
  public boolean hasExecutionProfileRequest() {
    return payloadCase_ == 46;
  }
  @java.lang.Override
  public ExecutionProfileRequest getExecutionProfileRequest() {
    if (payloadCase_ == 46) {
       return (ExecutionProfileRequest) payload_;
    }
    return ExecutionProfileRequest.getDefaultInstance();
  }
  private void setExecutionProfileRequest(ExecutionProfileRequest value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 46;
  }
  private void mergeExecutionProfileRequest(ExecutionProfileRequest value) {
    value.getClass();
  if (payloadCase_ == 46
        && payload_ != ExecutionProfileRequest.getDefaultInstance()) {
      payload_ = ExecutionProfileRequest.newBuilder((ExecutionProfileRequest) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 46;
  }
  private void clearExecutionProfileRequest() {
    if (payloadCase_ == 46) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int EXECUTION_PROFILE_RESPONSE_FIELD_NUMBER = 47;
  @java.lang.Override
  public boolean hasExecutionProfileResponse() {
    return payloadCase_ == 47;
  }
  @java.lang.Override
  public ExecutionProfileResponse getExecutionProfileResponse() {
    if (payloadCase_ == 47) {
       return (ExecutionProfileResponse) payload_;
    }
    return ExecutionProfileResponse.getDefaultInstance();
  }
  private void setExecutionProfileResponse(ExecutionProfileResponse value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 47;
  }
  private void mergeExecutionProfileResponse(ExecutionProfileResponse value) {
    value.getClass();
  if (payloadCase_ == 47
        && payload_ != ExecutionProfileResponse.getDefaultInstance()) {
      payload_ = ExecutionProfileResponse.newBuilder((ExecutionProfileResponse) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 47;
  }
  private void clearExecutionProfileResponse() {
    if (payloadCase_ == 47) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int CONVERSATION_HISTORY_REQUEST_FIELD_NUMBER = 48;
  /**
   * @return Whether the conversationHistoryRequest field is set.
   */
  @java.lang.Override
  public boolean hasConversationHistoryRequest() {
    return payloadCase_ == 48;
  }
  /**
   * @return The conversationHistoryRequest.
   */
  @java.lang.Override
  public ConversationHistoryRequest getConversationHistoryRequest() {
    if (payloadCase_ == 48) {
       return (ConversationHistoryRequest) payload_;
    }
    return ConversationHistoryRequest.getDefaultInstance();
  }
  private void setConversationHistoryRequest(ConversationHistoryRequest value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 48;
  }
  private void mergeConversationHistoryRequest(ConversationHistoryRequest value) {
    value.getClass();
  if (payloadCase_ == 48
        && payload_ != ConversationHistoryRequest.getDefaultInstance()) {
      payload_ = ConversationHistoryRequest.newBuilder((ConversationHistoryRequest) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 48;
  }
  private void clearConversationHistoryRequest() {
    if (payloadCase_ == 48) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int CONVERSATION_HISTORY_PAGE_FIELD_NUMBER = 49;
  /**
   * @return Whether the conversationHistoryPage field is set.
   */
  @java.lang.Override
  public boolean hasConversationHistoryPage() {
    return payloadCase_ == 49;
  }
  /**
   * @return The conversationHistoryPage.
   */
  @java.lang.Override
  public ConversationHistoryPage getConversationHistoryPage() {
    if (payloadCase_ == 49) {
       return (ConversationHistoryPage) payload_;
    }
    return ConversationHistoryPage.getDefaultInstance();
  }
  private void setConversationHistoryPage(ConversationHistoryPage value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 49;
  }
  private void mergeConversationHistoryPage(ConversationHistoryPage value) {
    value.getClass();
  if (payloadCase_ == 49
        && payload_ != ConversationHistoryPage.getDefaultInstance()) {
      payload_ = ConversationHistoryPage.newBuilder((ConversationHistoryPage) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 49;
  }
  private void clearConversationHistoryPage() {
    if (payloadCase_ == 49) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int INPUT_RESOURCE_BROWSE_REQUEST_FIELD_NUMBER = 50;
  /**
   * @return Whether the inputResourceBrowseRequest field is set.
   */
  @java.lang.Override
  public boolean hasInputResourceBrowseRequest() {
    return payloadCase_ == 50;
  }
  /**
   * @return The inputResourceBrowseRequest.
   */
  @java.lang.Override
  public InputResourceBrowseRequest getInputResourceBrowseRequest() {
    if (payloadCase_ == 50) {
       return (InputResourceBrowseRequest) payload_;
    }
    return InputResourceBrowseRequest.getDefaultInstance();
  }
  private void setInputResourceBrowseRequest(InputResourceBrowseRequest value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 50;
  }
  private void mergeInputResourceBrowseRequest(InputResourceBrowseRequest value) {
    value.getClass();
  if (payloadCase_ == 50
        && payload_ != InputResourceBrowseRequest.getDefaultInstance()) {
      payload_ = InputResourceBrowseRequest.newBuilder((InputResourceBrowseRequest) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 50;
  }
  private void clearInputResourceBrowseRequest() {
    if (payloadCase_ == 50) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static final int INPUT_RESOURCE_BROWSE_RESPONSE_FIELD_NUMBER = 51;
  /**
   * @return Whether the inputResourceBrowseResponse field is set.
   */
  @java.lang.Override
  public boolean hasInputResourceBrowseResponse() {
    return payloadCase_ == 51;
  }
  /**
   * @return The inputResourceBrowseResponse.
   */
  @java.lang.Override
  public InputResourceBrowseResponse getInputResourceBrowseResponse() {
    if (payloadCase_ == 51) {
       return (InputResourceBrowseResponse) payload_;
    }
    return InputResourceBrowseResponse.getDefaultInstance();
  }
  private void setInputResourceBrowseResponse(InputResourceBrowseResponse value) {
    value.getClass();
  payload_ = value;
    payloadCase_ = 51;
  }
  private void mergeInputResourceBrowseResponse(InputResourceBrowseResponse value) {
    value.getClass();
  if (payloadCase_ == 51
        && payload_ != InputResourceBrowseResponse.getDefaultInstance()) {
      payload_ = InputResourceBrowseResponse.newBuilder((InputResourceBrowseResponse) payload_)
          .mergeFrom(value).buildPartial();
    } else {
      payload_ = value;
    }
    payloadCase_ = 51;
  }
  private void clearInputResourceBrowseResponse() {
    if (payloadCase_ == 51) {
      payloadCase_ = 0;
      payload_ = null;
    }
  }

  public static StreamEnvelope parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static StreamEnvelope parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static StreamEnvelope parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static StreamEnvelope parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static StreamEnvelope parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static StreamEnvelope parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static StreamEnvelope parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static StreamEnvelope parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static StreamEnvelope parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static StreamEnvelope parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static StreamEnvelope parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static StreamEnvelope parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(StreamEnvelope prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        StreamEnvelope, Builder> implements
      StreamEnvelopeOrBuilder {
    // Construct using cn.belleria.agentsidecar.protocol.v1.StreamEnvelope.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }
    @java.lang.Override
    public PayloadCase
        getPayloadCase() {
      return instance.getPayloadCase();
    }

    public Builder clearPayload() {
      copyOnWrite();
      instance.clearPayload();
      return this;
    }


    /**
     * @return The protocolVersion.
     */
    @java.lang.Override
    public int getProtocolVersion() {
      return instance.getProtocolVersion();
    }
    /**
     * @param value The protocolVersion to set.
     * @return This builder for chaining.
     */
    public Builder setProtocolVersion(int value) {
      copyOnWrite();
      instance.setProtocolVersion(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearProtocolVersion() {
      copyOnWrite();
      instance.clearProtocolVersion();
      return this;
    }

    /**
     * @return The connectionId.
     */
    @java.lang.Override
    public java.lang.String getConnectionId() {
      return instance.getConnectionId();
    }
    /**
     * @return The bytes for connectionId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getConnectionIdBytes() {
      return instance.getConnectionIdBytes();
    }
    /**
     * @param value The connectionId to set.
     * @return This builder for chaining.
     */
    public Builder setConnectionId(
        java.lang.String value) {
      copyOnWrite();
      instance.setConnectionId(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearConnectionId() {
      copyOnWrite();
      instance.clearConnectionId();
      return this;
    }
    /**
     * @param value The bytes for connectionId to set.
     * @return This builder for chaining.
     */
    public Builder setConnectionIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setConnectionIdBytes(value);
      return this;
    }

    /**
     * @return The connectionEpoch.
     */
    @java.lang.Override
    public long getConnectionEpoch() {
      return instance.getConnectionEpoch();
    }
    /**
     * @param value The connectionEpoch to set.
     * @return This builder for chaining.
     */
    public Builder setConnectionEpoch(long value) {
      copyOnWrite();
      instance.setConnectionEpoch(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearConnectionEpoch() {
      copyOnWrite();
      instance.clearConnectionEpoch();
      return this;
    }

    /**
     * @return The seq.
     */
    @java.lang.Override
    public long getSeq() {
      return instance.getSeq();
    }
    /**
     * @param value The seq to set.
     * @return This builder for chaining.
     */
    public Builder setSeq(long value) {
      copyOnWrite();
      instance.setSeq(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearSeq() {
      copyOnWrite();
      instance.clearSeq();
      return this;
    }

    /**
     * @return The ackSeq.
     */
    @java.lang.Override
    public long getAckSeq() {
      return instance.getAckSeq();
    }
    /**
     * @param value The ackSeq to set.
     * @return This builder for chaining.
     */
    public Builder setAckSeq(long value) {
      copyOnWrite();
      instance.setAckSeq(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearAckSeq() {
      copyOnWrite();
      instance.clearAckSeq();
      return this;
    }

    /**
     * @return The messageId.
     */
    @java.lang.Override
    public java.lang.String getMessageId() {
      return instance.getMessageId();
    }
    /**
     * @return The bytes for messageId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMessageIdBytes() {
      return instance.getMessageIdBytes();
    }
    /**
     * @param value The messageId to set.
     * @return This builder for chaining.
     */
    public Builder setMessageId(
        java.lang.String value) {
      copyOnWrite();
      instance.setMessageId(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearMessageId() {
      copyOnWrite();
      instance.clearMessageId();
      return this;
    }
    /**
     * @param value The bytes for messageId to set.
     * @return This builder for chaining.
     */
    public Builder setMessageIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMessageIdBytes(value);
      return this;
    }

    /**
     * @return The sentAtUnixMs.
     */
    @java.lang.Override
    public long getSentAtUnixMs() {
      return instance.getSentAtUnixMs();
    }
    /**
     * @param value The sentAtUnixMs to set.
     * @return This builder for chaining.
     */
    public Builder setSentAtUnixMs(long value) {
      copyOnWrite();
      instance.setSentAtUnixMs(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearSentAtUnixMs() {
      copyOnWrite();
      instance.clearSentAtUnixMs();
      return this;
    }

    @java.lang.Override
    public boolean hasCatalogSnapshot() {
      return instance.hasCatalogSnapshot();
    }
    @java.lang.Override
    public CatalogSnapshot getCatalogSnapshot() {
      return instance.getCatalogSnapshot();
    }
    public Builder setCatalogSnapshot(CatalogSnapshot value) {
      copyOnWrite();
      instance.setCatalogSnapshot(value);
      return this;
      }
    public Builder setCatalogSnapshot(
        CatalogSnapshot.Builder builderForValue) {
      copyOnWrite();
      instance.setCatalogSnapshot(builderForValue.build());
      return this;
    }
    public Builder mergeCatalogSnapshot(CatalogSnapshot value) {
      copyOnWrite();
      instance.mergeCatalogSnapshot(value);
      return this;
    }
    public Builder clearCatalogSnapshot() {
      copyOnWrite();
      instance.clearCatalogSnapshot();
      return this;
    }

    @java.lang.Override
    public boolean hasConversationSnapshot() {
      return instance.hasConversationSnapshot();
    }
    @java.lang.Override
    public ConversationSnapshot getConversationSnapshot() {
      return instance.getConversationSnapshot();
    }
    public Builder setConversationSnapshot(ConversationSnapshot value) {
      copyOnWrite();
      instance.setConversationSnapshot(value);
      return this;
      }
    public Builder setConversationSnapshot(
        ConversationSnapshot.Builder builderForValue) {
      copyOnWrite();
      instance.setConversationSnapshot(builderForValue.build());
      return this;
    }
    public Builder mergeConversationSnapshot(ConversationSnapshot value) {
      copyOnWrite();
      instance.mergeConversationSnapshot(value);
      return this;
    }
    public Builder clearConversationSnapshot() {
      copyOnWrite();
      instance.clearConversationSnapshot();
      return this;
    }

    @java.lang.Override
    public boolean hasConversationEvent() {
      return instance.hasConversationEvent();
    }
    @java.lang.Override
    public ConversationEvent getConversationEvent() {
      return instance.getConversationEvent();
    }
    public Builder setConversationEvent(ConversationEvent value) {
      copyOnWrite();
      instance.setConversationEvent(value);
      return this;
      }
    public Builder setConversationEvent(
        ConversationEvent.Builder builderForValue) {
      copyOnWrite();
      instance.setConversationEvent(builderForValue.build());
      return this;
    }
    public Builder mergeConversationEvent(ConversationEvent value) {
      copyOnWrite();
      instance.mergeConversationEvent(value);
      return this;
    }
    public Builder clearConversationEvent() {
      copyOnWrite();
      instance.clearConversationEvent();
      return this;
    }

    @java.lang.Override
    public boolean hasContentChunk() {
      return instance.hasContentChunk();
    }
    @java.lang.Override
    public ContentChunk getContentChunk() {
      return instance.getContentChunk();
    }
    public Builder setContentChunk(ContentChunk value) {
      copyOnWrite();
      instance.setContentChunk(value);
      return this;
      }
    public Builder setContentChunk(
        ContentChunk.Builder builderForValue) {
      copyOnWrite();
      instance.setContentChunk(builderForValue.build());
      return this;
    }
    public Builder mergeContentChunk(ContentChunk value) {
      copyOnWrite();
      instance.mergeContentChunk(value);
      return this;
    }
    public Builder clearContentChunk() {
      copyOnWrite();
      instance.clearContentChunk();
      return this;
    }

    @java.lang.Override
    public boolean hasControlCommand() {
      return instance.hasControlCommand();
    }
    @java.lang.Override
    public ControlCommand getControlCommand() {
      return instance.getControlCommand();
    }
    public Builder setControlCommand(ControlCommand value) {
      copyOnWrite();
      instance.setControlCommand(value);
      return this;
      }
    public Builder setControlCommand(
        ControlCommand.Builder builderForValue) {
      copyOnWrite();
      instance.setControlCommand(builderForValue.build());
      return this;
    }
    public Builder mergeControlCommand(ControlCommand value) {
      copyOnWrite();
      instance.mergeControlCommand(value);
      return this;
    }
    public Builder clearControlCommand() {
      copyOnWrite();
      instance.clearControlCommand();
      return this;
    }

    @java.lang.Override
    public boolean hasControlReceipt() {
      return instance.hasControlReceipt();
    }
    @java.lang.Override
    public ControlReceipt getControlReceipt() {
      return instance.getControlReceipt();
    }
    public Builder setControlReceipt(ControlReceipt value) {
      copyOnWrite();
      instance.setControlReceipt(value);
      return this;
      }
    public Builder setControlReceipt(
        ControlReceipt.Builder builderForValue) {
      copyOnWrite();
      instance.setControlReceipt(builderForValue.build());
      return this;
    }
    public Builder mergeControlReceipt(ControlReceipt value) {
      copyOnWrite();
      instance.mergeControlReceipt(value);
      return this;
    }
    public Builder clearControlReceipt() {
      copyOnWrite();
      instance.clearControlReceipt();
      return this;
    }

    @java.lang.Override
    public boolean hasSnapshotRequest() {
      return instance.hasSnapshotRequest();
    }
    @java.lang.Override
    public SnapshotRequest getSnapshotRequest() {
      return instance.getSnapshotRequest();
    }
    public Builder setSnapshotRequest(SnapshotRequest value) {
      copyOnWrite();
      instance.setSnapshotRequest(value);
      return this;
      }
    public Builder setSnapshotRequest(
        SnapshotRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setSnapshotRequest(builderForValue.build());
      return this;
    }
    public Builder mergeSnapshotRequest(SnapshotRequest value) {
      copyOnWrite();
      instance.mergeSnapshotRequest(value);
      return this;
    }
    public Builder clearSnapshotRequest() {
      copyOnWrite();
      instance.clearSnapshotRequest();
      return this;
    }

    @java.lang.Override
    public boolean hasStreamError() {
      return instance.hasStreamError();
    }
    @java.lang.Override
    public StreamError getStreamError() {
      return instance.getStreamError();
    }
    public Builder setStreamError(StreamError value) {
      copyOnWrite();
      instance.setStreamError(value);
      return this;
      }
    public Builder setStreamError(
        StreamError.Builder builderForValue) {
      copyOnWrite();
      instance.setStreamError(builderForValue.build());
      return this;
    }
    public Builder mergeStreamError(StreamError value) {
      copyOnWrite();
      instance.mergeStreamError(value);
      return this;
    }
    public Builder clearStreamError() {
      copyOnWrite();
      instance.clearStreamError();
      return this;
    }

    @java.lang.Override
    public boolean hasCatalogRequest() {
      return instance.hasCatalogRequest();
    }
    @java.lang.Override
    public CatalogRequest getCatalogRequest() {
      return instance.getCatalogRequest();
    }
    public Builder setCatalogRequest(CatalogRequest value) {
      copyOnWrite();
      instance.setCatalogRequest(value);
      return this;
      }
    public Builder setCatalogRequest(
        CatalogRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setCatalogRequest(builderForValue.build());
      return this;
    }
    public Builder mergeCatalogRequest(CatalogRequest value) {
      copyOnWrite();
      instance.mergeCatalogRequest(value);
      return this;
    }
    public Builder clearCatalogRequest() {
      copyOnWrite();
      instance.clearCatalogRequest();
      return this;
    }

    @java.lang.Override
    public boolean hasLocalResourceRequest() {
      return instance.hasLocalResourceRequest();
    }
    @java.lang.Override
    public LocalResourceRequest getLocalResourceRequest() {
      return instance.getLocalResourceRequest();
    }
    public Builder setLocalResourceRequest(LocalResourceRequest value) {
      copyOnWrite();
      instance.setLocalResourceRequest(value);
      return this;
      }
    public Builder setLocalResourceRequest(
        LocalResourceRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setLocalResourceRequest(builderForValue.build());
      return this;
    }
    public Builder mergeLocalResourceRequest(LocalResourceRequest value) {
      copyOnWrite();
      instance.mergeLocalResourceRequest(value);
      return this;
    }
    public Builder clearLocalResourceRequest() {
      copyOnWrite();
      instance.clearLocalResourceRequest();
      return this;
    }

    @java.lang.Override
    public boolean hasLocalResourceResponse() {
      return instance.hasLocalResourceResponse();
    }
    @java.lang.Override
    public LocalResourceResponse getLocalResourceResponse() {
      return instance.getLocalResourceResponse();
    }
    public Builder setLocalResourceResponse(LocalResourceResponse value) {
      copyOnWrite();
      instance.setLocalResourceResponse(value);
      return this;
      }
    public Builder setLocalResourceResponse(
        LocalResourceResponse.Builder builderForValue) {
      copyOnWrite();
      instance.setLocalResourceResponse(builderForValue.build());
      return this;
    }
    public Builder mergeLocalResourceResponse(LocalResourceResponse value) {
      copyOnWrite();
      instance.mergeLocalResourceResponse(value);
      return this;
    }
    public Builder clearLocalResourceResponse() {
      copyOnWrite();
      instance.clearLocalResourceResponse();
      return this;
    }

    @java.lang.Override
    public boolean hasTurnLiveStatus() {
      return instance.hasTurnLiveStatus();
    }
    @java.lang.Override
    public TurnLiveStatus getTurnLiveStatus() {
      return instance.getTurnLiveStatus();
    }
    public Builder setTurnLiveStatus(TurnLiveStatus value) {
      copyOnWrite();
      instance.setTurnLiveStatus(value);
      return this;
      }
    public Builder setTurnLiveStatus(
        TurnLiveStatus.Builder builderForValue) {
      copyOnWrite();
      instance.setTurnLiveStatus(builderForValue.build());
      return this;
    }
    public Builder mergeTurnLiveStatus(TurnLiveStatus value) {
      copyOnWrite();
      instance.mergeTurnLiveStatus(value);
      return this;
    }
    public Builder clearTurnLiveStatus() {
      copyOnWrite();
      instance.clearTurnLiveStatus();
      return this;
    }

    @java.lang.Override
    public boolean hasAgentInstancesChanged() {
      return instance.hasAgentInstancesChanged();
    }
    @java.lang.Override
    public AgentInstancesChanged getAgentInstancesChanged() {
      return instance.getAgentInstancesChanged();
    }
    public Builder setAgentInstancesChanged(AgentInstancesChanged value) {
      copyOnWrite();
      instance.setAgentInstancesChanged(value);
      return this;
      }
    public Builder setAgentInstancesChanged(
        AgentInstancesChanged.Builder builderForValue) {
      copyOnWrite();
      instance.setAgentInstancesChanged(builderForValue.build());
      return this;
    }
    public Builder mergeAgentInstancesChanged(AgentInstancesChanged value) {
      copyOnWrite();
      instance.mergeAgentInstancesChanged(value);
      return this;
    }
    public Builder clearAgentInstancesChanged() {
      copyOnWrite();
      instance.clearAgentInstancesChanged();
      return this;
    }

    @java.lang.Override
    public boolean hasDirectoryBrowseRequest() {
      return instance.hasDirectoryBrowseRequest();
    }
    @java.lang.Override
    public DirectoryBrowseRequest getDirectoryBrowseRequest() {
      return instance.getDirectoryBrowseRequest();
    }
    public Builder setDirectoryBrowseRequest(DirectoryBrowseRequest value) {
      copyOnWrite();
      instance.setDirectoryBrowseRequest(value);
      return this;
      }
    public Builder setDirectoryBrowseRequest(
        DirectoryBrowseRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setDirectoryBrowseRequest(builderForValue.build());
      return this;
    }
    public Builder mergeDirectoryBrowseRequest(DirectoryBrowseRequest value) {
      copyOnWrite();
      instance.mergeDirectoryBrowseRequest(value);
      return this;
    }
    public Builder clearDirectoryBrowseRequest() {
      copyOnWrite();
      instance.clearDirectoryBrowseRequest();
      return this;
    }

    @java.lang.Override
    public boolean hasDirectoryBrowseResponse() {
      return instance.hasDirectoryBrowseResponse();
    }
    @java.lang.Override
    public DirectoryBrowseResponse getDirectoryBrowseResponse() {
      return instance.getDirectoryBrowseResponse();
    }
    public Builder setDirectoryBrowseResponse(DirectoryBrowseResponse value) {
      copyOnWrite();
      instance.setDirectoryBrowseResponse(value);
      return this;
      }
    public Builder setDirectoryBrowseResponse(
        DirectoryBrowseResponse.Builder builderForValue) {
      copyOnWrite();
      instance.setDirectoryBrowseResponse(builderForValue.build());
      return this;
    }
    public Builder mergeDirectoryBrowseResponse(DirectoryBrowseResponse value) {
      copyOnWrite();
      instance.mergeDirectoryBrowseResponse(value);
      return this;
    }
    public Builder clearDirectoryBrowseResponse() {
      copyOnWrite();
      instance.clearDirectoryBrowseResponse();
      return this;
    }

    @java.lang.Override
    public boolean hasWorkspaceCommand() {
      return instance.hasWorkspaceCommand();
    }
    @java.lang.Override
    public WorkspaceCommand getWorkspaceCommand() {
      return instance.getWorkspaceCommand();
    }
    public Builder setWorkspaceCommand(WorkspaceCommand value) {
      copyOnWrite();
      instance.setWorkspaceCommand(value);
      return this;
      }
    public Builder setWorkspaceCommand(
        WorkspaceCommand.Builder builderForValue) {
      copyOnWrite();
      instance.setWorkspaceCommand(builderForValue.build());
      return this;
    }
    public Builder mergeWorkspaceCommand(WorkspaceCommand value) {
      copyOnWrite();
      instance.mergeWorkspaceCommand(value);
      return this;
    }
    public Builder clearWorkspaceCommand() {
      copyOnWrite();
      instance.clearWorkspaceCommand();
      return this;
    }

    @java.lang.Override
    public boolean hasWorkspaceResult() {
      return instance.hasWorkspaceResult();
    }
    @java.lang.Override
    public WorkspaceResult getWorkspaceResult() {
      return instance.getWorkspaceResult();
    }
    public Builder setWorkspaceResult(WorkspaceResult value) {
      copyOnWrite();
      instance.setWorkspaceResult(value);
      return this;
      }
    public Builder setWorkspaceResult(
        WorkspaceResult.Builder builderForValue) {
      copyOnWrite();
      instance.setWorkspaceResult(builderForValue.build());
      return this;
    }
    public Builder mergeWorkspaceResult(WorkspaceResult value) {
      copyOnWrite();
      instance.mergeWorkspaceResult(value);
      return this;
    }
    public Builder clearWorkspaceResult() {
      copyOnWrite();
      instance.clearWorkspaceResult();
      return this;
    }

    @java.lang.Override
    public boolean hasConversationLifecycleCommand() {
      return instance.hasConversationLifecycleCommand();
    }
    @java.lang.Override
    public ConversationLifecycleCommand getConversationLifecycleCommand() {
      return instance.getConversationLifecycleCommand();
    }
    public Builder setConversationLifecycleCommand(ConversationLifecycleCommand value) {
      copyOnWrite();
      instance.setConversationLifecycleCommand(value);
      return this;
      }
    public Builder setConversationLifecycleCommand(
        ConversationLifecycleCommand.Builder builderForValue) {
      copyOnWrite();
      instance.setConversationLifecycleCommand(builderForValue.build());
      return this;
    }
    public Builder mergeConversationLifecycleCommand(ConversationLifecycleCommand value) {
      copyOnWrite();
      instance.mergeConversationLifecycleCommand(value);
      return this;
    }
    public Builder clearConversationLifecycleCommand() {
      copyOnWrite();
      instance.clearConversationLifecycleCommand();
      return this;
    }

    @java.lang.Override
    public boolean hasConversationLifecycleResult() {
      return instance.hasConversationLifecycleResult();
    }
    @java.lang.Override
    public ConversationLifecycleResult getConversationLifecycleResult() {
      return instance.getConversationLifecycleResult();
    }
    public Builder setConversationLifecycleResult(ConversationLifecycleResult value) {
      copyOnWrite();
      instance.setConversationLifecycleResult(value);
      return this;
      }
    public Builder setConversationLifecycleResult(
        ConversationLifecycleResult.Builder builderForValue) {
      copyOnWrite();
      instance.setConversationLifecycleResult(builderForValue.build());
      return this;
    }
    public Builder mergeConversationLifecycleResult(ConversationLifecycleResult value) {
      copyOnWrite();
      instance.mergeConversationLifecycleResult(value);
      return this;
    }
    public Builder clearConversationLifecycleResult() {
      copyOnWrite();
      instance.clearConversationLifecycleResult();
      return this;
    }

    @java.lang.Override
    public boolean hasExecutionProfileRequest() {
      return instance.hasExecutionProfileRequest();
    }
    @java.lang.Override
    public ExecutionProfileRequest getExecutionProfileRequest() {
      return instance.getExecutionProfileRequest();
    }
    public Builder setExecutionProfileRequest(ExecutionProfileRequest value) {
      copyOnWrite();
      instance.setExecutionProfileRequest(value);
      return this;
      }
    public Builder setExecutionProfileRequest(
        ExecutionProfileRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setExecutionProfileRequest(builderForValue.build());
      return this;
    }
    public Builder mergeExecutionProfileRequest(ExecutionProfileRequest value) {
      copyOnWrite();
      instance.mergeExecutionProfileRequest(value);
      return this;
    }
    public Builder clearExecutionProfileRequest() {
      copyOnWrite();
      instance.clearExecutionProfileRequest();
      return this;
    }

    @java.lang.Override
    public boolean hasExecutionProfileResponse() {
      return instance.hasExecutionProfileResponse();
    }
    @java.lang.Override
    public ExecutionProfileResponse getExecutionProfileResponse() {
      return instance.getExecutionProfileResponse();
    }
    public Builder setExecutionProfileResponse(ExecutionProfileResponse value) {
      copyOnWrite();
      instance.setExecutionProfileResponse(value);
      return this;
      }
    public Builder setExecutionProfileResponse(
        ExecutionProfileResponse.Builder builderForValue) {
      copyOnWrite();
      instance.setExecutionProfileResponse(builderForValue.build());
      return this;
    }
    public Builder mergeExecutionProfileResponse(ExecutionProfileResponse value) {
      copyOnWrite();
      instance.mergeExecutionProfileResponse(value);
      return this;
    }
    public Builder clearExecutionProfileResponse() {
      copyOnWrite();
      instance.clearExecutionProfileResponse();
      return this;
    }

    /**
     * @return Whether the conversationHistoryRequest field is set.
     */
    @java.lang.Override
    public boolean hasConversationHistoryRequest() {
      return instance.hasConversationHistoryRequest();
    }
    /**
     * @return The conversationHistoryRequest.
     */
    @java.lang.Override
    public ConversationHistoryRequest getConversationHistoryRequest() {
      return instance.getConversationHistoryRequest();
    }
    public Builder setConversationHistoryRequest(ConversationHistoryRequest value) {
      copyOnWrite();
      instance.setConversationHistoryRequest(value);
      return this;
      }
    public Builder setConversationHistoryRequest(
        ConversationHistoryRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setConversationHistoryRequest(builderForValue.build());
      return this;
    }
    public Builder mergeConversationHistoryRequest(ConversationHistoryRequest value) {
      copyOnWrite();
      instance.mergeConversationHistoryRequest(value);
      return this;
    }
    public Builder clearConversationHistoryRequest() {
      copyOnWrite();
      instance.clearConversationHistoryRequest();
      return this;
    }

    /**
     * @return Whether the conversationHistoryPage field is set.
     */
    @java.lang.Override
    public boolean hasConversationHistoryPage() {
      return instance.hasConversationHistoryPage();
    }
    /**
     * @return The conversationHistoryPage.
     */
    @java.lang.Override
    public ConversationHistoryPage getConversationHistoryPage() {
      return instance.getConversationHistoryPage();
    }
    public Builder setConversationHistoryPage(ConversationHistoryPage value) {
      copyOnWrite();
      instance.setConversationHistoryPage(value);
      return this;
      }
    public Builder setConversationHistoryPage(
        ConversationHistoryPage.Builder builderForValue) {
      copyOnWrite();
      instance.setConversationHistoryPage(builderForValue.build());
      return this;
    }
    public Builder mergeConversationHistoryPage(ConversationHistoryPage value) {
      copyOnWrite();
      instance.mergeConversationHistoryPage(value);
      return this;
    }
    public Builder clearConversationHistoryPage() {
      copyOnWrite();
      instance.clearConversationHistoryPage();
      return this;
    }

    /**
     * @return Whether the inputResourceBrowseRequest field is set.
     */
    @java.lang.Override
    public boolean hasInputResourceBrowseRequest() {
      return instance.hasInputResourceBrowseRequest();
    }
    /**
     * @return The inputResourceBrowseRequest.
     */
    @java.lang.Override
    public InputResourceBrowseRequest getInputResourceBrowseRequest() {
      return instance.getInputResourceBrowseRequest();
    }
    public Builder setInputResourceBrowseRequest(InputResourceBrowseRequest value) {
      copyOnWrite();
      instance.setInputResourceBrowseRequest(value);
      return this;
      }
    public Builder setInputResourceBrowseRequest(
        InputResourceBrowseRequest.Builder builderForValue) {
      copyOnWrite();
      instance.setInputResourceBrowseRequest(builderForValue.build());
      return this;
    }
    public Builder mergeInputResourceBrowseRequest(InputResourceBrowseRequest value) {
      copyOnWrite();
      instance.mergeInputResourceBrowseRequest(value);
      return this;
    }
    public Builder clearInputResourceBrowseRequest() {
      copyOnWrite();
      instance.clearInputResourceBrowseRequest();
      return this;
    }

    /**
     * @return Whether the inputResourceBrowseResponse field is set.
     */
    @java.lang.Override
    public boolean hasInputResourceBrowseResponse() {
      return instance.hasInputResourceBrowseResponse();
    }
    /**
     * @return The inputResourceBrowseResponse.
     */
    @java.lang.Override
    public InputResourceBrowseResponse getInputResourceBrowseResponse() {
      return instance.getInputResourceBrowseResponse();
    }
    public Builder setInputResourceBrowseResponse(InputResourceBrowseResponse value) {
      copyOnWrite();
      instance.setInputResourceBrowseResponse(value);
      return this;
      }
    public Builder setInputResourceBrowseResponse(
        InputResourceBrowseResponse.Builder builderForValue) {
      copyOnWrite();
      instance.setInputResourceBrowseResponse(builderForValue.build());
      return this;
    }
    public Builder mergeInputResourceBrowseResponse(InputResourceBrowseResponse value) {
      copyOnWrite();
      instance.mergeInputResourceBrowseResponse(value);
      return this;
    }
    public Builder clearInputResourceBrowseResponse() {
      copyOnWrite();
      instance.clearInputResourceBrowseResponse();
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new StreamEnvelope();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "payload_",
            "payloadCase_",
            "protocolVersion_",
            "connectionId_",
            "connectionEpoch_",
            "seq_",
            "ackSeq_",
            "messageId_",
            "sentAtUnixMs_",
            CatalogSnapshot.class,
            ConversationSnapshot.class,
            ConversationEvent.class,
            ContentChunk.class,
            ControlCommand.class,
            ControlReceipt.class,
            SnapshotRequest.class,
            StreamError.class,
            CatalogRequest.class,
            LocalResourceRequest.class,
            LocalResourceResponse.class,
            TurnLiveStatus.class,
            AgentInstancesChanged.class,
            DirectoryBrowseRequest.class,
            DirectoryBrowseResponse.class,
            WorkspaceCommand.class,
            WorkspaceResult.class,
            ConversationLifecycleCommand.class,
            ConversationLifecycleResult.class,
            ExecutionProfileRequest.class,
            ExecutionProfileResponse.class,
            ConversationHistoryRequest.class,
            ConversationHistoryPage.class,
            InputResourceBrowseRequest.class,
            InputResourceBrowseResponse.class,
          };
          java.lang.String info =
              "\u0000 \u0001\u0000\u00013 \u0000\u0000\u0000\u0001\u000b\u0002\u0208" +
              "\u0003\u0003\u0004\u0003\u0005\u0003\u0006\u0208\u0007\u0002\u0017<\u0000\u0018<" +
              "\u0000\u0019<\u0000\u001a<\u0000\u001b<\u0000\u001c<\u0000\u001d<\u0000\u001e<\u0000" +
              "\u001f<\u0000\"<\u0000#<\u0000$<\u0000%<\u0000(<\u0000)<\u0000*<\u0000+<\u0000" +
              ",<\u0000-<\u0000.<\u0000/<\u00000<\u00001<\u00002<\u00003<\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<StreamEnvelope> parser = PARSER;
        if (parser == null) {
          synchronized (StreamEnvelope.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<StreamEnvelope>(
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
    throw null;
  }


  private static final StreamEnvelope DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new StreamEnvelope();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      StreamEnvelope.class, DEFAULT_INSTANCE);
  }

  public static StreamEnvelope getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<StreamEnvelope> PARSER;

  public static com.google.protobuf.Parser<StreamEnvelope> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
