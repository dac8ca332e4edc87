/*
 * Enumerations naming the kinds of files and usage traces a cleaning pass can report.
 */
package com.cydalin.evletro.process.info;

public class CleanTypes {
  public enum FileKind {
    EMPTEY,
    LARAGE,
    APK,
    CACHE
  };
  
  public enum TraceKind {
    BROWSER_HISTORY,
    BROWSER_BOOKMARK,
    BROWSER_SUGGESTIONS,
    CLIPBOARD,
    GMAIL_HISTORY,
    GOOGL_EMAP_HISTORY,
    MARKET_HISTORY
  };
}
