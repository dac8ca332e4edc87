package com.cydalin.evletro.filetransfer;

import android.graphics.Bitmap;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "TransferTask")
public class TransferTask extends Model implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "File_Path")
    public String  filePath;

    @Column(name = "File_Name")
    public String  fileName;

    @Column(name = "File_Size")
    public long    fileSize;

    @Column(name = "File_MD5")
    public String  fileMD5;

    @Column(name = "File_Type")
    public int     fileType;

    @Column(name = "Task_Date")
    public String  taskDate;

    @Column(name = "Task_Source")
    public String  taskSrc;

    @Column(name = "Task_Destination")
    public String  taskDst;

    @Column(name = "from_pc")
    public boolean isFromPc;

    @Column(name = "Task_Status")
    public int     taskStatus;

    @Column(name = "Task_Type")
    public int     taskType;

    /**
     * From here down, fields are in-memory state only and are not saved. isSelected starts null,
     * while isDone and isRunning start false.
     */
    public String  taskPath;

    public Boolean  isSelected;
    public Boolean  isDone    = false;
    public Boolean  isRunning = false;
    public int      taskIndex;
    public String   taskName;
    public Bitmap   thumbnail;

    public TransferTask() {

    }
}
