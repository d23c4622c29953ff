// Stand-in for marsdaemon's configuration: the two daemon processes and the listener.
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonConfigurations {
	public final DaemonConfiguration persistent;
	public final DaemonConfiguration assistant;
	public final DaemonListener listener;

	public DaemonConfigurations(DaemonConfiguration persistent, DaemonConfiguration assistant, DaemonListener listener) {
		this.persistent = persistent;
		this.assistant = assistant;
		this.listener = listener;
	}

	public static class DaemonConfiguration {
		public final String processName;
		public final String serviceName;
		public final String receiverName;

		public DaemonConfiguration(String processName, String serviceName, String receiverName) {
			this.processName = processName;
			this.serviceName = serviceName;
			this.receiverName = receiverName;
		}
	}

	public interface DaemonListener {
		void onPersistentStart(Context context);

		void onDaemonAssistantStart(Context context);

		void onWatchDaemonDaed();
	}
}
