/*
 * Resolves a host name and times the lookup, returning a map with "remoteInet", the addresses or
 * null on failure, and "useTime", the elapsed milliseconds as a string.
 */
package com.tortatix.dfga.sdk.net.diagnose;

import android.annotation.SuppressLint;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class DnsLookup {
	
	public static Map<String, Object> resolveHost(String strhost) {
		InetAddress remoteInet[] = null;
		String useTime = null;
		Map<String, Object> returnMap = new HashMap<String, Object>();
		long nStartTime = 0L;

		try {
			nStartTime = System.currentTimeMillis();
			remoteInet = InetAddress.getAllByName(strhost);
		} catch (UnknownHostException e) {
			// A failed lookup is still timed, so callers get a numeric useTime along with the null
			// array.
			useTime = String.valueOf(System.currentTimeMillis() - nStartTime);
			remoteInet = null;
			e.printStackTrace();
		} finally{
			if(remoteInet != null)
			{
				useTime = String.valueOf(System.currentTimeMillis() - nStartTime) ;
			}
			returnMap.put("remoteInet", remoteInet);
			returnMap.put("useTime",  useTime);
		}
		
		
		return returnMap;
	}

}
