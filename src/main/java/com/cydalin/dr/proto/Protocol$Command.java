/*
 * Immutable message with nine fields (id, cmd, subcmd, mod, devname, handle, offset, size,
 * origin), each marked present by one bit of bitField0_, plus a store of fields the parser did not
 * recognise. Bytes come in through PARSER, whose parsePartialFrom runs the stream constructor tag
 * by tag. Values go out through writeTo, which writes only present fields in field-number order
 * after getSerializedSize has summed and cached their encoded length. The nested Builder collects
 * values and presence bits and copies them into a new message in buildPartial, and build also
 * refuses a message that lacks id or cmd. The four string fields hold either a String or a
 * ByteString and convert lazily between the two.
 */
package com.cydalin.dr.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.Message;

public final class Protocol$Command extends GeneratedMessage
  implements Protocol$CommandOrBuilder
{
  /**
   * These are the field numbers used in the wire tags; a tag is the number shifted left three
   * bits, with the wire type in the low bits.
   */
  public static final int CMD_FIELD_NUMBER = 2;
  public static final int DEVNAME_FIELD_NUMBER = 5;
  public static final int HANDLE_FIELD_NUMBER = 6;
  public static final int ID_FIELD_NUMBER = 1;
  public static final int MOD_FIELD_NUMBER = 4;
  public static final int OFFSET_FIELD_NUMBER = 7;
  public static final int ORIGIN_FIELD_NUMBER = 9;
  public static final int SIZE_FIELD_NUMBER = 8;
  public static final int SUBCMD_FIELD_NUMBER = 3;
  private static final long serialVersionUID = 0L;
  /**
   * Shared parser that every static parseFrom and parseDelimitedFrom method hands its input to.
   */
  public static Parser<Protocol$Command> PARSER = new Protocol$Command$1();
  private static final Protocol$Command defaultInstance;
  /**
   * cmd_, devname_, mod_ and subcmd_ each hold a String or a ByteString, and their getters swap
   * one form for the other and store the result.
   */
  Object cmd_;
  Object devname_;
  int handle_;
  int id_;
  Object mod_;
  long offset_;
  Object subcmd_;
  /**
   * Holds SEEK_SET until an origin is set or parsed; an unrecognised wire number leaves it at
   * SEEK_SET.
   */
  Protocol$Command$SeekMethod origin_;
  private final UnknownFieldSet unknownFields;
  /**
   * -1 means not yet checked, 0 means a required field is missing, and 1 means complete.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Stays -1 until getSerializedSize first runs.
   */
  private int memoizedSerializedSize = -1;
  /**
   * Presence bits: 0x1 id, 0x2 cmd, 0x4 subcmd, 0x8 mod, 0x10 devname, 0x20 handle, 0x40 offset,
   * 0x80 size, 0x100 origin.
   */
  int bitField0_;
  int size_;

  // Reads the fields tag by tag; unknown fields and unknown enum numbers are kept in unknownFields
  private Protocol$Command(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    // Starting from defaults makes fields absent from the input read as empty strings, zero and
    // SEEK_SET instead of Java null or zero.
    initFields();
    UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at the end of input. Otherwise the value is the field number times 8
        // plus the wire type, so 8 is field 1 as a varint and 18 is field 2 as length-delimited
        // bytes.
        int tag = input.readTag();
        switch (tag) {
        case 0:
          done = true;
          break;
        case 8:
          this.bitField0_ |= 0x1;
          this.id_ = input.readInt32();
          break;
        case 18:
          this.bitField0_ |= 0x2;
          // Keeps the raw bytes; UTF-8 decoding waits for the first getCmd call.
          this.cmd_ = input.readBytes();
          break;
        case 26:
          this.bitField0_ |= 0x4;
          this.subcmd_ = input.readBytes();
          break;
        case 34:
          this.bitField0_ |= 0x8;
          this.mod_ = input.readBytes();
          break;
        case 42:
          this.bitField0_ |= 0x10;
          this.devname_ = input.readBytes();
          break;
        case 48:
          this.bitField0_ |= 0x20;
          this.handle_ = input.readInt32();
          break;
        case 56:
          this.bitField0_ |= 0x40;
          this.offset_ = input.readInt64();
          break;
        case 64:
          this.bitField0_ |= 0x80;
          this.size_ = input.readInt32();
          break;
        // Tag 72 is field 9 as a varint.
        case 72: {
          int rawValue = input.readEnum();
          Protocol$Command$SeekMethod method = Protocol$Command$SeekMethod.valueOf(rawValue);
          if (method == null) {
            // A number that valueOf(int) does not know is kept as raw field 9 in the unknown
            // fields. writeTo therefore sends it back unchanged, while hasOrigin stays false.
            unknownFieldsBuilder.mergeVarintField(9, rawValue);
          } else {
            this.bitField0_ |= 0x100;
            this.origin_ = method;
          }
          break;
        }
        default:
          // parseUnknownField stores any other field and returns false only on an end-group tag,
          // which also ends this message.
          if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag))
            done = true;
          break;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaching the half-filled message lets Builder.mergeFrom recover whatever was read before
      // the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Other I/O errors are rewrapped the same way, so callers see a single exception type.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so the unknown fields are set even on a message
      // handed back unfinished.
      this.unknownFields = unknownFieldsBuilder.build();
      makeExtensionsImmutable();
    }
  }

  /**
   * Used by buildPartial, which then fills the fields and presence bits directly.
   */
  private Protocol$Command(GeneratedMessage.Builder builder)
  {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Used only for the default instance; the flag is ignored, and the static block calls initFields
   * afterwards.
   */
  private Protocol$Command(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  public static Protocol$Command getDefaultInstance() {
    return defaultInstance;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return Protocol.internal_static_com_cydalin_dr_proto_Command_descriptor;
  }

  private void initFields() {
    this.id_ = 0;
    this.cmd_ = "";
    this.subcmd_ = "";
    this.mod_ = "";
    this.devname_ = "";
    this.handle_ = 0;
    this.offset_ = 0L;
    this.size_ = 0;
    // The default origin is SEEK_SET, wire number 0.
    this.origin_ = Protocol$Command$SeekMethod.SEEK_SET;
  }

  public static Protocol$Command$Builder newBuilder()
  {
    return Protocol$Command$Builder.create();
  }

  public static Protocol$Command$Builder newBuilder(Protocol$Command prototype) {
    // Copies only the fields present in prototype, plus its unknown fields.
    return newBuilder().mergeFrom(prototype);
  }

  /**
   * Reads a varint length first and then that many bytes as one message, so several messages can
   * follow one another in a stream.
   */
  public static Protocol$Command parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
    return (Protocol$Command)PARSER.parseDelimitedFrom(input);
  }

  public static Protocol$Command parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (Protocol$Command)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static Protocol$Command parseFrom(ByteString data) throws InvalidProtocolBufferException {
    // Like the other parse variants, this throws when id or cmd is missing, because the parser
    // checks isInitialized after parsePartialFrom.
    return (Protocol$Command)PARSER.parseFrom(data);
  }

  public static Protocol$Command parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (Protocol$Command)PARSER.parseFrom(data, extensionRegistry);
  }

  public static Protocol$Command parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
    return (Protocol$Command)PARSER.parseFrom(input);
  }

  public static Protocol$Command parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (Protocol$Command)PARSER.parseFrom(input, extensionRegistry);
  }

  public static Protocol$Command parseFrom(InputStream input) throws InvalidProtocolBufferException {
    return (Protocol$Command)PARSER.parseFrom(input);
  }

  public static Protocol$Command parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (Protocol$Command)PARSER.parseFrom(input, extensionRegistry);
  }

  public static Protocol$Command parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (Protocol$Command)PARSER.parseFrom(data);
  }

  public static Protocol$Command parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (Protocol$Command)PARSER.parseFrom(data, extensionRegistry);
  }

  public String getCmd()
  {
    Object ref = this.cmd_;
    String str;
    // A String is returned as is. Bytes are decoded, and the String replaces them only when they
    // are valid UTF-8, so invalid bytes keep their exact form for getCmdBytes and writeTo.
    if ((ref instanceof String))
      str = (String)ref;
    else {
      ByteString bytes = (ByteString)ref;
      str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.cmd_ = str;
    }
    return str;
  }

  public ByteString getCmdBytes()
  {
    Object ref = this.cmd_;
    ByteString bytes;
    if ((ref instanceof String)) {
      // Encodes once and stores the ByteString, so later size and write calls reuse it.
      bytes = ByteString.copyFromUtf8((String)ref);
      this.cmd_ = bytes;
    } else {
      bytes = (ByteString)ref;
    }
    return bytes;
  }

  public Protocol$Command getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  /**
   * Same lazy conversion as getCmd, applied to devname_.
   */
  public String getDevname()
  {
    Object ref = this.devname_;
    String str;
    if ((ref instanceof String))
      str = (String)ref;
    else {
      ByteString bytes = (ByteString)ref;
      str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.devname_ = str;
    }
    return str;
  }

  public ByteString getDevnameBytes()
  {
    Object ref = this.devname_;
    ByteString bytes;
    if ((ref instanceof String)) {
      bytes = ByteString.copyFromUtf8((String)ref);
      this.devname_ = bytes;
    } else {
      bytes = (ByteString)ref;
    }
    return bytes;
  }

  public int getHandle()
  {
    return this.handle_;
  }

  public int getId() {
    return this.id_;
  }

  /**
   * Same lazy conversion as getCmd, applied to mod_.
   */
  public String getMod() {
    Object ref = this.mod_;
    String str;
    if ((ref instanceof String))
      str = (String)ref;
    else {
      ByteString bytes = (ByteString)ref;
      str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.mod_ = str;
    }
    return str;
  }

  public ByteString getModBytes()
  {
    Object ref = this.mod_;
    ByteString bytes;
    if ((ref instanceof String)) {
      bytes = ByteString.copyFromUtf8((String)ref);
      this.mod_ = bytes;
    } else {
      bytes = (ByteString)ref;
    }
    return bytes;
  }

  public long getOffset()
  {
    return this.offset_;
  }

  public Protocol$Command$SeekMethod getOrigin() {
    return this.origin_;
  }
  public Parser<Protocol$Command> getParserForType() { return PARSER; }

  /**
   * Sums the tag, length prefix and value of each present field, then the unknown fields. For
   * example, id 1 and cmd "ls" alone give 2 + 4 = 6 bytes.
   */
  public int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    // The cached value is reused by later calls and by writeTo.
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeInt32Size(1, this.id_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeBytesSize(2, getCmdBytes());
    }
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeBytesSize(3, getSubcmdBytes());
    }
    if ((this.bitField0_ & 0x8) == 8) {
      size += CodedOutputStream.computeBytesSize(4, getModBytes());
    }
    if ((this.bitField0_ & 0x10) == 16) {
      size += CodedOutputStream.computeBytesSize(5, getDevnameBytes());
    }
    if ((this.bitField0_ & 0x20) == 32) {
      size += CodedOutputStream.computeInt32Size(6, this.handle_);
    }
    if ((this.bitField0_ & 0x40) == 64) {
      size += CodedOutputStream.computeInt64Size(7, this.offset_);
    }
    if ((this.bitField0_ & 0x80) == 128) {
      size += CodedOutputStream.computeInt32Size(8, this.size_);
    }
    if ((this.bitField0_ & 0x100) == 256) {
      // The enum is written as its wire number, so origin SEEK_END costs 1 tag byte plus 1 byte
      // for the value 2.
      size += CodedOutputStream.computeEnumSize(9, this.origin_.getNumber());
    }
    // Unknown fields, such as an unrecognised origin number, are counted too.
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }

  public int getSize() {
    return this.size_;
  }

  /**
   * Same lazy conversion as getCmd, applied to subcmd_.
   */
  public String getSubcmd() {
    Object ref = this.subcmd_;
    String str;
    if ((ref instanceof String))
      str = (String)ref;
    else {
      ByteString bytes = (ByteString)ref;
      str = bytes.toStringUtf8();
      if (bytes.isValidUtf8())
        this.subcmd_ = str;
    }
    return str;
  }

  public ByteString getSubcmdBytes()
  {
    Object ref = this.subcmd_;
    ByteString bytes;
    if ((ref instanceof String)) {
      bytes = ByteString.copyFromUtf8((String)ref);
      this.subcmd_ = bytes;
    } else {
      bytes = (ByteString)ref;
    }
    return bytes;
  }

  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }

  public boolean hasCmd() {
    return (this.bitField0_ & 0x2) == 2;
  }

  public boolean hasDevname() {
    return (this.bitField0_ & 0x10) == 16;
  }

  public boolean hasHandle() {
    return (this.bitField0_ & 0x20) == 32;
  }

  public boolean hasId()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  public boolean hasMod() {
    return (this.bitField0_ & 0x8) == 8;
  }

  public boolean hasOffset() {
    return (this.bitField0_ & 0x40) == 64;
  }

  public boolean hasOrigin() {
    return (this.bitField0_ & 0x100) == 256;
  }

  public boolean hasSize() {
    return (this.bitField0_ & 0x80) == 128;
  }

  public boolean hasSubcmd() {
    return (this.bitField0_ & 0x4) == 4;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return Protocol.internal_static_com_cydalin_dr_proto_Command_fieldAccessorTable.ensureFieldAccessorsInitialized(Protocol$Command.class, Protocol$Command$Builder.class);
  }

  /**
   * Only id and cmd are required, and the answer is cached as 1 or 0 after the first check.
   */
  public final boolean isInitialized()
  {
    int initialized = this.memoizedIsInitialized;
    if (initialized != -1) {
      return initialized == 1;
    }
    if (!hasId()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!hasCmd()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  public Protocol$Command$Builder newBuilderForType()
  {
    return newBuilder();
  }

  protected Protocol$Command$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new Protocol$Command$Builder(parent);
  }

  public Protocol$Command$Builder toBuilder()
  {
    return newBuilder(this);
  }

  /**
   * Defers to the superclass's replacement object for Java serialization.
   */
  protected Object writeReplace() throws java.io.ObjectStreamException
  {
    return super.writeReplace();
  }

  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Fills the size cache before anything is written.
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeInt32(1, this.id_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeBytes(2, getCmdBytes());
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeBytes(3, getSubcmdBytes());
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.writeBytes(4, getModBytes());
    }
    if ((this.bitField0_ & 0x10) == 16) {
      output.writeBytes(5, getDevnameBytes());
    }
    if ((this.bitField0_ & 0x20) == 32) {
      output.writeInt32(6, this.handle_);
    }
    if ((this.bitField0_ & 0x40) == 64) {
      output.writeInt64(7, this.offset_);
    }
    if ((this.bitField0_ & 0x80) == 128) {
      output.writeInt32(8, this.size_);
    }
    if ((this.bitField0_ & 0x100) == 256) {
      output.writeEnum(9, this.origin_.getNumber());
    }
    // Unknown fields go last, after field 9.
    getUnknownFields().writeTo(output);
  }

  /**
   * Command.PARSER: every parseFrom variant ends here and reads through the message's stream
   * constructor.
   */
  static final class Protocol$Command$1 extends AbstractParser<Protocol$Command>
  {
    public Protocol$Command parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
    {
      return new Protocol$Command(input, extensionRegistry);
    }
  }

  /**
   * Builder of Command. Bits 0x1 through 0x100 of bitField0_ record which of fields 1 through 9 were
   * set; buildPartial copies the values and the bits into a new Command.
   */
  public static final class Protocol$Command$Builder extends GeneratedMessage.Builder<Protocol$Command$Builder>
    implements Protocol$CommandOrBuilder
  {
    private int bitField0_;
    private int id_ = 0;
    private Object cmd_ = "";
    private Object subcmd_ = "";
    private Object mod_ = "";
    private Object devname_ = "";
    private int handle_ = 0;
    private long offset_ = 0L;
    private int size_ = 0;
    private Protocol$Command$SeekMethod origin_ = Protocol$Command$SeekMethod.SEEK_SET;

    Protocol$Command$Builder() {
    }

    Protocol$Command$Builder(GeneratedMessage.BuilderParent parent) {
      super(parent);
    }

    static Protocol$Command$Builder create() {
      return new Protocol$Command$Builder();
    }

    public static final Descriptors.Descriptor getDescriptor() {
      return Protocol.internal_static_com_cydalin_dr_proto_Command_descriptor;
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return Protocol.internal_static_com_cydalin_dr_proto_Command_fieldAccessorTable.ensureFieldAccessorsInitialized(Protocol$Command.class, Protocol$Command$Builder.class);
    }

    /**
     * Resets every field to its default and drops every presence bit; super.clear also empties the
     * unknown fields.
     */
    public Protocol$Command$Builder clear() {
      super.clear();
      this.id_ = 0;
      this.bitField0_ &= ~0x1;
      this.cmd_ = "";
      this.bitField0_ &= ~0x2;
      this.subcmd_ = "";
      this.bitField0_ &= ~0x4;
      this.mod_ = "";
      this.bitField0_ &= ~0x8;
      this.devname_ = "";
      this.bitField0_ &= ~0x10;
      this.handle_ = 0;
      this.bitField0_ &= ~0x20;
      this.offset_ = 0L;
      this.bitField0_ &= ~0x40;
      this.size_ = 0;
      this.bitField0_ &= ~0x80;
      this.origin_ = Protocol$Command$SeekMethod.SEEK_SET;
      this.bitField0_ &= ~0x100;
      return this;
    }

    public Protocol$Command$Builder clone() {
      // Copies by building a partial message and merging it into a fresh builder, so presence bits
      // carry over.
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
      return Protocol.internal_static_com_cydalin_dr_proto_Command_descriptor;
    }

    public Protocol$Command getDefaultInstanceForType() {
      return Protocol$Command.getDefaultInstance();
    }

    /**
     * Throws when id or cmd is absent; buildPartial skips that check.
     */
    public Protocol$Command build() {
      Protocol$Command result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    public Protocol$Command buildPartial() {
      // Values are copied whether or not their bit is set; only the copied bits decide what the
      // has methods and writeTo report.
      Protocol$Command result = new Protocol$Command(this);
      int from_bitField0_ = this.bitField0_;
      int to_bitField0_ = 0;
      if ((from_bitField0_ & 0x1) == 0x1) {
        to_bitField0_ |= 0x1;
      }
      result.id_ = this.id_;
      if ((from_bitField0_ & 0x2) == 0x2) {
        to_bitField0_ |= 0x2;
      }
      result.cmd_ = this.cmd_;
      if ((from_bitField0_ & 0x4) == 0x4) {
        to_bitField0_ |= 0x4;
      }
      result.subcmd_ = this.subcmd_;
      if ((from_bitField0_ & 0x8) == 0x8) {
        to_bitField0_ |= 0x8;
      }
      result.mod_ = this.mod_;
      if ((from_bitField0_ & 0x10) == 0x10) {
        to_bitField0_ |= 0x10;
      }
      result.devname_ = this.devname_;
      if ((from_bitField0_ & 0x20) == 0x20) {
        to_bitField0_ |= 0x20;
      }
      result.handle_ = this.handle_;
      if ((from_bitField0_ & 0x40) == 0x40) {
        to_bitField0_ |= 0x40;
      }
      result.offset_ = this.offset_;
      if ((from_bitField0_ & 0x80) == 0x80) {
        to_bitField0_ |= 0x80;
      }
      result.size_ = this.size_;
      if ((from_bitField0_ & 0x100) == 0x100) {
        to_bitField0_ |= 0x100;
      }
      result.origin_ = this.origin_;
      result.bitField0_ = to_bitField0_;
      onBuilt();
      return result;
    }

    public Protocol$Command$Builder mergeFrom(Message other) {
      if (other instanceof Protocol$Command) {
        return mergeFrom((Protocol$Command) other);
      }
      super.mergeFrom(other);
      return this;
    }

    public Protocol$Command$Builder mergeFrom(Protocol$Command other) {
      // Merging the default instance changes nothing, so the method returns at once.
      if (other == Protocol$Command.getDefaultInstance()) {
        return this;
      }
      if (other.hasId()) {
        setId(other.getId());
      }
      if (other.hasCmd()) {
        this.bitField0_ |= 0x2;
        // Takes other's stored form, String or ByteString, without converting it.
        this.cmd_ = other.cmd_;
        onChanged();
      }
      if (other.hasSubcmd()) {
        this.bitField0_ |= 0x4;
        this.subcmd_ = other.subcmd_;
        onChanged();
      }
      if (other.hasMod()) {
        this.bitField0_ |= 0x8;
        this.mod_ = other.mod_;
        onChanged();
      }
      if (other.hasDevname()) {
        this.bitField0_ |= 0x10;
        this.devname_ = other.devname_;
        onChanged();
      }
      if (other.hasHandle()) {
        setHandle(other.getHandle());
      }
      if (other.hasOffset()) {
        setOffset(other.getOffset());
      }
      if (other.hasSize()) {
        setSize(other.getSize());
      }
      if (other.hasOrigin()) {
        setOrigin(other.getOrigin());
      }
      // The unknown fields of other are merged into this builder's set.
      mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    public final boolean isInitialized() {
      return hasId() && hasCmd();
    }

    /**
     * On a parse error, the partly read message is still merged in the finally block before the
     * exception propagates, so the builder keeps whatever was read.
     */
    public Protocol$Command$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
    {
      Protocol$Command parsedMessage = null;
      try {
        parsedMessage = Protocol$Command.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (Protocol$Command) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    public boolean hasId() {
      return (this.bitField0_ & 0x1) == 0x1;
    }

    public int getId() {
      return this.id_;
    }

    public Protocol$Command$Builder setId(int value) {
      this.bitField0_ |= 0x1;
      this.id_ = value;
      onChanged();
      return this;
    }

    public Protocol$Command$Builder clearId() {
      this.bitField0_ &= ~0x1;
      this.id_ = 0;
      onChanged();
      return this;
    }

    public boolean hasCmd() {
      return (this.bitField0_ & 0x2) == 0x2;
    }

    /**
     * Unlike the message's getter, this one stores the decoded String even when the bytes are not
     * valid UTF-8.
     */
    public String getCmd() {
      Object ref = this.cmd_;
      if (ref instanceof String) {
        return (String) ref;
      }
      String s = ((ByteString) ref).toStringUtf8();
      this.cmd_ = s;
      return s;
    }

    public ByteString getCmdBytes() {
      Object ref = this.cmd_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.cmd_ = b;
        return b;
      }
      return (ByteString) ref;
    }

    /**
     * Null is rejected here and in every other object setter of this builder.
     */
    public Protocol$Command$Builder setCmd(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.bitField0_ |= 0x2;
      this.cmd_ = value;
      onChanged();
      return this;
    }

    public Protocol$Command$Builder clearCmd() {
      this.bitField0_ &= ~0x2;
      // Resets to the default instance's value, the empty string.
      this.cmd_ = Protocol$Command.getDefaultInstance().getCmd();
      onChanged();
      return this;
    }

    public Protocol$Command$Builder setCmdBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.bitField0_ |= 0x2;
      this.cmd_ = value;
      onChanged();
      return this;
    }

    public boolean hasSubcmd() {
      return (this.bitField0_ & 0x4) == 0x4;
    }

    public String getSubcmd() {
      Object ref = this.subcmd_;
      if (ref instanceof String) {
        return (String) ref;
      }
      String s = ((ByteString) ref).toStringUtf8();
      this.subcmd_ = s;
      return s;
    }

    public ByteString getSubcmdBytes() {
      Object ref = this.subcmd_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.subcmd_ = b;
        return b;
      }
      return (ByteString) ref;
    }

    public Protocol$Command$Builder setSubcmd(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.bitField0_ |= 0x4;
      this.subcmd_ = value;
      onChanged();
      return this;
    }

    public Protocol$Command$Builder clearSubcmd() {
      this.bitField0_ &= ~0x4;
      this.subcmd_ = Protocol$Command.getDefaultInstance().getSubcmd();
      onChanged();
      return this;
    }

    public Protocol$Command$Builder setSubcmdBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.bitField0_ |= 0x4;
      this.subcmd_ = value;
      onChanged();
      return this;
    }

    public boolean hasMod() {
      return (this.bitField0_ & 0x8) == 0x8;
    }

    public String getMod() {
      Object ref = this.mod_;
      if (ref instanceof String) {
        return (String) ref;
      }
      String s = ((ByteString) ref).toStringUtf8();
      this.mod_ = s;
      return s;
    }

    public ByteString getModBytes() {
      Object ref = this.mod_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.mod_ = b;
        return b;
      }
      return (ByteString) ref;
    }

    public Protocol$Command$Builder setMod(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.bitField0_ |= 0x8;
      this.mod_ = value;
      onChanged();
      return this;
    }

    public Protocol$Command$Builder clearMod() {
      this.bitField0_ &= ~0x8;
      this.mod_ = Protocol$Command.getDefaultInstance().getMod();
      onChanged();
      return this;
    }

    public Protocol$Command$Builder setModBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.bitField0_ |= 0x8;
      this.mod_ = value;
      onChanged();
      return this;
    }

    public boolean hasDevname() {
      return (this.bitField0_ & 0x10) == 0x10;
    }

    public String getDevname() {
      Object ref = this.devname_;
      if (ref instanceof String) {
        return (String) ref;
      }
      String s = ((ByteString) ref).toStringUtf8();
      this.devname_ = s;
      return s;
    }

    public ByteString getDevnameBytes() {
      Object ref = this.devname_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.devname_ = b;
        return b;
      }
      return (ByteString) ref;
    }

    public Protocol$Command$Builder setDevname(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.bitField0_ |= 0x10;
      this.devname_ = value;
      onChanged();
      return this;
    }

    public Protocol$Command$Builder clearDevname() {
      this.bitField0_ &= ~0x10;
      this.devname_ = Protocol$Command.getDefaultInstance().getDevname();
      onChanged();
      return this;
    }

    public Protocol$Command$Builder setDevnameBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.bitField0_ |= 0x10;
      this.devname_ = value;
      onChanged();
      return this;
    }

    public boolean hasHandle() {
      return (this.bitField0_ & 0x20) == 0x20;
    }

    public int getHandle() {
      return this.handle_;
    }

    public Protocol$Command$Builder setHandle(int value) {
      this.bitField0_ |= 0x20;
      this.handle_ = value;
      onChanged();
      return this;
    }

    public Protocol$Command$Builder clearHandle() {
      this.bitField0_ &= ~0x20;
      this.handle_ = 0;
      onChanged();
      return this;
    }

    public boolean hasOffset() {
      return (this.bitField0_ & 0x40) == 0x40;
    }

    public long getOffset() {
      return this.offset_;
    }

    public Protocol$Command$Builder setOffset(long value) {
      this.bitField0_ |= 0x40;
      this.offset_ = value;
      onChanged();
      return this;
    }

    public Protocol$Command$Builder clearOffset() {
      this.bitField0_ &= ~0x40;
      this.offset_ = 0L;
      onChanged();
      return this;
    }

    public boolean hasSize() {
      return (this.bitField0_ & 0x80) == 0x80;
    }

    public int getSize() {
      return this.size_;
    }

    public Protocol$Command$Builder setSize(int value) {
      this.bitField0_ |= 0x80;
      this.size_ = value;
      onChanged();
      return this;
    }

    public Protocol$Command$Builder clearSize() {
      this.bitField0_ &= ~0x80;
      this.size_ = 0;
      onChanged();
      return this;
    }

    public boolean hasOrigin() {
      return (this.bitField0_ & 0x100) == 0x100;
    }

    public Protocol$Command$SeekMethod getOrigin() {
      return this.origin_;
    }

    public Protocol$Command$Builder setOrigin(Protocol$Command$SeekMethod value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.bitField0_ |= 0x100;
      this.origin_ = value;
      onChanged();
      return this;
    }

    public Protocol$Command$Builder clearOrigin() {
      this.bitField0_ &= ~0x100;
      this.origin_ = Protocol$Command$SeekMethod.SEEK_SET;
      onChanged();
      return this;
    }
  }

  static
  {
    // The default instance has no presence bits, empty strings, zero numbers and SEEK_SET;
    // mergeFrom recognises it by identity.
    defaultInstance = new Protocol$Command(true);
    defaultInstance.initFields();
  }
}
