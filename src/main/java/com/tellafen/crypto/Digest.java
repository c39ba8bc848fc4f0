/*
 * Hash contract: init chooses the algorithm, after which a caller either calls update repeatedly
 * and finishes with getDigest, or hashes everything in one digest call. SM3 is the only algorithm
 * name defined here.
 */
package com.tellafen.crypto;

import android.content.Context;

import com.tellafen.crypto.exception.DigestException;

public interface Digest 
{    
    abstract void init(String digestAlg);
    
    abstract void update(byte[] source,int start,int len);
    
    abstract byte[] getDigest();
    
    abstract byte[] digest(byte[] source,int start,int len);
    
    abstract byte[] digest(byte[] source);
    
    public static final String SM3="SM3";    
    
    /**
     * Gets an implementation from ObjectFactory and initializes it with the algorithm; any
     * failure, including an unknown algorithm, is wrapped in DigestException.
     */
    static class Creator {
    	public static Digest create(Context context,String digestAlg) throws DigestException {
            try {
            	Digest digest = ObjectFactory.getInstance(context).createDigest();            	
            	digest.init(digestAlg);
                return digest;
            } catch (Exception e) {
                throw new DigestException(e);
            }                        
        }        
    }
}
