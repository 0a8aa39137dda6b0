/*
 * Maps the conversation status numbers 0 to 5 to enum constants and back, implementing
 * protobuf-lite's EnumLite so the runtime can look up parsed values. forNumber is the single
 * lookup: valueOf, the value map and the verifier all call it. Any number it rejects therefore
 * comes back as null or fails the range check. UNRECOGNIZED carries -1, and getNumber refuses to
 * return that number.
 */
package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.Internal;

public enum ConversationStatus
        implements Internal.EnumLite {
    /**
     * <code>CONVERSATION_STATUS_UNSPECIFIED = 0;</code>
     */
    CONVERSATION_STATUS_UNSPECIFIED(0),
    /**
     * <code>CONVERSATION_STATUS_IDLE = 1;</code>
     */
    CONVERSATION_STATUS_IDLE(1),
    /**
     * <code>CONVERSATION_STATUS_IN_PROGRESS = 2;</code>
     */
    CONVERSATION_STATUS_IN_PROGRESS(2),
    /**
     * <code>CONVERSATION_STATUS_COMPLETED = 3;</code>
     */
    CONVERSATION_STATUS_COMPLETED(3),
    /**
     * <code>CONVERSATION_STATUS_INTERRUPTED = 4;</code>
     */
    CONVERSATION_STATUS_INTERRUPTED(4),
    /**
     * <code>CONVERSATION_STATUS_FAILED = 5;</code>
     */
    CONVERSATION_STATUS_FAILED(5),
    /**
     * UNRECOGNIZED holds -1, but forNumber has no case for it, so forNumber(-1) returns null
     * rather than this constant.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>CONVERSATION_STATUS_UNSPECIFIED = 0;</code>
     */
    public static final int CONVERSATION_STATUS_UNSPECIFIED_VALUE = 0;
    /**
     * <code>CONVERSATION_STATUS_IDLE = 1;</code>
     */
    public static final int CONVERSATION_STATUS_IDLE_VALUE = 1;
    /**
     * <code>CONVERSATION_STATUS_IN_PROGRESS = 2;</code>
     */
    public static final int CONVERSATION_STATUS_IN_PROGRESS_VALUE = 2;
    /**
     * <code>CONVERSATION_STATUS_COMPLETED = 3;</code>
     */
    public static final int CONVERSATION_STATUS_COMPLETED_VALUE = 3;
    /**
     * <code>CONVERSATION_STATUS_INTERRUPTED = 4;</code>
     */
    public static final int CONVERSATION_STATUS_INTERRUPTED_VALUE = 4;
    /**
     * <code>CONVERSATION_STATUS_FAILED = 5;</code>
     */
    public static final int CONVERSATION_STATUS_FAILED_VALUE = 5;


    @Override
    public final int getNumber() {
        // Calling this on UNRECOGNIZED throws IllegalArgumentException instead of returning -1, so
        // callers holding a possibly unrecognized status must check for it first.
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
    public static ConversationStatus valueOf(int value) {
        // Gives exactly the same result as forNumber, including null for unknown numbers.
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ConversationStatus forNumber(int value) {
        switch (value) {
            case 0: return CONVERSATION_STATUS_UNSPECIFIED;
            case 1: return CONVERSATION_STATUS_IDLE;
            case 2: return CONVERSATION_STATUS_IN_PROGRESS;
            case 3: return CONVERSATION_STATUS_COMPLETED;
            case 4: return CONVERSATION_STATUS_INTERRUPTED;
            case 5: return CONVERSATION_STATUS_FAILED;
            // Any other number, for example 6 or -1, yields null rather than UNRECOGNIZED, so
            // callers must handle null.
            default: return null;
        }
    }

    public static Internal.EnumLiteMap<ConversationStatus>
    internalGetValueMap() {
        return internalValueMap;
    }
    /**
     * This lookup map, handed out to the protobuf runtime, only forwards to forNumber, so it
     * returns null for the same numbers.
     */
    private static final Internal.EnumLiteMap<
            ConversationStatus> internalValueMap =
            new Internal.EnumLiteMap<ConversationStatus>() {
                @Override
                public ConversationStatus findValueByNumber(int number) {
                    return ConversationStatus.forNumber(number);
                }
            };

    public static Internal.EnumVerifier 
            internalGetVerifier() {
        return ConversationStatusVerifier.INSTANCE;
    }

    private static final class ConversationStatusVerifier implements 
             Internal.EnumVerifier { 
                static final Internal.EnumVerifier           INSTANCE =
                        new ConversationStatusVerifier();
                @Override
                public boolean isInRange(int number) {
                    // A number is in range exactly when forNumber maps it: 0 through 5 pass, while
                    // 6 or -1 fail.
                    return ConversationStatus.forNumber(number) != null;
                }
            };

    /**
     * Wire number fixed at construction and read back only by getNumber.
     */
    private final int value;

    private ConversationStatus(int value) {
        this.value = value;
    }

}
