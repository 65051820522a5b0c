/*
 * Defines a protocol-buffer lite message with two optional booleans and three optional int32
 * values, each tracked by one presence bit in bitField0_. Instances are filled through
 * SessionStatus.Builder, which calls the message's private setters, or by the static parseFrom
 * overloads, which all hand DEFAULT_INSTANCE to GeneratedMessageLite. The library calls
 * dynamicMethod to create instances and builders, merge two messages, read the wire format tag by
 * tag and supply a lazily built parser. writeTo and getSerializedSize both cover only fields whose
 * presence bit is set, followed by any unknown fields kept from parsing.
 */
package com.xiaomi.mimc.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the message type and its accessor interface; the private constructor keeps the holder
 * itself from being instantiated.
 */
public final class SessionStatusProto {
    private SessionStatusProto() {
    }

    /**
     * Does nothing, because no extensions are declared here; callers may still pass a registry.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }


    /**
     * Shared by the message and its Builder, so reading code can take either. Each has method
     * reports presence, and each get method returns the stored value, which is false or 0 when the
     * field was never set.
     */
    public interface SessionStatusOrBuilder extends MessageLiteOrBuilder {

        boolean hasEnabled();

        boolean getEnabled();

        boolean hasReady();

        boolean getReady();

        boolean hasPriority();

        int getPriority();

        boolean hasLevel();

        int getLevel();

        boolean hasInterval();

        int getInterval();
    }

