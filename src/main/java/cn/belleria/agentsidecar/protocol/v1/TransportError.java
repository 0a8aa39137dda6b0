package cn.belleria.agentsidecar.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class TransportError extends GeneratedMessageLite<TransportError, TransportError.Builder> implements TransportErrorOrBuilder {
   private int bitField0_;
   public static final int RELATED_LOGICAL_MESSAGE_ID_FIELD_NUMBER = 1;
   private String relatedLogicalMessageId_ = "";
   public static final int ERROR_FIELD_NUMBER = 2;
   private ErrorDetail error_;
   private static final TransportError DEFAULT_INSTANCE = new TransportError();
   private static volatile Parser<TransportError> PARSER;

   private TransportError() {
   }

   public String getRelatedLogicalMessageId() {
      return this.relatedLogicalMessageId_;
   }

   public ByteString getRelatedLogicalMessageIdBytes() {
      return ByteString.copyFromUtf8(this.relatedLogicalMessageId_);
   }

   private void setRelatedLogicalMessageId(String value) {
      value.getClass();
      this.relatedLogicalMessageId_ = value;
   }

   private void clearRelatedLogicalMessageId() {
      this.relatedLogicalMessageId_ = getDefaultInstance().getRelatedLogicalMessageId();
   }

   private void setRelatedLogicalMessageIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.relatedLogicalMessageId_ = value.toStringUtf8();
   }

   public boolean hasError() {
      return (this.bitField0_ & 1) != 0;
   }

   public ErrorDetail getError() {
      return this.error_ == null ? ErrorDetail.getDefaultInstance() : this.error_;
   }

   private void setError(ErrorDetail value) {
      value.getClass();
      this.error_ = value;
      this.bitField0_ |= 1;
   }

   private void mergeError(ErrorDetail value) {
      value.getClass();
      if (this.error_ != null && this.error_ != ErrorDetail.getDefaultInstance()) {
         this.error_ = (ErrorDetail)((ErrorDetail.Builder)ErrorDetail.newBuilder(this.error_).mergeFrom(value)).buildPartial();
      } else {
         this.error_ = value;
      }

      this.bitField0_ |= 1;
   }

   private void clearError() {
      this.error_ = null;
      this.bitField0_ &= -2;
   }

   public static TransportError parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (TransportError)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TransportError parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (TransportError)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TransportError parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (TransportError)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TransportError parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (TransportError)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TransportError parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (TransportError)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TransportError parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (TransportError)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TransportError parseFrom(InputStream input) throws IOException {
      return (TransportError)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static TransportError parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (TransportError)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TransportError parseDelimitedFrom(InputStream input) throws IOException {
      return (TransportError)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static TransportError parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (TransportError)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TransportError parseFrom(CodedInputStream input) throws IOException {
      return (TransportError)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static TransportError parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (TransportError)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Builder newBuilder() {
      return (Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static Builder newBuilder(TransportError prototype) {
      return (Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case NEW_MUTABLE_INSTANCE:
            return new TransportError();
         case NEW_BUILDER:
            return new Builder();
         case BUILD_MESSAGE_INFO:
            Object[] objects = new Object[]{"bitField0_", "relatedLogicalMessageId_", "error_"};
            String info = "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001Ȉ\u0002\u1009\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser<TransportError> parser = PARSER;
            if (parser == null) {
               synchronized(TransportError.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         case GET_MEMOIZED_IS_INITIALIZED:
            return (byte)1;
         default:
            throw new NullPointerException();
      }
   }

   public static TransportError getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<TransportError> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      GeneratedMessageLite.registerDefaultInstance(TransportError.class, DEFAULT_INSTANCE);
   }

   public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<TransportError, Builder> implements TransportErrorOrBuilder {
      private Builder() {
         super(TransportError.DEFAULT_INSTANCE);
      }

      public String getRelatedLogicalMessageId() {
         return ((TransportError)this.instance).getRelatedLogicalMessageId();
      }

      public ByteString getRelatedLogicalMessageIdBytes() {
         return ((TransportError)this.instance).getRelatedLogicalMessageIdBytes();
      }

      public Builder setRelatedLogicalMessageId(String value) {
         this.copyOnWrite();
         ((TransportError)this.instance).setRelatedLogicalMessageId(value);
         return this;
      }

      public Builder clearRelatedLogicalMessageId() {
         this.copyOnWrite();
         ((TransportError)this.instance).clearRelatedLogicalMessageId();
         return this;
      }

      public Builder setRelatedLogicalMessageIdBytes(ByteString value) {
         this.copyOnWrite();
         ((TransportError)this.instance).setRelatedLogicalMessageIdBytes(value);
         return this;
      }

      public boolean hasError() {
         return ((TransportError)this.instance).hasError();
      }

      public ErrorDetail getError() {
         return ((TransportError)this.instance).getError();
      }

      public Builder setError(ErrorDetail value) {
         this.copyOnWrite();
         ((TransportError)this.instance).setError(value);
         return this;
      }

      public Builder setError(ErrorDetail.Builder builderForValue) {
         this.copyOnWrite();
         ((TransportError)this.instance).setError((ErrorDetail)builderForValue.build());
         return this;
      }

      public Builder mergeError(ErrorDetail value) {
         this.copyOnWrite();
         ((TransportError)this.instance).mergeError(value);
         return this;
      }

      public Builder clearError() {
         this.copyOnWrite();
         ((TransportError)this.instance).clearError();
         return this;
      }
   }
}
