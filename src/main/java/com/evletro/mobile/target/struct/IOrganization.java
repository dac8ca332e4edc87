/*
 * Contract for a contact's organization entry. It adds company, title, department, job
 * description, symbol, phonetic name and office location, all as strings, to the fields every Item
 * has.
 */
package com.evletro.mobile.target.struct;

public interface IOrganization extends Item {

	public String getCompany();

	public void setCompany(String company);

	public String getTitle();

	public void setTitle(String title);

	public String getDepartment();

	public void setDepartment(String department);

	public String getJobDescription();

	public void setJobDescription(String jobDescription);

	public String getSymbol();

	public void setSymbol(String symbol);

	public String getPhoneticName();

	public void setPhoneticName(String phoneticName);

	public String getOfficeLocation();

	public void setOfficeLocation(String officeLocation);
}
