package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.Internal;

/**
 * <pre>
 * MCP elicitation protocol domain enums.
 * </pre>
 *
 * Protobuf enum {@code McpElicitationAction}
 */
public enum McpElicitationAction
    implements Internal.EnumLite {
  /**
   * <code>MCP_ELICITATION_ACTION_UNSPECIFIED = 0;</code>
   */
  MCP_ELICITATION_ACTION_UNSPECIFIED(0),
  /**
   * <code>MCP_ELICITATION_ACTION_ACCEPT = 1;</code>
   */
  MCP_ELICITATION_ACTION_ACCEPT(1),
  /**
   * <code>MCP_ELICITATION_ACTION_DECLINE = 2;</code>
   */
  MCP_ELICITATION_ACTION_DECLINE(2),
  /**
   * <code>MCP_ELICITATION_ACTION_CANCEL = 3;</code>
   */
  MCP_ELICITATION_ACTION_CANCEL(3),
  /**
   * Covers any wire number without a constant here, so an unknown action is kept rather than lost.
   * getNumber throws for it, so -1 is never sent back out.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>MCP_ELICITATION_ACTION_UNSPECIFIED = 0;</code>
   */
  public static final int MCP_ELICITATION_ACTION_UNSPECIFIED_VALUE = 0;
  /**
   * <code>MCP_ELICITATION_ACTION_ACCEPT = 1;</code>
   */
  public static final int MCP_ELICITATION_ACTION_ACCEPT_VALUE = 1;
  /**
   * <code>MCP_ELICITATION_ACTION_DECLINE = 2;</code>
   */
  public static final int MCP_ELICITATION_ACTION_DECLINE_VALUE = 2;
  /**
   * <code>MCP_ELICITATION_ACTION_CANCEL = 3;</code>
   */
  public static final int MCP_ELICITATION_ACTION_CANCEL_VALUE = 3;


  @Override
  public final int getNumber() {
    // UNRECOGNIZED stands for no particular number, so asking for one is an error rather than a
    // silent -1.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static McpElicitationAction valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static McpElicitationAction forNumber(int value) {
    // Only 0 to 3 map to a constant. Every other number, such as 5 or -1, gives null, which the
    // verifier below reads as out of range.
    switch (value) {
      case 0: return MCP_ELICITATION_ACTION_UNSPECIFIED;
      case 1: return MCP_ELICITATION_ACTION_ACCEPT;
      case 2: return MCP_ELICITATION_ACTION_DECLINE;
      case 3: return MCP_ELICITATION_ACTION_CANCEL;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<McpElicitationAction>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final Internal.EnumLiteMap<
      McpElicitationAction> internalValueMap =
        new Internal.EnumLiteMap<McpElicitationAction>() {
          @Override
          public McpElicitationAction findValueByNumber(int number) {
            return McpElicitationAction.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return McpElicitationActionVerifier.INSTANCE;
  }

  /**
   * Range check used when parsing. For example, 3 is accepted, and 9 is rejected because forNumber
   * returns null for it.
   */
  private static final class McpElicitationActionVerifier implements
       Internal.EnumVerifier {
          static final Internal.EnumVerifier           INSTANCE = new McpElicitationActionVerifier();
          @Override
          public boolean isInRange(int number) {
            return McpElicitationAction.forNumber(number) != null;
          }
        };


  private final int value;

  private McpElicitationAction(int value) {
    this.value = value;
  }

}
