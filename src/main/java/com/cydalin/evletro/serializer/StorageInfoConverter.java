package com.cydalin.evletro.serializer;

import android.os.Build;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.evletro.filebrowser.DataModels.StorageEntry;

public class StorageInfoConverter extends BaseSerializer {
    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        StorageEntry info = (StorageEntry) object;
        StorageEntry dataInfo = new StorageEntry();
        if (!(info.name == null || info.path == null)) {
            if (info.name.startsWith("/storage/extSdCard") || info.name.startsWith("/storage/external_SD") || info.name.startsWith("/storage/sdcard1")) {
                dataInfo.status = info.status;
                dataInfo.id = info.id;
                dataInfo.date = info.date;
                dataInfo.version = info.version;
                dataInfo.created = info.size;
                dataInfo.size = info.created;
                dataInfo.path = info.name;
                dataInfo.checksum = info.modified;
                dataInfo.name = info.path;
                dataInfo.modified = info.checksum;
                dataInfo.deleted = info.deleted;
                info = dataInfo;
            }
        }
        // A non-null status writes only the media state and skips every size field.
        if (info.status != null) {
            writer.startNode("media");
            writeField("state", info.status.name(), writer);
        } else {
            writer.startNode("storageinfo");
            writeField("memavailable", String.valueOf(info.id), writer);
            writeField("memtotal", String.valueOf(info.date), writer);
            writeField("isshared", String.valueOf(info.deleted), writer);
            writeField("sdavailable", String.valueOf(info.created), writer);
            writeField("sdtotal", String.valueOf(info.modified), writer);
            if (info.name != null) {
                writeField("state", String.valueOf(info.version), writer);
                writeField("path", info.name, writer);
                // This overwrites mounted on the object being written. When no swap happened, that
                // object is the one passed in.
                info.mounted = isPathWritable(info.name);
                writeField("pathcanwrite", Boolean.valueOf(info.mounted), writer);
            }
            if (info.path != null) {
                writeField("sdextpath", info.path, writer);
                writeField("sdextavail", String.valueOf(info.size), writer);
                writeField("sdexttotal", String.valueOf(info.checksum), writer);
                info.mounted = isPathWritable(info.path);
                writeField("sdextpathcanwrite", Boolean.valueOf(info.mounted), writer);
            }
        }
        writer.endNode();
    }

    @Override
    public boolean canConvert(Class cls) {
        return StorageEntry.class.isAssignableFrom(cls);
    }

    /**
     * Returns false only on API 19 and later for the four card prefixes, which include
     * "/storage/ext_sd" as well as the three used for swapping. Any other path, and every path
     * below API 19, counts as writable. path must not be null.
     */
    public boolean isPathWritable(String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !(path.startsWith("/storage/extSdCard") || path.startsWith("/storage/sdcard1") || path.startsWith("/storage/external_SD") || path.startsWith("/storage/ext_sd"))) {
            return true;
        }
        return false;
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }
}
