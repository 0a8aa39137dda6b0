/*
 * Maps the authorization-state wire integers 0, 1 and 2 to enum constants and back, for the
 * protobuf lite runtime. forNumber is the one switch that valueOf, the value map and the verifier
 * all delegate to, so a number it rejects is unknown everywhere. UNRECOGNIZED carries -1, but
 * getNumber refuses it by throwing.
 */
package cn.belleria.agentsidecar.protocol.v1;

public enum AgentAuthorizationState
    implements com.google.protobuf.Internal.EnumLite {
  AGENT_AUTHORIZATION_STATE_UNSPECIFIED(0),
  AGENT_AUTHORIZATION_STATE_AUTHORIZED(1),
  AGENT_AUTHORIZATION_STATE_UNAUTHORIZED(2),
  /**
   * The -1 is held only as a field value: forNumber(-1) returns null, so no lookup by number ever
   * yields this constant.
   */
  UNRECOGNIZED(-1),
  ;

  public static final int AGENT_AUTHORIZATION_STATE_UNSPECIFIED_VALUE = 0;
  public static final int AGENT_AUTHORIZATION_STATE_AUTHORIZED_VALUE = 1;
  public static final int AGENT_AUTHORIZATION_STATE_UNAUTHORIZED_VALUE = 2;

  @java.lang.Deprecated
  public static AgentAuthorizationState valueOf(int value) {
    return forNumber(value);
  }

  public static AgentAuthorizationState forNumber(int value) {
    // Unknown numbers such as 3 or -1 fall to default and give null, not UNRECOGNIZED, so callers
    // must handle null.
    switch (value) {
      case 0: return AGENT_AUTHORIZATION_STATE_UNSPECIFIED;
      case 1: return AGENT_AUTHORIZATION_STATE_AUTHORIZED;
      case 2: return AGENT_AUTHORIZATION_STATE_UNAUTHORIZED;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<AgentAuthorizationState>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      AgentAuthorizationState> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<AgentAuthorizationState>() {
          public AgentAuthorizationState findValueByNumber(int number) {
            return AgentAuthorizationState.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return AgentAuthorizationStateVerifier.INSTANCE;
  }

  private static final class AgentAuthorizationStateVerifier implements 
       com.google.protobuf.Internal.EnumVerifier{
    static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new AgentAuthorizationStateVerifier();
    @java.lang.Override
    public boolean isInRange(int number) {
      // True only for 0, 1 and 2; for example, isInRange(3) is false because forNumber(3) is null.
      return AgentAuthorizationState.forNumber(number) != null;
    }
  };

  private final int value;

  private AgentAuthorizationState(int value) {
    this.value = value;
  }

  public final int getNumber() {
    // UNRECOGNIZED's stored -1 is not a real wire number, so it is never handed out as one.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }
}
