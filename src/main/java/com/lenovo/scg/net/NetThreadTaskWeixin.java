/*
 * Fulfils the NetThreadTask contract with overrides whose bodies are all empty, so running,
 * configuring or cancelling an instance does nothing.
 */
package com.lenovo.scg.net;

class NetThreadTaskWeixin extends NetThreadTask {

    @Override
    public void run() {

    }

    @Override
    public void setTaskPara(Object type, Object url, int nRetryCnt) {

    }

    @Override
    public void setListener(NetTaskDoneListener listener, Object userContext) {

    }

    @Override
    public void cancelTask() {

    }
}
