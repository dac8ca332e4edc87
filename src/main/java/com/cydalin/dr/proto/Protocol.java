/*
 * Holds the file descriptor for the two messages, together with the descriptors and reflection
 * tables that Command and Result read in their getDescriptor and internalGetFieldAccessorTable
 * methods. The static block passes the serialized descriptor to the protobuf library, which parses
 * it and calls the assigner back to fill the static fields. These fields are therefore set once
 * class initialization completes, and any message class that asks for its descriptor triggers that
 * initialization.
 */
package com.cydalin.dr.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

public final class Protocol {
	/**
	 * Filled only by the assigner callback below; null until the static block has run.
	 */
	static Descriptors.Descriptor internal_static_com_cydalin_dr_proto_Command_descriptor;
	static GeneratedMessage.FieldAccessorTable internal_static_com_cydalin_dr_proto_Command_fieldAccessorTable;
	static Descriptors.Descriptor internal_static_com_cydalin_dr_proto_Result_descriptor;
	static Descriptors.FileDescriptor descriptor;
	static GeneratedMessage.FieldAccessorTable internal_static_com_cydalin_dr_proto_Result_fieldAccessorTable;
	
	static {
		// Serialized form of protocol.proto
		String[] descriptorData;
		// Serialized descriptor, split into string pieces that the library joins before parsing.
		descriptorData = new String[] { 
				 "\n" +
			        "\016protocol.proto\022\024com.cydalin.dr.proto\"\u00fa\001\n" +
			        "\007Command\022\n" +
			        "\n" +
			        "\002id\030\001 \002(\005\022\013\n" +
			        "\003cmd\030\002 \002(\t\022\016\n" +
			        "\006subcmd\030\003 \001(\t\022\013\n" +
			        "\003mod\030\004 \001(\t\022\017\n" +
			        "\007devname\030\005 \001(\t\022\016\n" +
			        "\006handle\030\006 \001(\005\022\016\n" +
			        "\006offset\030\007 \001(\003\022\f\n" +
			        "\004size\030\b \001(\005\022B\n" +
			        "\006origin\030\t \001(\0162(.com.cydalin.dr.proto.Command.SeekMethod:\bSEEK_SET\"6\n" +
			        "\nSeekMethod\022\f\n" +
			        "\bSEEK_CUR\020\001\022\f\n" +
			        "\bSEEK_END\020\002\022\f\n" +
			        "\bSEEK_SET\020\000\"i\n" +
			        "\006Result\022\n" +
			        "\n" +
			        "\002id\030\001 \002(\005\022\f\n" +
			        "\004code\030\002 \002(\005\022\f\n" +
			        "\004path\030\003 \003(\t\022\016\n" +
			        "\006handle\030\004 \001(\005\022\f\n" +
			        "\004size\030\005 \001(\003\022\013\n" +
			        "\003pos\030\006 \001(\003\022\f\n" +
			        "\004data",
			        "\030\007 \001(\f" };
		
			    Descriptors.FileDescriptor.InternalDescriptorAssigner descriptorAssigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
	            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
	                Protocol.descriptor = root;
	                // Message types are picked by position, index 0 for Command and index 1 for
	                // Result, so the serialized order must match.
	                Protocol.internal_static_com_cydalin_dr_proto_Command_descriptor = (Descriptors.Descriptor)Protocol.getDescriptor().getMessageTypes().get(0);
	                // The names, in field-number order, become getX, setX and hasX method lookups
	                // on the message and builder when ensureFieldAccessorsInitialized first runs.
	                Protocol.internal_static_com_cydalin_dr_proto_Command_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Protocol.internal_static_com_cydalin_dr_proto_Command_descriptor, new String[] { "Id", "Cmd", "Subcmd", "Mod", "Devname", "Handle", "Offset", "Size", "Origin" });
	                Protocol.internal_static_com_cydalin_dr_proto_Result_descriptor = (Descriptors.Descriptor)Protocol.getDescriptor().getMessageTypes().get(1);
	                Protocol.internal_static_com_cydalin_dr_proto_Result_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(Protocol.internal_static_com_cydalin_dr_proto_Result_descriptor, new String[] { "Id", "Code", "Path", "Handle", "Size", "Pos", "Data" });
	                // Returning null tells the library there are no extensions to register.
	                return null;
	            }
	        };
   
        // The empty array means this file depends on no other descriptor file.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], descriptorAssigner);
	}

	private Protocol() {
	}
	
	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Empty because no extensions are declared.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry) {
	}
}
