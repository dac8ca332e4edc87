package com.cydalin.evletro.connection;

public interface ImeCommandHandler {
    boolean commitText(String text);

    enum ImeCommand {
        setImeSelectionAll, cancelImeSelection, getImeSelectionText, sendEntryKey,
    }

    String handleCommand(ImeCommand cmd, String arg);
}
