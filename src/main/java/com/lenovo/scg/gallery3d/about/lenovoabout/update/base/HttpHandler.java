/*
 * A single operation that yields a T or throws.
 */
package com.lenovo.scg.gallery3d.about.lenovoabout.update.base;

public interface HttpHandler<T> {
    public T execute() throws Exception;
}
