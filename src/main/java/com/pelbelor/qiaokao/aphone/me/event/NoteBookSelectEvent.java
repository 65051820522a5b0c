/*
 * Event carrying the chosen notebook to subscribers; the constructor stores the reference it is
 * given.
 */
package com.pelbelor.qiaokao.aphone.me.event;

import com.pelbelor.qiaokao.aphone.me.entity.KeyNotebookEntity;

/**
 * A key notebook was chosen.
 */
public class NoteBookSelectEvent {
    public KeyNotebookEntity noteBook;

    public NoteBookSelectEvent(KeyNotebookEntity noteBook) {
        this.noteBook = noteBook;
    }
}
