package com.pelbelor.live.ui.bean;

/**
 * One avatar in the overlay's row of students.
 */
public class AvatarItem {
    public String avatarUrl;

    /**
     * avatarUrl is stored as passed; nothing checks it.
     */
    public AvatarItem(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
