package cn.belleria.agentsidecar.protocol.v1;

/**
 * Read view of a turn. getStatusValue gives the status number as sent on the wire, beside the
 * typed getStatus.
 */
public interface TurnOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return The turnId.
   */
  java.lang.String getTurnId();
  /**
   * @return The bytes for turnId.
   */
  com.google.protobuf.ByteString
      getTurnIdBytes();

  /**
   * @return The enum numeric value on the wire for status.
   */
  int getStatusValue();
  /**
   * @return The status.
   */
  cn.belleria.agentsidecar.protocol.v1.ConversationStatus getStatus();

  /**
   * getActivities takes an index from 0 to getActivitiesCount minus one.
   */
  java.util.List<cn.belleria.agentsidecar.protocol.v1.Activity> 
      getActivitiesList();
  cn.belleria.agentsidecar.protocol.v1.Activity getActivities(int index);
  int getActivitiesCount();

  /**
   * @return The startedAtUnixMs.
   */
  long getStartedAtUnixMs();

  /**
   * @return The completedAtUnixMs.
   */
  long getCompletedAtUnixMs();

  /**
   * @return Whether the terminalError field is set.
   */
  boolean hasTerminalError();
  /**
   * @return The terminalError.
   */
  cn.belleria.agentsidecar.protocol.v1.ErrorDetail getTerminalError();
}
