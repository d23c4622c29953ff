// Stand-in for marsdaemon's client: keeps its configuration and the context it was attached to.
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonClient {
	public final DaemonConfigurations configurations;
	public Context context;

	public DaemonClient(DaemonConfigurations configurations) {
		this.configurations = configurations;
	}

	public void onAttachBaseContext(Context base) {
		context = base;
	}
}
