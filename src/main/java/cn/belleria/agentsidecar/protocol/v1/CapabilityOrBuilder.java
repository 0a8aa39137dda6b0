package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by Capability and its Builder, so code can read a built message or a
 * builder in progress alike. The string getters never return null: unset fields read as the empty
 * string that Capability's constructor assigns. getState maps wire numbers this enum does not list
 * to UNRECOGNIZED, while getStateValue keeps the raw number, so use getStateValue when an unknown
 * state must be passed on unchanged.
 */
public interface CapabilityOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string name = 1;</code>
     * @return The name.
     */
    String getName();
    /**
     * <code>string name = 1;</code>
     * @return The bytes for name.
     */
    ByteString
        getNameBytes();

    /**
     * <code>string stable_version = 2;</code>
     * @return The stableVersion.
     */
    String getStableVersion();
    /**
     * <code>string stable_version = 2;</code>
     * @return The bytes for stableVersion.
     */
    ByteString
        getStableVersionBytes();

    /**
     * <code>.agentsidecar.v1.CapabilityState state = 5;</code>
     * @return The enum numeric value on the wire for state.
     */
    int getStateValue();
    /**
     * <code>.agentsidecar.v1.CapabilityState state = 5;</code>
     * @return The state.
     */
    CapabilityState getState();

    /**
     * <code>string blocked_reason = 6;</code>
     * @return The blockedReason.
     */
    String getBlockedReason();
    /**
     * <code>string blocked_reason = 6;</code>
     * @return The bytes for blockedReason.
     */
    ByteString
        getBlockedReasonBytes();

    /**
     * <code>string contract_id = 7;</code>
     * @return The contractId.
     */
    String getContractId();
    /**
     * <code>string contract_id = 7;</code>
     * @return The bytes for contractId.
     */
    ByteString
        getContractIdBytes();

    /**
     * <code>string contract_version = 8;</code>
     * @return The contractVersion.
     */
    String getContractVersion();
    /**
     * <code>string contract_version = 8;</code>
     * @return The bytes for contractVersion.
     */
    ByteString
        getContractVersionBytes();

    /**
     * <code>string blocked_code = 9;</code>
     * @return The blockedCode.
     */
    String getBlockedCode();
    /**
     * <code>string blocked_code = 9;</code>
     * @return The bytes for blockedCode.
     */
    ByteString
        getBlockedCodeBytes();

    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    List<SupportedFileType>
        getSupportedFileTypesList();
    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    SupportedFileType getSupportedFileTypes(int index);
    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    int getSupportedFileTypesCount();
}
