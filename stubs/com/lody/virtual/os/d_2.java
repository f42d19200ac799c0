// Stand-in for the virtualization engine (a plain stand-in, not a real engine): holds the id of
// the virtual user whose clone was launched last (0 until a launch sets it).
package com.lody.virtual.os;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private volatile int currentUserId;

    private d_2() {
    }

    public static d_2 g() {
        return INSTANCE;
    }

    /** The current virtual user id. */
    public int b() {
        return currentUserId;
    }

    public void setCurrentUserId(int userId) {
        currentUserId = userId;
    }
}
