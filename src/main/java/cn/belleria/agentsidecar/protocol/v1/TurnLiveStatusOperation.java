/*
 * Maps the wire numbers 0, 1 and 2 of the operation field to enum constants and back, with one
 * extra constant for numbers outside that set. forNumber is the single lookup that valueOf, the
 * value map and the range verifier all delegate to, so a new constant needs a new case there.
 * TurnLiveStatus keeps the raw int and falls back to UNRECOGNIZED when forNumber returns null.
 */
package cn.belleria.agentsidecar.protocol.v1;

public enum TurnLiveStatusOperation
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>TURN_LIVE_STATUS_OPERATION_UNSPECIFIED = 0;</code>
   */
  TURN_LIVE_STATUS_OPERATION_UNSPECIFIED(0),
  /**
   * <code>TURN_LIVE_STATUS_OPERATION_UPSERT = 1;</code>
   */
  TURN_LIVE_STATUS_OPERATION_UPSERT(1),
  /**
   * <code>TURN_LIVE_STATUS_OPERATION_CLEAR = 2;</code>
   */
  TURN_LIVE_STATUS_OPERATION_CLEAR(2),
  /**
   * Stands for any wire number that forNumber does not know; its -1 is never handed out by
   * getNumber.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>TURN_LIVE_STATUS_OPERATION_UNSPECIFIED = 0;</code>
   */
  public static final int TURN_LIVE_STATUS_OPERATION_UNSPECIFIED_VALUE = 0;
  /**
   * <code>TURN_LIVE_STATUS_OPERATION_UPSERT = 1;</code>
   */
  public static final int TURN_LIVE_STATUS_OPERATION_UPSERT_VALUE = 1;
  /**
   * <code>TURN_LIVE_STATUS_OPERATION_CLEAR = 2;</code>
   */
  public static final int TURN_LIVE_STATUS_OPERATION_CLEAR_VALUE = 2;


  @java.lang.Override
  public final int getNumber() {
    // Asking the catch-all constant for its number throws, so -1 cannot be written back as a real
    // value.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @param value The number of the enum to look for.
   * @return The enum associated with the given number.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static TurnLiveStatusOperation valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Returns null, not UNRECOGNIZED, for unknown input: 3 and -1 both reach default and yield null,
   * so callers must handle null themselves.
   */
  public static TurnLiveStatusOperation forNumber(int value) {
    switch (value) {
      case 0: return TURN_LIVE_STATUS_OPERATION_UNSPECIFIED;
      case 1: return TURN_LIVE_STATUS_OPERATION_UPSERT;
      case 2: return TURN_LIVE_STATUS_OPERATION_CLEAR;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<TurnLiveStatusOperation>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      TurnLiveStatusOperation> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<TurnLiveStatusOperation>() {
          public TurnLiveStatusOperation findValueByNumber(int number) {
            return TurnLiveStatusOperation.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return TurnLiveStatusOperationVerifier.INSTANCE;
  }

  private static final class TurnLiveStatusOperationVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new TurnLiveStatusOperationVerifier();
          @java.lang.Override 
          public boolean isInRange(int number) { 
            // A number is in range only when forNumber finds a constant, so 0, 1 and 2 pass and
            // every other number fails.
            return TurnLiveStatusOperation.forNumber(number) != null; 
          } 
        };

  private final int value;

  private TurnLiveStatusOperation(int value) {
    this.value = value;
  }

}
