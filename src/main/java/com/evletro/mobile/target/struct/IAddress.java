/*
 * Contract for a postal address entry. On top of Item's id, key, value and primary flag, it
 * carries country, region, neighborhood, city, street, postcode, PO box and a preformatted full
 * address, all as separate strings.
 */
package com.evletro.mobile.target.struct;

public interface IAddress extends Item{
	
	public String getCountry();

	public void setCountry(String country);

	public String getRegion();

	public void setRegion(String region);

	public String getNeighborhood();

	public void setNeighborhood(String neighborhood);

	public String getCity();

	public void setCity(String city);

	public String getStreet();

	public void setStreet(String street);

	public String getPostcode();

	public void setPostcode(String postcode);

	public String getPobox();

	public void setPobox(String pobox);

	public String getFormattedAddress();

	public void setFormattedAddress(String formattedAddress);

}
