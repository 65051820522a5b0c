package com.pelbelor.qiaokao.aphone.assistant.event;

/**
 * A button action sent to an open dialog.
 */
public class ActionEvent {
    private Action action;

    public ActionEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    /**
     * The button that was pressed.
     */
    public enum Action {
        CLOSE, CANCEL, CONFIRM
    }
}
