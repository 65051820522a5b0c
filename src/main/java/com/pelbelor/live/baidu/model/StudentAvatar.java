package com.pelbelor.live.baidu.model;

/**
 * One avatar in the overlay's row of online students, with a no-argument constructor for
 * field-by-field filling.
 */
public class StudentAvatar {
    public String avatarUrl;

    public StudentAvatar() {
    }

    /**
     * Either constructor may be used; with the empty one avatarUrl stays null.
     */
    public StudentAvatar(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
