/*
 * Callback interface that receives a loaded list of link records together with a result code.
 */
package com.cydalin.transmore.link;

import com.cydalin.common.bean.MyLinkInfo;

import java.util.List;

public interface LinkListCallback {
    public void onLinkListLoaded(List<MyLinkInfo> linkList, int code);
}
