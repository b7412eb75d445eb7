package com.sybase.ddlgen.container;

/**
 * This class represents the Device property
 * 
 */
class Device {

	String _sName;

	int _iSize;

	/**
	 * Constructor
	 * 
	 * @param pSize
	 */
	public Device(String pName, int pSize) {
		_sName = pName;
		_iSize = pSize;
	}

	public String toString() {
		return (_sName);
	}

	public void addSize(int pSize) {
		// Sizes accumulate, so repeated entries for the same device add up instead of replacing
		// the size.
		_iSize += pSize;
	}

	public String getName() {
		return (_sName);
	}

	/**
	 * The size is returned as text, e.g. 2048 becomes "2048".
	 */
	public String getSize() {
		return (_iSize + "");
	}

}
