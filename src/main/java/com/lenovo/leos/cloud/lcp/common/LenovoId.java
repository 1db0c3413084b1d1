package com.lenovo.leos.cloud.lcp.common;

import android.content.Context;

import com.lenovo.lsf.account.PsAuthenServiceL;

/**
 * The signed-in Lenovo ID: its user name and the session token (st) of a realm.
 */
public interface LenovoId {
    String getUsername();

    String getSt(String realm);

    /**
     * Reads the account from the sign-in service each time, so a sign-in or sign-out is seen at
     * once.
     */
    class LenovoIdImpl implements LenovoId {
        private final Context context;

        public LenovoIdImpl(Context context) {
            this.context = context;
        }

        @Override
        public String getUsername() {
            return PsAuthenServiceL.getUserName(context);
        }

        @Override
        public String getSt(String realm) {
            return PsAuthenServiceL.getStData(context, realm);
        }
    }
}
