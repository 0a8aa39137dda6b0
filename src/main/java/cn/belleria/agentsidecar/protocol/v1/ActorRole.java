/*
 * Maps the wire numbers 0 to 3 of a role field to enum constants, with UNRECOGNIZED for any other
 * number. The single lookup is forNumber, and both the value map and the verifier call it, so a
 * new constant also needs a case in its switch. getNumber refuses UNRECOGNIZED because it has no
 * wire number.
 */
package cn.belleria.agentsidecar.protocol.v1;

public enum ActorRole
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>ACTOR_ROLE_UNSPECIFIED = 0;</code>
   */
  ACTOR_ROLE_UNSPECIFIED(0),
  /**
   * <code>ACTOR_ROLE_USER = 1;</code>
   */
  ACTOR_ROLE_USER(1),
  /**
   * <code>ACTOR_ROLE_ASSISTANT = 2;</code>
   */
  ACTOR_ROLE_ASSISTANT(2),
  /**
   * <code>ACTOR_ROLE_SYSTEM = 3;</code>
   */
  ACTOR_ROLE_SYSTEM(3),
  /**
   * UNRECOGNIZED holds -1, but getNumber throws for it, so that -1 is never returned as a wire
   * number.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>ACTOR_ROLE_UNSPECIFIED = 0;</code>
   */
  public static final int ACTOR_ROLE_UNSPECIFIED_VALUE = 0;
  /**
   * <code>ACTOR_ROLE_USER = 1;</code>
   */
  public static final int ACTOR_ROLE_USER_VALUE = 1;
  /**
   * <code>ACTOR_ROLE_ASSISTANT = 2;</code>
   */
  public static final int ACTOR_ROLE_ASSISTANT_VALUE = 2;
  /**
   * <code>ACTOR_ROLE_SYSTEM = 3;</code>
   */
  public static final int ACTOR_ROLE_SYSTEM_VALUE = 3;


  @java.lang.Override
  public final int getNumber() {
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
  public static ActorRole valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Unknown numbers give null, not UNRECOGNIZED: forNumber(7) is null, so callers must handle null
   * themselves.
   */
  public static ActorRole forNumber(int value) {
    switch (value) {
      case 0: return ACTOR_ROLE_UNSPECIFIED;
      case 1: return ACTOR_ROLE_USER;
      case 2: return ACTOR_ROLE_ASSISTANT;
      case 3: return ACTOR_ROLE_SYSTEM;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<ActorRole>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      ActorRole> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<ActorRole>() {
          @java.lang.Override
          public ActorRole findValueByNumber(int number) {
            return ActorRole.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return ActorRoleVerifier.INSTANCE;
  }

  private static final class ActorRoleVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ActorRoleVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // A number is in range only when forNumber finds a case. For example, 2 is true, while
            // 7 and -1 are false, since UNRECOGNIZED has no case.
            return ActorRole.forNumber(number) != null;
          }
        };


  /**
   * Holds the wire number passed to the constructor, which getNumber returns for every constant
   * except UNRECOGNIZED.
   */
  private final int value;

  private ActorRole(int value) {
    this.value = value;
  }

}
