/*
 * Maps each activity kind to the integer written on the wire, and back, for the protobuf lite
 * runtime. forNumber is the one lookup: the value map and the verifier both call it. Numbers 0
 * through 9 resolve to named constants, and any other number yields null. UNRECOGNIZED stands for
 * a wire number this enum does not know, and Activity.getKind turns a null lookup into that
 * constant.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.Internal;

public enum ActivityKind
    implements Internal.EnumLite {
  ACTIVITY_KIND_UNSPECIFIED(0),
  ACTIVITY_KIND_MESSAGE(1),
  ACTIVITY_KIND_COMMAND(2),
  ACTIVITY_KIND_FILE_CHANGE(3),
  ACTIVITY_KIND_DIFF(4),
  ACTIVITY_KIND_PLAN(5),
  ACTIVITY_KIND_GOAL(6),
  ACTIVITY_KIND_CONTEXT_COMPACTION(7),
  ACTIVITY_KIND_TOOL(8),
  ACTIVITY_KIND_REASONING(9),
  /**
   * The -1 here is only a placeholder. forNumber has no case for it, so forNumber(-1) returns null
   * rather than UNRECOGNIZED.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>ACTIVITY_KIND_UNSPECIFIED = 0;</code>
   */
  public static final int ACTIVITY_KIND_UNSPECIFIED_VALUE = 0;
  /**
   * <code>ACTIVITY_KIND_MESSAGE = 1;</code>
   */
  public static final int ACTIVITY_KIND_MESSAGE_VALUE = 1;
  /**
   * <code>ACTIVITY_KIND_COMMAND = 2;</code>
   */
  public static final int ACTIVITY_KIND_COMMAND_VALUE = 2;
  /**
   * <code>ACTIVITY_KIND_FILE_CHANGE = 3;</code>
   */
  public static final int ACTIVITY_KIND_FILE_CHANGE_VALUE = 3;
  /**
   * <code>ACTIVITY_KIND_DIFF = 4;</code>
   */
  public static final int ACTIVITY_KIND_DIFF_VALUE = 4;
  /**
   * <code>ACTIVITY_KIND_PLAN = 5;</code>
   */
  public static final int ACTIVITY_KIND_PLAN_VALUE = 5;
  /**
   * <code>ACTIVITY_KIND_GOAL = 6;</code>
   */
  public static final int ACTIVITY_KIND_GOAL_VALUE = 6;
  /**
   * <code>ACTIVITY_KIND_CONTEXT_COMPACTION = 7;</code>
   */
  public static final int ACTIVITY_KIND_CONTEXT_COMPACTION_VALUE = 7;
  /**
   * <code>ACTIVITY_KIND_TOOL = 8;</code>
   */
  public static final int ACTIVITY_KIND_TOOL_VALUE = 8;
  /**
   * <code>ACTIVITY_KIND_REASONING = 9;</code>
   */
  public static final int ACTIVITY_KIND_REASONING_VALUE = 9;


  @Override
  public final int getNumber() {
    // Throwing here, instead of returning -1, keeps the unknown placeholder from being written out
    // as if it were a real wire number.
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
  public static ActivityKind valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static ActivityKind forNumber(int value) {
    // Each case must match a constructor argument above. A constant added without a case here has
    // its number looked up as unknown. For example, forNumber(9) gives ACTIVITY_KIND_REASONING,
    // but forNumber(10) gives null.
    switch (value) {
      case 0: return ACTIVITY_KIND_UNSPECIFIED;
      case 1: return ACTIVITY_KIND_MESSAGE;
      case 2: return ACTIVITY_KIND_COMMAND;
      case 3: return ACTIVITY_KIND_FILE_CHANGE;
      case 4: return ACTIVITY_KIND_DIFF;
      case 5: return ACTIVITY_KIND_PLAN;
      case 6: return ACTIVITY_KIND_GOAL;
      case 7: return ACTIVITY_KIND_CONTEXT_COMPACTION;
      case 8: return ACTIVITY_KIND_TOOL;
      case 9: return ACTIVITY_KIND_REASONING;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<ActivityKind>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final Internal.EnumLiteMap<
      ActivityKind> internalValueMap =
        new Internal.EnumLiteMap<ActivityKind>() {
          @Override
          public ActivityKind findValueByNumber(int number) {
            return ActivityKind.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return ActivityKindVerifier.INSTANCE;
  }

  private static final class ActivityKindVerifier implements
       Internal.EnumVerifier {
          static final Internal.EnumVerifier           INSTANCE = new ActivityKindVerifier();
          @Override
          public boolean isInRange(int number) {
            // True exactly for the numbers forNumber maps, 0 through 9. Both -1 and 10 are out of
            // range, because neither has a case.
            return ActivityKind.forNumber(number) != null;
          }
        };

  /**
   * Holds the wire number passed to the constructor, which getNumber returns for every constant
   * except UNRECOGNIZED.
   */
  private final int value;

  private ActivityKind(int value) {
    this.value = value;
  }

}
