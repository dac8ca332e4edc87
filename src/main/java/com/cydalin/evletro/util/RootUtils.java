/*
 * Root helpers: they locate an su binary, run one shell command through it, and remount /system.
 * runRootCommand starts su, writes the command to its input, reads its error output to the end,
 * and then waits for the exit code; mountSystem chains two such calls. Along the way, usage events
 * go to BoostStatsReporter. The "..._person" events are sent once per install: they are guarded by
 * AppConfig flags that read true until they are set to false.
 */
package com.cydalin.evletro.util;

import android.text.TextUtils;

import com.cydalin.evletro.BoostStatsReporter;
import com.cydalin.evletro.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;

public class RootUtils
{
	
	
	/**
	 * Checks /system/bin/su first, then /system/xbin/su, and returns null if neither exists.
	 * runRootCommand turns a null path into false, because exec throws on null and the exception
	 * is caught.
	 */
	public static String findSuBinary(){
		File file = new File("/system/bin/su");
		if(file.exists()){
			// The flag reads true until it is cleared, so this event is reported only on the first
			// call that finds su.
			if(AppConfig.getBooleanByKey("have_root_person")){
				BoostStatsReporter.getInstance().reportEvent("AdvancedBoost","root_info","have_root_person");
				AppConfig.setBooleanByKey(false,"have_root_person");
			}
			if(AppConfig.getBooleanByKey("phone_root_request")){
				BoostStatsReporter.getInstance().reportEvent("AppManager","phone_root_request","have_root_person");
				AppConfig.setBooleanByKey(false,"phone_root_request");
			}
			return file.getAbsolutePath();
		}
		File file2 = new File("/system/xbin/su");
		if(file2.exists()){
			if(AppConfig.getBooleanByKey("have_root_person")){
				BoostStatsReporter.getInstance().reportEvent("AdvancedBoost","root_info","have_root_person");
				AppConfig.setBooleanByKey(false,"have_root_person");
			}
			if(AppConfig.getBooleanByKey("phone_root_request")){
				BoostStatsReporter.getInstance().reportEvent("AppManager","phone_root_request","have_root_person");
				AppConfig.setBooleanByKey(false,"phone_root_request");
			}
			return file2.getAbsolutePath();
		}
		return null;
	}
	
	  public static boolean runRootCommand(String path, String command)
	  {
	    Logger.warn("rootMgr:runRootCommand, su: " + path + " Command: " + command);
	    DataOutputStream os = null;
	    Process process = null;
	    try {
	    	process = Runtime.getRuntime().exec(path);
	    	os = new DataOutputStream(process.getOutputStream());
	    	// Adds the vendor and system library folders to the library path inside the su shell
	    	// before the command runs.
	    	os.writeBytes("export LD_LIBRARY_PATH=$LD_LIBRARY_PATH:/vendor/lib:/system/lib\n");
	    	// The command is encoded with the platform default charset. The trailing "exit" ends
	    	// the shell, so the error stream reaches end-of-file below.
	    	os.write(command.getBytes());
	    	os.writeBytes("\n");
	    	os.writeBytes("exit\n");
	    	os.flush();
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	InputStream is = process.getErrorStream();
	    	// Reads the whole error stream, byte by byte, before waitFor. Standard output is never
	    	// read.
	    	while(true){
	    		int data = is.read();
	    		if(data == -1){
	    			break;
	    		}else{
	    			baos.write(data);
	    		}
	    	}
	    	
	    	byte[] errorReult = baos.toByteArray();
	    	parseRootOutput(new String(errorReult));
	    	String resultError = new String(errorReult);
	    	int exitValue = process.waitFor();
	    	
	    	// Counted as success when the exit code is 0 and the error text lacks "Operation not
	    	// permitted". The "get_root" event is sent on every success; "get_root_person" is sent
	    	// only once.
	    	if(exitValue==0&&!resultError.contains("Operation not permitted")){//getRoot
	    		BoostStatsReporter.getInstance().reportEvent("AdvancedBoost","root_info","get_root");
	    		if(AppConfig.getBooleanByKey("get_root_person")){
					BoostStatsReporter.getInstance().reportEvent("AdvancedBoost","root_info","get_root_person");
					AppConfig.setBooleanByKey(false,"get_root_person");
				}
	    		return true;
	    	}
	    	// Also counted as success: a nonzero exit with an error text of exactly "Success"
	    	// (ignoring case and surrounding spaces), or an empty error text whatever the exit
	    	// code. For example, exit 1 with no error output returns true.
	    	if((exitValue!=0&&resultError.trim().equalsIgnoreCase("Success"))||TextUtils.isEmpty(resultError)){//getRoot
	    		BoostStatsReporter.getInstance().reportEvent("AdvancedBoost","root_info","get_root");
	    		if(AppConfig.getBooleanByKey("get_root_person")){
					BoostStatsReporter.getInstance().reportEvent("AdvancedBoost","root_info","get_root_person");
					AppConfig.setBooleanByKey(false,"get_root_person");
				}
	    		return true;
	    	}
	    } catch (Exception e) {
	      Logger.debug("rootMgr:runRootCommand, " + command + " Exception: " + e.toString());
	    } finally {	   
	    	
	    	// The finally block runs on every path, including the early returns of true, so the
	    	// process is always destroyed and the input stream closed.
	    	if (null != process)
	    		process.destroy();
	    	try {
				if (null != os)
					os.close();
			} catch (Exception e) {
				
			}
	    	
	    }
	    //refuse to getRoot
	    BoostStatsReporter.getInstance().reportEvent("AdvancedBoost","root_info","refuse_root");
	    // Reached on every failure, including exceptions. "refuse_root" is reported on each
	    // failure, and the two flagged events only once each.
	    if(AppConfig.getBooleanByKey("refuse_root_person")){
			BoostStatsReporter.getInstance().reportEvent("AdvancedBoost","root_info","refuse_root_person");
			AppConfig.setBooleanByKey(false,"refuse_root_person");
		}
	    if(AppConfig.getBooleanByKey("no_root_person")){
			BoostStatsReporter.getInstance().reportEvent("AppManager","phone_root_request","no_root_person");
			AppConfig.setBooleanByKey(false,"no_root_person");
		}
	    return false;
	  }
	  
