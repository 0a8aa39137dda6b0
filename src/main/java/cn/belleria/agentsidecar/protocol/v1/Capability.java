package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class Capability extends
        GeneratedMessageLite<Capability, Capability.Builder> implements
        CapabilityOrBuilder {
    private Capability() {
        name_ = "";
        stableVersion_ = "";
        blockedReason_ = "";
        contractId_ = "";
        contractVersion_ = "";
        blockedCode_ = "";
        supportedFileTypes_ = emptyProtobufList();
    }
    public static final int NAME_FIELD_NUMBER = 1;
    private String name_;
    /**
     * <code>string name = 1;</code>
     * @return The name.
     */
    @Override
    public String getName() {
        return name_;
    }
    /**
     * <code>string name = 1;</code>
     * @return The bytes for name.
     */
    @Override
    public ByteString
        getNameBytes() {
        return ByteString.copyFromUtf8(name_);
    }
    /**
     * <code>string name = 1;</code>
     * @param value The name to set.
     */
    private void setName(
            String value) {
        value.getClass();

        name_ = value;
    }
    /**
     * <code>string name = 1;</code>
     */
    private void clearName() {

        name_ = getDefaultInstance().getName();
    }
    /**
     * <code>string name = 1;</code>
     * @param value The bytes for name to set.
     */
    private void setNameBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        name_ = value.toStringUtf8();

    }

    public static final int STABLE_VERSION_FIELD_NUMBER = 2;
    private String stableVersion_;
    /**
     * <code>string stable_version = 2;</code>
     * @return The stableVersion.
     */
    @Override
    public String getStableVersion() {
        return stableVersion_;
    }
    /**
     * <code>string stable_version = 2;</code>
     * @return The bytes for stableVersion.
     */
    @Override
    public ByteString
        getStableVersionBytes() {
        return ByteString.copyFromUtf8(stableVersion_);
    }
    /**
     * <code>string stable_version = 2;</code>
     * @param value The stableVersion to set.
     */
    private void setStableVersion(
            String value) {
        value.getClass();

        stableVersion_ = value;
    }
    /**
     * <code>string stable_version = 2;</code>
     */
    private void clearStableVersion() {

        stableVersion_ = getDefaultInstance().getStableVersion();
    }
    /**
     * <code>string stable_version = 2;</code>
     * @param value The bytes for stableVersion to set.
     */
    private void setStableVersionBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        stableVersion_ = value.toStringUtf8();

    }

    public static final int STATE_FIELD_NUMBER = 5;
    private int state_;
    /**
     * <code>.agentsidecar.v1.CapabilityState state = 5;</code>
     * @return The enum numeric value on the wire for state.
     */
    @Override
    public int getStateValue() {
        return state_;
    }
    /**
     * <code>.agentsidecar.v1.CapabilityState state = 5;</code>
     * @return The state.
     */
    @Override
    public CapabilityState getState() {
        CapabilityState result = CapabilityState.forNumber(state_);
        return result == null ? CapabilityState.UNRECOGNIZED : result;
    }
    /**
     * <code>.agentsidecar.v1.CapabilityState state = 5;</code>
     * @param value The enum numeric value on the wire for state to set.
     */
    private void setStateValue(int value) {
        state_ = value;
    }
    /**
     * <code>.agentsidecar.v1.CapabilityState state = 5;</code>
     * @param value The state to set.
     */
    private void setState(CapabilityState value) {
        state_ = value.getNumber();

    }
    /**
     * <code>.agentsidecar.v1.CapabilityState state = 5;</code>
     */
    private void clearState() {

        state_ = 0;
    }

    public static final int BLOCKED_REASON_FIELD_NUMBER = 6;
    private String blockedReason_;
    /**
     * <code>string blocked_reason = 6;</code>
     * @return The blockedReason.
     */
    @Override
    public String getBlockedReason() {
        return blockedReason_;
    }
    /**
     * <code>string blocked_reason = 6;</code>
     * @return The bytes for blockedReason.
     */
    @Override
    public ByteString
        getBlockedReasonBytes() {
        return ByteString.copyFromUtf8(blockedReason_);
    }
    /**
     * <code>string blocked_reason = 6;</code>
     * @param value The blockedReason to set.
     */
    private void setBlockedReason(
            String value) {
        value.getClass();

        blockedReason_ = value;
    }
    /**
     * <code>string blocked_reason = 6;</code>
     */
    private void clearBlockedReason() {

        blockedReason_ = getDefaultInstance().getBlockedReason();
    }
    /**
     * <code>string blocked_reason = 6;</code>
     * @param value The bytes for blockedReason to set.
     */
    private void setBlockedReasonBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        blockedReason_ = value.toStringUtf8();

    }

    public static final int CONTRACT_ID_FIELD_NUMBER = 7;
    private String contractId_;
    /**
     * <code>string contract_id = 7;</code>
     * @return The contractId.
     */
    @Override
    public String getContractId() {
        return contractId_;
    }
    /**
     * <code>string contract_id = 7;</code>
     * @return The bytes for contractId.
     */
    @Override
    public ByteString
        getContractIdBytes() {
        return ByteString.copyFromUtf8(contractId_);
    }
    /**
     * <code>string contract_id = 7;</code>
     * @param value The contractId to set.
     */
    private void setContractId(
            String value) {
        value.getClass();

        contractId_ = value;
    }
    /**
     * <code>string contract_id = 7;</code>
     */
    private void clearContractId() {

        contractId_ = getDefaultInstance().getContractId();
    }
    /**
     * <code>string contract_id = 7;</code>
     * @param value The bytes for contractId to set.
     */
    private void setContractIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        contractId_ = value.toStringUtf8();

    }

    public static final int CONTRACT_VERSION_FIELD_NUMBER = 8;
    private String contractVersion_;
    /**
     * <code>string contract_version = 8;</code>
     * @return The contractVersion.
     */
    @Override
    public String getContractVersion() {
        return contractVersion_;
    }
    /**
     * <code>string contract_version = 8;</code>
     * @return The bytes for contractVersion.
     */
    @Override
    public ByteString
        getContractVersionBytes() {
        return ByteString.copyFromUtf8(contractVersion_);
    }
    /**
     * <code>string contract_version = 8;</code>
     * @param value The contractVersion to set.
     */
    private void setContractVersion(
            String value) {
        value.getClass();

        contractVersion_ = value;
    }
    /**
     * <code>string contract_version = 8;</code>
     */
    private void clearContractVersion() {

        contractVersion_ = getDefaultInstance().getContractVersion();
    }
    /**
     * <code>string contract_version = 8;</code>
     * @param value The bytes for contractVersion to set.
     */
    private void setContractVersionBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        contractVersion_ = value.toStringUtf8();

    }

    public static final int BLOCKED_CODE_FIELD_NUMBER = 9;
    private String blockedCode_;
    /**
     * <code>string blocked_code = 9;</code>
     * @return The blockedCode.
     */
    @Override
    public String getBlockedCode() {
        return blockedCode_;
    }
    /**
     * <code>string blocked_code = 9;</code>
     * @return The bytes for blockedCode.
     */
    @Override
    public ByteString
        getBlockedCodeBytes() {
        return ByteString.copyFromUtf8(blockedCode_);
    }
    /**
     * <code>string blocked_code = 9;</code>
     * @param value The blockedCode to set.
     */
    private void setBlockedCode(
            String value) {
        value.getClass();

        blockedCode_ = value;
    }
    /**
     * <code>string blocked_code = 9;</code>
     */
    private void clearBlockedCode() {

        blockedCode_ = getDefaultInstance().getBlockedCode();
    }
    /**
     * <code>string blocked_code = 9;</code>
     * @param value The bytes for blockedCode to set.
     */
    private void setBlockedCodeBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        blockedCode_ = value.toStringUtf8();

    }

    public static final int SUPPORTED_FILE_TYPES_FIELD_NUMBER = 10;
    private Internal.ProtobufList<SupportedFileType> supportedFileTypes_;
    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    @Override
    public List<SupportedFileType> getSupportedFileTypesList() {
        return supportedFileTypes_;
    }
    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    public List<? extends SupportedFileTypeOrBuilder>
        getSupportedFileTypesOrBuilderList() {
        return supportedFileTypes_;
    }
    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    @Override
    public int getSupportedFileTypesCount() {
        return supportedFileTypes_.size();
    }
    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    @Override
    public SupportedFileType getSupportedFileTypes(int index) {
        return supportedFileTypes_.get(index);
    }
    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    public SupportedFileTypeOrBuilder getSupportedFileTypesOrBuilder(
            int index) {
        return supportedFileTypes_.get(index);
    }
    private void ensureSupportedFileTypesIsMutable() {
        Internal.ProtobufList<SupportedFileType> tmp = supportedFileTypes_;
        if (!tmp.isModifiable()) {
            supportedFileTypes_ =
                GeneratedMessageLite.mutableCopy(tmp);
            }
        }

    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    private void setSupportedFileTypes(
        int index, SupportedFileType value) {
        value.getClass();
    ensureSupportedFileTypesIsMutable();
        supportedFileTypes_.set(index, value);
    }
    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    private void addSupportedFileTypes(SupportedFileType value) {
        value.getClass();
    ensureSupportedFileTypesIsMutable();
        supportedFileTypes_.add(value);
    }
    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    private void addSupportedFileTypes(
        int index, SupportedFileType value) {
        value.getClass();
    ensureSupportedFileTypesIsMutable();
        supportedFileTypes_.add(index, value);
    }
    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    private void addAllSupportedFileTypes(
        Iterable<? extends SupportedFileType> values) {
    ensureSupportedFileTypesIsMutable();
        AbstractMessageLite.addAll(
            values, supportedFileTypes_);
    }
    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    private void clearSupportedFileTypes() {
        supportedFileTypes_ = emptyProtobufList();
    }
    /**
     * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
     */
    private void removeSupportedFileTypes(int index) {
        ensureSupportedFileTypesIsMutable();
        supportedFileTypes_.remove(index);
    }

    public static Capability parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Capability parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Capability parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Capability parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Capability parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Capability parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Capability parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Capability parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Capability parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Capability parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Capability parseFrom(
            CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Capability parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Capability prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code cn.belleria.agentsidecar.protocol.v1.Capability}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                Capability, Builder> implements
            CapabilityOrBuilder {
        // Construct using cn.belleria.agentsidecar.protocol.v1.Capability.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string name = 1;</code>
         * @return The name.
         */
        @Override
        public String getName() {
            return instance.getName();
        }
        /**
         * <code>string name = 1;</code>
         * @return The bytes for name.
         */
        @Override
        public ByteString
            getNameBytes() {
            return instance.getNameBytes();
        }
        /**
         * <code>string name = 1;</code>
         * @param value The name to set.
         * @return This builder for chaining.
         */
        public Builder setName(
            String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }
        /**
         * <code>string name = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearName() {
            copyOnWrite();
            instance.clearName();
            return this;
        }
        /**
         * <code>string name = 1;</code>
         * @param value The bytes for name to set.
         * @return This builder for chaining.
         */
        public Builder setNameBytes(
            ByteString value) {
            copyOnWrite();
            instance.setNameBytes(value);
            return this;
        }

        /**
         * <code>string stable_version = 2;</code>
         * @return The stableVersion.
         */
        @Override
        public String getStableVersion() {
            return instance.getStableVersion();
        }
        /**
         * <code>string stable_version = 2;</code>
         * @return The bytes for stableVersion.
         */
        @Override
        public ByteString
            getStableVersionBytes() {
            return instance.getStableVersionBytes();
        }
        /**
         * <code>string stable_version = 2;</code>
         * @param value The stableVersion to set.
         * @return This builder for chaining.
         */
        public Builder setStableVersion(
            String value) {
            copyOnWrite();
            instance.setStableVersion(value);
            return this;
        }
        /**
         * <code>string stable_version = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearStableVersion() {
            copyOnWrite();
            instance.clearStableVersion();
            return this;
        }
        /**
         * <code>string stable_version = 2;</code>
         * @param value The bytes for stableVersion to set.
         * @return This builder for chaining.
         */
        public Builder setStableVersionBytes(
            ByteString value) {
            copyOnWrite();
            instance.setStableVersionBytes(value);
            return this;
        }

        /**
         * <code>.agentsidecar.v1.CapabilityState state = 5;</code>
         * @return The enum numeric value on the wire for state.
         */
        @Override
        public int getStateValue() {
            return instance.getStateValue();
        }
        /**
         * <code>.agentsidecar.v1.CapabilityState state = 5;</code>
         * @param value The enum numeric value on the wire for state to set.
         * @return This builder for chaining.
         */
        public Builder setStateValue(int value) {
            copyOnWrite();
            instance.setStateValue(value);
            return this;
        }
        /**
         * <code>.agentsidecar.v1.CapabilityState state = 5;</code>
         * @return The state.
         */
        @Override
        public CapabilityState getState() {
            return instance.getState();
        }
        /**
         * <code>.agentsidecar.v1.CapabilityState state = 5;</code>
         * @param value The state to set.
         * @return This builder for chaining.
         */
        public Builder setState(CapabilityState value) {
            copyOnWrite();
            instance.setState(value);
            return this;
        }
        /**
         * <code>.agentsidecar.v1.CapabilityState state = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearState() {
            copyOnWrite();
            instance.clearState();
            return this;
        }

        /**
         * <code>string blocked_reason = 6;</code>
         * @return The blockedReason.
         */
        @Override
        public String getBlockedReason() {
            return instance.getBlockedReason();
        }
        /**
         * <code>string blocked_reason = 6;</code>
         * @return The bytes for blockedReason.
         */
        @Override
        public ByteString
            getBlockedReasonBytes() {
            return instance.getBlockedReasonBytes();
        }
        /**
         * <code>string blocked_reason = 6;</code>
         * @param value The blockedReason to set.
         * @return This builder for chaining.
         */
        public Builder setBlockedReason(
            String value) {
            copyOnWrite();
            instance.setBlockedReason(value);
            return this;
        }
        /**
         * <code>string blocked_reason = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearBlockedReason() {
            copyOnWrite();
            instance.clearBlockedReason();
            return this;
        }
        /**
         * <code>string blocked_reason = 6;</code>
         * @param value The bytes for blockedReason to set.
         * @return This builder for chaining.
         */
        public Builder setBlockedReasonBytes(
            ByteString value) {
            copyOnWrite();
            instance.setBlockedReasonBytes(value);
            return this;
        }

        /**
         * <code>string contract_id = 7;</code>
         * @return The contractId.
         */
        @Override
        public String getContractId() {
            return instance.getContractId();
        }
        /**
         * <code>string contract_id = 7;</code>
         * @return The bytes for contractId.
         */
        @Override
        public ByteString
            getContractIdBytes() {
            return instance.getContractIdBytes();
        }
        /**
         * <code>string contract_id = 7;</code>
         * @param value The contractId to set.
         * @return This builder for chaining.
         */
        public Builder setContractId(
            String value) {
            copyOnWrite();
            instance.setContractId(value);
            return this;
        }
        /**
         * <code>string contract_id = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearContractId() {
            copyOnWrite();
            instance.clearContractId();
            return this;
        }
        /**
         * <code>string contract_id = 7;</code>
         * @param value The bytes for contractId to set.
         * @return This builder for chaining.
         */
        public Builder setContractIdBytes(
            ByteString value) {
            copyOnWrite();
            instance.setContractIdBytes(value);
            return this;
        }

        /**
         * <code>string contract_version = 8;</code>
         * @return The contractVersion.
         */
        @Override
        public String getContractVersion() {
            return instance.getContractVersion();
        }
        /**
         * <code>string contract_version = 8;</code>
         * @return The bytes for contractVersion.
         */
        @Override
        public ByteString
            getContractVersionBytes() {
            return instance.getContractVersionBytes();
        }
        /**
         * <code>string contract_version = 8;</code>
         * @param value The contractVersion to set.
         * @return This builder for chaining.
         */
        public Builder setContractVersion(
            String value) {
            copyOnWrite();
            instance.setContractVersion(value);
            return this;
        }
        /**
         * <code>string contract_version = 8;</code>
         * @return This builder for chaining.
         */
        public Builder clearContractVersion() {
            copyOnWrite();
            instance.clearContractVersion();
            return this;
        }
        /**
         * <code>string contract_version = 8;</code>
         * @param value The bytes for contractVersion to set.
         * @return This builder for chaining.
         */
        public Builder setContractVersionBytes(
            ByteString value) {
            copyOnWrite();
            instance.setContractVersionBytes(value);
            return this;
        }

        /**
         * <code>string blocked_code = 9;</code>
         * @return The blockedCode.
         */
        @Override
        public String getBlockedCode() {
            return instance.getBlockedCode();
        }
        /**
         * <code>string blocked_code = 9;</code>
         * @return The bytes for blockedCode.
         */
        @Override
        public ByteString
            getBlockedCodeBytes() {
            return instance.getBlockedCodeBytes();
        }
        /**
         * <code>string blocked_code = 9;</code>
         * @param value The blockedCode to set.
         * @return This builder for chaining.
         */
        public Builder setBlockedCode(
            String value) {
            copyOnWrite();
            instance.setBlockedCode(value);
            return this;
        }
        /**
         * <code>string blocked_code = 9;</code>
         * @return This builder for chaining.
         */
        public Builder clearBlockedCode() {
            copyOnWrite();
            instance.clearBlockedCode();
            return this;
        }
        /**
         * <code>string blocked_code = 9;</code>
         * @param value The bytes for blockedCode to set.
         * @return This builder for chaining.
         */
        public Builder setBlockedCodeBytes(
            ByteString value) {
            copyOnWrite();
            instance.setBlockedCodeBytes(value);
            return this;
        }

        /**
         * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
         */
        @Override
        public List<SupportedFileType> getSupportedFileTypesList() {
            return Collections.unmodifiableList(
                instance.getSupportedFileTypesList());
        }
        /**
         * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
         */
        @Override
        public int getSupportedFileTypesCount() {
            return instance.getSupportedFileTypesCount();
        }/**
         * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
         */
        @Override
        public SupportedFileType getSupportedFileTypes(int index) {
            return instance.getSupportedFileTypes(index);
        }
        /**
         * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
         */
        public Builder setSupportedFileTypes(
                int index, SupportedFileType value) {
            copyOnWrite();
            instance.setSupportedFileTypes(index, value);
            return this;
        }
        /**
         * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
         */
        public Builder setSupportedFileTypes(
                int index, SupportedFileType.Builder builderForValue) {
            copyOnWrite();
            instance.setSupportedFileTypes(index,
                builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
         */
        public Builder addSupportedFileTypes(SupportedFileType value) {
            copyOnWrite();
            instance.addSupportedFileTypes(value);
            return this;
        }
        /**
         * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
         */
        public Builder addSupportedFileTypes(
                int index, SupportedFileType value) {
            copyOnWrite();
            instance.addSupportedFileTypes(index, value);
            return this;
        }
        /**
         * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
         */
        public Builder addSupportedFileTypes(
                SupportedFileType.Builder builderForValue) {
            copyOnWrite();
            instance.addSupportedFileTypes(builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
         */
        public Builder addSupportedFileTypes(
                int index, SupportedFileType.Builder builderForValue) {
            copyOnWrite();
            instance.addSupportedFileTypes(index,
                builderForValue.build());
            return this;
        }
        /**
         * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
         */
        public Builder addAllSupportedFileTypes(
                Iterable<? extends SupportedFileType> values) {
            copyOnWrite();
            instance.addAllSupportedFileTypes(values);
            return this;
        }
        /**
         * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
         */
        public Builder clearSupportedFileTypes() {
            copyOnWrite();
            instance.clearSupportedFileTypes();
            return this;
        }
        /**
         * <code>repeated .agentsidecar.v1.SupportedFileType supported_file_types = 10;</code>
         */
        public Builder removeSupportedFileTypes(int index) {
            copyOnWrite();
            instance.removeSupportedFileTypes(index);
            return this;
        }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Capability();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                    "name_",
                    "stableVersion_",
                    "state_",
                    "blockedReason_",
                    "contractId_",
                    "contractVersion_",
                    "blockedCode_",
                    "supportedFileTypes_",
                    SupportedFileType.class,
                };
                String info =
                    "\u0000\b\u0000\u0000\u0001\n\b\u0000\u0001\u0000\u0001\u0208\u0002\u0208\u0005" +
                    "\f\u0006\u0208\u0007\u0208\b\u0208\t\u0208\n\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Capability> parser = PARSER;
                if (parser == null) {
                    synchronized (Capability.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
        }
        throw null;
    }


    private static final Capability DEFAULT_INSTANCE;
    static {
        // New instances are implicitly immutable so no need to make
        // immutable.
        Capability defaultInstance = new Capability();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                Capability.class, defaultInstance);
    }

    public static Capability getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Capability> PARSER;

    public static com.google.protobuf.Parser<Capability> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
