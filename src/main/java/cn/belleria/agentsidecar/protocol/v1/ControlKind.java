/*
 * Maps each control-command kind to its wire number and back. forNumber turns a number into a
 * constant, and both the value map and the verifier delegate to it, so they all agree on which
 * numbers are known. getNumber goes the other way using the number each constant was built with.
 * UNRECOGNIZED stands for a wire number with no constant here; it carries -1, which getNumber
 * refuses to return.
 */
package cn.belleria.agentsidecar.protocol.v1;

public enum ControlKind
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>CONTROL_KIND_UNSPECIFIED = 0;</code>
   */
  CONTROL_KIND_UNSPECIFIED(0),
  /**
   * <code>CONTROL_KIND_START_TURN = 1;</code>
   */
  CONTROL_KIND_START_TURN(1),
  /**
   * <code>CONTROL_KIND_STEER_TURN = 2;</code>
   */
  CONTROL_KIND_STEER_TURN(2),
  /**
   * <code>CONTROL_KIND_INTERRUPT_TURN = 3;</code>
   */
  CONTROL_KIND_INTERRUPT_TURN(3),
  /**
   * <code>CONTROL_KIND_DECIDE_COMMAND_APPROVAL = 4;</code>
   */
  CONTROL_KIND_DECIDE_COMMAND_APPROVAL(4),
  /**
   * <code>CONTROL_KIND_DECIDE_FILE_APPROVAL = 5;</code>
   */
  CONTROL_KIND_DECIDE_FILE_APPROVAL(5),
  /**
   * <code>CONTROL_KIND_RESPOND_PERMISSION_APPROVAL = 6;</code>
   */
  CONTROL_KIND_RESPOND_PERMISSION_APPROVAL(6),
  /**
   * <code>CONTROL_KIND_SUBMIT_USER_INPUT = 7;</code>
   */
  CONTROL_KIND_SUBMIT_USER_INPUT(7),
  /**
   * <code>CONTROL_KIND_SUBMIT_MCP_ELICITATION = 8;</code>
   */
  CONTROL_KIND_SUBMIT_MCP_ELICITATION(8),
  /**
   * forNumber never returns UNRECOGNIZED, and its -1 is never handed out because getNumber throws
   * for this constant.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>CONTROL_KIND_UNSPECIFIED = 0;</code>
   */
  public static final int CONTROL_KIND_UNSPECIFIED_VALUE = 0;
  /**
   * <code>CONTROL_KIND_START_TURN = 1;</code>
   */
  public static final int CONTROL_KIND_START_TURN_VALUE = 1;
  /**
   * <code>CONTROL_KIND_STEER_TURN = 2;</code>
   */
  public static final int CONTROL_KIND_STEER_TURN_VALUE = 2;
  /**
   * <code>CONTROL_KIND_INTERRUPT_TURN = 3;</code>
   */
  public static final int CONTROL_KIND_INTERRUPT_TURN_VALUE = 3;
  /**
   * <code>CONTROL_KIND_DECIDE_COMMAND_APPROVAL = 4;</code>
   */
  public static final int CONTROL_KIND_DECIDE_COMMAND_APPROVAL_VALUE = 4;
  /**
   * <code>CONTROL_KIND_DECIDE_FILE_APPROVAL = 5;</code>
   */
  public static final int CONTROL_KIND_DECIDE_FILE_APPROVAL_VALUE = 5;
  /**
   * <code>CONTROL_KIND_RESPOND_PERMISSION_APPROVAL = 6;</code>
   */
  public static final int CONTROL_KIND_RESPOND_PERMISSION_APPROVAL_VALUE = 6;
  /**
   * <code>CONTROL_KIND_SUBMIT_USER_INPUT = 7;</code>
   */
  public static final int CONTROL_KIND_SUBMIT_USER_INPUT_VALUE = 7;
  /**
   * <code>CONTROL_KIND_SUBMIT_MCP_ELICITATION = 8;</code>
   */
  public static final int CONTROL_KIND_SUBMIT_MCP_ELICITATION_VALUE = 8;


  /**
   * Returns the number stored at construction; for example, CONTROL_KIND_STEER_TURN gives 2.
   */
  public final int getNumber() {
    // Throws rather than give out -1, because forNumber does not map -1 back to any constant.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static ControlKind valueOf(int value) {
    // Gives the same result as forNumber, including null for unknown numbers.
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static ControlKind forNumber(int value) {
    // Known numbers 0 through 8 map one-to-one to constants. Any other number, such as 9 or -1,
    // falls to the default case.
    switch (value) {
      case 0: return CONTROL_KIND_UNSPECIFIED;
      case 1: return CONTROL_KIND_START_TURN;
      case 2: return CONTROL_KIND_STEER_TURN;
      case 3: return CONTROL_KIND_INTERRUPT_TURN;
      case 4: return CONTROL_KIND_DECIDE_COMMAND_APPROVAL;
      case 5: return CONTROL_KIND_DECIDE_FILE_APPROVAL;
      case 6: return CONTROL_KIND_RESPOND_PERMISSION_APPROVAL;
      case 7: return CONTROL_KIND_SUBMIT_USER_INPUT;
      case 8: return CONTROL_KIND_SUBMIT_MCP_ELICITATION;
      // Returns null, not UNRECOGNIZED, so callers must check for null before using the result.
      default: return null;
    }
  }

  /**
   * Lookup table the protobuf runtime uses to resolve enum numbers. It gives the same answers as
   * forNumber.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<ControlKind>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      ControlKind> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<ControlKind>() {
          @java.lang.Override
          public ControlKind findValueByNumber(int number) {
            return ControlKind.forNumber(number);
          }
        };

  /**
   * Lets the parser ask whether a number is a known kind without creating a constant.
   */
  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return ControlKindVerifier.INSTANCE;
  }

  private static final class ControlKindVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          /**
           * A single shared instance that holds no state.
           */
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ControlKindVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // A number is in range exactly when forNumber finds a constant for it, so 8 passes and
            // 9 fails.
            return ControlKind.forNumber(number) != null;
          }
        };

  /**
   * The wire number fixed for each constant by its constructor argument.
   */
  private final int value;

  private ControlKind(int value) {
    this.value = value;
  }

}
