/*
 * Keeps a single string state in memory; getState returns null until setState is called.
 */
package com.lenovo.scg.camera.memento;

public class FlashMemento implements Memento {

    private String mCurrentState;

    @Override
    public void setState(String flash) {
        this.mCurrentState = flash;
    }

    @Override
    public String getState() {
        return this.mCurrentState;
    }

}
