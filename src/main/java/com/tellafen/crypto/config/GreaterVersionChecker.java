/*
 * Accepts a version when the stored reference version is equal to or higher than it. It can also
 * apply the same rule per provider name, using a map of reference versions.
 */
package com.tellafen.crypto.config;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 检查内部存储的版本是否不低于被检查的版本
 *
 */
public class GreaterVersionChecker implements VersionChecker {
	private Version version;

	private Map<String, Version> providerVersion;

	public GreaterVersionChecker(Version version) {
		this.version = version;
	}
	
	public GreaterVersionChecker(Version version, Map<String, Version> providerVersion) {
		this.version = version;
		this.providerVersion = providerVersion;
	}

	public boolean checkVersion(Version ver) {
		// Example: a stored 2.1 accepts 2.0 and 2.1 but rejects 2.3, because compareTo orders by
		// major and then by minor.
		if (version.compareTo(ver) >= 0)
			return true;
		else
			return false;
	}
	
	public boolean checkProviderVersion(ProviderConfig providerConfig) {
		// Without a map, as after the one-argument constructor, every provider passes.
		if(this.providerVersion == null)
			return true;
		Set<String> keys = this.providerVersion.keySet();
        for( Iterator<String> it = keys.iterator(); it.hasNext();){
            String key = it.next(); //获得key
            // The first key equal to the provider's name decides the result; a provider whose name
            // is not a key passes.
            if(providerConfig.getName().equals(key)) {
            	Version ver = this.providerVersion.get(key);
            	if(ver.compareTo(providerConfig.getVersion()) >= 0)
            		return true;
            	else
            		return false;
            }
        }
		return true;
	}
	
}
