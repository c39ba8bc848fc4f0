/*
 * Key store file formats distinguished here: BKS and PKCS#12.
 */
package com.tellafen.crypto;

public enum FileType 
{
   BKS,
   PKCS12;
}
