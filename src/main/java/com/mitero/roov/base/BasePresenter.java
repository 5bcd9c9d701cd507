/*
 * Presenter contract: attach to a view, detach, and start work.
 */
package com.mitero.roov.base;

public interface BasePresenter<V> {

    void bind(V view);

    void unbind();

    void start();

}
