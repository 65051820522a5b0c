/*
 * A call message that adds an account, an optional byte payload and a set of call targets. Targets
 * live in a HashSet, so entries that are equal under CallTarget's equals collapse into one. The
 * constructor and add methods skip a null target or a null list.
 */
package com.xiaomi.mimc.call;

import com.xiaomi.mimc.protocol.signal.CallChannel;
import com.xiaomi.mimc.protocol.signal.CallTarget;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallSession extends CallMessage {
    private String account;
    private byte[] content;
    /**
     * HashSet keeps no order, so iterating getTargets follows hash order rather than the order
     * targets were added.
     */
    private Set<CallTarget> targets = new HashSet();

    public CallSession(CallChannel channel, long startTime, String account, CallTarget target, long endTime, byte[] content) {
        super(channel, startTime, endTime);
        this.account = account;
        if (target != null) {
            this.targets.add(target);
        }
        this.content = content;
    }

    /**
     * Delegates with null content, so getContent returns null until setContent is called.
     */
    public CallSession(CallChannel channel, long startTime, String account, CallTarget target, long endTime) {
        this(channel, startTime, account, target, endTime, null);
    }

    public void addTarget(CallTarget target) {
        if (target != null) {
            this.targets.add(target);
        }
    }

    public void addTargets(List<CallTarget> targets) {
        if (targets != null) {
            // Only the list itself is checked for null; null elements inside it are still stored,
            // since HashSet accepts null.
            this.targets.addAll(targets);
        }
    }

    public void clearTargets() {
        this.targets.clear();
    }

    public void removeTarget(CallTarget target) {
        this.targets.remove(target);
    }

    public String getAccount() {
        return this.account;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return this.content;
    }

    public Set<CallTarget> getTargets() {
        // Returns the live set rather than a copy, so callers that modify it change this session's
        // targets directly.
        return this.targets;
    }
}
