/*
 * An empty EventBus event; on receiving it, LearnFragment reloads the subjects and checks the
 * textbook selection.
 */
package com.pelbelor.qiaokao.aphone.learn.event;

public class RefreshLearnEvent {
}