    public static final class SessionStatus extends
            GeneratedMessageLite<
                    SessionStatus, SessionStatus.Builder> implements
            SessionStatusOrBuilder {
        /**
         * Other code cannot call this; new instances come from NEW_MUTABLE_INSTANCE in
         * dynamicMethod and from the static DEFAULT_INSTANCE.
         */
        private SessionStatus() {
        }

        /**
         * Field numbers 1 to 5 are the numbers written into tags by writeTo and matched by the
         * parse loop; changing one breaks compatibility with data already encoded.
         */
        public static final int ENABLED_FIELD_NUMBER = 1;
        private boolean enabled_;

        public boolean hasEnabled() {
            // Presence is separate from the value: after setEnabled(false) this returns true, and
            // writeTo still emits the field.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public boolean getEnabled() {
            return enabled_;
        }

        /**
         * Private, so the only route in is Builder.setEnabled; the bit is set together with the
         * value so that writeTo and getSerializedSize see the field.
         */
        private void setEnabled(boolean value) {
            bitField0_ |= 0x00000001;
            enabled_ = value;

        }

        private void clearEnabled() {
            // Both the bit and the value are reset, so the field drops out of writeTo and
            // getEnabled returns false again.
            bitField0_ = (bitField0_ & ~0x00000001);
            enabled_ = false;

        }

        public static final int READY_FIELD_NUMBER = 2;
        private boolean ready_;

        public boolean hasReady() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public boolean getReady() {
            return ready_;
        }

        private void setReady(boolean value) {
            bitField0_ |= 0x00000002;
            ready_ = value;

        }

        private void clearReady() {
            bitField0_ = (bitField0_ & ~0x00000002);
            ready_ = false;

        }

        /**
         * Bits 0x01, 0x02, 0x04, 0x08 and 0x10 of bitField0_ belong to fields 1 to 5 in order;
         * priority owns 0x04.
         */
        public static final int PRIORITY_FIELD_NUMBER = 3;
        private int priority_;

        public boolean hasPriority() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public int getPriority() {
            return priority_;
        }

        private void setPriority(int value) {
            // Setting 0 still marks the field present: setPriority(0) makes writeTo emit tag 24
            // and a zero byte, two bytes in all.
            bitField0_ |= 0x00000004;
            priority_ = value;

        }

        private void clearPriority() {
            bitField0_ = (bitField0_ & ~0x00000004);
            priority_ = 0;

        }

        public static final int LEVEL_FIELD_NUMBER = 4;
        private int level_;

        public boolean hasLevel() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public int getLevel() {
            return level_;
        }

        private void setLevel(int value) {
            bitField0_ |= 0x00000008;
            level_ = value;

        }

        private void clearLevel() {
            bitField0_ = (bitField0_ & ~0x00000008);
            level_ = 0;

        }

        public static final int INTERVAL_FIELD_NUMBER = 5;
        private int interval_;

        public boolean hasInterval() {
            // 0x10 is the highest bit in use; bits above it are never set by this class.
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public int getInterval() {
            return interval_;
        }

        private void setInterval(int value) {
            bitField0_ |= 0x00000010;
            interval_ = value;

        }

        private void clearInterval() {
            bitField0_ = (bitField0_ & ~0x00000010);
            interval_ = 0;

        }

        /**
         * Fields are written in field-number order and only when their bit is set; unknown fields
         * come last, after the known ones.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBool(1, enabled_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBool(2, ready_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                // writeInt32 uses a varint, so a negative priority takes ten value bytes rather
                // than four.
                output.writeInt32(3, priority_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeInt32(4, level_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeInt32(5, interval_);
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // The serialized size is cached in memoizedSerializedSize, where -1 means not yet computed. The cache is
            // never cleared here, so the message must not change after its size is first taken;
            // setters are private and reached only through the Builder, which calls copyOnWrite() first.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            // Worked example: with enabled true and priority 5 set, each field costs one tag byte
            // plus one value byte, so the total is 4 plus the unknown-field bytes.
            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeBoolSize(1, enabled_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeBoolSize(2, ready_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                // computeInt32Size(3, -1) gives 11, one tag byte plus ten varint bytes, because
                // negative int32 values are sign-extended to 64 bits.
                size += CodedOutputStream
                        .computeInt32Size(3, priority_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeInt32Size(4, level_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeInt32Size(5, interval_);
            }
            // Unknown fields kept from parsing are counted as well, so that getSerializedSize() matches what
            // writeTo emits.
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload passes DEFAULT_INSTANCE to GeneratedMessageLite as the prototype
         * of the result; malformed input surfaces as InvalidProtocolBufferException, or
         * IOException for stream sources.
         */
        public static SessionStatus parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SessionStatus parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SessionStatus parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SessionStatus parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SessionStatus parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SessionStatus parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then only that many bytes, so several messages
         * can follow one another on one stream.
         */
        public static SessionStatus parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SessionStatus parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SessionStatus parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SessionStatus parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // toBuilder on the default instance gives a builder whose fields are all absent.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SessionStatus prototype) {
            // Only fields present in prototype are copied, because mergeFrom goes through the
            // VISIT case with the merge visitor.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            // Library entry point: each MethodToInvoke value selects one piece of behaviour, and
            // any value without a case reaches the UnsupportedOperationException at the end.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new SessionStatus();
                }
                // No field here is required, and this case returns the default instance without
                // checking any field.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing is frozen here, since every field is a primitive with no list or
                    // nested message to lock.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Each visitor call gets both presence flags and both values, so the visitor
                // decides per field which value is kept.
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor =
                            (GeneratedMessageLite.Visitor) arg0;
                    SessionStatus other = (SessionStatus) arg1;
                    enabled_ = visitor.visitBoolean(
                            hasEnabled(), enabled_,
                            other.hasEnabled(), other.enabled_);
                    ready_ = visitor.visitBoolean(
                            hasReady(), ready_,
                            other.hasReady(), other.ready_);
                    priority_ = visitor.visitInt(
                            hasPriority(), priority_,
                            other.hasPriority(), other.priority_);
                    level_ = visitor.visitInt(
                            hasLevel(), level_,
                            other.hasLevel(), other.level_);
                    interval_ = visitor.visitInt(
                            hasInterval(), interval_,
                            other.hasInterval(), other.interval_);
                    // Presence bits are combined only for the merge visitor. Example: this message
                    // holds 0x01 and other holds 0x06, so the result holds 0x07 with priority and
                    // ready taken from other.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input =
                            (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        // Reads tags until the end of input or a stop reported by
                        // parseUnknownField; every known field is read into this instance in
                        // place.
                        while (!done) {
                            // tag is (field number << 3) | wire type; 0 marks the end of input
                            int tag = input.readTag();
                            // Java matches a switch by value, not by the order of its cases, so
                            // the default placed first still handles only tags not listed below.
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Tags for unknown fields are handed to parseUnknownField(tag, input), which
                                    // keeps them with the message; a false result ends the loop,
                                    // which is how a group end tag stops parsing.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 8 is field 1 shifted left by 3 with wire type 0 (varint). If
                                // the field appears twice, the later value overwrites the earlier
                                // one.
                                case 8: {
                                    bitField0_ |= 0x00000001;
                                    enabled_ = input.readBool();
                                    break;
                                }
                                case 16: {
                                    bitField0_ |= 0x00000002;
                                    ready_ = input.readBool();
                                    break;
                                }
                                // Tag 24 is field 3 with wire type 0; a field 3 sent with another
                                // wire type, for example tag 26, goes to the default case as
                                // unknown.
                                case 24: {
                                    bitField0_ |= 0x00000004;
                                    priority_ = input.readInt32();
                                    break;
                                }
                                case 32: {
                                    bitField0_ |= 0x00000008;
                                    level_ = input.readInt32();
                                    break;
                                }
                                // Tag 40 is field 5 with wire type 0, the last known field.
                                case 40: {
                                    bitField0_ |= 0x00000010;
                                    interval_ = input.readInt32();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are wrapped in an unchecked exception with the partly
                        // filled message attached, so whatever was read before the error can still
                        // be inspected.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
                // After the parse loop ends, control falls through from MERGE_FROM_STREAM into
                // this case, so a merge from a stream also returns DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked creation: the unlocked test skips the lock once PARSER
                    // exists, and the test inside the lock makes sure only one parser is ever
                    // built.
                    if (PARSER == null) {
                        synchronized (SessionStatus.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached by any MethodToInvoke value that has no case above.
            throw new UnsupportedOperationException();
        }

        /**
         * Has all presence bits clear, so every getter returns false or 0 and writeTo emits only
         * unknown fields, of which it has none.
         */
        private static final SessionStatus DEFAULT_INSTANCE = new SessionStatus();

        static {
            // makeImmutable() runs once when the class loads, right after the default instance is made, and it
            // must finish before the instance is shared.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Presence bitmask shared by all five fields; it is the only thing that tells an unset
         * field apart from one set to false or 0.
         */
        private int bitField0_;

        public static SessionStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Stays null until the first GET_PARSER request; volatile lets other threads see the
         * finished parser without taking the lock.
         */
        private static volatile Parser<SessionStatus> PARSER;

        public static Parser<SessionStatus> parser() {
            // getParserForType reaches the GET_PARSER case of dynamicMethod, so the parser is
            // built on first use.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Each mutator returns this so calls can be chained; getters read the builder's current
         * instance and do not copy it.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        SessionStatus, Builder> implements
                SessionStatusOrBuilder {
            /**
             * The builder starts from the default instance; copyOnWrite() in each mutator makes sure the
             * builder has its own copy before any write, so the shared default is never changed.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public boolean hasEnabled() {
                // Reads only and needs no copy, so it reflects every set or clear made so far on
                // this builder.
                return instance.hasEnabled();
            }

            public boolean getEnabled() {
                return instance.getEnabled();
            }

            public Builder setEnabled(boolean value) {
                // copyOnWrite() must come before the write; reordering these lines could let a change reach
                // an instance that is already built or shared.
                copyOnWrite();
                instance.setEnabled(value);
                return this;
            }

            public Builder clearEnabled() {
                // Clearing also copies first, because it writes both the presence bit and the
                // value.
                copyOnWrite();
                instance.clearEnabled();
                return this;
            }


            public boolean hasReady() {
                return instance.hasReady();
            }

            public boolean getReady() {
                return instance.getReady();
            }

            public Builder setReady(boolean value) {
                copyOnWrite();
                instance.setReady(value);
                return this;
            }

            public Builder clearReady() {
                copyOnWrite();
                instance.clearReady();
                return this;
            }


            public boolean hasPriority() {
                return instance.hasPriority();
            }

            public int getPriority() {
                return instance.getPriority();
            }

            public Builder setPriority(int value) {
                copyOnWrite();
                instance.setPriority(value);
                return this;
            }

            public Builder clearPriority() {
                copyOnWrite();
                instance.clearPriority();
                return this;
            }


            public boolean hasLevel() {
                return instance.hasLevel();
            }

            public int getLevel() {
                return instance.getLevel();
            }

            public Builder setLevel(int value) {
                copyOnWrite();
                instance.setLevel(value);
                return this;
            }

            public Builder clearLevel() {
                copyOnWrite();
                instance.clearLevel();
                return this;
            }


            public boolean hasInterval() {
                return instance.hasInterval();
            }

            public int getInterval() {
                return instance.getInterval();
            }

            public Builder setInterval(int value) {
                // Any int is accepted, including negatives and 0; the value is stored without
                // range checks.
                copyOnWrite();
                instance.setInterval(value);
                return this;
            }

            public Builder clearInterval() {
                copyOnWrite();
                instance.clearInterval();
                return this;
            }
        }

    }


}
