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
import java.util.Objects;

public final class DirectoryBrowseResponse extends GeneratedMessageLite<DirectoryBrowseResponse, DirectoryBrowseResponse.Builder> implements DirectoryBrowseResponseOrBuilder {
   private int bitField0_;
   public static final int REQUEST_ID_FIELD_NUMBER = 1;
   private String requestId_ = "";
   public static final int PARENT_HANDLE_FIELD_NUMBER = 2;
   private String parentHandle_ = "";
   public static final int ENTRIES_FIELD_NUMBER = 3;
   private Internal.ProtobufList<DirectoryEntry> entries_ = emptyProtobufList();
   public static final int ERROR_FIELD_NUMBER = 4;
   private ErrorDetail error_;
   private static final DirectoryBrowseResponse DEFAULT_INSTANCE = new DirectoryBrowseResponse();
   private static volatile Parser<DirectoryBrowseResponse> PARSER;

   static {
      GeneratedMessageLite.registerDefaultInstance(DirectoryBrowseResponse.class, DEFAULT_INSTANCE);
   }

   private DirectoryBrowseResponse() {
   }

   @Override
   public String getRequestId() {
      return this.requestId_;
   }

   @Override
   public ByteString getRequestIdBytes() {
      return ByteString.copyFromUtf8(this.requestId_);
   }

   private void setRequestId(String value) {
      Objects.requireNonNull(value);
      this.requestId_ = value;
   }

   private void clearRequestId() {
      this.requestId_ = getDefaultInstance().getRequestId();
   }

