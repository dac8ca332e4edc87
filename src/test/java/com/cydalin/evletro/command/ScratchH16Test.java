package com.cydalin.evletro.command;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
@RunWith(AppTestRunner.class)
public class ScratchH16Test {
    @Test
    public void t() throws Exception {
        PcLink pc = new PcLink();
        com.cydalin.evletro.JobDevice.install("com.example.notes", "Notes", false, false);
        String[] reqs = {"get installedappinfo action=length", "get installedappinfo action=smsapp", "get installedappinfo action=runningapp",
            "get installedappinfo action=bootapp", "get installedappinfo action=cacheapp", "get installedappinfo action=browser",
            "get installedappinfo action=browserhistory", "get installedappinfo action=process",
            "get installedappinfo action=exist -- <installedappinfo><packagename>com.example.notes</packagename></installedappinfo>",
            "get installedappinfo action=thumbnail -- <installedappinfo><packagename>com.example.notes</packagename></installedappinfo>",
            "get installedappinfo -- <installedappinfo><packagename>com.example.notes</packagename></installedappinfo>",
            "set installedappinfo action=kill -- <installedappinfo><packagename>com.example.notes</packagename></installedappinfo>",
            "set installedappinfo action=clearappdata -- <installedappinfo><packagename>com.example.notes</packagename></installedappinfo>",
            "set installedappinfo action=app2sd -- <installedappinfo><packagename>com.example.notes</packagename></installedappinfo>",
            "set installedappinfo action=add -- <installedappinfo><sourcedir>/sdcard/x.apk</sourcedir><location>0</location></installedappinfo>",
            "get contact -- <contact id=\"1\"/>", "get account", "get daemonroot", "get call", "get wallpaper action=read",
            "set wallpaper action=update -- <wallpaper><path>/sdcard/none.png</path></wallpaper>",
            "get filestream action=read path=/sdcard/none port=17850", "set filestream action=bind port=17851",
            "set file action=updateid path=/sdcard/a uid=3", "get datamember", "get sms action=length", "get thread action=length"};
        for (String r : reqs) {
            try {
                System.out.println("REQ " + r + "\n   => " + pc.send(r));
            } catch (Throwable e) { System.out.println("REQ " + r + " THREW " + e); }
        }
    }
}
