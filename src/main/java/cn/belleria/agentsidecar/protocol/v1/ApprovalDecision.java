package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.Internal;

/**
 * Numbers 0 to 3 are fixed wire values; renumbering an entry changes how already encoded messages
 * decode.
 */
public enum ApprovalDecision implements Internal.EnumLite {

    /**
     * <code>APPROVAL_DECISION_UNSPECIFIED = 0;</code>
     */
    APPROVAL_DECISION_UNSPECIFIED(0),
    /**
     * <pre>
     * 同意请求。
     * </pre>
     *
     * <code>APPROVAL_DECISION_ACCEPT = 1;</code>
     */
    APPROVAL_DECISION_ACCEPT(1),
    /**
     * <pre>
     * 拒绝请求。
     * </pre>
     *
     * <code>APPROVAL_DECISION_DECLINE = 2;</code>
     */
    APPROVAL_DECISION_DECLINE(2),
    /**
     * <pre>
     * 取消请求。
     * </pre>
     *
     * <code>APPROVAL_DECISION_CANCEL = 3;</code>
     */
    APPROVAL_DECISION_CANCEL(3),
    /**
     * Stands for wire numbers this enum does not list; it has no number of its own, so never pass
     * it to getNumber.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>APPROVAL_DECISION_UNSPECIFIED = 0;</code>
     */
    public static final int APPROVAL_DECISION_UNSPECIFIED_VALUE = 0;
    /**
     * <pre>
     * 同意请求。
     * </pre>
     *
     * <code>APPROVAL_DECISION_ACCEPT = 1;</code>
     */
    public static final int APPROVAL_DECISION_ACCEPT_VALUE = 1;
    /**
     * <pre>
     * 拒绝请求。
     * </pre>
     *
     * <code>APPROVAL_DECISION_DECLINE = 2;</code>
     */
    public static final int APPROVAL_DECISION_DECLINE_VALUE = 2;
    /**
     * <pre>
     * 取消请求。
     * </pre>
     *
     * <code>APPROVAL_DECISION_CANCEL = 3;</code>
     */
    public static final int APPROVAL_DECISION_CANCEL_VALUE = 3;


    @Override
    public final int getNumber() {
        // Throws here instead of returning -1, so -1 can never be written back to the wire.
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
    public static ApprovalDecision valueOf(int value) {
        // Same result as forNumber, including null for unknown numbers.
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ApprovalDecision forNumber(int value) {
        switch (value) {
            case 0: return APPROVAL_DECISION_UNSPECIFIED;
            case 1: return APPROVAL_DECISION_ACCEPT;
            case 2: return APPROVAL_DECISION_DECLINE;
            case 3: return APPROVAL_DECISION_CANCEL;
            // Numbers outside 0 to 3 give null, not UNRECOGNIZED; for example forNumber(4) returns
            // null, so callers must check.
            default: return null;
        }
    }

    public static Internal.EnumLiteMap<ApprovalDecision>
    internalGetValueMap() {
        return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
            ApprovalDecision> internalValueMap =
            new Internal.EnumLiteMap<ApprovalDecision>() {
                @Override
                public ApprovalDecision findValueByNumber(int number) {
                    return ApprovalDecision.forNumber(number);
                }
            };

    public static Internal.EnumVerifier
    internalGetVerifier() {
        return ApprovalDecisionVerifier.INSTANCE;
    }

    private static final class ApprovalDecisionVerifier implements
            Internal.EnumVerifier {
        static final Internal.EnumVerifier           INSTANCE = new ApprovalDecisionVerifier();
        @Override
        public boolean isInRange(int number) {
            // True only for 0 to 3, because it rests on forNumber returning null for every other
            // number.
            return ApprovalDecision.forNumber(number) != null;
        }
    };

    private final int value;

    private ApprovalDecision(int value) {
        this.value = value;
    }

}
