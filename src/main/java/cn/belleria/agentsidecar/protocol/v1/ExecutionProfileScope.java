/*
 * Maps the numeric scope carried in messages to enum constants and back. forNumber is the one
 * lookup: valueOf, the value map and the verifier all delegate to it, so a new constant needs both
 * a new case there and a matching _VALUE field. getNumber refuses UNRECOGNIZED, whose -1 is not a
 * real scope number.
 */
package cn.belleria.agentsidecar.protocol.v1;

public enum ExecutionProfileScope
        implements com.google.protobuf.Internal.EnumLite {
    EXECUTION_PROFILE_SCOPE_UNSPECIFIED(0),
    EXECUTION_PROFILE_SCOPE_CONVERSATION_CREATE(1),
    EXECUTION_PROFILE_SCOPE_TURN_START(2),
    /**
     * Returned by ExecutionProfileRequest.getScope when forNumber gives null; a stored 7 reads
     * back as UNRECOGNIZED while getScopeValue still returns 7.
     */
    UNRECOGNIZED(-1),
    ;

    public static final int EXECUTION_PROFILE_SCOPE_UNSPECIFIED_VALUE = 0;
    public static final int EXECUTION_PROFILE_SCOPE_CONVERSATION_CREATE_VALUE = 1;
    public static final int EXECUTION_PROFILE_SCOPE_TURN_START_VALUE = 2;


    @Override
    public final int getNumber() {
        // Throwing here keeps the placeholder -1 from ever being used as a scope number.
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
        }
        return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ExecutionProfileScope valueOf(int value) {
        return forNumber(value);
    }

    public static ExecutionProfileScope forNumber(int value) {
        switch (value) {
            case 0:
                return EXECUTION_PROFILE_SCOPE_UNSPECIFIED;
            case 1:
                return EXECUTION_PROFILE_SCOPE_CONVERSATION_CREATE;
            case 2:
                return EXECUTION_PROFILE_SCOPE_TURN_START;
            // Unknown numbers, including -1, give null rather than UNRECOGNIZED, so callers choose
            // their own fallback.
            default:
                return null;
        }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<ExecutionProfileScope>
    internalGetValueMap() {
        return internalValueMap;
    }

    private static final com.google.protobuf.Internal.EnumLiteMap<
            ExecutionProfileScope> internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<ExecutionProfileScope>() {
                @Override
                public ExecutionProfileScope findValueByNumber(int number) {
                    return ExecutionProfileScope.forNumber(number);
                }
            };

    public static com.google.protobuf.Internal.EnumVerifier
    internalGetVerifier() {
        return ExecutionProfileScopeVerifier.INSTANCE;
    }

    private static final class ExecutionProfileScopeVerifier implements com.google.protobuf.Internal.EnumVerifier {
        static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                new ExecutionProfileScopeVerifier();

        @Override
        public boolean isInRange(int number) {
            // True only for 0, 1 and 2; for example 3 gives false.
            return ExecutionProfileScope.forNumber(number) != null;
        }
    }

    private final int value;

    private ExecutionProfileScope(int value) {
        this.value = value;
    }
}
