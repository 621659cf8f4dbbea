/*
 * Holds a fixed snapshot of one scanned reader and answers the library's Reader queries from it.
 * Those queries cover raw and processed signal strength, the last scan time, movement and the scan
 * history.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ReaderScanResult extends Reader
{
	private final int rssi;
	private final int rawRssi;
	private final long scanTimeStamp;
	private final Movement movement;
	private final Collection<Long> scanHistory;
	
	public ReaderScanResult(int rssi, int rawRssi, long scanTimeStamp, String address, String name, ProfileInfo profileInfo, Movement movement, Collection<Long> scanHistory)
	{
		super(address, name, profileInfo);
		
		this.rssi = rssi;
		this.rawRssi = rawRssi;
		this.scanTimeStamp = scanTimeStamp;
		this.movement = movement;
		
		// Copying before wrapping means later changes to the caller's collection don't show here,
		// and callers can't modify the returned view; a null history throws NullPointerException
		// from the ArrayList constructor.
		scanHistory = new ArrayList<>(scanHistory);
		this.scanHistory = Collections.unmodifiableCollection(scanHistory);
	}
	
	@Override
	public int rssi()
	{
		return rssi;
	}
	
	@Override
	public int rawRssi()
	{
		return rawRssi;
	}
	
	@Override
	public long lastScanTimeStamp()
	{
		return scanTimeStamp;
	}
	
	@Override
	public Collection<Long> scanHistory()
	{
		return scanHistory;
	}
	
	@Override
	public Movement getMovement()
	{
		return movement;
	}
}
