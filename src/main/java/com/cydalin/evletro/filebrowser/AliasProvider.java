/*
 * Supplies one Alias record, holding alias and address strings.
 */
package com.cydalin.evletro.filebrowser;

public interface AliasProvider {
   DataModels.Alias getAlias();
}
