/*
 * Runs a request's HTTP exchange on a separate thread by calling connect on the target's
 * connection.
 */
package com.midario.client.frame.http;

final class ConnectTask implements Runnable
{
final NetRequest owner;
private NetRequest target;

public ConnectTask(final NetRequest owner, NetRequest target)
{
	this.owner = owner;
	this.target = target;
}

public final void run()
{
	target.connection.connect();
}
}
