/*
 * accept takes an Attribute, returns a boolean and may throw, while getResult yields an Attribute.
 */
package com.cydalin.evletro.filebrowser;

public interface Task2 {
    boolean accept(DataModels.Attribute data) throws Exception;

    DataModels.Attribute getResult();
}
