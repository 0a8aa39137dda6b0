package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.Internal;

/**
 * Protobuf enum {@code ManagementResultStatus}
 */
public enum ManagementResultStatus
    implements Internal.EnumLite {
  /**
   * <code>MANAGEMENT_RESULT_STATUS_UNSPECIFIED = 0;</code>
   */
  MANAGEMENT_RESULT_STATUS_UNSPECIFIED(0),
  /**
   * <code>MANAGEMENT_RESULT_STATUS_SUCCEEDED = 1;</code>
   */
  MANAGEMENT_RESULT_STATUS_SUCCEEDED(1),
  /**
   * <code>MANAGEMENT_RESULT_STATUS_REJECTED = 2;</code>
   */
  MANAGEMENT_RESULT_STATUS_REJECTED(2),
  /**
   * <code>MANAGEMENT_RESULT_STATUS_UNKNOWN = 3;</code>
   */
  MANAGEMENT_RESULT_STATUS_UNKNOWN(3),
  /**
   * Holds any wire number that has no constant here, so an unknown value survives instead of
   * failing. It has no number of its own, and getNumber refuses it, so -1 never goes out through
   * this enum.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>MANAGEMENT_RESULT_STATUS_UNSPECIFIED = 0;</code>
   */
  public static final int MANAGEMENT_RESULT_STATUS_UNSPECIFIED_VALUE = 0;
  /**
   * <code>MANAGEMENT_RESULT_STATUS_SUCCEEDED = 1;</code>
   */
  public static final int MANAGEMENT_RESULT_STATUS_SUCCEEDED_VALUE = 1;
  /**
   * <code>MANAGEMENT_RESULT_STATUS_REJECTED = 2;</code>
   */
  public static final int MANAGEMENT_RESULT_STATUS_REJECTED_VALUE = 2;
  /**
   * <code>MANAGEMENT_RESULT_STATUS_UNKNOWN = 3;</code>
   */
  public static final int MANAGEMENT_RESULT_STATUS_UNKNOWN_VALUE = 3;


  @Override
  public final int getNumber() {
    // UNRECOGNIZED has no real wire number, so this throws rather than hand back -1 as if it meant
    // something.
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
  public static ManagementResultStatus valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static ManagementResultStatus forNumber(int value) {
    // Returns null, not UNRECOGNIZED, for any number outside 0 to 3, such as 4 or -1. The verifier
    // below relies on that null.
    switch (value) {
      case 0: return MANAGEMENT_RESULT_STATUS_UNSPECIFIED;
      case 1: return MANAGEMENT_RESULT_STATUS_SUCCEEDED;
      case 2: return MANAGEMENT_RESULT_STATUS_REJECTED;
      case 3: return MANAGEMENT_RESULT_STATUS_UNKNOWN;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<ManagementResultStatus>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final Internal.EnumLiteMap<
      ManagementResultStatus> internalValueMap =
        new Internal.EnumLiteMap<ManagementResultStatus>() {
          @Override
          public ManagementResultStatus findValueByNumber(int number) {
            return ManagementResultStatus.forNumber(number);
          }
        };

  public static Internal.EnumVerifier
      internalGetVerifier() {
    return ManagementResultStatusVerifier.INSTANCE;
  }

  /**
   * Tells the parser which numbers map to a constant. For example, 2 is in range and 7 is not.
   */
  private static final class ManagementResultStatusVerifier implements
       Internal.EnumVerifier {
          static final Internal.EnumVerifier           INSTANCE = new ManagementResultStatusVerifier();
          @Override
          public boolean isInRange(int number) {
            return ManagementResultStatus.forNumber(number) != null;
          }
        };


  private final int value;

  private ManagementResultStatus(int value) {
    this.value = value;
  }

}
