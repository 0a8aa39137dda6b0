/*
 * Maps the numeric wire values 0 through 4 of a directory browse purpose to enum constants and
 * back, with UNRECOGNIZED standing in for any other number. forNumber is the one lookup that
 * valueOf, the value map and the verifier all delegate to, so a new constant needs a case there
 * plus a matching _VALUE constant. getNumber refuses UNRECOGNIZED because it has no real wire
 * number. The value map and verifier give the protobuf lite runtime a way to resolve and
 * range-check incoming numbers.
 */
package cn.belleria.agentsidecar.protocol.v1;

/**
 * <p>Protobuf enum {@code cn.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose}</p>
 */
public enum DirectoryBrowsePurpose
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>DIRECTORY_BROWSE_PURPOSE_UNSPECIFIED = 0;</code>
   */
  DIRECTORY_BROWSE_PURPOSE_UNSPECIFIED(0),
  /**
   * <code>DIRECTORY_BROWSE_PURPOSE_REGISTER_WORKSPACE = 1;</code>
   */
  DIRECTORY_BROWSE_PURPOSE_REGISTER_WORKSPACE(1),
  /**
   * <code>DIRECTORY_BROWSE_PURPOSE_CREATE_WORKSPACE = 2;</code>
   */
  DIRECTORY_BROWSE_PURPOSE_CREATE_WORKSPACE(2),
  /**
   * <code>DIRECTORY_BROWSE_PURPOSE_RELINK_WORKSPACE = 3;</code>
   */
  DIRECTORY_BROWSE_PURPOSE_RELINK_WORKSPACE(3),
  /**
   * <code>DIRECTORY_BROWSE_PURPOSE_CREATE_CONVERSATION = 4;</code>
   */
  DIRECTORY_BROWSE_PURPOSE_CREATE_CONVERSATION(4),
  /**
   * Carries -1 only as a placeholder; forNumber never returns it, so getters such as
   * DirectoryBrowseRequest.getPurpose substitute it when forNumber yields null.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>DIRECTORY_BROWSE_PURPOSE_UNSPECIFIED = 0;</code>
   */
  public static final int DIRECTORY_BROWSE_PURPOSE_UNSPECIFIED_VALUE = 0;
  /**
   * <code>DIRECTORY_BROWSE_PURPOSE_REGISTER_WORKSPACE = 1;</code>
   */
  public static final int DIRECTORY_BROWSE_PURPOSE_REGISTER_WORKSPACE_VALUE = 1;
  /**
   * <code>DIRECTORY_BROWSE_PURPOSE_CREATE_WORKSPACE = 2;</code>
   */
  public static final int DIRECTORY_BROWSE_PURPOSE_CREATE_WORKSPACE_VALUE = 2;
  /**
   * <code>DIRECTORY_BROWSE_PURPOSE_RELINK_WORKSPACE = 3;</code>
   */
  public static final int DIRECTORY_BROWSE_PURPOSE_RELINK_WORKSPACE_VALUE = 3;
  /**
   * <code>DIRECTORY_BROWSE_PURPOSE_CREATE_CONVERSATION = 4;</code>
   */
  public static final int DIRECTORY_BROWSE_PURPOSE_CREATE_CONVERSATION_VALUE = 4;


  @Override
  public final int getNumber() {
    // The -1 held by UNRECOGNIZED must not be written as a real number, so asking for it throws
    // instead.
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
  public static DirectoryBrowsePurpose valueOf(int value) {
    // Same result as forNumber, including null for unknown numbers.
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static DirectoryBrowsePurpose forNumber(int value) {
    switch (value) {
      case 0: return DIRECTORY_BROWSE_PURPOSE_UNSPECIFIED;
      case 1: return DIRECTORY_BROWSE_PURPOSE_REGISTER_WORKSPACE;
      case 2: return DIRECTORY_BROWSE_PURPOSE_CREATE_WORKSPACE;
      case 3: return DIRECTORY_BROWSE_PURPOSE_RELINK_WORKSPACE;
      case 4: return DIRECTORY_BROWSE_PURPOSE_CREATE_CONVERSATION;
      // Unknown numbers, for example 7 or -1, give null rather than UNRECOGNIZED, so -1 does not
      // map back to UNRECOGNIZED.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<DirectoryBrowsePurpose>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * One shared instance that delegates to forNumber, so it agrees with it for every number.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      DirectoryBrowsePurpose> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<DirectoryBrowsePurpose>() {
          public DirectoryBrowsePurpose findValueByNumber(int number) {
            return DirectoryBrowsePurpose.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return DirectoryBrowsePurposeVerifier.INSTANCE;
  }

  private static final class DirectoryBrowsePurposeVerifier implements
       com.google.protobuf.Internal.EnumVerifier {
          static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
              new DirectoryBrowsePurposeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // A number is in range exactly when forNumber knows it: 0 to 4 pass, and anything
            // else, including -1, fails.
            return DirectoryBrowsePurpose.forNumber(number) != null;
          }
        };


  /**
   * Wire number fixed at construction and read back through getNumber.
   */
  private final int value;

  private DirectoryBrowsePurpose(int value) {
    this.value = value;
  }

  // @@protoc_insertion_point(enum_scope:cn.belleria.agentsidecar.protocol.v1.DirectoryBrowsePurpose)
}
