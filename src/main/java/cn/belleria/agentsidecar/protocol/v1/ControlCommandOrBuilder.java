/*
 * Read-only view of a control command's fields that callers can use for either the built message
 * or its builder. Each string field has a String getter and a Bytes getter returning the same text
 * as UTF-8. The params variants form a group read together with getParamsCase.
 */
package cn.belleria.agentsidecar.protocol.v1;

public interface ControlCommandOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  java.lang.String getCommandId();
  com.google.protobuf.ByteString
      getCommandIdBytes();

  com.google.protobuf.ByteString getSourceStateToken();

  long getExpiresAtUnixMs();

  /**
   * The Value getter returns the raw wire number, which keeps numbers that have no PrincipalType
   * constant; the enum getter is for known values.
   */
  int getActorPrincipalTypeValue();
  cn.belleria.agentsidecar.protocol.v1.PrincipalType getActorPrincipalType();

  java.lang.String getActorPrincipalId();
  com.google.protobuf.ByteString
      getActorPrincipalIdBytes();

  java.lang.String getAgentInstanceId();
  com.google.protobuf.ByteString
      getAgentInstanceIdBytes();

  java.lang.String getConversationId();
  com.google.protobuf.ByteString
      getConversationIdBytes();

  java.lang.String getDeviceId();
  com.google.protobuf.ByteString
      getDeviceIdBytes();

  java.lang.String getDeviceGrantId();
  com.google.protobuf.ByteString
      getDeviceGrantIdBytes();

  /**
   * As with the principal type, getKindValue keeps kind numbers that ControlKind does not list.
   */
  int getKindValue();
  cn.belleria.agentsidecar.protocol.v1.ControlKind getKind();

  /**
   * Each has method reports whether that params variant is the one present, and getParamsCase
   * names which variant, if any, is set.
   */
  boolean hasStartTurn();
  cn.belleria.agentsidecar.protocol.v1.StartTurnParams getStartTurn();

  boolean hasSteerTurn();
  cn.belleria.agentsidecar.protocol.v1.SteerTurnParams getSteerTurn();

  boolean hasInterruptTurn();
  cn.belleria.agentsidecar.protocol.v1.InterruptTurnParams getInterruptTurn();

  boolean hasInteractionResponse();
  cn.belleria.agentsidecar.protocol.v1.InteractionResponseParams getInteractionResponse();

  public cn.belleria.agentsidecar.protocol.v1.ControlCommand.ParamsCase getParamsCase();
}
