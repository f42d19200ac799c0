/*
 * Mutable box holding one public value, null until it is assigned.
 */
package io.virtualapp.abs;

public class ValueHolder<T> {
    public T value;
}
