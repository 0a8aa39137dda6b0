package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.Internal;

public enum CapabilityState implements Internal.EnumLite {
    /**
     * <code>CAPABILITY_STATE_UNSPECIFIED = 0;</code>
     */
    CAPABILITY_STATE_UNSPECIFIED(0),
    /**
     * <code>CAPABILITY_STATE_ENABLED = 1;</code>
     */
    CAPABILITY_STATE_ENABLED(1),
    /**
     * <code>CAPABILITY_STATE_BLOCKED = 2;</code>
     */
    CAPABILITY_STATE_BLOCKED(2),
    /**
     * Stands for any wire number not listed here, for example 3 from a newer peer.
     * Capability.getState returns it when forNumber gives null; it has no wire number of its own.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>CAPABILITY_STATE_UNSPECIFIED = 0;</code>
     */
    public static final int CAPABILITY_STATE_UNSPECIFIED_VALUE = 0;
    /**
     * <code>CAPABILITY_STATE_ENABLED = 1;</code>
     */
    public static final int CAPABILITY_STATE_ENABLED_VALUE = 1;
    /**
     * <code>CAPABILITY_STATE_BLOCKED = 2;</code>
     */
    public static final int CAPABILITY_STATE_BLOCKED_VALUE = 2;


    @Override
    public final int getNumber() {
        // Throwing keeps the -1 of UNRECOGNIZED off the wire, so setState(UNRECOGNIZED) fails here
        // instead of storing -1.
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
    public static CapabilityState valueOf(int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static CapabilityState forNumber(int value) {
        switch (value) {
            case 0: return CAPABILITY_STATE_UNSPECIFIED;
            case 1: return CAPABILITY_STATE_ENABLED;
            case 2: return CAPABILITY_STATE_BLOCKED;
            // Unlisted numbers give null, not UNRECOGNIZED, so callers must check for null.
            default: return null;
        }
    }

    public static Internal.EnumLiteMap<CapabilityState>
        internalGetValueMap() {
        return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
            CapabilityState> internalValueMap =
                new Internal.EnumLiteMap<CapabilityState>() {
                    @Override
                    public CapabilityState findValueByNumber(int number) {
                        return CapabilityState.forNumber(number);
                    }
                };

    public static Internal.EnumVerifier
        internalGetVerifier() {
        return CapabilityStateVerifier.INSTANCE;
    }

    private static final class CapabilityStateVerifier implements Internal.EnumVerifier {
        static final Internal.EnumVerifier
                INSTANCE = new CapabilityStateVerifier();
        @Override
        public boolean isInRange(int number) {
            // Only 0, 1 and 2 are in range; a new value needs a case in forNumber to pass.
            return CapabilityState.forNumber(number) != null;
        }
    };


    private final int value;

    private CapabilityState(int value) {
        this.value = value;
    }

}