   private void setRequestIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.requestId_ = value.toStringUtf8();
   }

   @Override
   public String getParentHandle() {
      return this.parentHandle_;
   }

   @Override
   public ByteString getParentHandleBytes() {
      return ByteString.copyFromUtf8(this.parentHandle_);
   }

   private void setParentHandle(String value) {
      Objects.requireNonNull(value);
      this.parentHandle_ = value;
   }

   private void clearParentHandle() {
      this.parentHandle_ = getDefaultInstance().getParentHandle();
   }

   private void setParentHandleBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.parentHandle_ = value.toStringUtf8();
   }

   @Override
   public List<DirectoryEntry> getEntriesList() {
      return this.entries_;
   }

   public List<? extends DirectoryEntryOrBuilder> getEntriesOrBuilderList() {
      return this.entries_;
   }

   @Override
   public int getEntriesCount() {
      return this.entries_.size();
   }

   @Override
   public DirectoryEntry getEntries(int index) {
      return this.entries_.get(index);
   }

   public DirectoryEntryOrBuilder getEntriesOrBuilder(int index) {
      return this.entries_.get(index);
   }

   private void ensureEntriesIsMutable() {
      if (!this.entries_.isModifiable()) {
         this.entries_ = GeneratedMessageLite.mutableCopy(this.entries_);
      }
   }

   private void setEntries(int index, DirectoryEntry value) {
      Objects.requireNonNull(value);
      this.ensureEntriesIsMutable();
      this.entries_.set(index, value);
   }

   private void addEntries(DirectoryEntry value) {
      Objects.requireNonNull(value);
      this.ensureEntriesIsMutable();
      this.entries_.add(value);
   }

   private void addEntries(int index, DirectoryEntry value) {
      Objects.requireNonNull(value);
      this.ensureEntriesIsMutable();
      this.entries_.add(index, value);
   }

   private void addAllEntries(Iterable<? extends DirectoryEntry> values) {
      this.ensureEntriesIsMutable();
      AbstractMessageLite.addAll(values, this.entries_);
   }

   private void clearEntries() {
      this.entries_ = emptyProtobufList();
   }

   private void removeEntries(int index) {
      this.ensureEntriesIsMutable();
      this.entries_.remove(index);
   }

   @Override
   public boolean hasError() {
      return (this.bitField0_ & 1) != 0;
   }

   @Override
   public ErrorDetail getError() {
      return this.error_ == null ? ErrorDetail.getDefaultInstance() : this.error_;
   }

   private void setError(ErrorDetail value) {
      Objects.requireNonNull(value);
      this.error_ = value;
      this.bitField0_ |= 1;
   }

   private void mergeError(ErrorDetail value) {
      Objects.requireNonNull(value);
      if (this.error_ != null && this.error_ != ErrorDetail.getDefaultInstance()) {
         this.error_ = ErrorDetail.newBuilder(this.error_).mergeFrom(value).buildPartial();
      } else {
         this.error_ = value;
      }

      this.bitField0_ |= 1;
   }

   private void clearError() {
      this.error_ = null;
      this.bitField0_ &= -2;
   }

   public static DirectoryBrowseResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
   }

   public static DirectoryBrowseResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static DirectoryBrowseResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
   }

   public static DirectoryBrowseResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static DirectoryBrowseResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
   }

   public static DirectoryBrowseResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static DirectoryBrowseResponse parseFrom(InputStream input) throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
   }

   public static DirectoryBrowseResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static DirectoryBrowseResponse parseDelimitedFrom(InputStream input) throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static DirectoryBrowseResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static DirectoryBrowseResponse parseFrom(CodedInputStream input) throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
   }

   public static DirectoryBrowseResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static DirectoryBrowseResponse.Builder newBuilder() {
      return (DirectoryBrowseResponse.Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static DirectoryBrowseResponse.Builder newBuilder(DirectoryBrowseResponse prototype) {
      return (DirectoryBrowseResponse.Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   @Override
   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new DirectoryBrowseResponse();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "requestId_", "parentHandle_", "entries_", DirectoryEntry.class, "error_"};
         String info = "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0001\u0000\u0001\u0208\u0002\u0208\u0003\u001b\u0004\u1009\u0000";
         return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_PARSER:
         Parser<DirectoryBrowseResponse> parser = PARSER;
         if (parser == null) {
            synchronized(DirectoryBrowseResponse.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return (byte) 1;
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case NEW_BUILDER:
         return new DirectoryBrowseResponse.Builder();
      default:
         throw null;
      }
   }

   public static DirectoryBrowseResponse getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<DirectoryBrowseResponse> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   public static final class Builder extends GeneratedMessageLite.Builder<DirectoryBrowseResponse, DirectoryBrowseResponse.Builder> implements DirectoryBrowseResponseOrBuilder {
      private Builder() {
         super(DirectoryBrowseResponse.DEFAULT_INSTANCE);
      }

      @Override
      public String getRequestId() {
         return this.instance.getRequestId();
      }

      @Override
      public ByteString getRequestIdBytes() {
         return this.instance.getRequestIdBytes();
      }

      public DirectoryBrowseResponse.Builder setRequestId(String value) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).setRequestId(value);
         return this;
      }

      public DirectoryBrowseResponse.Builder clearRequestId() {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).clearRequestId();
         return this;
      }

      public DirectoryBrowseResponse.Builder setRequestIdBytes(ByteString value) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).setRequestIdBytes(value);
         return this;
      }

      @Override
      public String getParentHandle() {
         return this.instance.getParentHandle();
      }

      @Override
      public ByteString getParentHandleBytes() {
         return this.instance.getParentHandleBytes();
      }

      public DirectoryBrowseResponse.Builder setParentHandle(String value) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).setParentHandle(value);
         return this;
      }

      public DirectoryBrowseResponse.Builder clearParentHandle() {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).clearParentHandle();
         return this;
      }

      public DirectoryBrowseResponse.Builder setParentHandleBytes(ByteString value) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).setParentHandleBytes(value);
         return this;
      }

      @Override
      public List<DirectoryEntry> getEntriesList() {
         return Collections.unmodifiableList(((DirectoryBrowseResponse)this.instance).getEntriesList());
      }

      @Override
      public int getEntriesCount() {
         return this.instance.getEntriesCount();
      }

      @Override
      public DirectoryEntry getEntries(int index) {
         return this.instance.getEntries(index);
      }

      public DirectoryBrowseResponse.Builder setEntries(int index, DirectoryEntry value) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).setEntries(index, value);
         return this;
      }

      public DirectoryBrowseResponse.Builder setEntries(int index, DirectoryEntry.Builder builderForValue) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).setEntries(index, builderForValue.build());
         return this;
      }

      public DirectoryBrowseResponse.Builder addEntries(DirectoryEntry value) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).addEntries(value);
         return this;
      }

      public DirectoryBrowseResponse.Builder addEntries(int index, DirectoryEntry value) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).addEntries(index, value);
         return this;
      }

      public DirectoryBrowseResponse.Builder addEntries(DirectoryEntry.Builder builderForValue) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).addEntries(builderForValue.build());
         return this;
      }

      public DirectoryBrowseResponse.Builder addEntries(int index, DirectoryEntry.Builder builderForValue) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).addEntries(index, builderForValue.build());
         return this;
      }

      public DirectoryBrowseResponse.Builder addAllEntries(Iterable<? extends DirectoryEntry> values) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).addAllEntries(values);
         return this;
      }

      public DirectoryBrowseResponse.Builder clearEntries() {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).clearEntries();
         return this;
      }

      public DirectoryBrowseResponse.Builder removeEntries(int index) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).removeEntries(index);
         return this;
      }

      @Override
      public boolean hasError() {
         return this.instance.hasError();
      }

      @Override
      public ErrorDetail getError() {
         return this.instance.getError();
      }

      public DirectoryBrowseResponse.Builder setError(ErrorDetail value) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).setError(value);
         return this;
      }

      public DirectoryBrowseResponse.Builder setError(ErrorDetail.Builder builderForValue) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).setError(builderForValue.build());
         return this;
      }

      public DirectoryBrowseResponse.Builder mergeError(ErrorDetail value) {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).mergeError(value);
         return this;
      }

      public DirectoryBrowseResponse.Builder clearError() {
         this.copyOnWrite();
         ((DirectoryBrowseResponse)this.instance).clearError();
         return this;
      }
   }
}
