/*
 * Supplies one Toggle record holding a single enabled flag.
 */
package com.cydalin.evletro.filebrowser;

public interface ToggleProvider {
   DataModels.Toggle getToggle();
}
