/*
 * Maps agent-health wire integers to enum constants for the protobuf lite runtime, covering 0, 1,
 * 3, 4, 5, 7 and 8, with gaps at 2 and 6. forNumber is the single switch that valueOf, the value
 * map and the verifier all go through, so any new constant needs a matching case there.
 * UNRECOGNIZED marks any other number: AgentHealth.getState returns it when its stored integer has
 * no case.
 */
package cn.belleria.agentsidecar.protocol.v1;

public enum AgentHealthState
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>AGENT_HEALTH_STATE_UNSPECIFIED = 0;</code>
   */
  AGENT_HEALTH_STATE_UNSPECIFIED(0),
  /**
   * <code>AGENT_HEALTH_STATE_READY = 1;</code>
   */
  AGENT_HEALTH_STATE_READY(1),
  /**
   * <code>AGENT_HEALTH_STATE_DISCONNECTED = 3;</code>
   */
  AGENT_HEALTH_STATE_DISCONNECTED(3),
  /**
   * <code>AGENT_HEALTH_STATE_UNAVAILABLE = 4;</code>
   */
  AGENT_HEALTH_STATE_UNAVAILABLE(4),
  /**
   * <code>AGENT_HEALTH_STATE_CONNECTING = 5;</code>
   */
  AGENT_HEALTH_STATE_CONNECTING(5),
  /**
   * <code>AGENT_HEALTH_STATE_INCOMPATIBLE = 7;</code>
   */
  AGENT_HEALTH_STATE_INCOMPATIBLE(7),
  /**
   * <code>AGENT_HEALTH_STATE_DISABLED = 8;</code>
   */
  AGENT_HEALTH_STATE_DISABLED(8),
  /**
   * The -1 is held only as a field value; getNumber throws for this constant, so it can never be
   * turned back into a wire number.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>AGENT_HEALTH_STATE_UNSPECIFIED = 0;</code>
   */
  public static final int AGENT_HEALTH_STATE_UNSPECIFIED_VALUE = 0;
  /**
   * <code>AGENT_HEALTH_STATE_READY = 1;</code>
   */
  public static final int AGENT_HEALTH_STATE_READY_VALUE = 1;
  /**
   * <code>AGENT_HEALTH_STATE_DISCONNECTED = 3;</code>
   */
  public static final int AGENT_HEALTH_STATE_DISCONNECTED_VALUE = 3;
  /**
   * <code>AGENT_HEALTH_STATE_UNAVAILABLE = 4;</code>
   */
  public static final int AGENT_HEALTH_STATE_UNAVAILABLE_VALUE = 4;
  /**
   * <code>AGENT_HEALTH_STATE_CONNECTING = 5;</code>
   */
  public static final int AGENT_HEALTH_STATE_CONNECTING_VALUE = 5;
  /**
   * <code>AGENT_HEALTH_STATE_INCOMPATIBLE = 7;</code>
   */
  public static final int AGENT_HEALTH_STATE_INCOMPATIBLE_VALUE = 7;
  /**
   * <code>AGENT_HEALTH_STATE_DISABLED = 8;</code>
   */
  public static final int AGENT_HEALTH_STATE_DISABLED_VALUE = 8;


  /**
   * Gives the same result as forNumber, including null for unknown numbers.
   */
  @java.lang.Deprecated
  public static AgentHealthState valueOf(int value) {
    return forNumber(value);
  }

  public static AgentHealthState forNumber(int value) {
    // The gaps matter: forNumber(2) and forNumber(6) return null even though they fall between
    // known values, and AgentHealth.getState then reports UNRECOGNIZED.
    switch (value) {
      case 0: return AGENT_HEALTH_STATE_UNSPECIFIED;
      case 1: return AGENT_HEALTH_STATE_READY;
      case 3: return AGENT_HEALTH_STATE_DISCONNECTED;
      case 4: return AGENT_HEALTH_STATE_UNAVAILABLE;
      case 5: return AGENT_HEALTH_STATE_CONNECTING;
      case 7: return AGENT_HEALTH_STATE_INCOMPATIBLE;
      case 8: return AGENT_HEALTH_STATE_DISABLED;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<AgentHealthState>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final com.google.protobuf.Internal.EnumLiteMap<
      AgentHealthState> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<AgentHealthState>() {
          // Lets runtime code look up constants by number without naming this enum, and the
          // results match forNumber exactly.
          public AgentHealthState findValueByNumber(int number) {
            return AgentHealthState.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return AgentHealthStateVerifier.INSTANCE;
  }

  private static final class AgentHealthStateVerifier implements 
       com.google.protobuf.Internal.EnumVerifier{
    static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new AgentHealthStateVerifier();
    @java.lang.Override
    public boolean isInRange(int number) {
      // True for the seven listed numbers only; for example, isInRange(6) is false.
      return AgentHealthState.forNumber(number) != null;
    }
  };

  private final int value;

  private AgentHealthState(int value) {
    this.value = value;
  }

  public final int getNumber() {
    // Throws rather than returning -1, so AgentHealth.setState(UNRECOGNIZED), which calls
    // getNumber, fails with this exception.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }
}
