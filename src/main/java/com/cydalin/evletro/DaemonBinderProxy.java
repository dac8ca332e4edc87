package com.cydalin.evletro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.cydalin.evletro.connection.ConnectionState;
import com.cydalin.evletro.logging.Logger;

/**
 * Client-side wrapper that calls the daemon binder with raw transaction codes: 1 for state, 2 for
 * the init result, 3 for the ready flag.
 */
public class DaemonBinderProxy {
	private final Context context;
	private final ServiceConnection conn;
	private boolean bound;

	public DaemonBinderProxy(Context context) {
		this.context = context;
		conn = new ServiceConnection() {
			public void onServiceConnected(ComponentName componentName, IBinder binder) {
				Logger.warn("DaemonBinderProxy::onServiceConnected");
				DaemonBinderProxy.this.binder = binder;
			}

			public void onServiceDisconnected(ComponentName componentName) {
				Logger.warn("DaemonBinderProxy::onServiceDisconnected");
				// With no binder, the calls below return -1 or their fallback values.
				DaemonBinderProxy.this.binder = null;
			}
		};
	}

	private IBinder binder;

	/**
	 * The reply int is an ordinal into ConnectionType. A failed call returns unknown.
	 */
	public ConnectionState.ConnectionType getState() {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int res = transact(1, data, reply);
		if (res >= 0) {
			return ConnectionState.ConnectionType.values()[reply.readInt()];
		}
		return ConnectionState.ConnectionType.unknown;
	}

	public boolean isReady() {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int res = transact(3, data, reply);
		if (res < 0) {
			return false;
		}
		int ready = reply.readInt();
		// Only 1 means ready. Any other value, or a failed call, gives false.
		return ready == 1;
	}

	/**
	 * Binds the daemon service without creating it; the binder arrives in onServiceConnected.
	 */
	public void connect() {
		if (!bound) {
			Intent intent = new Intent(context, DaemonService.class);
			bound = context.bindService(intent, conn, 0);
		}
	}

	public void disconnect() {
		if (bound) {
			context.unbindService(conn);
			bound = false;
		}
		binder = null;
	}

	public int getInitResult() {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		return transact(2, data, reply);
	}

	/**
	 * Returns 0 when the transaction ran. Returns -1 when there is no binder, when the binder
	 * reports the code unhandled, or on RemoteException.
	 */
	private int transact(int code, Parcel data, Parcel reply) {
		if (this.binder == null) {
			Logger.debug("DaemonBinderProxy::doTranact, binder is null");
			return -1;
		}
		try {
			boolean invoked = this.binder.transact(code, data, reply, 0);
			return invoked ? 0 : -1;
		} catch (RemoteException e) {
			Logger.error("DaemonBinderProxy::doTranact", e);
		}
		return -1;
	}
}
