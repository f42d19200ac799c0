/*
 * Contract for an object that begins its work when start() is called.
 */
package io.virtualapp.abs;

public interface Startable {
    void start();
}
