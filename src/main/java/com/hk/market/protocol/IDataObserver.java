package com.hk.market.protocol;

/**
 * Receives a protocol's result on the UI thread.
 */
public interface IDataObserver {

	public void onDataReceived(Object data);

	/**
	 * ProtocolWebsites passes -1 when it has no usable data.
	 */
	public void onError(int errCode);
}
