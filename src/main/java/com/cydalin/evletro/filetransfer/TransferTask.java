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

    /** IP of the sending device; for an outgoing task, this phone. */
    public String   senderAddress;
    /** IP of the receiving device; for an outgoing task, the peer it goes to. */
    public String   receiverAddress;
    /** Transfer progress, 0 to 100. */
    public int      progress;
    /** Set by the socket threads when progress or state changed; the lists clear it on redraw. */
    public boolean  needsRefresh;
    /** Cancelled by either side ("#2:" / "#3:" on port 9998); the copy loops stop on it. */
    public boolean  cancelled;
    /** The transfer ended without completing (peer lost, or the sender loop broke off). */
    public boolean  stopped;
    /** The receiver already holds a file with this MD5 ("#4"), so nothing is copied. */
    public boolean  alreadyExists;

    public TransferTask() {

    }
}
