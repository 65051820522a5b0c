package com.pelbelor.qiaokao.aphone.me.entity;

/**
 * The chosen notebook, handed to the practice page's script.
 */
public class SelectKeyNoteBookEntity {
    /**
     * The field name becomes the key the script reads, so renaming it breaks the handoff.
     */
    public int catalog_id;
}
