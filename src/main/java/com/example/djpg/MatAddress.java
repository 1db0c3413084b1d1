/*
 * Plain holder of twelve public long fields and no methods; every field stays zero until a caller
 * assigns it.
 */
package com.example.djpg;

public class MatAddress {
	public long MasterMat;
	public long SlaveMat;
	public long CompareMat;
	public long pCompInfo;
    public long pCompData;
    public long compDataSz;
    public long compInfoSz;
    public long keyStr;
    public long encryptMethod;
    public long encryptFlag;
    public long quality;
    public long depth;
}
