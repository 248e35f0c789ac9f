/*
 * Encodes and decodes an immutable RTT transcript by hand in protocol buffer wire form. A Builder
 * gathers the fields and a copy of the message list, then build() freezes them. toByteArray
 * computes the exact size first, then writes into an array of that size. parseFrom walks the tags
 * and hands each length-delimited field 4 to RttTranscriptMessage.parseFrom inside a pushed limit.
 */
package com.android.dialer.rtt;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The transcript of an RTT call, as stored in the dialer's transcript provider, in protocol buffer
 * form: id = 1 (string), number = 2 (string), timestamp = 3 (int64), messages = 4 (repeated
 * RttTranscriptMessage).
 */
public final class RttTranscript {
    private final String mId;
    private final String mNumber;
    private final long mTimestamp;
    private final List<RttTranscriptMessage> mMessages;

    private RttTranscript(Builder builder) {
        mId = builder.mId;
        mNumber = builder.mNumber;
        mTimestamp = builder.mTimestamp;
        // The list is copied, so messages added to the builder later do not change a transcript
        // already built.
        mMessages = Collections.unmodifiableList(new ArrayList<>(builder.mMessages));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getId() {
        return mId;
    }

    public String getNumber() {
        return mNumber;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public List<RttTranscriptMessage> getMessagesList() {
        return mMessages;
    }

    public byte[] toByteArray() {
        // The id and number must not be null here; the builder starts them as empty strings. All
        // three scalar fields are counted even at their default values, matching the writes below.
        int size = CodedOutputStream.computeStringSize(1, mId) + CodedOutputStream.computeStringSize(2, mNumber)
                + CodedOutputStream.computeInt64Size(3, mTimestamp);
        for (RttTranscriptMessage message : mMessages) {
            // Each nested message costs its tag, a varint length and its body. A message with
            // empty content, time 0 and both flags false has a body of 8 bytes, so it costs 1 + 1
            // + 8 = 10 bytes.
            size += CodedOutputStream.computeTagSize(4) + CodedOutputStream.computeUInt32SizeNoTag(
                    message.getSerializedSize()) + message.getSerializedSize();
        }
        byte[] result = new byte[size];
        CodedOutputStream output = CodedOutputStream.newInstance(result);
        try {
            output.writeString(1, mId);
            output.writeString(2, mNumber);
            output.writeInt64(3, mTimestamp);
            for (RttTranscriptMessage message : mMessages) {
                output.writeTag(4, WireFormat.WIRETYPE_LENGTH_DELIMITED);
                output.writeUInt32NoTag(message.getSerializedSize());
                message.writeTo(output);
            }
            // If the computed size and the bytes written differ, this fails, and so does writing
            // past the end. Both mismatches surface as IllegalStateException.
            output.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public static RttTranscript parseFrom(byte[] data) throws InvalidProtocolBufferException {
        CodedInputStream input = CodedInputStream.newInstance(data);
        Builder builder = newBuilder();
        try {
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                // The top bits of a tag are the field number; the low three bits are the wire
                // type, which is not checked here.
                switch (tag >>> 3) {
                    case 1:
                        builder.setId(input.readString());
                        break;
                    case 2:
                        builder.setNumber(input.readString());
                        break;
                    case 3:
                        builder.setTimestamp(input.readInt64());
                        break;
                    case 4:
                        // The limit makes readTag return 0 at the end of this message's bytes.
                        // Without it, the nested parse would read on into the rest of the
                        // transcript. popLimit restores the outer bound.
                        int limit = input.pushLimit(input.readRawVarint32());
                        builder.mMessages.add(RttTranscriptMessage.parseFrom(input));
                        input.popLimit(limit);
                        break;
                    default:
                        // Unknown fields are skipped, so data with extra fields still parses. A
                        // repeated scalar field keeps its last value.
                        input.skipField(tag);
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            // Any other read failure is reported under the single checked exception type that
            // callers handle.
            throw new InvalidProtocolBufferException(e);
        }
        return builder.build();
    }

    public static final class Builder {
        private String mId = "";
        private String mNumber = "";
        private long mTimestamp;
        private final List<RttTranscriptMessage> mMessages = new ArrayList<>();

        public Builder setId(String id) {
            mId = id;
            return this;
        }

        public Builder setNumber(String number) {
            mNumber = number;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            mTimestamp = timestamp;
            return this;
        }

        public Builder addMessages(RttTranscriptMessage.Builder message) {
            mMessages.add(message.build());
            return this;
        }

        public RttTranscript build() {
            return new RttTranscript(this);
        }
    }
}
