/*
 * Keeps one process-wide instance holding the Context passed to init and a LenovoId built from
 * that Context. init must run before getInstance: it checks the field, locks on the class, checks
 * again and only then constructs, and the volatile field lets other threads see the finished
 * object.
 */
package com.lenovo.leos.cloud.lcp;

import android.content.Context;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.LenovoId;

public final class LcpConfigHub {
	private LenovoId lenovoId;
	private Context context;
	private boolean inited = false;

	private static volatile LcpConfigHub instance = null;

	private LcpConfigHub(Context context) {
		this.lenovoId = new LenovoId.LenovoIdImpl(context);
		this.context = context;

		inited = true;
	}

	public Context getContext() {
		return this.context;
	}

	public LenovoId getLenovoId() {
		return this.lenovoId;
	}

	public static LcpConfigHub getInstance() {
		LcpConfigHub instance = null;
		if (LcpConfigHub.instance != null) {
			instance = LcpConfigHub.instance;
		} else {
			// Without a prior init this logs and returns null; the assert below stops execution
			// only when assertions are enabled.
			Log.d("Integration",
					"MUST invoke init(application) before this LcpConfigHub.getInstance!!!");
			assert (LcpConfigHub.instance != null);
		}
		return instance;
	}

	public static LcpConfigHub init(Context context) {
		assert (context != null);
		if (instance == null || instance.inited != true) {
			synchronized (LcpConfigHub.class) {
				if (instance == null || instance.inited != true) {
					instance = new LcpConfigHub(context);
				}
			}
		}

		return instance;
	}

}
