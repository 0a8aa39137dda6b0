/*
 * Maps wire integers 0–8 to command status constants, with UNRECOGNIZED standing in for any number
 * outside that range. forNumber is the one lookup: valueOf, the value map and the verifier all
 * delegate to it, so adding a status needs a new case there as well as a new constant. getNumber
 * refuses UNRECOGNIZED because it has no wire number of its own.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.Internal;

public enum CommandStatus implements Internal.EnumLite {
    COMMAND_STATUS_UNSPECIFIED(0),
    COMMAND_STATUS_QUEUED(1),
    COMMAND_STATUS_DELIVERED(2),
    COMMAND_STATUS_DISPATCHING(3),
    COMMAND_STATUS_AGENT_ACCEPTED(4),
    COMMAND_STATUS_OBSERVED(5),
    COMMAND_STATUS_REJECTED(6),
    COMMAND_STATUS_UNKNOWN(7),
    COMMAND_STATUS_EXPIRED(8),
    UNRECOGNIZED(-1);

    /**
     * These integers repeat the numbers passed to the constants above; changing one without the
     * other makes the two disagree.
     */
    public static final int COMMAND_STATUS_AGENT_ACCEPTED_VALUE = 4;
    public static final int COMMAND_STATUS_DELIVERED_VALUE = 2;
    public static final int COMMAND_STATUS_DISPATCHING_VALUE = 3;
    public static final int COMMAND_STATUS_EXPIRED_VALUE = 8;
    public static final int COMMAND_STATUS_OBSERVED_VALUE = 5;
    public static final int COMMAND_STATUS_QUEUED_VALUE = 1;
    public static final int COMMAND_STATUS_REJECTED_VALUE = 6;
    public static final int COMMAND_STATUS_UNKNOWN_VALUE = 7;
    public static final int COMMAND_STATUS_UNSPECIFIED_VALUE = 0;
    /**
     * The protobuf runtime uses this map to turn parsed numbers into constants; because it calls
     * forNumber, an unknown number yields null here.
     */
    private static final Internal.EnumLiteMap<CommandStatus> internalValueMap = new Internal.EnumLiteMap<CommandStatus>() {
        public CommandStatus findValueByNumber(int number) {
            return CommandStatus.forNumber(number);
        }
    };
    private final int value;

    private CommandStatus(int value) {
        this.value = value;
    }

    @Deprecated
    public static CommandStatus valueOf(int value) {
        return forNumber(value);
    }

    /**
     * Numbers outside 0–8 return null, not UNRECOGNIZED; for example, forNumber(9) and
     * forNumber(-1) both give null, since -1 has no case.
     */
    public static CommandStatus forNumber(int value) {
        switch (value) {
            case 0:
                return COMMAND_STATUS_UNSPECIFIED;
            case 1:
                return COMMAND_STATUS_QUEUED;
            case 2:
                return COMMAND_STATUS_DELIVERED;
            case 3:
                return COMMAND_STATUS_DISPATCHING;
            case 4:
                return COMMAND_STATUS_AGENT_ACCEPTED;
            case 5:
                return COMMAND_STATUS_OBSERVED;
            case 6:
                return COMMAND_STATUS_REJECTED;
            case 7:
                return COMMAND_STATUS_UNKNOWN;
            case 8:
                return COMMAND_STATUS_EXPIRED;
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<CommandStatus> internalGetValueMap() {
        return internalValueMap;
    }

    public static Internal.EnumVerifier internalGetVerifier() {
        return CommandStatusVerifier.INSTANCE;
    }

    /**
     * UNRECOGNIZED carries -1 only as a placeholder, so asking for its number throws instead of
     * returning -1.
     */
    public final int getNumber() {
        if (this != UNRECOGNIZED) {
            return this.value;
        }
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }

    private static final class CommandStatusVerifier implements Internal.EnumVerifier {
        static final Internal.EnumVerifier INSTANCE = new CommandStatusVerifier();

        private CommandStatusVerifier() {
        }

        /**
         * This is true exactly for 0 through 8, because forNumber returns null for every other
         * number, including -1.
         */
        public boolean isInRange(int number) {
            return CommandStatus.forNumber(number) != null;
        }
    }
}
