/*
 * Maps the numeric kind values carried in a workspace command (0 through 5) to enum constants and
 * back. forNumber is the single lookup, and valueOf, the value map and the verifier all delegate
 * to it, so a new constant also needs a new case there. Numbers outside 0 to 5 come back as null
 * from forNumber, and WorkspaceCommand.getKind swaps that null for UNRECOGNIZED. UNRECOGNIZED's -1
 * is a sentinel that getNumber refuses to return.
 */
package cn.belleria.agentsidecar.protocol.v1;

public enum WorkspaceCommandKind
    implements com.google.protobuf.Internal.EnumLite {
  WORKSPACE_COMMAND_KIND_UNSPECIFIED(0),
  WORKSPACE_COMMAND_KIND_LIST(1),
  WORKSPACE_COMMAND_KIND_CREATE(2),
  WORKSPACE_COMMAND_KIND_REGISTER(3),
  WORKSPACE_COMMAND_KIND_RELINK(4),
  WORKSPACE_COMMAND_KIND_REMOVE(5),
  /**
   * Stands for any wire number without a case in forNumber; its -1 is never looked up, so
   * forNumber(-1) yields null, not this constant.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>WORKSPACE_COMMAND_KIND_UNSPECIFIED = 0;</code>
   */
  public static final int WORKSPACE_COMMAND_KIND_UNSPECIFIED_VALUE = 0;
  /**
   * <code>WORKSPACE_COMMAND_KIND_LIST = 1;</code>
   */
  public static final int WORKSPACE_COMMAND_KIND_LIST_VALUE = 1;
  /**
   * <code>WORKSPACE_COMMAND_KIND_CREATE = 2;</code>
   */
  public static final int WORKSPACE_COMMAND_KIND_CREATE_VALUE = 2;
  /**
   * <code>WORKSPACE_COMMAND_KIND_REGISTER = 3;</code>
   */
  public static final int WORKSPACE_COMMAND_KIND_REGISTER_VALUE = 3;
  /**
   * <code>WORKSPACE_COMMAND_KIND_RELINK = 4;</code>
   */
  public static final int WORKSPACE_COMMAND_KIND_RELINK_VALUE = 4;
  /**
   * <code>WORKSPACE_COMMAND_KIND_REMOVE = 5;</code>
   */
  public static final int WORKSPACE_COMMAND_KIND_REMOVE_VALUE = 5;

  @Override
  public final int getNumber() {
    // Rejecting UNRECOGNIZED keeps -1 from being stored as if it were a real kind;
    // WorkspaceCommand.setKind calls getNumber, so passing UNRECOGNIZED there throws
    // IllegalArgumentException.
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
  public static WorkspaceCommandKind valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static WorkspaceCommandKind forNumber(int value) {
    switch (value) {
      case 0: return WORKSPACE_COMMAND_KIND_UNSPECIFIED;
      case 1: return WORKSPACE_COMMAND_KIND_LIST;
      case 2: return WORKSPACE_COMMAND_KIND_CREATE;
      case 3: return WORKSPACE_COMMAND_KIND_REGISTER;
      case 4: return WORKSPACE_COMMAND_KIND_RELINK;
      case 5: return WORKSPACE_COMMAND_KIND_REMOVE;
      // Unknown numbers such as 6 or -1 give null rather than throwing, leaving the fallback to
      // the caller.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<WorkspaceCommandKind>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      WorkspaceCommandKind> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<WorkspaceCommandKind>() {
          @java.lang.Override
          public WorkspaceCommandKind findValueByNumber(int number) {
            return WorkspaceCommandKind.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return WorkspaceCommandKindVerifier.INSTANCE;
  }

  private static final class WorkspaceCommandKindVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new WorkspaceCommandKindVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // Accepts exactly the numbers 0 to 5 by reusing forNumber's null result, so 4 passes
            // and 7 fails.
            return WorkspaceCommandKind.forNumber(number) != null;
          }
        };

  /**
   * Wire number fixed per constant by the constructor and read only through getNumber.
   */
  private final int value;

  private WorkspaceCommandKind(int value) {
    this.value = value;
  }
}
