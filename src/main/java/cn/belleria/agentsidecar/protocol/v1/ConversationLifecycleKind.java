/*
 * Maps the wire numbers 0 to 4 of a conversation lifecycle kind to enum constants and back, with
 * UNRECOGNIZED standing for any number outside that set. forNumber is the one lookup: valueOf, the
 * value map and the verifier all call it, so a new constant needs a new case there as well as a
 * declaration. getNumber gives the reverse mapping.
 */
package cn.belleria.agentsidecar.protocol.v1;

/**
 * Protobuf enum {@code ConversationLifecycleKind}
 */
public enum ConversationLifecycleKind
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>CONVERSATION_LIFECYCLE_KIND_UNSPECIFIED = 0;</code>
   */
  CONVERSATION_LIFECYCLE_KIND_UNSPECIFIED(0),
  /**
   * <code>CONVERSATION_LIFECYCLE_KIND_CREATE = 1;</code>
   */
  CONVERSATION_LIFECYCLE_KIND_CREATE(1),
  /**
   * <code>CONVERSATION_LIFECYCLE_KIND_ARCHIVE = 2;</code>
   */
  CONVERSATION_LIFECYCLE_KIND_ARCHIVE(2),
  /**
   * <code>CONVERSATION_LIFECYCLE_KIND_UNARCHIVE = 3;</code>
   */
  CONVERSATION_LIFECYCLE_KIND_UNARCHIVE(3),
  /**
   * <code>CONVERSATION_LIFECYCLE_KIND_DELETE = 4;</code>
   */
  CONVERSATION_LIFECYCLE_KIND_DELETE(4),
  /**
   * forNumber never returns this constant and getNumber throws for it, so its -1 is never written
   * as a wire value.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>CONVERSATION_LIFECYCLE_KIND_UNSPECIFIED = 0;</code>
   */
  public static final int CONVERSATION_LIFECYCLE_KIND_UNSPECIFIED_VALUE = 0;
  /**
   * <code>CONVERSATION_LIFECYCLE_KIND_CREATE = 1;</code>
   */
  public static final int CONVERSATION_LIFECYCLE_KIND_CREATE_VALUE = 1;
  /**
   * <code>CONVERSATION_LIFECYCLE_KIND_ARCHIVE = 2;</code>
   */
  public static final int CONVERSATION_LIFECYCLE_KIND_ARCHIVE_VALUE = 2;
  /**
   * <code>CONVERSATION_LIFECYCLE_KIND_UNARCHIVE = 3;</code>
   */
  public static final int CONVERSATION_LIFECYCLE_KIND_UNARCHIVE_VALUE = 3;
  /**
   * <code>CONVERSATION_LIFECYCLE_KIND_DELETE = 4;</code>
   */
  public static final int CONVERSATION_LIFECYCLE_KIND_DELETE_VALUE = 4;


  @Override
  public final int getNumber() {
    // UNRECOGNIZED has no real wire number, so this throws instead of returning -1; the raw number
    // is still available from getKindValue on the command.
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
  public static ConversationLifecycleKind valueOf(int value) {
    return forNumber(value);
  }

  public static ConversationLifecycleKind forNumber(int value) {
    switch (value) {
      case 0: return CONVERSATION_LIFECYCLE_KIND_UNSPECIFIED;
      case 1: return CONVERSATION_LIFECYCLE_KIND_CREATE;
      case 2: return CONVERSATION_LIFECYCLE_KIND_ARCHIVE;
      case 3: return CONVERSATION_LIFECYCLE_KIND_UNARCHIVE;
      case 4: return CONVERSATION_LIFECYCLE_KIND_DELETE;
      // Any number outside 0 to 4, for example 7 or -1, gives null rather than UNRECOGNIZED;
      // callers such as the getStatus pattern in ConversationLifecycleResult turn that null into
      // UNRECOGNIZED themselves.
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<ConversationLifecycleKind>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Runtime lookup table that resolves wire numbers through forNumber, so unknown numbers resolve
   * to null here too.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      ConversationLifecycleKind> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<ConversationLifecycleKind>() {
          @java.lang.Override
          public ConversationLifecycleKind findValueByNumber(int number) {
            return ConversationLifecycleKind.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier
      internalGetVerifier() {
    return ConversationLifecycleKindVerifier.INSTANCE;
  }

  private static final class ConversationLifecycleKindVerifier implements
       com.google.protobuf.Internal.EnumVerifier {
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ConversationLifecycleKindVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // For example, 3 is in range and 5 is not, because forNumber(5) returns null.
            return ConversationLifecycleKind.forNumber(number) != null;
          }
        };

  private final int value;

  private ConversationLifecycleKind(int value) {
    // Each constant's number is fixed at declaration, for example CREATE stores 1.
    this.value = value;
  }
}
