/*
 * Posted by VideoPlayFragment after a keep result. It carries the post id, the state (1 means
 * kept) and the new total.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class FavoriteEvent {
    public int dynamicId;
    public int isFavorite;
    public int favoriteCount;

    public FavoriteEvent(int dynamicId, int isFavorite, int favoriteCount) {
        this.dynamicId = dynamicId;
        this.isFavorite = isFavorite;
        this.favoriteCount = favoriteCount;
    }
}
