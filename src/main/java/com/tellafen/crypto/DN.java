/*
 * Parses a distinguished-name string into a map from upper-cased attribute names to lists of
 * values kept in order of appearance, so repeated attributes such as several OU entries are all
 * kept. Lookups take either the name or an integer id translated through the static idMap. Missing
 * names or out-of-range indices give an empty string from the index getters, and null from the
 * list getters. toStringSameWithSignCtrl rebuilds a string from the first value of each id in a
 * fixed label table.
 */
package com.tellafen.crypto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DN 
{
    private Map<String, List<String>> dns =new HashMap<String, List<String>>();

    /**
     * Values containing a comma or an equals sign are split there too; a piece that does not give
     * exactly two parts, or whose name or value is empty after trimming, is dropped. Example:
     * "cn=Alice, OU=A, OU=B, X=a=b" gives CN to [Alice] and OU to [A, B], and the X piece is
     * skipped.
     */
    public DN(String dn){
        String[] nodes = dn.split(",");
        for(String node:nodes){
        	node=node.trim();
        	String[] nameValue=node.split("="); 
        	if (nameValue.length==2){
        		nameValue[0]=nameValue[0].trim().toUpperCase();        		
        		nameValue[1]=nameValue[1].trim();
        		if (nameValue[0].length()!=0 && nameValue[1].length()!=0)
        		{
        			String name=nameValue[0];
        			String value=nameValue[1];
    		        // The null branch covers a key mapped to null; this constructor itself never
    		        // stores null.
    		        if (dns.containsKey(name)){
    		            List<String> v=dns.get(name);
    		            if (v==null){
    		                v= new ArrayList<String>();
    		                v.add(value);
    		                dns.put(name, v);
    		            }
    		            else{
    		                dns.get(name).add(value);
    		            }
    		        }
    		        else{
    		            List<String> v= new ArrayList<String>();
    		            v.add(value);
    		            dns.put(name, v);
    		        }
        		}
        	}
        }    	
    }
    
    /**
     * Keys are stored upper-cased, so a name lookup only matches when the caller passes upper
     * case, as the constants do.
     */
    public String getItem(String name,int index)
    {        
        if (dns.containsKey(name)){
            List<String> v=dns.get(name);
            if (v==null) {
            	return "";
            }
            if ((index<0)||(index>=v.size()) ) 
            {
            	return "";
            }
            return v.get(index);
        }
        else{
            return "";
        }               
    }
    
    public String getItem(int id,int index)
    {
    	if (idMap.containsKey(id)){
    		return getItem(idMap.get(id),index);
    	}
    	else
    		return "";
    }
    
    /**
     * Returns the internal list itself, so changes the caller makes alter this DN.
     */
    public List<String> getItem(String name){
    	if (dns.containsKey(name)) return dns.get(name);
    	return null;
    }
    
    public List<String> getItem(int id){
    	if (idMap.containsKey(id)) return  getItem(idMap.get(id));
    	return null;    	
    }

    public int getItemCount(String name)
    {        
        if (dns.containsKey(name)){
            List<String> v=dns.get(name);
            if (v==null) return 0;
            return v.size();
        }
        return 0;
    }
    
    public int getItemCount(int id){
    	if (idMap.containsKey(id)){
    		return getItemCount(idMap.get(id));
    	}
    	else
    		return 0;
    }
    
    /**
     * HashMap.keySet is a view backed by the map, in no particular order.
     */
    public Set<String> itemSet(){
    	return dns.keySet();
    }

    public static final String COMMON_NAME = "CN";
    public static final String COUNTRY = "C";
    public static final String ORG = "O";
    public static final String ORG_UNIT = "OU";
    public static final String STATE = "S";
    public static final String LOCALITY = "L";   
    public static final String EMAIL = "EMAILADDRESS";
    
    public static final String GIVEN_NAME= "GIVENNAME";   
    public static final String ALIAS= "OID.2.5.4.1";
    public static final String TITLE= "T";   
    public static final String SURNAME= "SURNAME";
    public static final String PHONE= "OID.2.5.4.20";
    public static final String DS_GLJG= "OID.1.2.156.112586.1.1";
    public static final String DS_JSJDM= "OID.1.2.156.112586.1.2";

    public static final int ID_COMMON_NAME = 0;
    public static final int ID_COUNTRY = 1;
    public static final int ID_ORG = 2;
    public static final int ID_ORG_UNIT = 3;
    public static final int ID_STATE = 4;
    public static final int ID_LOCALITY = 5;   
    public static final int ID_EMAIL = 6;
    
    public static final int ID_GIVEN_NAME= 7;   
    public static final int ID_ALIAS= 8;
    public static final int ID_TITLE= 9;   
    public static final int ID_SURNAME= 10;
    public static final int ID_PHONE= 15;
    public static final int ID_DS_GLJG= 16;
    public static final int ID_DS_JSJDM= 17;
    
    /**
     * Index i is the label for id i. Ids 11 to 14 have no idMap entry, so they yield an empty
     * string and are skipped; ids 16 and 17 lie beyond the table's 16 entries and are never
     * written. Email is labelled E= and surname SN=, unlike the parse keys.
     */
    private static final String[] dnNamesSignCtrl={"CN=","C=","O=","OU=","S=","L=","E=","G=","ALIAS=","T=","SN=","","","","","PHONE="};    
    
    /**
     * Output order follows the table, not the input, and takes only the first value per attribute:
     * "OU=A, OU=B, CN=Alice" gives "CN=Alice,OU=A".
     */
    public String toStringSameWithSignCtrl() {
    	String dn = "";
		for (int i = 0; i < dnNamesSignCtrl.length; i++) {
			String item = getItem(i, 0);
			if (!item.equals("")) {
				if (dn.length() != 0) {
					dn += ",";
				}

				dn += dnNamesSignCtrl[i] + item;
			}
		}
		return dn;
	}

    /**
     * The static block below must follow this declaration, because static initialization runs in
     * textual order and the map has to exist before it is filled.
     */
    private static final Map<Integer,String> idMap=new HashMap<Integer, String>();
    static{
    	idMap.put(ID_COMMON_NAME, COMMON_NAME);
    	idMap.put(ID_COUNTRY, COUNTRY);    	
    	idMap.put(ID_ORG, ORG);
    	idMap.put(ID_ORG_UNIT, ORG_UNIT);
    	idMap.put(ID_STATE, STATE);    	
    	idMap.put(ID_LOCALITY, LOCALITY);
    	idMap.put(ID_EMAIL, EMAIL);
    	
    	idMap.put(ID_GIVEN_NAME, GIVEN_NAME);
    	idMap.put(ID_ALIAS,ALIAS);    	
    	idMap.put(ID_TITLE, TITLE);
    	idMap.put(ID_SURNAME, SURNAME);
    	idMap.put(ID_PHONE, PHONE);
    	idMap.put(ID_DS_GLJG, DS_GLJG);
    	idMap.put(ID_DS_JSJDM, DS_JSJDM);           		
    }
}
