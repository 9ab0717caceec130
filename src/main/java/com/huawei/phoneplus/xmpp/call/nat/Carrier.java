/*
 * Holds one carrier entry: a STUN server address stored as a long, a port, a type and a country
 * code, plus lists of carrier candidates and specific-net country codes. Parsers build it from XML
 * attributes, and the lists are filled through the add methods or the array constructor. toXML
 * writes it back as a carrier element, placing all specific-net children before the candidates'
 * own XML. Both lists are final, and each access outside the constructors synchronises on the list
 * itself.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.LogUtils;

public class Carrier
{
	private int mCarrierType;
	private int mCountryCode;
	
	/**
	 * This IPv4 address is stored as a long and only turned back into dotted text by
	 * HuaweiNat.long2Ip when serialised.
	 */
	private long mStunIP;
	private int mStunPort;
	
	public static final String NODENAME = "carrier";
	public static final String NODENAME_SPEC_NET = "specific-net";
	public static final String TAG = "Carrier";
	
	//candidates
	private final List<CarrierCandidate> carrierCandidates = new ArrayList<CarrierCandidate>();
	private final List<Integer> specNetCountryNumbers = new ArrayList<Integer>();
	
	
	public Carrier()
	{
	       super();
	}
	
	public Carrier(long mStunIP, int mStunPort, int mCarrierType, int mCountryCode)
	{	
        this.mStunIP = mStunIP;
        this.mStunPort = mStunPort;
        this.mCarrierType = mCarrierType;
        this.mCountryCode = mCountryCode;	        
    }
	
    /**
     * Each entry of countries is copied in order. A null array leaves the list empty.
     */
    public Carrier(long mStunIP, int mStunPort, int mCarrierType, int mCarrierNum,  int mCountryCode, int[] countries)
    {
        this.mStunIP = mStunIP;
        this.mStunPort = mStunPort;
        this.mCarrierType = mCarrierType;
        this.mCountryCode = mCountryCode;
        if (countries != null)
        {
        	LogUtils.d(TAG, "length = " + countries.length);
        	for(int i = 0; i < countries.length; ++i)
    		{
        		this.specNetCountryNumbers.add(countries[i]);
        		LogUtils.d(TAG, "countries = " + countries[i]);
    		}
        }
    }

    
    /**
     * A null candidate is silently ignored.
     */
    public void addCarrierCandidate(CarrierCandidate cand)
    {
        if (cand != null)
        {
            synchronized (carrierCandidates)
            {
                carrierCandidates.add(cand);
            }
        }
    }
    
	/**
	 * Returns a snapshot copied under the lock, so later additions do not change it. An empty list
	 * gives a zero-length array, never null.
	 */
	public CarrierCandidate[] getAllCarrierCandidates() 
	{
        CarrierCandidate[] candidates;

        synchronized (carrierCandidates)
        {
            candidates = carrierCandidates.toArray(new CarrierCandidate[carrierCandidates.size()]);
        }
        return candidates;
    }
	
	/**
	 * -1 is skipped because CarrierSpecificNetProvider returns -1 when it parsed nothing.
	 */
	public void addSpecNetCountryCodes(int code)
	{
		if(code != -1)
		{
			synchronized (specNetCountryNumbers)
			{
				this.specNetCountryNumbers.add(code);
			}
		}
	}
	
	/**
	 * Returns null rather than an empty array when no codes are held. Codes 86 and 44 come back as
	 * {86, 44} in insertion order.
	 */
	public int[] getSpecNetCountryCodes()
	{
		int[] codes = null;
		synchronized (specNetCountryNumbers)
		{
			int size = specNetCountryNumbers.size();
			if (size > 0)
			{
				codes = new int[size];
				for(int i = 0; i < size; ++i)
				{
					codes[i] = specNetCountryNumbers.get(i);
				}
			}
		}
		
		return codes;
	}

	public long getStunIP() {
		return mStunIP;
	}

	public int getStunPort() {
		return mStunPort;
	}

	public String getElementName() {
		return Carrier.NODENAME;
	}
	
	/**
	 * Produces an opening tag with stunip, stunport, type and code attributes, such as type="1"
	 * code="86". One empty specific-net element follows for each code, then each candidate's XML,
	 * then the closing tag.
	 */
	public String toXML(){
        StringBuilder buf = new StringBuilder();
        
    	buf.append("<").append(getElementName());
    	buf.append(" stunip=\"").append(HuaweiNat.long2Ip(mStunIP)).append("\"");
    	buf.append(" stunport=\"").append(mStunPort).append("\"");
    	buf.append(" type=\"").append(mCarrierType).append("\"");
    	buf.append(" code=\"").append(mCountryCode).append("\"");
    	buf.append(">");
    	
        synchronized(specNetCountryNumbers)
        {
            for(int i = 0; i < this.specNetCountryNumbers.size(); ++i)
            {
                buf.append("<").append(Carrier.NODENAME_SPEC_NET);
                buf.append(" code=\"").append(specNetCountryNumbers.get(i)).append("\"");
                buf.append("/>");
            }
        }
        
        synchronized(carrierCandidates)
    	{
    		if(carrierCandidates.size() > 0)
    		{
    			for (CarrierCandidate cand : carrierCandidates)
    			{
    				buf.append(cand.toXML());
    			}
    		}
    	}
    	
        buf.append("</").append(getElementName()).append(">");
        return buf.toString();
	}
}
