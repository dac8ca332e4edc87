/*
 * Turns one received file entry into list text: type "4" shows its title, other types name through
 * PathUtils.getFileName; types "2" and "3" hint their duration, the rest a formatted size.
 */
package com.cydalin.transmore.data;

import app.util.PathUtils;

import com.cydalin.transmore.util.StorageUtils;

public class TaskInfoResponseFileInfo {
    public String key;
    public String name;
    public String type;
    public String size;
    public String duration;
    public String title;
    public int status;

    public String getDisplayName(){
        // type 4 is shown by its title
        if ("4".equals(type)) {
            return title;
        }else{
            return PathUtils.getFileName(name);
        }
    }

    public String getDisplayHint(){
        //时间时长的，获取时长
        if("2".equals(type) || "3".equals(type)){
            return duration;
        }
        else{//其他的文件，返回文件大小
            // size must hold a decimal long here; null or other text makes Long.parseLong throw
            // NumberFormatException.
            return StorageUtils.formatFileSize(Long.parseLong(size));
        }
    }
}
