// Stand-in for afinal's running-request handle.
package net.tsz.afinal.http;

public class HttpHandler<T> {
	public volatile boolean stopped;

	public void stop() {
		stopped = true;
	}
}
