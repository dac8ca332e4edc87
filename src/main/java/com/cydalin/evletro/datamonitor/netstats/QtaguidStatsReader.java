package com.cydalin.evletro.datamonitor.netstats;

import android.os.Build;
import android.os.StrictMode;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.NoSuchElementException;

/**
 * Collects per-UID mobile traffic from the qtaguid stats file.
 */
public class QtaguidStatsReader  {
 
    /**
     * Each thread gets its own 512-byte line buffer, so longer lines are cut at that length.
     */
    private static final ThreadLocal<byte[]> buffers = new ThreadLocal<byte[]>() {
            @Override
            public byte[] initialValue() {
                return new byte[512];
            }            
    };

    /**
     * The reader and tokenizer are static and shared by every instance and thread, so calls to
     * readUidStats must not overlap.
     */
    private static final LineReader lineReader = new LineReader();

    private static final StatsTokenizer tokenizer = new StatsTokenizer();

    private final String statsPath;
    public QtaguidStatsReader(String statsPath) {
        this.statsPath = statsPath;
    }
    
    public static QtaguidStatsReader instance;
    
    /**
     * Lazily creates the single reader. The method is synchronized so only one instance is ever
     * created.
     */
    public static synchronized QtaguidStatsReader getInstance(){
    	if(instance == null){
    		instance = new QtaguidStatsReader("/proc/net/xt_qtaguid/stats");
    	}
    	return instance;
    }

    /**
     * Returns a map containing the foreground and background data usage of every UID with
     * data usage on rmnet interfaces.
     */
    public HashMap<Integer, UidTraffic> readUidStats() {
        FileInputStream fis;
        final HashMap<Integer, UidTraffic> trafficMap = new HashMap<Integer, UidTraffic> ();

        /* We only support traffic stats on ICS and up. */
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return trafficMap;
        }

        // Lets this thread read the file without a StrictMode disk-read violation. The old policy
        // is restored in finally.
        final StrictMode.ThreadPolicy savedPolicy = StrictMode.allowThreadDiskReads();

        try {
            fis = new FileInputStream(statsPath);
            lineReader.open(fis);

            final byte[] buffer = buffers.get();
            int lineNum = 2;
            int read;

            try {
                /* Skip the header line. */
                lineReader.skipLine();

                /*
                 * Format:
                 * Idx idx rt_dev     uid tag  cnt_set rx_bytes rx_packets tx_bytes tx_packets
                 * rx_tcp_bytes rx_tcp_packets rx_udp_bytes rx_udp_packets rx_other_bytes
                 * rx_other_packets tx_tcp_bytes tx_tcp_packets tx_udp_bytes tx_udp_packets
                 * tx_other_bytes tx_other_packets
                 */
                while((read = lineReader.readLine(buffer)) != -1) {
                    try {
                        tokenizer.reset(buffer, read);

                        tokenizer.skipUntil(' ');
                        tokenizer.skipToken();

                        /* Only mobile (rmnet) interfaces are counted. */
                        if(tokenizer.nextString().contains("rmnet") == false) {
                            continue;
                        }

                        /* Only untagged (0x0) lines hold the uid totals; tagged lines are subsets. */
                        if(!"0x0".equals(tokenizer.nextString())) {
                            continue;
                        }

                        int uid = tokenizer.nextInt();
                        // Values are added, so the lines for a uid and counter set on every rmnet
                        // interface are summed. For example, lines of 100 and then 300 background
                        // bytes give 400.
                        UidTraffic uidTraffic = trafficMap.get(uid);
                        if(uidTraffic == null) {
                            uidTraffic = new UidTraffic();
                            trafficMap.put(uid, uidTraffic);
                        }

                        /* Counter set: 0 background, 1 foreground. */
                        int tag = tokenizer.nextInt();

                        long recievedBytes = Long.parseLong(tokenizer.nextString());
                        tokenizer.skipToken(); // rx_packets

                        long transmittedBytes = Long.parseLong(tokenizer.nextString());

                        // Counter sets other than 0 and 1 are ignored, but the uid entry has
                        // already been created.
                        if(tag == 0){
                            uidTraffic.backgroundBytes += (recievedBytes + transmittedBytes);
                        } else if(tag == 1){
                            uidTraffic.foregroundBytes += (recievedBytes + transmittedBytes);
                        }

                        // Advances only for lines that were fully parsed.
                        lineNum++;
                    } catch(NumberFormatException e) {
                        String s = "Cannot parse byte count at line" + lineNum + ".";
                    } catch(NoSuchElementException e) {
                        String s = "Invalid number of tokens on line " + lineNum + ".";
                    }
                }
            } finally {
                fis.close();
            }
        } catch (IOException e) {
        } finally {
            StrictMode.setThreadPolicy(savedPolicy);
        }
        
        return trafficMap;
    }  
        
    public static class UidTraffic {
        /** Total number of bytes consumed in the background. */
        public long backgroundBytes;
        /** Total number of bytes consumed in the foreground. */
        public long foregroundBytes;       
    }


}
