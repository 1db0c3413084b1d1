/*
 * Contract for saving and reading back one string state.
 */
package com.lenovo.scg.camera.memento;

public interface Memento {
    public void setState(String flash);

    public String getState();
}