	  private static void parseRootOutput(String result){
		  if(result == null){
			  return;
		  }
		  String tempKey = "Failure";
		  boolean isFailed  = result.contains(tempKey);
		  // 提取方括号中的内容（结果未使用）
		  int start = result.indexOf("[");
		  int end = result.indexOf("]");
		  // Needs a '[' with a ']' at or after it. For "x [ab]", start is 2 and end is 5, so
		  // content is "ab".
		  if(start < 0 || end < start){
			  return;
		  }
		  start++;
		  String content = result.substring(start, end);
	  }
	  
	  /**
	 * Remount /system: true for read only, false for writable.
	 */
	public static boolean mountSystem(boolean mode){
		  // Each step starts its own su process. For read-only, a failed chmod 755 is only logged
		  // and the result is that of the remount. For writable, chmod 755 runs only after the
		  // remount succeeded, and the result is that of the chmod; writes go through su, so other
		  // apps get no write to /system.
		  boolean sucess = false;
		  if(mode){//remount system read only
			  // The chmod runs before the read-only remount, because a read-only filesystem
			  // rejects mode changes.
			  sucess = runRootCommand(RootUtils.findSuBinary(), "chmod 755 /system");
			  if(!sucess){
				  Logger.debug("rootMgr:mountSystem chmod 755 failed.");
			  }
		  String cmd1 = "mount -o remount,ro /dev/block/mmcblk0p25 /system";
			  sucess = runRootCommand(RootUtils.findSuBinary(), cmd1);
			  if(!sucess){
				  Logger.debug("rootMgr:mountSystem remount ro failed.");
			  }
		  }else{//remount system writable
			  String cmd1 = "mount -o remount,rw /dev/block/mmcblk0p25 /system";
			  sucess = runRootCommand(RootUtils.findSuBinary(), cmd1);
			  if(!sucess){
				  Logger.debug("rootMgr:mountSystem remount rw failed.");
				  return sucess;
			  }
			  // Each call runs findSuBinary again, so the su lookup and its once-only flag checks
			  // repeat for every step.
			  sucess = runRootCommand(RootUtils.findSuBinary(), "chmod 755 /system");
			  if(!sucess){
				  Logger.debug("rootMgr:mountSystem chmod 755 failed.");
			  }
		  }
		  return sucess;
	}
	  
}
